/*
 * Renders orders as flat rows of MultiOrderBean, where each row's item type picks a head, goods,
 * bottom or refund-bottom binding. The head shows the order number and status, a middle row shows
 * one goods item, and the two bottom types show totals and action buttons. The init block
 * registers the four layouts and the clickable button ids whose taps go to the library's
 * child-click listener. Both bottom bindings first hide every button they control and then reveal
 * the ones for the current order or refund status. Recycled holders depend on that hide-then-show
 * order, because without it buttons from an earlier order stay visible.
 */
package com.sydenex.shop.main.adapter.shop

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.MultiOrderBean
import com.sydenex.shop.main.bean.OrderBean

class OrderAdapter : BaseMultiItemQuickAdapter<MultiOrderBean, BaseViewHolder>() {
    /**
     * These item-type keys are matched against holder.itemViewType in convert, so the values a
     * MultiOrderBean reports must equal them.
     */
    private val ITEM_HEAD = 1
    private val ITEM_MIDDLE = 2
    private val ITEM_BOTTOM = 3
    private val ITEM_REFUND_BOTTOM = 4

    init {
        addItemType(ITEM_HEAD, R.layout.item_order_head)
        addItemType(ITEM_MIDDLE, R.layout.item_order_middle)
        addItemType(ITEM_BOTTOM, R.layout.item_order_bottom)
        // The refund bottom reuses the normal bottom layout and differs only in how
        // initRefundBottom fills it and which buttons it shows.
        addItemType(ITEM_REFUND_BOTTOM, R.layout.item_order_bottom)

        addChildClickViewIds(
            R.id.tv_cancel_order,//取消订单
            R.id.tv_contact_customer_service,//联系客服
            R.id.tv_go_shopping,//去逛逛
            R.id.tv_delivery,//催发货
            R.id.tv_look_logistics,//查看物流
            R.id.tv_del_order,//删除订单
            R.id.tv_look_evaluation,//查看评价
            R.id.tv_agree,//同意
            R.id.tv_refuse,//拒绝
            R.id.tv_confirm,//确定收货
            R.id.tv_change_price,
            R.id.tv_refuse_reason,
            R.id.tv_more
        )
    }

    override fun convert(holder: BaseViewHolder, item: MultiOrderBean) {
        when (holder.itemViewType) {
            ITEM_HEAD -> {
                initHead(holder, item.order)
            }

            ITEM_MIDDLE -> {
                // A middle row must carry goods, because a null value here throws
                // NullPointerException.
                val goods = item.goods!!
                initMiddle(holder, goods)
            }

            ITEM_BOTTOM -> {
                initBottom(holder, item.order)
            }

            ITEM_REFUND_BOTTOM -> {
                initRefundBottom(holder, item.order)
            }
        }
    }

    private fun initHead(holder: BaseViewHolder, item: OrderBean) {
        // The status prefix is empty when type_text is empty or equals the ordinary-order label.
        // Otherwise it is type_text plus "/", so type_text "A" with status "B" displays "A/B".
        val orderType = if (TextUtils.isEmpty(item.type_text)){
            ""

        }  else if (item.type_text == "普通订单") {
            ""
        }else {
            "${item.type_text}/"
        }

        // 判断 status_text 或 refund_status_text 是否不为空，并选择合适的值
        val statusText = when {
            // status_text wins when it is non-empty, and otherwise refund_status_text is used even
            // if that is empty too.
            !TextUtils.isEmpty(item.status_text) -> item.status_text
            else -> item.refund_status_text
        }

        holder.setText(R.id.tv_order_no, String.format("订单号 %s", item.order_sn))
            .setText(R.id.tv_order_status,"$orderType$statusText")
    }

    private fun initMiddle(holder: BaseViewHolder, item: GoodsDetailBean) {
        holder.itemView.findViewById<ImageView>(R.id.img_pic).load16Round(item.product_cover)
        holder.setText(R.id.tv_title, item.goods_name)
            .setText(R.id.tv_spec, "规格：${item.spec1} ${if (TextUtils.isEmpty(item.spec2)) "" else item.spec2}")
            .setText(R.id.tv_price, "¥${item.goods_price}")
            .setText(R.id.tv_goods_num, "X${item.num}")
    }

    private fun initBottom(holder: BaseViewHolder, item: OrderBean) {
        holder.setText(R.id.tv_goods_num, String.format("¥%s", item.order_money))
            .setText(
                R.id.tv_discount_price,
                String.format("¥%s", (item.coupon_money + item.integral_reduce).toString())
            )
            .setText(R.id.tv_actual_payment, String.format("¥%s", item.pay_money))
        // Every status-dependent button is hidden first, and the when block below then shows at
        // most one of them.
        gone(
            holder.itemView.findViewById<TextView>(R.id.tv_change_price),
            holder.itemView.findViewById<TextView>(R.id.tv_delivery),
            holder.itemView.findViewById<TextView>(R.id.tv_look_logistics),
            holder.itemView.findViewById<TextView>(R.id.tv_look_evaluation),
        )

        // ORDER_DPJ shows nothing, and a status not listed here keeps all four buttons hidden.
        when (item.status) {
            AppConfig.ORDER_DFK -> {
                //修改订单价格
                visible(
                    holder.itemView.findViewById<TextView>(R.id.tv_change_price)
                )
            }

            AppConfig.ORDER_DFH -> {
                //催发货
                visible(
                    holder.itemView.findViewById<TextView>(R.id.tv_delivery)
                )
            }

            AppConfig.ORDER_DSH -> {
                //查看物流
                if (item.method == 2) {
                    gone(holder.itemView.findViewById<TextView>(R.id.tv_look_logistics))
                } else {
                    visible(holder.itemView.findViewById<TextView>(R.id.tv_look_logistics))
                }

            }

            AppConfig.ORDER_DPJ -> {
            }

            AppConfig.ORDER_YWC -> {
                //查看评价
                visible(holder.itemView.findViewById<TextView>(R.id.tv_look_evaluation))
            }
        }
    }

    /**
     * The totals are the same as initBottom, but the payment label is replaced by the refund
     * label.
     */
    private fun initRefundBottom(holder: BaseViewHolder, item: OrderBean) {
        holder.setText(R.id.tv_goods_num, String.format("¥%s", item.order_money))
            .setText(
                R.id.tv_discount_price,
                String.format("¥%s", (item.coupon_money + item.integral_reduce).toString())
            )
            .setText(R.id.tv_actual_payment, String.format("¥%s", item.pay_money))
            .setText(R.id.tv_pay_money_txt, "退款：")
        // Eight buttons are hidden here, including the refund actions. Cancel, delete and contact
        // buttons are not touched by this method.
        gone(
            holder.itemView.findViewById<TextView>(R.id.tv_change_price),
            holder.itemView.findViewById<TextView>(R.id.tv_delivery),
            holder.itemView.findViewById<TextView>(R.id.tv_look_logistics),
            holder.itemView.findViewById<TextView>(R.id.tv_look_evaluation),
            holder.itemView.findViewById<TextView>(R.id.tv_agree),
            holder.itemView.findViewById<TextView>(R.id.tv_refuse),
            holder.itemView.findViewById<TextView>(R.id.tv_refuse_reason),
            holder.itemView.findViewById<TextView>(R.id.tv_confirm)
        )

        // REFUND_DSHE shows agree and refuse, REFUND_SHJJ shows the refusal reason, REFUND_DSH
        // shows confirm and logistics, and REFUND_SHTG shows none.
        when (item.refund_status) {
            AppConfig.REFUND_DSHE -> {
                //同意，拒绝
                visible(
                    holder.itemView.findViewById<TextView>(R.id.tv_agree),
                    holder.itemView.findViewById<TextView>(R.id.tv_refuse)
                )
            }

            AppConfig.REFUND_SHTG -> {
            }

            AppConfig.REFUND_SHJJ -> {
                //拒绝原因
                visible(
                    holder.itemView.findViewById<TextView>(R.id.tv_refuse_reason)
                )
            }

            AppConfig.REFUND_DSH -> {
                //确定收货
                visible(
                    holder.itemView.findViewById<TextView>(R.id.tv_confirm),
                    holder.itemView.findViewById<TextView>(R.id.tv_look_logistics)
                )
            }

        }
    }


    /**
     * Null entries are skipped, so a findViewById that finds nothing in the layout causes no
     * crash.
     */
    fun gone(vararg views: View?) {
        if (views.isNotEmpty()) views.forEach {
            it?.visibility = View.GONE
        }
    }

    /**
     * Like gone, this skips null views, and passing no arguments changes nothing.
     */
    fun visible(vararg views: View?) {
        if (views.isNotEmpty()) views.forEach {
            it?.visibility = View.VISIBLE
        }
    }
}
