/*
 * Stand-in for the app's stored user settings: only the text size.
 */
package org.telegram.messenger;

public class SharedConfig {
    /** The message text size setting, in dp. */
    public static int fontSize = 16;
}
