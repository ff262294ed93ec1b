/*
 * Stand-in for the AMap 2D map SDK's map (its tile service can't be reached from here, and it is a
 * renderer): it keeps the markers and the camera (target and zoom). With "my location" on, it
 * reports the device's position — the system property "amap.location" ("latitude,longitude") —
 * to the listener and centres the camera on it. A tap on the map view becomes a point through a
 * plain linear projection around the camera target, handed to the click listener.
 */
package com.amap.api.maps2d;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target = new LatLng(39.909187, 116.397451);
    private float zoom = 10;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private OnMapClickListener clickListener;
    private OnMyLocationChangeListener locationListener;

    public void clear() { markers.clear(); }

    public MarkerOptions addMarker(MarkerOptions options) {
        markers.add(options);
        return options;
    }

    public void moveCamera(CameraUpdate update) { zoom = update.zoom; }

    public LatLng getTarget() { return target; }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) new Handler(Looper.getMainLooper()).post(this::reportMyLocation);
    }

    public void setOnMapClickListener(OnMapClickListener listener) { clickListener = listener; }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) { locationListener = listener; }

    private void reportMyLocation() {
        String[] parts = System.getProperty("amap.location", "").split(",");
        if (!myLocationEnabled || parts.length != 2) return;
        Location location = new Location("amap");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        target = new LatLng(location.getLatitude(), location.getLongitude());
        if (locationListener != null) locationListener.onMyLocationChange(location);
    }

    /** A tap at (x, y) on a view of the given size: degrees per pixel halve with each zoom level. */
    void tap(float x, float y, int width, int height) {
        double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
        LatLng point = new LatLng(target.latitude - (y - height / 2.0) * degreesPerPixel,
                target.longitude + (x - width / 2.0) * degreesPerPixel);
        if (clickListener != null) clickListener.onMapClick(point);
    }
}
