/*
 * Shows one report plan's details and lets the user buy it. initData loads the plan by the id from
 * the intent and fills in the title, the report count, the price and the HTML body. Tapping the
 * price button creates an order through addServiceAsync, and the order's pay_sn and money then go
 * to WeChat Pay or Alipay, whichever is picked in a bottom sheet. A successful payment closes the
 * screen.
 */
package com.sydenex.shop.main.ui.mine.report

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ReportApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.AdBean
import com.sydenex.shop.main.bean.ReportBean
import com.sydenex.shop.pay.alipay.AliPay
import com.sydenex.shop.pay.wxpay.WxPay
import com.sydenex.shop.utils.BaseUtils

class ReportPlansDetailActivity : BaseActivity() {

    override fun initView() {
        setToolbar("套餐详情")
        registerLoadingLoadsir()
    }

    override fun initData() {
        launchNet(
            RetrofitClient.instance.create(ReportApi::class.java).reportPlansDetailAsync(id = id),
            object : NetCallBack<ReportBean>() {
                // The replace adds an inline width rule to each img tag, so "<img src=a.png>"
                // becomes "<img style=\"max-width:100%;height:auto\" src=a.png>".
                override fun onSuccess(result: ReportBean) {
                    findViewById<TextView>(R.id.tv_title).text = result.title
                    findViewById<TextView>(R.id.tv_num).text = String.format("报告数量：%s", result.analysis_num)
                    findViewById<Button>(R.id.tv_money).text = String.format("￥%s", result.money)
                    // scale images down to the page width
                    findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                        null, result.content.replace("<img", "<img style=\"max-width:100%;height:auto\""),
                        "text/html", "utf-8", null
                    )
                    // The loading layout registered in initView switches to the content only here,
                    // after every view has been filled.
                    showSuccess()
                }
            }, scope
        )
    }

    private fun buy() {
        launchNet(
            RetrofitClient.instance.create(ReportApi::class.java).addServiceAsync(id = id),
            object : NetCallBack<AdBean>(dialog = dialog("创建订单中")) {
                override fun onSuccess(result: AdBean) {
                    showPayTypeSheet(result)
                }
            }, scope
        )
    }

    override fun setListener() {
        findViewById<Button>(R.id.tv_money).setOnClickListener { buy() }
    }

    override fun getLayoutId(): Int = R.layout.activity_report_plans_detail

    /**
     * The id is read from the intent on first use. A launch without the extra yields 0, so this
     * screen is opened through start(context, id).
     */
    private val id by lazy { intent.getIntExtra("id", 0) }

    companion object {
        fun start(context: Context, id: Int) {
            context.startActivity(Intent(context, ReportPlansDetailActivity::class.java).apply {
                putExtra("id", id)
            })
        }
    }

    private fun showPayTypeSheet(result: AdBean){
        // The tag is the tapped label, matched against the same two strings. The sheet is
        // dismissed before either payment starts.
        BaseUtils.showBottomSheet(activity,"", arrayListOf("微信","支付宝"), { sheet, _, _, tag ->
            sheet.dismiss()
            when (tag) {
                "微信" -> wxPay(result.pay_sn, result.money)
                "支付宝" -> aliPay(result.pay_sn, result.money)
            }
        }).show()
    }
    private fun wxPay(order_sn: String, price: String) {
        WxPay.getWxPay().pay(this, order_sn, "增值服务", price, object : WxPay.WxCallBack {
            override fun payResponse(code: Int) {
                // A code of 0 counts as success and closes the screen. Any other code only shows a
                // failure toast and leaves the page open.
                if (code == 0) {
                    ToastUtils.showShort("支付成功")
                    finish()
                }else{
                    ToastUtils.showShort("支付失败")
                }

            }
        })
    }
    private fun aliPay(order_sn: String, price: String) {
        AliPay(this).payV2(price, "增值服务", order_sn, object : AliPay.AlipayCallBack {
            override fun onFailure(msg: String?) {
                ToastUtils.showShort("支付失败")
            }
            override fun onSuccess() {
                ToastUtils.showShort("支付成功")
                finish()
            }

        })
    }
}
