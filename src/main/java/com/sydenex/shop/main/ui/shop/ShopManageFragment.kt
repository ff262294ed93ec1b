/*
 * Builds a shop management dashboard whose layout comes from getLayoutId. initView pads the title
 * under the status bar and fetches shop switches, which show or hide the add-user and add-order
 * entries. onResume refetches order, refund and union application counts, so these labels are
 * refreshed each time the screen resumes. setListener wires each TextView to a goods, marketing,
 * order, refund or union screen, and order and refund screens get an integer status index. Every
 * view is found through requireView, so these methods must run only while the fragment's view
 * exists, and network calls run through launchNet on the fragment's scope.
 */
package com.sydenex.shop.main.ui.shop

import android.view.View
import android.widget.TextView

import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.OrderApi
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseFragment
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.OrderNumBean
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.ui.shop.coupons.CouponsActivity
import com.sydenex.shop.main.ui.shop.evaluation.EvaluationActivity
import com.sydenex.shop.main.ui.shop.goods.ClassifyActivity
import com.sydenex.shop.main.ui.shop.goods.GoodsManageActivity
import com.sydenex.shop.main.ui.shop.goods.RecommendClassifyActivity
import com.sydenex.shop.main.ui.shop.group.GroupBuyActivity
import com.sydenex.shop.main.ui.shop.order.OrderActivity
import com.sydenex.shop.main.ui.shop.refund.RefundOrderActivity
import com.sydenex.shop.main.ui.shop.release.ReleaseGoodsActivity
import com.sydenex.shop.main.ui.shop.seckill.SeckillActivity
import com.sydenex.shop.main.ui.union.ChooseUnionActivity
import com.sydenex.shop.main.ui.union.UnionActivity
import com.sydenex.shop.main.ui.union.UnionApplyActivity
import com.xzwzz.raisebook.core.utils.StatusBarUtil

import org.jetbrains.anko.support.v4.startActivity

/**
 *    desc   : 店铺管理
 */
class ShopManageFragment : BaseFragment() {

    /**
     * 根据订单状态获取数量
     */
    private fun getOrderNum() {
        // Each label is rebuilt from a literal prefix plus the count through String.format with
        // %s, so a result with order0_count 3 shows 待付款(3); the callback is built with false,
        // unlike the default used by getShopInfo.
        launchNet(
                RetrofitClient.instance.create(OrderApi::class.java).getOrderStatisticalAsync(),
                object : NetCallBack<OrderNumBean>(false) {
                    override fun onSuccess(result: OrderNumBean) {
                        requireView().findViewById<TextView>(R.id.tv_dfk).text = "待付款(%s)".format(result.order0_count)
                        requireView().findViewById<TextView>(R.id.tv_dfh).text = "待发货(%s)".format(result.order1_count)
                        requireView().findViewById<TextView>(R.id.tv_dsh).text = "待收货(%s)".format(result.order2_count)
                        requireView().findViewById<TextView>(R.id.tv_dpj).text = "待评价(%s)".format(result.order3_count)
                        requireView().findViewById<TextView>(R.id.tv_ywc).text = "已完成(%s)".format(result.order4_count)

                        // Refund suffixes do not follow screen order: refund_count2 feeds 未通过 and
                        // refund_count1 feeds 待收货, so map any new field by label, not by position.
                        requireView().findViewById<TextView>(R.id.tv_tksh).text = "待审核(%s)".format(result.refund_count0)
                        requireView().findViewById<TextView>(R.id.tv_tkwtg).text = "未通过(%s)".format(result.refund_count2)
                        requireView().findViewById<TextView>(R.id.tv_tkdsh).text = "待收货(%s)".format(result.refund_count1)
                        requireView().findViewById<TextView>(R.id.tv_tkywc).text = "已完成(%s)".format(result.refund_count4)

                        // This count label is also the tap target that opens UnionApplyActivity in
                        // unionManagement.
                        requireView().findViewById<TextView>(R.id.tv_lmxx).text = "联盟申请(%s)".format(result.union_shop_count)

                    }
                },
                scope)
    }


    /**
     * 获取店铺开关信息
     *
     */
    private fun getShopInfo() {
        launchNet(
                RetrofitClient.instance.create(ShopApi::class.java).getShopInfoAsync(),
                object : NetCallBack<ShopBean>() {
                    override fun onSuccess(result: ShopBean) {
                        // Only the value 1 shows the entry; any other value, 0 included, sets
                        // GONE, so the view takes no layout space and cannot be tapped.
                        if (result.on_add_order == 1) {
                            requireView().findViewById<TextView>(R.id.tv_lrdd).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_lrdd).visibility = View.GONE
                        }

                        if (result.on_add_user == 1) {
                            requireView().findViewById<TextView>(R.id.tv_lryh).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_lryh).visibility = View.GONE
                        }
                    }
                },
                scope)
    }

    /**
     * Layout that holds every view id looked up in this fragment.
     */
    override fun getLayoutId() = R.layout.fragment_shop_manage

    override fun initView() {
        // Shop switches are fetched here rather than in onResume, so unlike the counts they are
        // not refetched when the screen merely resumes.
        StatusBarUtil.setPaddingSmart(mContext, requireView().findViewById<TextView>(R.id.tv_title))
        getShopInfo()
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume lets counts reflect orders handled in the screens launched
        // below once the user comes back.
        getOrderNum()
    }

    /**
     * Each group only attaches click listeners; it does no network work and relies on the views
     * already existing.
     */
    override fun setListener() {
        goodsManagement()
        marketingManagement()
        orderManagement()
        refundManagement()
        unionManagement()
    }

    /**
     * 商品管理
     */
    private fun goodsManagement() {
        // 发布商品
        requireView().findViewById<TextView>(R.id.tv_fbsp).setOnClickListener {
            startActivity<ReleaseGoodsActivity>()
        }
        // 商品管理
        requireView().findViewById<TextView>(R.id.tv_spgl).setOnClickListener {
            startActivity<GoodsManageActivity>()
        }
        // 操作记录
        requireView().findViewById<TextView>(R.id.tv_czjl).setOnClickListener {
            startActivity<OperationRecordsActivity>()
        }
        // 素材库
        requireView().findViewById<TextView>(R.id.tv_sck).setOnClickListener {
            // The material library reuses ClassifyActivity, selected by the string argument
            // "material".
            ClassifyActivity.start(mContext, "material")
        }
        // 商品评价
        requireView().findViewById<TextView>(R.id.tv_sppj).setOnClickListener {
            startActivity<EvaluationActivity>()
        }
        // 分类推荐
        requireView().findViewById<TextView>(R.id.tv_fltj).setOnClickListener {
            startActivity<RecommendClassifyActivity>()
        }
        // 录入用户
        requireView().findViewById<TextView>(R.id.tv_lryh).setOnClickListener {
            // Listener is attached even when getShopInfo hides this entry; a GONE view simply
            // receives no taps.
            startActivity<AddUserActivity>()
        }
        // 录入订单
        requireView().findViewById<TextView>(R.id.tv_lrdd).setOnClickListener {
            startActivity<AddOrderActivity>()
        }
    }

    /**
     * 营销管理
     */
    private fun marketingManagement() {
        // 优惠券
        requireView().findViewById<TextView>(R.id.tv_yhq).setOnClickListener {
            startActivity<CouponsActivity>()
        }
        // 拼团
        requireView().findViewById<TextView>(R.id.tv_pt).setOnClickListener {
            startActivity<GroupBuyActivity>()
        }
        // 秒杀
        requireView().findViewById<TextView>(R.id.tv_ms).setOnClickListener {
            startActivity<SeckillActivity>()
        }
    }

    /**
     * 订单管理
     */
    private fun orderManagement() {
        // 待付款
        requireView().findViewById<TextView>(R.id.tv_dfk).setOnClickListener {
            // Order indexes run 0 for all orders, then 1 to 5 in label order, one above the count
            // suffix: the 待发货 label shows order1_count but opens index 2.
            OrderActivity.start(mContext, 1)
        }
        // 待发货
        requireView().findViewById<TextView>(R.id.tv_dfh).setOnClickListener {
            OrderActivity.start(mContext, 2)
        }
        // 待收货
        requireView().findViewById<TextView>(R.id.tv_dsh).setOnClickListener {
            OrderActivity.start(mContext, 3)
        }
        // 待评价
        requireView().findViewById<TextView>(R.id.tv_dpj).setOnClickListener {
            OrderActivity.start(mContext, 4)
        }
        // 已完成
        requireView().findViewById<TextView>(R.id.tv_ywc).setOnClickListener {
            OrderActivity.start(mContext, 5)
        }
        // 全部订单
        requireView().findViewById<TextView>(R.id.tv_qbdd).setOnClickListener {
            OrderActivity.start(mContext, 0)
        }
    }

    /**
     * 退款管理
     */
    private fun refundManagement() {
        // 全部订单
        requireView().findViewById<TextView>(R.id.tv_tkqbdd).setOnClickListener {
            // Refund indexes run 0 for all, 1 pending review, 2 rejected, 3 awaiting receipt, 4
            // completed, which differ from the count fields: 待收货 shows refund_count1 but opens
            // index 3.
            RefundOrderActivity.start(mContext, 0)
        }
        // 待审核
        requireView().findViewById<TextView>(R.id.tv_tksh).setOnClickListener {
            RefundOrderActivity.start(mContext, 1)
        }
        // 未通过
        requireView().findViewById<TextView>(R.id.tv_tkwtg).setOnClickListener {
            RefundOrderActivity.start(mContext, 2)
        }
        // 待收货
        requireView().findViewById<TextView>(R.id.tv_tkdsh).setOnClickListener {
            RefundOrderActivity.start(mContext, 3)
        }
        // 已完成
        requireView().findViewById<TextView>(R.id.tv_tkywc).setOnClickListener {
            RefundOrderActivity.start(mContext, 4)
        }
    }

    /**
     * 联盟管理
     */
    private fun unionManagement() {
        // Both of these union entries open their screens with no extra argument.
        requireView().findViewById<TextView>(R.id.tv_hzsj).setOnClickListener {
            startActivity<UnionActivity>()
        }
        requireView().findViewById<TextView>(R.id.tv_tjlm).setOnClickListener {
            startActivity<ChooseUnionActivity>()
        }
        // 联盟申请
        requireView().findViewById<TextView>(R.id.tv_lmxx).setOnClickListener {
            startActivity<UnionApplyActivity>()
        }
    }
}
