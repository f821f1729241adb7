package unnamed;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * The table block's spacing, the same for every row: 6dp above, 4dp below, none at the end, as
 * the other blocks' padding.
 */
public abstract class TableMetrics {
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static int rowTopInset(MessageRow row) {
        return dp(6);
    }

    public static int rowBottomInset(MessageRow row) {
        return dp(4);
    }

    public static int rowEndInset(MessageRow row) {
        return 0;
    }
}
