/*
 * Shows one shop user's detail screen, built from one analysis request keyed by the user id that
 * start puts in the intent. The response fills the profile text fields, a two-column grid of
 * metric tiles, and three AAChart charts: a column chart, a scrollable area-spline chart and a
 * scrollable two-axis spline chart. Taps on sex, birthday or label collect a new value and pass it
 * to update, which sends it through UserApi and rewrites the matching TextView on success. Tile
 * taps are routed by the tile's title string, so titles set in initData and matched in setListener
 * must stay identical.
 */
package com.sydenex.shop.main.ui.user

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartFontWeightType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartVerticalAlignType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAScrollablePlotArea
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATitle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.api.UserApi
import com.sydenex.shop.chat.ChatUtils
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.adapter.AnalysisLabelAdapter
import com.sydenex.shop.main.bean.AnalysisLabelBean
import com.sydenex.shop.main.bean.ShopUserBean
import com.sydenex.shop.main.ui.mine.report.ReportPlansActivity
import com.sydenex.shop.main.ui.shop.goods.GoodsListActivity
import com.sydenex.shop.main.ui.shop.order.OrderActivity
import com.sydenex.shop.main.ui.spread.SpreadListActivity
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.widget.MyDatePickerDialog
import kotlinx.android.synthetic.main.activity_user_detail.*
import kotlinx.android.synthetic.main.dialog_user.view.*
import org.jetbrains.anko.startActivity

class UserDetailActivity : BaseActivity() {

    /**
     * Read lazily from the "id" extra that start writes; when the extra is absent it is -1, and
     * that -1 is then sent as the uid in every request and shown in the ID text.
     */
    private val id by lazy { intent.getIntExtra("id", -1) }

    /**
     * Filled from user_login when the analysis request succeeds; until then the chat button passes
     * an empty string.
     */
    private var mobile = ""

    /**
     * Created on first use, which is the first call to update; the analysis request builds its own
     * StatisticalApi instead.
     */
    private val api by lazy { RetrofitClient.instance.create(UserApi::class.java) }

    override fun getLayoutId() = R.layout.activity_user_detail

    override fun initView() {
        setToolbar("用户详情")

        registerLoadingLoadsir()

        // These two charts get a scrollable plot area with a 300dp minimum width, so horizontal
        // drags on them must reach the chart rather than a scrolling parent; userChartView is not
        // registered.
        disallowParentIntercept(consumeChartView)

        disallowParentIntercept(browseChartView)

        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        // The first argument matches the two-column span of the layout manager above.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 10, false))
        // mAdapter is a property initializer, so it already exists when this runs even though it
        // is declared further down.
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        launchNet(
            this,
            RetrofitClient.instance.create(StatisticalApi::class.java).userAnalysisAsync(uid = id),
            object : NetCallBack<ShopUserBean>() {
            override fun onSuccess(data: ShopUserBean) {

                // Only the value 0 hides these views and only 1 adds the recommend tile below; any
                // other value does neither.
                if (data.is_binding_shop == 0) {
                    gone(tv_alliance)
                    gone(ll_user_label)
                }

                // Kept for the chat button in setListener.
                this@UserDetailActivity.mobile = data.user_login

                img_avatar.loadAvatar(data.avatar)
                tv_user_name.text = data.user_nickname
                // The ID shown comes from the intent, not from the response.
                tv_user_id.text = String.format("（ID:%d）", id)
                tv_shop_name.text = String.format("所属门店：%s", data.shop_name)

                tv_sex.text = data.sex
                tv_birthday.text = data.birthday
                // The placeholder is stripped again in setListener before the label dialog opens,
                // so it never becomes the edited text.
                tv_label.text = if (TextUtils.isEmpty(data.user_label)) "暂未设置" else data.user_label
                tv_platform_label.text = if (TextUtils.isEmpty(data.platform_label)) "暂未设置" else data.platform_label
                tv_buy_time.text = data.lately_order_time
                tv_login_time.text = data.last_login_time

                // Tiles are appended in a fixed order: seven always, an eighth only for bound
                // users. Each title is matched literally in the item click listener.
                mAdapter.addData(
                    AnalysisLabelBean(
                        "浏览次数",
                        data.browse_times,
                        "次",
                        R.mipmap.ic_llcs
                    )
                )
                mAdapter.addData(
                    AnalysisLabelBean(
                        "浏览时长",
                        data.browse_duration,
                        "分钟",
                        R.mipmap.ic_user_llsc
                    )
                )
                mAdapter.addData(
                    AnalysisLabelBean(
                        "累计消费",
                        data.order_total_money,
                        "元",
                        R.mipmap.ic_user_ljxf
                    )
                )
                mAdapter.addData(AnalysisLabelBean("订单量", data.order_count, "个", R.mipmap.ic_user_gml))
                mAdapter.addData(AnalysisLabelBean("客单价", data.kedanjia, "元", R.mipmap.ic_user_kdj))
                mAdapter.addData(
                    AnalysisLabelBean(
                        "收藏数量",
                        data.collect_count,
                        "个",
                        R.mipmap.ic_user_scsl
                    )
                )
                mAdapter.addData(
                    AnalysisLabelBean(
                        "购物车数量",
                        data.shopcart_count,
                        "个",
                        R.mipmap.ic_user_gwc
                    )
                )
                if (data.is_binding_shop == 1) {
                    mAdapter.addData(
                        AnalysisLabelBean(
                            "推荐人数",
                            data.recommend_number,
                            "人",
                            R.mipmap.ic_user_tjrs
                        )
                    )
                }

                //柱状图数据
                val aCategories = ArrayList<String>()
                val aUnits = ArrayList<String>()
                val aDataArr = ArrayList<Any>()
                // The three lists are filled in the same loop, so they stay index-aligned;
                // configureUserChart reads units[index] for each value and relies on that.
                data.goods_histogram.forEach { item ->
                    aCategories.add(item.name)
                    aDataArr.add(item.value)
                    aUnits.add(item.unit)
                }
                // max_y becomes the fixed top of the hidden y axis.
                configureUserChart(aCategories, aDataArr, aUnits, data.max_y)

                //消费统计
                val bCategories = ArrayList<String>()
                val bDataArr = ArrayList<Any>()
                // Months become the x categories and order amounts the plotted values.
                data.consumption_list.forEach { item ->
                    bCategories.add(item.month)
                    bDataArr.add(item.order_money)
                }
                consumeLineChart(bCategories, bDataArr)

                //浏览统计
                val cCategories = ArrayList<String>()
                val cBrowseTime = ArrayList<Any>()
                val cBrowseTimes = ArrayList<Any>()
                // Duration is drawn against the left axis and browse count against the right axis,
                // as set by the yAxis indices in browseLineChart.
                data.browse_list.forEach { item ->
                    cCategories.add(item.month)
                    cBrowseTime.add(item.duration)
                    cBrowseTimes.add(item.browse_times)
                }
                browseLineChart(cCategories, cBrowseTime, cBrowseTimes)

                // Reached only at the end of onSuccess, after every view and chart has been
                // filled.
                showSuccess()
            }
        }, scope)
    }

    override fun setListener() {
        tv_alliance.setOnClickListener { UserUnionDetailActivity.start(activity, id) }
        tv_chat.setOnClickListener { ChatUtils.chat(activity, id.toString(), mobile) }
        tv_sex.setOnClickListener { setSex() }
        tv_birthday.setOnClickListener { setBirthday() }
        // Removing the placeholder means a user with no label opens the dialog with an empty
        // field.
        tv_label.setOnClickListener { showLabelDialog(tv_label.text.toString().replace("暂未设置", "")) }
        bt_more.setOnClickListener { startActivity<ReportPlansActivity>() }
        // The three order-related tiles open the same OrderActivity filtered by uid. The four
        // goods tiles pass distinct codes 1 to 4. A title not listed here does nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            when ((adapter.data[position] as AnalysisLabelBean).title) {
                "推荐人数" -> SpreadListActivity.start(activity, id)
                "浏览次数" -> GoodsListActivity.start(activity, 1, id)
                "浏览时长" -> GoodsListActivity.start(activity, 2, id)
                "累计消费" -> OrderActivity.start(activity, uid = id)
                "订单量" -> OrderActivity.start(activity, uid = id)
                "客单价" -> OrderActivity.start(activity, uid = id)
                "收藏数量" -> GoodsListActivity.start(activity, 3, id)
                "购物车数量" -> GoodsListActivity.start(activity, 4, id)
            }
        }
    }

    private val mAdapter = AnalysisLabelAdapter()

    companion object {

        /**
         * 用户详情
         *
         * @param context 上下文实体
         * @param id 用户id
         */
        fun start(context: Context, id: Int) {
            // The key "id" must match the one read by the lazy id property.
            val intent = Intent(context, UserDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * 柱状图
     */
    fun configureUserChart(
        categories: ArrayList<String>,
        dataArr: ArrayList<Any>,
        units: ArrayList<String>,
        maxY: Float
    ) {
        // Each value is converted through toString().toFloat(), so it must be a number or numeric
        // text. For example, value 12 with unit "件" is labelled "12件" inside the top of its bar.
        val array = arrayListOf<AADataElement>()
        dataArr.forEachIndexed { index, any ->
            array += AADataElement().y(any.toString().toFloat())
                .dataLabels(
                    AADataLabels()
                        .enabled(true)
                        .inside(true)
                        .verticalAlign(AAChartVerticalAlignType.Top)
                        .color("#0B4CCE")
                        .format("{y}${units[index]}")
                )
        }

        // The model is converted to AAOptions so the y-axis maximum can be set afterwards, since
        // this builder chain does not set it.
        val aaOptions = AAChartModel.Builder(this)
            .setChartType(AAChartType.Column)
            .setYAxisGridLineWidth(0.0f)
            .setDataLabelsEnabled(true)
            .build()
            .tooltipEnabled(false)
            .gradientColorEnable(true)
            .colorsTheme(arrayOf("#387BFF"))
            .legendEnabled(false)
            .yAxisVisible(false)
            .markerRadius(3.0f)
            .categories(categories.toTypedArray())
            .series(arrayOf(AASeriesElement().data(array.toTypedArray())))
            .aa_toAAOptions()

        // If the converted options have no y axis, the maximum is skipped and the chart scales
        // itself.
        aaOptions.yAxis?.max = maxY

        userChartView.aa_drawChartWithChartOptions(aaOptions)
    }

    /**
     * 消费统计折线图
     */
    fun consumeLineChart(categories: ArrayList<String>, yDataArr: ArrayList<Any>) {
        // The minimum width is converted from dp to pixels. A scroll position of 1 opens the plot
        // scrolled to its right end, the latest months.
        val aaChartModel: AAChartModel = AAChartModel.Builder(this)
            .setChartType(AAChartType.Areaspline)
            .setScrollablePlotArea(
                AAScrollablePlotArea()
                    .minWidth(ConvertUtils.dp2px(300f))
                    .scrollPositionX(1f)
            )
            .build()
            .gradientColorEnable(true)
            .colorsTheme(arrayOf("#FF644B"))
            .legendEnabled(false)
            .yAxisTitle("")
            .markerRadius(3.0f)
            .categories(categories.toTypedArray())
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("累计消费")
                        .data(yDataArr.toTypedArray())
                        .tooltip(
                            AATooltip().valueSuffix("元")
                        )
                        .dataLabels(
                            AADataLabels()
                                .enabled(true)
                                .inside(true)
                                .verticalAlign(AAChartVerticalAlignType.Bottom)
                                .color("#FF644B")
                                .format("￥{y}")
                        )
                )
            )
        consumeChartView.aa_drawChartWithChartModel(aaChartModel)
    }

    private fun browseLineChart(categories: ArrayList<String>, yData1: ArrayList<Any>, yData2: ArrayList<Any>){
        // The options are converted before xAxis, yAxisArray and series are set, because two y
        // axes cannot be described through the model builder; the second axis is placed on the
        // right by opposite(true).
        val aaOptions: AAOptions = AAChartModel.Builder(this)
            .setLegendEnabled(true)
            .setYAxisGridLineWidth(0.0f)
            .setScrollablePlotArea(
                AAScrollablePlotArea()
                    .minWidth(ConvertUtils.dp2px(300f))
                    .scrollPositionX(1f)
            )
            .build()
            .gradientColorEnable(true)
            .markerRadius(3.0f)
            .aa_toAAOptions()
            .xAxis(
                AAXAxis()
                    .visible(true)
                    .min(0f)
                    .categories(categories.toTypedArray())
            )
            .yAxisArray(
                arrayOf(
                    AAYAxis()
                        .visible(true)
                        .title(
                            AATitle()
                                .text("")
                                .style(
                                    AAStyle()
                                        .color("#1e90ff")
                                        .fontSize(14f)
                                        .fontWeight(AAChartFontWeightType.Bold)
                                        .textOutline("0px 0px contrast")
                                )
                        ),
                    AAYAxis()
                        .visible(true)
                        .title(
                            AATitle()
                                .text("")
                                .style(
                                    AAStyle()
                                        .color("#1e90ff")
                                        .fontSize(14f)
                                        .fontWeight(AAChartFontWeightType.Bold)
                                        .textOutline("0px 0px contrast")
                                )
                        ).opposite(true)
                )
            )
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("浏览时间")
                        .type(AAChartType.Spline)
                        .color("#FF644B")
                        .yAxis(0)
                        .data(yData1.toTypedArray())
                        .tooltip(
                            AATooltip()
                                .valueSuffix("分钟")
                        )
                        .dataLabels(
                            AADataLabels()
                                .enabled(true)
                                .inside(true)
                                .verticalAlign(AAChartVerticalAlignType.Top)
                                .color("#FF644B")
                                .format("{y}分钟")
                        ),
                    AASeriesElement()
                        .name("浏览次数")
                        .type(AAChartType.Spline)
                        .color("#387BFF")
                        .yAxis(1)
                        .data(yData2.toTypedArray())
                        .tooltip(
                            AATooltip()
                                .valueSuffix("次")
                        )
                        .dataLabels(
                            AADataLabels()
                                .enabled(true)
                                .inside(false)
                                .verticalAlign(AAChartVerticalAlignType.Bottom)
                                .color("#387BFF")
                                .format("{y}次")
                        )
                )
            )
        // Drawn from options, unlike consumeLineChart, which draws from the model.
        browseChartView.aa_drawChartWithChartOptions(aaOptions)
    }

    /**
     * 触摸图表时阻止父布局拦截滑动事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun disallowParentIntercept(chartView: AAChartView) {
        // Each touch asks ancestors not to intercept, and returning false lets the chart still
        // handle the event itself. The cast is safe only because this listener is attached solely
        // to AAChartView instances.
        chartView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                view as AAChartView
                view.requestDisallowInterceptTouchEvent(true)
                return false
            }
        })
    }

    private fun setSex() {
        val sheet = BaseUtils.showBottomSheet(activity, "", arrayListOf("男", "女"), object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
            override fun onClick(dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String) {
                dialog.dismiss()
                // Only "男" maps to 1, and any other tag maps to 2; update's success branch maps
                // "1" back to "男" and everything else to "女".
                val sex = if (tag == "男") 1 else 2
                update("sex", sex.toString())
            }
        })
        sheet.show()
    }

    private fun setBirthday() {
        BaseUtils.showDateDialog(activity, object : MyDatePickerDialog.OnDateSetListener {
            override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                // DatePicker months are zero-based. For example, year 1990, month 2 and day 5
                // become "1990-03-05".
                val monthValue = month + 1
                val monthText = if (monthValue < 10) "0$monthValue" else monthValue.toString()
                val day = if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth.toString()
                update("birthday", String.format("%s-%s-%s", year, monthText, day))
            }
        })
    }

    private fun showLabelDialog(label: String) {
        val dialog = Dialog(this, R.style.comment_dialog)
        val layout = View.inflate(activity, R.layout.dialog_user, null)
        // The dialog content is at least 70% of the screen width.
        layout.minimumWidth = (ScreenUtils.getScreenWidth() * 0.7).toInt()
        dialog.setContentView(layout)
        dialog.show()

        layout.et_label.setText(label)
        // Puts the cursor after the prefilled label.
        layout.et_label.setSelection(layout.et_label.length())

        layout.bt_confirm.setOnClickListener {
            // The update runs and the dialog closes only when checkNotEmpty returns non-null.
            // Otherwise the dialog stays open.
            layout.et_label.text.toString().checkNotEmpty("请输入用户标签")?.apply {
                // Sends the raw field text rather than the value returned by checkNotEmpty.
                update("label", layout.et_label.text.toString())
                dialog.dismiss()
            }
        }
    }

    private fun update(type: String, value: String) {
        // An unrecognised type yields null, and then no request is made.
        val deferred = when (type) {
            "sex" -> {
                api.updateSexAsync(uid = id, sex = value)
            }
            "label" -> {
                api.updateLabelAsync(uid = id, user_label = value)
            }
            "birthday" -> {
                api.updateBirthdayAsync(uid = id, birthday = value)
            }
            else -> null
        }

        deferred?.apply {
            // The "修改中" progress dialog is passed to the callback. The TextView is changed only in
            // onSuccess, so a failed request leaves the old text shown.
            launchNet(this@UserDetailActivity, deferred, object : NetCallBack<String>(dialog = dialog("修改中")) {
                override fun onSuccess(data: String) {
                    ToastUtils.showShort("修改成功")
                    // Only "sex", "label" and "birthday" produce a request, so the else branch
                    // here always handles birthday.
                    when (type) {
                        "sex" -> {
                            tv_sex.text = if (value == "1") "男" else "女"
                        }
                        "label" -> {
                            tv_label.text = value
                        }
                        else -> {
                            tv_birthday.text = value
                        }
                    }
                }
            }, scope)
        }
    }
}
