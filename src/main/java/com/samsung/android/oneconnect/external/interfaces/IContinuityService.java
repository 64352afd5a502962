/*
 * Defines the client side of a binder interface for asking whether a user is signed in and for
 * registering and unregistering sign-in and device listeners. asInterface turns an IBinder into an
 * IContinuityService, returning the local object when one is attached in the same process and
 * otherwise wrapping the binder in Proxy. Each Proxy method writes the interface token and its
 * arguments into a pooled Parcel, sends it with a fixed transaction code, and recycles the parcels
 * in a finally block. Only isSignedIn waits for a reply; the listener calls are sent one-way.
 */
package com.samsung.android.oneconnect.external.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IContinuityService extends IInterface {
    boolean isSignedIn() throws RemoteException;

    void registerSignInListener(ISignInListener listener) throws RemoteException;

    void unregisterSignInListener(ISignInListener listener) throws RemoteException;

    void registerDeviceListener(int type, IDeviceListener listener) throws RemoteException;

    void unregisterDeviceListener(IDeviceListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IContinuityService {

        /**
         * Forwards every call to the remote binder. The codes it sends (1, 2, 3, 5, 6) must agree
         * with what the service side dispatches.
         */
        private static class Proxy implements IContinuityService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isSignedIn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The remote side checks this token before running the call, so it must equal
                    // the service's interface descriptor.
                    _data.writeInterfaceToken("com.samsung.android.oneconnect.external.interfaces.IContinuityService");
                    mRemote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply before the result is
                    // read.
                    _reply.readException();
                    // The boolean comes back as an int, and any nonzero value means signed in.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerSignInListener(ISignInListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.oneconnect.external.interfaces.IContinuityService");
                    // A null listener is sent as a null binder rather than failing here.
                    IBinder iBinder = listener != null ? listener.asBinder() : null;
                    _data.writeStrongBinder(iBinder);
                    // Flag 1 is FLAG_ONEWAY: the call returns without waiting, so no reply parcel
                    // is used and remote exceptions are not reported back.
                    mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterSignInListener(ISignInListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.oneconnect.external.interfaces.IContinuityService");
                    IBinder iBinder = listener != null ? listener.asBinder() : null;
                    _data.writeStrongBinder(iBinder);
                    mRemote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerDeviceListener(int deviceType, IDeviceListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.oneconnect.external.interfaces.IContinuityService");
                    // The device type is written before the listener, which is the order the
                    // service must read them in.
                    _data.writeInt(deviceType);
                    IBinder iBinder = listener != null ? listener.asBinder() : null;
                    _data.writeStrongBinder(iBinder);
                    mRemote.transact(5, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterDeviceListener(IDeviceListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.oneconnect.external.interfaces.IContinuityService");
                    IBinder iBinder = listener != null ? listener.asBinder() : null;
                    _data.writeStrongBinder(iBinder);
                    mRemote.transact(6, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public static IContinuityService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds the object attached under this descriptor when the binder lives in this
            // process, which avoids a parcel round trip.
            IInterface _interface = obj.queryLocalInterface("com.samsung.android.oneconnect.external.interfaces.IContinuityService");

            if (_interface instanceof IContinuityService) {
                return (IContinuityService) _interface;
            }

            return new Proxy(obj);

        }
    }
}
