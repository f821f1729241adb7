/*
 * Stand-in for the app's display and URL helpers: dp conversion from the display's density and
 * the static map image URL.
 */
package org.telegram.messenger;

import android.content.res.Resources;

import java.util.Locale;

public class AndroidUtilities {
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Where static map images are served from: a setting, this machine unless set.
     */
    public static String mapUrlBase = System.getProperty("map.url.base", "http://localhost/staticmap");

    public static int dp(float value) {
        return value == 0 ? 0 : (int) Math.ceil(density * value);
    }

    /**
     * A static map image of (lat, lng) at w x h dp; marker adds a pin at the point, and a scale
     * of 0 or below leaves the server's default.
     */
    public static String formapMapUrl(int account, double lat, double lng, int w, int h, boolean marker, int zoom, int scale) {
        String point = String.format(Locale.US, "%.6f,%.6f", lat, lng);
        return mapUrlBase + "?center=" + point + "&zoom=" + zoom + "&size=" + w + "x" + h
                + (scale > 0 ? "&scale=" + scale : "") + (marker ? "&markers=" + point : "");
    }
}
