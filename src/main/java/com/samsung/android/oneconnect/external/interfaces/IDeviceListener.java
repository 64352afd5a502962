/*
 * Binder callback type with no methods, passed to IContinuityService's device-listener calls.
 */
package com.samsung.android.oneconnect.external.interfaces;

import android.os.IInterface;

public interface IDeviceListener extends IInterface {
}
