/*
 * Carries a media session's audio stream type and its maximum and current volume across a Binder
 * as a Parcelable: writeToParcel flattens the three ints and CREATOR rebuilds an instance from
 * them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a media session plays its audio: the stream and its volume.
 */
public class AudioInfo implements Parcelable {
    public final int streamType;
    public final int maxVolume;
    public final int currentVolume;

    public AudioInfo(int streamType, int maxVolume, int currentVolume) {
        this.streamType = streamType;
        this.maxVolume = maxVolume;
        this.currentVolume = currentVolume;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the constructor's argument order in createFromParcel, since
        // Java evaluates those three readInt calls left to right.
        dest.writeInt(streamType);
        dest.writeInt(maxVolume);
        dest.writeInt(currentVolume);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };
}
