/*
 * Lists spec options as chips with a close icon; taps on that icon reach the host through the
 * adapter's child click listener.
 */
package com.sydenex.shop.main.adapter.shop

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.SpecOptionBean

class AddSpecAdapter : BaseQuickAdapter<SpecOptionBean, BaseViewHolder>(R.layout.item_add_spec) {

    init {
        addChildClickViewIds(R.id.img_close)
    }

    override fun convert(holder: BaseViewHolder, item: SpecOptionBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_spec_name).text = item.spec_value
        // Only the 自定义 entry hides its close icon, so it offers no close tap; every other value
        // shows the icon again, which also resets a recycled row.
        if (item.spec_value == "自定义") {
            holder.itemView.findViewById<ImageView>(R.id.img_close).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.img_close).visibility = View.VISIBLE
        }
    }

}
