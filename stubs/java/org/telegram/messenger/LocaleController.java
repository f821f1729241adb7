/*
 * Stand-in for the app's translations: strings come from the app's own resources.
 */
package org.telegram.messenger;

import android.app.ActivityThread;

public class LocaleController {
    public static String getString(int resId) {
        return ActivityThread.currentApplication().getString(resId);
    }
}
