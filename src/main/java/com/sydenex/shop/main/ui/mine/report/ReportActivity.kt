/*
 * Shows analysis reports page by page from ReportApi.fileListAsync and opens the subscription
 * plans screen from the toolbar. The page number comes from the base list's currentPage. A refresh
 * clears the adapter before the new page is added, while a load-more appends to it. After each
 * load the server's last_page is passed to loadFinished.
 */
package com.sydenex.shop.main.ui.mine.report

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ReportApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.mine.ReportAdapter
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ReportBean
import org.jetbrains.anko.startActivity

class ReportActivity : BaseListActivity() {
    override val mAdapter = ReportAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        // The right toolbar action gets a white background and gray text.
        toolbarRight.apply {
            text = "订阅"
            setBackgroundColor(ColorUtils.getColor(R.color.white))
            setTextColor(ColorUtils.getColor(R.color.text_gray))
            setOnClickListener {
                startActivity<ReportPlansActivity>()
            }
        }
        setToolbar("分析报告")
        set12ItemDecoration()
        setGrayBackground()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.instance.create(ReportApi::class.java)
                .fileListAsync(page = currentPage),
            object : NetCallBack<Page<ReportBean>>() {
                override fun onSuccess(result: Page<ReportBean>) {
                    // Without this clear, pulling to refresh would add page 1 after the rows
                    // already shown.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    // For example, when the server reports last_page 3, the base list learns that
                    // three pages exist in total.
                    loadFinished(result.last_page)
                }
            },scope
        )
    }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)
}
