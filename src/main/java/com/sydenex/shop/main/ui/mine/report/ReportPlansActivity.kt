/*
 * Lists the available report plans from one unpaged request and adds a toolbar button that opens
 * the purchase records screen. loadData fetches the whole plan list, clears the adapter when
 * refreshing, then appends the result. The list uses 12-unit item spacing on a gray background.
 */
package com.sydenex.shop.main.ui.mine.report

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ReportApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.mine.ReportPlansAdapter
import com.sydenex.shop.main.bean.ReportBean

import org.jetbrains.anko.startActivity

class ReportPlansActivity : BaseListActivity() {

    override val mAdapter = ReportPlansAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        // The right toolbar button gets a white background and gray text, and a tap starts
        // ReportBuyRecordsActivity.
        toolbarRight.apply {
            text = "订阅记录"
            setBackgroundColor(ColorUtils.getColor(R.color.white))
            setTextColor(ColorUtils.getColor(R.color.text_gray))
            setOnClickListener {
                startActivity<ReportBuyRecordsActivity>()
            }
        }
        setToolbar("套餐订阅")
        set12ItemDecoration()
        setGrayBackground()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.instance.create(ReportApi::class.java).reportPlansAsync(),
            object : NetCallBack<List<ReportBean>>() {
                override fun onSuccess(result: List<ReportBean>) {
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result)
                    // The plans request takes no page argument, so a fixed 1 is always reported as
                    // the page count.
                    loadFinished(1)
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    // A failed request still calls loadFinished with 1, so it ends the same way a
                    // successful load does.
                    loadFinished(1)
                }
            }, scope
        )
    }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)
}
