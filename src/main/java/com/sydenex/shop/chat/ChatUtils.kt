/*
 * Opens a chat with another user, or offers to dial their phone when the RongCloud chat flag in
 * AppConfig.CONFIG is 0, and sets up the RongIM session. chat, chatOrder and chatRefund each check
 * that flag: at 0 they show a confirm dialog that opens the dialer, otherwise they route to a
 * private conversation with a Bundle of extras. chatGoods always routes to the conversation.
 * connectRongIM connects with AppConfig.IM_TOKEN, installs round avatar loading and registers a
 * user-info provider that calls getRCUser, which later fills the kit's cache. AppConfig.CONFIG
 * must be loaded before any chat method runs, because the `!!` throws if it is null.
 */
package com.sydenex.shop.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.sydenex.shop.AppConfig
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.core.glide.GlideCircleTransform
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.main.bean.RCUserBean
import io.rong.imkit.GlideKitImageEngine
import io.rong.imkit.RongIM
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import kotlinx.coroutines.GlobalScope

object ChatUtils {
    /**
     * Fetches a user's name and portrait through CommonApi in GlobalScope, so the request is not
     * cancelled with any screen; only the success path is handled here.
     */
    private fun getRCUser(targetId: String) {
        launchNet(
            RetrofitClient.instance.create(
                CommonApi::class.java
            ).getRCUserInfoAsync(id = targetId), object : NetCallBack<RCUserBean>() {
                override fun onSuccess(result: RCUserBean) {
                    val userInfo = UserInfo(
                        targetId,
                        result.name, Uri.parse(
                            result.portrait
                        )
                    )
                    // Pushes the fetched name and portrait into RongIM's cache, so screens that
                    // got null from the provider can show them.
                    RongIM.getInstance().refreshUserInfoCache(userInfo)
                }
            }, GlobalScope)
    }

    /**
     * Routes by the chat flag: 0 gives the phone dialog for `mobile`, any other value opens a
     * private conversation with `uid`.
     */
    fun chat(context: Context, uid: String, mobile: String) {
        // Without RongCloud chat, offer a phone call instead
        if (AppConfig.CONFIG!!.is_rongyun == 0) {
            // An empty mobile means no dialog is shown, so the tap does nothing at all.
            if (TextUtils.isEmpty(mobile)) {
                return
            }
            val builder: QMUIDialog.MessageDialogBuilder = QMUIDialog.MessageDialogBuilder(context)
                .setTitle("温馨提示")
                .setMessage(String.format("是否拨打手机号%s", mobile))
            builder.addAction(
                "取消"
            ) { dialog, index -> dialog.dismiss() }
            // The second action is the confirm button; only this one dismisses the dialog and then
            // opens the dialer.
            builder.addAction(
                0,
                "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE
            ) { dialog, index ->
                dialog.dismiss()
                // ACTION_DIAL only fills the number into the dialer, for example mobile "123"
                // becomes "tel:123"; the user still places the call.
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile")))
            }
            builder.create().show()
        } else {
            val bundle = Bundle()
            // The uid also travels in the Bundle as "uid", so the conversation screen can read it
            // from its extras.
            bundle.putString("uid", uid)
            RouteUtils.routeToConversationActivity(
                context,
                Conversation.ConversationType.PRIVATE,
                uid,
                bundle
            )
        }
    }

    /**
     * Unlike the other entry points, this one skips the chat-flag check and always opens the
     * conversation with the goods owner.
     */
    fun chatGoods(context: Context, data: GoodsDetailBean) {
        val bundle = Bundle()
        // The whole goods bean is passed as "goods", so the conversation screen can show the
        // product.
        bundle.putSerializable("goods", data)
        RouteUtils.routeToConversationActivity(
            context,
            Conversation.ConversationType.PRIVATE,
            data.uid.toString(),
            bundle
        )
    }

    /**
     * Works like chat, but the phone number and conversation target come from the order itself.
     */
    fun chatOrder(context: Context, data: OrderBean) {
        if (AppConfig.CONFIG!!.is_rongyun == 0) {
            if (TextUtils.isEmpty(data.mobile)) {
                return
            }
            val builder: QMUIDialog.MessageDialogBuilder = QMUIDialog.MessageDialogBuilder(context)
                .setTitle("温馨提示")
                .setMessage(String.format("是否拨打手机号%s", data.mobile)).addAction(
                    "取消"
                ) { dialog, index -> dialog.dismiss() }.addAction(
                    0,
                    "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE
                ) { dialog, index ->
                    dialog.dismiss()
                    context.startActivity(
                        Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:" + data.mobile)
                        )
                    )
                }
            builder.create().show()
        } else {
            val bundle = Bundle()
            // The key "order" tells the conversation screen which kind of bean it received.
            bundle.putSerializable("order", data)
            RouteUtils.routeToConversationActivity(
                context,
                Conversation.ConversationType.PRIVATE,
                data.uid.toString(),
                bundle
            )
        }
    }

    /**
     * Same flow as chatOrder; only the Bundle key "refund" is different, so the screen can treat
     * refunds apart from orders.
     */
    fun chatRefund(context: Context, data: OrderBean) {
        if (AppConfig.CONFIG!!.is_rongyun == 0) {
            if (TextUtils.isEmpty(data.mobile)) {
                return
            }
            val builder: QMUIDialog.MessageDialogBuilder = QMUIDialog.MessageDialogBuilder(context)
                .setTitle("温馨提示")
                .setMessage(String.format("是否拨打手机号%s", data.mobile)).addAction(
                    "取消"
                ) { dialog, index -> dialog.dismiss() }.addAction(
                    0,
                    "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE
                ) { dialog, index ->
                    dialog.dismiss()
                    context.startActivity(
                        Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:" + data.mobile)
                        )
                    )
                }
            builder.create().show()
        } else {
            val bundle = Bundle()
            bundle.putSerializable("refund", data)
            RouteUtils.routeToConversationActivity(
                context,
                Conversation.ConversationType.PRIVATE,
                data.uid.toString(),
                bundle
            )
        }
    }

    /**
     * Connects to RongIM with the stored token, then configures image loading and user lookup for
     * the kit.
     */
    fun connectRongIM() {
        RongIM.connect(
            AppConfig.IM_TOKEN,
            0,
            object : RongIMClient.ConnectCallback() {
                // The connection callbacks only log; an error is neither retried nor shown to the
                // user.
                override fun onDatabaseOpened(databaseOpenStatus: RongIMClient.DatabaseOpenStatus?) {
                    LogUtils.e("RongIM onDatabaseOpened$databaseOpenStatus")
                }

                override fun onError(errorCode: RongIMClient.ConnectionErrorCode?) {
                    LogUtils.e("RongIM onError$errorCode")
                }

                override fun onSuccess(userId: String) {
                    LogUtils.e("RongIM onSuccess$userId")
                }
            })
        // The image engine is set on the kit's global feature config, so it applies to every
        // conversation list and conversation screen.
        val config = RongConfigCenter.featureConfig()
        config.setKitImageEngine(object : GlideKitImageEngine() {
            override fun loadConversationListPortrait(
                context: Context,
                url: String,
                imageView: ImageView,
                conversation: Conversation?
            ) {
                // Portraits are cropped to a circle, and ic_avatar is shown when the URL fails to
                // load.
                Glide.with(imageView).load(url)
                    .error(R.mipmap.ic_avatar)
                    .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                    .into(imageView)
            }

            override fun loadConversationPortrait(
                context: Context,
                url: String,
                imageView: ImageView,
                message: Message?
            ) {
                Glide.with(imageView).load(url)
                    .error(R.mipmap.ic_avatar)
                    .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                    .into(imageView)
            }
        })
        // User info is loaded asynchronously and pushed into the cache once it arrives
        RongIM.setUserInfoProvider(
            { s ->
                getRCUser(s)
                // Returning null tells the kit the info is not ready yet; the `true` argument lets
                // the kit cache what refreshUserInfoCache later supplies.
                null
            },
            true
        )
    }
}
