/*
 * Stand-in for the app's network schema classes: only the geo point types that the map block
 * reads.
 */
package org.telegram.tgnet;

public class TLRPC {
    public static abstract class GeoPoint {
        public double lat;
        public double _long;
    }

    public static class TL_geoPoint extends GeoPoint {
    }

    public static class TL_geoPointEmpty extends GeoPoint {
    }
}
