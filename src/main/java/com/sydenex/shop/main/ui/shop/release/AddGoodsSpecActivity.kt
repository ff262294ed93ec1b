/*
 * Edits a goods specification made of a grid of main options, an optional grid of secondary
 * options, and one price row for each combination of the two. Options are added or edited through
 * EditSpecActivity, and removed with a child-view click. Each of these changes calls initSpecPrice
 * to rebuild the price rows. Each grid also holds a "自定义" entry that commit and initSpecPrice
 * skip. commit reads price, original price and inventory from every row and returns a
 * GoodsSpecBean with RESULT_OK. When the screen opens with an existing bean, initView restores the
 * names, options and row values.
 */
package com.sydenex.shop.main.ui.shop.release

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.main.adapter.shop.AddSpecAdapter
import com.sydenex.shop.main.adapter.shop.GoodsSpecPriceAdapter
import com.sydenex.shop.main.bean.GoodsSpecBean
import com.sydenex.shop.main.bean.SpecBean
import com.sydenex.shop.main.bean.SpecOptionBean
import com.sydenex.shop.main.bean.SpecPriceBean
import com.sydenex.shop.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_goods_spec.*

class AddGoodsSpecActivity : BaseActivity() {

    companion object {
        /**
         * Uses request code 5, and the result carries the edited bean under the "spec" extra. A
         * null bean opens an empty form.
         */
        fun start(context: Activity, bean: GoodsSpecBean?) {
            val intent = Intent(context, AddGoodsSpecActivity::class.java)
            intent.putExtra("spec", bean)
            context.startActivityForResult(intent, 5)
        }
    }

    // Read once on first access. It is null when the screen was started without a bean.
    private val spec: GoodsSpecBean? by lazy { intent.getSerializableExtra("spec") as GoodsSpecBean? }

    // The two grids share the same adapter type. priceAdapter's rows are derived from both and are
    // never edited as options.
    private val spec1Adapter = AddSpecAdapter()
    private val spec2Adapter = AddSpecAdapter()
    private val priceAdapter = GoodsSpecPriceAdapter()


    private fun commit() {
        // "自定义" entries are dropped, so with options red, blue and "自定义" spec1Value holds two
        // entries.
        val spec1Value = arrayListOf<SpecOptionBean>()
        spec1Adapter.data.forEach {
            if (it.spec_value != "自定义")
                spec1Value.add(SpecOptionBean(it.spec_value, it.spec_img))
        }
        val spec2Value = arrayListOf<SpecOptionBean>()
        spec2Adapter.data.forEach {
            if (it.spec_value != "自定义")
                spec2Value.add(SpecOptionBean(it.spec_value, it.spec_img))
        }

        val spec1 = SpecBean(et_spec1_name.text.toString(), spec1Value)
        // The secondary spec is left out when it has no real options, even if its name field was
        // filled in.
        val spec2 = if (spec2Value.size > 0) SpecBean(et_spec2_name.text.toString(), spec2Value) else null
        // The "自定义" entry counts toward spec1Adapter.data, so a grid holding only that entry
        // passes this check. The price-row check then stops it, because initSpecPrice leaves no
        // rows in that case.
        if (spec1Adapter.data.size == 0) {
            ToastUtils.showShort("请添加主规格")
            return
        } else if (priceAdapter.data.size == 0) {
            ToastUtils.showShort("请添加规格")
            return
        }
        val priceList = arrayListOf<String>()
        val priceOriginList = arrayListOf<String>()
        val inventoryList = arrayListOf<String>()
        // Values are read from each row's EditText views, not from the SpecPriceBean.
        priceAdapter.data.forEachIndexed { index, _ ->
            val price = (priceAdapter.getViewByPosition(index, R.id.et_price) as EditText).text.toString()
            val originPrice = (priceAdapter.getViewByPosition(index, R.id.et_original_price) as EditText).text.toString()
            val inventory = (priceAdapter.getViewByPosition(index, R.id.et_inventory) as EditText).text.toString()
            if (!TextUtils.isEmpty(price))
                priceList.add(price)
            if (!TextUtils.isEmpty(originPrice))
                priceOriginList.add(originPrice)
            if (!TextUtils.isEmpty(inventory))
                inventoryList.add(inventory)
            LogUtils.e("位置：$index\n价格：$price" + "原价：$originPrice" + "库存：$inventory")
        }

        // Only non-empty fields are added, so a list matches the row count only when every field
        // of every row is filled. For example, with 3 rows and one blank inventory, inventoryList
        // has size 2 and the toast is shown.
        if (priceList.size == priceAdapter.data.size &&
            priceOriginList.size == priceAdapter.data.size &&
            inventoryList.size == priceAdapter.data.size) {
            // The three lists are positional: entry i belongs to price row i, in initSpecPrice
            // order.
            val bean = GoodsSpecBean(spec1, spec2, priceList, priceOriginList, inventoryList)
            LogUtils.e("规格信息：$bean")
            val intent = Intent()
            intent.putExtra("spec", bean)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            ToastUtils.showShort("请完善信息")
        }

    }

    private fun init(rv: RecyclerView, adapter: AddSpecAdapter) {
        rv.run {
            // Both option grids use 4 columns with 10 spacing.
            layoutManager = GridLayoutManager(activity, 4)
            this.adapter = adapter
            addItemDecoration(GridSpacingItemDecoration(4, 10, true))
        }
    }

    // Rebuilds the rows as the cross product of the real options. Main options red and blue with
    // secondary options S and M give "red - S", "red - M", "blue - S", "blue - M". If the
    // secondary grid has no real options, the rows are just "red" and "blue".
    private fun initSpecPrice() {

        // A size of one or less means only the "自定义" entry is left, so there is no real main
        // option and no price rows; spec2 keeps only its "自定义" entry.
        if (spec1Adapter.data.size <= 1) {
            spec2Adapter.data.removeAll { it.spec_value != "自定义" }
            spec2Adapter.notifyDataSetChanged()
            priceAdapter.data.clear()
            priceAdapter.notifyDataSetChanged()
            return
        }
        // Rows are recreated as new SpecPriceBean objects, so values held by the old rows are not
        // carried over.
        priceAdapter.data.clear()
        spec1Adapter.data.forEachIndexed { index, it ->
            LogUtils.e(index.toString())
            if (it.spec_value == "自定义") {
                return@forEachIndexed
            }
            // A size above one means the secondary grid holds at least one real option besides
            // "自定义".
            if (spec2Adapter.data.size > 1) {
                spec2Adapter.data.forEach { bean ->
                    if (bean.spec_value == "自定义")
                        return@forEach
                    priceAdapter.addData(SpecPriceBean("${it.spec_value} - ${bean.spec_value}"))
                }
            } else {
                priceAdapter.addData(SpecPriceBean(it.spec_value))
            }
        }

    }

    override fun initView() {
        setToolbar("商品规格")
        init(spec1Recycler, spec1Adapter)
        init(spec2Recycler, spec2Adapter)
        priceRecycler.layoutManager = LinearLayoutManager(activity)
        priceRecycler.addItemDecoration(GridSpacingItemDecoration(1, 16, true))
        priceRecycler.adapter = priceAdapter
        if (spec != null) {
            LogUtils.e("data：$spec")
            spec!!.run {
                et_spec1_name.setText(spec1_info.spec_name)
                spec1Adapter.addData(spec1_info.spec_option)
                if (spec2_info != null) {
                    et_spec2_name.setText(spec2_info!!.spec_name)
                    spec2Adapter.addData(spec2_info!!.spec_option)
                }
                // The "自定义" entry is appended after the restored options so it sits last. New
                // options are inserted at index 0, which keeps it there.
                spec1Adapter.addData(SpecOptionBean("自定义", ""))
                spec2Adapter.addData(SpecOptionBean("自定义", ""))

                // Rows must exist before the stored values are copied into them by index.
                initSpecPrice()

                // Each stored list must be no longer than the rebuilt row list, or the index goes
                // out of range.
                price_list.forEachIndexed { index, s ->
                    priceAdapter.data[index].price = s
                }
                costprice_list.forEachIndexed { index, s ->
                    priceAdapter.data[index].original_price = s
                }
                stock_list.forEachIndexed { index, s ->
                    priceAdapter.data[index].inventory = s
                }

                priceAdapter.notifyDataSetChanged()
            }
        } else {
            spec1Adapter.addData(SpecOptionBean("自定义", ""))
            spec2Adapter.addData(SpecOptionBean("自定义", ""))
        }
    }

    // These are the request codes passed to EditSpecActivity and matched in onActivityResult.
    private val SPEC1 = 0
    private val SPEC2 = 1
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data == null)
                return
            when (requestCode) {
                SPEC1 -> {
                    val bean = data.getSerializableExtra("spec") as SpecOptionBean
                    var isMatch = false
                    // Options are matched by spec_value. A match takes the returned image; an
                    // unmatched option is inserted at index 0, ahead of "自定义". For example,
                    // returning "red" with a new image when "red" exists updates that entry and
                    // adds nothing.
                    spec1Adapter.data.forEachIndexed { _, it ->
                        if (it.spec_value == bean.spec_value) {
                            it.spec_value = bean.spec_value
                            it.spec_img = bean.spec_img
                            isMatch = true
                        }
                    }
                    if (!isMatch) {
                        spec1Adapter.addData(0, bean)
                    } else {
                        spec1Adapter.notifyDataSetChanged()
                    }

                    // The option set may have changed, so the price rows are rebuilt.
                    initSpecPrice()
                }
                SPEC2 -> {
                    val bean = data.getSerializableExtra("spec") as SpecOptionBean
                    // As for spec1: a matching option is updated in place, a new one goes first.
                    val match = spec2Adapter.data.find { it.spec_value == bean.spec_value }
                    if (match == null) spec2Adapter.addData(0, bean) else {
                        match.spec_img = bean.spec_img
                        spec2Adapter.notifyDataSetChanged()
                    }
                    initSpecPrice()
                    LogUtils.e("spec2Adapter的长度：${spec2Adapter.data.size}")
                }
            }
        }
    }

    override fun setListener() {

        tv_tips.setOnClickListener {
            // Shows the image at the config's desc_url, or an empty string when the config is
            // null.
            BaseUtils.showBigImage(activity, arrayListOf(AppConfig.CONFIG?.desc_url ?: ""))
        }

        toolbarRight.setOnClickListener {
            commit()
        }

        // Removes the option at that position and rebuilds the rows. Removing main options down to
        // the "自定义" entry also clears the secondary options.
        spec1Adapter.setOnItemChildClickListener { _, _, position ->
            spec1Adapter.remove(spec1Adapter.data[position])
            initSpecPrice()
        }
        spec2Adapter.setOnItemChildClickListener { _, _, position ->
            spec2Adapter.remove(spec2Adapter.data[position])
            initSpecPrice()
        }

        // The clicked option, which may be the "自定义" entry, is passed to the editor. A main spec
        // name is required first.
        spec1Adapter.setOnItemClickListener { _, _, position ->
            if (et_spec1_name.text.toString().isEmpty()) {
                Toast.makeText(this, "请先输入主规格名称", Toast.LENGTH_SHORT).show()
            } else {
                //编辑或者添加规格
                EditSpecActivity.start(activity, SPEC1, spec1Adapter.data[position])
            }
        }
        spec2Adapter.setOnItemClickListener { _, _, position ->
            val spec1Size = spec1Adapter.itemCount
            // One item or fewer means the main grid holds only "自定义", so no secondary option can
            // be paired yet.
            if (spec1Size <= 1) {
                Toast.makeText(this, "请先添加主规格", Toast.LENGTH_SHORT).show()
            } else {
                if (et_spec2_name.text.toString().isEmpty()) {
                    Toast.makeText(this, "请先输入副规格名称", Toast.LENGTH_SHORT).show()
                } else {
                    EditSpecActivity.start(activity, SPEC2, spec2Adapter.data[position])
                }
            }
        }
    }

    // Supplies the layout whose views the synthetic imports reference.
    override fun getLayoutId(): Int {
        return R.layout.activity_goods_spec
    }

}
