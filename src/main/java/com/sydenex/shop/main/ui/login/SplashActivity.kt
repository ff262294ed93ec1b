/*
 * Acts as the launch screen. On first run it shows a consent dialog, and only after the user
 * accepts does it set up the third-party SDKs; later runs go straight to that setup. After setup,
 * a two-second fade-in of the splash image runs, and its end callback routes by the stored token.
 * With no token the user goes to LoginActivity. With a token, a shop lookup by phone chooses
 * between MainActivity and AuthActivity. The "first" preference, written only by the dialog's
 * confirm button, separates the two start paths. Every route finishes this activity, so pressing
 * back does not return to it.
 */
package com.sydenex.shop.main.ui.login

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.net.shoot.sharetracesdk.ShareTrace

import com.amap.api.location.AMapLocationClient
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.kingja.loadsir.core.LoadSir
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.sydenex.shop.AppConfig
import com.sydenex.shop.AppContext
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.ShopApi
import com.sydenex.shop.chat.ChatActivity
import com.sydenex.shop.chat.message.GoodsMessage
import com.sydenex.shop.chat.message.InsertGoodsMessage
import com.sydenex.shop.chat.message.InsertOrderMessage
import com.sydenex.shop.chat.message.InsertRefundMessage
import com.sydenex.shop.chat.message.OrderMessage
import com.sydenex.shop.chat.message.RefundMessage
import com.sydenex.shop.chat.provider.GoodsMessageProvider
import com.sydenex.shop.chat.provider.InsertGoodsMessageProvider
import com.sydenex.shop.chat.provider.InsertOrderMessageProvider
import com.sydenex.shop.chat.provider.InsertRefundMessageProvider
import com.sydenex.shop.chat.provider.OrderMessageProvider
import com.sydenex.shop.chat.provider.RefundMessageProvider
import com.sydenex.shop.core.Initial
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.exception.RequestException
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.state.callback.EmptyCallBack
import com.sydenex.shop.core.state.callback.ErrorCallBack
import com.sydenex.shop.core.state.callback.HttpErrorCallBack
import com.sydenex.shop.core.state.callback.JsonErrorCallBack
import com.sydenex.shop.core.state.callback.LoadingCallBack
import com.sydenex.shop.jpush.JPushUtil
import com.sydenex.shop.main.MainActivity
import com.sydenex.shop.main.bean.ShopBean
import com.sydenex.shop.main.ui.UserAgreementActivity

import io.rong.imkit.RongIM
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.MessageContent

import org.jetbrains.anko.startActivity

/**
 * @description : Splash页
 */
class SplashActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun initView() {
        start()
    }

    /**
     * Any non-empty value under the "first" key counts as consent. A missing key reads as the
     * empty default, so a fresh install or cleared app data shows the dialog again.
     */
    private fun start() {
        val pref = getSharedPreferences("first", Context.MODE_PRIVATE)
        val firstIn = pref?.getString("first", "")
        if (firstIn.isNullOrEmpty()){
            showAgreementDialog()
        }else{
            request()
        }
    }

    private fun request() {
        init()
    }

    //初始化数据
    fun init() {
        // This code is reached only through request(), so SDK setup, including the map privacy
        // flags below, runs only after consent is stored or found.
        ShareTrace.init(AppContext.context)
        //初始化
        Initial.init(AppContext.context, "https://www.storefront.example/")
        // Both privacy flags are set to true without any check, because reaching this point
        // already means the agreement was accepted. The show call runs before the agree call.
        AMapLocationClient.updatePrivacyShow(AppContext.context, true, true)
        AMapLocationClient.updatePrivacyAgree(AppContext.context, true)

        initLoadSir()
        initRongIM()
        initJPush()
        initQiNiu()

        // The 2000 ms fade also serves as the splash delay. Routing waits for its end callback
        // instead of running right after SDK setup.
        YoYo.with(Techniques.FadeIn)
                .duration(2000)
                .onEnd(object : YoYo.AnimatorCallback {
                    override fun call(animator: Animator) {
                        // IS_LOGIN is set from the token alone, before any request is made. An
                        // empty or null token goes straight to login with no network call.
                        if (TextUtils.isEmpty(AppConfig.TOKEN)) {
                            AppConfig.IS_LOGIN = false
                            startActivity(Intent(activity, LoginActivity::class.java))
                            finish()
                        } else {
                            AppConfig.IS_LOGIN = true
                            // A token is not enough on its own: the shop record for
                            // AppConfig.PHONE decides the next screen, and a failed lookup resets
                            // IS_LOGIN.
                            getShopInfo()
                        }
                    }
                })
                .playOn(findViewById(R.id.iv_splash))

    }

    /**
     * A status of 1 opens MainActivity. Any other status, for example 0, passes the record's
     * mobile to AuthActivity. Any request failure clears IS_LOGIN and falls back to LoginActivity,
     * so a token holder whose lookup fails still ends on the login screen.
     */
    private fun getShopInfo() {
        launchNet(
                RetrofitClient.instance.create(ShopApi::class.java).getShopInfoByMobileAsync(AppConfig.PHONE),
                object : NetCallBack<ShopBean>(false) {
                    override fun onSuccess(result: ShopBean) {
                        if (result.status == 1) {
                            startActivity<MainActivity>()
                        } else {
                            AuthActivity.start(activity, result.mobile)
                        }
                        finish()
                    }

                    override fun onError(e: RequestException) {
                        AppConfig.IS_LOGIN = false
                        startActivity(Intent(activity, LoginActivity::class.java))
                        finish()
                    }
                }
        )
    }

    private fun initJPush() {
        JPushUtil.initJPush(AppContext.context)
    }

    private fun initLoadSir() {
        // Registers five state pages globally, with LoadingCallBack as the default, so screens
        // wrapped by LoadSir afterwards start in the loading state.
        LoadSir.beginBuilder()
                .addCallback(ErrorCallBack())//添加各种状态页
                .addCallback(LoadingCallBack())
                .addCallback(EmptyCallBack())
                .addCallback(HttpErrorCallBack())
                .addCallback(JsonErrorCallBack())
                .setDefaultCallback(LoadingCallBack::class.java)//设置默认状态页
                .commit()
    }


    private fun initQiNiu() {
        // With concurrent resumable upload turned on, up to 3 upload tasks run at once. The built
        // UploadManager is stored on AppContext so other screens can reuse one instance.
        val builder = Configuration.Builder()
                .connectTimeout(90) // 链接超时
                .useHttps(true) // 是否使用https上传域名
                .useConcurrentResumeUpload(true) // 使用并发上传
                .concurrentTaskCount(3) // 并发上传线程数量为3
                .responseTimeout(90) // 服务器响应超时
        val configuration = builder.build()
        AppContext.uploadManager = UploadManager(configuration)
    }


    /**
     * 初始化融云
     */
    private fun initRongIM() { //监听会话界面跳转融云会话页面
        // Registering this route first makes the IM kit open ChatActivity for a conversation
        // instead of its own default conversation screen.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ChatActivity::class.java)
        //初始化融云
        RongIM.init(AppContext.context, AppConfig.RONG_KEY, true)
        // Gathers the six custom message classes into one list so they are registered with the
        // client in a single call after RongIM.init.
        val messageTypes: MutableList<Class<out MessageContent?>?> = ArrayList<Class<out MessageContent?>?>()
        //添加商品消息
        messageTypes.add(GoodsMessage::class.java)
        //添加购物车消息
        messageTypes.add(InsertGoodsMessage::class.java)
        //添加订单消息
        messageTypes.add(OrderMessage::class.java)
        //添加购物车生成订单消息
        messageTypes.add(InsertOrderMessage::class.java)
        //添加退款申请消息
        messageTypes.add(RefundMessage::class.java)
        //添加同意退款申请消息
        messageTypes.add(InsertRefundMessage::class.java)
        RongIMClient.registerMessageType(messageTypes)

        //添加商品消息的触摸事件扩展
        RongConfigCenter.conversationConfig().addMessageProvider(GoodsMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(InsertGoodsMessageProvider())
        //添加订单消息的触摸事件扩展
        RongConfigCenter.conversationConfig().addMessageProvider(OrderMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(InsertOrderMessageProvider())
        // Each custom message type registered above gets a matching provider, so the conversation
        // screen can display goods, order and refund messages.
        RongConfigCenter.conversationConfig().addMessageProvider(RefundMessageProvider())
        RongConfigCenter.conversationConfig().addMessageProvider(InsertRefundMessageProvider())
        RongIM.getInstance().enableNewComingMessageIcon(true)
        RongIM.getInstance().enableUnreadMessageIcon(true) //开启用户信息提供者
        // Attaches the sender's user info to outgoing messages, so receivers can show it without a
        // separate lookup.
        RongUserInfoManager.getInstance().setMessageAttachedUserInfo(true)
    }


    /**
     * 展示同意协议弹窗
     */
    private fun showAgreementDialog() {
        // The dialog is made non-cancellable below, so back presses and outside taps do nothing
        // and the user must pick a button. Cancel only dismisses and finishes, saving nothing, so
        // the dialog returns on the next launch.
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialog = Dialog(this, R.style.comment_dialog)
        val dialogView = inflater.inflate(R.layout.dialog_agreement, null)
        dialog.addContentView(dialogView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) // 设置布局

        val content = dialogView.findViewById<TextView>(R.id.content)
        val cancel_btn = dialogView.findViewById<TextView>(R.id.cancel_btn)
        val confirm_btn = dialogView.findViewById<TextView>(R.id.confirm_btn)

        cancel_btn.setOnClickListener {
            dialog.dismiss()
            finish()
        }

        // Confirm writes "1" under the "first" key before continuing into request(). Because
        // apply() saves asynchronously, the write does not block the start of SDK setup. The next
        // start() finds a non-empty value and skips the dialog.
        confirm_btn.setOnClickListener {
            dialog.dismiss()
            val pref = getSharedPreferences("first", Context.MODE_PRIVATE)
            val editor = pref?.edit()
            editor?.putString("first", "1")
            editor?.apply()
            request()
        }


        content.setOnClickListener {

        }
        // Builds the agreement text with two red clickable spans. Each span opens
        // UserAgreementActivity with its own title and page address, and create() applies the
        // finished text to content.
        SpanUtils.with(content)
                .append("\t\t亲爱的用户：\n\n\t\t感谢您的使用！我们非常重视您的个人信息和隐私安全。为了更好地保障您的个人权益，请您充分阅读并理解")
                .append("《用户协议》").setClickSpan(ColorUtils.getColor(R.color.red), false) { v: View? ->
                    UserAgreementActivity.start(activity, "用户协议", "https://www.storefront.example/shopyixie.html")
                }
                .append("及").append("《隐私政策》").setClickSpan(ColorUtils.getColor(R.color.red), false) { v: View? ->
                    UserAgreementActivity.start(activity, "隐私政策", "https://www.storefront.example/shopyinsi.html")
                }
                .append("，同意并全部接受全部条款后开始使用我们的产品和服务。")
                .create()



        dialog.setCancelable(false)
        dialog.setContentView(dialogView) // 设置布局
        dialog.show()
    }

}
