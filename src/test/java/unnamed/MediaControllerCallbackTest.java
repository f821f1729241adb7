/*
 * Robolectric tests for the MediaControllerCallback stub and its proxy. Rec turns each callback
 * into a "code:values" string in last. parcel writes request data in the order the stub reads it.
 * One table row per transaction code then checks that arguments unmarshal correctly, and that a
 * wrong interface token throws SecurityException without reaching any method. The second test
 * checks asInterface: a local stub comes back unchanged, a foreign binder becomes a Proxy that
 * marshals calls into a Rec, and a binder that refuses a transaction makes the proxy fall back to
 * the static defaultImpl.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.MediaControllerCallback.Stub;

@RunWith(RobolectricTestRunner.class)
public class MediaControllerCallbackTest {
    /**
     * Descriptor the stub must find as the interface token, and the one it writes back for
     * INTERFACE_TRANSACTION.
     */
    static final String D = "android.support.v4.media.session.IMediaControllerCallback";

    /** Records "code:values". */
    static class Rec extends Stub {
        /**
         * Null until a callback runs; tests reset it so that a call which never dispatched leaves
         * it null.
         */
        String last;
        void r(int code, Object v) { last = code + ":" + v; }
        /**
         * With bundle() this gives "e1x": "e", then size 1, then "x".
         */
        public void onEvent(String e, Bundle b) { r(1, e + s(b)); }
        public void onSessionDestroyed() { r(2, ""); }
        /**
         * For example PlaybackStateInfo(3, 10, 1.5f) gives "3" + "10" + "1.5" = "3101.5".
         */
        public void onPlaybackStateChanged(PlaybackStateInfo s) { r(3, s == null ? null : s.state + "" + s.position + s.speed); }
        public void onMetadataChanged(MetadataInfo m) { r(4, m == null ? null : m.title + m.artist + m.duration); }
        public void onQueueChanged(List q) {
            List<String> l = new ArrayList<>();
            // Each item becomes id plus title, so two items (1, "a") and (2, "b") record as "[1a,
            // 2b]".
            for (SessionQueue.Item i : (List<SessionQueue.Item>) q) l.add(i.id + i.title);
            r(5, l);
        }
        public void onQueueTitleChanged(CharSequence t) { r(6, t); }
        public void onExtrasChanged(Bundle b) { r(7, s(b)); }
        public void onAudioInfoChanged(AudioInfo a) { r(8, a == null ? null : "" + a.streamType + a.maxVolume + a.currentVolume); }
        public void onRepeatModeChanged(int m) { r(9, m); }
        public void onCaptioningEnabledChanged(boolean e) { r(10, e); }
        public void onShuffleEnabledChanged(boolean e) { r(11, e); }
        public void onShuffleModeChanged(int m) { r(12, m); }
        public void onSessionReady() { r(13, ""); }
    }

    static String s(Bundle b) {
        // A one-entry bundle from bundle() gives 1 + "x" = "1x"; a null bundle gives null, which
        // concatenation later prints as "null".
        return b == null ? null : b.size() + b.getString("k");
    }

    static Bundle bundle() {
        Bundle b = new Bundle();
        b.putString("k", "x");
        return b;
    }

    /** A CharSequence or Parcelable goes after a 1 flag. */
    static Parcel parcel(String token, Object... values) {
        Parcel p = Parcel.obtain();
        p.writeInterfaceToken(token);
        for (Object v : values) {
            // An Integer 0 placed where a Bundle, Parcelable or CharSequence belongs writes the 0
            // flag, which the stub reads as null; boolean codes read an int, so 2 reads as true.
            if (v instanceof Integer) p.writeInt((Integer) v);
            else if (v instanceof String) p.writeString((String) v);
            else if (v instanceof List) p.writeTypedList((List<SessionQueue.Item>) v);
            else {
                // The 1 flag tells the reader that a non-null value follows.
                p.writeInt(1);
                if (v instanceof CharSequence) TextUtils.writeToParcel((CharSequence) v, p, 0);
                else ((Parcelable) v).writeToParcel(p, 0);
            }
        }
        return p;
    }

    @Test
    public void eachCodeReachesItsMethod() throws RemoteException {
        // Each row holds the transaction code, the record Rec should end with, and then the
        // argument values in write order.
        Object[][] rows = {
            {1, "1:e1x", "e", bundle()}, {1, "1:enull", "e", 0}, {2, "2:"},
            {3, "3:3101.5", new PlaybackStateInfo(3, 10, 1.5f)}, {3, "3:null", 0},
            {4, "4:ta5", new MetadataInfo("t", "a", 5)}, {4, "4:null", 0},
            {5, "5:[1a, 2b]", List.of(new SessionQueue.Item(1, "a"), new SessionQueue.Item(2, "b"))},
            {6, "6:q", new StringBuilder("q")}, {6, "6:null", 0}, {7, "7:1x", bundle()}, {7, "7:null", 0},
            {8, "8:123", new AudioInfo(1, 2, 3)}, {8, "8:null", 0}, {9, "9:4", 4},
            {10, "10:true", 2}, {11, "11:true", 1}, {12, "12:5", 5}, {13, "13:"},
        };
        for (Object[] row : rows) {
            Rec r = new Rec();
            Object[] values = Arrays.copyOfRange(row, 2, row.length);
            // A null reply is allowed here because only the successful path is checked.
            assertTrue(r.transact((Integer) row[0], parcel(D, values), null, 0));
            assertEquals(row[1], r.last);
            // Robolectric, like a remote call, puts the exception in the reply.
            Parcel reply = Parcel.obtain();
            // Cleared so that a record left by the first transact cannot satisfy assertNull.
            r.last = null;
            // A reply parcel is needed because the SecurityException is written into it, not
            // thrown.
            r.transact((Integer) row[0], parcel("wrong", values), reply, 0);
            assertThrows(SecurityException.class, reply::readException);
            // No record means the token check runs before any method is called.
            assertNull(r.last);
        }
        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION needs no token, so an empty data parcel is enough.
        assertTrue(new Rec().transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        assertEquals(D, reply.readString());
    }

    /**
     * Lets one table of calls run unchanged against both the forwarding proxy and the refusing
     * one.
     */
    interface Call {
        void run(MediaControllerCallback c) throws RemoteException;
    }

    @Test
    public void asInterfaceAndProxyCalls() throws RemoteException {
        Rec local = new Rec(), def = new Rec();
        assertNull(Stub.asInterface(null));
        // A stub passed to asInterface is returned itself, with no proxy in between.
        assertSame(local, Stub.asInterface(local));
        // Forwards raw transactions to local, so calls through this proxy are parceled and
        // unparceled on the way.
        MediaControllerCallback remote = Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel d, Parcel r, int f) throws RemoteException {
                return local.onTransact(code, d, r, f);
            }
        });
        // A plain Binder returns false: defaultImpl takes the call.
        MediaControllerCallback refusing = Stub.asInterface(new Binder());
        assertTrue(remote instanceof Stub.Proxy);
        Object[][] calls = {
            {(Call) c -> c.onShuffleModeChanged(5), "12:5"},
            {(Call) c -> c.onPlaybackStateChanged(new PlaybackStateInfo(3, 10, 1.5f)), "3:3101.5"},
            {(Call) c -> c.onPlaybackStateChanged(null), "3:null"},
            {(Call) c -> c.onEvent("e", bundle()), "1:e1x"},
            {(Call) c -> c.onEvent("e", null), "1:enull"},
            {(Call) c -> c.onRepeatModeChanged(4), "9:4"},
        };
        // defaultImpl is a static shared by every proxy, so it is cleared in finally to keep other
        // tests unaffected.
        Stub.Proxy.defaultImpl = def;
        try {
            for (Object[] call : calls) {
                local.last = def.last = null;
                ((Call) call[0]).run(remote);
                assertEquals(call[1], local.last);
                // The fallback must stay unused while the real binder accepts the call.
                assertNull(def.last);
                ((Call) call[0]).run(refusing);
                // The refusing binder makes the proxy hand the same call, with the same arguments,
                // to def.
                assertEquals(call[1], def.last);
            }
        } finally {
            Stub.Proxy.defaultImpl = null;
        }
    }
}
