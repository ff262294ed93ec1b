/*
 * Lets the user request a withdrawal to a chosen bank card. The amount passed to start() is only
 * displayed. The user picks a card in BankManageActivity, and the returned result fills bank_id
 * and the card label. The withdraw button checks the typed amount and the card, posts both through
 * ShopApi, then closes the screen on success. initView needs AppConfig.CONFIG to be loaded first.
 */
package com.sydenex.shop.main.ui.mine.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.accessId
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.BankBean
import com.sydenex.shop.main.ui.mine.bank.BankManageActivity

import kotlinx.android.synthetic.main.activity_withdrawal.*

import org.jetbrains.anko.startActivity

class WithdrawalActivity : BaseActivity() {
    private val money by lazy { intent.getStringExtra("money") }
    /**
     * Stays -1 until onActivityResult gets a card, so withdrawal() checks it with accessId before
     * sending.
     */
    private var bank_id = -1

    companion object {
        fun start(context: Context, money: String) {
            val intent = Intent(context, WithdrawalActivity::class.java)
            // The amount travels as a string extra under "money", the key the lazy money property
            // reads back.
            intent.putExtra("money", money)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal
    }

    override fun setListener() {
        tv_history.setOnClickListener {
            startActivity<WithdrawalHistoryActivity>()
        }

        tv_choose_bank.setOnClickListener {
            val intent = Intent(activity, BankManageActivity::class.java)
            // onActivityResult ignores this request code and reacts to any OK result that carries
            // data.
            startActivityForResult(intent, 1)
        }
        bt_withdrawal.setOnClickListener {
            withdrawal()
        }
    }

    private fun withdrawal() {
        // If either check yields null, the method returns early and sends no request.
        et_money.text.toString().checkNotEmpty("请输入提现金额") ?: return
        bank_id.accessId("请选择银行卡") ?: return

        // The request sends the amount typed in et_money, not the money extra shown in
        // tv_withdrawal_money.
        launchNet(RetrofitClient.instance.create(ShopApi::class.java)
            .withdrawAsync(bank_id = bank_id, money = et_money.text.toString()), object : NetCallBack<String>(
            dialog = dialog("提现中")
        ) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("提现申请完成，请等待到账")
                finish()
            }

        },
            scope
        )
    }

    override fun initView() {
        setToolbar("提现")
        tv_withdrawal_money.text = money
        // The !! throws if AppConfig.CONFIG has not been set before this screen opens.
        tv_withdrawal_explain.text = AppConfig.CONFIG!!.shop_cash_explain
        tv_cash_fee.text = "提现费率：${AppConfig.CONFIG!!.cash_fee}%"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Expects a BankBean under the "bank" key, which fills both bank_id and the "name
            // card_no" label.
            val bean = data.getSerializableExtra("bank") as BankBean
            bank_id = bean.id
            tv_choose_bank.text = String.format("%s %s", bean.bank_name, bean.card_no)
        }
    }
}
