/*
 * Single-method callback that receives an android.os.Message.
 */
package com.samsung.android.videolist.common.util;

import android.os.Message;

public interface OnHandlerMessage {
	public void handleMessage(Message msg);
}
