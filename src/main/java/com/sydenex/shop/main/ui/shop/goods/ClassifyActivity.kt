/*
 * Shows a two-pane category picker: a vertical list of top-level categories on the left and a
 * three-column grid of the tapped category's children on the right, both filled from one category
 * request in initData. The "type" extra given to start decides the toolbar title, the is_all flag
 * of that request, and what a tap on a child does: return its id and name as the result, open the
 * material goods screen, or send an add-recommend request and close. The fetched list is kept in
 * datas so a left tap can swap the grid without another request.
 */
package com.sydenex.shop.main.ui.shop.goods

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.shop.ClassifyLeftAdapter
import com.sydenex.shop.main.adapter.shop.ClassifyRightAdapter
import com.sydenex.shop.main.bean.GoodsCategoryBean
import kotlinx.android.synthetic.main.activity_classify.*

/**
 *  商品分类
 */
class ClassifyActivity : BaseActivity() {

    companion object {
        fun start(context: Context, type: String) {
            var intent = Intent(context, ClassifyActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_classify

    private val api: GoodsApi by lazy { RetrofitClient.instance.create(GoodsApi::class.java) }

    // The type is read once, lazily, from the launching intent; a missing or unlisted value skips
    // setToolbar and makes child taps do nothing.
    private val type by lazy { intent.getStringExtra("type") }

    private val leftAdapter = ClassifyLeftAdapter()

    private val rightAdapter = ClassifyRightAdapter()

    // Holds the last successful category list and stays null until a response arrives; left items
    // only exist after that, which the !! in the left click handler relies on.
    private var datas: MutableList<GoodsCategoryBean>? = null

    override fun initData() {
        // is_all is 1 only for the "recommend" type; every other type requests with 0.
        launchNet(this, api.getAllCategoryAsync(is_all = if ("recommend" == type) 1 else 0), object : NetCallBack<List<GoodsCategoryBean>>() {
            override fun onSuccess(result: List<GoodsCategoryBean>) {
                // Both adapters are cleared before the refill, so a repeated success replaces the
                // rows instead of appending.
                datas = result.toMutableList()
                leftAdapter.data.clear()
                rightAdapter.data.clear()
                // On an empty result, result[0] throws and the empty catch leaves both panes
                // empty; otherwise the grid starts with the first category's children.
                try {
                    leftAdapter.addData(result)
                    rightAdapter.addData(result[0].child)
                } catch (e: Exception) {
                }
            }
        }, scope)
    }

    private fun addRecommend(id: Int) {
        // The callback gets a dialog made with the "adding" text; on success a toast appears and
        // the screen finishes without setting a result.
        launchNet(this, api.addRecommendAsync(category_id = id), object : NetCallBack<String>(dialog = dialog("添加中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("添加成功")
                finish()
            }
        }, scope)
    }

    override fun initView() {
        when (type) {
            "release" -> {
                setToolbar("商品分类")
            }
            "material" -> {
                setToolbar("素材库")
            }
            "recommend", "coupon" -> {
                setToolbar("选择分类")
            }
        }

        mLeftRv.layoutManager = LinearLayoutManager(activity)
        mLeftRv.adapter = leftAdapter

        // Child categories are laid out three per row.
        mRightRv.layoutManager = GridLayoutManager(activity, 3)
        mRightRv.adapter = rightAdapter

        //点击一级分类
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setPosition(position)
            // Position maps straight into datas because the left adapter was filled from the same
            // result in the same order.
            rightAdapter.data.clear()
            rightAdapter.addData(datas!![position].child)
        }
        //点击二级分类
        rightAdapter.setOnItemClickListener { _, _, position ->
            //发布商品分类
            if ("release" == type) {
                // For "release" the tapped child's id and name go back to the caller under "id"
                // and "name" with RESULT_OK, then the picker closes.
                val intent = Intent()
                intent.putExtra("id", rightAdapter.data[position].id)
                intent.putExtra("name", rightAdapter.data[position].name)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            //素材库
            else if ("material" == type) {
                // Unlike the other types, this keeps the picker open so more categories can be
                // browsed.
                MaterialGoodsActivity.start(activity, rightAdapter.data[position].id)
            }
            //平台推荐分类
            else if ("recommend" == type) {
                addRecommend(rightAdapter.data[position].id)
            }
            //优惠券
            else if ("coupon" == type) {
                // The "coupon" type returns the same id and name result as "release".
                val intent = Intent()
                intent.putExtra("id", rightAdapter.data[position].id)
                intent.putExtra("name", rightAdapter.data[position].name)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
