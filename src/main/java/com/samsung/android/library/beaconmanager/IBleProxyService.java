/*
 * Defines the binder contract between the manager and the beacon service, together with the code
 * that carries each call across processes. Stub is the receiving side: onTransact checks the
 * interface token, reads arguments from the incoming Parcel in a fixed order and dispatches to the
 * abstract methods. Its nested Proxy is the sending side: each method writes the token and
 * arguments in that same order, calls transact with a numeric code and rethrows any exception the
 * other side reported. asInterface picks between the two, so callers hold an IBleProxyService
 * either way. Codes, argument order and the descriptor string must match on both ends, or calls
 * are rejected or misread.
 */
package com.samsung.android.library.beaconmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IBleProxyService extends IInterface {
    /**
     * Each method is a blocking round trip, since Proxy transacts with flag 0; the callback
     * travels as a binder so the service can call back into the client's process.
     */
    public void registerTvCallback(IBleProxyTvCallback tvCallback, int type, List<String> addressList)
            throws RemoteException;

    public void unregisterTvCallback() throws RemoteException;

    public List<Tv> getRegisteredTvList() throws RemoteException;
    public void registerTv( String tvId, String deviceId, String deviceName, boolean onlineStatus) throws RemoteException;
    public void updateTv(String tvId, String deviceId) throws RemoteException;
    public void unregisterTv(String tvId) throws RemoteException;
    public void unregisterTVwithType(String tvId, int type) throws RemoteException;

    public static abstract class Stub extends Binder implements IBleProxyService {
        /**
         * Interface token; it is the same text as the literals written by Proxy and checked by
         * enforceInterface in onTransact.
         */
        private static final String DESCRIPTOR = "com.samsung.android.library.beaconmanager.IBleProxyService";
        /**
         * Each Proxy method sends one of these codes and onTransact switches on it, so renumbering
         * one means changing both sides together.
         */
        static final int TRANSACTION_registerTvCallback = 1;
        static final int TRANSACTION_unregisterTvCallback = 2;
        static final int TRANSACTION_getRegisteredTvList = 3;
        static final int TRANSACTION_registerTv = 4;
        static final int TRANSACTION_updateTv = 5;
        static final int TRANSACTION_unregisterTv = 6;
        static final int TRANSACTION_unregisterTVwithType = 7;
        public Stub() {
            // Registers this object as the local implementation for the descriptor, which is what
            // lets queryLocalInterface find it when caller and service share a process.
            this.attachInterface(this, "com.samsung.android.library.beaconmanager.IBleProxyService");
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process so calls
         * skip marshalling, and otherwise a new Proxy around the remote binder.
         */
        public static IBleProxyService asInterface(IBinder obj) {
            if (null == obj)
                return null;
            IInterface localInterface = obj.queryLocalInterface("com.samsung.android.library.beaconmanager.IBleProxyService");
            if (localInterface != null && localInterface instanceof IBleProxyService)
                return (IBleProxyService) localInterface;
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's query for the interface name without any token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.samsung.android.library.beaconmanager.IBleProxyService");
                    return true;
                case TRANSACTION_registerTvCallback:
                    // enforceInterface throws a SecurityException if the caller's token differs,
                    // before any argument is read.
                    data.enforceInterface("com.samsung.android.library.beaconmanager.IBleProxyService");

                    // Java evaluates arguments left to right, so the reads run in the order Proxy
                    // wrote them: binder, int, string list; a null binder comes back as a null
                    // callback through asInterface.
                    this.registerTvCallback(IBleProxyTvCallback.Stub.asInterface(data.readStrongBinder()), data.readInt(), data.createStringArrayList());

                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterTvCallback:
                    data.enforceInterface("com.samsung.android.library.beaconmanager.IBleProxyService");

                    this.unregisterTvCallback();

                    reply.writeNoException();
                    return true;
                case TRANSACTION_getRegisteredTvList:
                    data.enforceInterface("com.samsung.android.library.beaconmanager.IBleProxyService");

                    List<Tv> tvList = this.getRegisteredTvList();

                    reply.writeNoException();
                    // Written after the no-exception header, matching Proxy's readException
                    // followed by createTypedArrayList; a null list is written as a marker that
                    // reads back as null.
                    reply.writeTypedList(tvList);

                    return true;
                case TRANSACTION_registerTv:
                    data.enforceInterface("com.samsung.android.library.beaconmanager.IBleProxyService");
                    String tvId1=data.readString();
                    String deviceId1 = data.readString();
                    String deviceName = data.readString();
                    // Booleans travel as ints; Proxy sends 1 or 0, and any non-zero value reads as
                    // true.
                    boolean onlineStatus = data.readInt() != 0;

                    this.registerTv(tvId1, deviceId1,deviceName, onlineStatus);

                    reply.writeNoException();
                    return true;
                case TRANSACTION_updateTv:
                    data.enforceInterface("com.samsung.android.library.beaconmanager.IBleProxyService");
                    String tvId = data.readString();
                    String deviceId = data.readString();

                    this.updateTv(tvId,deviceId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterTv:
                    data.enforceInterface("com.samsung.android.library.beaconmanager.IBleProxyService");
                    String tvId2 = data.readString();
                    this.unregisterTv(tvId2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterTVwithType:
                    data.enforceInterface("com.samsung.android.library.beaconmanager.IBleProxyService");
                    String tvId3 = data.readString();
                    int type = data.readInt();
                    this.unregisterTVwithType(tvId3,type);
                    reply.writeNoException();
                    return true;
            }
            // Any code outside 1 to 7 and the interface query, for example 8, goes to Binder's
            // default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side of the contract: holds the remote binder and turns each call into one
         * transact with its own pair of Parcels.
         */
        private static class Proxy implements IBleProxyService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.android.library.beaconmanager.IBleProxyService";
            }

            @Override
            public void registerTvCallback(IBleProxyTvCallback tvCallback, int type,List<String> addressList) throws RemoteException {
                // Both Parcels come from the shared pool and are recycled in finally, including
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.samsung.android.library.beaconmanager.IBleProxyService");

                    // A null callback is sent as a null binder, which the Stub side turns back
                    // into null.
                    data.writeStrongBinder((tvCallback != null) ? tvCallback.asBinder() : null);
                    data.writeInt(type);
                    data.writeStringList(addressList);
                    // Flag 0 makes the call synchronous, blocking until onTransact on the service
                    // side has returned.
                    this.mRemote.transact(TRANSACTION_registerTvCallback, data, reply, 0);

                    // Rethrows an exception recorded by the service side, so the caller sees it as
                    // if thrown here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterTvCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.samsung.android.library.beaconmanager.IBleProxyService");

                    this.mRemote.transact(TRANSACTION_unregisterTvCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<Tv> getRegisteredTvList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.samsung.android.library.beaconmanager.IBleProxyService");

                    this.mRemote.transact(TRANSACTION_getRegisteredTvList, data, reply, 0);
                    reply.readException();

                    // Rebuilds each Tv through Tv.CREATOR into a new list, or returns null if the
                    // service sent a null list.
                    return reply.createTypedArrayList(Tv.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void registerTv(String tvId, String deviceId, String deviceName, boolean onlineStatus) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.samsung.android.library.beaconmanager.IBleProxyService");
                    // Strings are written in parameter order; swapping any two here would silently
                    // swap tvId, deviceId and deviceName on the service side.
                    data.writeString(tvId);
                    data.writeString(deviceId);
                    data.writeString(deviceName);
                    // Encoded as 1 or 0 to match the != 0 test in onTransact.
                    data.writeInt(onlineStatus ? 1 : 0);

                    this.mRemote.transact(TRANSACTION_registerTv, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateTv(String tvId, String deviceId) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.samsung.android.library.beaconmanager.IBleProxyService");
                    data.writeString(tvId);
                    data.writeString(deviceId);

                    this.mRemote.transact(TRANSACTION_updateTv, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void unregisterTv(String tvId) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.samsung.android.library.beaconmanager.IBleProxyService");
                    data.writeString(tvId);

                    this.mRemote.transact(TRANSACTION_unregisterTv, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
            @Override
            public void unregisterTVwithType(String tvId, int type) throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.samsung.android.library.beaconmanager.IBleProxyService");
                    data.writeString(tvId);
                    // The int follows the string, the same order onTransact reads them for code 7.
                    data.writeInt(type);

                    this.mRemote.transact(TRANSACTION_unregisterTVwithType, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


        }


    }
}
