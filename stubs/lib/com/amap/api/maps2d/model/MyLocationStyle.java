/*
 * Stand-in for the AMap 2D map SDK: how the device's own position is shown.
 */
package com.amap.api.maps2d.model;

public class MyLocationStyle {
    private boolean showMyLocation = true;
    private int myLocationType;

    public MyLocationStyle showMyLocation(boolean show) { showMyLocation = show; return this; }

    public MyLocationStyle myLocationType(int type) { myLocationType = type; return this; }

    public boolean isMyLocationShowing() { return showMyLocation; }
}
