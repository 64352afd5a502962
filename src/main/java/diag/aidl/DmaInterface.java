/*
 * Binder client for a diagnostics service with three calls: get a version string, log an event and
 * log a timed event. asInterface returns the in-process implementation when the binder has one,
 * otherwise a Proxy. Each Proxy method writes the interface token and its arguments into a Parcel
 * in a fixed order, sends them under its own transaction code and reads back the result, recycling
 * both parcels on every path. If transact returns false, the call is re-sent to the shared default
 * implementation when one is set.
 */
package diag.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DmaInterface extends IInterface
{
    abstract class Stub extends Binder implements DmaInterface
    {
        public static DmaInterface asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface localIInterface = obj.queryLocalInterface("com.sec.android.diagmonagent.sa.IDMAInterface");
            // A local object with this descriptor means caller and service share a process, so
            // calls skip parceling.
            if ((localIInterface != null) && ((localIInterface instanceof DmaInterface))) {
                return (DmaInterface)localIInterface;
            }
            return new Proxy(obj);
        }

        /**
         * Returns Proxy.sDefaultImpl; nothing in this file assigns it, and while it is null the
         * fallback branches are never taken.
         */
        public static DmaInterface getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements DmaInterface
        {
            public static DmaInterface sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public int logEvent(int log, String page, String id, String message)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.sec.android.diagmonagent.sa.IDMAInterface");

                    // The write order int, string, string, string under code 2 must match the
                    // order the service reads.
                    data.writeInt(log);
                    data.writeString(page);
                    data.writeString(id);
                    data.writeString(message);
                    // transact gives false when the remote side did not handle the code; only then
                    // is the call routed to the default implementation instead of reading the
                    // reply.
                    boolean status = this.mRemote.transact(2, data, reply, 0);
                    if ((!status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().logEvent(log, page, id, message);
                    }
                    reply.readException();
                    result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }


            public int logTimedEvent(int log, String page, String id, long time, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.sec.android.diagmonagent.sa.IDMAInterface");
                    _data.writeInt(log);
                    _data.writeString(page);
                    _data.writeString(id);
                    // The long time sits between id and message, and code 3 tells this call apart
                    // from logEvent.
                    _data.writeLong(time);
                    _data.writeString(message);
                    if (!this.mRemote.transact(3, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().logTimedEvent(log, page, id, time, message);
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getVersion()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken("com.sec.android.diagmonagent.sa.IDMAInterface");

                    // Code 1 carries only the interface token; the reply holds an exception marker
                    // followed by the version string.
                    boolean status = this.mRemote.transact(1, data, reply, 0);
                    if ((!status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().getVersion();
                    }
                    reply.readException();
                    result = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

    int logEvent(int log, String page, String id, String message)
            throws RemoteException;

    int logTimedEvent(int log, String page, String id, long time, String message) throws RemoteException;

    String getVersion()
            throws RemoteException;
}
