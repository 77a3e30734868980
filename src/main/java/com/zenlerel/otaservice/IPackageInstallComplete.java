/*
 * Carries an install result, made of a return code, a package name and a version string, between
 * processes over Binder. Stub is the receiving side: a subclass implements onInstallComplete, and
 * onTransact unpacks each incoming call into it. Proxy is the sending side: asInterface wraps a
 * remote IBinder in it, and each call writes the three values into a Parcel in a fixed order that
 * onTransact reads back in the same order. Both sides share DESCRIPTOR and the transaction code,
 * and these must match for a call to be accepted.
 */
package com.zenlerel.otaservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPackageInstallComplete extends IInterface{

    /**
     * Declared to throw RemoteException because a Proxy call can fail in transport if the other
     * process dies.
     */
    void onInstallComplete(int returnCode,String pkgName,String pkgVersion)
            throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallComplete{

        private static final String DESCRIPTOR = "com.zenlerel.otaservice.IPackageInstallComplete";

        static final int TRANSACTION_onInstallComplete=IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // asInterface hands it straight to callers in the same process without a Proxy.
            this.attachInterface(this,DESCRIPTOR);
        }
        public static IPackageInstallComplete asInterface(IBinder obj){
            if((obj==null)){
                return null;
            }
            IInterface iin=obj.queryLocalInterface(DESCRIPTOR);
            if(((iin!=null))&&(iin instanceof IPackageInstallComplete)){
                return ((IPackageInstallComplete)iin);
            }
            return new com.zenlerel.otaservice.IPackageInstallComplete.Stub.Proxy(obj);
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch(code){
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return(true);
                }
                case TRANSACTION_onInstallComplete: {
                    // Rejects the call with a SecurityException unless the Parcel starts with the
                    // token that Proxy writes through writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads must follow the write order in Proxy.onInstallComplete: the int first,
                    // then the package name, then the version. Reordering either side shifts every
                    // value.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    this.onInstallComplete(_arg0,_arg1,_arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
        private static class Proxy implements IPackageInstallComplete{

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
            public void onInstallComplete(int returnCode, String pkgName, String pkgVersion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(returnCode);
                    _data.writeString(pkgName);
                    _data.writeString(pkgVersion);
                    // Flag 0 makes the call synchronous, so transact waits for onTransact to
                    // finish. readException then rethrows here any exception the remote side wrote
                    // to the reply.
                    mRemote.transact(TRANSACTION_onInstallComplete, _data, _reply, 0);
                    _reply.readException();

                } finally {
                    // Both Parcels go back to the pool whether the call succeeds or throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
