package com.sydenex.shop.main.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.loadRound
import com.sydenex.shop.main.bean.GoodsBean
import com.sydenex.shop.main.ui.shop.goods.GoodsDetailActivity
import com.sydenex.shop.utils.BaseUtils

class GoodsListAdapter : BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.item_goods),
    OnItemClickListener,OnItemChildClickListener {

    init {
        setOnItemClickListener(this)
        addChildClickViewIds(R.id.cl_root)
        setOnItemChildClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        GoodsDetailActivity.start(context, AppConfig.NORMAL, data[position].id)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsBean) {
        val tv_goods_type = holder.getView<TextView>(R.id.tv_goods_type)
        val img_cu = holder.getView<ImageView>(R.id.img_cu)
        tv_goods_type.paintFlags = tv_goods_type.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG //设置中间横线
        if (item.is_cuxiao == 0) {
            tv_goods_type.visibility = View.GONE
            img_cu.visibility = View.GONE
            holder.setText(
                R.id.tv_goods_price,
                BaseUtils.setPriceAndUnit(item.price, item.unit, item.packet_num)
            )
        } else {
            tv_goods_type.visibility = View.VISIBLE
            img_cu.visibility = View.VISIBLE
            tv_goods_type.text =
                String.format("%s", BaseUtils.setPriceAndUnit(item.price, item.unit, item.packet_num))
            holder.setText(
                R.id.tv_goods_price,
                BaseUtils.setPriceAndUnit(item.cuxiao_price, item.unit, item.packet_num)
            )
        }
        holder.setText(R.id.tv_goods_name, item.goods_name)
            .setText(
                R.id.tv_goods_des,
                String.format("%s%s起卖", item.min_sellnum, item.unit)
            )
            .setText(R.id.tv_shop_name, item.shop_name)
            .setText(R.id.tv_yue_xiao,String.format("月销%s%s",item.month_sell_count,item.unit))

        if (TextUtils.isEmpty(item.alias_name)) {
            holder.setText(R.id.tv_goods_alias, "")
        } else {
            holder.setText(R.id.tv_goods_alias, item.alias_name)
        }
        val img_goods_type = holder.getView<ImageView>(R.id.img_goods_type)
        when (item.biaozhun) {
            1 -> {
                img_goods_type.setImageResource(R.mipmap.ic_tong)
            }
            2 -> {
                img_goods_type.setImageResource(R.mipmap.ic_jing)
            }
            else -> {
                img_goods_type.setImageResource(R.mipmap.ic_bao)
            }
        }
        val img_goods: ImageView = holder.itemView.findViewById(R.id.img_goods)
        img_goods.loadRound(item.goods_img)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }


}
