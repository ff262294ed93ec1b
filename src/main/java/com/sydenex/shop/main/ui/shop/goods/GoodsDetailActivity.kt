/*
 * Shows a product detail screen for normal, material, seckill or group items, picked by the
 * intent's type extra; any other type is fetched through the group-detail call. initView and
 * setListener set up views and click handlers by type, and initData fetches a GoodsDetailBean
 * whose success callback fills the banner, prices, activity block, HTML description and the spec
 * bottom sheet. mGoodsInfo is assigned only in that callback. The spec sheet keeps spec1, spec2
 * and spec_id in step with tag taps. When opened from the add-order flow, its confirm button posts
 * an AddOrderGoodsBean on the bus and closes this screen and GoodsManageActivity.
 */
package com.sydenex.shop.main.ui.shop.goods

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.eightbitlab.rxbus.Bus
import com.qmuiteam.qmui.widget.webview.QMUIWebView
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.jshare.JShareUtil
import com.sydenex.shop.load16Round
import com.sydenex.shop.main.adapter.ImageBannerAdapter
import com.sydenex.shop.main.adapter.shop.GoodsSpecAdapter
import com.sydenex.shop.main.bean.AddOrderGoodsBean
import com.sydenex.shop.main.bean.EventMaterial
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.ui.shop.evaluation.EvaluationActivity
import com.sydenex.shop.main.ui.shop.group.GroupUserActivity
import com.sydenex.shop.main.ui.statistical.activities.GroupDetailAnalysisActivity
import com.sydenex.shop.main.ui.statistical.activities.SeckillDetailAnalysisActivity
import com.sydenex.shop.main.ui.statistical.goods.GoodsDetailAnalysisActivity
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.main.ui.login.WebActivity.ExplorerWebViewChromeClient
import com.sydenex.shop.widget.MyBottomSheetDialog
import com.zhpan.bannerview.BannerViewPager
import com.zhy.view.flowlayout.TagFlowLayout

class GoodsDetailActivity : BaseActivity() {

    companion object {
        /**
         * Puts goods_id, type and addOrder into the extras that id, type and add_order read
         * lazily; the default addOrder of -1 skips the add-order branches in initView and on the
         * spec confirm button.
         */
        fun start(context: Context, type: Int, goods_id: Int, addOrder: Int = -1) {
            var intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("id", goods_id)
            intent.putExtra("type", type)
            intent.putExtra("add_order", addOrder)
            context.startActivity(intent)
        }
    }

    /**
     * A missing extra gives 0. The same id is sent as goods_id, kill_id or group_id depending on
     * type, so its meaning follows type.
     */
    val id: Int by lazy { intent.getIntExtra("id", 0) }
    val add_order: Int by lazy { intent.getIntExtra("add_order", -1) }
    private val api: GoodsApi by lazy { RetrofitClient.instance.create(GoodsApi::class.java) }
    /**
     * With no type extra the screen behaves as AppConfig.NORMAL.
     */
    private val type: Int by lazy { intent.getIntExtra("type", AppConfig.NORMAL) }
    /**
     * Reading this before initData's success callback throws UninitializedPropertyAccessException,
     * which is why the evaluation and share handlers check isInitialized first.
     */
    private lateinit var mGoodsInfo: GoodsDetailBean
    private val specDialog: MyBottomSheetDialog by lazy { MyBottomSheetDialog(this, R.style.BottomSheetDialog) }
    /**
     * Inflated once with no parent and reused; initSpec fills it and makes it the dialog content,
     * and setSpecPrice, jia and jian read and write its child views.
     */
    private val specView: View by lazy { View.inflate(activity, R.layout.layout_goods_spec, null) }
    /**
     * Stays null until Glide delivers the cover, so a share tapped before then passes null.
     */
    private var shareBitmap: Bitmap? = null
    private var spec_id = -1 //规格id
    private var spec1: String = "" //规格1
    private var spec2: String = "" //规格2

    /**
     * Kept so onDestroy can cancel the seckill countdown.
     */
    private var mCountDownTimer: CountDownTimer? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail
    }

    override fun initData() {
        // Picks the request by type; an unknown type falls to groupDetailAsync with id as
        // group_id.
        val observable = when (type) {
            AppConfig.MATERIAL -> {
                api.getMaterialGoodsInfoAsync(goods_id = id)
            }
            AppConfig.NORMAL -> {
                api.getGoodsInfoAsync(goods_id = id)
            }
            AppConfig.SECKILL -> {
                api.killDetailAsync(kill_id = id)
            }
            else -> {
                api.groupDetailAsync(group_id = id)
            }
        }
        launchNet(this, observable, object : NetCallBack<GoodsDetailBean>() {
            override fun onSuccess(result: GoodsDetailBean) {
                mGoodsInfo = result
                // Starts loading the cover bitmap right away so it is more likely ready when share
                // is tapped.
                getShareBitmap(mGoodsInfo.product_cover)
                LogUtils.e("分享链接：${result.share_url}")
                findViewById<BannerViewPager<String>>(R.id.bannerView)
                    .refreshData(result.goods_img)

                findViewById<TextView>(R.id.tv_goods_name).text = result.goods_name
                // Shows a range such as "10-20" for normal or material goods whose spec prices
                // differ; see getPriceByType.
                findViewById<TextView>(R.id.tv_goods_price).text = getPriceByType()
                findViewById<TextView>(R.id.tv_old_price).text = String.format("原价：¥ %s", getCostPriceByType())
                findViewById<TextView>(R.id.tv_sales).text = String.format("销量：%s", result.sell_count)
                findViewById<TextView>(R.id.tv_inventory).text = String.format("库存：%s", result.stock)

                setActivityData(result)

                findViewById<TextView>(R.id.tv_comment_num).text = String.format("商品评价(%s)", result.comm_count)
                findViewById<TextView>(R.id.tv_comment_rate).text = "${result.comment_rate}%"

                setGoodsDes(result.goods_content)
                // Must run after mGoodsInfo is assigned, since initSpec reads its spec lists,
                // names and cover.
                initSpec()
            }

        }, scope)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops onTick from writing to tv_down_time after the activity is gone.
        mCountDownTimer?.cancel()
    }

    override fun initView() {
        setToolbar("商品详情")
        share()
        findViewById<QMUIWebView>(R.id.webView).webChromeClient = ExplorerWebViewChromeClient()
        findViewById<QMUIWebView>(R.id.webView).requestFocus(View.FOCUS_DOWN)
        findViewById<BannerViewPager<String>>(R.id.bannerView).run {
            adapter = ImageBannerAdapter()
            setLifecycleRegistry(lifecycle)
            // Pages exist only after refreshData in the success callback, so mGoodsInfo is set by
            // the time a page can be clicked.
            setOnPageClickListener { view, position ->
                BaseUtils.showBigImage(activity, mGoodsInfo.goods_img, position)
            }
            create()
        }
        initByType()
        findViewById<TextView>(R.id.tv_cost_price).run {
            // ORs in the strike-through flag so the view's other paint flags are kept.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // In the add-order flow the analysis button is swapped for bt_add_order, which opens the
        // spec sheet.
        if (add_order != -1) {
            gone(findViewById<Button>(R.id.bt_analysis))
            visible(findViewById<Button>(R.id.bt_add_order))
        }
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.ll_evaluation).setOnClickListener {
            if (!::mGoodsInfo.isInitialized) return@setOnClickListener
            EvaluationActivity.start(activity, mGoodsInfo.goods_id)
        }
        findViewById<LinearLayout>(R.id.ll_group_user)
            .setOnClickListener {
                // For group items id is the group_id, so that is what GroupUserActivity receives.
                GroupUserActivity.start(activity, id)
            }
        findViewById<TextView>(R.id.tv_spec).setOnClickListener {
            specDialog.show()
        }
        findViewById<Button>(R.id.bt_add_order).setOnClickListener {
            specDialog.show()
        }
        findViewById<Button>(R.id.bt_analysis).setOnClickListener {
            // MATERIAL has no branch here; initByType hides bt_analysis for that type.
            if (type == AppConfig.NORMAL) {
                GoodsDetailAnalysisActivity.start(activity, id)
            } else if (type == AppConfig.GROUP) {
                GroupDetailAnalysisActivity.start(activity, id)
            } else if (type == AppConfig.SECKILL) {
                SeckillDetailAnalysisActivity.start(activity, id)
            }
        }
        findViewById<Button>(R.id.bt_add_goods).setOnClickListener {
            addGoods()
        }
    }

    private fun addGoods() {
        // Shows a blocking "adding" dialog while the request runs.
        launchNet(this, api.addMyGoodsAsync(goods_id = id), object : NetCallBack<String>(dialog = dialog("添加中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("添加成功")
                // Tells listeners which material goods id was added before this screen closes.
                Bus.send(EventMaterial(id))
                // Finishes after a 100 ms delay rather than immediately.
                uiThread(100) {
                    finish()
                }
            }
        }, scope)
    }

    /**
     * 根据不同的类型展示不同界面
     */
    private fun initByType() {
        // An unknown type matches no branch, so only the layout's own visibility applies.
        when (type) {
            AppConfig.NORMAL -> {
                visible(findViewById<LinearLayout>(R.id.ll_evaluation),
                    findViewById<LinearLayout>(R.id.ll_goods_other_info))
            }
            AppConfig.MATERIAL -> {
                gone(findViewById<LinearLayout>(R.id.ll_evaluation),
                    findViewById<LinearLayout>(R.id.ll_goods_other_info),
                    findViewById<Button>(R.id.bt_analysis))
                visible(findViewById<Button>(R.id.bt_add_goods))
            }
            AppConfig.SECKILL -> {
                findViewById<TextView>(R.id.tv_activity_name).text = "秒杀活动"
                visible(findViewById<LinearLayout>(R.id.ll_evaluation),
                    findViewById<LinearLayout>(R.id.ll_goods_other_info),
                    findViewById<RelativeLayout>(R.id.rl_activity))
                // Only seckill swaps the activity background; group keeps the layout default.
                findViewById<RelativeLayout>(R.id.rl_activity).setBackgroundResource(R.mipmap.bg_seckill)
            }
            AppConfig.GROUP -> {
                findViewById<TextView>(R.id.tv_activity_name).text = "拼团活动"
                visible(findViewById<LinearLayout>(R.id.ll_evaluation),
                    findViewById<LinearLayout>(R.id.ll_goods_other_info),
                    findViewById<RelativeLayout>(R.id.rl_activity),
                    findViewById<LinearLayout>(R.id.ll_group_user))
            }
        }
    }

    private fun setSpecPrice() {
        // Material and normal goods read spec_info, seckill reads kill_spec, and every other type
        // reads group_spec.
        val specArray = if (type == AppConfig.MATERIAL) {
            mGoodsInfo.spec_info
        } else {
            if (type == AppConfig.NORMAL) {
                mGoodsInfo.spec_info
            } else {
                if (type == AppConfig.SECKILL) {
                    mGoodsInfo.kill_spec
                } else {
                    mGoodsInfo.group_spec
                }

            }
        }
        // A choice that matches no row leaves no spec chosen.
        spec_id = -1
        specArray.forEach {

            // With no second spec name, a row matches on spec1 alone; otherwise both spec1 and
            // spec2 must match. There is no early exit, so if several rows match, the last one
            // wins. If none match, the shown price and stock keep their previous values.
            if (TextUtils.isEmpty(mGoodsInfo.spec_name2)) {
                if (it.spec1_value == spec1) {
                    // The price field read depends on type: kill_price for seckill, group_price
                    // for group, price otherwise.
                    var price: String = if (type == AppConfig.SECKILL) {
                        it.kill_price
                    } else if (type == AppConfig.GROUP) {
                        it.group_price
                    } else {
                        it.price
                    }
                    // A matching row with price "12.50" shows "￥12.50" in the sheet.
                    specView.findViewById<TextView>(R.id.tv_price).text = String.format("￥%s", price)
                    specView.findViewById<TextView>(R.id.tv_inventory).text = String.format("库存：%s", it.stock)
                    spec_id = it.id
                }
            } else {
                if (it.spec1_value == spec1 && it.spec2_value == spec2) {
                    var price: String = if (type == AppConfig.SECKILL) {
                        it.kill_price
                    } else if (type == AppConfig.GROUP) {
                        it.group_price
                    } else {
                        it.price
                    }
                    specView.findViewById<TextView>(R.id.tv_price).text = String.format("￥%s", price)
                    specView.findViewById<TextView>(R.id.tv_inventory).text = String.format("库存：%s", it.stock)
                    spec_id = it.id
                }
            }
        }
    }

    /**
     * Fills the spec sheet from mGoodsInfo: cover, default price and stock, spec names and two
     * single-choice tag flows whose taps update spec1, spec2 and recompute via setSpecPrice.
     */
    private fun initSpec() {
        specView.findViewById<ImageView>(R.id.img_goods).load16Round(mGoodsInfo.product_cover)
        specView.findViewById<TextView>(R.id.tv_price).text = String.format("￥%s", getPriceByType())
        specView.findViewById<TextView>(R.id.tv_inventory).text = String.format("库存：%s", mGoodsInfo.stock)
        specView.findViewById<TextView>(R.id.tv_spec1).text = mGoodsInfo.spec_name1
        specView.findViewById<TextView>(R.id.tv_spec2).text = mGoodsInfo.spec_name2
        // A maximum of 1 makes each flow single-choice, so spec1 and spec2 each hold one value.
        specView.findViewById<TagFlowLayout>(R.id.mFlowLayout1).maxSelectCount = 1
        specView.findViewById<TagFlowLayout>(R.id.mFlowLayout2).maxSelectCount = 1
        specView.findViewById<TagFlowLayout>(R.id.mFlowLayout1)
            .adapter = GoodsSpecAdapter(activity, mGoodsInfo.spec1_list)
        specView.findViewById<TagFlowLayout>(R.id.mFlowLayout2)
            .adapter = GoodsSpecAdapter(activity, mGoodsInfo.spec2_list)
        specView.findViewById<TagFlowLayout>(R.id.mFlowLayout1).setOnTagClickListener { _, position, _ ->
            if (this@GoodsDetailActivity.spec1 == mGoodsInfo.spec1_list[position].spec_value) {
                specView.findViewById<TagFlowLayout>(R.id.mFlowLayout1).adapter.setSelectedList(position)
                return@setOnTagClickListener true
            }
            // A spec value with no image of its own falls back to the product cover.
            if (TextUtils.isEmpty(mGoodsInfo.spec1_list[position].spec_img)) {
                specView.findViewById<ImageView>(R.id.img_goods).load16Round(mGoodsInfo.product_cover)
            } else {
                specView.findViewById<ImageView>(R.id.img_goods).load16Round(mGoodsInfo.spec1_list[position].spec_img)
            }
            this@GoodsDetailActivity.spec1 = mGoodsInfo.spec1_list[position].spec_value
            setSpecPrice()
            true
        }
        specView.findViewById<TagFlowLayout>(R.id.mFlowLayout2).setOnTagClickListener { _, position, _ ->
            this@GoodsDetailActivity.spec2 = mGoodsInfo.spec2_list[position].spec_value
            setSpecPrice()
            true
        }
        specView.findViewById<ImageView>(R.id.img_jia).setOnClickListener { jia() }
        specView.findViewById<ImageView>(R.id.img_jian).setOnClickListener { jian() }
        specView.findViewById<Button>(R.id.bt_commit)
            .setOnClickListener {
                // Only the add-order flow builds an order line; otherwise confirm just closes the
                // sheet.
                if (add_order != -1) {
                    // -1 means setSpecPrice found no row for the chosen spec1/spec2, or no spec
                    // was picked.
                    if (spec_id == -1) {
                        ToastUtils.showShort("请选择规格")
                        return@setOnClickListener
                    }
                    // Quantity comes from tv_num and price from tv_price with the "￥" stripped, so
                    // "￥12.50" is sent as "12.50".
                    val bean = AddOrderGoodsBean(id,
                        spec_id,
                        spec1,
                        spec2,
                        mGoodsInfo.product_cover,
                        mGoodsInfo.goods_name,
                        specView.findViewById<TextView>(R.id.tv_num).text.toString(),
                        specView.findViewById<TextView>(R.id.tv_price).text.toString().replace("￥", ""))
                    Bus.send(bean)
                    // After 100 ms closes GoodsManageActivity and this screen, leaving the
                    // receiver of the bus event in front.
                    uiThread(100) {
                        ActivityUtils.finishActivity(GoodsManageActivity::class.java)
                        finish()
                    }
                }
                // Also runs after a successful add-order post; a missing spec returns earlier and
                // leaves the sheet open.
                specDialog.dismiss()
            }
        specDialog.setContentView(specView)
    }

    private fun jia() {
        // Adds one and caps at 99: 98 becomes 99, and 99 becomes 100 then back to 99.
        var num = specView.findViewById<TextView>(R.id.tv_num).text.toString().toInt()
        num++
        if (num >= 99) num = 99
        specView.findViewById<TextView>(R.id.tv_num).text = num.toString()
    }

    private fun jian() {
        // Subtracts one but never goes below 1: 5 becomes 4, while 1 computes 0 and is reset to 1.
        val num = specView.findViewById<TextView>(R.id.tv_num).text.toString().toInt()
        var newNum = num - 1
        if (num <= 1) newNum = 1
        specView.findViewById<TextView>(R.id.tv_num).text = newNum.toString()
    }

    private fun share() {
        // Material goods get no share button; toolbarRight is left unchanged for them.
        if (type == AppConfig.MATERIAL) return
        toolbarRight.setBackgroundResource(R.mipmap.ic_share)
        // Clears the text so only the share icon background shows.
        toolbarRight.text = ""
        toolbarRight.setOnClickListener {
            // Nothing to share until the detail has loaded.
            if (!::mGoodsInfo.isInitialized) return@setOnClickListener
            // Shares the current price string from getPriceByType along with the cover bitmap,
            // which may still be null.
            JShareUtil.showShareDialog(
                activity,
                mGoodsInfo.goods_name,
                mGoodsInfo.share_url,
                shareBitmap,
                mGoodsInfo.product_cover,
                price = getPriceByType())
        }
    }

    private fun setGoodsDes(content: String) {
        // Adds an inline style to every img tag so images scale to the WebView width, e.g. "<img
        // src=a>" becomes "<img style=\"max-width:100%;height:auto\" src=a>".
        var goodsDes = content.replace("<img", "<img style=\"max-width:100%;height:auto\"")
        // A null base URL means relative links in the content do not resolve against any host.
        findViewById<QMUIWebView>(R.id.webView).loadDataWithBaseURL(null, goodsDes, "text/html", "utf-8", null)
    }

    private fun setActivityData(result: GoodsDetailBean) {
        // Shows the activity block first; normal and material then hide it, so only seckill, group
        // and unknown types keep it.
        visible(findViewById<LinearLayout>(R.id.ll_hd))
        when (type) {
            AppConfig.NORMAL -> {
                gone(findViewById<LinearLayout>(R.id.ll_hd))
            }
            AppConfig.MATERIAL -> {
                gone(findViewById<LinearLayout>(R.id.ll_hd))
            }
            AppConfig.SECKILL -> {
                findViewById<TextView>(R.id.tv_activity_tip1).text =
                    String.format("秒杀时间内最多购买次数：%s", result.time_frequency)
                findViewById<TextView>(R.id.tv_activity_tip2).text =
                    String.format("活动期间最多购买次数：%s", result.date_frequency)
                findViewById<TextView>(R.id.tv_activity_tip3).text =
                    String.format("活动时间：%s 至 %s %s-%s",
                        result.start_date,
                        result.end_date,
                        result.start_time,
                        result.end_time)
                gone(findViewById<TextView>(R.id.tv_activity_tip4))
                findViewById<TextView>(R.id.tv_activity_state).text = result.status_txt
                findViewById<TextView>(R.id.tv_activity_price).text = result.kill_price
                findViewById<TextView>(R.id.tv_cost_price).text = String.format("原价：%s", result.cost_price)
                // Buy-status fields are filled only while status equals AppConfig.ACTIVITY_CSZ;
                // other statuses leave them at their layout values.
                if (result.status == AppConfig.ACTIVITY_CSZ) {
                    if (result.buy_status == 1) {
                        findViewById<TextView>(R.id.tv_buy_status2).text = result.buy_status_txt
                        findViewById<TextView>(R.id.tv_down_time).text = ""
                        // surplus_second is in seconds, so 90 gives a 90000 ms countdown.
                        mCountDownTimer = startTimer(result.surplus_second * 1000L)
                    } else {
                        findViewById<TextView>(R.id.tv_buy_status2).text = result.buy_status_txt
                        findViewById<TextView>(R.id.tv_down_time).text =
                            String.format("抢购时间：%s-%s", result.start_time, result.end_time)
                        // When buying is not open, the time window is shown and tv_spec stops
                        // opening the spec sheet.
                        findViewById<TextView>(R.id.tv_spec).isEnabled = false
                    }
                }
            }
            AppConfig.GROUP -> {
                findViewById<TextView>(R.id.tv_activity_tip1).text =
                    String.format("拼团人数：%s", result.number)
                findViewById<TextView>(R.id.tv_activity_tip2).text =
                    String.format("团购时效：%s", result.shixiao)
                findViewById<TextView>(R.id.tv_activity_tip3).text =
                    String.format("活动期间限购数量：%s", result.limit_number)
                findViewById<TextView>(R.id.tv_activity_tip4).text =
                    String.format("活动时间：%s 至 %s ", result.start_date, result.end_date)
                findViewById<TextView>(R.id.tv_cost_price).text =
                    String.format("原价：%s", result.cost_price)
                findViewById<TextView>(R.id.tv_activity_price).text = result.group_price
                findViewById<TextView>(R.id.tv_buy_status).text = result.status_txt
                findViewById<TextView>(R.id.tv_group_nums).text = String.format("%s人参与拼单", result.group_order_count)
            }
        }
    }

    private fun startTimer(ms: Long): CountDownTimer {
        // Ticks every 1000 ms, writing the time left, formatted by BaseUtils.stringForTime, into
        // tv_down_time.
        val timer = object : CountDownTimer(ms, 1000) {
            override fun onFinish() {
            }

            override fun onTick(time: Long) {
                findViewById<TextView>(R.id.tv_down_time).text =
                    String.format("距结束：%s", BaseUtils.stringForTime(time))
            }
        }
        // Started here; the caller stores the returned timer so onDestroy can cancel it.
        timer.start()
        return timer
    }

    private fun getPriceByType(): String {
        return when (type) {
            AppConfig.NORMAL, AppConfig.MATERIAL -> {
                // Equal bounds show the single price; min 10 and max 20 show "10-20".
                if (mGoodsInfo.min_price == mGoodsInfo.max_price) mGoodsInfo.price else "${mGoodsInfo.min_price}-${mGoodsInfo.max_price}"
            }
            AppConfig.GROUP -> {
                mGoodsInfo.group_price
            }
            AppConfig.SECKILL -> {
                mGoodsInfo.kill_price
            }
            else -> {
                ""
            }
        }
    }

    private fun getCostPriceByType(): String {
        // Only normal goods show a cost-price range; material and activity items always use
        // cost_price.
        return if (type == AppConfig.NORMAL) {
            if (mGoodsInfo.min_cost_price == mGoodsInfo.max_cost_price) mGoodsInfo.cost_price else "${mGoodsInfo.min_cost_price}-${mGoodsInfo.max_cost_price}"
        } else {
            mGoodsInfo.cost_price
        }
    }

    private fun getSeckillTime(): String {
        return mGoodsInfo.start_date.replace("-", "/") + "-" +
                mGoodsInfo.end_date.replace("-", "/") + " " +
                mGoodsInfo.start_time + "-" +
                mGoodsInfo.end_time
    }

    private fun getShareBitmap(url: String) {
        // Loads the cover as a Bitmap tied to the activity's lifecycle and keeps it in shareBitmap
        // for the share dialog.
        Glide.with(activity)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    shareBitmap = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })
    }

}
