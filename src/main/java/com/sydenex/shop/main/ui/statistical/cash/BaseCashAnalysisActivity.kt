/*
 * Provides the shared cash-analysis screen, where the data subclasses load is filtered either by a
 * preset period or by a custom date range. Choosing a preset chip stores its id in day and clears
 * both dates; confirming the bottom-sheet date pickers fills start_time and end_time and sets day
 * to -1. Either path then calls initData() to reload. The header shows the shop's avatar, name and
 * a QR code, and a two-column label grid is filled by subclasses through labelAdapter.
 */
package com.sydenex.shop.main.ui.statistical.cash

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout
import com.sydenex.shop.AppConfig
import com.sydenex.shop.R
import com.sydenex.shop.load6Round
import com.sydenex.shop.core.widget.GridSpacingItemDecoration
import com.sydenex.shop.main.adapter.AnalysisLabelAdapter
import com.sydenex.shop.main.adapter.shop.SearchTimeAdapter
import com.sydenex.shop.main.ui.mine.report.ReportPlansActivity
import com.sydenex.shop.main.ui.mine.wallet.CashLogActivity
import com.sydenex.shop.main.ui.statistical.BaseChartViewActivity
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.widget.MyBottomSheetDialog
import com.yzq.zxinglibrary.encode.CodeCreator
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_cash_analysis.*
import org.jetbrains.anko.startActivity

abstract class BaseCashAnalysisActivity : BaseChartViewActivity() {

    /**
     * Empty start_time and end_time mean no custom range is in effect.
     */
    protected var start_time = ""
    protected var end_time = ""
    /**
     * Holds the id of the chosen preset period; -1 means no preset, as set when a custom range is
     * confirmed.
     */
    protected var day = -1
    protected val adapter = SearchTimeAdapter()
    val labelAdapter = AnalysisLabelAdapter()


    override fun getLayoutId(): Int = R.layout.activity_cash_analysis

    /**
     * Both the view and the dialog are built lazily, on first use in initDateView() during
     * initView().
     */
    private val dateView by lazy { View.inflate(activity, R.layout.layout_date_choose, null) }
    private val dateDialog: MyBottomSheetDialog by lazy {
        MyBottomSheetDialog(this, R.style.BottomSheetDialog).apply { setContentView(dateView) }
    }

    private fun initDateView() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Both pickers allow dates from January 1 of the year twenty years back through today.
        val startDate: DateEntity = DateEntity.target(year - 20, 1, 1)
        val endDate: DateEntity = DateEntity.target(year, month, day)
        dateView.findViewById<DateWheelLayout>(R.id.startDatePicker).setRange(startDate, endDate)
        dateView.findViewById<DateWheelLayout>(R.id.endDatePicker).setRange(startDate, endDate)
        // Cancelling clears the range and resets the label, but leaves day unchanged and does not
        // reload.
        dateView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            start_time = ""
            end_time = ""
            tv_time.text = "时间"
            dateDialog.dismiss()
        }
        dateView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Each date is built as year-month-day, with the month and day passed through
            // BaseUtils.formatTime.
            dateView.findViewById<DateWheelLayout>(R.id.startDatePicker).run {
                start_time = String.format(
                    "%s-%s-%s",
                    this.selectedYear,
                    BaseUtils.formatTime(this.selectedMonth),
                    BaseUtils.formatTime(this.selectedDay)
                )
            }
            dateView.findViewById<DateWheelLayout>(R.id.endDatePicker).run {
                end_time = String.format(
                    "%s-%s-%s",
                    this.selectedYear,
                    BaseUtils.formatTime(this.selectedMonth),
                    BaseUtils.formatTime(this.selectedDay)
                )
            }
            dateDialog.dismiss()
            tv_time.text = String.format("%s - %s", start_time, end_time)
            // Qualified with the activity because the local val day above shadows the field.
            this@BaseCashAnalysisActivity.day = -1
            initData()
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        super.initView()
        registerLoadingLoadsir()
        initDateView()
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        // The preset chips come from AppConfig.TIMES2, and their ids feed day on click.
        adapter.addData(AppConfig.TIMES2)
        labelRecycler.layoutManager = GridLayoutManager(activity, 2)
        labelRecycler.addItemDecoration(GridSpacingItemDecoration(2, 10, false))
        labelRecycler.adapter = labelAdapter
        // AppConfig.SHOP must be set before this screen opens, because each !! throws if it is
        // null.
        img_avatar.load6Round(AppConfig.SHOP!!.shop_avatar)
        tv_shop_name.text = AppConfig.SHOP!!.shop_name
        val logo = BitmapFactory.decodeResource(resources, R.mipmap.logo_round)
        // Encodes the shop's share_url as a 160dp square QR code with the round logo in it.
        val bitmap =
            CodeCreator.createQRCode(AppConfig.SHOP!!.share_url, ConvertUtils.dp2px(160f), ConvertUtils.dp2px(160f), logo)
        img_code.setImageBitmap(bitmap)
    }

    override fun setListener() {
        bt_more.setOnClickListener {
            startActivity<ReportPlansActivity>()
        }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setCurrentPos(position)
            // A preset replaces any custom range, so both dates are cleared before the reload.
            this@BaseCashAnalysisActivity.day = adapter.data[position].id
            start_time = ""
            end_time = ""
            initData()
        }
        tv_time.setOnClickListener {
            dateDialog.show()
        }
    }

    /**
     * Opens the cash log for the given wallet, passing its display name along.
     */
    fun showCashLog(name :String,wallet_id: Int) {
       CashLogActivity.start(activity,name,wallet_id)
    }


}
