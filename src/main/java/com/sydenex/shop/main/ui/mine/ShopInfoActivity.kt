/*
 * Shows the shop's profile and lets the owner edit parts of it. getShopInfo fetches the shop from
 * the server and fills every view, and each successful update calls it again so the screen reloads
 * from the server. Rows are wired in setListener. Each row opens a city picker, a text dialog, a
 * map screen (after a location permission check) or an image chooser. Map and image results come
 * back through onActivityResult. A request code of REQUEST_LOCATION becomes a coordinate update,
 * and any other code goes to uploadImage. uploadImage uploads the file and uses the code (0, 1 or
 * 2) to choose which image endpoint gets the returned URL.
 */
package com.sydenex.shop.main.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ToastUtils
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityPicker
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.load6Round
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.ui.UserAgreementActivity
import com.sydenex.shop.main.ui.login.ChangePwdActivity
import com.sydenex.shop.main.ui.login.MapActivity
import com.sydenex.shop.utils.BaseUtils
import com.sydenex.shop.utils.UploadCallback
import com.zhihu.matisse.Matisse

import com.lljjcoder.Interface.OnCityItemClickListener

import java.io.File

import org.jetbrains.anko.startActivity

/**
 * 店铺资料
 */
class ShopInfoActivity : BaseActivity() {

    /**
     * Created on first use; every request on this screen goes through this one service instance.
     */
    private val api by lazy { RetrofitClient.instance.create(ShopApi::class.java) }

    /**
     * Must differ from the image codes 0, 1 and 2 passed to choosePic, because onActivityResult
     * sends every other OK result to uploadImage; a clash would make a map result be read as an
     * image pick.
     */
    private val REQUEST_LOCATION = 5

    /**
     * Built and initialised with the activity on first access, which happens in setListener when
     * the selection listener is attached.
     */
    private val cityPicker: JDCityPicker by lazy {
        JDCityPicker().apply {
            init(activity)
        }
    }

    /**
     * Opens MapActivity for a result only once coarse location is granted; on denial a toast
     * appends the denied permission list.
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
        }, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Fills every field from one response; for example an id of 42 shows as "ID:42", and the three
     * region names are joined with " - ".
     */
    private fun getShopInfo() {
        launchNet(this, api.getShopInfoAsync(), object : NetCallBack<ShopBean>() {
            override fun onSuccess(result: ShopBean) {
                findViewById<ImageView>(R.id.img_avatar).loadAvatar(result.shop_avatar)
                findViewById<TextView>(R.id.tv_shop_name).text = result.shop_name
                findViewById<TextView>(R.id.tv_id).text = String.format("ID:%d", result.id)
                findViewById<TextView>(R.id.tv_shop_type).text = result.shop_type_txt
                findViewById<TextView>(R.id.tv_name).text = result.contact
                findViewById<TextView>(R.id.tv_phone).text = result.mobile
                findViewById<TextView>(R.id.tv_address).text = String.format("%s - %s - %s", result.province_text, result.city_text, result.area_text)
                findViewById<TextView>(R.id.tv_address2).text = result.address
                // Latitude and longitude are joined with a full-width comma, not an ASCII one.
                findViewById<TextView>(R.id.tv_lat).text = "${result.latitude}，${result.longitude}"
                findViewById<TextView>(R.id.tv_inviter).text = result.invite_user_nickname
                // The licence, ID card, storefront and shop-photo images all use the rounded
                // loader, while only the avatar uses loadAvatar.
                findViewById<ImageView>(R.id.img_yyzz).load6Round(result.license_image)
                findViewById<ImageView>(R.id.img_sfz).load6Round(result.card_images)
                findViewById<ImageView>(R.id.img_mtz).load6Round(result.shop_images)
                findViewById<ImageView>(R.id.img_dnz).load6Round(result.shop_photos)
            }
        }, scope)
    }

    /**
     * Asks for the street address. Cancel only closes the dialog. Confirm with empty text shows a
     * toast and leaves the dialog open.
     */
    private fun showEditDialog() {
        val builder = QMUIDialog.EditTextDialogBuilder(activity)
        builder.setPlaceholder("请输入详细地址")
        builder.setInputType(InputType.TYPE_CLASS_TEXT)
        builder.addAction("取消", object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
            }
        })
        builder.addAction("确定", object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                val text = builder.editText
                //再通过EditText的getText方法获取输入框的内容
                val input = text.text.toString()
                // Only an empty string is rejected; whitespace such as " " has length 1 and is
                // sent as the address.
                if (input.length > 0) {
                    updateShopAddress2(input)
                    // Dismissed right after the request starts, not after it succeeds; the request
                    // shows its own loading dialog.
                    dialog.dismiss()
                } else {
                    Toast.makeText(this@ShopInfoActivity, "请输入详细地址", Toast.LENGTH_SHORT).show()
                }
            }
        })
        builder.create().show()
    }

    /**
     * Sends the three region ids from the picker; on success the full reload replaces the region
     * text that the picker listener already set.
     */
    private fun updateShopAddress(province_id: String, city_id: String, area_id: String) {
        launchNet(this, api.updateShopAddressAsync(province_id = province_id, city_id = city_id, area_id = area_id), object : NetCallBack<String>(dialog = dialog("修改中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("修改成功")
                getShopInfo()
            }
        }, scope)
    }

    /**
     * Like the other update methods here, shows a "修改中" loading dialog, toasts on success and
     * reloads the whole profile.
     */
    private fun updateShopAddress2(address: String) {
        launchNet(this, api.updateShopAddress2Async(address = address), object : NetCallBack<String>(dialog = dialog("修改中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("修改成功")
                getShopInfo()
            }
        }, scope)
    }

    /**
     * Receives the uploaded URL, not a local path, since it is only called from uploadImage after
     * a successful upload.
     */
    private fun updateShopAvatar(path: String) {
        launchNet(this, api.updateShopAvatarAsync(shop_avatar = path), object : NetCallBack<String>(dialog = dialog("修改中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("修改成功")
                getShopInfo()
            }
        }, scope)
    }

    private fun updateShopDnz(path: String) {
        launchNet(this, api.updateShopDnzAsync(shop_photos = path), object : NetCallBack<String>(dialog = dialog("修改中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("修改成功")
                getShopInfo()
            }
        }, scope)
    }

    /**
     * Both values come straight from MapActivity's "lat" and "lng" extras.
     */
    private fun updateShopLat(lat: String, lng: String) {
        launchNet(this, api.updateShopLatAsync(latitude = lat, longitude = lng), object : NetCallBack<String>(dialog = dialog("修改中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("修改成功")
                getShopInfo()
            }
        }, scope)
    }

    private fun updateShopMtz(path: String) {
        launchNet(this, api.updateShopMtzAsync(shop_images = path), object : NetCallBack<String>(dialog = dialog("修改中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("修改成功")
                getShopInfo()
            }
        }, scope)
    }

    // code 即选图时的 requestCode，决定更新哪张图片
    private fun uploadImage(code: Int, file: File) {
        // The upload happens first, and the update runs only in the success callback. A code other
        // than 0, 1 or 2 still uploads the file but updates nothing.
        BaseUtils.uploadImage(activity, file, object : UploadCallback {
            override fun success(url: String) {
                when (code) {
                    0 -> updateShopAvatar(url)
                    1 -> updateShopMtz(url)
                    2 -> updateShopDnz(url)
                }
            }
        })
    }

    override fun initData() {
        getShopInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_info
    }

    override fun initView() {
        setToolbar("店铺资料")
    }

    /**
     * Cancelled results and results without data are ignored, so no request is sent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_LOCATION) {
                val lat = data.getStringExtra("lat")
                val lng = data.getStringExtra("lng")
                updateShopLat(lat, lng)
            } else {
                // Uses only the first selected path, and the requestCode is passed on to pick the
                // image field.
                uploadImage(requestCode, File(Matisse.obtainPathResult(data)[0]))

            }
        }
    }

    /**
     * Must run after the views exist, because every handler is bound through findViewById and the
     * lazy city picker is first created here.
     */
    override fun setListener() {
        findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener {
            startActivity<ChangePhoneActivity>()
        }
        findViewById<LinearLayout>(R.id.ll_address).setOnClickListener {
            cityPicker.showCityPicker()
        }
        // The picker returns province, city and district objects, and their ids, not their names,
        // are sent to the server.
        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                // Shows the chosen names at once, before the server confirms; a failed update
                // leaves this text unlike the stored address.
                findViewById<TextView>(R.id.tv_address).text = String.format("%s - %s - %s", province.name, city.name, district.name)
                updateShopAddress(province.id, city.id, district.id)
            }
        })
        findViewById<LinearLayout>(R.id.ll_address2).setOnClickListener {
            showEditDialog()
        }
        findViewById<LinearLayout>(R.id.ll_lat).setOnClickListener {
            // Location editing always goes through the permission check, so MapActivity is never
            // started without coarse location granted.
            checkPermission()
        }
        findViewById<ImageView>(R.id.img_avatar).setOnClickListener {
            // The second argument comes back as the requestCode and must match uploadImage's
            // branches: 0 avatar, 1 storefront image, 2 shop photo.
            BaseUtils.choosePic(activity, 0, 1, true)
        }
        findViewById<LinearLayout>(R.id.ll_mtz).setOnClickListener {
            BaseUtils.choosePic(activity, 1, 1, true)
        }
        findViewById<LinearLayout>(R.id.ll_dnz).setOnClickListener {
            BaseUtils.choosePic(activity, 2, 1, true)
        }

        findViewById<LinearLayout>(R.id.ll_yhxy).setOnClickListener {
            // Opens the user agreement page in UserAgreementActivity with a title and page
            // address.
            UserAgreementActivity.start(activity, "用户协议", "https://www.agreement.example/shopyixie.html")
        }
        findViewById<LinearLayout>(R.id.ll_yszc).setOnClickListener {
            UserAgreementActivity.start(activity, "隐私政策", "https://www.agreement.example/shopyinsi.html")
        }
        findViewById<LinearLayout>(R.id.ll_change_pwd).setOnClickListener {
            startActivity<ChangePwdActivity>()
        }

        findViewById<LinearLayout>(R.id.ll_zx).setOnClickListener {
            // The dialog cannot be dismissed by tapping outside or pressing back, and its single
            // action only closes it; nothing is sent to the server.
            QMUIDialog.MessageDialogBuilder(activity).setCancelable(false)
                    .setTitle("温馨提示")
                    .setMessage("如果您想更正、删除个人信息或注销用户账号，请通过邮箱service@mail.example联系我们，我们将在15个人工作日内处理。")
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog, index: Int) {
                            dialog.dismiss()
                        }
                    }).create().show()
        }
    }
}
