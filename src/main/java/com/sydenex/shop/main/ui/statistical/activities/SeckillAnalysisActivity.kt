/*
 * Builds a flash-sale analysis screen on top of BaseActivitiesAnalysisActivity. initView attaches
 * a lazily inflated header to ll_contains and fills it with the shop avatar, the shop name and a
 * QR code. initData makes one network call, writes its summary counters into text views and
 * rebuilds the ranking tabs from the same result.
 */
package com.sydenex.shop.main.ui.statistical.activities

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.load6Round
import com.sydenex.shop.main.bean.GoodsRankListBean
import com.sydenex.shop.main.bean.SeckillAnalysisBean

import com.yzq.zxinglibrary.encode.CodeCreator

/**
 * 秒杀分析界面
 */
class SeckillAnalysisActivity : BaseActivitiesAnalysisActivity() {

    /**
     * Inflated without a parent on first access; initView adds it to ll_contains.
     */
    private val headView by lazy {
        View.inflate(activity, R.layout.layout_seckill_analysis, null)
    }

    override fun initData() {
        // One response feeds both the counter texts and the three tabs, and showSuccess runs only
        // after both are filled.
        launchNet(RetrofitClient.instance.create(StatisticalApi::class.java).killAnalysisAsync(), object : NetCallBack<SeckillAnalysisBean>() {
            override fun onSuccess(result: SeckillAnalysisBean) {
                findViewById<TextView>(R.id.tv_hdsl).text = result.total_quantity
                findViewById<TextView>(R.id.tv_jxzsl).text = result.inprogress_quantity
                findViewById<TextView>(R.id.tv_yjssl).text = result.end_quantity
                findViewById<TextView>(R.id.tv_ljcyrs).text = result.total_partake
                findViewById<TextView>(R.id.tv_ljgmrs).text = result.total_people
                findViewById<TextView>(R.id.tv_ljgmsl).text = result.total_purchase
                findViewById<TextView>(R.id.tv_ljxsje).text = result.cumulative_money


                //数据填充
                mAdapter.clear()
                // Clearing the adapter first makes a repeated load replace the three tabs rather
                // than append to them; each tab wraps one list from the result under the SECKILL
                // type.
                mAdapter.addData(ActivitiesFragment.getInstance(AppConfig.SECKILL, GoodsRankListBean(result.sales_list)), "销售额榜单")
                        .addData(ActivitiesFragment.getInstance(AppConfig.SECKILL, GoodsRankListBean(result.purchase_list)), "购买人数榜单")
                        .addData(ActivitiesFragment.getInstance(AppConfig.SECKILL, GoodsRankListBean(result.goods_list)), "商品数量榜单")
                        .notifyDataSetChanged()
                showSuccess()
            }
        }, scope)
    }

    override fun initView() {
        super.initView()
        setToolbar("秒杀分析")
        //将头部信息装入
        findViewById<LinearLayout>(R.id.ll_contains).addView(headView)
        //头像
        findViewById<ImageView>(R.id.img_avatar).load6Round(AppConfig.SHOP!!.shop_avatar)
        //店铺名字
        findViewById<TextView>(R.id.tv_shop_name).text = AppConfig.SHOP!!.shop_name
        //二维码
        val logo = BitmapFactory.decodeResource(resources, R.mipmap.logo_round)
        // Encodes the shop's share URL as a 160dp square QR image with the round logo;
        // AppConfig.SHOP must be non-null here, as on the two lines above.
        val bitmap = CodeCreator.createQRCode(AppConfig.SHOP!!.share_url, ConvertUtils.dp2px(160f), ConvertUtils.dp2px(160f), logo)
        findViewById<ImageView>(R.id.img_code).setImageBitmap(bitmap)
        shareView.setOnClickListener {
            // Passes the whole ll_contains container, header included, so the saved image shows
            // what the screen shows.
            createBitmapAndSave(findViewById<LinearLayout>(R.id.ll_contains), "秒杀分析")
        }
    }
}
