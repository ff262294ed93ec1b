/*
 * Lists the photo addresses of a review, one rounded image per row.
 */
package com.sydenex.shop.main.adapter.shop

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.loadRound

/**
 * The photos of a review.
 */
class EvaluationImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_evaluation_img) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Each row's string is handed to loadRound unchanged, so the adapter's data holds image
        // addresses.
        holder.getView<ImageView>(R.id.img_pic).loadRound(item)
    }
}
