/*
 * Fills one row per received coupon record with its name, expiry, minimum spend, receiving user
 * and uid. It then picks the amount format from type, the icon from use_scope and the state colour
 * from status. Each choice reads only the current item's fields.
 */
package com.sydenex.shop.main.adapter.shop

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sydenex.shop.R
import com.sydenex.shop.main.bean.ReceiveRecordBean

class ReceiveRecordsAdapter : BaseQuickAdapter<ReceiveRecordBean, BaseViewHolder>(R.layout.item_receive_records){
    override fun convert(holder: BaseViewHolder, item: ReceiveRecordBean) {
        holder.setText(R.id.tv_coupons_name, item.name)
                .setText(R.id.tv_date, String.format("有效期至 %s", item.end_date))
                .setText(R.id.tv_money_range, String.format("满%s元可用", item.min_money))

                .setText(R.id.tv_user_name, item.user_nickname)
                .setText(R.id.tv_id, String.format("(ID:%d)", item.uid))

        // Only type 1 treats money as a discount rate, so 8 shows as "8折". Every other type shows
        // it as a currency amount, "¥8".
        if(item.type == 1){
            holder.setText(R.id.tv_money_check, "${item.money}折")
        } else{
            holder.setText(R.id.tv_money_check, "¥${item.money}")
        }

        // use_scope 1, 2 and 3 each select their own icon; values outside that range leave the
        // image as it was.
        if(item.use_scope == 1){
            holder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.ic_dpq)
        } else if(item.use_scope == 2){
            holder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.ic_spq)
        } else if(item.use_scope == 3){
            holder.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(R.mipmap.ic_flq)
        }

        holder.itemView.findViewById<TextView>(R.id.tv_state).text = item.state_txt
        // state_txt is shown unchanged. Status 0, 1 and 2 each get their own text colour parsed
        // from a hex string, and other statuses leave the colour unchanged.
        if(item.status == 0){
            holder.itemView.findViewById<TextView>(R.id.tv_state).setTextColor(ColorUtils.string2Int("#37C758"))
        } else if(item.status == 1){
            holder.itemView.findViewById<TextView>(R.id.tv_state).setTextColor(ColorUtils.string2Int("#000000"))
        } else if(item.status == 2){
            holder.itemView.findViewById<TextView>(R.id.tv_state).setTextColor(ColorUtils.string2Int("#FF644B"))
        }
    }

}
