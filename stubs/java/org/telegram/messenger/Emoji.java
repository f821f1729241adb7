/*
 * Stand-in for the app's emoji renderer: the text is shown as it is, with the system's emoji.
 */
package org.telegram.messenger;

import android.graphics.Paint;

public class Emoji {
    public static CharSequence replaceEmoji(CharSequence text, Paint.FontMetricsInt fontMetrics, boolean createNew) {
        return text;
    }
}
