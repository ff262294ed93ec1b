/*
 * A form screen for creating an advertisement. It collects a name, a position, an uploaded image,
 * a type with one bound record, and a start and end date, then sends them to addAdvertAsync.
 * Bottom sheets fill position and type, the upload callback fills pic, and onActivityResult fills
 * dataId from the picker screen chosen by type. A type must be picked before data can be chosen,
 * and picking a new type clears the bound record. If the server reply carries a fee, a confirm
 * dialog leads to a WeChat or Alipay payment, and the screen closes only after success.
 */
package com.sydenex.shop.main.ui.mine.ad

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.accessId
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.AdBean
import com.sydenex.shop.main.bean.ArticleBean
import com.sydenex.shop.main.bean.CouponsBean
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.ui.mine.article.ArticleManageActivity
import com.sydenex.shop.main.ui.shop.coupons.CouponsActivity
import com.sydenex.shop.main.ui.shop.goods.ChooseGoodsActivity
import com.sydenex.shop.main.ui.shop.group.GroupBuyActivity
import com.sydenex.shop.main.ui.shop.seckill.SeckillActivity
import com.sydenex.shop.main.ui.union.UnionActivity
import com.sydenex.shop.pay.alipay.AliPay
import com.sydenex.shop.pay.wxpay.WxPay
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.utils.UploadCallback
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_add_ad.*
import java.io.File

/**
 * 添加广告
 */
class AddAdActivity : BaseActivity() {
    /**
     * Request codes that onActivityResult compares against; IMAGE is 0, matching the literal 0
     * given to choosePic, while ChooseGoodsActivity is started without a code, so its result
     * reaches the GOODS branch only if it comes back with 111.
     */
    private var IMAGE = 0
    private val GOODS = 111
    private val GROUP = 2
    private val SECKILL = 3
    private val COUPON = 4
    private val ARTICLE = 5
    private val UNION = 6

    private var pic = ""
    /**
     * -1 marks position, type and dataId as not chosen yet.
     */
    private var position = -1
    /**
     * Holds 1 to 6 once set by showTypeSheet, the same values the when in tv_choose_data's
     * listener branches on.
     */
    private var type = -1
    /**
     * Id of the record bound to the current type; reset to -1 whenever the type changes.
     */
    private var dataId = -1

    override fun getLayoutId() = R.layout.activity_add_ad

    override fun initView() {
        setToolbar("添加广告")
    }

    override fun setListener() {
        tv_position.setOnClickListener {
            showPositionSheet()
        }
        tv_add_pic.setOnClickListener {
            BaseUtils.choosePic(
                activity,
                0,
                1,
                true
            )
        }
        tv_ad_type.setOnClickListener {
            showTypeSheet()
        }

        tv_choose_data.setOnClickListener {
            // While type is still -1 no branch matches and the click does nothing.
            when (type) {
                1 -> {
                    ChooseGoodsActivity.start(activity)
                }
                2 -> {
                    //拼团
                    GroupBuyActivity.start(activity, GROUP)
                }
                3 -> {
                    SeckillActivity.start(activity, SECKILL)
                }
                4 -> {
                    CouponsActivity.start(activity, COUPON)
                }
                5 -> {
                    ArticleManageActivity.start(activity, ARTICLE)
                }
                6 -> {//异业联盟
                    UnionActivity.start(activity, UNION)
                }
            }
        }

        tv_start_time.setOnClickListener {
            showDateDialog(tv_start_time)
        }
        tv_end_time.setOnClickListener {
            // start only gates the click; the start text is passed to showDateDialog as minDate
            // for the end-date picker.
            val start = tv_start_time.text.toString().checkNotEmpty("请先选择开始日期") ?: return@setOnClickListener
            showDateDialog(tv_end_time, tv_start_time.text.toString())
        }

        tv_commit.setOnClickListener {
            commit()
        }
    }

    private fun commit() {
        // Each check shows its prompt and yields null when the value is empty or still -1, and the
        // elvis returns, so the request goes out only when all seven checks pass, in this order.
        val name = et_name.text.toString().checkNotEmpty("请输入广告名字") ?: return
        val position = position.accessId("请选择广告位置") ?: return
        val pic = pic.checkNotEmpty("请添加图片") ?: return
        val type = type.accessId("请先绑定类型") ?: return
        val data = dataId.accessId("请绑定相关数据") ?: return
        val start = tv_start_time.text.toString().checkNotEmpty("请选择开始时间") ?: return
        val end = tv_end_time.text.toString().checkNotEmpty("请选择结束时间") ?: return

        // The request reads the fields and views again rather than the validated locals, which
        // hold the same values at this point.
        val apiClient = RetrofitClient.instance.create(CommonApi::class.java)
        launchNet(
            this, apiClient.addAdvertAsync(
                name = et_name.text.toString(),
                position = this.position,
                images_url = this.pic,
                type = this.type,
                type_id = this.dataId,
                start_date = tv_start_time.text.toString(),
                end_date = tv_end_time.text.toString()
            ), object : NetCallBack<AdBean>(
                dialog = dialog("提交中")
            ) {
                override fun onSuccess(result: AdBean) {
                    // A null, empty or "0" fee counts as free and the screen closes; any other
                    // string, e.g. "15", opens the payment prompt showing "15 元".
                    if (result.advertising_money.isNullOrEmpty() || result.advertising_money == "0") {
                        ToastUtils.showShort("提交成功")
                        finish()
                    } else {
                        dialog(result)
                    }
                }
            }, scope
        )
    }

    /**
     * An overload of dialog: this one takes an AdBean and builds the fee prompt, unlike
     * dialog("提交中") used for the NetCallBack.
     */
    private fun dialog(result: AdBean) {
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle("温馨提示")
            .setMessage(String.format("发布该广告需要支付 %s 元，是否继续?", result.advertising_money))
            .addAction("取消", QMUIDialogAction.ActionListener { dialog, index ->
                dialog.dismiss()
            })
            .addAction(
                0,
                "确定",
                QMUIDialogAction.ACTION_PROP_NEGATIVE
            ) { dialog, _ ->
                dialog.dismiss()
                // Confirming the fee leads only to the payment-method sheet; cancelling leaves the
                // form open.
                showPayTypeSheet(result)
            }
            .create().show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen or a missing Intent leaves all state as it was.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == IMAGE) {
            // Only the first path from the Matisse result is uploaded.
            uploadImage(File(Matisse.obtainPathResult(data).get(0)))
        } else if (requestCode == GOODS) {
            val bean: GoodsDetailBean = data.getSerializableExtra("data") as GoodsDetailBean
            // GOODS, GROUP and SECKILL results are all read as GoodsDetailBean, so the three
            // branches store the same id and goods_name.
            dataId = bean.id
            tv_choose_data.text = bean.goods_name
        } else if (requestCode == GROUP) {
            val bean = data.getSerializableExtra("data") as GoodsDetailBean
            dataId = bean.id
            tv_choose_data.text = bean.goods_name
        } else if (requestCode == SECKILL) {
            val bean = data.getSerializableExtra("data") as GoodsDetailBean
            dataId = bean.id
            tv_choose_data.text = bean.goods_name
        } else if (requestCode == COUPON) {
            val bean = data.getSerializableExtra("data") as CouponsBean
            dataId = bean.id
            tv_choose_data.text = bean.name
        } else if (requestCode == ARTICLE) {
            val bean = data.getSerializableExtra("data") as ArticleBean
            dataId = bean.id
            tv_choose_data.text = bean.title
        } else if (requestCode == UNION) {
            val bean = data.getSerializableExtra("data") as ShopBean
            // Union results bind other_shop_id rather than an id field.
            dataId = bean.other_shop_id
            tv_choose_data.text = bean.shop_name
        }
    }


    private fun showDateDialog(tv: TextView, minDate: String = "") {
        BaseUtils.showDateTimeDialog(activity, tv, minDate)
    }

    private fun showTypeSheet() {
        BaseUtils.showBottomSheet(
            activity, "", arrayListOf(
                "商品",
                "拼团活动",
                "秒杀活动",
                "优惠券",
                "文章",
                "异业联盟"
            ), QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener { dialog, _, which, text ->
                dialog.dismiss()
                // which is zero-based, so picking 优惠券 at index 3 gives type 4, which opens
                // CouponsActivity with the COUPON code.
                type = which + 1
                tv_ad_type.text = text
                // Clearing dataId and its label stops a record chosen under the old type from
                // being submitted under the new one.
                dataId = -1
                tv_choose_data.text = ""
            }
        ).show()

    }

    private fun showPositionSheet() {
        BaseUtils.showBottomSheet(
            activity, "", arrayListOf(
                "首页轮播图"
            ), QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener { dialog, _, which, text ->
                dialog.dismiss()
                // With a single entry, which is always 0, so a chosen position is always 1.
                position = which + 1
                tv_position.text = text
            }
        ).show()
    }

    ///上传广告图片
    private fun uploadImage(file: File) {
        BaseUtils.uploadImage(activity, file, object : UploadCallback {
            override fun success(url: String) {
                // pic is set only on a successful upload; until then commit stops at the image
                // check.
                pic = url
                tv_add_pic.text = "已添加"
            }
        })
    }

    //广告费支付
    private fun wxPay(order_sn: String, price: String) {
        WxPay.getWxPay().pay(
            this, order_sn, "广告费用", price, object : WxPay.WxCallBack {
                override fun payResponse(code: Int) {
                    // Only code 0 counts as success and closes the screen; any other code shows a
                    // failure toast and leaves the form open.
                    if (code == 0) {
                        ToastUtils.showShort("支付成功")
                        finish()
                    } else {
                        ToastUtils.showShort("支付失败")
                    }
                }
            })
    }

    private fun aliPay(order_sn: String, price: String) {
        // pay_sn serves as the order number and advertising_money as the amount, as in wxPay.
        val aliPay = AliPay(this)
        //执行支付
        aliPay.payV2(price, "广告费用", order_sn, object : AliPay.AlipayCallBack {
            override fun onSuccess() {
                ToastUtils.showShort("支付成功")
                finish()
            }

            // On failure the screen stays open, so the user can start payment again from the form.
            override fun onFailure(msg: String?) {
                ToastUtils.showShort("支付失败")
            }
        })
    }

    private fun showPayTypeSheet(result: AdBean) {
        BaseUtils.showBottomSheet(activity, "", arrayListOf("微信", "支付宝"), QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener { dialog, _, which, text ->
            dialog.dismiss()
            // The branch is chosen by the label text, so these strings must match the list entries
            // above.
            if (text == "微信") {
                wxPay(result.pay_sn, result.advertising_money)
            } else if (text == "支付宝") {
                aliPay(result.pay_sn, result.advertising_money)
            }
        }).show()
    }
}
