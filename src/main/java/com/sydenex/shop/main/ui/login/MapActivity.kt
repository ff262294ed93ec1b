/*
 * Lets the user pick a coordinate on an AMap 2D map and hands it back to the caller as an activity
 * result. Once coarse-location permission is granted, the map's my-location layer is turned on.
 * Each location change and each map tap then goes through mark, which clears the map, drops one
 * marker and keeps the point as strings in lat and lng. The save button puts those strings into
 * the result intent under "lat" and "lng" and finishes. The MapView lifecycle calls are forwarded
 * from the matching activity callbacks, with onCreate forwarded before the map is first used.
 */
package com.sydenex.shop.main.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_map.*

class MapActivity : BaseActivity() {

    override fun hasToolbar(): Boolean {
        return true
    }

    // Resolved on first access, which happens in onCreate after mMapView.onCreate has already run.
    private val aMap: AMap by lazy{
        findViewById<MapView>(R.id.mMapView).map
    }

    private val myLocationStyle = MyLocationStyle()

    // Both hold Double.toString output, so 39.9 is stored as "39.9". They stay empty until mark
    // runs.
    private var lat = ""
    private var lng = ""

    // Stores the chosen coordinates and replaces the map marker with one at that point
    private fun mark(latitude: Double, longitude: Double) {
        // Clearing first keeps at most one marker on the map, because every tap and every location
        // fix calls this again.
        aMap.clear()
        lat = latitude.toString()
        lng = longitude.toString()
        val latLng = LatLng(latitude, longitude)
        aMap.addMarker(
            MarkerOptions()
                .position(latLng)
                .title("$latitude,$longitude")
                .snippet("")
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMapView.onCreate(savedInstanceState)
        setToolbar("选取经纬度",true)
        FastPermission.request(
            activity,
            object : PermissionCallback {
                override fun onGranted() {
                    aMap.setMyLocationStyle(myLocationStyle)
                    aMap.isMyLocationEnabled = true
                    myLocationStyle.showMyLocation(true)
                    myLocationStyle.myLocationType(0)
                }

                override fun onDenied(perms: List<String>?) {
                    ToastUtils.showShort("请赋予定位权限${perms}")
                }
            },
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        aMap.moveCamera(CameraUpdateFactory.zoomTo(19f))
        // Every location fix calls mark, so while location is enabled the next fix replaces a
        // point the user tapped.
        aMap.setOnMyLocationChangeListener { location ->
            mark(location.latitude, location.longitude)
            LogUtils.e("经纬度：${location.latitude}，${location.longitude}")
        }

        aMap.setOnMapClickListener(object : AMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng) {
                LogUtils.e("经纬度：${latLng.latitude}，${latLng.longitude}")
                mark(latLng.latitude, latLng.longitude)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    override fun setListener() {
        // Returns whatever lat and lng hold at the moment of the tap, which is the most recent
        // mark.
        findViewById<Button>(R.id.bt_save).setOnClickListener {
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtra("lat", lat)
                    putExtra("lng", lng)
                }
            )
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_map
    }

}
