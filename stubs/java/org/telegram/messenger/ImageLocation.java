/*
 * Stand-in for the app's image location: where an image is to be loaded from.
 */
package org.telegram.messenger;

public class ImageLocation {
    public WebFile webFile;

    public static ImageLocation getForWebFile(WebFile webFile) {
        if (webFile == null) return null;
        ImageLocation location = new ImageLocation();
        location.webFile = webFile;
        return location;
    }
}
