/*
 * Base screen for promotion analysis pages: a view pager with tabs, plus sharing a snapshot of any
 * view. Sharing runs as a chain of callbacks: ask for storage permission, render the view to a
 * bitmap, save it as a JPEG, upload it, then open the share dialog with the returned URL.
 * Subclasses fill the shared pager adapter with their pages.
 */
package com.sydenex.shop.main.ui.statistical.activities

import android.Manifest
import android.graphics.Bitmap
import android.view.View
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.qmuiteam.qmui.util.QMUIDrawableHelper
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.base.CommonPagerAdapter
import com.sydenex.shop.jshare.JShareUtil
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.utils.UploadCallback
import kotlinx.android.synthetic.main.activity_activities_analysis.*
import java.io.File

abstract class BaseActivitiesAnalysisActivity :BaseActivity(){

    /**
     * Subclasses add their fragments here; initView attaches it to the pager.
     */
    protected val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    /**
     * 上传图片并弹出分享
     */
    private fun uploadImage(view: View, text: String, file: File) {
        BaseUtils.uploadImage(activity, file, object : UploadCallback {
            override fun success(url: String) {
                // AppConfig.CONFIG must be set before sharing, or the non-null assertion throws
                // here.
                JShareUtil.showShareDialog(activity, text, url, AppConfig.shareBitmap, AppConfig.CONFIG!!.shop_logo, -1, view = view)
            }
        })
    }

    /**
     * 生成分享图片
     */
    fun createBitmapAndSave(view: View, text: String) {
        // Nothing is rendered or saved until storage permission is granted; on denial only a toast
        // is shown.
        FastPermission.request(activity, object : PermissionCallback {
            override fun onGranted() {
                val bitmap = QMUIDrawableHelper.createBitmapFromView(view)
                // Named by the current time in milliseconds, so each share writes a new file in
                // the app's pictures folder.
                val file =
                    PathUtils.getExternalAppPicturesPath() + File.separator + System.currentTimeMillis() + ".jpg";
                LogUtils.e(file);
                // Runs before the upload so the file exists on disk when it is sent.
                ImageUtils.save(bitmap, File(file), Bitmap.CompressFormat.JPEG);
                uploadImage(view, text, File(file))
            }

            override fun onDenied(permissions: MutableList<String>?) {
                ToastUtils.showShort("请赋予权限")
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun getLayoutId(): Int =
        R.layout.activity_activities_analysis

    override fun initView() {
        super.initView()
        // The adapter is set before setupWithViewPager so the tabs are built from its pages.
        mViewPager.adapter=mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        // Called after the pager is set up so the loading state covers the finished layout.
        registerLoadingLoadsir()
    }
}
