/*
 * Lets a shop user create a coupon or, when an existing coupon id arrives in the intent, load it
 * and edit it. The form state lives partly in views and partly in fields. use_range, type,
 * goods_classify, brand_id and goodsList are set by the bottom sheets, by getData and by picker
 * results, and commit reads them along with the text fields. setListener wires the range and type
 * sheets, the date pickers, the chooser row and the submit button. commit validates in a fixed
 * order, calls the add or edit endpoint depending on id, and closes the screen on success.
 */
package com.sydenex.shop.main.ui.shop.coupons

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ActivityApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.BrandBean
import com.sydenex.shop.main.bean.CouponsBean
import com.sydenex.shop.main.ui.shop.goods.ChooseGoodsActivity
import com.sydenex.shop.main.ui.shop.goods.ClassifyActivity
import com.sydenex.shop.main.ui.shop.release.BrandActivity
import com.sydenex.shop.utils.BaseUtils

class AddCouponsActivity : BaseActivity() {
    /**
     * Built lazily, so the Retrofit service is created only when getData or commit first calls it.
     */
    private val api: ActivityApi by lazy {
        RetrofitClient.instance.create(ActivityApi::class.java)
    }

    /**
     * Coupon kind: 0 means not chosen yet, 1 is a discount and 2 is cash. showType and getData set
     * it, and commit refuses 0.
     */
    private var type = 0
    /**
     * Scope sent as use_scope: 0 means unchosen, 1 shop-wide, 2 goods, 3 category and 4 brand,
     * matching the branches in showUseRange. commit refuses 0.
     */
    private var use_range = 0
    /**
     * Request codes that onActivityResult compares to tell which picker returned a result.
     */
    private val CLASSIFY = 1
    private val GOODS = 111
    private val BRAND = 222
    /**
     * Goods ids are kept as strings and joined by BaseUtils.getStringStrs into goods_id.
     */
    private val goodsList = arrayListOf<String>()
    /**
     * -1 is the default when the extra is absent and means add mode. Any other value makes
     * initView load the coupon and makes commit call the edit endpoint instead of the add
     * endpoint.
     */
    private val id: Int by lazy {
        intent.getIntExtra("id", -1)
    }
    /**
     * -1 means no category or brand was picked. commit checks these only for ranges 3 and 4 and
     * always sends them as strings, so an unpicked one goes out as "-1".
     */
    private var goods_classify = -1//分类id
    private var brand_id = -1//品牌id

    override fun getLayoutId(): Int = R.layout.activity_add_coupons

    override fun initView() {
        setToolbar("添加优惠券")
        // Only edit mode prefills the form from the server. Add mode starts blank, with type and
        // use_range at 0.
        if (id != -1) {
            getData()
        }
    }

    /**
     * Checks the inputs one at a time and returns after the first missing one, otherwise submits.
     * The order is name, range (with its goods, category or brand), type, amount, start date, end
     * date, minimum spend, per-user limit and total count. Each checkNotEmpty call is followed by
     * ?: return, so a null result stops the submission.
     */
    private fun commit() {
        findViewById<EditText>(R.id.et_name).text.toString().checkNotEmpty("请输入优惠券名称") ?: return
        // Range 1 needs no further pick, while range 2 needs at least one goods id in goodsList.
        if (use_range == 0) {
            ToastUtils.showShort("请选择使用范围")
            return
        } else if (use_range == 2) {
            if (goodsList.isEmpty()) {
                ToastUtils.showShort("请选择商品")
                return
            }
        }
        if (use_range == 3) {
            if (goods_classify == -1) {
                ToastUtils.showShort("请选择商品分类")
                return
            }
        }
        if (use_range == 4 && brand_id == -1) {
            ToastUtils.showShort("请选择品牌")
            return
        }
        if (type == 0) {
            ToastUtils.showShort("请选择优惠券类型")
            return
        } else if (findViewById<EditText>(R.id.et_money).text.isEmpty()) {
            if (type == 1) {
                ToastUtils.showShort("请输入折扣")
                return
            } else if (type == 2) {
                ToastUtils.showShort("请输入金额")
                return
            }
        }
        findViewById<TextView>(R.id.tv_start_date).text.toString().checkNotEmpty("请选择开始日期") ?: return
        findViewById<TextView>(R.id.tv_end_date).text.toString().checkNotEmpty("请选择结束日期") ?: return
        findViewById<EditText>(R.id.et_money_range).text.toString().checkNotEmpty("请输入最低消费") ?: return
        findViewById<EditText>(R.id.et_limit_num).text.toString().checkNotEmpty("请输入限制领取数量") ?: return
        findViewById<EditText>(R.id.et_num).text.toString().checkNotEmpty("请输入优惠券数量") ?: return
        // Both branches send the same fields taken from the current views and state, and the edit
        // call also passes coupon_id. Field values are read from the views again here rather than
        // reused from the checks above.
        launchNet(
            activity = this,
            deferred = if (id == -1) api.addCouponAsync(
                use_scope = use_range,
                type = type,
                name = findViewById<EditText>(R.id.et_name).text.toString(),
                money = findViewById<EditText>(R.id.et_money).text.toString(),
                start_date = findViewById<TextView>(R.id.tv_start_date).text.toString(),
                end_date = findViewById<TextView>(R.id.tv_end_date).text.toString(),
                min_money = findViewById<EditText>(R.id.et_money_range).text.toString(),
                total_num = findViewById<EditText>(R.id.et_num).text.toString(),
                limit_num = findViewById<EditText>(R.id.et_limit_num).text.toString(),
                goods_id = BaseUtils.getStringStrs(goodsList),
                brands_id = brand_id.toString(),
                category_id = goods_classify.toString()
            ) else api.editCouponAsync(
                coupon_id = id,
                use_scope = use_range,
                type = type,
                name = findViewById<EditText>(R.id.et_name).text.toString(),
                money = findViewById<EditText>(R.id.et_money).text.toString(),
                start_date = findViewById<TextView>(R.id.tv_start_date).text.toString(),
                end_date = findViewById<TextView>(R.id.tv_end_date).text.toString(),
                min_money = findViewById<EditText>(R.id.et_money_range).text.toString(),
                total_num = findViewById<EditText>(R.id.et_num).text.toString(),
                limit_num = findViewById<EditText>(R.id.et_limit_num).text.toString(),
                goods_id = BaseUtils.getStringStrs(goodsList),
                brands_id = brand_id.toString(),
                category_id = goods_classify.toString()
            ),
            callBack = object : NetCallBack<String>(dialog = dialog("提交中")) {
                // After the success toast, finish returns to the previous screen. A failed request
                // never reaches this point, so the form stays open.
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("提交成功")
                    finish()
                }
            },
            scope = scope
        )
    }

    /**
     * Fetches the coupon by id and copies it into the views and fields, so commit can resubmit it.
     * The chooser row is set up by matching use_scope_txt against the same four labels that
     * showUseRange offers, while use_range takes the numeric use_scope.
     */
    private fun getData() {
        launchNet(this,
            api.couponDetailAsync(coupon_id = id),
            object : NetCallBack<CouponsBean>() {
                override fun onSuccess(result: CouponsBean) {
                    findViewById<EditText>(R.id.et_name).setText(result.name)
                    findViewById<TextView>(R.id.tv_use_range).text = result.use_scope_txt
                    use_range = result.use_scope
                    when (result.use_scope_txt) {
                        "分类券" -> {
                            visible(findViewById(R.id.ll_choose))
                            findViewById<TextView>(R.id.tv_choose_txt).text = "选择分类"
                            findViewById<TextView>(R.id.tv_choose).text = result.category_name
                            goods_classify = result.category_id
                        }
                        "商品券" -> {
                            visible(findViewById(R.id.ll_choose))
                            findViewById<TextView>(R.id.tv_choose_txt).text = "选择商品(可多选)"
                            // Cleared before refilling so a repeated load does not duplicate ids.
                            // The row shows only a count; for example, three goods give 已选择3个.
                            goodsList.clear()
                            result.goods_list.forEach {
                                goodsList.add(it.id.toString())
                            }
                            findViewById<TextView>(R.id.tv_choose).text = String.format("已选择%s个", goodsList.size)
                        }
                        "品牌券" -> {
                            visible(findViewById(R.id.ll_choose))
                            findViewById<TextView>(R.id.tv_choose_txt).text = "选择品牌"
                            findViewById<TextView>(R.id.tv_choose).text = result.brands_name
                            brand_id = result.brands_id
                        }
                        "店铺券" -> {
                            // Shop-wide coupons need no pick, so the chooser row is hidden.
                            gone(findViewById(R.id.ll_choose))
                        }
                    }
                    findViewById<TextView>(R.id.tv_coupons_type).text = result.type_txt
                    type = result.type
                    // The amount hint follows the type, so the loaded money value reads as a
                    // discount rate for type 1 or a cash amount for type 2.
                    if (result.type == 1) {
                        findViewById<TextView>(R.id.tv_type_txt).text = "折扣券"
                        findViewById<EditText>(R.id.et_money).hint = "例：8 = 8折，8.5 = 85折"
                    } else if (result.type == 2) {
                        findViewById<TextView>(R.id.tv_type_txt).text = "现金券"
                        findViewById<EditText>(R.id.et_money).hint = "例：10，优惠10元"
                    }
                    findViewById<EditText>(R.id.et_money).setText(result.money)
                    findViewById<TextView>(R.id.tv_start_date).text = result.start_date
                    findViewById<TextView>(R.id.tv_end_date).text = result.end_date
                    findViewById<EditText>(R.id.et_money_range).setText(result.min_money)
                    findViewById<EditText>(R.id.et_limit_num).setText(result.limit_num)
                    findViewById<EditText>(R.id.et_num).setText(result.total_num)
                }
            },
            scope
        )
    }

    /**
     * 选择日期
     */
    private fun showDateDialog(tv: TextView, min_date: String = "") {
        // min_date is passed through unchanged. The start-date picker uses the empty default, and
        // the end-date picker passes the chosen start date.
        BaseUtils.showDateDialog(activity, tv, min_date)
    }

    /**
     * 优惠券类型选择
     */
    private fun showType() {
        // The position argument is ignored and type is set from the label text, so these labels
        // must match the strings tested in onClick.
        BaseUtils.showBottomSheet(
            activity, "",
            arrayListOf("折扣券", "现金券"),
            object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(
                    dialog: QMUIBottomSheet?,
                    itemView: View?,
                    position: Int,
                    label: String?
                ) {
                    dialog?.dismiss()
                    // The sheet passes the tapped item's text, and tv_coupons_type shows that text.
                    findViewById<TextView>(R.id.tv_coupons_type).text = label
                    if (label == "折扣券") {
                        type = 1
                        findViewById<TextView>(R.id.tv_type_txt).text = "折扣券"
                        findViewById<EditText>(R.id.et_money).hint = "输入8.5 = 85折"
                    } else if (label == "现金券") {
                        type = 2
                        findViewById<TextView>(R.id.tv_type_txt).text = "现金券"
                        findViewById<EditText>(R.id.et_money).hint = "输入10，优惠10元"
                    }
                }
            }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a result without data leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == CLASSIFY) {
                findViewById<TextView>(R.id.tv_choose).text = data.getStringExtra("name")
                // A result without an id extra falls back to -1, which commit treats as no
                // category picked.
                goods_classify = data.getIntExtra("id", -1)
            } else if (requestCode == GOODS) {
                // Each returned id is appended to goodsList, so the count shown in tv_choose grows
                // by one per result.
                data.getStringExtra("id")!!.run {
                    goodsList.add(this)
                    findViewById<TextView>(R.id.tv_choose).text = String.format("已选择%s个", goodsList.size)
                }
            } else if (requestCode == BRAND) {
                // The extra is cast to BrandBean. Its name is shown in the row and its id is kept
                // for brands_id.
                data.getSerializableExtra("brand").let {
                    it as BrandBean
                    findViewById<TextView>(R.id.tv_choose).text = it.name
                    brand_id = it.id
                }
            }
        }
    }

    private fun showUseRange() {
        // As in showType, the choice is made from the label text, and the numbers set in each
        // branch are the use_scope values that commit sends. The list order does not match those
        // numbers: 商品券 is 2 and 分类券 is 3.
        BaseUtils.showBottomSheet(
            activity, "",
            arrayListOf("店铺券", "分类券", "商品券", "品牌券"),
            object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(
                    dialog: QMUIBottomSheet?,
                    itemView: View?,
                    position: Int,
                    label: String?
                ) {
                    dialog?.dismiss()
                    // Changing the range drops the previous category, brand, goods and chosen-label
                    // text, so an old selection is not submitted under the new range.
                    goods_classify = -1//分类id
                    brand_id = -1
                    goodsList.clear()
                    findViewById<TextView>(R.id.tv_choose).text = ""
                    findViewById<TextView>(R.id.tv_use_range).text = label
                    // Each branch except shop-wide shows the chooser row and writes the label text
                    // that the ll_choose click handler later compares to decide which picker to
                    // open.
                    when (label) {
                        "店铺券" -> {
                            use_range = 1
                            gone(findViewById(R.id.ll_choose))
                        }
                        "分类券" -> {
                            use_range = 3
                            visible(findViewById(R.id.ll_choose))
                            findViewById<TextView>(R.id.tv_choose_txt).text = "选择分类"
                        }
                        "商品券" -> {
                            use_range = 2
                            visible(findViewById(R.id.ll_choose))
                            findViewById<TextView>(R.id.tv_choose_txt).text = "选择商品(可多选)"
                        }
                        "品牌券" -> {
                            use_range = 4
                            visible(findViewById(R.id.ll_choose))
                            findViewById<TextView>(R.id.tv_choose_txt).text = "选择品牌"
                        }
                    }
                }
            }).show()
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_use_range).setOnClickListener {
            showUseRange()
        }
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener {
            showType()
        }
        findViewById<TextView>(R.id.tv_start_date).setOnClickListener {
            showDateDialog(findViewById(R.id.tv_start_date))
        }
        findViewById<TextView>(R.id.tv_end_date).setOnClickListener {
            // The end date cannot be picked until a start date exists, and the start date becomes
            // the lower bound of the end-date picker.
            findViewById<TextView>(R.id.tv_start_date).text.toString().checkNotEmpty("请先选择开始日期")?.let {
                showDateDialog(findViewById(R.id.tv_end_date), findViewById<TextView>(R.id.tv_start_date).text.toString())
            }
        }
        findViewById<LinearLayout>(R.id.ll_choose).setOnClickListener {
            // The picker opened depends on the label text written by showUseRange or getData, so
            // those strings must stay identical to the ones compared here. Any other text opens
            // nothing.
            if (findViewById<TextView>(R.id.tv_choose_txt).text.toString() == "选择分类") {
                val intent = Intent(activity, ClassifyActivity::class.java)
                intent.putExtra("type", "coupon")
                startActivityForResult(intent, CLASSIFY)
            } else if (findViewById<TextView>(R.id.tv_choose_txt).text.toString() == "选择商品(可多选)") {
                // Goods selection hands the current goodsList to ChooseGoodsActivity.start rather
                // than starting a picker with one of the request codes.
                ChooseGoodsActivity.start(activity, goodsList)
            } else if (findViewById<TextView>(R.id.tv_choose_txt).text.toString() == "选择品牌") {
                val intent = Intent(activity, BrandActivity::class.java)
                intent.putExtra("type", "brand")
                startActivityForResult(intent, BRAND)
            }
        }
        // Submission goes through commit, which does all validation, so the button itself has no
        // enabled or disabled state.
        findViewById<Button>(R.id.tv_add).setOnClickListener {
            commit()
        }
    }

    companion object {
        /**
         * coupon_id is stored under "id" and read back as the coupon id. Pass -1 to add a new
         * coupon.
         */
        fun start(context: Context, coupon_id: Int) {
            val intent = Intent(context, AddCouponsActivity::class.java)
            // The key must stay "id", since the lazy id property reads it with -1 as the default.
            intent.putExtra("id", coupon_id)
            context.startActivity(intent)
        }
    }
}
