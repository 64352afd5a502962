/*
 * Binder client for a remote call that returns a device identifier string. asInterface hands back
 * the local object when the binder is in this process and implements the interface, otherwise a
 * Proxy that sends each call as a Parcel transaction.
 */
package deviceid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {
    abstract class Stub extends Binder implements DeviceIdService {

        public static DeviceIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            if (anInterface == null || !(anInterface instanceof DeviceIdService)) {
                return new Proxy(binder);
            }
            return (DeviceIdService) anInterface;
        }

        private static class Proxy implements DeviceIdService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            public String getDeviceId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // Code 1 and the interface token must match the remote side; readException
                    // rethrows a remote error before the string is read.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IBinder asBinder() {
                return remote;
            }
        }
    }

    String getDeviceId() throws RemoteException;
}
