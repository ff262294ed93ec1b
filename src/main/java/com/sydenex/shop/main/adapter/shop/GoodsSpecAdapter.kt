/*
 * Supplies a FlowLayout with one tag view per spec, each a TextView that shows the spec's value.
 */
package com.sydenex.shop.main.adapter.shop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * 商品规格
 */
class GoodsSpecAdapter(val context: Context, val data: ArrayList<GoodsDetailBean.Spec>) : TagAdapter<GoodsDetailBean.Spec>(data) {
    override fun getView(parent: FlowLayout?, position: Int, item: GoodsDetailBean.Spec): View {
        // The cast needs item_history's root to be a TextView. Inflating against parent without
        // attaching lets FlowLayout add the view itself.
        return (LayoutInflater.from(context).inflate(R.layout.item_history, parent, false) as TextView).apply {
            text = item.spec_value
        }
    }
}
