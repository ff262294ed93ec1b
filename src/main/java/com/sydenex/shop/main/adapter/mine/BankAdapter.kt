/*
 * Shows each bound bank card as its bank name and card number in item_bank, with no click
 * handling.
 */
package com.sydenex.shop.main.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.BankBean

class BankAdapter : BaseQuickAdapter<BankBean, BaseViewHolder>(R.layout.item_bank) {
    override fun convert(holder: BaseViewHolder, item: BankBean) {
        holder.setText(R.id.tv_bank_name, item.bank_name).setText(R.id.tv_card_no, item.card_no)
    }
}
