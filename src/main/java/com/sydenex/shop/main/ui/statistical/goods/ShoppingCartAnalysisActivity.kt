/*
 * Shows add-to-cart statistics for the current category_id and day. initView makes the
 * ll_shopping_cart_analysis section visible, mounts the lazily inflated header and wires sharing.
 * initData requests the cart analysis and, on success, fills the cart total, one pie chart and a
 * single ranking tab, then calls showSuccess.
 */
package com.sydenex.shop.main.ui.statistical.goods

import android.view.View
import android.widget.LinearLayout
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.GoodsAnalysisBean
import com.sydenex.shop.main.bean.GoodsRankListBean
import kotlinx.android.synthetic.main.layout_shoppingcart_analysis.view.*

/*
 * description ：加入购物车分析
 */
class ShoppingCartAnalysisActivity : BaseGoodsAnalysisActivity() {
    // Inflated on first access without a parent; initView attaches it with addView, and onSuccess
    // writes the total and the chart into it.
    private val headView: View by lazy {
        View.inflate(activity, R.layout.layout_shoppingcart_analysis, null)
    }

    override fun initData() {
        launchNet(this,
            RetrofitClient.instance.create(StatisticalApi::class.java)
                .shoppingCartAnalysisAsync(category_id = category_id, day = day),
            object : NetCallBack<GoodsAnalysisBean>() {
                override fun onSuccess(result: GoodsAnalysisBean) {
                    headView.tv_gwcsl.text = result.total_cart
                    // Each category becomes a name and value slice, so a category named "A" with
                    // value 5 becomes arrayOf("A", 5).
                    val pieData = ArrayList<Array<Any>>()
                    for (item in result.category_value) {
                        pieData.add(arrayOf(item.name, item.value))
                    }
                    configPieChart(headView.shoppingCartPieChart, "累计数量", pieData, "个")

                    // Clearing first stops a reload from adding a second cart ranking tab.
                    mAdapter.clear()
                    mAdapter.addData(
                        GoodsRankListFragment.getInstance(
                            GoodsRankListBean(result.goods_list)
                        ), "购物车商品榜单"
                    ).notifyDataSetChanged()
                    showSuccess()
                }
            }, scope
        )
    }

    override fun initView() {
        super.initView()
        setToolbar("购物车分析")
        visible(findViewById<LinearLayout>(R.id.ll_shopping_cart_analysis))
        findViewById<LinearLayout>(R.id.ll_contains).addView(headView)

        shareView.setOnClickListener {
            createBitmapAndSave(findViewById<LinearLayout>(R.id.ll_contains), "购物车分析")
        }
    }


}
