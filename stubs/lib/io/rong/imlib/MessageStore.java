/*
 * Stand-in for the RongCloud service and the IM lib's local database (not served by any registry):
 * the registered message types (the kit's text message from the start), the messages and the unread counts, kept in memory. A content is
 * kept as it travels: encoded, then rebuilt by the type registered under its tag. The kit's screens
 * and its unread counter listen here. Tests play a customer with receive() and start afresh with
 * reset(). Use it on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public final class MessageStore {
    /** Told of every change: a message kept (added), or another change (added is null). */
    public interface Listener {
        void onChanged(Message added);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();

    static {
        register(TextMessage.class);
    }

    private static final List<Message> MESSAGES = new ArrayList<>();
    private static final Map<String, Integer> UNREAD = new HashMap<>();
    private static final List<Listener> LISTENERS = new ArrayList<>();
    private static int lastId;
    /** The connected user; null until connect succeeds. */
    public static String userId;

    private MessageStore() {
    }

    /** Runs an answer of the host on the main thread, after the caller's work. */
    public static void post(Runnable answer) {
        MAIN.post(answer);
    }

    static void register(Class<? extends MessageContent> type) {
        TYPES.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    /** Keeps the message and gives it an id; null when its type was never registered. */
    public static Message add(Message message) {
        MessageTag tag = message.content.getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> type = tag == null ? null : TYPES.get(tag.value());
        if (type == null) {
            return null;
        }
        try {
            message.content = type.getConstructor(byte[].class).newInstance((Object) message.content.encode());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type + " needs a public constructor taking its encoded bytes", e);
        }
        message.objectName = tag.value();
        message.messageId = ++lastId;
        MESSAGES.add(message);
        if (message.messageDirection == Message.MessageDirection.RECEIVE
                && (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
            String key = key(message.conversationType, message.targetId);
            Integer count = UNREAD.get(key);
            UNREAD.put(key, count == null ? 1 : count + 1);
        }
        notifyChanged(message);
        return message;
    }

    /** A customer's message arrives in the private conversation with them. */
    public static Message receive(String fromUserId, MessageContent content) {
        Message message = Message.obtain(fromUserId, Conversation.ConversationType.PRIVATE, content);
        message.senderUserId = fromUserId;
        message.messageDirection = Message.MessageDirection.RECEIVE;
        message.sentStatus = Message.SentStatus.SENT;
        message.sentTime = System.currentTimeMillis();
        return add(message);
    }

    /** Answers whether any of the messages was kept. */
    static boolean delete(int[] messageIds) {
        boolean deleted = false;
        for (Iterator<Message> it = MESSAGES.iterator(); it.hasNext(); ) {
            int id = it.next().messageId;
            for (int messageId : messageIds) {
                if (id == messageId) {
                    it.remove();
                    deleted = true;
                    break;
                }
            }
        }
        return deleted;
    }

    /** The conversation's messages, oldest first. */
    public static List<Message> messages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message message : MESSAGES) {
            if (message.conversationType == type && message.targetId.equals(targetId)) {
                list.add(message);
            }
        }
        return list;
    }

    /** One conversation for each target with kept messages, the latest first. */
    public static List<Conversation> conversations() {
        Map<String, Conversation> byKey = new LinkedHashMap<>();
        for (Message message : MESSAGES) {
            String key = key(message.conversationType, message.targetId);
            Integer unread = UNREAD.get(key);
            byKey.remove(key);
            byKey.put(key, new Conversation(message.conversationType, message.targetId, message.content,
                    unread == null ? 0 : unread));
        }
        List<Conversation> list = new ArrayList<>(byKey.values());
        Collections.reverse(list);
        return list;
    }

    public static int unreadCount(Conversation.ConversationType[] types) {
        int count = 0;
        for (Conversation conversation : conversations()) {
            if (Arrays.asList(types).contains(conversation.conversationType)) {
                count += conversation.unreadMessageCount;
            }
        }
        return count;
    }

    /** The conversation is read. */
    public static void clearUnread(Conversation.ConversationType type, String targetId) {
        if (UNREAD.remove(key(type, targetId)) != null) {
            notifyChanged(null);
        }
    }

    public static void addListener(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyChanged(Message added) {
        for (Listener listener : new ArrayList<>(LISTENERS)) {
            listener.onChanged(added);
        }
    }

    /** Forgets the messages, unread counts, listeners and the connected user. */
    public static void reset() {
        MESSAGES.clear();
        UNREAD.clear();
        LISTENERS.clear();
        userId = null;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }
}
