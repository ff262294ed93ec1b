/*
 * Shows the merchant's own page. On every resume it fetches the shop profile through ShopApi and
 * fills in the avatar, name, ID and two money labels. Each row in the layout opens its own screen.
 * The exit row asks for confirmation and then logs out by clearing the token and login flag in
 * AppConfig, stopping push, opening the login screen and finishing all activities. The API service
 * is built lazily and shared by every fetch.
 */
package com.sydenex.shop.main.ui

import com.blankj.utilcode.util.ActivityUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.AppConfig
import com.sydenex.shop.AppContext
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.base.BaseFragment
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.jpush.JPushUtil
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.ui.login.ChangePwdActivity
import com.sydenex.shop.main.ui.login.LoginActivity
import com.sydenex.shop.main.ui.mine.ChangePhoneActivity
import com.sydenex.shop.main.ui.mine.ServiceActivity
import com.sydenex.shop.main.ui.mine.ShopInfoActivity
import com.sydenex.shop.main.ui.mine.SpreadActivity
import com.sydenex.shop.main.ui.mine.ad.AdManageActivity
import com.sydenex.shop.main.ui.mine.article.ArticleManageActivity
import com.sydenex.shop.main.ui.mine.bank.BankManageActivity
import com.sydenex.shop.main.ui.mine.brand.BrandManageActivity
import com.sydenex.shop.main.ui.mine.notice.ShopMessageListActivity
import com.sydenex.shop.main.ui.mine.report.ReportActivity
import com.sydenex.shop.main.ui.mine.statement.StatementsActivity
import com.sydenex.shop.main.ui.mine.wallet.WalletActivity
import com.sydenex.shop.main.ui.shop.order.OrderActivity
import com.xzwzz.raisebook.core.utils.StatusBarUtil

import kotlinx.android.synthetic.main.fragment_mine.view.*
import org.jetbrains.anko.support.v4.startActivity

/**
 * 我的
 */
class MineFragment : BaseFragment() {
    /**
     * Created on the first getShopInfo call, which comes from the first onResume, and then reused
     * for the fragment's lifetime.
     */
    private val api by lazy {
        RetrofitClient.instance.create(ShopApi::class.java)
    }

    /**
     * Only the confirm action logs out; the cancel action just dismisses the dialog and leaves the
     * session untouched.
     */
    private fun exitApp() {
        QMUIDialog
            .MessageDialogBuilder(activity)
            .setTitle("温馨提示")
            .setMessage("确认退出登录吗？")
            .addAction(
                "取消",
                QMUIDialogAction.ActionListener { dialog, index ->
                    dialog.dismiss()
                }
            )
            .addAction(
                0,
                "确定",
                QMUIDialogAction.ACTION_PROP_NEGATIVE,
                QMUIDialogAction.ActionListener { dialog, index ->
                    dialog.dismiss()

                    // The token and login flag are cleared before any screen changes, so whatever
                    // runs next already sees the user as logged out.
                    AppConfig.TOKEN = ""
                    AppConfig.IS_LOGIN = false
                    JPushUtil.stopPush(AppContext.context)

                    // The login screen is started before the existing activities are finished, so
                    // the app is left with a screen to land on.
                    startActivity<LoginActivity>()
                    ActivityUtils.finishAllActivities()
                }
            ).create().show()
    }

    private fun getShopInfo() {
        // Only the success path is handled here, so on a failed request the labels keep their
        // previous text.
        launchNet(this, api.getShopInfoAsync(), object : NetCallBack<ShopBean>() {
            override fun onSuccess(result: ShopBean) {
                requireView().img_avatar.loadAvatar(result.shop_avatar)
                requireView().tv_shop_name.text = result.shop_name
                // The id is formatted with %d, so it must be an integer; for example, an id of 42
                // shows as "ID：42".
                requireView().tv_id.text = String.format("ID：%d", result.id)
                // The amounts are formatted with %s, so any value type is printed as-is; for
                // example, an onorder_money of "12.50" shows as "￥12.50".
                requireView().tv_zthk.text = String.format("￥%s", result.onorder_money)
                requireView().tv_yue.text = String.format("￥%s", result.shop_money)
            }
        }, scope)
    }

    override fun getLayoutId() = R.layout.fragment_mine

    override fun initView() {
        // Pads the title by the status bar height so it isn't drawn under the status bar.
        StatusBarUtil.setPaddingSmart(mContext, requireView().tv_title)
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the name, avatar and amounts after returning from
        // screens such as the shop info or wallet screens.
        getShopInfo()
    }

    override fun setListener() {
        requireView().rl_shop_info.setOnClickListener {
            startActivity<ShopInfoActivity>()
        }
        requireView().ll_balance.setOnClickListener {
            startActivity<WalletActivity>()
        }

        // The row whose label shows the in-order amount opens the order list rather than the
        // wallet.
        requireView().ll_zthk.setOnClickListener {
            OrderActivity.start(mContext, 10)
        }

        requireView().ll_dzd.setOnClickListener {
            startActivity<StatementsActivity>()
        }

        requireView().tv_ad_manage.setOnClickListener {
            startActivity<AdManageActivity>()
        }
        requireView().tv_article_manage.setOnClickListener {
            startActivity<ArticleManageActivity>()
        }
        requireView().tv_sc_manage.setOnClickListener {
            startActivity<BrandManageActivity>()
        }
        requireView().tv_change_pwd.setOnClickListener {
            startActivity<ChangePwdActivity>()
        }
        requireView().tv_change_phone.setOnClickListener {
            startActivity<ChangePhoneActivity>()
        }
        requireView().tv_bank.setOnClickListener {
            startActivity<BankManageActivity>()
        }
        requireView().tv_notice.setOnClickListener {
            startActivity<ShopMessageListActivity>()
        }
        requireView().tv_share.setOnClickListener {
            startActivity<SpreadActivity>()
        }
        requireView().tv_report.setOnClickListener {
            startActivity<ReportActivity>()
        }
        requireView().tv_service.setOnClickListener {
            startActivity<ServiceActivity>()
        }
        // This is the only row that does more than start an activity; it goes through the
        // confirmation dialog in exitApp.
        requireView().tv_exit.setOnClickListener {
            exitApp()
        }
    }
}
