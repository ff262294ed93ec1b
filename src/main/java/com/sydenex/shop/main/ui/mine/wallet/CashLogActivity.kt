/*
 * Shows a paged list of the shop's cash log entries, filtered by a finance type and an optional
 * start and end date. A header view with a time row and a type row sits above the list. Tapping a
 * row opens a bottom-sheet date picker or a type sheet, and each choice updates the header label
 * and reloads from page one. loadData sends the current type, start_time and end_time with every
 * request, and the first successful response also supplies the type options for the sheet.
 */
package com.sydenex.shop.main.ui.mine.wallet

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.mine.CashLogAdapter
import com.sydenex.shop.main.bean.CashLogBean
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.widget.MyBottomSheetDialog
import java.util.Calendar

class CashLogActivity : BaseListActivity() {
    private val name by lazy { intent.getStringExtra("name") }
    /**
     * Both extras are read lazily from the launch intent; id falls back to -1 when absent and
     * becomes the initial type filter.
     */
    private val id by lazy { intent.getIntExtra("id", -1) }
    var type = -1
    /**
     * Stays empty until the date dialog is confirmed; its cancel button resets both dates to
     * empty.
     */
    private var start_time = ""
    private var end_time = ""
    /**
     * Filled only from the first successful response, so the type options stay the same after
     * that.
     */
    val typeList = arrayListOf<CashLogBean.FinanceType>()
    val headView by lazy { View.inflate(activity, R.layout.head_cash_log, null) }
    private val dateView by lazy { View.inflate(activity, R.layout.layout_date_choose, null) }
    /**
     * The dialog is built on first show with dateView as its content, so the listeners set on
     * dateView in initDateView apply to it.
     */
    private val dateDialog by lazy { MyBottomSheetDialog(this, R.style.BottomSheetDialog).apply { setContentView(dateView) } }
    override val mAdapter = CashLogAdapter()

    companion object {
        fun start(context: Context, name: String, id: Int) {
            context.startActivity(
                    Intent(
                            context,
                            CashLogActivity::class.java
                    ).putExtra("name", name).putExtra("id", id)
            )
        }
    }

    /**
     * Created on the first tap of the type row. Choosing an option stores its key as the filter,
     * shows its label in the header and reloads from page one.
     */
    private val shopTypeSheet by lazy {
        BaseUtils.showBottomSheet(activity, "", typeList, { sheet, _, position, _ ->
            sheet.dismiss()
            type = typeList[position].key
            headView.findViewById<TextView>(R.id.tv_type).text = typeList[position].value
            loadData(true)
        })
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        // The filter starts from the intent id, which is -1 when the activity is opened without
        // extras.
        type = id
        if (!TextUtils.isEmpty(name))
            headView.findViewById<TextView>(R.id.tv_type).text = name

        setToolbar("财务日志")
        setGrayBackground()
        set12ItemDecoration()
        llContain.addView(headView)
        initDateView()
    }

    private fun initDateView() {
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        // Calendar months are zero-based, so January (0) becomes 1 for the picker.
        val month = c[Calendar.MONTH] + 1
        val day = c[Calendar.DAY_OF_MONTH]
        // Both pickers run from January 1 twenty years back up to today, so a future date cannot
        // be picked.
        val startDate = DateEntity.target(year - 20, 1, 1)
        val endDate = DateEntity.target(year, month, day)
        dateView.findViewById<DateWheelLayout>(R.id.startDatePicker).setRange(startDate, endDate)
        dateView.findViewById<DateWheelLayout>(R.id.endDatePicker).setRange(startDate, endDate)

        dateView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            start_time = ""
            end_time = ""
            headView.findViewById<TextView>(R.id.tv_time).text = "时间"
            dateDialog.dismiss()
        }
        dateView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Builds hyphen-joined year-month-day strings from each picker; the start date is not
            // compared with the end date.
            start_time = String.format(
                    "%s-%s-%s",
                    dateView.findViewById<DateWheelLayout>(R.id.startDatePicker).selectedYear,
                    BaseUtils.formatTime(dateView.findViewById<DateWheelLayout>(R.id.startDatePicker).selectedMonth),
                    BaseUtils.formatTime(dateView.findViewById<DateWheelLayout>(R.id.startDatePicker).selectedDay)
            )
            end_time = String.format(
                    "%s-%s-%s",
                    dateView.findViewById<DateWheelLayout>(R.id.endDatePicker).selectedYear,
                    BaseUtils.formatTime(dateView.findViewById<DateWheelLayout>(R.id.endDatePicker).selectedMonth),
                    BaseUtils.formatTime(dateView.findViewById<DateWheelLayout>(R.id.endDatePicker).selectedDay)
            )
            dateDialog.dismiss()
            LogUtils.e("开始时间：$start_time\n结束时间：$end_time")
            headView.findViewById<TextView>(R.id.tv_time).text = String.format("%s - %s", start_time, end_time)
            loadData(true)
        }
    }

    override fun loadData(refresh: Boolean) {
        // A refresh restarts at page 1; otherwise the request uses the base class's current page.
        if (refresh) currentPage = 1
        launchNet(RetrofitClient.instance.create(ShopApi::class.java).cashLogsAsync(page = currentPage, type = type, start_date = start_time, end_date = end_time), object : NetCallBack<CashLogBean>() {
            override fun onSuccess(result: CashLogBean) {
                // Old rows are cleared only once the new page arrives, so a refresh that fails
                // leaves the current list in place.
                if (refresh) mAdapter.data.clear()
                mAdapter.addData(result.data)
                if (typeList.isEmpty()) typeList.addAll(result.finance_type)
                // Hands last_page to the base class so it can end this load against the server's
                // page count.
                loadFinished(result.last_page)
            }
        }, scope)
    }

    override fun setListener() {
        headView.findViewById<LinearLayout>(R.id.ll_time).setOnClickListener { dateDialog.show() }
        headView.findViewById<LinearLayout>(R.id.ll_type).setOnClickListener { shopTypeSheet.show() }
    }

    override fun layoutManager() = LinearLayoutManager(activity)
}
