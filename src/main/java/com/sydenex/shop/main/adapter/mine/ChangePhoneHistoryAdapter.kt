/*
 * Shows one phone-number change request per row: the old and new numbers, the update time and a
 * status label. The status code sets the label's color and, for refused requests, shows the reason
 * row.
 */
package com.sydenex.shop.main.adapter.mine

import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.ChangePhoneRecordsBean
import kotlinx.android.synthetic.main.item_change_phone_history.view.*
import org.jetbrains.anko.textColor

class ChangePhoneHistoryAdapter : BaseQuickAdapter<ChangePhoneRecordsBean, BaseViewHolder>(R.layout.item_change_phone_history) {
    override fun convert(holder: BaseViewHolder, item: ChangePhoneRecordsBean) {
        holder.setText(R.id.tv_old_phone, item.old_moblie)
            .setText(R.id.tv_new_phone, item.new_mobile)
            .setText(R.id.tv_date, item.update_time)
            .setText(R.id.tv_state, item.status_txt)

        // Rows are recycled, so each branch sets both the label color and the refuse row's
        // visibility. Otherwise a row could keep values from an earlier item.
        when (item.status) {
            // Status 0 gets a grey label.
            0 -> {
                holder.itemView.tv_state.textColor = ColorUtils.string2Int("#ff9a9ca0")
                holder.itemView.ll_refuse.visibility = View.GONE
            }
            // Status 1 gets a green label.
            1 -> {
                holder.itemView.tv_state.textColor = ColorUtils.string2Int("#37C758")
                holder.itemView.ll_refuse.visibility = View.GONE
            }
            2 -> {
                // Status 2 gets a red label. Only this case makes the refuse row visible and fills
                // in the reason.
                holder.itemView.tv_state.textColor = ColorUtils.string2Int("#FF644B")
                holder.itemView.ll_refuse.visibility = View.VISIBLE
                holder.itemView.tv_reason.text = item.reason
            }
        }
    }
}
