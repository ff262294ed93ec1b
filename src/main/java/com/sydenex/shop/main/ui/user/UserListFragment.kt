/*
 * Shows a paged list of shop users from one of two UserApi endpoints, chosen by the "type"
 * argument, under a header with four sort columns. A column tap goes through setSelect, which
 * updates the header, stores sort_type and sort, and reloads from page 1. A keyword event on the
 * bus does the same with keyword. loadData sends currentPage, keyword, sort_type and sort to the
 * endpoint, and its callback replaces or appends rows and passes last_page to loadFinished.
 */
package com.sydenex.shop.main.ui.user

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.UserApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseListFragment
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.adapter.user.UserListAdapter
import com.sydenex.shop.main.bean.EventUserBean
import com.sydenex.shop.main.bean.Page
import com.sydenex.shop.main.bean.ShopUserBean

class UserListFragment : BaseListFragment() {

    /**
     * Rows are cleared on a refresh and appended on later pages in loadData.
     */
    override val mAdapter: UserListAdapter = UserListAdapter()

    /**
     * Empty until an EventUserBean arrives, then kept for every later page and sort reload.
     */
    private var keyword: String = ""

    /**
     * Holds the column key sent as order_field; setSelect compares against it to detect a repeated
     * tap.
     */
    private var sort_type: String = ""
    /**
     * Order sent as order_sort: "" on the first tap of a column, then alternating "asc" and
     * "desc".
     */
    private var sort: String = ""
    /**
     * Bundle.getInt returns 0 for a missing key, so AppConfig.MY is the fallback only when
     * arguments is null.
     */
    private val type: Int by lazy { arguments?.getInt("type") ?: AppConfig.MY }
    private val api: UserApi by lazy {
        RetrofitClient.instance.create(UserApi::class.java)
    }

    /**
     * Inflated on first access; setSelect, setListener and initViewAfterView all look up views
     * inside this one header.
     */
    private val headView: View by lazy { View.inflate(activity, R.layout.head_user, null) }

    companion object {
        /**
         * Putting type in arguments lets the lazy type read it back when the fragment is
         * recreated.
         */
        fun getInstance(type: Int): UserListFragment {
            val fragment = UserListFragment()
            fragment.arguments = bundleOf(
                "type" to type
            )
            return fragment
        }
    }

    // Highlights the chosen sort column; a repeated tap on the same column flips the order
    private fun setSelect(tv: TextView, img: ImageView, sort_type: String) {
        // Resets all four columns to gray with the neutral icon, so only the tapped one ends up
        // highlighted.
        headView.findViewById<TextView>(R.id.tv_llcs).setTextColor(ColorUtils.string2Int("#9A9CA0"))
        headView.findViewById<TextView>(R.id.tv_ddl).setTextColor(ColorUtils.string2Int("#9A9CA0"))
        headView.findViewById<TextView>(R.id.tv_kdj).setTextColor(ColorUtils.string2Int("#9A9CA0"))
        headView.findViewById<TextView>(R.id.tv_spread)
            .setTextColor(ColorUtils.string2Int("#9A9CA0"))

        headView.findViewById<ImageView>(R.id.img_llcs)
            .setImageResource(R.mipmap.ic_filter_normal)
        headView.findViewById<ImageView>(R.id.img_ddl)
            .setImageResource(R.mipmap.ic_filter_normal)
        headView.findViewById<ImageView>(R.id.img_kdj)
            .setImageResource(R.mipmap.ic_filter_normal)
        headView.findViewById<ImageView>(R.id.img_spread)
            .setImageResource(R.mipmap.ic_filter_normal)

        tv.setTextColor(ColorUtils.getColor(R.color.colorMain))
        // The parameter shadows the field, so this.sort_type is the previously chosen column.
        if (this.sort_type == sort_type) {
            // Trace for one column: first tap gives sort "", second "asc", third "desc", fourth
            // "asc" again.
            if (sort == "asc") {
                img.setImageResource(R.mipmap.ic_filter_gao)
                sort = "desc"
            } else {
                img.setImageResource(R.mipmap.ic_filter_di)
                sort = "asc"
            }
        } else {
            img.setImageResource(R.mipmap.ic_filter_gao)
            sort = ""
        }

        // Stored before loadData so the request uses the new column.
        this.sort_type = sort_type
        loadData(true)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        setGrayBackground()
        llContain.addView(headView)

        // Each subscribed list fragment reloads, so one search refreshes both tabs; registerInBus
        // ties the subscription to this fragment.
        Bus.bus.ofType(EventUserBean::class.java).subscribe {
            keyword = it.keyword
            loadData(true)
        }.registerInBus(this)
    }

    override fun loadData(refresh: Boolean) {
        if (refresh) {
            // Without refresh, currentPage keeps the base class's value for the next page.
            currentPage = 1
        }

        // Any type other than AppConfig.MY uses the alliance endpoint.
        val deferred =
            if (type == AppConfig.MY) api.getShopUserAsync(
                page = currentPage,
                keyword = keyword,
                order_field = sort_type,
                order_sort = sort
            ) else api.getAllianceUserAsync(
                page = currentPage,
                keyword = keyword,
                order_field = sort_type,
                order_sort = sort
            )

        launchNet(deferred, object : NetCallBack<Page<ShopUserBean>>() {
            override fun onSuccess(result: Page<ShopUserBean>) {
                if (refresh) {
                    // Without clearing, a refresh would append the new first page after the old
                    // rows.
                    mAdapter.data.clear()
                }
                mAdapter.addData(result.data)
                // Passes last_page so the base class can tell whether more pages remain.
                loadFinished(result.last_page)
            }

        }, scope)
    }

    override fun setListener() {
        headView.findViewById<LinearLayout>(R.id.ll_llcs).setOnClickListener {
            setSelect(
                headView.findViewById(R.id.tv_llcs),
                headView.findViewById(R.id.img_llcs),
                "browse_times"
            )
        }
        headView.findViewById<LinearLayout>(R.id.ll_ddl).setOnClickListener {
            setSelect(
                headView.findViewById(R.id.tv_ddl),
                headView.findViewById(R.id.img_ddl),
                "order_count"
            )
        }
        headView.findViewById<LinearLayout>(R.id.ll_kdj).setOnClickListener {
            setSelect(
                headView.findViewById(R.id.tv_kdj),
                headView.findViewById(R.id.img_kdj),
                "kedan"
            )
        }
        headView.findViewById<LinearLayout>(R.id.ll_spread).setOnClickListener {
            setSelect(
                headView.findViewById(R.id.tv_spread),
                headView.findViewById(R.id.img_spread),
                "spread_count"
            )
        }
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

}
