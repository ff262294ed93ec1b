/*
 * Stand-in for the AMap location SDK (its service can't be reached from here): one position fix.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;

    public AMapLocation(double latitude, double longitude, int errorCode, String errorInfo) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }

    /** The fix the device gives: the system property "amap.location" = "latitude,longitude"; none when unset. */
    static AMapLocation current() {
        String value = System.getProperty("amap.location", "");
        String[] parts = value.split(",");
        if (parts.length == 2) {
            try {
                return new AMapLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), 0, "success");
            } catch (NumberFormatException ignored) {
            }
        }
        return new AMapLocation(0, 0, 12, "缺少定位权限或无法获取定位");
    }
}
