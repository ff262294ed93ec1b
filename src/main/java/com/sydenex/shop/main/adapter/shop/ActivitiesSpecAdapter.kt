/*
 * Binds an editable spec row for setting up an activity: spec name, sale price label, activity
 * price, limit quantity and inventory. convert picks one of three sets of values, depending on
 * which activity price the spec carries, and also fills the row for a spec that has no activity
 * price.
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
 * 活动规格
 */
class ActivitiesSpecAdapter : BaseQuickAdapter<GoodsDetailBean.SpecInfo, BaseViewHolder>(R.layout.item_activity_spec) {

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean.SpecInfo) {
        // Same naming rule as the analysis rows: "A" and "B" become "A-B", and a blank second
        // value leaves just "A".
        val specName = if (!TextUtils.isEmpty(item.spec2_value)) item.spec1_value + "-" + item.spec2_value else item.spec1_value

        holder.itemView.findViewById<TextView>(R.id.tv_spec_name).text = specName

        // For an activity spec, the editable price and limit fields get bare values without a
        // label, stock goes to the limit field and cost_stock to the inventory label.
        if (!TextUtils.isEmpty(item.kill_price)) {
            holder.itemView.findViewById<EditText>(R.id.et_old_price).setText("售价：" + item.cost_price)
            holder.itemView.findViewById<EditText>(R.id.et_activity_price).setText(item.kill_price)
            holder.itemView.findViewById<EditText>(R.id.et_limit_num).setText(item.stock)
            holder.itemView.findViewById<EditText>(R.id.et_inventory).setText("库存：" + item.cost_stock)
        } else if (!TextUtils.isEmpty(item.group_price)) {
            holder.itemView.findViewById<EditText>(R.id.et_old_price).setText("售价：" + item.cost_price)
            holder.itemView.findViewById<EditText>(R.id.et_activity_price).setText(item.group_price)
            holder.itemView.findViewById<EditText>(R.id.et_limit_num).setText(item.stock)
            holder.itemView.findViewById<EditText>(R.id.et_inventory).setText("库存：" + item.cost_stock)
        } else {
            holder.itemView.findViewById<EditText>(R.id.et_old_price).setText("售价：" + item.price)
            holder.itemView.findViewById<EditText>(R.id.et_activity_price).setText("")
            holder.itemView.findViewById<EditText>(R.id.et_limit_num).setText("")
            holder.itemView.findViewById<EditText>(R.id.et_inventory).setText("库存：" + item.stock)
        }

    }

}
