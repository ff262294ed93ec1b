/*
 * Stand-in for the AMap 2D map SDK: how the device's own position is shown.
 */
package com.amap.api.maps2d.model;

public class MyLocationStyle {
    public MyLocationStyle showMyLocation(boolean show) { return this; }

    public MyLocationStyle myLocationType(int type) { return this; }
}
