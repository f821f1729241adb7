/*
 * Builds FrameLayout and LinearLayout params from dp values, converting sizes through size and
 * margins through dp; the variants with margins call setMargins on top of the plain params.
 */
package unnamed;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Layout params from sizes and margins in dp. A size of -1 or -2 stays MATCH_PARENT or
 * WRAP_CONTENT.
 */
public abstract class LayoutParamsFactory {
    private static int size(int value) {
        // Negative values pass through untouched, so -1 and -2 remain the MATCH_PARENT and
        // WRAP_CONTENT constants, while 48 becomes dp(48) pixels.
        return value < 0 ? value : dp(value);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity, int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = createFrame(width, height, gravity);
        // Margins go straight through dp, so only widths and heights get the negative passthrough.
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(size(width), size(height));
    }

    public static LinearLayout.LayoutParams createLinearWithMargins(int width, int height, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = createLinear(width, height);
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        return params;
    }
}
