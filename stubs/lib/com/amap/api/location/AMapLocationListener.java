/*
 * Stand-in for the AMap location SDK: told each position fix.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
