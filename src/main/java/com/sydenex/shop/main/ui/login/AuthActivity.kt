/*
 * Runs the shop registration form: it collects shop details, uploaded image URLs, a region and
 * coordinates, then submits them with the phone number passed in by start. On launch, initData
 * prefills the form from any existing shop for that phone and loads the categories, the install
 * invite id and the global config. Private fields hold the form state; uploads, the pickers, the
 * map result and the prefill all write them, and commit reads them. Submitting goes checkCommit,
 * then getShopMoney, then either commit directly or the pay sheet, wxPay or aliPay, and commit
 * after a successful payment.
 */
package com.sydenex.shop.main.ui.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import cn.net.shoot.sharetracesdk.AppData
import cn.net.shoot.sharetracesdk.ShareTrace
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityPicker
import com.qiniu.android.storage.UpCompletionHandler
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.sydenex.shop.AppConfig
import com.sydenex.shop.AppContext
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.load16Round
import com.sydenex.shop.loadRound
import com.sydenex.shop.main.bean.ConfigBean
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.bean.ShopCategoryBean
import com.sydenex.shop.pay.alipay.AliPay
import com.sydenex.shop.pay.wxpay.WxPay
import com.sydenex.shop.utils.BaseUtils
import com.zhihu.matisse.Matisse

import com.lljjcoder.Interface.OnCityItemClickListener

import java.io.File

import kotlinx.android.synthetic.main.activity_auth.*

import org.jetbrains.anko.startActivity
import org.json.JSONObject

class AuthActivity : BaseActivity() {

    companion object {

        /**
         * Callers must pass the phone number, because it is the only extra this screen reads and
         * it keys the shop lookup, the fee request and the create request.
         */
        fun start(context: Context, phone: String) {
            val intent = Intent(context, AuthActivity::class.java)
            intent.putExtra("phone", phone)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy so the extra is read on first use, once the activity already holds its launch intent.
     */
    private val phone by lazy {
        intent.getStringExtra("phone")
    }

    /**
     * Codes 0 to 4 are handed to the image picker and come back as requestCode in
     * onActivityResult, where uploadResult uses them to choose which image field the uploaded URL
     * fills; 5 marks the map result instead.
     */
    private var REQUEST_CODE = 0
    private val REQUEST_CODE_1 = 1
    private val REQUEST_CODE_2 = 2
    private val REQUEST_CODE_3 = 3
    private val REQUEST_CODE_4 = 4
    private val REQUEST_LOCATION = 5

    /**
     * Empty strings and a shop_type of -1 mean the value has not been chosen yet; checkCommit
     * rejects the empty strings but does not check shop_type itself.
     */
    private var shop_avatar = ""
    private var shop_type = -1
    private var province_id = ""
    private var city_id = ""
    private var area_id = ""
    private var lat = ""
    private var lng = ""
    private var yyzz = ""
    private var sfz = ""
    private var mlz = ""
    private var dnz = ""

    /**
     * Stays empty unless the install trace callback delivers params data before commit runs;
     * commit sends whatever it holds at that moment.
     */
    private var spread_uid = ""

    /**
     * Created on first use, which happens in setListener when its item listener is attached.
     */
    private val cityPicker by lazy {
        JDCityPicker().apply {
            this.init(activity)
        }
    }
    /**
     * Filled by getShopCategory; the sheet position of a tapped item is the index used to read
     * that category's id.
     */
    val shopTypeList = ArrayList<ShopCategoryBean>()

    /**
     * Built on the first tap of the shop type field; a selection stores the category id for commit
     * and shows the label text.
     */
    private val shopTypeSheet by lazy {
        BaseUtils.showBottomSheet(activity, "店铺类型", shopTypeList, object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
            override fun onClick(sheet: QMUIBottomSheet?, v: View?, position: Int, txt: String) {
                sheet!!.dismiss()
                shop_type = shopTypeList[position].id
                tv_shop_type.text = txt
            }
        })
    }

    /**
     * Only onSuccess goes on to commit, so a failed payment leaves the form as it was and the user
     * can submit again.
     */
    private fun aliPay(order_sn: String, price: String) {
        AliPay(this).payV2(price, "店铺入驻", order_sn, object : AliPay.AlipayCallBack {
            override fun onSuccess() {
                ToastUtils.showShort("支付成功")
                commit()
            }

            override fun onFailure(msg: String?) {
                ToastUtils.showShort("支付失败")
            }

        })
    }

    private fun checkCommit() {

        // Each check returns early when checkNotEmpty yields null, so only the first missing field
        // is reported per tap.
        shop_avatar.checkNotEmpty("请上传店铺头像") ?: return
        et_shop_name.text.toString().checkNotEmpty("请输入店铺名字") ?: return
        // Shop type and coordinates are checked through their TextViews rather than shop_type, lat
        // and lng, so text set by getShopInfo also passes.
        tv_shop_type.text.toString().checkNotEmpty("请选择店铺类型") ?: return
        et_name.text.toString().checkNotEmpty("请输入联系人姓名") ?: return
        tv_address.text.toString().checkNotEmpty("请选择店铺地址") ?: return
        et_address2.text.toString().checkNotEmpty("请输入详细地址") ?: return
        tv_lat.text.toString().checkNotEmpty("请选择经纬度") ?: return
        yyzz.checkNotEmpty("请上传营业执照") ?: return
        sfz.checkNotEmpty("请上传手持身份证照片") ?: return
        mlz.checkNotEmpty("请上传门脸照片") ?: return
        dnz.checkNotEmpty("请上传店内照片") ?: return


        if (!cb_agree.isChecked) {
            Toast.makeText(this, "请先同意用户隐私协议", Toast.LENGTH_SHORT).show()
            return
        }

        // Submitting never happens here directly; the fee request decides whether payment comes
        // first.
        getShopMoney()
    }

    /**
     * MapActivity opens only after coarse location is granted, and its coordinates come back in
     * onActivityResult under REQUEST_LOCATION; a denial puts the denied permission list into the
     * toast.
     */
    private fun checkPermission() {
        FastPermission.request(activity, object : PermissionCallback {
            override fun onGranted() {
                val intent = Intent(activity, MapActivity::class.java)
                activity.startActivityForResult(intent, REQUEST_LOCATION)
            }

            override fun onDenied(perms: MutableList<String>?) {
                ToastUtils.showShort("请赋予定位权限$perms")
            }

        }, "android.permission.ACCESS_COARSE_LOCATION")
    }

    /**
     * Reached from getShopMoney and from both payment callbacks, and it sends the current field
     * values, including category and region ids rather than their display text. On success it
     * opens LoginActivity and finishes this screen.
     */
    private fun commit() {
        launchNet(
            this,
            RetrofitClient.instance.create(ShopApi::class.java).createShopAsync(
                phone,
                shop_avatar,
                et_shop_name.text.toString(),
                shop_type,
                et_name.text.toString(),
                province_id,
                city_id,
                area_id,
                et_address2.text.toString(),
                lng,
                lat,
                yyzz,
                sfz,
                mlz,
                dnz,
                spread_uid
            ),
            object : NetCallBack<ShopBean>(false, dialog("提交中")) {
                override fun onSuccess(result: ShopBean) {
                    ToastUtils.showShort("提交成功，等待审核")
                    startActivity<LoginActivity>()
                    this@AuthActivity.finish()
                }

            },
            scope
        )
    }

    /**
     * Stores the result in the global AppConfig.CONFIG; until it arrives, uploadImage and the
     * agreement link do nothing.
     */
    private fun getConfig() {
        launchNet(
            this,
            RetrofitClient.instance.create(CommonApi::class.java).getConfigAsync(),
            object : NetCallBack<ConfigBean>() {
                override fun onSuccess(result: ConfigBean) {
                    AppConfig.CONFIG = result
                    // Shows the fee from config; getShopInfo overwrites this text with the shop's
                    // own entry_fee if its result comes later.
                    tv_money.text = String.format("入驻金额：¥%s", result.shop_entryfee)
                }

            },
            scope
        )
    }

    /**
     * The invite id is only kept in spread_uid for commit; an error is logged and leaves the id
     * empty.
     */
    private fun getInviteId() {
        ShareTrace.getInstallTrace(object : ShareTraceInstallListener {
            override fun onError(errCode: Int, msg: String) {
                LogUtils.e("获取失败：Get install trace info error. code=$errCode,msg=$msg")
            }

            override fun onInstall(appData: AppData) {
                try {
                    LogUtils.e("获取邀请ID：${appData.paramsData}")
                    spread_uid = appData.paramsData

                } catch (e: Exception) {

                }
            }
        })
    }

    private fun getShopCategory() {
        launchNet(
            this,
            RetrofitClient.instance.create(ShopApi::class.java).getShopCategoryAsync(),
            object : NetCallBack<List<ShopCategoryBean>>() {
                override fun onSuccess(result: List<ShopCategoryBean>) {
                    // Appends without clearing, so the list holds whatever the single request at
                    // start returned.
                    shopTypeList.addAll(result)
                }

            },
            scope
        )
    }

    /**
     * Prefills every field from an existing shop for this phone; the network callback is built
     * with false and no dialog, unlike the submit requests.
     */
    private fun getShopInfo() {
        launchNet(
            this,
            RetrofitClient.instance.create(ShopApi::class.java).getShopInfoByMobileAsync(phone),
            object : NetCallBack<ShopBean>(false) {
                override fun onSuccess(result: ShopBean) {
                    // Statuses -1, 0 and 2 disable the submit button and call setNoClick on the
                    // content; status 3 shows the reason and relabels the button for resubmitting;
                    // any other status keeps the button as it is.
                    if (result.status == -1) {
                        bt_commit.text = "审核中"
                        bt_commit.isEnabled = false
                        ll_content.setNoClick(true)
                    } else if (result.status == 0) {
                        bt_commit.text = "店铺已关闭"
                        bt_commit.isEnabled = false
                        ll_content.setNoClick(true)
                    } else if (result.status == 2) {
                        bt_commit.text = "店铺信息审核中"
                        bt_commit.isEnabled = false
                        ll_content.setNoClick(true)
                    } else if (result.status == 3) {
                        visible(tv_refuse_reason)
                        tv_refuse_reason.text = result.reason
                        bt_commit.text = "重新提交"
                    }

                    // Both the views and the state fields are filled, so resubmitting without
                    // edits sends the stored values again.
                    img_shop.loadAvatar(result.shop_avatar)
                    shop_avatar = result.shop_avatar

                    et_shop_name.setText(result.shop_name)
                    tv_shop_type.text = result.shop_type_txt
                    shop_type = result.shop_type

                    et_name.setText(result.contact)
                    tv_address.text = String.format("%s - %s - %s", result.province_text, result.city_text, result.area_text)
                    // Region ids are stored as strings because the city picker and commit work
                    // with string ids.
                    province_id = result.province_id.toString()
                    city_id = result.city_id.toString()
                    area_id = result.area_id.toString()

                    et_address2.setText(result.address)
                    lat = result.latitude
                    lng = result.longitude

                    tv_lat.text = result.latitude + "，" + result.longitude
                    img_yyzz.load16Round(result.license_image)
                    yyzz = result.license_image
                    img_sfz.load16Round(result.card_images)
                    sfz = result.card_images
                    img_mtzp.load16Round(result.shop_images)
                    mlz = result.shop_images
                    img_dnz.load16Round(result.shop_photos)
                    dnz = result.shop_photos

                    tv_money.text = String.format("入驻金额：¥%s", result.entry_fee)
                    // Prefilled shops count as already agreed, so checkCommit does not stop at the
                    // agreement box.
                    cb_agree.isChecked = true
                }

            },
            scope
        )
    }

    private fun getShopMoney() {
        launchNet(
            this,
            RetrofitClient.instance.create(ShopApi::class.java).addShopMoneyAsync(phone),
            object : NetCallBack<ShopBean>(false, dialog("加载中")) {
                override fun onSuccess(result: ShopBean) {
                    // A type of 1 commits without looking at pay_money.
                    if (result.type == 1) {
                        commit()
                    } else {
                        // A pay_money of 0 or less commits at once; a positive amount such as 12.5
                        // opens the pay sheet with the order number pay_sn and the price text from
                        // pay_money.toString(), here "12.5".
                        if (result.pay_money <= 0) {
                            commit()
                        } else {
                            showPayTypeSheet(result.pay_sn, result.pay_money.toString())
                        }
                    }
                }

            },
            scope
        )
    }

    private fun requestCameraPerm(code: Int) {
        // Passes the request code on so the picked image returns to onActivityResult under that
        // code.
        BaseUtils.choosePic(activity, code, 1, true)
    }

    private fun showPayTypeSheet(order_sn: String, price: String) {

        // Choices are matched by their label text, so the list entries and the comparisons below
        // must stay identical.
        BaseUtils.showBottomSheet(activity, "", arrayListOf("微信", "支付宝"), object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
            override fun onClick(sheet: QMUIBottomSheet?, v: View?, position: Int, txt: String?) {
                sheet!!.dismiss()
                if (txt == "微信") {
                    wxPay(order_sn, price)
                } else if (txt == "支付宝") {
                    aliPay(order_sn, price)
                }
            }

        }).show()
    }

    /**
     * The file's own name is used as the upload key, and the completion handler turns that key
     * into the stored URL.
     */
    private fun uploadImage(code: Int, file: File) {
        // Uploading needs the config's token, so a pick before it has loaded is ignored.
        if (AppConfig.CONFIG == null) return
        val dialog = dialog("上传中")
        AppContext.uploadManager.put(file, file.name, AppConfig.CONFIG!!.qiniu_token, object : UpCompletionHandler {
            override fun complete(key: String?, info: com.qiniu.android.http.ResponseInfo?, response: JSONObject?) {
                dialog.dismiss()
                // A failed upload only shows the error and leaves the field and its preview
                // unchanged.
                if (info!!.isOK()) {
                    LogUtils.e(info.response.optString("key"))

                    // The stored URL is qiniu_domain + "/" + key.
                    val url = AppConfig.CONFIG!!.qiniu_domain + "/" + key
                    uploadResult(code, url)

                } else {
                    ToastUtils.showShort(info.error)
                }
            }

        }, null)
    }

    /**
     * For example, a finished upload with code 2 sets sfz and loads its preview into img_sfz;
     * codes outside 0 to 4 are ignored.
     */
    private fun uploadResult(code: Int, url: String) {
        if (code == REQUEST_CODE) {
            shop_avatar = url
            img_shop.loadAvatar(shop_avatar)
        } else if (code == REQUEST_CODE_1) {
            yyzz = url
            img_yyzz.loadRound(yyzz)
        } else if (code == REQUEST_CODE_2) {
            sfz = url
            img_sfz.loadRound(sfz)
        } else if (code == REQUEST_CODE_3) {
            mlz = url
            img_mtzp.loadRound(mlz)
        } else if (code == REQUEST_CODE_4) {
            dnz = url
            img_dnz.loadRound(dnz)
        }
    }

    /**
     * Only code 0 counts as success and leads to commit; every other code is reported as a failed
     * payment.
     */
    private fun wxPay(order_sn: String, price: String) {
        WxPay.getWxPay().pay(this, order_sn, "店铺入驻", price, object : WxPay.WxCallBack {
            override fun payResponse(code: Int) {
                if (code == 0) {
                    ToastUtils.showShort("支付成功")
                    commit()
                } else {
                    ToastUtils.showShort("支付失败")
                }
            }

        })
    }

    /**
     * All four requests start together, so their results can arrive in any order, and a tap can
     * happen before config or categories have loaded.
     */
    override fun initData() {
        getInviteId()
        getShopCategory()
        getShopInfo()
        getConfig()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth
    }

    override fun initView() {
        setToolbar("店铺认证")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without data change nothing.
        // Every non-location result is treated as an image pick.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_LOCATION) {
                // The map screen returns its coordinates as the string extras "lat" and "lng", and
                // tv_lat shows them with a full-width comma.
                lat = data.getStringExtra("lat")
                lng = data.getStringExtra("lng")
                tv_lat.text = "$lat，$lng"
            } else {
                // Only the first picked path is uploaded.
                val path = Matisse.obtainPathResult(data)
                val file = File(path[0])
                uploadImage(requestCode, file)
            }
        }
    }

    override fun setListener() {
        tv_agreement.setOnClickListener {
            // The agreement page URL comes from the config, so a tap before getConfig finishes
            // does nothing.
            if (AppConfig.CONFIG == null) return@setOnClickListener
            WebActivity.start(activity, "店铺入驻协议", AppConfig.CONFIG!!.ruzhu_xieyi)
        }

        img_shop.setOnClickListener { requestCameraPerm(REQUEST_CODE) }
        tv_shop_type.setOnClickListener { shopTypeSheet.show() }
        tv_address.setOnClickListener { cityPicker.showCityPicker() }
        // A selection writes both the display text and the three ids that commit sends.
        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                tv_address.text = String.format("%s - %s - %s", province.name, city.name, district.name)
                province_id = province.id
                city_id = city.id
                area_id = district.id
            }

        })
        tv_lat.setOnClickListener { checkPermission() }
        img_yyzz.setOnClickListener { requestCameraPerm(REQUEST_CODE_1) }
        img_sfz.setOnClickListener { requestCameraPerm(REQUEST_CODE_2) }
        img_mtzp.setOnClickListener { requestCameraPerm(REQUEST_CODE_3) }
        img_dnz.setOnClickListener { requestCameraPerm(REQUEST_CODE_4) }

        // Every submission starts with validation, which then leads into the fee and payment
        // steps.
        bt_commit.setOnClickListener { checkCommit() }
    }
}
