/*
 * Stand-in for the app's theme: colours by key, from the provider a view is handed or from the
 * default palette. Colour look-ups can be recorded, which tells which keys a view paints with.
 */
package org.telegram.ui.ActionBar;

import java.util.Set;

public class Theme {
    public static final int keyMapBackground = 0;
    public static final int keyStroke = 1;
    public static final int keyHighlight = 2;
    public static final int keySecondaryText = 3;
    public static final int keyTextColor = 4;
    public static final int keyBackground = 5;

    private static final int[] defaultColors = {
            0xffe8e4da, // map background
            0xffc8c8c8, // stroke
            0x402f8fe6, // highlight
            0xff8a8a8a, // secondary text
            0xff1f1f1f, // text
            0xffffffff, // background
    };

    /** While set, every key looked up is added here. */
    public static Set<Integer> recordedKeys;

    public interface ThemeListener {
        void updateColors();
    }

    /**
     * A colour source that the caller hands in.
     */
    public interface ThemeResourcesProvider {
        int getColor(int key);
    }

    public static int resolveColor(int key, ThemeResourcesProvider provider) {
        if (recordedKeys != null) recordedKeys.add(key);
        return provider != null ? provider.getColor(key) : defaultColors[key];
    }

    /**
     * The colour with its alpha multiplied by the factor.
     */
    public static int multiplyAlpha(int color, float factor) {
        int alpha = Math.round((color >>> 24) * factor);
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0xffffff);
    }
}
