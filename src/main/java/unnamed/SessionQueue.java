/*
 * Item lets one queue entry travel through an Android Parcel: writeToParcel writes the id and then
 * the title, and CREATOR rebuilds an Item by reading them back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media session's play queue.
 */
public class SessionQueue {
    /**
     * One queue entry: its id in the queue and its title.
     */
    public static class Item implements Parcelable {
        public final long id;
        public final String title;

        public Item(long id, String title) {
            this.id = id;
            this.title = title;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The long must come before the string, because createFromParcel reads a long first
            // and then a string; swapping either side would misread the parcel.
            dest.writeLong(id);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            // 0 means the flattened contents carry no special objects such as file descriptors.
            return 0;
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in.readLong(), in.readString());
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
