/*
 * Carries one call, onScanRegisteredTv, between processes over Android's Binder parcel protocol.
 * The Stub side receives a transaction, checks the interface token, rebuilds the Tv from the
 * parcel and calls the local implementation. The Proxy side writes the token, a presence flag and
 * the Tv's fields, then blocks on transact and rethrows any exception the far side wrote.
 * asInterface chooses between the two: a binder from the same process is returned as is, and any
 * other is wrapped in a Proxy.
 */
package com.samsung.android.library.beaconmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the beacon service reports each registered TV that its scan
 * finds (the AIDL interface, written from its callers: BleScanManager implements the Stub, and
 * IBleProxyService.Stub turns the binder it receives back into the interface).
 */
public interface IBleProxyTvCallback extends IInterface {
    public void onScanRegisteredTv(Tv tv) throws RemoteException;

    public static abstract class Stub extends Binder implements IBleProxyTvCallback {
        private static final String DESCRIPTOR = "com.samsung.android.library.beaconmanager.IBleProxyTvCallback";
        /**
         * Transaction codes start at FIRST_CALL_TRANSACTION, which is 1; the Proxy and the Stub
         * must agree on this number.
         */
        static final int TRANSACTION_onScanRegisteredTv = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, which is how asInterface avoids a Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBleProxyTvCallback asInterface(IBinder obj) {
            if (null == obj)
                return null;
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IBleProxyTvCallback)
                return (IBleProxyTvCallback) localInterface;
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the platform's query for the interface name; the answer
                // lets a caller check what this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onScanRegisteredTv:
                    // Throws SecurityException if the caller's token is not DESCRIPTOR, so a
                    // parcel meant for another interface is rejected before anything is read from
                    // it.
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 flag stands for a null TV, as Proxy writes it.
                    this.onScanRegisteredTv(data.readInt() != 0 ? Tv.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IBleProxyTvCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onScanRegisteredTv(Tv tv) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (tv != null) {
                        data.writeInt(1);
                        tv.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onScanRegisteredTv, data, reply, 0);
                    // Rethrows an exception the Stub recorded in the reply; after writeNoException
                    // there is nothing to throw and it returns.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool via obtain, so they are recycled here even
                    // when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
