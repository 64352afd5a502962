/*
 * Receives sign-in events from another process. Stub ties this object to its descriptor and
 * decodes incoming transactions into onSignedIn, onSignedOut and onSignInFailed, which subclasses
 * implement.
 */
package com.samsung.android.oneconnect.external.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISignInListener extends IInterface {
    void onSignedIn() throws RemoteException;

    void onSignedOut() throws RemoteException;

    void onSignInFailed(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements ISignInListener {

        public Stub() {
            // Lets lookups in the same process find this object directly through
            // queryLocalInterface.
            this.attachInterface(this, "com.samsung.android.oneconnect.external.interfaces.ISignInListener");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.samsung.android.oneconnect.external.interfaces.ISignInListener");
                    return true;

                case 1:
                    // Throws a SecurityException when the caller's token differs from this
                    // descriptor, so a mismatched call never reaches the callback.
                    data.enforceInterface("com.samsung.android.oneconnect.external.interfaces.ISignInListener");
                    this.onSignedIn();
                    return true;

                case 2:
                    data.enforceInterface("com.samsung.android.oneconnect.external.interfaces.ISignInListener");
                    this.onSignedOut();
                    return true;

                case 3:
                    data.enforceInterface("com.samsung.android.oneconnect.external.interfaces.ISignInListener");
                    // The error code is the single int the sender wrote after the token.
                    int _arg0 = data.readInt();
                    this.onSignInFailed(_arg0);
                    return true;
            }

            // Codes other than 1 to 3 fall back to Binder's default handling, and none of the
            // handled cases writes to reply.
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
