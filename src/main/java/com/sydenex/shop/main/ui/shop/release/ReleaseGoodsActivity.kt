/*
 * Lets a seller create a new goods listing or edit an existing one by collecting a cover image,
 * name, category, banner images, brand, keywords, unit, freight, spec table and description, then
 * submitting them. An id extra of -1 selects creation, and any other id first loads the goods
 * through getData, which fills both the views and the matching fields. setListener opens the
 * picker and sub-screens. onActivityResult takes the results by request code and updates a field
 * together with its status label. commit validates the form in a fixed order, sends either the add
 * or the edit request, and closes the screen on success.
 */
package com.sydenex.shop.main.ui.shop.release

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.GoodsApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.load6Round
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.bean.BrandBean
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.GoodsSpecBean
import com.sydenex.shop.main.bean.SpecBean
import com.sydenex.shop.main.bean.SpecOptionBean
import com.sydenex.shop.main.ui.shop.goods.ClassifyActivity
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.utils.UploadCallback
import com.zhihu.matisse.Matisse

import java.io.File

class ReleaseGoodsActivity : BaseActivity() {

    companion object {
        /**
         * Opens the screen for the given goods id. Pass -1 to create new goods, because initView
         * loads existing data only when the id differs from -1.
         */
        fun start(context: Context, goods_id: Int) {
            val intent = Intent(context, ReleaseGoodsActivity::class.java)
            intent.putExtra("id", goods_id)
            context.startActivity(intent)
        }
    }

    /**
     * Read once, on first use. It is -1 when the extra is missing, and that value selects the
     * create path both in initView and in commit.
     */
    private val id: Int by lazy {
        intent.getIntExtra("id", -1)
    }
    private val api: GoodsApi by lazy {
        RetrofitClient.instance.create(GoodsApi::class.java)
    }

    /**
     * Request code for the cover image picker. It is passed to choosePic and compared in
     * onActivityResult and uploadImage, so it must stay distinct from the codes 1 to 6 below.
     */
    private var REQUEST_CODE = 0
    private val CLASSIFY = 1
    private val BANNER = 2
    private val KEYWORD = 3
    private val BRAND = 4
    private val SPEC = 5
    private val DESC = 6

    /**
     * Form state that commit sends. An id of -1 or an empty string means nothing has been chosen
     * yet.
     */
    private var goods_avatar = ""
    private var goods_classify = -1
    private var brand_id = -1
    private var banner = ""
    private var keyword = ""
    /**
     * Null means no spec table has been set, and commit refuses to submit in that case.
     */
    private var spec: GoodsSpecBean? = null
    private var desc = ""

    override fun getLayoutId(): Int = R.layout.activity_release_goods

    override fun initView() {
        setToolbar("发布商品")

        if (id != -1) {
            getData() //获取商品数据
        }
    }

    private fun getData() {
        // Fetches the goods and copies each value into both its view and its field. A commit that
        // leaves a section untouched therefore resends the loaded value.
        launchNet(this,
            api.getGoodsInfoAsync(goods_id = id),
            object : NetCallBack<GoodsDetailBean>() {
                override fun onSuccess(result: GoodsDetailBean) {
                    findViewById<ImageView>(R.id.img_avatar).loadAvatar(result.product_cover)
                    goods_avatar = result.product_cover
                    findViewById<EditText>(R.id.et_name).setText(result.goods_name)
                    findViewById<TextView>(R.id.tv_classify).text = result.category_name
                    goods_classify = result.category_id
                    findViewById<TextView>(R.id.tv_banner).text = "已设置"
                    // The converted goods_img is the same string later sent as goods_img and
                    // handed to AddBannerActivity.
                    banner = BaseUtils.getStringStrs(result.goods_img)
                    findViewById<TextView>(R.id.tv_brand).text = result.brands_name
                    brand_id = result.brand_id
                    // An empty keyword leaves the keyword field at its default empty string.
                    if (TextUtils.isEmpty(result.keyword)) {
                        findViewById<TextView>(R.id.tv_keyword).text = "未填写"
                    } else {
                        findViewById<TextView>(R.id.tv_keyword).text = "已填写"
                        keyword = result.keyword
                    }
                    findViewById<EditText>(R.id.et_unit).setText(result.unit)
                    findViewById<EditText>(R.id.et_freight).setText(result.freight)
                    findViewById<TextView>(R.id.tv_detail).text = "已设置"
                    desc = result.goods_content
                    findViewById<TextView>(R.id.tv_spec).text = "已设置"

                    //找出多规格的数据
                    //规格名称
                    val list1 = ArrayList<SpecOptionBean>()
                    // Each spec1_list entry becomes an option holding its value and image, in the
                    // same order.
                    result.spec1_list.forEach {
                        list1.add(SpecOptionBean(it.spec_value, it.spec_img))
                    }
                    val spec1 = SpecBean(result.spec_name1, list1)
                    var spec2: SpecBean? = null
                    // The second spec dimension is optional. spec2 stays null when spec_name2 is
                    // empty, and spec2_list is then ignored.
                    if (!TextUtils.isEmpty(result.spec_name2)) {
                        val list2 = ArrayList<SpecOptionBean>()
                        result.spec2_list.forEach {
                            list2.add(SpecOptionBean(it.spec_value, it.spec_img))
                        }
                        spec2 = SpecBean(result.spec_name2, list2)
                    }
                    //价格表
                    val prices = ArrayList<String>()
                    val cost_prices = ArrayList<String>()
                    val stocks = ArrayList<String>()
                    // The three lists are filled in step, so index i in prices, cost_prices and
                    // stocks describes the same spec_info row. For example, two rows give three
                    // lists of length two.
                    result.spec_info.forEach {
                        prices.add(it.price)
                        cost_prices.add(it.cost_price)
                        stocks.add(it.stock)
                    }
                    // Replaces any earlier spec with the one rebuilt from the response.
                    spec = GoodsSpecBean(spec1, spec2, prices, cost_prices, stocks)
                }
            },
            scope
        )
    }

    private fun uploadImage(code: Int, file: File) {
        // On upload success, only the cover image and goods_avatar change, and only when code
        // equals REQUEST_CODE.
        BaseUtils.uploadImage(activity, file, object : UploadCallback {
            override fun success(url: String) {
                if (code == REQUEST_CODE) {
                    findViewById<ImageView>(R.id.img_avatar).load6Round(url)
                    goods_avatar = url
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are cancelled or carry no data are ignored, and all state stays unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE) {
                // Takes the first picked path. The picker is opened with a count of 1 in
                // setListener.
                uploadImage(requestCode, File(Matisse.obtainPathResult(data)[0]))
            } else if (requestCode == CLASSIFY) {
                findViewById<TextView>(R.id.tv_classify).text = data.getStringExtra("name")
                // Brands belong to a category, so another category drops the chosen brand.
                if (data.getIntExtra("id", -1) != goods_classify) {
                    brand_id = -1
                    findViewById<TextView>(R.id.tv_brand).text = ""
                }
                // This is stored after the comparison above, so the check compares against the
                // previous category. A missing id extra stores -1, which makes the brand row ask
                // for a category again.
                goods_classify = data.getIntExtra("id", -1)
            } else if (requestCode == BANNER) {
                // The !! throws if the result has no banner extra. An empty string is accepted and
                // shows the unset label, which commit then rejects.
                banner = data.getStringExtra("banner")!!
                findViewById<TextView>(R.id.tv_banner).text =
                    if (TextUtils.isEmpty(banner)) "未设置" else "已设置"
                LogUtils.e("轮播图：$banner")
            } else if (requestCode == BRAND) {
                // The brand extra is read twice, once for the label and once for brand_id.
                findViewById<TextView>(R.id.tv_brand).text =
                    (data.getSerializableExtra("brand") as BrandBean).name
                brand_id = (data.getSerializableExtra("brand") as BrandBean).id
            } else if (requestCode == KEYWORD) {
                keyword = data.getStringExtra("keyword")!!
                findViewById<TextView>(R.id.tv_keyword).text =
                    if (TextUtils.isEmpty(keyword)) "未填写" else "已填写"
            } else if (requestCode == SPEC) {
                // The returned spec replaces the stored one in full.
                spec = data.getSerializableExtra("spec") as GoodsSpecBean
                findViewById<TextView>(R.id.tv_spec).text =
                    if (spec == null) "未设置" else "已设置"
            } else if (requestCode == DESC) {
                // An empty description shows the unfilled label, and commit rejects it later.
                desc = data.getStringExtra("desc")!!
                findViewById<TextView>(R.id.tv_detail).text =
                    if (TextUtils.isEmpty(desc)) "未填写" else "已填写"
            }
        }
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.img_avatar).setOnClickListener {
            // Opens the picker under REQUEST_CODE with a count of 1. The picked file is uploaded
            // from onActivityResult.
            BaseUtils.choosePic(activity, REQUEST_CODE, 1)
        }

        findViewById<TextView>(R.id.tv_classify).setOnClickListener {
            val intent = Intent(activity, ClassifyActivity::class.java)
            intent.putExtra("type", "release")
            // The chosen category comes back under CLASSIFY with id and name extras.
            startActivityForResult(intent, CLASSIFY)
        }

        findViewById<TextView>(R.id.tv_banner).setOnClickListener {
            // AddBannerActivity receives the current banner string.
            AddBannerActivity.start(activity, banner)
        }

        findViewById<TextView>(R.id.tv_brand).setOnClickListener {
            // Brands are listed per category, so a category must be chosen first. Its id is sent
            // as classify_id.
            if (goods_classify == -1) {
                ToastUtils.showShort("请先选择分类")
                return@setOnClickListener
            }
            val intent = Intent(activity, BrandActivity::class.java)
            intent.putExtra("classify_id", goods_classify)
            startActivityForResult(intent, BRAND)
        }

        findViewById<TextView>(R.id.tv_keyword).setOnClickListener {
            // GoodsKeywordActivity receives the current keyword, which may be empty.
            GoodsKeywordActivity.start(activity, keyword)
        }

        findViewById<TextView>(R.id.tv_spec).setOnClickListener {
            // spec may be null here when no table has been set yet.
            AddGoodsSpecActivity.start(activity, spec)
        }

        findViewById<TextView>(R.id.tv_detail).setOnClickListener {
            EditGoodsDescActivity.start(activity, "商品详情", desc)
        }

        // The toolbar's right button becomes the submit action.
        toolbarRight.apply {
            text = "发布"
            setOnClickListener { commit() }
        }
    }

    /**
     * The checks run in this order and stop at the first failure, so only one message shows. A
     * null return from checkNotEmpty counts as a failure. Brand and keyword are not checked, so
     * brand_id may be sent as -1 and keyword as an empty string.
     */
    private fun commit() {
        if (goods_avatar.checkNotEmpty("请上传商品封面图") == null) return
        if (findViewById<EditText>(R.id.et_name).text.toString().checkNotEmpty("请输入商品名称") == null) {
            return
        }
        // The category is checked through its label text, not through goods_classify.
        if (findViewById<TextView>(R.id.tv_classify).text.toString().checkNotEmpty(
                "请选择商品分类"
            ) == null
        ) return
        if (banner.checkNotEmpty("请上传商品轮播图") == null) return
        if (findViewById<EditText>(R.id.et_unit).text.toString().checkNotEmpty("请输入单位") == null) {
            return
        }
        if (findViewById<EditText>(R.id.et_freight).text.toString().checkNotEmpty("请输入运费") == null) {
            return
        }
        if (spec == null) {
            ToastUtils.showShort("请设置商品规格")
            return
        }
        if (desc.checkNotEmpty("请输入商品详情") == null) return

        // An id of -1 selects addGoodsAsync. Otherwise editGoodsAsync sends the same fields plus
        // the id. Both requests read the name, unit and freight from the views at this moment.
        val deferred = if (id == -1) {
            api.addGoodsAsync(
                goods_name = findViewById<EditText>(R.id.et_name).text.toString(),
                product_cover = goods_avatar,
                goods_img = banner,
                category_id = goods_classify,
                brand_id = brand_id,
                keyword = keyword,
                unit = findViewById<EditText>(R.id.et_unit).text.toString(),
                freight = findViewById<EditText>(R.id.et_freight).text.toString(),
                goods_content = desc,
                goods_spec = Gson().toJson(spec)
            )
        } else {
            api.editGoodsAsync(
                id = id,
                goods_name = findViewById<EditText>(R.id.et_name).text.toString(),
                product_cover = goods_avatar,
                goods_img = banner,
                category_id = goods_classify,
                brand_id = brand_id,
                keyword = keyword,
                unit = findViewById<EditText>(R.id.et_unit).text.toString(),
                freight = findViewById<EditText>(R.id.et_freight).text.toString(),
                goods_content = desc,
                goods_spec = Gson().toJson(spec)
            )
        }
        launchNet(this,
            deferred,
            object : NetCallBack<String>(dialog = dialog("提交中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("提交成功")
                    // The screen closes only on success. On failure the form stays filled, so the
                    // user can submit again.
                    finish()
                }
            },
            scope
        )
    }

}
