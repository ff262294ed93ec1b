/*
 * Stand-in for RongCloud IMKit's UnReadMessageManager (not served by any registry): reports the
 * unread count of the kept conversations of the given types.
 */
package io.rong.imkit.manager;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.MessageStore;
import io.rong.imlib.model.Conversation;

public class UnReadMessageManager {
    private static final UnReadMessageManager INSTANCE = new UnReadMessageManager();
    private final Map<IUnReadMessageObserver, MessageStore.Listener> listeners = new HashMap<>();

    public static UnReadMessageManager getInstance() {
        return INSTANCE;
    }

    /** Reports the count on the main thread now, and again whenever it changes. */
    public void addObserver(Conversation.ConversationType[] types, IUnReadMessageObserver observer) {
        int[] reported = {-1};
        MessageStore.Listener listener = added -> {
            int count = MessageStore.unreadCount(types);
            if (count != reported[0]) {
                reported[0] = count;
                observer.onCountChanged(count);
            }
        };
        listeners.put(observer, listener);
        MessageStore.addListener(listener);
        MessageStore.post(() -> listener.onChanged(null));
    }

    public void removeObserver(IUnReadMessageObserver observer) {
        MessageStore.removeListener(listeners.remove(observer));
    }

    public interface IUnReadMessageObserver {
        void onCountChanged(int count);
    }
}
