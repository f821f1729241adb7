/*
 * Binder interface for media-controller callbacks, with a receiving side and a sending side. Stub
 * is extended by the receiver: asInterface hands a same-process caller the object itself, and
 * onTransact decodes incoming transactions into the matching callback. Proxy wraps a remote binder
 * and sends one-way parcels holding the interface token and arguments, but only for shuffle mode,
 * repeat mode, playback state and events. Both sides must agree on DESCRIPTOR, the transaction
 * codes and the argument order. A nullable object travels as an int flag, followed by its parcel
 * when the flag is non-zero.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.List;

public interface MediaControllerCallback extends IInterface {
    void onMetadataChanged(MetadataInfo metadata);

    void onAudioInfoChanged(AudioInfo audioInfo);

    void onShuffleEnabledChanged(boolean enabled);

    void onCaptioningEnabledChanged(boolean enabled);

    void onQueueTitleChanged(CharSequence title);

    void onSessionDestroyed();

    /**
     * The four methods declared to throw RemoteException are the ones Proxy sends across the
     * binder.
     */
    void onShuffleModeChanged(int mode) throws RemoteException;

    void onPlaybackStateChanged(PlaybackStateInfo state) throws RemoteException;

    void onEvent(String event, Bundle extras) throws RemoteException;

    void onRepeatModeChanged(int mode) throws RemoteException;

    void onSessionReady();

    void onExtrasChanged(Bundle extras);

    void onQueueChanged(List queue);

    abstract class Stub extends Binder implements MediaControllerCallback {
        /**
         * Interface token written first by Proxy and checked by enforceInterface; a peer using
         * another string has every call rejected.
         */
        private static final String DESCRIPTOR = "android.support.v4.media.session.IMediaControllerCallback";
        /**
         * Transaction codes. Each must equal the code the peer uses for the same method, because
         * onTransact dispatches on the number alone.
         */
        static final int TRANSACTION_onEvent = 1;
        static final int TRANSACTION_onSessionDestroyed = 2;
        static final int TRANSACTION_onPlaybackStateChanged = 3;
        static final int TRANSACTION_onMetadataChanged = 4;
        static final int TRANSACTION_onQueueChanged = 5;
        static final int TRANSACTION_onQueueTitleChanged = 6;
        static final int TRANSACTION_onExtrasChanged = 7;
        static final int TRANSACTION_onAudioInfoChanged = 8;
        static final int TRANSACTION_onRepeatModeChanged = 9;
        static final int TRANSACTION_onCaptioningEnabledChanged = 10;
        static final int TRANSACTION_onShuffleEnabledChanged = 11;
        static final int TRANSACTION_onShuffleModeChanged = 12;
        static final int TRANSACTION_onSessionReady = 13;

        /**
         * Registering under the descriptor lets queryLocalInterface on this binder return the
         * object itself, which asInterface relies on.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the static Proxy.defaultImpl, which stays null until a caller assigns it.
         */
        public static MediaControllerCallback getDefaultImpl() {
            return Stub.Proxy.defaultImpl;
        }

        /**
         * A null binder gives null. A binder from this process that holds a local implementation
         * is returned as is, so calls skip parceling; any other binder is wrapped in a Proxy.
         */
        public static MediaControllerCallback asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof MediaControllerCallback)
                return (MediaControllerCallback) iInterface;
            return new Stub.Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Checked ahead of the switch but handled the same way as its cases: token, then
                // one int.
                if (code == TRANSACTION_onRepeatModeChanged) {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRepeatModeChanged(data.readInt());
                    return true;
                }
                // These start null and each case assigns one at most once, so an absent object
                // reaches the callback as null.
                CharSequence title = null;
                Bundle bundle = null;
                AudioInfo audioInfo;
                MetadataInfo metadata;
                PlaybackStateInfo playbackState;
                switch (code) {
                    default:
                        return super.onTransact(code, data, reply, flags);
                    case TRANSACTION_onSessionReady:
                        data.enforceInterface(DESCRIPTOR);
                        this.onSessionReady();
                        return true;
                    case TRANSACTION_onShuffleModeChanged:
                        data.enforceInterface(DESCRIPTOR);
                        this.onShuffleModeChanged(data.readInt());
                        return true;
                    case TRANSACTION_onShuffleEnabledChanged:
                        data.enforceInterface(DESCRIPTOR);
                        // Booleans travel as ints, and any non-zero value is true.
                        this.onShuffleEnabledChanged(0 != data.readInt());
                        return true;
                    case TRANSACTION_onCaptioningEnabledChanged:
                        data.enforceInterface(DESCRIPTOR);
                        this.onCaptioningEnabledChanged(0 != data.readInt());
                        return true;
                    case TRANSACTION_onAudioInfoChanged:
                        data.enforceInterface(DESCRIPTOR);
                        audioInfo = null;
                        // Flag 0 means the sender passed null; otherwise the object's parcel
                        // follows.
                        if (0 != data.readInt())
                            audioInfo = AudioInfo.CREATOR.createFromParcel(data);
                        this.onAudioInfoChanged(audioInfo);
                        return true;
                    case TRANSACTION_onExtrasChanged:
                        data.enforceInterface(DESCRIPTOR);
                        if (0 != data.readInt())
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        this.onExtrasChanged(bundle);
                        return true;
                    case TRANSACTION_onQueueTitleChanged:
                        data.enforceInterface(DESCRIPTOR);
                        if (0 != data.readInt())
                            title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(data);
                        this.onQueueTitleChanged(title);
                        return true;
                    case TRANSACTION_onQueueChanged:
                        data.enforceInterface(DESCRIPTOR);
                        // The list is read as a length followed by that many items built by
                        // SessionQueue.Item.CREATOR, with no separate null flag.
                        this.onQueueChanged(data.createTypedArrayList(SessionQueue.Item.CREATOR));
                        return true;
                    case TRANSACTION_onSessionDestroyed:
                        data.enforceInterface(DESCRIPTOR);
                        this.onSessionDestroyed();
                        return true;
                    case TRANSACTION_onPlaybackStateChanged:
                        data.enforceInterface(DESCRIPTOR);
                        playbackState = null;
                        if (0 != data.readInt())
                            playbackState = PlaybackStateInfo.CREATOR.createFromParcel(data);
                        this.onPlaybackStateChanged(playbackState);
                        return true;
                    case TRANSACTION_onMetadataChanged:
                        data.enforceInterface(DESCRIPTOR);
                        metadata = null;
                        if (0 != data.readInt())
                            metadata = MetadataInfo.CREATOR.createFromParcel(data);
                        this.onMetadataChanged(metadata);
                        return true;
                    case TRANSACTION_onEvent:
                        data.enforceInterface(DESCRIPTOR);
                        // The event string is read before the extras flag, matching the write
                        // order in Proxy.onEvent.
                        String event = data.readString();
                        if (0 != data.readInt())
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        this.onEvent(event, bundle);
                        return true;
                }
            }
            // Reached only for INTERFACE_TRANSACTION, so a caller can learn which interface this
            // binder implements.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Client side for a binder that may live in another process; mRemote is the target of
         * every transaction and also what asBinder returns.
         */
        public static class Proxy implements MediaControllerCallback {
            /**
             * Shared by all proxies and null unless set; used only when a transaction returns
             * false.
             */
            public static MediaControllerCallback defaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onShuffleModeChanged(int mode) throws RemoteException {
                // Parcel.obtain takes a pooled parcel, and the finally block returns it even when
                // transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    // FLAG_ONEWAY means there is no reply parcel and no wait. If transact
                    // returns false and a default implementation is set, the call runs on it
                    // instead.
                    if (this.mRemote.transact(Stub.TRANSACTION_onShuffleModeChanged, data, null, IBinder.FLAG_ONEWAY) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().onShuffleModeChanged(mode);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateInfo state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null state is sent as flag 0 with nothing after it, and Stub decodes that
                    // back to null.
                    if (state != null) {
                        data.writeInt(1);
                        state.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onPlaybackStateChanged, data, null, IBinder.FLAG_ONEWAY) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().onPlaybackStateChanged(state);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onEvent(String event, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // String first, then the extras flag and bundle, the same order onTransact
                    // reads.
                    data.writeString(event);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onEvent, data, null, IBinder.FLAG_ONEWAY) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().onEvent(event, extras);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onRepeatModeChanged(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    // Same pattern as onShuffleModeChanged, with its own code so Stub reaches
                    // onRepeatModeChanged.
                    if (this.mRemote.transact(Stub.TRANSACTION_onRepeatModeChanged, data, null, IBinder.FLAG_ONEWAY) || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().onRepeatModeChanged(mode);
                } finally {
                    data.recycle();
                }
            }

            // The remaining callbacks are not forwarded to the remote side.
            @Override
            public void onMetadataChanged(MetadataInfo metadata) {
            }

            @Override
            public void onAudioInfoChanged(AudioInfo audioInfo) {
            }

            @Override
            public void onShuffleEnabledChanged(boolean enabled) {
            }

            @Override
            public void onCaptioningEnabledChanged(boolean enabled) {
            }

            @Override
            public void onQueueTitleChanged(CharSequence title) {
            }

            @Override
            public void onSessionDestroyed() {
            }

            @Override
            public void onSessionReady() {
            }

            @Override
            public void onExtrasChanged(Bundle extras) {
            }

            @Override
            public void onQueueChanged(List queue) {
            }
        }
    }
}
