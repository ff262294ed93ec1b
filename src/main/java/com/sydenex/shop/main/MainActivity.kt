package com.sydenex.shop.main

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.KeyEvent
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.bugly.Bugly
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.api.NoticeApi
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.chat.ChatUtils
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.jpush.JPushUtil
import com.sydenex.shop.jshare.JShareUtil
import com.sydenex.shop.main.bean.ConfigBean
import com.sydenex.shop.main.bean.NumBean
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.ui.HomeFragment
import com.sydenex.shop.main.ui.MineFragment
import com.sydenex.shop.main.ui.message.MessageFragment
import com.sydenex.shop.main.ui.shop.ShopManageFragment
import com.sydenex.shop.main.ui.user.UserManageFragment
import io.rong.imkit.RongIM
import io.rong.imkit.manager.UnReadMessageManager
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_main
    override fun hasToolbar() = false

    private var exitTime = 0L
    private var rc_num = 0

    private val tabText = arrayOf("经营分析", "店铺管理","用户管理", "消息", "商户中心")

    //未选中icon
    private val normalIcon = intArrayOf(
        R.mipmap.tab_home_gray,
        R.mipmap.tab_shop_gray,
        R.mipmap.tab_user_gray,
        R.mipmap.tab_message_gray,
        R.mipmap.tab_mine_gray
    )

    //选中时icon
    private val selectIcon = intArrayOf(
        R.mipmap.tab_home_blue,
        R.mipmap.tab_shop_blue,
        R.mipmap.tab_user_blue,
        R.mipmap.tab_message_blue,
        R.mipmap.tab_mine_blue
    )

    private val fragments = arrayListOf<Fragment>(
        HomeFragment(),
        ShopManageFragment(),
        UserManageFragment(),
        MessageFragment(),
        MineFragment()
    )

    companion object{
        fun start(context :Context,position:Int){
            var intent =Intent(context,MainActivity::class.java)
            intent.putExtra("position",position)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", true)
        //配置底部导航栏
        initNavigationBar()
        //获取系统配置信息
        getConfig()
        //获取分享的bitmap图片
        getShareBitmap()
        //连接融云
        ChatUtils.connectRongIM()
        UnReadMessageManager.getInstance()
            .addObserver(arrayOf(Conversation.ConversationType.PRIVATE), unReadObserver)
        setSelected(selPosition)
    }

    private val unReadObserver = object : UnReadMessageManager.IUnReadMessageObserver {
        override fun onCountChanged(count: Int) {
            LogUtils.e("融云未读消息：$count")
            rc_num = count
            getMessageNum()
        }
    }

    override fun onDestroy() {
        UnReadMessageManager.getInstance().removeObserver(unReadObserver)
        super.onDestroy()
    }

    private val selPosition by lazy { intent.getIntExtra("position", -1) }


    /**
     * 获取系统配置信息
     */
    private fun getConfig() {
        launchNet(this,
            RetrofitClient.instance.create(CommonApi::class.java).getConfigAsync(),
            object : NetCallBack<ConfigBean>() {
                override fun onSuccess(result: ConfigBean) {
                    AppConfig.CONFIG = result
                    //初始化shareSDK
                    JShareUtil.init(activity, result)
                }
            },scope=scope
        )
    }

    /**
     * 获取消息数量
     */
    private fun getMessageNum() {
        launchNet(this,
            RetrofitClient.instance.create(NoticeApi::class.java).getNewMessageNumAsync(),
            object : NetCallBack<NumBean>() {
                override fun onSuccess(result: NumBean) {
                    //消息数量 = 通知数+融云未读消息
                    navigationBar.setMsgPointCount(3, result.num + rc_num)
                }
            },scope=scope
        )
    }

    /**
     * 获取分享的bitmap图片
     */
    private fun getShareBitmap() {
        Glide.with(activity).asBitmap().load(R.mipmap.logo).into(object :
            CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                AppConfig.shareBitmap = resource
            }

        })
    }

    /**
     * 获取商户信息
     */
    private fun getShopInfo() {
        launchNet(this,
            RetrofitClient.instance.create(ShopApi::class.java).getShopInfoAsync(),
            object : NetCallBack<ShopBean>() {
                override fun onSuccess(result: ShopBean) {
                    AppConfig.SHOP = result
                    //刷新融云用户信息
                    val userInfo = UserInfo(
                        result.id.toString(),
                        result.shop_name,
                        Uri.parse(result.shop_avatar)
                    )
                    //刷新缓存用户信息
                    RongIM.getInstance().refreshUserInfoCache(userInfo)
                    RongUserInfoManager.getInstance().setCurrentUserInfo(userInfo)
                    AppConfig.ID = result.id
                    //启动极光推送
                    if (AppConfig.IS_LOGIN) {
                        JPushUtil.startPush(applicationContext, result.id.toString())
                    } else {
                        JPushUtil.stopPush(applicationContext)
                    }
                }
            },scope=scope
        )

    }

    /**
     * 配置底部导航栏
     */
    private fun initNavigationBar() {
        navigationBar.defaultSetting()
            .titleItems(tabText)//配置tab名称
            .normalIconItems(normalIcon)//配置tab未选中时显示的图标
            .selectIconItems(selectIcon)//配置tab选中时显示的图标
            .fragmentList(fragments)
            .fragmentManager(supportFragmentManager)
            .normalTextColor(Color.parseColor("#9A9CA0"))//tabText未选中时颜色
            .selectTextColor(Color.parseColor("#387BFF"))//tabText选中时颜色
            .lineColor(ColorUtils.getColor(R.color.line_color))//分割线颜色
            .setMsgPointColor(ColorUtils.string2Int("#F23C3C"))//角标颜色
            .textSizeType(1)
            .build()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
                return true
            } else {
                //直接退出
                if (AppConfig.IS_LOGIN) {
                    moveTaskToBack(true)
                }
                ActivityUtils.finishAllActivities()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        getMessageNum()
        getShopInfo()
    }

    fun setSelected(position: Int) {
        navigationBar.selectTab(position, false)
    }

}
