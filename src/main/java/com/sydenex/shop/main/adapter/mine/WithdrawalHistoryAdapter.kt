/*
 * Lists withdrawal records with bank, card, amount, time and status text. The numeric status sets
 * the status color and whether the reason row shows.
 */
package com.sydenex.shop.main.adapter.mine

import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.WithdrawalRecordsBean
import kotlinx.android.synthetic.main.item_withdrawal_history.view.*
import org.jetbrains.anko.textColor

/**
 * 提现记录 适配器
 */
class WithdrawalHistoryAdapter : BaseQuickAdapter<WithdrawalRecordsBean, BaseViewHolder>(R.layout.item_withdrawal_history) {

    init {
        // Taps on img_delete go to the adapter's child click listener.
        addChildClickViewIds(R.id.img_delete)
    }

    /**
     * Text fields are set through the holder. The color and visibility below reach the views
     * through Kotlin synthetic properties on holder.itemView.
     */
    override fun convert(holder: BaseViewHolder, item: WithdrawalRecordsBean) {
        holder.setText(R.id.tv_bank_name, item.bank_name)
            .setText(R.id.tv_bank_no, item.card_no)
            .setText(R.id.tv_money, "¥%s".format(item.money))
            .setText(R.id.tv_date, item.add_time)
            .setText(R.id.tv_state, item.status_text)

        // Only statuses 0, 2 and -1 are styled. Any other value keeps the color and reason row
        // visibility left on the recycled view.
        when (item.status) {
            // The reason row is hidden for this status.
            0 -> {
                holder.itemView.tv_state.textColor = ColorUtils.string2Int("#387BFF")
                holder.itemView.ll_refuse_reason.visibility = View.GONE
            }
            // The reason row is hidden for this status too.
            2 -> {
                holder.itemView.tv_state.textColor = ColorUtils.string2Int("#37C758")
                holder.itemView.ll_refuse_reason.visibility = View.GONE
            }
            -1 -> {
                holder.itemView.tv_state.textColor = ColorUtils.string2Int("#FF644B")
                // Only this status shows the reason row; its content isn't set here.
                holder.itemView.ll_refuse_reason.visibility = View.VISIBLE
            }
        }
    }
}
