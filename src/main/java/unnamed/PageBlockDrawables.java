package unnamed;

import android.graphics.drawable.ColorDrawable;

public abstract class PageBlockDrawables {
    /**
     * A block's background: its bounds filled with one colour.
     */
    public static class BackgroundDrawable extends ColorDrawable {
        public BackgroundDrawable(int color) {
            super(color);
        }
    }
}
