/*
 * Shows a dashboard of shop statistics, opens a detail analysis screen when a figure's card is
 * tapped, and scans codes with the camera. initData fetches one StatisticalBean through
 * RetrofitClient and launchNet, tied to this fragment and its scope, and writes its fields into
 * TextViews. Pull-to-refresh runs the same fetch again. The scan icon asks for permissions, opens
 * CaptureActivity with a ZxingConfig, and onActivityResult passes the decoded text on to
 * ScanResultsActivity. Most view lookups use view!!, so these methods must run only while the
 * fragment's view exists.
 */
package com.sydenex.shop.main.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.StatisticalApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseFragment
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.StatisticalBean
import com.sydenex.shop.main.ui.statistical.activities.CouponsAnalysisActivity
import com.sydenex.shop.main.ui.statistical.activities.GroupAnalysisActivity
import com.sydenex.shop.main.ui.statistical.activities.SeckillAnalysisActivity
import com.sydenex.shop.main.ui.statistical.alliance.AllianceAnalysisActivity
import com.sydenex.shop.main.ui.statistical.cash.EarningsAnalysisActivity
import com.sydenex.shop.main.ui.statistical.cash.ExpendAnalysisActivity
import com.sydenex.shop.main.ui.statistical.goods.BrowseAnalysisActivity
import com.sydenex.shop.main.ui.statistical.goods.CollectAnalysisActivity
import com.sydenex.shop.main.ui.statistical.goods.SalesAnalysisActivity
import com.sydenex.shop.main.ui.statistical.goods.ShoppingCartAnalysisActivity
import com.sydenex.shop.main.ui.statistical.user.ConsumeAnalysisActivity
import com.sydenex.shop.main.ui.statistical.user.ConsumeNumAnalysisActivity
import com.sydenex.shop.main.ui.statistical.user.NewUserAnalysisActivity
import com.sydenex.shop.main.ui.statistical.user.UserAnalysisActivity
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig

import org.jetbrains.anko.support.v4.startActivity

/**
 * Each method finds its views with findViewById on every call instead of caching them. Only
 * onError uses safe calls, so any other code that runs after the view is destroyed throws.
 */
class HomeFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Both the first load and each pull-to-refresh call this method. Every call sends a new
     * request and rewrites every label, and no earlier request is cancelled here.
     */
    override fun initData() {
        launchNet(
            this, RetrofitClient.instance.create(
                StatisticalApi::class.java
            ).statisticsAsync(), object : NetCallBack<StatisticalBean>() {
                override fun onSuccess(result: StatisticalBean) {
                    // Closes the pull-to-refresh indicator after a 200 ms delay; a failure closes it
                    // at once in onError.
                    view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh(200)
                    view!!.findViewById<TextView>(R.id.tv_ljsy).text = result.total_profit
                    view!!.findViewById<TextView>(R.id.tv_jrsy).text = result.today_profit
                    view!!.findViewById<TextView>(R.id.tv_jyzsy).text = result.week_profit
                    view!!.findViewById<TextView>(R.id.tv_ljzc).text = result.total_expend
                    view!!.findViewById<TextView>(R.id.tv_jrzc).text = result.today_expend
                    view!!.findViewById<TextView>(R.id.tv_jyrzc).text = result.month_expend

                    view!!.findViewById<TextView>(R.id.tv_xlfx).text = result.total_sellcount
                    view!!.findViewById<TextView>(R.id.tv_scfx).text = result.total_collect
                    view!!.findViewById<TextView>(R.id.tv_llfx).text = result.browse_collect
                    view!!.findViewById<TextView>(R.id.tv_gwcfx).text = result.shopcart_count
                    // String.format with %s adds a unit character after the raw value, so a
                    // user_total of 120 is shown as 120 followed by that character.
                    view!!.findViewById<TextView>(R.id.tv_user_num).text = String.format("%s人",result.user_total)
                    view!!.findViewById<TextView>(R.id.tv_new_user_num).text = String.format("%s人",result.user_month)
                    view!!.findViewById<TextView>(R.id.tv_xfbd).text = String.format("%s元",result.order_total_money)
                    view!!.findViewById<TextView>(R.id.tv_xfcs).text = String.format("%s次",result.order_nums)

                    // From here on the tv_to_* labels take the plain shop fields and the matching
                    // tv_for_* labels take the unionshop_* fields, so each pair must stay in step
                    // with its field.
                    view!!.findViewById<TextView>(R.id.tv_coupon_num).text = result.coupon_count
                    view!!.findViewById<TextView>(R.id.tv_seckill_num).text = result.kill_count
                    view!!.findViewById<TextView>(R.id.tv_group_num).text = result.group_count
                    view!!.findViewById<TextView>(R.id.tv_to_user_num).text = result.user_count
                    view!!.findViewById<TextView>(R.id.tv_for_user_num).text = result.unionshop_user_count
                    view!!.findViewById<TextView>(R.id.tv_to_ljxf).text = result.total_consume
                    view!!.findViewById<TextView>(R.id.tv_for_ljxf).text = result.unionshop_total_consume
                    view!!.findViewById<TextView>(R.id.tv_to_ljcc).text = result.cut_money
                    view!!.findViewById<TextView>(R.id.tv_for_ljcc).text = result.unionshop_cut_money
                    view!!.findViewById<TextView>(R.id.tv_to_xfcs).text = result.shop_order_nums
                    view!!.findViewById<TextView>(R.id.tv_for_xfcs).text = result.unionshop_order_nums
                    view!!.findViewById<TextView>(R.id.tv_to_kdj).text = result.kedan_money
                    view!!.findViewById<TextView>(R.id.tv_for_kdj).text = result.unionshop_kedan_money


                }

                // super.onError runs first for the shared error handling. Then the refresh
                // indicator closes at once. Safe calls are used here, so a failure that arrives
                // after the view is gone does nothing instead of throwing.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    view?.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)?.finishRefresh()
                }

            }, scope
        )
    }
    /**
     * Sets padding on the header so it sits below the status bar, and turns off load-more so the
     * refresh layout only offers pull-down refresh.
     */
    override fun initView() {
        StatusBarUtil.setPaddingSmart(mContext, view!!.findViewById<LinearLayout>(R.id.ll_head))
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableLoadMore(false)
    }

    override fun setListener() {
        // A refresh only calls initData. The indicator is closed later by onSuccess or onError,
        // not here.
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener {
            initData()
        }
        view!!.findViewById<ImageView>(R.id.img_scan).setOnClickListener {
            scan()
        }

        // The second argument to start differs from card to card: 0 for ll_earnings_all, 1 for the
        // day card and 2 for the week card. EarningsAnalysisActivity.start decides what each value
        // means.
        view!!.findViewById<LinearLayout>(R.id.ll_earnings_all).setOnClickListener {
            EarningsAnalysisActivity.start(mContext,0)
        }

        view!!.findViewById<LinearLayout>(R.id.ll_earnings_day).setOnClickListener {
            EarningsAnalysisActivity.start(mContext,1)
        }

        view!!.findViewById<LinearLayout>(R.id.ll_earnings_week).setOnClickListener {
            EarningsAnalysisActivity.start(mContext,2)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_expend_all).setOnClickListener {
            ExpendAnalysisActivity.start(mContext,0)
        }

        view!!.findViewById<LinearLayout>(R.id.ll_expend_day).setOnClickListener {
            ExpendAnalysisActivity.start(mContext,1)
        }

        view!!.findViewById<LinearLayout>(R.id.ll_expend_month).setOnClickListener {
            // The month card passes 4, not 3, so the codes are not consecutive. Any change must
            // match what ExpendAnalysisActivity.start expects.
            ExpendAnalysisActivity.start(mContext,4)
        }

        // This card and the ones below open their screens with Anko's startActivity and pass no
        // extras.
        view!!.findViewById<LinearLayout>(R.id.ll_xlfx).setOnClickListener {
            startActivity<SalesAnalysisActivity>()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_scfx).setOnClickListener {
            startActivity<CollectAnalysisActivity>()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_llfx).setOnClickListener {
            startActivity<BrowseAnalysisActivity>()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_gwcfx).setOnClickListener {
            startActivity<ShoppingCartAnalysisActivity>()
        }

        view!!.findViewById<LinearLayout>(R.id.ll_user_num).setOnClickListener {
            startActivity<UserAnalysisActivity>()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_new_user_num).setOnClickListener {
            startActivity<NewUserAnalysisActivity>()
        }

        view!!.findViewById<LinearLayout>(R.id.ll_xfbd).setOnClickListener {
            startActivity<ConsumeAnalysisActivity>()
        }

        view!!.findViewById<LinearLayout>(R.id.ll_xfcsbd).setOnClickListener {
            startActivity<ConsumeNumAnalysisActivity>()
        }

        view!!.findViewById<LinearLayout>(R.id.ll_yhqfx).setOnClickListener {
            startActivity<CouponsAnalysisActivity>()
        }

        view!!.findViewById<LinearLayout>(R.id.ll_seckill).setOnClickListener {
            startActivity<SeckillAnalysisActivity>()
        }

        view!!.findViewById<LinearLayout>(R.id.ll_group).setOnClickListener {
            startActivity<GroupAnalysisActivity>()
        }

        view!!.findViewById<LinearLayout>(R.id.ll_alliance).setOnClickListener {
            startActivity<AllianceAnalysisActivity>()
        }

    }

    /**
     * Marks the scan request so that onActivityResult can tell the scanner's result apart from
     * other results this fragment receives.
     */
    private val REQUEST_CODE_SCAN = 0x11

    /**
     * Asks for CAMERA and READ_EXTERNAL_STORAGE in one request. The scanner opens only from
     * onGranted, and onDenied only shows a toast.
     */
    private fun scan() {
        FastPermission.request(
            activity, object : PermissionCallback {
                override fun onDenied(perms: MutableList<String>?) {
                    // The string template puts in the list's toString, for example
                    // [android.permission.CAMERA]. A null list is printed as null.
                    ToastUtils.showShort("请赋予权限$perms")
                }

                override fun onGranted() {
                    val intent = Intent(mContext, CaptureActivity::class.java)
                    val config = ZxingConfig()
                    config.isPlayBeep = true//是否扫描成功后bi~的声音
                    config.isShake = true //是否扫描成功后震动
                    config.isDecodeBarCode = true //是否解析条形码
                    // These three colour settings take resource ids from R.color, not resolved
                    // colour values.
                    config.reactColor = R.color.colorAccent
                    config.frameLineColor = R.color.colorAccent
                    config.scanLineColor = R.color.colorAccent
                    config.isFullScreenScan = true
                    // The key must match the extra that CaptureActivity reads, or the scanner will
                    // not get this config.
                    intent.putExtra("zxingConfig", config)
                    // The fragment's own startActivityForResult is used, so the result comes back
                    // to this fragment's onActivityResult.
                    startActivityForResult(
                        intent,
                        REQUEST_CODE_SCAN
                    )
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }


    /**
     * Acts only when all three checks pass: the request code matches, the result is RESULT_OK and
     * data is not null. A cancelled scan does nothing. A missing codedContent extra becomes an
     * empty string, so ScanResultsActivity always gets a non-null string.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /**
         * 处理二维码扫描结果
         */
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val content = data.getStringExtra("codedContent")
                    ScanResultsActivity.start(mContext, content ?: "")

                }
            }
        }
    }

}
