/*
 * Binds one product spec row in an activity analysis list. The row shows the spec name and, for a
 * flash-sale or group-buy spec, labelled original price, activity price and remaining stock, all
 * set in convert.
 */
package com.sydenex.shop.main.adapter.shop

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.GoodsDetailBean

/**
 * 活动规格分析
 */
class ActivitiesAnalysisSpecAdapter : BaseQuickAdapter<GoodsDetailBean.SpecInfo, BaseViewHolder>(
    R.layout.item_activities_analysis_spec
) {

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean.SpecInfo) {
        // When the second spec value is present, both values are joined with a dash, e.g. "Red"
        // and "XL" give "Red-XL"; otherwise only the first value is shown.
        val specName = if (!TextUtils.isEmpty(item.spec2_value)) item.spec1_value + "-" + item.spec2_value else item.spec1_value

        holder.itemView.findViewById<TextView>(R.id.tv_spec_name).text = specName

        // kill_price is checked first, so a spec that has both prices shows the flash-sale price;
        // with neither price, the three fields are not set here.
        if (!TextUtils.isEmpty(item.kill_price)) {
            holder.itemView.findViewById<EditText>(R.id.et_old_price).setText("原价：" + item.cost_price)
            holder.itemView.findViewById<EditText>(R.id.et_activity_price).setText("活动价：" + item.kill_price)
            holder.itemView.findViewById<EditText>(R.id.et_limit_num).setText("剩余：" + item.stock)
        } else if (!TextUtils.isEmpty(item.group_price)) {
            holder.itemView.findViewById<EditText>(R.id.et_old_price).setText("原价：" + item.cost_price)
            holder.itemView.findViewById<EditText>(R.id.et_activity_price).setText("活动价：" + item.group_price)
            holder.itemView.findViewById<EditText>(R.id.et_limit_num).setText("剩余：" + item.stock)
        }

    }

}
