/*
 * Shows a paged list of spread users under a header view that replaces the toolbar and is added to
 * llContain once, in initViewAfterView. Each loadData call asks UserApi.spreadShopListAsync for
 * currentPage, writes total_shop_money into the header, replaces or extends the adapter's data,
 * and reports last_page back to the base list. The header's buttons open the poster screen, close
 * the activity, or open CashLogActivity.
 */
package com.sydenex.shop.main.ui.mine

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.PosterActivity
import com.sydenex.shop.R
import com.sydenex.shop.api.UserApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.mine.SpreadUserAdapter
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.SpreadShopBean
import com.sydenex.shop.main.ui.mine.wallet.CashLogActivity
import com.xzwzz.raisebook.core.utils.StatusBarUtil

/**
 * 描述：喊商推广
 */
class SpreadActivity : BaseListActivity() {
    /**
     * Inflated lazily with no parent, so it can be attached to llContain later; initViewAfterView
     * and every loadData result use this same instance.
     */
    private val headView: View by lazy {
        View.inflate(
            activity, R.layout.head_spread, null
        )
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override val mAdapter: SpreadUserAdapter = SpreadUserAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        // The header is the top of this screen because hasToolbar returns false, so status-bar
        // padding goes onto it.
        StatusBarUtil.setPaddingSmart(activity, headView)
        // Both AppConfig.SHOP and AppConfig.CONFIG are dereferenced with !! at tap time, so either
        // being null then throws a NullPointerException.
        headView.findViewById<ImageView>(R.id.img_share)
            .setOnClickListener(View.OnClickListener {
                // 分享推广海报
                PosterActivity.start(
                    activity,
                    "",
                    AppConfig.SHOP!!.share_url,
                    AppConfig.CONFIG!!.shareposter_url
                )
            })
        headView.findViewById<ImageView>(R.id.left_image)
            .setOnClickListener(View.OnClickListener { v: View? -> finish() })
        // Opens the cash log with a fixed title and the code 15; the header's money row is the
        // only way to reach it from here.
        headView.findViewById<RelativeLayout>(R.id.ll_money)
            .setOnClickListener(View.OnClickListener { v: View? ->
                CashLogActivity.start(
                    activity,
                    "招商收益",
                    15
                )
            })
        // The header is added after its listeners are wired, and only once per activity creation.
        llContain.addView(headView)
    }

    /**
     * The header total is overwritten on every page load, including later pages, so it shows the
     * latest response's value.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(this, RetrofitClient.instance.create(UserApi::class.java)
            .spreadShopListAsync(page = currentPage), object : NetCallBack<Page<SpreadShopBean>>(false) {
            public override fun onSuccess(result: Page<SpreadShopBean>) {
                headView.findViewById<TextView>(R.id.tv_total_money).text = result.total_shop_money
                // On refresh the old rows are cleared before the new page is appended, so page one
                // replaces the list rather than extending it.
                if (refresh) {
                    mAdapter.data.clear()
                }
                mAdapter.addData(result.data)
                // last_page lets the base list decide whether further pages can be requested.
                loadFinished(result.last_page)
            }
        }, scope)
    }
}
