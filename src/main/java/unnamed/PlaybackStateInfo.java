/*
 * Moves a playback state code, a position and a speed across a Binder as a Parcelable;
 * writeToParcel writes them as int, long and float, and CREATOR reads them back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media session's playback state: the state code, the position in milliseconds and the speed.
 */
public class PlaybackStateInfo implements Parcelable {
    public final int state;
    public final long position;
    public final float speed;

    public PlaybackStateInfo(int state, long position, float speed) {
        this.state = state;
        this.position = position;
        this.speed = speed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must pair with a read of the same type in createFromParcel; reading the long
        // position as an int, say, would shift every later value.
        dest.writeInt(state);
        dest.writeLong(position);
        dest.writeFloat(speed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlaybackStateInfo> CREATOR = new Creator<PlaybackStateInfo>() {
        @Override
        public PlaybackStateInfo createFromParcel(Parcel in) {
            return new PlaybackStateInfo(in.readInt(), in.readLong(), in.readFloat());
        }

        @Override
        public PlaybackStateInfo[] newArray(int size) {
            return new PlaybackStateInfo[size];
        }
    };
}
