/*
 * Lists the shop's bank cards and lets the user add or delete them. initData loads the whole list
 * into BankAdapter. Adding goes through a dialog whose three fields are checked in add; a
 * successful add reloads the full list, while a successful delete removes just that row. A row tap
 * returns the card only when the screen was started for a result.
 */
package com.sydenex.shop.main.ui.mine.bank

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.mine.BankAdapter
import com.sydenex.shop.main.bean.BankBean
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.activity_swipe.*

/**
 * 银行卡：the shop's cards; swiping a row deletes it, 添加 adds one. Started for a result (提现),
 * a tap on a row hands that card back as "bank".
 */
class BankManageActivity : BaseActivity() {
    // Created on first use, then reused for every request on this screen.
    private val api by lazy { RetrofitClient.instance.create(CommonApi::class.java) }

    private val adapter = BankAdapter()

    override fun getLayoutId(): Int = R.layout.activity_swipe

    override fun initView() {
        setToolbar("银行卡")
        recyclerview.layoutManager = LinearLayoutManager(activity)
        // Each row gets one 80 dp right-side swipe item showing the delete image; its click
        // arrives in the menu listener below.
        recyclerview.setSwipeMenuCreator { _, rightMenu, _ ->
            rightMenu.addMenuItem(SwipeMenuItem(activity).setWidth(ConvertUtils.dp2px(80f))
                .setBackground(ContextCompat.getDrawable(activity, R.mipmap.ic_swipe_delete)))
        }
        recyclerview.setOnItemMenuClickListener { bridge, position ->
            bridge.closeMenu()
            // Deletes on the server first; the row leaves the list only in delete's success
            // callback.
            delete(position)
        }
        recyclerview.setOnItemClickListener { _, position ->
            if (callingActivity != null) {
                setResult(Activity.RESULT_OK, Intent().putExtra("bank", adapter.data[position]))
                finish()
            }
        }
        recyclerview.adapter = adapter
    }

    override fun initData() {
        // Replaces the whole list with setList, so the same call also serves as the reload after
        // an add.
        launchNet(this, api.getBankListAsync(), object : NetCallBack<List<BankBean>>() {
            override fun onSuccess(result: List<BankBean>) {
                adapter.setList(result)
            }
        }, scope)
    }

    override fun setListener() {
        bt_add.setOnClickListener { showAddDialog() }
    }

    private fun showAddDialog() {
        QMUIDialog.CustomDialogBuilder(activity).setLayout(R.layout.dialog_add_bank).setTitle("添加银行卡")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("确定") { dialog, _ ->
                dialog.dismiss()
                // Reads the three EditTexts in the fixed order bank name, card number, holder
                // name; add relies on that index order.
                add(listOf(R.id.et_bank_name, R.id.et_card_no, R.id.et_name).map { dialog.findViewById<EditText>(it)!!.text.toString() })
            }
            .create().show()
    }

    private fun add(fields: List<String>) {
        // A null from checkNotEmpty stops the add, so nothing is sent until all three fields are
        // filled.
        fields[0].checkNotEmpty("请输入开户银行") ?: return
        fields[1].checkNotEmpty("请输入银行卡号") ?: return
        fields[2].checkNotEmpty("请输入持卡人姓名") ?: return
        launchNet(this, api.addBankAsync(bank_name = fields[0], card_no = fields[1], name = fields[2]),
            object : NetCallBack<String>(dialog = dialog("添加中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("添加成功")
                    // The result is only a String, so the new card and its id reach the list
                    // through a full reload.
                    initData()
                }
            }, scope)
    }

    private fun delete(position: Int) {
        // The id is read from the row at the tapped position when the request is built; the 删除中
        // dialog shows while it runs.
        launchNet(this, api.delBankAsync(id = adapter.data[position].id), object : NetCallBack<String>(dialog = dialog("删除中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("删除成功")
                // Only that one row is dropped locally; no reload follows.
                adapter.removeAt(position)
            }
        }, scope)
    }
}
