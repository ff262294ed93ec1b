/*
 * Shows one alliance shop record fetched by id and lets the user agree, refuse with a reason, or
 * renew with payment. initData loads the record and stores its status, which the agree button
 * reads later: status 3 routes to renew, and any other value to setUnionStatus with 1. Renewal is
 * a chain in which each step calls the next from its success callback: renew, then a dialog
 * quoting pay_money, then a WeChat or Alipay sheet. Refusal goes through a text dialog that posts
 * audit status 2 with the typed reason. The buttons are hidden when the launch type is 2 or the
 * record's audit_status is 2.
 */
package com.sydenex.shop.main.ui.union

import android.content.Context
import android.content.Intent
import android.text.InputType

import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.bean.AdBean
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.pay.alipay.AliPay
import com.sydenex.shop.pay.wxpay.WxPay
import com.sydenex.shop.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_union_apply_detail.*

class UnionApplyDetailActivity : BaseActivity() {


    companion object {
        /**
         * Callers pass the list type and record id as extras, and this screen reads them back
         * lazily under the same keys, with 0 for either one that is absent.
         */
        fun start(context: Context, type: Int, id: Int) {
            context.startActivity(
                Intent(
                    context,
                    UnionApplyDetailActivity::class.java
                ).putExtra("type", type).putExtra("id", id)
            )
        }
    }

    private val type by lazy { intent.getIntExtra("type", 0) }

    private val id by lazy { intent.getIntExtra("id", 0) }

    private val api by lazy { RetrofitClient.instance.create(CommonApi::class.java) }


    // Holds the record status from the last successful detail fetch. It stays 1 until then, so an
    // agree tap before loading finishes takes the setUnionStatus branch.
    private var status = 1

    /**
     * 支付宝支付
     */
    private fun aliPay(order_sn: String, price: String) {
        // Only success closes the screen. The failure message passed in is not shown, and the user
        // stays here and can start again from the agree button.
        val aliPay = AliPay(this)
        aliPay.payV2(price, "续签联盟店铺", order_sn, object : AliPay.AlipayCallBack {
            override fun onFailure(msg: String?) {
                ToastUtils.showShort("支付失败")
            }

            override fun onSuccess() {
                ToastUtils.showShort("支付成功")
                finish()
            }
        })
    }

    /**
     * 弹框
     */
    private fun showPayDialog(result: AdBean) {
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle("温馨提示")
            .setMessage(String.format("续签需要支付 %s 元，是否继续?", result.pay_money))
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(
                0,
                "确定",
                QMUIDialogAction.ACTION_PROP_NEGATIVE
            ) { dialog, _ ->
                dialog.dismiss()
                // The pay-type sheet opens only after confirmation and carries the same AdBean, so
                // pay_sn and pay_money reach the chosen payment call unchanged.
                showPayTypeSheet(result)
            }.create().show()
    }

    /**
     * 申请续签
     */
    private fun renew(status: Int, msg: String = "") {
        // The parameter status, not the field, is sent as audit_status. The AdBean reply supplies
        // the order number and amount that the payment steps use.
        launchNet(api.renewUnionAsync(id = id, audit_status = status, reason = msg), object : NetCallBack<AdBean>(
            dialog = dialog("提交中")
        ) {
            override fun onSuccess(result: AdBean) {
                showPayDialog(result)
            }
        }, scope)
    }

    /**
     * 同意或拒绝
     */
    private fun setUnionStatus(status: Int, msg: String = "") {
        // Serves both agree (1 with an empty reason) and refuse (2 with the typed reason). Both
        // finish the screen on success.
        launchNet(api.setUnionStatusAsync(id = id, audit_status = status, reason = msg), object : NetCallBack<String>(
            dialog = dialog("加载中")
        ) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("操作成功")
                finish()
            }
        }, scope)
    }


    private fun showEditDialog() {
        val builder = QMUIDialog.EditTextDialogBuilder(activity)
        builder.setTitle("")
            .setPlaceholder("请输入拒绝原因")
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }.addAction("确定") { dialog, _ ->
                val text = builder.editText
                val editable = text.text
                // An empty field keeps the dialog open and shows a toast, so a refusal is never
                // submitted without a reason.
                if (editable != null && editable.isNotEmpty()) {
                    setUnionStatus(2, editable.toString())
                    dialog.dismiss()
                } else {
                    ToastUtils.showShort("请输入回复内容")
                }
            }
        builder.create().show()
    }


    /**
     * 支付方式
     */
    private fun showPayTypeSheet(result: AdBean) {
        val builder = BaseUtils.showBottomSheet(
            activity,
            "",
            arrayListOf("微信", "支付宝"),
            QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener { dialog, _, _, tag ->
                dialog.dismiss()
                // The tag is matched against the same labels passed to the sheet, and any other
                // tag does nothing.
                when (tag) {
                    "微信" -> {
                        wxPay(result.pay_sn, result.pay_money)
                    }
                    "支付宝" -> {
                        aliPay(result.pay_sn, result.pay_money)
                    }
                }
            })
        builder.show()
    }

    private fun wxPay(order_sn: String, price: String) {
        WxPay.getWxPay().pay(this, order_sn, "续签联盟店铺", price, object : WxPay.WxCallBack {
            override fun payResponse(code: Int) {
                // Only code 0 counts as paid. Every other code shows failure and leaves the screen
                // open.
                if (code == 0) {
                    ToastUtils.showShort("支付成功")
                    finish()
                } else {
                    ToastUtils.showShort("支付失败")
                }
            }
        })
    }


    override fun initData() {
        launchNet(api.unionshopDetailAsync(id = id), object : NetCallBack<ShopBean>() {
            override fun onSuccess(result: ShopBean) {
                showSuccess()
                setToolbar(result.status_txt)
                status = result.status
                // Audit status 2, the value that refusal sends, hides the action buttons and shows
                // the stored reason instead.
                if (result.audit_status == 2) {
                    gone(bt_agree, bt_refuse)
                    visible(ll_reason)
                    tv_reason.text = result.reason
                }
                img_avatar.loadAvatar(result.shop_avatar)
                tv_shop_name.text = result.shop_name
                tv_shop_type.text = String.format("门店类型：%s", result.category_name)
                tv_shop_id.text = String.format("（ID:%d）", result.other_shop_id)
                tv_my_rate.text = result.my_rate
                tv_other_rate.text = result.other_rate
            }
        }, scope)
    }

    override fun initView() {
        registerLoadingLoadsir()
        // Launch type 2 hides both actions whatever the fetched record holds. Disabling agree also
        // blocks its click path.
        if (type == 2) {
            bt_agree.isEnabled = false
            gone(bt_agree, bt_refuse)

        }
    }

    override fun setListener() {

        bt_agree.setOnClickListener {
            //续签
            if (status == 3) {
                // Status 3 turns agree into a paid renewal. renew sends 1 as the audit status.
                renew(1)
            } else {
                setUnionStatus(1)
            }
        }

        bt_refuse.setOnClickListener {
            showEditDialog()
        }
    }

    override fun getLayoutId() = R.layout.activity_union_apply_detail

}
