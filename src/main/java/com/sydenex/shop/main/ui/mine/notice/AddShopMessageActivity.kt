/*
 * Lets the shop write a notice, bind it to a goods item, group buy, seckill, coupon or article,
 * and publish it. The index picked in the bottom sheet becomes type. tv_choose_data then opens the
 * matching picker, and onActivityResult stores the picked record in dataId and its label. commit
 * sends content, type and dataId through CommonApi.addNoticeAsync and finishes on success.
 */
package com.sydenex.shop.main.ui.mine.notice

import android.app.Activity
import android.content.Intent
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.accessId
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.ArticleBean
import com.sydenex.shop.main.bean.CouponsBean
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.ui.mine.article.ArticleManageActivity
import com.sydenex.shop.main.ui.shop.coupons.CouponsActivity
import com.sydenex.shop.main.ui.shop.goods.ChooseGoodsActivity
import com.sydenex.shop.main.ui.shop.group.GroupBuyActivity
import com.sydenex.shop.main.ui.shop.seckill.SeckillActivity
import com.sydenex.shop.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_add_shop_message.*

class AddShopMessageActivity : BaseActivity() {

    // Request codes matched in onActivityResult; GROUP to ARTICLE equal the sheet indexes of their
    // categories, for example SECKILL is 3, the index of 秒杀活动.
    private val GOODS = 111
    private val GROUP = 2
    private val SECKILL = 3
    private val COUPON = 4
    private val ARTICLE = 5
    // Index of the chosen sheet item (0 to 5), sent as the notice type; -1 until the user picks
    // one.
    var type = -1
    // Sent as type_id; -1 means no record bound, and 0 is used for the 其他 category, which needs no
    // record.
    var dataId = -1

    // Built on first tap and reused; the item order defines the type codes, so it must match the
    // when branches in setListener and the codes read in ShopMessageDetailActivity.
    private val typeSheet: QMUIBottomSheet by lazy {
        BaseUtils.showBottomSheet(
            activity,
            "", arrayListOf("其他", "商品", "拼团活动", "秒杀活动", "优惠券", "文章"), object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(sheet: QMUIBottomSheet, view: View?, i: Int, tag: String) {
                    sheet.dismiss()
                    // i is the item index, so picking 拼团活动 gives type 2.
                    type = i
                    tv_choose_type.text = tag
                    // Reset on every category change so a record picked for an earlier category is
                    // never submitted with the new one.
                    dataId = -1
                    tv_choose_data.text = ""
                    if (i == 0) {
                        ll_choose_type.gone()
                        // 类型"其他"无需绑定数据
                        dataId = 0
                    } else
                        ll_choose_type.visible()
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_shop_message
    }

    override fun initView() {
        setToolbar("发布通知")
        et_content.setTextHint("请输入消息内容")
        et_content.setMaxNum("200")
    }

    override fun setListener() {
        tv_choose_type.setOnClickListener {
            typeSheet.show()
        }
        tv_choose_data.setOnClickListener {
            // With type -1 or 0 no branch matches, so the tap does nothing.
            when (type) {
                1 -> {
                    ChooseGoodsActivity.start(activity)
                }
                2 -> {
                    GroupBuyActivity.start(activity,GROUP)
                }
                3 -> {
                    SeckillActivity.start(activity,SECKILL)
                }
                4 -> {
                    CouponsActivity.start(activity,COUPON)
                }
                5 -> {
                    ArticleManageActivity.start(activity,ARTICLE)
                }
            }
        }
        tv_commit.setOnClickListener {
            commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or one that returns no Intent, leaves the current binding unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // The goods, group-buy and seckill pickers all return a GoodsDetailBean under the
                // data extra, so these three branches match.
                GOODS -> {
                    val bean = data.getSerializableExtra("data") as GoodsDetailBean
                    dataId = bean.id
                    tv_choose_data.text = bean.goods_name
                }
                GROUP -> {
                    val bean = data.getSerializableExtra("data") as GoodsDetailBean
                    dataId = bean.id
                    tv_choose_data.text = bean.goods_name
                }
                SECKILL -> {
                    val bean = data.getSerializableExtra("data") as GoodsDetailBean
                    dataId = bean.id
                    tv_choose_data.text = bean.goods_name
                }
                COUPON -> {
                    val bean = data.getSerializableExtra("data") as CouponsBean
                    dataId = bean.id
                    tv_choose_data.text = bean.name
                }
                ARTICLE -> {
                    val bean = data.getSerializableExtra("data") as ArticleBean
                    dataId = bean.id
                    tv_choose_data.text = bean.title
                }
            }
        }
    }

    private fun commit() {
        // Checks run in order: content, then type, then dataId. The request is sent only when
        // every check returns non-null.
        if (et_content.text.toString().checkNotEmpty("请输入内容") != null) {
            type.accessId("请先绑定类型")?.apply {
                dataId.accessId("请绑定相关数据")?.apply {
                    // The call runs in the activity scope and shows a 发布中 dialog; finish is called
                    // only from onSuccess.
                    launchNet(
                        RetrofitClient.instance.create(CommonApi::class.java)
                            .addNoticeAsync(content = et_content.text.toString(), type = type, type_id = dataId),
                        object : NetCallBack<String>(
                            dialog = dialog("发布中")
                        ) {
                            override fun onSuccess(result: String) {
                                ToastUtils.showShort("发布成功")
                                finish()
                            }
                        },
                        scope
                    )
                }
            }
        }
    }
}
