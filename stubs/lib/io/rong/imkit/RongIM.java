/*
 * Stand-in for RongCloud IMKit 5.x's RongIM (not served by any registry): the app's entry to the IM
 * host. connect accepts any non-empty token; messages go to the in-memory MessageStore; every answer
 * comes on the main thread after the caller's work, as the SDK's do.
 */
package io.rong.imkit;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** The stand-in has no server to present the app key to, and no push. */
    public static void init(Context context, String appKey, boolean enablePush) {
    }

    /** The token names its user: the text after its last ':', or all of it. */
    public static void connect(String token, int timeLimit, RongIMClient.ConnectCallback callback) {
        MessageStore.post(() -> {
            if (TextUtils.isEmpty(token)) {
                callback.onError(RongIMClient.ConnectionErrorCode.TOKEN_INCORRECT);
                return;
            }
            callback.onDatabaseOpened(RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            MessageStore.userId = token.substring(token.lastIndexOf(':') + 1);
            callback.onSuccess(MessageStore.userId);
        });
    }

    public static void setUserInfoProvider(RongUserInfoManager.UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo);
    }

    /** Keeps a message as sent by this user without sending it; the open conversation shows it. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus status,
                                      MessageContent content, long sentTime,
                                      RongIMClient.ResultCallback<Message> callback) {
        MessageStore.post(() -> {
            Message message = Message.obtain(targetId, type, content);
            message.senderUserId = MessageStore.userId;
            message.sentStatus = status;
            message.sentTime = sentTime;
            if (MessageStore.add(message) == null) {
                callback.onError(RongIMClient.ErrorCode.UNKNOWN_MESSAGE_TYPE);
            } else {
                callback.onSuccess(message);
            }
        });
    }

    /** Needs a connection. Push content and data go to an offline receiver, which the stand-in has not. */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        MessageStore.post(() -> {
            message.senderUserId = MessageStore.userId;
            message.messageDirection = Message.MessageDirection.SEND;
            message.sentTime = System.currentTimeMillis();
            message.sentStatus = Message.SentStatus.SENDING;
            if (MessageStore.userId == null || MessageStore.add(message) == null) {
                message.sentStatus = Message.SentStatus.FAILED;
                callback.onError(message, MessageStore.userId == null
                        ? RongIMClient.ErrorCode.NOT_CONNECTED : RongIMClient.ErrorCode.UNKNOWN_MESSAGE_TYPE);
                return;
            }
            callback.onAttached(message);
            message.sentStatus = Message.SentStatus.SENT;
            callback.onSuccess(message);
        });
    }

    /** The kit's pop-ups for new and unread messages in a conversation, left out here. */
    public void enableNewComingMessageIcon(boolean enable) {
    }

    public void enableUnreadMessageIcon(boolean enable) {
    }
}
