/*
 * Shows a tabbed pager of shop lists for choosing a union. It first requests a location
 * permission, and only if it is granted takes a single location fix. Either way it then fetches
 * the union categories and builds one list page per category, behind a leading
 * nearby-recommendation page. cidList mirrors the pager's pages by index, so selecting a page
 * updates cid. The search box sends the typed key with that cid over the bus so the list pages
 * reload. initView attaches the adapter and tabs before requestPermission, because the fetched
 * pages are added to that same adapter.
 */
package com.sydenex.shop.main.ui.union

import android.Manifest.permission
import android.annotation.SuppressLint
import android.view.inputmethod.EditorInfo

import androidx.viewpager.widget.ViewPager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.base.CommonPagerAdapter
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.core.widget.XEditText
import com.sydenex.shop.main.bean.EventSearchUnionBean
import com.sydenex.shop.main.bean.ShopCategoryBean
import kotlinx.android.synthetic.main.layout_xtab.*

class ChooseUnionActivity : BaseActivity(), ViewPager.OnPageChangeListener {


    // Created lazily and shared by initView and getData; getData rebuilds its pages in place
    // rather than swapping adapters.
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    // Category id of the selected page; 0 stands for the nearby page and is also the value before
    // any page is selected.
    var cid = 0
    // Index i holds the category id of pager page i, so it is cleared and filled in step with
    // mAdapter.
    private var cidList = arrayListOf<Int>()
    // 声明AMapLocationClient类对象
    val mLocationClient: AMapLocationClient by lazy { AMapLocationClient(activity) }
    // 声明AMapLocationClientOption对象
    val mLocationOption: AMapLocationClientOption by lazy { AMapLocationClientOption() }
    override fun getLayoutId(): Int = R.layout.layout_xtab

    override fun setListener() {
        val etSearch = setSearchToolbar("搜索店铺")
        // Only the IME search action is consumed; any other action returns false so the editor
        // handles it as usual.
        etSearch.setOnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Surrounding spaces are dropped, so "  tea " is sent as key "tea" together with
                // the current cid.
                val skey = etSearch.text.toString().trim()
                Bus.send(EventSearchUnionBean(cid, skey))
                KeyboardUtils.hideSoftInput(etSearch)
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }
        etSearch.setOnClearListener(object : XEditText.OnClearListener {
            override fun onClear() {
                // Clearing the box sends an empty key, so subscribers reload without a keyword.
                Bus.send(EventSearchUnionBean(cid, ""))
                uiThread(delay = 100) {
                    KeyboardUtils.hideSoftInput(etSearch)
                }
            }
        })
    }


    fun getData() {
        launchNet(
            this,
            RetrofitClient.instance.create(ShopApi::class.java).getUnionCategoryAsync(),
            object : NetCallBack<List<ShopCategoryBean>>() {
                override fun onSuccess(result: List<ShopCategoryBean>) {
                    // Old pages and ids are removed first, so a repeated call rebuilds the tabs
                    // instead of appending to them.
                    mAdapter.clear()
                    cidList.clear()
                    // Page 0 always maps to cid 0; for a result of categories with ids 3 and 7,
                    // the pages become nearby, 3, 7 and cidList becomes [0, 3, 7].
                    mAdapter.addData(ChooseUnionFragment.getInstance(0), "附近推荐")
                    cidList.add(0)
                    result.forEach {
                        cidList.add(it.id)
                        mAdapter.addData(ChooseUnionFragment.getInstance(it.id), it.name)
                    }
                    mAdapter.notifyDataSetChanged()
                    showSuccess()
                }
            },
            scope
        )
    }

    //权限申请，请求成功后获取分类
    private fun requestPermission() {
        FastPermission.request(
            activity, object : PermissionCallback {
                override fun onDenied(perms: MutableList<String>?) {
                    ToastUtils.showShort("请赋予定位权限$perms")
                    // A denial still loads the categories, with whatever coordinates AppConfig
                    // already holds.
                    getData()
                }

                @SuppressLint("MissingPermission")
                override fun onGranted() {
                    // The options are set on the client before the listener is registered and
                    // startLocation is called, so the single fix uses them.
                    mLocationOption.locationPurpose =
                        AMapLocationClientOption.AMapLocationPurpose.SignIn
                    //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                    mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    //获取一次定位结果：
                    mLocationOption.isOnceLocation = true
                    //给定位客户端对象设置定位参数
                    mLocationClient.setLocationOption(mLocationOption)
                    mLocationClient.setLocationListener(object : AMapLocationListener {
                        override fun onLocationChanged(amapLocation: AMapLocation) {

                            // Coordinates of a fix are stored before getData, so the category request
                            // is only sent after the answer arrives; a failed fix keeps the old ones.
                            if (amapLocation.errorCode == 0) {
                                AppConfig.LAT = amapLocation.latitude
                                AppConfig.LNG = amapLocation.longitude
                            }
                            getData()
                        }
                    })
                    mLocationClient.startLocation()
                }
            },
            permission.ACCESS_COARSE_LOCATION
        )

    }

    override fun onDestroy() {
        // Releases the location client before the base teardown; because the client is lazy, this
        // creates one even if location was never started.
        mLocationClient.onDestroy()
        super.onDestroy()
    }

    override fun initView() {
        registerLoadingLoadsir()
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        xTabLayout.tabMode = XTabLayout.MODE_SCROLLABLE
        // Runs after the adapter is attached, since the category response fills that adapter.
        requestPermission()
        mViewPager.addOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Keeps cid in line with the visible tab, so later search events carry that tab's
        // category.
        cid = cidList[position]
    }


}
