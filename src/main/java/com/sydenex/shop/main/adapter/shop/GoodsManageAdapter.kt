/*
 * Binds shop goods into manage rows and decides for each row which action buttons and whether the
 * selection box are visible. The host sets type and add_order before binding. convert reads type
 * to pick the visible buttons. Every id in buttons is registered as a child click, so the host
 * handles the actions by view id. Ticking a box writes is_sel on the bean and posts an
 * EventGoodsCheckManage on the bus.
 */
package com.sydenex.shop.main.adapter.shop

import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eightbitlab.rxbus.Bus
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.bean.EventGoodsCheckManage
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.ui.shop.goods.GoodsDetailActivity

/**
 * Goods rows. With [readOnly] a row shows no buttons; otherwise the buttons and, in 待上架, the
 * check box follow the tab's goods status [type]. A row opens the goods detail, in add-order mode
 * when [add_order] is not -1.
 */
class GoodsManageAdapter(private val readOnly: Boolean) : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_goods_manage) {

    /**
     * Compared against GOODS_YFB, GOODS_SHJJ and GOODS_XJ in convert; any other value shows no
     * buttons.
     */
    var type = AppConfig.GOODS_YFB
    /**
     * Passed to GoodsDetailActivity.start on a row tap; -1 is the default.
     */
    var add_order = -1

    /**
     * Every id convert may hide; an id left out of this array would neither be hidden nor raise
     * child clicks.
     */
    private val buttons = intArrayOf(R.id.btn_more_options, R.id.tv_sj, R.id.tv_xj, R.id.tv_cx, R.id.tv_del,
        R.id.tv_edit, R.id.tv_qt, R.id.btn_refuse_reason, R.id.tv_cx2)

    init {
        addChildClickViewIds(*buttons)
        setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.start(context, AppConfig.NORMAL, data[position].id, add_order)
        }
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        holder.getView<ImageView>(R.id.img_pic).load16Round(item.product_cover)
        holder.setText(R.id.tv_title, item.goods_name)
            .setText(R.id.tv_price, "¥" + item.price)
            .setText(R.id.tv_sales_num, String.format("销量：%s  库存：%s", item.sell_count, item.stock))
            .setText(R.id.tv_qt, if (item.is_recommend == 0) "强推" else "取消强推")
            .setText(R.id.tv_cx2, if (item.is_promotion == 0) "促销" else "取消促销")
        val shown = when {
            readOnly -> listOf()
            type == AppConfig.GOODS_YFB -> listOf(R.id.btn_more_options, R.id.tv_qt, R.id.tv_cx2, R.id.tv_edit, R.id.tv_xj)
            type == AppConfig.GOODS_SHJJ -> listOf(R.id.btn_refuse_reason, R.id.tv_del, R.id.tv_edit, R.id.tv_cx)
            type == AppConfig.GOODS_XJ -> listOf(R.id.tv_del, R.id.tv_edit, R.id.tv_sj)
            else -> listOf()
        }
        // Hides each button not in shown; for example, type GOODS_XJ keeps only tv_del, tv_edit
        // and tv_sj.
        buttons.forEach { holder.setGone(it, it !in shown) }
        // With no button shown, the whole bar ll_bt is gone too.
        holder.setGone(R.id.ll_bt, shown.isEmpty())
        // The check box is visible only in the GOODS_XJ tab of an editable list.
        holder.setGone(R.id.cb_sel, readOnly || type != AppConfig.GOODS_XJ)
        holder.getView<CheckBox>(R.id.cb_sel).run {
            // Rows are recycled, so the old listener is cleared first; otherwise setting isChecked
            // for the new item would fire the previous binding's listener and overwrite that
            // item's is_sel.
            setOnCheckedChangeListener(null)
            isChecked = item.is_sel
            setOnCheckedChangeListener { _, checked ->
                item.is_sel = checked
                Bus.send(EventGoodsCheckManage())
            }
        }
    }
}
