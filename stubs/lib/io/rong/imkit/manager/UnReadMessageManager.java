/*
 * Stand-in for RongCloud IMKit's UnReadMessageManager (not served by any registry): reports the
 * unread count of the kept conversations of the given types.
 */
package io.rong.imkit.manager;

import io.rong.imlib.MessageStore;
import io.rong.imlib.model.Conversation;

public class UnReadMessageManager {
    private static final UnReadMessageManager INSTANCE = new UnReadMessageManager();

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
        MessageStore.addListener(listener);
        MessageStore.post(() -> listener.onChanged(null));
    }

    public interface IUnReadMessageObserver {
        void onCountChanged(int count);
    }
}
