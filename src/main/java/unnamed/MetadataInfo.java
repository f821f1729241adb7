/*
 * Moves a title, an artist and a duration across a Binder as a Parcelable, written by
 * writeToParcel and rebuilt by CREATOR in the same field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The metadata of the item a media session plays.
 */
public class MetadataInfo implements Parcelable {
    public final String title;
    public final String artist;
    public final long duration;

    public MetadataInfo(String title, String artist, long duration) {
        this.title = title;
        this.artist = artist;
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns it, so a missing title or artist
        // survives the round trip as null.
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MetadataInfo> CREATOR = new Creator<MetadataInfo>() {
        @Override
        public MetadataInfo createFromParcel(Parcel in) {
            return new MetadataInfo(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public MetadataInfo[] newArray(int size) {
            return new MetadataInfo[size];
        }
    };
}
