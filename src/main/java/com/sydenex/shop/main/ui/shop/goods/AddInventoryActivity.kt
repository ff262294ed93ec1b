/*
 * Lets the user add stock to each spec of one goods item, which arrives as a serialized
 * GoodsDetailBean in the "data" extra. initView fills the spec list and header from that bean. On
 * the add button, one quantity per row is read from the row's EditText, packed into a JSON array
 * and sent with the goods id. A successful response shows a toast and closes the screen.
 */
package com.sydenex.shop.main.ui.shop.goods

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.R
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.adapter.shop.GoodsInventoryAdapter
import com.sydenex.shop.main.bean.GoodsDetailBean

import kotlinx.android.synthetic.main.activity_add_inventory.*

import org.json.JSONArray
import org.json.JSONObject

class AddInventoryActivity : BaseActivity() {
    /**
     * Read on first access, so the activity must be started with a GoodsDetailBean under "data"
     * (as start does), or the cast fails.
     */
    private val goods by lazy {
        intent.getSerializableExtra("data") as GoodsDetailBean
    }
    private val adapter = GoodsInventoryAdapter()

    override fun initView() {
        setToolbar("添加库存")
        specRecycler.layoutManager = LinearLayoutManager(activity)
        specRecycler.adapter = adapter
        specRecycler.addItemDecoration(GridSpacingItemDecoration(1, 10, false))
        setGoods()
    }

    private fun setGoods() {
        // Clearing first keeps rows from doubling if setGoods runs again.
        adapter.data.clear()
        goods.spec_info.forEach {
            adapter.addData(it)
        }
        goods.let {
            img_goods.load16Round(it.product_cover)
            tv_goods_title.text = it.goods_name
            // Shows the stock held before this addition.
            tv_inventory.text = String.format("库存：%s", it.stock)
        }
    }

    override fun setListener() {
        bt_add.setOnClickListener {
            add()
        }
    }

    private fun add() {
        // A loading dialog is attached to the callback while the request runs, and the spec list
        // is built from the rows at click time.
        launchNet(this,
            RetrofitClient.instance.create(GoodsApi::class.java)
                .addGoodsStockAsync(goods_id = goods.goods_id, spec_list = jsonArray.toString()),
            object : NetCallBack<String>(dialog = dialog("添加中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("添加成功")
                    finish()
                }
            }, scope)
    }

    // One entry per spec row, taking the stock typed into that row (empty counts as 0)
    private val jsonArray: JSONArray
        get() {
            // index walks the same order as adapter.data, so each spec is paired with its own
            // row's EditText.
            var index = 0
            val array = JSONArray()
            adapter.data.forEach {
                val countET = adapter.getViewByPosition(index++, R.id.et_count) as EditText
                val countStr = countET.text.toString()
                val obj = JSONObject()
                obj.put("spec_id", it.id)
                // Stock is sent as a string, e.g. specs 5 and 7 with "3" and blank give
                // [{"spec_id":5,"stock":"3"},{"spec_id":7,"stock":"0"}].
                obj.put("stock", if (TextUtils.isEmpty(countStr)) "0" else countStr)
                array.put(obj)
            }
            return array
        }

    override fun getLayoutId(): Int = R.layout.activity_add_inventory

    companion object {
        /**
         * Puts the bean under the "data" key that goods reads.
         */
        fun start(context: Context, data: GoodsDetailBean) {
            val intent = Intent(context, AddInventoryActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }
}
