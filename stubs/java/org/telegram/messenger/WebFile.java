/*
 * Stand-in for the app's web file reference: a map image asked for by place, size, zoom and
 * scale.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

public class WebFile {
    public TLRPC.GeoPoint geoPoint;
    public int w;
    public int h;
    public int zoom;
    public int scale;

    public static WebFile createWithGeoPoint(TLRPC.GeoPoint geoPoint, int w, int h, int zoom, int scale) {
        WebFile file = new WebFile();
        file.geoPoint = geoPoint;
        file.w = w;
        file.h = h;
        file.zoom = zoom;
        file.scale = scale;
        return file;
    }
}
