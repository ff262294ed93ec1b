/*
 * Lets the user write a note for one order and submit it. start passes the order id as the "id"
 * extra. Tapping bt_add calls add, which checks the note text. Only when the check passes does add
 * send the note with that id through addOrderRemarksAsync, then show a success toast and close the
 * screen.
 */
package com.sydenex.shop.main.ui.shop.order

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_add_order_note.*

/**
 * 添加订单备注
 */
class AddOrderNoteActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_add_order_note
    // Defaults to 0 when the extra is missing. It is read lazily, at the first submit that passes
    // the check.
    private val id: Int by lazy { intent.getIntExtra("id", 0) }

    private fun add() {
        // The request is sent only when `checkNotEmpty` returns non-null. The message is the prompt
        // passed for invalid input.
        if (et_note.text.toString().checkNotEmpty("请输入订单备注") != null) {
            val api = RetrofitClient.instance.create(OrderApi::class.java)
            // This callback overrides only onSuccess, so the screen is closed only after the note
            // is stored. After a failure it stays open and the typed note is kept.
            launchNet(this, api.addOrderRemarksAsync(order_id = id, remarks = et_note.text.toString()), object : NetCallBack<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("添加成功")
                    finish()
                }
            }, scope)
        }
    }

    companion object {
        fun start(context: Context, id: Int) {
            val intent = Intent(context, AddOrderNoteActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        setToolbar("添加订单备注")
        bt_add.setOnClickListener {
            add()
        }
    }

}
