/*
 * A banner adapter whose pages each show one image, with the URL as the page's data.
 */
package com.sydenex.shop.main.adapter

import android.widget.ImageView
import com.sydenex.shop.R
import com.sydenex.shop.load
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

/**
 * One image URL a banner page.
 */
class ImageBannerAdapter : BaseBannerAdapter<String>() {

    override fun getLayoutId(viewType: Int) = R.layout.item_image_banner

    override fun bindData(holder: BaseViewHolder<String>, data: String, position: Int, pageSize: Int) {
        // The URL is handed to the app's load extension for this page's ImageView.
        holder.findViewById<ImageView>(R.id.img_banner).load(data)
    }
}
