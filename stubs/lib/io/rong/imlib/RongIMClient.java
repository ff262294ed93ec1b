/*
 * Stand-in for RongCloud IMLib's RongIMClient (not served by any registry): message types are
 * registered with the in-memory MessageStore, and deleting messages removes them from it without
 * telling the kit's screens, as the lib's local database does.
 */
package io.rong.imlib;

import java.util.List;

import io.rong.imlib.model.MessageContent;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Each type must carry a @MessageTag; messages of other types can't be sent or stored. */
    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            MessageStore.register(type);
        }
    }

    /** Answers true when one of the messages was kept. */
    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        MessageStore.post(() -> callback.onSuccess(MessageStore.delete(messageIds)));
    }

    public enum ErrorCode { NOT_CONNECTED, UNKNOWN_MESSAGE_TYPE }

    public enum ConnectionErrorCode { TOKEN_INCORRECT }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }
}
