/*
 * Records an order for a chosen user. The user comes back from UserListActivity through
 * onActivityResult with request code 1. Goods arrive as AddOrderGoodsBean events on the bus and
 * are appended to the list, and swiping a row reveals a delete item that removes it. add checks
 * that a user, at least one goods row and a paid amount are present. It then sends uid, the amount
 * and the goods, serialized as a JSON array, through ShopApi, and finishes the activity on
 * success.
 */
package com.sydenex.shop.main.ui.shop

import android.app.Activity
import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.checkNotEmpty
import com.sydenex.shop.core.extension.accessId
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.loadAvatar
import com.sydenex.shop.main.adapter.shop.AddOrderGoodsAdapter
import com.sydenex.shop.main.bean.AddOrderGoodsBean
import com.sydenex.shop.main.bean.ShopUserBean
import com.sydenex.shop.main.ui.shop.goods.GoodsManageActivity
import com.sydenex.shop.main.ui.user.UserListActivity
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

import kotlinx.android.synthetic.main.activity_add_order.*

import org.json.JSONArray
import org.json.JSONObject

import rx.functions.Action1

class AddOrderActivity : BaseActivity() {

    /**
     * Builds one right-side swipe item, 80 dp wide, with the delete image as its background; the
     * left menu stays empty.
     */
    private val mSwipeMenuCreator: SwipeMenuCreator by lazy {
        SwipeMenuCreator { _, rightMenu, _ ->
            val size = ConvertUtils.dp2px(80f)
            val deleteItem = SwipeMenuItem(activity)
            // Set the action select bg.
            deleteItem.setBackground(ContextCompat.getDrawable(activity, R.mipmap.ic_swipe_delete))
            deleteItem.setWidth(size)
            rightMenu.addMenuItem(deleteItem)
        }
    }

    private val mAdapter by lazy { AddOrderGoodsAdapter() }
    /**
     * Stays -1 until a user is picked in onActivityResult; add passes this value to accessId
     * before anything is sent.
     */
    private var uid = -1

    override fun getLayoutId() = R.layout.activity_add_order

    private fun add() {
        // Each elvis return leaves add as soon as a check yields null, so the request goes out
        // only when user, goods and amount are all filled in.
        this.uid.accessId("请选择用户") ?: return
        if (mAdapter.data.size == 0) {
            ToastUtils.showShort("请选择商品")
            return
        }
        et_money.text.toString().checkNotEmpty("请输入实际支付金额") ?: return

        val shopApi = RetrofitClient.instance.create(ShopApi::class.java)
        launchNet(
                this,
                shopApi.shopAddOrderAsync(uid = uid, money = et_money.text.toString(), order_goods = getJsonArray().toString()),
                object : NetCallBack<String>(dialog = dialog("录入中")) {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("录入成功")
                        finish()
                    }
                },
                scope
        )
    }

    private fun delete(position: Int) {
        mAdapter.remove(position)
    }

    /**
     * Builds one object per goods row with goods_id, spec_id and num. For example, two rows give a
     * two-element array, which add sends as a string in order_goods.
     */
    private fun getJsonArray(): JSONArray {
        val jsonArray = JSONArray()
        mAdapter.data.forEach {
            val jsonObject = JSONObject()
            jsonObject.put("goods_id", it.goods_id)
            jsonObject.put("spec_id", it.spec_id)
            jsonObject.put("num", it.num)
            jsonArray.put(jsonObject)
        }
        return jsonArray
    }

    override fun initView() {
        setToolbar("录入订单")
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        mRecyclerView.setOnItemMenuClickListener(object : OnItemMenuClickListener {
            override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
                menuBridge.closeMenu()
                delete(adapterPosition)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter

        // Every AddOrderGoodsBean posted on the bus while this subscription lives becomes a new
        // row. The same goods posted twice is added twice rather than merged.
        val subscription = Bus.bus.ofType(AddOrderGoodsBean::class.java).subscribe(object : Action1<Any?> {
            override fun call(t: Any?) {
                (t as AddOrderGoodsBean).run {
                    mAdapter.addData(this)
                }
            }
        })
        subscription.registerInBus(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                1 -> {
                    val user = data.getSerializableExtra("user") as ShopUserBean
                    // The user record can carry its id in uid or in id. The request uses uid
                    // unless it is 0, while the displayed ID prefers id. For example, uid=0 and
                    // id=57 sends 57 and shows 57, but uid=12 and id=57 sends 12 and shows 57.
                    uid = if (0 == user.uid) user.id else user.uid
                    img_avatar.loadAvatar(user.avatar)
                    tv_user_name.text = user.user_nickname
                    tv_user_id.text = "（ID:%d）".format(if (0 == user.id) user.uid else user.id)
                    tv_shop_name.text = "所属门店：%s".format(user.shop_name)
                    // Hides the placeholder hint once a user's details are filled in.
                    gone(tv_hint)
                }
            }
        }
    }

    override fun setListener() {
        rl_choose_user.setOnClickListener {
            val intent = Intent(activity, UserListActivity::class.java)
            intent.putExtra("choose", true)
            // Request code 1 is the only code the when in onActivityResult handles.
            startActivityForResult(intent, 1)
        }
        tv_choose_goods.setOnClickListener {
            GoodsManageActivity.start(activity, 1)
        }
        bt_add.setOnClickListener {
            add()
        }
    }

}
