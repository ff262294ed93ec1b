/*
 * Runs a private chat screen on the RongIM conversation fragment, with optional goods, order or
 * refund details taken from the launching intent. During setup it loads the peer's name and
 * portrait through the shop API into the RongIM user cache and the toolbar. It then inserts an
 * outgoing card for the first extra present and deletes that card once the insert succeeds. An
 * EventChat subscription on the bus sends the real goods, order or refund message to the uid of
 * the matching bean. Permission to record audio is requested last.
 */
package com.sydenex.shop.chat

import android.Manifest
import android.net.Uri
import com.blankj.utilcode.util.LogUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.sydenex.shop.NetCallBack
import com.sydenex.shop.R
import com.sydenex.shop.api.CommonApi
import com.sydenex.shop.chat.message.GoodsMessage
import com.sydenex.shop.chat.message.InsertGoodsMessage
import com.sydenex.shop.chat.message.InsertOrderMessage
import com.sydenex.shop.chat.message.InsertRefundMessage
import com.sydenex.shop.chat.message.OrderMessage
import com.sydenex.shop.chat.message.RefundMessage
import com.sydenex.shop.core.RetrofitClient
import com.sydenex.shop.core.base.BaseActivity
import com.sydenex.shop.core.extension.launchNet
import com.sydenex.shop.main.bean.GoodsDetailBean
import com.sydenex.shop.main.bean.OrderBean
import com.sydenex.shop.main.bean.RCUserBean
import com.sydenex.shop.main.ui.user.UserDetailActivity
import io.rong.imkit.RongIM
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo

class ChatActivity : BaseActivity() {

    /**
     * Each extra is read lazily on first access and is null when the key is missing or holds
     * another type; every later use depends on these null checks.
     */
    private val goods by lazy { intent.getSerializableExtra("goods") as? GoodsDetailBean }
    private val order by lazy { intent.getSerializableExtra("order") as? OrderBean }
    /**
     * Refund data is also an OrderBean, but the refund paths read refund_id and refund_money where
     * the order paths read id and pay_money.
     */
    private val refund by lazy { intent.getSerializableExtra("refund") as? OrderBean }
    /**
     * The non-null assertion throws on first access when the extra is missing, which happens
     * during initView because getRCUser reads it.
     */
    private val targetId by lazy { intent.getStringExtra("targetId")!! }

    //删除插入的消息
    private fun delInsertMessage(message_id: Int) {
        // deleteMessages takes an array, so the single id is wrapped in one.
        val ids = intArrayOf(message_id)
        // Both callbacks only log, so a failed delete leaves the inserted card in the
        // conversation.
        RongIMClient.getInstance().deleteMessages(ids, object : RongIMClient.ResultCallback<Boolean>() {
            override fun onError(errorCode: RongIMClient.ErrorCode) {
                LogUtils.e("删除 onError")
            }

            override fun onSuccess(bool: Boolean?) {
                LogUtils.e("删除 onSuccess")
            }
        })
    }

    private fun getRCUser() {
        // The request runs in the activity's scope through launchNet; this callback handles only
        // the success path.
        launchNet(
            this,
            RetrofitClient.instance.create(CommonApi::class.java).getRCUserInfoAsync(id = targetId),
            object : NetCallBack<RCUserBean>() {
                override fun onSuccess(result: RCUserBean) {
                    // Any code other than 200 is dropped silently, which leaves the toolbar title
                    // and cached profile unchanged.
                    if (result.code == 200) {
                        // The profile is keyed by targetId, not by any id in the response, so the
                        // cache entry matches the conversation's peer.
                        val userInfo = UserInfo(targetId, result.name, Uri.parse(result.portrait))
                        RongIM.getInstance().refreshUserInfoCache(userInfo)
                        setToolbar(result.name)
                    }
                }
            }, scope
        )
    }

    /**
     * Adds an outgoing goods card already marked SENT and stamped with the current time to the
     * private conversation with goods.uid, which is not necessarily targetId.
     */
    private fun insertGoodsMessage() {
        RongIM.getInstance().insertOutgoingMessage(
            Conversation.ConversationType.PRIVATE,
            goods!!.uid.toString(),
            Message.SentStatus.SENT,
            InsertGoodsMessage.obtain(
                goods!!.id.toString(),
                goods!!.goods_type,
                goods!!.goods_name,
                goods!!.product_cover,
                goods!!.price
            ),
            System.currentTimeMillis(),
            object : RongIMClient.ResultCallback<Message?>() {
                override fun onSuccess(message: Message?) {
                    LogUtils.e("插入 onSuccess")
                    // After a successful insert the card is deleted by its new message id; the
                    // assertion throws if the SDK returns a null message.
                    delInsertMessage(message!!.messageId)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    LogUtils.e("插入 onError")
                }
            })
    }

    /**
     * Only the first item in order_goods supplies the name and cover, so an empty list throws
     * IndexOutOfBoundsException here.
     */
    private fun insertOrderMessage() {
        RongIM.getInstance().insertOutgoingMessage(
            Conversation.ConversationType.PRIVATE,
            order!!.uid.toString(),
            Message.SentStatus.SENT,
            InsertOrderMessage.obtain(
                order!!.id.toString(),
                order!!.order_sn,
                order!!.add_time,
                order!!.goods_num,
                order!!.order_goods[0].goods_name,
                order!!.order_goods[0].product_cover,
                order!!.pay_money
            ),
            System.currentTimeMillis(),
            object : RongIMClient.ResultCallback<Message?>() {
                override fun onSuccess(message: Message?) {
                    LogUtils.e("插入 onSuccess")
                    delInsertMessage(message!!.messageId)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    LogUtils.e("插入 onError")
                }
            })
    }

    /**
     * Same flow as insertOrderMessage, but it builds an InsertRefundMessage from the refund bean.
     */
    private fun insertRefundMessage() {
        RongIM.getInstance().insertOutgoingMessage(
            Conversation.ConversationType.PRIVATE,
            refund!!.uid.toString(),
            Message.SentStatus.SENT,
            InsertRefundMessage.obtain(
                refund!!.refund_id.toString(),
                refund!!.order_sn,
                refund!!.add_time,
                refund!!.goods_num,
                refund!!.order_goods[0].goods_name,
                refund!!.order_goods[0].product_cover,
                refund!!.refund_money
            ),
            System.currentTimeMillis(),
            object : RongIMClient.ResultCallback<Message?>() {
                override fun onSuccess(message: Message?) {
                    LogUtils.e("插入 onSuccess")
                    delInsertMessage(message!!.messageId)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    LogUtils.e("插入 onError")
                }
            })
    }

    /**
     * Both callbacks are empty, so granting or denying RECORD_AUDIO changes nothing in this class.
     */
    private fun request() {
        FastPermission.request(
            activity,
            object : PermissionCallback {
                override fun onGranted() {

                }

                override fun onDenied(perms: MutableList<String>?) {

                }
            },
            Manifest.permission.RECORD_AUDIO
        )
    }

    private fun sendGoodsMessage() {
        // Returns early without a goods extra, so a type 1 event on a chat opened without goods
        // does nothing.
        if (goods == null) return
        val message = Message.obtain(
            goods!!.uid.toString(),
            Conversation.ConversationType.PRIVATE,
            GoodsMessage.obtain(
                goods!!.id.toString(),
                goods!!.goods_type,
                goods!!.goods_name,
                goods!!.product_cover,
                goods!!.price
            )
        )
        // The bracketed label is passed as both the push content and the push data for the
        // message.
        RongIM.getInstance().sendMessage(message, "[商品]", "[商品]", object : IRongCallback.ISendMessageCallback {
            // The callbacks only log: onAttached fires first, then onSuccess or onError.
            override fun onAttached(message: Message?) {
                LogUtils.e("onAttached")
            }

            override fun onSuccess(message: Message?) {
                LogUtils.e("onSuccess")
                LogUtils.e(message.toString())
            }

            override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
                LogUtils.e("onError")
            }
        })
    }

    private fun sendOrderMessage() {
        // Returns early without an order extra, and it reads order_goods[0], so it shares the
        // empty-list failure with insertOrderMessage.
        if (order == null) return
        val message = Message.obtain(
            order!!.uid.toString(),
            Conversation.ConversationType.PRIVATE,
            OrderMessage.obtain(
                order!!.id.toString(),
                order!!.order_sn,
                order!!.add_time,
                order!!.goods_num,
                order!!.order_goods[0].goods_name,
                order!!.order_goods[0].product_cover,
                order!!.pay_money
            )
        )
        RongIM.getInstance().sendMessage(message, "[订单]", "[订单]", object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message?) {
                LogUtils.e("onAttached")
            }

            override fun onSuccess(message: Message?) {
                LogUtils.e("onSuccess")
                LogUtils.e(message.toString())
            }

            override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
                LogUtils.e("onError")
            }
        })
    }

    private fun sendRefundMessage() {
        // Returns early without a refund extra and sends a RefundMessage to refund.uid using the
        // refund id and refund amount.
        if (refund == null) return
        val message = Message.obtain(
            refund!!.uid.toString(),
            Conversation.ConversationType.PRIVATE,
            RefundMessage.obtain(
                refund!!.refund_id.toString(),
                refund!!.order_sn,
                refund!!.add_time,
                refund!!.goods_num,
                refund!!.order_goods[0].goods_name,
                refund!!.order_goods[0].product_cover,
                refund!!.refund_money
            )
        )
        RongIM.getInstance().sendMessage(message, "[退款单]", "[退款单]", object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message?) {
                LogUtils.e("onAttached")
            }

            override fun onSuccess(message: Message?) {
                LogUtils.e("onSuccess")
                LogUtils.e(message.toString())
            }

            override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
                LogUtils.e("onError")
            }
        })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    /**
     * Setup order: toolbar action, conversation fragment, peer profile fetch, a single inserted
     * card, the event subscription, then the permission request.
     */
    override fun initView() {
        val tvRight = toolbarRight
        tvRight.text = "详情"
        // targetId.toInt() throws NumberFormatException on a click if the id is not numeric.
        tvRight.setOnClickListener {
            UserDetailActivity.start(
                activity,
                targetId.toInt()
            )
        }

        //开始融云
        val fragment = ConversationFragment()
        // The fragment replaces whatever fills R.id.container and is committed without being added
        // to the back stack.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()

        getRCUser()
        // Only one card is inserted, with goods taking precedence, then order, then refund; for
        // example, an intent carrying both order and refund inserts only the order card.
        if (goods != null) {
            insertGoodsMessage()
        } else if (order != null) {
            insertOrderMessage()
        } else if (refund != null) {
            insertRefundMessage()
        }

        // registerInBus ties this subscription to the activity in the Bus registry, so each event
        // of type 1, 2 or 3 triggers one send.
        Bus.bus
            .ofType(EventChat::class.java)
            .subscribe {
                // Any other type value is ignored.
                when (it.type) {
                    1 -> {
                        sendGoodsMessage()
                    }
                    2 -> {
                        sendOrderMessage()
                    }
                    3 -> {
                        sendRefundMessage()
                    }
                    else -> {
                    }
                }
            }.registerInBus(this)

        request()
    }

}
