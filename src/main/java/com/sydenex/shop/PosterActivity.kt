/*
 * Opens a poster screen from three strings handed in as intent extras. The screen shows the image,
 * the caption and a 120 dp QR code of the address. Its toolbar button passes the same values to
 * the share dialog.
 */
package com.sydenex.shop

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ConvertUtils
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.jshare.JShareUtil
import com.yzq.zxinglibrary.encode.CodeCreator
import kotlinx.android.synthetic.main.activity_poster.*

/**
 * The share poster: the poster image, the caption and a QR code of the shared address. Sharing it
 * offers save-to-album in place of the poster item.
 */
class PosterActivity : BaseActivity() {

    companion object {
        /**
         * Each key here must match the key that the lazy fields below read back.
         */
        fun start(context: Context, text: String, url: String, imgUrl: String) {
            val starter = Intent(context, PosterActivity::class.java)
            starter.putExtra("text", text)
            starter.putExtra("url", url)
            starter.putExtra("imgUrl", imgUrl)
            context.startActivity(starter)
        }
    }

    // The extras are read on first use in initView, and a missing extra becomes the empty string.
    private val text by lazy { intent.getStringExtra("text") ?: "" }
    private val url by lazy { intent.getStringExtra("url") ?: "" }
    private val imgUrl by lazy { intent.getStringExtra("imgUrl") ?: "" }

    override fun getLayoutId() = R.layout.activity_poster

    override fun initView() {
        setToolbar("分享海报")
        img_poster.load(imgUrl)
        tv_text.text = text
        // The size is in pixels; at a density of 3, 120 dp gives a 360 × 360 bitmap.
        val size = ConvertUtils.dp2px(120f)
        img_qrcode.setImageBitmap(CodeCreator.createQRCode(url, size, size, null))
    }

    override fun setListener() {
        toolbarRight.text = "分享"
        toolbarRight.setOnClickListener {
            // The dialog gets the same caption, address and image that the poster shows, with
            // ll_poster as the view.
            JShareUtil.showShareDialog(activity, text, url, imgUrl = imgUrl, id = -1, view = ll_poster)
        }
    }
}
