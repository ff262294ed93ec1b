/*
 * Stand-in for the AMap 2D map SDK: a change of the map's camera.
 */
package com.amap.api.maps2d;

public final class CameraUpdate {
    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
