/*
 * Looks up another shop by id and sends it an alliance request with two commission rates. On start
 * it searches with the id passed to start(); later searches run from the keyboard's search action
 * or a tap on the hint, using the typed id when it parses. A successful search stores the found
 * shop's id in shopId, shows the shop card and prefills both rate fields. Clearing the search box
 * hides the card again. Submitting reads shopId and the two rate fields, posts the request, and
 * closes the screen on success.
 */
package com.sydenex.shop.main.ui.union

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.accessId
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.extension.uiThread
import com.sydenex.shop.core.widget.XEditText
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.ui.login.WebActivity
import com.sydenex.shop.loadAvatar
import kotlinx.android.synthetic.main.activity_add_union.*

class AddUnionActivity : BaseActivity() {

    // Falls back to -1 when the intent has no "id" extra; start() puts one in.
    private val id by lazy { intent.getIntExtra("id", -1) }
    // The shop the last search found, which an application goes to.
    private var shopId = -1

    private val api:CommonApi by lazy {
        RetrofitClient.instance.create(CommonApi::class.java)
    }

    private fun add() {
        // The guards are nested, so the request goes out only when shopId.accessId and both
        // checkNotEmpty calls return non-null; each gets the message for its own case.
        shopId.accessId("请先选择店铺")?.let {
            et_my_rate.text.toString().checkNotEmpty("请输入我方抽成比例")?.let {
                et_other_rate.text.toString().checkNotEmpty("请输入对方抽成比例")?.let {
                    // Both rates are sent as the raw field text, not parsed as numbers.
                    this.launchNet(api.addUnionAsync(other_shop_id = shopId, my_rate = et_my_rate.text.toString(), other_rate = et_other_rate.text.toString()), object : NetCallBack<String>(dialog = dialog("添加中")) {
                        override fun onSuccess(result: String) {
                            ToastUtils.showShort("提交成功，等待对方同意")
                            finish()
                        }
                    }, scope)
                }
            }
        }
    }

    private fun search() {
        // Queries the typed shop id, or while none is typed the id from the start intent.
        val typed = et_search_shop.text.toString().trim().toIntOrNull()
        // A search with text that isn't a number, such as "abc", gives null from toIntOrNull, so
        // the start id is searched again.
        launchNet(api.searchShopAsync(shop_id = typed ?: id), object : NetCallBack<ShopBean>() {
            override fun onSuccess(result: ShopBean) {
                shopId = result.id
                tv_hint.gone()
                ll_content.visible()

                img_avatar.loadAvatar(result.shop_avatar)
                tv_shop_name.text = result.shop_name
                tv_shop_id.text = String.format("（ID:%d）", result.id)
                tv_shop_type.text = String.format("门店类型：%s", result.category_name)
                // The first rate field gets the found shop's recommend_rate and the second gets
                // the current shop's rate from AppConfig.SHOP; the second is left as it was while
                // AppConfig.SHOP is null.
                et_my_rate.setText(result.recommend_rate)
                AppConfig.SHOP?.let {
                    et_other_rate.setText(it.recommend_rate)
                }
                showSuccess()
            }
        }, scope)
    }

    override fun getLayoutId(): Int = R.layout.activity_add_union

    override fun initView() {
        setToolbar("添加联盟店铺")
        registerLoadingLoadsir()
        search()
    }

    override fun setListener() {
        et_search_shop.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Any other editor action returns false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search()
                    KeyboardUtils.hideSoftInput(et_search_shop)
                    return true
                }
                return false
            }
        })
        et_search_shop.setOnClearListener(object : XEditText.OnClearListener {
            override fun onClear() {
                tv_hint.visible()
                ll_content.gone()
                uiThread(100) {
                    KeyboardUtils.hideSoftInput(et_search_shop)
                }
            }

        })

        tv_hint.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                search()
            }
        })

        tv_agreement.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Nothing opens while AppConfig.CONFIG is null.
                AppConfig.CONFIG?.let {
                    WebActivity.start(activity, "联盟协议", it.union_agreement)
                }
            }
        })

        bt_commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                add()
            }
        })

    }


    companion object {

        /**
         * Puts the shop id into the "id" extra that the lazy id field reads when the screen
         * starts.
         */
        fun start(context: Context, id:Int) {
            val intent = Intent(context, AddUnionActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }

    }



}
