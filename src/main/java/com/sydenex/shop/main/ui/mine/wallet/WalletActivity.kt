/*
 * Shows the shop's balance figures and links to withdrawal and the cash log. The shop info is
 * fetched again on every onResume, so the figures refresh after returning from another screen.
 * showSuccess is called only after the views have been filled.
 */
package com.sydenex.shop.main.ui.mine.wallet

import android.widget.Button
import android.widget.TextView
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.ShopBean
import org.jetbrains.anko.startActivity

class WalletActivity:BaseActivity() {
    override fun getLayoutId() = R.layout.activity_wallet

    override fun initView() {
        setToolbar("我的余额")
        registerLoadingLoadsir()
    }

    override fun onResume() {
        super.onResume()
        launchNet(RetrofitClient.instance.create(ShopApi::class.java).getShopInfoAsync(), object :
            NetCallBack<ShopBean>() {
            override fun onSuccess(result: ShopBean) {
                findViewById<TextView>(R.id.tv_money).text = result.shop_money
                findViewById<TextView>(R.id.tv_all_money).text = result.total_profit
                findViewById<TextView>(R.id.bt_withdrawal_money).text = result.total_cash
                // The can-withdraw and service amounts get a ￥ prefix; the other three values are
                // shown as returned.
                findViewById<TextView>(R.id.tv_can_withdrawal).text = String.format("￥%s", result.can_cash)
                findViewById<TextView>(R.id.tv_service_money).text = String.format("￥%s", result.service_money)
                showSuccess()
            }
        },scope)

    }

    override fun setListener() {
        // Passes the displayed can-withdraw text to WithdrawalActivity, ￥ prefix included once
        // data has loaded.
        findViewById<Button>(R.id.bt_withdrawal).setOnClickListener { WithdrawalActivity.start(activity, findViewById<TextView>(R.id.tv_can_withdrawal).text.toString()) }
        // Opens the cash log with no extras, so its type filter starts at -1 and its header type
        // label keeps the layout text.
        findViewById<Button>(R.id.bt_cash_log).setOnClickListener { startActivity<CashLogActivity>() }
    }
}
