/*
 * Stand-in for the app's per-account settings holder: only the map provider setting.
 */
package org.telegram.messenger;

import java.util.HashMap;

public class MessagesController {
    private static final HashMap<Integer, MessagesController> instances = new HashMap<>();

    /**
     * Which map service gives the map images; 2 asks for a WebFile, others for a URL.
     */
    public int mapProvider;

    public static synchronized MessagesController getInstance(int account) {
        return instances.computeIfAbsent(account, a -> new MessagesController());
    }
}
