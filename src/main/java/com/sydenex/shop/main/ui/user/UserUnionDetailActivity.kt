/*
 * Shows one user's profile and activity statistics within a store alliance, and lets staff edit
 * that user's sex, birthday and label. initData starts two independent requests: one loads the
 * alliance shop list and the other loads the user analysis. The analysis response fills the header
 * text, seven stat cards in a two-column grid and three AAChartView charts. Picking a shop from
 * the bottom sheet stores its other_shop_id in shop_id and repeats the analysis request, so
 * shop_id is the shared state that scopes every statistic. Edits go through update, which writes
 * the new value straight into the matching text view on success without reloading.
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
import android.widget.EditText
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartFontWeightType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartVerticalAlignType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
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
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.api.UserApi
import com.sydenex.shop.chat.ChatUtils
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.adapter.AnalysisLabelAdapter
import com.sydenex.shop.main.bean.AnalysisLabelBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.bean.ShopUserBean
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.widget.MyDatePickerDialog
import kotlinx.android.synthetic.main.activity_user_detail.*
import kotlinx.android.synthetic.main.dialog_user.view.*

class UserUnionDetailActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_user_detail

    // Falls back to -1 when the "id" extra is absent. The -1 is then sent as uid in every
    // request and shown in the ID text.
    private val id by lazy { intent.getIntExtra("id", -1) }
    // Created on first use; only update calls it, for the three edit requests.
    private val api by lazy { RetrofitClient.instance.create(UserApi::class.java) }

    // Filled only by getAlliance and read by the bottom sheet, which indexes it by the tapped
    // position.
    private val allianceList = arrayListOf<ShopBean>()
    // Stays -1 until a shop is picked in the sheet, and is sent as shop_id in every analysis
    // request, including the first one from initData.
    private var shop_id = -1
    // Empty until an analysis response arrives, so a chat tap before that passes an empty string
    // to ChatUtils.chat.
    private var mobile = ""
    // Requests page 1 only. The list is cleared before adding, so it holds just the latest
    // response. No failure handler is overridden here, so a failed request leaves the list as it
    // was.
    private fun getAlliance() {
        launchNet(
            this,
            RetrofitClient.instance.create(CommonApi::class.java).getMyUnionShopAsync(page = 1),
            object : NetCallBack<Page<ShopBean>>() {
                override fun onSuccess(result: Page<ShopBean>) {
                    allianceList.clear()
                    allianceList.addAll(result.data)
                }
            }, scope
        )
    }

    // Holds the seven stat cards; getUserDetail clears and refills it on every successful
    // response.
    private val mAdapter = AnalysisLabelAdapter()
    // The two requests run side by side and need no order, because getUserDetail never reads
    // allianceList.
    override fun initData() {
        getAlliance()
        getUserDetail()
    }

    // Runs from initData and again after each shop choice, always with is_shop = 2 and the current
    // shop_id. Every view, card and chart is rebuilt from one response.
    private fun getUserDetail() {
        launchNet(
            this,
            RetrofitClient.instance.create(StatisticalApi::class.java)
                .userAnalysisAsync(uid = id, is_shop = 2, shop_id = shop_id),
            object : NetCallBack<ShopUserBean>() {
                override fun onSuccess(result: ShopUserBean) {
                    // Kept for the chat button in setListener.
                    mobile = result.user_login
                    img_avatar.loadAvatar(result.avatar)
                    tv_user_name.text = result.user_nickname
                    // Shows the id passed in the intent, not a response field; for example id 123
                    // gives "（ID:123）".
                    tv_user_id.text = String.format("（ID:%d）", id)
                    tv_shop_name.text = String.format("所属门店：%s", result.shop_name)
                    tv_sex.text = result.sex
                    tv_birthday.text = result.birthday
                    // TextUtils.isEmpty treats null and "" alike, and both show the placeholder.
                    // setListener strips the placeholder text before opening the label dialog, so
                    // the dialog then starts blank.
                    tv_label.text =
                        if (TextUtils.isEmpty(result.user_label)) "暂未设置" else result.user_label
                    tv_platform_label.text = if (TextUtils.isEmpty(result.platform_label)) "暂未设置" else result.platform_label
                    // Clearing first keeps cards from piling up when the request repeats after a
                    // shop switch. The order of the addData calls below is the display order, two
                    // cards per row.
                    mAdapter.data.clear()
                    mAdapter.addData(
                        AnalysisLabelBean(
                            "浏览次数",
                            result.browse_times,
                            "次",
                            R.mipmap.ic_llcs
                        )
                    )
                    mAdapter.addData(
                        AnalysisLabelBean(
                            "浏览时长",
                            result.browse_duration,
                            "分钟",
                            R.mipmap.ic_user_llsc
                        )
                    )
                    mAdapter.addData(
                        AnalysisLabelBean(
                            "累计消费",
                            result.order_total_money,
                            "元",
                            R.mipmap.ic_user_ljxf
                        )
                    )
                    mAdapter.addData(
                        AnalysisLabelBean(
                            "订单量",
                            result.order_count,
                            "个",
                            R.mipmap.ic_user_gml
                        )
                    )
                    mAdapter.addData(
                        AnalysisLabelBean(
                            "客单价",
                            result.kedanjia,
                            "元",
                            R.mipmap.ic_user_kdj
                        )
                    )
                    mAdapter.addData(
                        AnalysisLabelBean(
                            "收藏数量",
                            result.collect_count,
                            "个",
                            R.mipmap.ic_user_scsl
                        )
                    )
                    mAdapter.addData(
                        AnalysisLabelBean(
                            "购物车数量",
                            result.shopcart_count,
                            "个",
                            R.mipmap.ic_user_gwc
                        )
                    )

                    // The three lists are filled in step, so index i in each refers to the same
                    // histogram entry. configureUserChart reads unit[index] next to yData, so they
                    // must stay the same length.
                    val xData = arrayListOf<String>()
                    val unit = arrayListOf<String>()
                    val yData = arrayListOf<Any>()
                    result.goods_histogram.forEach {
                        xData.add(it.name)
                        yData.add(it.value)
                        unit.add(it.unit)
                    }
                    // max_y becomes the y-axis maximum inside configureUserChart.
                    configureUserChart(xData, yData, unit, result.max_y)

                    // One point per month entry, in the order the response lists them.
                    val consume_x = arrayListOf<String>()
                    val consume_y = arrayListOf<Any>()
                    result.consumption_list.forEach {
                        consume_x.add(it.month)
                        consume_y.add(it.order_money)
                    }
                    consumeLineChart(consume_x, consume_y)

                    // browse_y1 is plotted on the left axis and browse_y2 on the right axis in
                    // browseLineChart.
                    val browse_x = arrayListOf<String>()
                    val browse_y1 = arrayListOf<Any>()
                    val browse_y2 = arrayListOf<Any>()
                    result.browse_list.forEach {
                        browse_x.add(it.month)
                        browse_y1.add(it.duration)
                        browse_y2.add(it.browse_times)
                    }
                    browseLineChart(browse_x, browse_y1, browse_y2)
                    // Reached only after every view and chart has been filled from this response.
                    showSuccess()
                }
            }, scope
        )

    }

    override fun initView() {
        setToolbar("用户在联盟中详情")
        tv_alliance.gone()
        ll_alliance.visible()
        registerLoadingLoadsir()
        // Only these two charts have a scrollable plot area, so only they need to keep horizontal
        // drags from the scrolling parent.
        disallowParentIntercept(consumeChartView)
        disallowParentIntercept(browseChartView)
        // Two columns, matching the span count of 2 given to GridSpacingItemDecoration on the next
        // line.
        recyclerView.layoutManager = androidx.recyclerview.widget.GridLayoutManager(activity, 2)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 10, false))
        recyclerView.adapter = mAdapter
    }

    override fun setListener() {
        // Passes the user id as a string and the mobile stored by the last analysis response.
        tv_chat.setOnClickListener { ChatUtils.chat(activity, id.toString(), mobile) }
        ll_alliance.setOnClickListener {
            // The sheet is built on the first tap that finds the shops loaded.
            if (allianceList.isEmpty()) return@setOnClickListener
            allianceSheet.show()
        }
        tv_sex.setOnClickListener { setSex() }
        tv_birthday.setOnClickListener { setBirthday() }
        // Removes the placeholder so the dialog is not prefilled with it.
        tv_label.setOnClickListener { showLabelDialog(tv_label.text.toString().replace("暂未设置", "")) }
    }

    companion object {
        /**
         * Callers must supply the id extra; without it the activity works with -1.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, UserUnionDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }


    // Built lazily on the first tap once allianceList has loaded, then reused for later taps.
    private val allianceSheet: QMUIBottomSheet by lazy {
        BaseUtils.showBottomSheet(activity, "", allianceList, object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
            override fun onClick(dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String) {
                dialog.dismiss()
                // shop_id is set before getUserDetail runs, so the repeated request uses the
                // chosen shop.
                shop_id = allianceList[position].other_shop_id

                tv_union_name.text = allianceList[position].shop_name
                getUserDetail()
            }
        })
    }

    // Builds the column chart one bar at a time, so each bar can carry its own label suffix. For
    // example, value 12 with unit 次 shows "12次" at the top inside the bar. Each value goes through
    // toString().toFloat(), so a value whose text is not a number throws NumberFormatException.
    fun configureUserChart(
        xData: ArrayList<String>,
        yData: ArrayList<Any>,
        unit: ArrayList<String>,
        yMax: Float,
    ) {
        val list = arrayListOf<Any>()
        yData.forEachIndexed { index, item ->
            list.add(
                AADataElement().y(item.toString().toFloat())
                    .dataLabels(
                        AADataLabels().enabled(true)
                            .inside(true)
                            .verticalAlign(AAChartVerticalAlignType.Top)
                            .color("#0B4CCE").format("{y}" + unit[index])
                    )
            )
        }
        val aaChartModel: AAChartModel = AAChartModel.Builder(this)
            .setChartType(AAChartType.Column)
            .setYAxisGridLineWidth(0f)
            .setDataLabelsEnabled(true)
            .build()
            .tooltipEnabled(false)
            .gradientColorEnable(true)
            .colorsTheme(arrayOf("#387BFF"))
            .legendEnabled(false)
            .yAxisVisible(false)
            .markerRadius(3f)
            .categories(xData.toTypedArray())
            .series(arrayOf(AASeriesElement().data(list.toTypedArray())))
        // The model is converted to options because the y-axis maximum is set on the options
        // object. The safe call skips the maximum if yAxis is null.
        val aaOptions = aaChartModel.aa_toAAOptions()
        aaOptions.yAxis?.max = yMax
        userChartView.aa_drawChartWithChartOptions(aaOptions)
    }

    // Draws monthly spending as a gradient area spline. The plot area is at least 300 dp wide and
    // scrolls sideways once the categories need more room. scrollPositionX 1 makes it start
    // scrolled to the right end, showing the last categories. Point labels read "￥{y}" and
    // tooltips end in 元.
    fun consumeLineChart(xData: ArrayList<String>, yData: ArrayList<Any>) {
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
            .markerRadius(3f)
            .categories(xData.toTypedArray())
            .series(
                arrayOf(
                    AASeriesElement().name("累计消费").data(yData.toTypedArray())
                        .tooltip(AATooltip().valueSuffix("元"))
                        .dataLabels(
                            AADataLabels().enabled(true)
                                .inside(true)
                                .verticalAlign(AAChartVerticalAlignType.Bottom)
                                .color("#FF644B")
                                .format("￥{y}")
                        )
                )
            )
        consumeChartView.aa_drawChartWithChartModel(aaChartModel)
    }

    // Plots browse duration and browse count as two splines over shared month categories. Each has
    // its own y axis, so values of very different size stay readable.
    private fun browseLineChart(
        xData: ArrayList<String>,
        y1Data: ArrayList<Any>,
        y2Data: ArrayList<Any>,
    ) {
        // The x axis is built by hand because the options object below replaces the model's axes.
        val x = AAXAxis().visible(true).min(0f).categories(xData.toTypedArray())
        val style = AAStyle().color("#1e90ff").fontSize(14f)
            .fontWeight(AAChartFontWeightType.Bold)
            .textOutline("0px 0px contrast")
        val y1 = AAYAxis().visible(true)
            .title(AATitle().text("").style(style))
        // opposite(true) puts this second axis on the right side; the count series is tied to it
        // by yAxis(1).
        val y2 = AAYAxis().visible(true)
            .title(AATitle().text("").style(style))
            .opposite(true)
        // The model supplies legend, scrolling, grid and marker settings. Converting it to options
        // allows a custom xAxis and a two-axis yAxisArray, which the model setters used here do
        // not cover.
        val options = AAChartModel.Builder(this).setLegendEnabled(true)
            .setScrollablePlotArea(
                AAScrollablePlotArea()
                    .minWidth(ConvertUtils.dp2px(300f))
                    .scrollPositionX(1f)
            )
            .setYAxisGridLineWidth(0f)
            .build()
            .gradientColorEnable(true)
            .markerRadius(3f)
            .aa_toAAOptions()
            .xAxis(x)
            .yAxisArray(
                arrayOf(
                    y1,
                    y2
                )
            )
            .series(
                arrayOf(
                    AASeriesElement().name("浏览时间").type(AAChartType.Spline).color("#FF644B").yAxis(0)
                        .data(y1Data.toTypedArray())
                        .tooltip(AATooltip().valueSuffix("分钟"))
                        .dataLabels(
                            AADataLabels().enabled(true)
                                .inside(true)
                                .verticalAlign(AAChartVerticalAlignType.Top)
                                .color("#FF644B")
                                .format("{y}分钟")
                        )
                    ,
                    AASeriesElement().name("浏览次数").type(AAChartType.Spline).color("#387BFF").yAxis(1)
                        .data(y2Data.toTypedArray())
                        .tooltip(AATooltip().valueSuffix("次"))
                        .dataLabels(
                            AADataLabels().enabled(true)
                                .inside(false)
                                .verticalAlign(AAChartVerticalAlignType.Bottom)
                                .color("#387BFF")
                                .format("{y}次")
                        )
                )
            )
        browseChartView.aa_drawChartWithChartOptions(options)
    }

    // Keeps the scrolling parent from stealing touch events while the chart is dragged
    @SuppressLint("ClickableViewAccessibility")
    private fun disallowParentIntercept(chartView: AAChartView) {
        // Returns false so the chart still gets the event and can scroll; the listener only stops
        // the parent from intercepting it.
        chartView.setOnTouchListener { v: View?, event: MotionEvent? ->
            (v as AAChartView).requestDisallowInterceptTouchEvent(true)
            false
        }
    }

    private fun setSex() {
        // A new sheet is built on every tap, unlike the cached alliance sheet.
        BaseUtils.showBottomSheet(activity, "", arrayListOf("男", "女"), object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
            override fun onClick(dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String) {
                dialog.dismiss()
                // Maps the tag "男" to 1 and every other tag to 2. The success branch of update
                // maps "1" back to 男.
                val sex = if (tag == "男") 1 else 2
                update("sex", sex.toString())
            }
        }).show()
    }

    private fun setBirthday() {
        BaseUtils.showDateDialog(activity, object : MyDatePickerDialog.OnDateSetListener {
            // monthOfYear is zero-based, hence the +1. Month and day are padded to two digits, so
            // year Y with monthOfYear 2 and day 5 becomes "Y-03-05".
            override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                val nianStr = "$year"
                var yueStr = "${monthOfYear + 1}"
                var riStr = "$dayOfMonth"
                if (monthOfYear + 1 < 10) {
                    yueStr = "0$yueStr"
                }
                if (dayOfMonth < 10) {
                    riStr = "0$riStr"
                }
                val time = String.format("%s-%s-%s", nianStr, yueStr, riStr)
                update("birthday", time)
            }
        })
    }

    private fun showLabelDialog(label: String) {
        // A new dialog is created on every tap. The layout is forced to at least 70% of the screen
        // width.
        val dialog = Dialog(this, R.style.comment_dialog)
        val layout = View.inflate(activity, R.layout.dialog_user, null)
        layout.minimumWidth = (ScreenUtils.getScreenWidth() * 0.7).toInt()
        dialog.setContentView(layout)
        dialog.show()
        // Prefills the current label and puts the caret at the end of the text.
        layout.findViewById<EditText>(R.id.et_label).setText(label)
        layout.findViewById<EditText>(R.id.et_label)
            .setSelection(layout.findViewById<EditText>(R.id.et_label).length())
        layout.bt_confirm.setOnClickListener {
            // Saves and dismisses only when checkNotEmpty returns non-null. Otherwise the dialog
            // stays open and nothing is sent.
            if (layout.et_label.text.toString().checkNotEmpty("请输入用户标签") != null) {
                update("label", layout.et_label.text.toString())
                dialog.dismiss()
            }
        }
    }

    // The type string picks one of three UserApi calls, each keyed by the intent id. Any other
    // type yields null, and then nothing is sent.
    private fun update(type: String, value: String) {
        val call = when (type) {
            "sex" -> {
                api.updateSexAsync(uid = id, sex = value)
            }
            "label" -> {
                api.updateLabelAsync(uid = id, user_label = value)
            }
            "birthday" -> {
                api.updateBirthdayAsync(uid = id, birthday = value)
            }
            else -> {
                null
            }
        }
        if (call != null) {
            // The "修改中" dialog passed to NetCallBack is tied to this request.
            launchNet(this, call, object : NetCallBack<String>(dialog = dialog("修改中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("修改成功")
                    // The view is updated from the sent value instead of reloading. Birthday falls
                    // into the else branch, since only three types ever reach here.
                    when (type) {
                        "sex" -> {
                            // The sent "1" maps back to 男 and anything else to 女, mirroring
                            // setSex.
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
