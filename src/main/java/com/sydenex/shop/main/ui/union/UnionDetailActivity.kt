/*
 * Shows the detail of one alliance partnership, looked up by the id passed through start, and lets
 * the user send a recommend request, end the cooperation or open renewal. initData loads the
 * detail and fills every view. setRecommend and stopCooperate each post a request and call
 * initData again on success, so the screen redraws from fresh server state. shop_id is written
 * only by the detail response and read by the partner-user row click.
 */
package com.sydenex.shop.main.ui.union

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.ui.user.UnionUserListActivity

import kotlinx.android.synthetic.main.activity_union_detail.*

/**
 *
 * @description 联盟详情
 */
class UnionDetailActivity : BaseActivity() {

    companion object {
        /**
         * The "id" key here must match the one the lazy id property reads back.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, UnionDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    // Falls back to 0 when the extra is missing; lazy defers reading intent until first use.
    private val id: Int by lazy { intent.getIntExtra("id", 0) }
    private val api by lazy { RetrofitClient.instance.create(CommonApi::class.java)}

    // Stays -1 until a detail response arrives, so a tap on the partner-user row before that
    // passes -1 on.
    private var shop_id: Int = -1

    // The request carries only the partnership id, so the same call backs both button labels
    // chosen in initData; a loading dialog covers the request and the screen reloads on success.
    private fun setRecommend() {
        launchNet(api.setRecommendAsync(id = id), object : NetCallBack<String>(dialog = dialog("加载中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("操作成功")
                initData()
            }
        },scope)
    }

    private fun setView(){

        ll_my_uer.isEnabled = false
        ll_my_money.isEnabled = false
        ll_my_commission.isEnabled = false
        ll_other_user.isEnabled = false
        ll_other_money.isEnabled = false
        ll_other_commission.isEnabled = false


        tv_my_user_num.setTextColor(ColorUtils.string2Int("#ff64676c"))
        tv_my_money.setTextColor(ColorUtils.string2Int("#ff64676c"))
        tv_my_commission.setTextColor(ColorUtils.string2Int("#ff64676c"))
        tv_other_user_num.setTextColor(ColorUtils.string2Int("#ff64676c"))
        tv_other_money.setTextColor(ColorUtils.string2Int("#ff64676c"))
        tv_other_commission.setTextColor(ColorUtils.string2Int("#ff64676c"))
    }

    private fun stopCooperate() {
        // Asks for confirmation first; nothing is sent if the user takes the first action.
        QMUIDialog.MessageDialogBuilder(activity).apply {
            setTitle("温馨提示")
            setMessage("是否确认终止合作？")
            addAction("取消") { dialog, index ->
                dialog.dismiss()
            }
            // ACTION_PROP_NEGATIVE styles the confirm button as the destructive choice; the
            // request starts only after the dialog is dismissed.
            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                dialog.dismiss()
                // The qualified receiver is needed because inside apply the implicit this is the
                // dialog builder.
                this@UnionDetailActivity.launchNet(api.stopCooperateAsync(id = id), object : NetCallBack<String>(dialog = this@UnionDetailActivity.dialog("加载中")) {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("终止成功")
                        initData()
                    }
                },scope)
            }
        }.create().show()
    }

    override fun initData() {
        // No loading dialog is passed here; showSuccess replaces the loading layer registered in
        // initView with the content.
        launchNet(api.unionshopDetailAsync(id = id), object : NetCallBack<ShopBean>() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(result: ShopBean) {
                showSuccess()

                img_avatar.loadAvatar(result.shop_avatar)
                tv_shop_name.text = result.shop_name
                tv_shop_type.text = String.format("门店类型：%s", result.category_name)
                // With %d an other_shop_id of 42 renders as "（ID:42）".
                tv_shop_id.text = String.format("（ID:%d）", result.other_shop_id)

                shop_id = result.other_shop_id


                tv_my_rate.text = "${result.my_rate}%"
                tv_other_rate.text = "${result.other_rate}%"
                // Province, city, area and street are joined with no separator.
                tv_address.text = String.format(
                        "%s%s%s%s",result.province_text,result.city_text,result.area_text,result.address
                    )
                tv_my_user_num.text = result.my_user_count
                tv_my_money.text = result.my_leiji_consume
                tv_my_commission.text = result.my_cut_money

                tv_other_user_num.text = result.other_user_count
                tv_other_money.text = result.other_leiji_consume
                tv_other_commission.text = result.other_cut_money

                // Status 1 shows the recommend and stop buttons; 2, 3 and 5 hide them and show the
                // renew button; any other status leaves visibility as the layout set it.
                when {
                    result.status == 1 -> {
                        visible(tv_qt, tv_zzhz)
                        // is_recommend 0 gives the label that offers to recommend; any other value
                        // gives the label that offers to cancel it.
                        if (result.is_recommend == 0) {
                            tv_qt.text = "强推"
                        } else {
                            tv_qt.text = "取消强推"
                        }
                    }
                    result.status == 2 || result.status == 3 || result.status == 5 -> {
                        gone(tv_qt, tv_zzhz)
                        // Only when is_zhu is 1 does tv_xq keep its layout text and stay enabled;
                        // otherwise it is disabled, so its click never opens the renewal screen.
                        if (result.is_zhu == 1){
                            visible(tv_xq)
                        }else{
                            visible(tv_xq)
                            tv_xq.text = "联系发起人进行续签"
                            tv_xq.isEnabled = false
                        }
                    }
                }
            }
        },scope)
    }

    override fun initView() {
        setToolbar("联盟详情")
        registerLoadingLoadsir()
        // CONFIG is force-unwrapped, so it must be loaded before this screen opens or this line
        // throws.
        tv_explain.text = AppConfig.CONFIG!!.union_explain
    }

    override fun setListener() {
        ll_my_uer.setOnClickListener {

        }
        ll_my_money.setOnClickListener {

        }
        ll_other_commission.setOnClickListener {

        }
        // The partner's customers, by the other_shop_id the detail handed over.
        ll_other_user.setOnClickListener { UnionUserListActivity.start(activity, shop_id) }
        tv_qt.setOnClickListener {
            setRecommend()
        }
        tv_zzhz.setOnClickListener {
            stopCooperate()
        }
        // Renewal is keyed by the partnership id, not by shop_id.
        tv_xq.setOnClickListener { RenewUnionActivity.start(activity,id) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_union_detail
    }
}
