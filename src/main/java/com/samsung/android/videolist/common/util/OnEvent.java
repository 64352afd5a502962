/*
 * Callback pair that receives NotiMessage events, split into onMpEvent and onUiEvent.
 */
package com.samsung.android.videolist.common.util;

public interface OnEvent {

	public void onMpEvent(NotiMessage msg);
	public void onUiEvent(NotiMessage msg);

}
