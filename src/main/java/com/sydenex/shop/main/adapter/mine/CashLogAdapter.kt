/*
 * Binds each cash log entry to one row showing its time, type text and amount.
 */
package com.sydenex.shop.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.CashLogBean

/**
 * 转出明细、转入明细 适配器
 */
class CashLogAdapter : BaseQuickAdapter<CashLogBean.DataX, BaseViewHolder>(R.layout.item_cash_log) {

    init {
        // Registering the detail area sends taps on it to the child-click listener set by the
        // owning screen.
        addChildClickViewIds(R.id.ll_detail)
    }

    override fun convert(holder: BaseViewHolder, item: CashLogBean.DataX) {
        // The amount is shown after a ¥ sign, so 12.5 becomes ¥12.5.
        holder.setText(R.id.tv_date, item.create_time)
            .setText(R.id.tv_desc, item.type_txt)
            .setText(R.id.tv_money, "¥%s".format(item.money))
    }
}
