/*
 * Shows one alliance shop for renewal and drives the renewal from fee check to submit. initData
 * fetches the shop detail for the intent's id and fills the header and both rate fields; the
 * commit button runs getRenewMoney, which checks the id and both rates and then asks the server
 * for a renewal fee. A paid result goes through a confirm dialog, a pay-type sheet and WeChat or
 * Alipay, and only a reported payment success calls renew; any other fee result calls renew
 * directly.
 */
package com.sydenex.shop.main.ui.union

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.accessId
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.bean.AdBean
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.ui.login.WebActivity
import com.sydenex.shop.pay.alipay.AliPay
import com.sydenex.shop.pay.wxpay.WxPay
import com.sydenex.shop.utils.BaseUtils

class RenewUnionActivity : BaseActivity() {
    companion object {
        /**
         * Callers must pass the shop id; it is stored under the "id" extra that the lazy id field
         * reads back.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, RenewUnionActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Falls back to -1 when no id extra was given; getRenewMoney checks the id through accessId
     * before any fee request.
     */
    private val id by lazy { intent.getIntExtra("id", -1) }
    private val api by lazy { RetrofitClient.instance.create(CommonApi::class.java) }

    override fun getLayoutId() = R.layout.activity_renew_union

    override fun initData() {
        // Views are filled only in onSuccess; the rates written there are starting values the user
        // may edit before committing.
        launchNet(
            this, api.unionshopDetailAsync(id = id),
            object : NetCallBack<ShopBean>() {

                @SuppressLint("SetTextI18n")
                override fun onSuccess(result: ShopBean) {
                    showSuccess()
                    val mAvatar = findViewById<ImageView>(R.id.img_avatar)
                    mAvatar.loadAvatar(result.shop_avatar)
                    val mTvName = findViewById<TextView>(R.id.tv_shop_name)
                    mTvName.text = result.shop_name
                    val mTvType = findViewById<TextView>(R.id.tv_shop_type)
                    mTvType.text = String.format("门店类型：%s", result.category_name)
                    val mTvShopId = findViewById<TextView>(R.id.tv_shop_id)
                    mTvShopId.text = String.format("（ID:%d）", result.other_shop_id)
                    val mEtMyRate = findViewById<EditText>(R.id.et_my_rate)
                    mEtMyRate.setText(result.my_rate)
                    val mEtOtherRate = findViewById<EditText>(R.id.et_other_rate)
                    mEtOtherRate.setText(result.other_rate)
                }
            },
            scope
        )
    }

    override fun initView() {
        setToolbar("续签联盟商户")
        registerLoadingLoadsir()
        val mTvExplain = findViewById<TextView>(R.id.tv_explain)
        mTvExplain.text = AppConfig.CONFIG!!.xuqian_explain
    }

    override fun setListener() {
        val mTvAgreement = findViewById<TextView>(R.id.tv_agreement)
        mTvAgreement.setOnClickListener {//联盟协议
            if (AppConfig.CONFIG == null) return@setOnClickListener
            WebActivity.start(activity, "联盟协议", AppConfig.CONFIG!!.union_agreement)
        }
        val mBtCommit = findViewById<Button>(R.id.bt_commit)
        mBtCommit.setOnClickListener {
            getRenewMoney()//续签费
        }
    }

    /**
     * Checks run in order and the first failure returns: first the id through accessId, whose null
     * result skips the whole block, then each rate field, which stops on a null from
     * checkNotEmpty.
     */
    private fun getRenewMoney() {
        id.accessId("请先选择店铺")?.apply {
            val mEtMyRate = findViewById<EditText>(R.id.et_my_rate)
            if (mEtMyRate.text!!.toString().checkNotEmpty("请输入我方抽成比例") == null) return
            val mEtOtherRate = findViewById<EditText>(R.id.et_other_rate)
            if (mEtOtherRate.text!!.toString().checkNotEmpty("请输入对方抽成比例") == null) return

            // The fee request sends only the id; the rates are read again later in renew, so edits
            // made while paying are what gets submitted.
            launchNet(
                this@RenewUnionActivity, api.addRenewalMoneyAsync(id = id),
                object : NetCallBack<AdBean>() {
                    override fun onSuccess(result: AdBean) {
                        // type 0 means a fee is due and leads to the pay dialog; every other value
                        // renews without payment.
                        if (result.type == 0) {//付费
                            showPayDialog(result)
                        } else {//免费
                            renew()
                        }
                    }
                },
                scope
            )
        }
    }

    /**
     * Cancelling only dismisses, so the flow ends with nothing submitted; only the confirm action
     * moves on to choosing a pay type.
     */
    private fun showPayDialog(result: AdBean) {
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle("温馨提示")
            .setMessage(String.format("续签需要支付 %s 元，是否继续?", result.pay_money))
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                showPayTypeSheet(result)
            }
            .create().show()
    }

    /**
     * Final submit of the renewal, reached either straight from a free fee result or from a
     * payment success callback; it reads both rate fields at call time and shows a "submitting"
     * dialog while the request runs.
     */
    private fun renew() {
        launchNet(
            this,
            api.renewUnionAsync(
                id = id,
                my_rate = findViewById<EditText>(R.id.et_my_rate).text!!.toString(),
                other_rate = findViewById<EditText>(R.id.et_other_rate).text!!.toString()
            ),
            object : NetCallBack<String>(dialog = dialog("提交中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("提交成功，等待对方同意")
                    // Closes the union list and detail screens as well as this one.
                    ActivityUtils.finishActivity(UnionActivity::class.java)
                    ActivityUtils.finishActivity(UnionDetailActivity::class.java)
                    finish()
                }
            },
            scope
        )
    }

    /**
     * 支付方式弹框
     */
    private fun showPayTypeSheet(result: AdBean) {
        // Empty title; the sheet lists two pay types, and the click handler dispatches on the
        // clicked text, passing the order number and amount from the fee result.
        BaseUtils.showBottomSheet(
                activity, "",
                arrayListOf("微信", "支付宝"),
                QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener { sheet, view, position, text ->
                    sheet.dismiss()
                    // The labels compared here must match the list entries above exactly, or a
                    // click does nothing.
                    if (text == "微信") {
                        wxPay(result.pay_sn,result.pay_money)
                    } else if (text == "支付宝") {
                        aliPay(result.pay_sn,result.pay_money)
                    }
                }
            )
            .show()
    }

    /**
     * 支付宝
     */
    private fun aliPay(order_sn: String, price: String) {
        // Alipay is called with the amount, a fixed subject and the order number; a failure only
        // shows a toast and nothing is submitted.
        AliPay(this).payV2(
            price,
            "续签联盟店铺",
            order_sn,
            object : AliPay.AlipayCallBack {
                override fun onFailure(msg: String?) {
                    ToastUtils.showShort("支付失败")
                }

                override fun onSuccess() {
                    ToastUtils.showShort("支付成功")
                    renew()//支付成功提交续签费
                }
            })
    }

    /**
     * 微信
     */
    private fun wxPay(order_sn: String, price: String) {
        // Only code 0 counts as paid and triggers renew; any other code shows a failure toast.
        WxPay.getWxPay().pay(this, order_sn, "续签联盟店铺", price,
            object : WxPay.WxCallBack {
                override fun payResponse(code: Int) {
                    if (code == 0) {
                        ToastUtils.showShort("支付成功")
                        renew()//支付成功提交续签费
                    } else {
                        ToastUtils.showShort("支付失败")
                    }
                }
            })
    }
}
