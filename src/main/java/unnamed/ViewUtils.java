/*
 * Gives a view a pressed and a normal background, each its own GradientDrawable with 8dp corners,
 * and makes it clickable and focusable.
 */
package unnamed;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public abstract class ViewUtils {
    /**
     * Makes the view a button: a rounded dark background, lighter while pressed, under white
     * labels; clickable and focusable.
     */
    public static void applyButtonStyle(View view) {
        StateListDrawable background = new StateListDrawable();
        // The pressed state is added first because StateListDrawable picks the first entry that
        // matches, and the empty state set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, roundRect(0xff5c5c66));
        background.addState(new int[0], roundRect(0xff33333b));
        view.setBackground(background);
        view.setClickable(true);
        view.setFocusable(true);
    }

    private static GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }
}
