/*
 * Defines a one-way Binder callback interface for queue events: a single source, next and
 * after-next sources, track init, adding or removing the next source, and queue completion. All
 * arguments are strings plus one boolean. Stub is the receiving side: onTransact checks the
 * interface token, reads arguments in the order Proxy wrote them and calls the implementation.
 * Proxy is the sending side: each call writes the token and arguments into a Parcel and transacts
 * with FLAG_ONEWAY, so no reply is read. Default supplies empty methods, and a process-wide
 * fallback set through setDefaultImpl is used when a transaction is not handled.
 */
package com.renmeren.rosequeue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQueueCallback extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public abstract static class Stub extends Binder implements IQueueCallback
    {
        /**
         * Every Proxy call writes this token first, and enforceInterface in onTransact checks it.
         * Both ends must use the same string or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.renmeren.rosequeue.IQueueCallback";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.renmeren.rosequeue.IQueueCallback interface, generating a proxy if needed.
         */
        public static IQueueCallback asInterface(android.os.IBinder obj)
        {
            // A null binder gives null. A same-process binder holding this interface is returned
            // as itself, with no marshalling. Any other binder is wrapped in a new Proxy.
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IQueueCallback))) {
                return ((IQueueCallback)iin);
            }
            return new Proxy(obj);
        }

        @Override public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                // Answers the framework's descriptor query by writing the token into the reply.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                // Each case reads arguments in exactly the order the matching Proxy method wrote
                // them. Reordering on either side would hand values to the wrong parameter.
                case TRANSACTION_setQueueSingleSource:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.setQueueSingleSource(_arg0);
                    // Nothing is written to reply, because senders use FLAG_ONEWAY and pass a null
                    // reply parcel.
                    return true;
                }
                case TRANSACTION_setQueueGapLessSource:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.setQueueGapLessSource(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_setQueueTrackInit:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.setQueueTrackInit(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_setNextAddSource:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    // Booleans cross the Parcel as ints: Proxy writes 1 or 0, and any nonzero
                    // value reads back as true.
                    _arg1 = (0!=data.readInt());
                    this.setNextAddSource(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_setNextSourceRemove:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.setNextSourceRemove();
                    return true;
                }
                case TRANSACTION_onQueueCompletion:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onQueueCompletion(_arg0);
                    return true;
                }
            }
            // Codes not listed here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IQueueCallback
        {
            /**
             * Remote binder that every call is sent through; asBinder returns it so the proxy can
             * be compared or passed on.
             */
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void setQueueSingleSource(java.lang.String source) throws android.os.RemoteException
            {
                // Parcels come from a shared pool, so the finally block recycles _data whether
                // transact returns or throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(source);
                    // One-way: transact does not wait for the remote method to run, and a null
                    // reply parcel is passed because nothing comes back.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setQueueSingleSource, _data, null, IBinder.FLAG_ONEWAY);
                    // A false status means the call was not handled. In that case, if a fallback
                    // was installed with setDefaultImpl, the same call is made on it locally.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setQueueSingleSource(source);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }
            /**
             * Both strings are written in parameter order, next then after-next, and onTransact
             * reads them back as _arg0 and _arg1.
             */
            @Override public void setQueueGapLessSource(java.lang.String next_source, java.lang.String afterNext_source) throws android.os.RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(next_source);
                    _data.writeString(afterNext_source);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setQueueGapLessSource, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setQueueGapLessSource(next_source, afterNext_source);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }
            @Override public void setQueueTrackInit(java.lang.String next_source, java.lang.String afterNext_source) throws android.os.RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(next_source);
                    _data.writeString(afterNext_source);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setQueueTrackInit, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setQueueTrackInit(next_source, afterNext_source);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }
            @Override public void setNextAddSource(java.lang.String next_source, boolean seam) throws android.os.RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(next_source);
                    _data.writeInt(((seam)?(1):(0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setNextAddSource, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setNextAddSource(next_source, seam);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }
            /**
             * Only the interface token is sent, since this method takes no arguments.
             */
            @Override public void setNextSourceRemove() throws android.os.RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setNextSourceRemove, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setNextSourceRemove();
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }
            @Override public void onQueueCompletion(java.lang.String queue) throws android.os.RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(queue);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onQueueCompletion, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onQueueCompletion(queue);
                        return;
                    }
                }
                finally {
                    _data.recycle();
                }
            }

            /**
             * Process-wide fallback shared by every Proxy. It can be set only once, and only to a
             * non-null value, through setDefaultImpl.
             */
            public static IQueueCallback sDefaultImpl;
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Sender and receiver
         * must agree on each number, so inserting a method shifts every later code.
         */
        static final int TRANSACTION_setQueueSingleSource = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setQueueGapLessSource = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setQueueTrackInit = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setNextAddSource = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setNextSourceRemove = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onQueueCompletion = (IBinder.FIRST_CALL_TRANSACTION + 5);
        public static boolean setDefaultImpl(IQueueCallback impl) {
            // Returns true only on the first non-null assignment; later calls, and calls with
            // null, leave the fallback unchanged and return false.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        /**
         * Returns the shared fallback, which stays null until setDefaultImpl succeeds. Every Proxy
         * method consults it after a transact that returns false.
         */
        public static IQueueCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
    /**
     * Stub dispatch runs these methods on the receiving side. Because Proxy sends one-way, they
     * return void, and exceptions thrown there are not delivered back to the caller.
     */
    public void setQueueSingleSource(java.lang.String set_queue_uri) throws android.os.RemoteException;
    public void setQueueGapLessSource(java.lang.String set_queue_uri, java.lang.String set_add_queue_uri) throws android.os.RemoteException;
    public void setQueueTrackInit(java.lang.String set_queue_uri, java.lang.String set_add_queue_uri) throws android.os.RemoteException;
    public void setNextAddSource(java.lang.String next_source, boolean seam) throws android.os.RemoteException;
    public void setNextSourceRemove() throws android.os.RemoteException;
    public void onQueueCompletion(java.lang.String queue) throws android.os.RemoteException;

    /**
     * Gives every method an empty body, so it can serve as a base class or as the fallback passed
     * to setDefaultImpl.
     */
    public static class Default implements IQueueCallback {

        public void setQueueSingleSource(java.lang.String set_queue_uri) throws android.os.RemoteException
        {

        }

        public void setQueueGapLessSource(java.lang.String set_queue_uri, java.lang.String set_add_queue_uri) throws android.os.RemoteException
        {

        }

        public void setQueueTrackInit(java.lang.String set_queue_uri, java.lang.String set_add_queue_uri) throws android.os.RemoteException
        {

        }

        public void setNextAddSource(java.lang.String next_source, boolean seam) throws android.os.RemoteException
        {

        }

        public void setNextSourceRemove() throws android.os.RemoteException
        {

        }

        public void onQueueCompletion(java.lang.String queue) throws android.os.RemoteException
        {

        }

        @Override
        public IBinder asBinder() {
            // Null because this object is not attached to any binder, so it cannot be sent across
            // processes.
            return null;
        }
    }
}
