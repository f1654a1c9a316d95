/*
 * Defines a cross-process callback channel through which a playback side reports audio events
 * (loading, buffering, play start, completion, gapless completion, opening errors, errors, state
 * and value changes), each tagged with an app name and, except for onLoading, an optional
 * RoseAudioItem. Stub is the receiving end: it registers itself under the descriptor string, and
 * onTransact unpacks each incoming parcel and calls the matching abstract method. Proxy is the
 * sending end: it writes the same fields in the same order into a parcel and sends it one-way
 * under the code that onTransact switches on. asInterface chooses between a same-process object
 * and a Proxy, and a static fallback implementation, settable once, receives calls whose transact
 * returns false. Default is a do-nothing implementation.
 */
package com.renmeren.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.renmeren.remotecontrol.RoseAudioItem;

/**
 * All nine callbacks return nothing and declare RemoteException because, through a Proxy, each
 * call crosses a Binder boundary; an implementer receiving calls through Stub gets them on a
 * Binder thread, not necessarily the main thread.
 */
public interface IRoseAudioCallback extends IInterface {
    void onBuffering(String AppName, RoseAudioItem RoseItem) throws RemoteException;

    void onCompletion(String AppName, RoseAudioItem RoseItem) throws RemoteException;

    void onCompletionGapless(String AppName, RoseAudioItem RoseItem) throws RemoteException;

    void onError(String AppName, RoseAudioItem RoseItem) throws RemoteException;

    void onLoading(String AppName) throws RemoteException;

    void onOpenningError(String AppName, RoseAudioItem RoseItem) throws RemoteException;

    void onPlayStart(String AppName, RoseAudioItem RoseItem) throws RemoteException;

    void onStateChanged(String AppName, RoseAudioItem RoseItem, boolean ready) throws RemoteException;

    void valueChanged(String AppName, RoseAudioItem RoseItem) throws RemoteException;

    /**
     * Subclass this to receive the callbacks; the instance itself is the IBinder handed to the
     * other process, so asBinder returns this.
     */
    public static abstract class Stub extends Binder implements IRoseAudioCallback {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface on
         * every received call, so both processes must use exactly this string or each call is
         * rejected.
         */
        private static final String DESCRIPTOR = "com.renmeren.audio.IRoseAudioCallback";
        /**
         * These codes are what onTransact switches on; Proxy sends the same values as literals, so
         * changing a number here also requires changing both the matching case label and the Proxy
         * transact call.
         */
        static final int TRANSACTION_onBuffering = 4;
        static final int TRANSACTION_onCompletion = 6;
        static final int TRANSACTION_onCompletionGapless = 7;
        static final int TRANSACTION_onError = 9;
        static final int TRANSACTION_onLoading = 3;
        static final int TRANSACTION_onOpenningError = 8;
        static final int TRANSACTION_onPlayStart = 5;
        static final int TRANSACTION_onStateChanged = 2;
        static final int TRANSACTION_valueChanged = 1;

        /**
         * Registering the descriptor lets queryLocalInterface in asInterface find this object when
         * caller and receiver share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder is local and
         * implements this interface, and otherwise a new Proxy that marshals every call; callers
         * should therefore not assume the result is a Proxy.
         */
        public static IRoseAudioCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A non-null local interface that is not an IRoseAudioCallback is not cast; it falls
            // through to the Proxy branch.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRoseAudioCallback)) {
                return new Proxy(iBinder);
            }
            return (IRoseAudioCallback) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for the nine known codes and for the interface query; any other code goes
         * to Binder.onTransact, whose result is returned unchanged.
         */
        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface transaction, answered with the descriptor
            if (code != 1598968902) {
                // Starts as null so that, when the sender wrote a 0 marker, the callback receives
                // a null item; each case that reads an item assigns it at most once.
                RoseAudioItem roseAudioItem = null;
                switch (code) {
                    case 1:
                        // Throws if the token at the front of the parcel is not this descriptor,
                        // so the fields below are read only after that check passes.
                        parcel.enforceInterface(DESCRIPTOR);
                        String readString = parcel.readString();
                        // Fields are read in the exact order Proxy wrote them: app name string, an
                        // int marker, then the item only when the marker is non-zero. Reading out
                        // of order would misalign every later field.
                        if (parcel.readInt() != 0) {
                            roseAudioItem = RoseAudioItem.CREATOR.createFromParcel(parcel);
                        }
                        valueChanged(readString, roseAudioItem);
                        return true;
                    case 2:
                        parcel.enforceInterface(DESCRIPTOR);
                        String readString2 = parcel.readString();
                        // The item must be consumed before the trailing int, because
                        // Proxy.onStateChanged writes the ready flag after the item; a flag of 0
                        // maps to false and any other value to true.
                        RoseAudioItem createFromParcel = parcel.readInt() != 0 ? RoseAudioItem.CREATOR.createFromParcel(parcel) : null;
                        onStateChanged(readString2, createFromParcel, parcel.readInt() != 0);
                        return true;
                    case 3:
                        parcel.enforceInterface(DESCRIPTOR);
                        // onLoading carries only the app name, so no marker or item is read here.
                        onLoading(parcel.readString());
                        return true;
                    case 4:
                        parcel.enforceInterface(DESCRIPTOR);
                        String readString3 = parcel.readString();
                        if (parcel.readInt() != 0) {
                            roseAudioItem = RoseAudioItem.CREATOR.createFromParcel(parcel);
                        }
                        onBuffering(readString3, roseAudioItem);
                        return true;
                    case 5:
                        parcel.enforceInterface(DESCRIPTOR);
                        String readString4 = parcel.readString();
                        if (parcel.readInt() != 0) {
                            roseAudioItem = RoseAudioItem.CREATOR.createFromParcel(parcel);
                        }
                        onPlayStart(readString4, roseAudioItem);
                        return true;
                    case 6:
                        parcel.enforceInterface(DESCRIPTOR);
                        String readString5 = parcel.readString();
                        if (parcel.readInt() != 0) {
                            roseAudioItem = RoseAudioItem.CREATOR.createFromParcel(parcel);
                        }
                        onCompletion(readString5, roseAudioItem);
                        return true;
                    case 7:
                        parcel.enforceInterface(DESCRIPTOR);
                        String readString6 = parcel.readString();
                        if (parcel.readInt() != 0) {
                            roseAudioItem = RoseAudioItem.CREATOR.createFromParcel(parcel);
                        }
                        onCompletionGapless(readString6, roseAudioItem);
                        return true;
                    case 8:
                        parcel.enforceInterface(DESCRIPTOR);
                        String readString7 = parcel.readString();
                        if (parcel.readInt() != 0) {
                            roseAudioItem = RoseAudioItem.CREATOR.createFromParcel(parcel);
                        }
                        onOpenningError(readString7, roseAudioItem);
                        return true;
                    case 9:
                        parcel.enforceInterface(DESCRIPTOR);
                        String readString8 = parcel.readString();
                        if (parcel.readInt() != 0) {
                            roseAudioItem = RoseAudioItem.CREATOR.createFromParcel(parcel);
                        }
                        onError(readString8, roseAudioItem);
                        return true;
                    default:
                        // No reply is written for the nine callbacks because Proxy sends them
                        // one-way with no reply parcel.
                        return super.onTransact(code, parcel, reply, flags);
                }
            }
            // The reply carries only the descriptor, letting a remote caller confirm which
            // interface this binder speaks.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Wraps a remote binder and turns each interface call into a parcel sent through mRemote;
         * instances are created only by asInterface.
         */
        private static class Proxy implements IRoseAudioCallback {
            /**
             * Static and shared by every Proxy, so the fallback registered through setDefaultImpl
             * applies to all remote callbacks in this process.
             */
            public static IRoseAudioCallback sDefaultImpl;
            /**
             * The remote binder every call is sent to; asBinder returns it rather than the Proxy.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void valueChanged(String AppName, RoseAudioItem RoseItem) throws RemoteException {
                // The parcel is taken from a pool and always recycled in the finally block, even
                // when transact or the fallback throws.
                Parcel obtain = Parcel.obtain();
                try {
                    // Must come first: the receiver's enforceInterface reads this token before any
                    // other field.
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(AppName);
                    // Null is encoded as a 0 marker with no item bytes; a non-null item gets a 1
                    // marker followed by its own serialized fields, with 0 as the write flags.
                    if (RoseItem != null) {
                        obtain.writeInt(1);
                        RoseItem.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting for the
                    // receiver and no reply parcel is needed. When transact returns true, or
                    // returns false with no fallback set, the method just returns.
                    if (this.mRemote.transact(1, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    // Only reached when transact returned false and a fallback is registered; the
                    // fallback gets the original arguments, not the parcel.
                    Stub.getDefaultImpl().valueChanged(AppName, RoseItem);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onStateChanged(String AppName, RoseAudioItem RoseItem, boolean ready) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(AppName);
                    if (RoseItem != null) {
                        obtain.writeInt(1);
                        RoseItem.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Written after the item so it lines up with the read order in onTransact case
                    // 2; true is sent as 1, false as 0.
                    obtain.writeInt(ready ? 1 : 0);
                    if (this.mRemote.transact(2, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onStateChanged(AppName, RoseItem, ready);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onLoading(String AppName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(AppName);
                    // Only the token and app name were written, matching the single readString in
                    // onTransact case 3.
                    if (this.mRemote.transact(3, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onLoading(AppName);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onBuffering(String AppName, RoseAudioItem RoseItem) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(AppName);
                    if (RoseItem != null) {
                        obtain.writeInt(1);
                        RoseItem.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Same one-way send and fallback rule as valueChanged, with code 4.
                    if (this.mRemote.transact(4, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onBuffering(AppName, RoseItem);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onPlayStart(String AppName, RoseAudioItem RoseItem) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(AppName);
                    if (RoseItem != null) {
                        obtain.writeInt(1);
                        RoseItem.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 5 must stay aligned with TRANSACTION_onPlayStart and case 5 in
                    // onTransact.
                    if (this.mRemote.transact(5, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onPlayStart(AppName, RoseItem);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onCompletion(String AppName, RoseAudioItem RoseItem) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(AppName);
                    if (RoseItem != null) {
                        obtain.writeInt(1);
                        RoseItem.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 6 matches TRANSACTION_onCompletion and case 6.
                    if (this.mRemote.transact(6, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onCompletion(AppName, RoseItem);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onCompletionGapless(String AppName, RoseAudioItem RoseItem) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(AppName);
                    if (RoseItem != null) {
                        obtain.writeInt(1);
                        RoseItem.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 7 matches TRANSACTION_onCompletionGapless and case 7.
                    if (this.mRemote.transact(7, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onCompletionGapless(AppName, RoseItem);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onOpenningError(String AppName, RoseAudioItem RoseItem) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(AppName);
                    if (RoseItem != null) {
                        obtain.writeInt(1);
                        RoseItem.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 8 matches TRANSACTION_onOpenningError and case 8.
                    if (this.mRemote.transact(8, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onOpenningError(AppName, RoseItem);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onError(String AppName, RoseAudioItem RoseItem) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(AppName);
                    if (RoseItem != null) {
                        obtain.writeInt(1);
                        RoseItem.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 9 matches TRANSACTION_onError and case 9.
                    if (this.mRemote.transact(9, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onError(AppName, RoseItem);
                } finally {
                    obtain.recycle();
                }
            }
        }

        /**
         * Registers the process-wide fallback once: it returns false, changing nothing, if one is
         * already set or the argument is null, and true only for the first non-null value. There
         * is no way here to clear or replace it.
         */
        public static boolean setDefaultImpl(IRoseAudioCallback iRoseAudioCallback) {
            if (Proxy.sDefaultImpl != null || iRoseAudioCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iRoseAudioCallback;
            return true;
        }

        /**
         * Read by every Proxy method on the false-transact path; returns null until setDefaultImpl
         * succeeds.
         */
        public static IRoseAudioCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every callback is an empty body, so an instance can serve as a harmless fallback for
     * setDefaultImpl or as a base to override only the events of interest.
     */
    class Default implements IRoseAudioCallback {
        @Override
        public IBinder asBinder() {
            // Null because this object is not backed by any Binder; it cannot be passed to another
            // process or wrapped by asInterface.
            return null;
        }

        @Override
        public void onBuffering(String AppName, RoseAudioItem RoseItem) throws RemoteException {
        }

        @Override
        public void onCompletion(String AppName, RoseAudioItem RoseItem) throws RemoteException {
        }

        @Override
        public void onCompletionGapless(String AppName, RoseAudioItem RoseItem) throws RemoteException {
        }

        @Override
        public void onError(String AppName, RoseAudioItem RoseItem) throws RemoteException {
        }

        @Override
        public void onLoading(String AppName) throws RemoteException {
        }

        @Override
        public void onOpenningError(String AppName, RoseAudioItem RoseItem) throws RemoteException {
        }

        @Override
        public void onPlayStart(String AppName, RoseAudioItem RoseItem) throws RemoteException {
        }

        @Override
        public void onStateChanged(String AppName, RoseAudioItem RoseItem, boolean ready) throws RemoteException {
        }

        @Override
        public void valueChanged(String AppName, RoseAudioItem RoseItem) throws RemoteException {
        }
    }
}
