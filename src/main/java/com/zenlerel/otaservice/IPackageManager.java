/*
 * Lets a client ask another process to install a package file, passing the file path, the package
 * name and an IPackageInstallComplete observer for the result. Proxy writes the two strings and
 * the observer's binder into a Parcel, and Stub.onTransact reads them in the same order and calls
 * the subclass's installPackage. The observer travels as a binder, so the receiving side gets a
 * Proxy it can call back into. When both ends share a process, it gets the sender's own Stub
 * object instead. A null observer is sent as a null binder and arrives as null.
 */
package com.zenlerel.otaservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPackageManager extends IInterface {

    void installPackage(String path, String packageName, IPackageInstallComplete observer) throws RemoteException;

    abstract class Stub extends Binder implements IPackageManager {

        private static final String DESCRIPTOR = "com.zenlerel.otaservice.IPackageManager";

        static final int TRANSACTION_installPackage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this,DESCRIPTOR);
        }

        public static IPackageManager asInterface(IBinder obj) {
            // A null binder yields null, which the caller in SysServiceManager checks before using
            // the result.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && (iin instanceof IPackageManager)) {
                return ((IPackageManager) iin);
            }
            // Any binder without a matching local interface is treated as remote and wrapped in a
            // Proxy that writes each call into a Parcel.
            return new IPackageManager.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return(true);
                case TRANSACTION_installPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    com.zenlerel.otaservice.IPackageInstallComplete _arg2;
                    // The observer is read last, matching the order of writes in
                    // Proxy.installPackage.
                    _arg2 = com.zenlerel.otaservice.IPackageInstallComplete.Stub.asInterface(data.readStrongBinder());
                    // The implementation runs before writeNoException, so with a synchronous
                    // transact the caller stays blocked until installPackage returns here.
                    this.installPackage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPackageManager{

            private IBinder mRemote;
            Proxy(IBinder remote) {
                mRemote = remote;
            }
            @Override
            public IBinder asBinder() {
                return mRemote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void installPackage(String path, String packageName, IPackageInstallComplete observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeString(packageName);
                    // Only the observer's binder is sent, not the object itself. A null observer
                    // is sent as null rather than calling asBinder on it.
                    _data.writeStrongBinder((((observer != null)) ? (observer.asBinder()) : (null)));
                    mRemote.transact(TRANSACTION_installPackage, _data, _reply, 0);
                    // Rethrows on this side any exception the service reported in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
