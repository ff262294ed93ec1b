/*
 * Shares content through the JShare SDK from a bottom grid sheet, or saves a view to the gallery
 * as a JPEG. init gives JShareInterface the WeChat and QQ keys from a ConfigBean, which the later
 * share calls use. showShareDialog builds the sheet and sends each tapped item to one of four
 * places by its tag: shareLink for the WeChat and QQ targets, PosterActivity, BaseUtils.copy, or
 * createBitmapAndSave. shareLink sends a webpage share and turns the SDK callbacks into toasts.
 * createBitmapAndSave asks for storage permission first and writes the image only if it is
 * granted.
 */
package com.sydenex.shop.jshare

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.PlatformConfig
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatFavorite
import cn.jiguang.share.wechat.WechatMoments
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.qmuiteam.qmui.util.QMUIDrawableHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.shop.PosterActivity
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.main.bean.ConfigBean
import com.sydenex.shop.utils.BaseUtils

object JShareUtil {
    /**
     * These Ints are the sheet item tags, used both when adding items and in the when that
     * dispatches clicks, so each must stay distinct.
     */
    private const val HAIBAO = 0
    private const val WECHAT_FRIEND = 1
    private const val WECHAT_MOMENT = 2
    private const val WECHAT_COLLECT = 3
    private const val QQ_TAG = 4
    private const val QQ_SPACE = 5
    private const val SINA = 6
    private const val LOCAL = 7
    private const val PHOTO = 8

    /**
     * Builds a PlatformConfig from the ConfigBean's WeChat appid/secret and QQ appid/key and
     * initialises JShareInterface with it.
     */
    fun init(context: Context, result: ConfigBean) {

        val config = PlatformConfig()
        config.setWechat(result.shop_wx_appid, result.shop_wx_appsecret)
        config.setQQ(result.qq_appid, result.qq_appkey)
        JShareInterface.init(context, config)
        JShareInterface.setDebugMode(true)
    }

    fun showShareDialog(context: Context, text: String, url: String, bitmap: Bitmap? = null, imgUrl: String = "", id: Int = 1, price: String = "", view: View? = null) {
        val builder = QMUIBottomSheet.BottomGridSheetBuilder(context)
        // The first grid slot depends on id: with -1 it becomes "save to album" (tag PHOTO), which
        // needs view. Any other id, such as the default 1, gives the poster item (tag HAIBAO),
        // which opens PosterActivity.
        if (id == -1) {
            builder
                    .addItem(R.mipmap.ic_share_hb, "保存到相册", PHOTO, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
        } else {
            builder
                    .addItem(R.mipmap.ic_share_hb, "分享海报", HAIBAO, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
        }

        // The first line holds four items (poster or save, then three WeChat targets). The second
        // line holds QQ, QZone and copy link, and a cancel button is added below.
        builder.addItem(R.mipmap.ic_share_wx, "微信好友", WECHAT_FRIEND, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.ic_share_pyq, "朋友圈", WECHAT_MOMENT, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.ic_share_wxsc, "微信收藏", WECHAT_COLLECT, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.mipmap.ic_share_qq, "QQ", QQ_TAG, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)
                .addItem(R.mipmap.ic_share_qq_zone, "QQ空间", QQ_SPACE, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)
                .addItem(R.mipmap.ic_share_link, "复制链接", LOCAL, QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener { dialog, itemView ->
                    dialog.dismiss()
                    // Dispatch depends only on the clicked item's tag, which must be an Int matching
                    // one of the constants above.
                    when (itemView.tag as Int) {
                        HAIBAO -> PosterActivity.start(context, text, url, imgUrl)
                        WECHAT_FRIEND -> shareLink(Wechat.Name, text, url, bitmap, imgUrl)//微信好友
                        WECHAT_MOMENT -> shareLink(WechatMoments.Name, text, url, bitmap, imgUrl)//朋友圈
                        WECHAT_COLLECT -> shareLink(WechatFavorite.Name, text, url, bitmap, imgUrl)//微信收藏
                        QQ_TAG -> shareLink(QQ.Name, text, url, bitmap, imgUrl)//qq好友
                        QQ_SPACE -> shareLink(QZone.Name, text, url, bitmap, imgUrl)//qq空间
                        SINA -> ToastUtils.showShort("分享到微博")//新浪微博
                        LOCAL -> BaseUtils.copy(context, url)//复制链接
                        PHOTO -> createBitmapAndSave(context, view!!)//保存到相册
                    }
                }
        builder.build().show()
    }

    /**
     * Every share is a webpage share with a fixed title. bitmap is sent as imageData only when it
     * is non-null, while imgUrl is always set.
     */
    private fun shareLink(platName: String, text: String, url: String, bitmap: Bitmap? = null, imgUrl: String = ""){
        val params = ShareParams()
        params.shareType = Platform.SHARE_WEBPAGE
        params.title = "万店通"
        if (platName == QQ.Name || platName == QZone.Name) {
            // QQ and QZone get the text cut to 40 characters
            if (text.length > 40) {
                // For example, a 55-character text keeps indices 0 to 39, while a text of exactly
                // 40 characters is sent whole.
                params.text = text.substring(0, 40)
            } else {
                params.text = text
            }
        } else {
            params.text = text
        }
        params.url = url
        if (bitmap != null) {
            params.imageData = bitmap
        }
        params.imageUrl = imgUrl
        // Each callback logs the outcome and then shows its toast through uiThread, so the toast
        // runs on the UI thread whichever thread the SDK calls back on.
        JShareInterface.share(platName, params, object : PlatActionListener {
            override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable) {
                error.printStackTrace()
                // The log puts action, errorCode and the throwable's message on separate lines.
                LogUtils.e("分享失败：" + action + "\n" + errorCode + "\n" + error.message)
                uiThread {
                    ToastUtils.showShort("分享失败，请检查是否安装应用")
                }
            }

            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                LogUtils.e("分享成功")
                uiThread {
                    ToastUtils.showShort("分享成功")
                }
            }

            override fun onCancel(platform: Platform?, action: Int) {
                LogUtils.e("取消分享")
                uiThread {
                    ToastUtils.showShort("取消分享")
                }
            }
        })
    }

    internal fun createBitmapAndSave(context: Context, view: View) {
        // context is cast to BaseActivity for FastPermission, so a plain Context here throws
        // ClassCastException.
        FastPermission.request(context as BaseActivity, object : PermissionCallback {
            override fun onGranted() {
                // Saving runs only once WRITE_EXTERNAL_STORAGE is granted; on denial the user only
                // gets a toast.
                // Inserted as image/jpeg: MediaStore refuses the image/* of ImageUtils.save2Album on Android 10+.
                val values = ContentValues().apply { put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg") }
                // The new MediaStore row carries only a MIME type, and !! throws if the resolver
                // returns no Uri.
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                // use closes the stream even if compress throws. saved is compress's own Boolean
                // result at JPEG quality 100, drawn from the view's current rendering.
                val saved = context.contentResolver.openOutputStream(uri)!!.use {
                    QMUIDrawableHelper.createBitmapFromView(view).compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
                ToastUtils.showShort(if (saved) "保存成功" else "保存失败")
            }

            override fun onDenied(perms: MutableList<String>?) {
                ToastUtils.showShort("请赋予权限")
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
