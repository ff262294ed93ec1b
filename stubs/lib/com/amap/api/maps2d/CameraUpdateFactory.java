/*
 * Stand-in for the AMap 2D map SDK: makes camera changes.
 */
package com.amap.api.maps2d;

public final class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(zoom);
    }
}
