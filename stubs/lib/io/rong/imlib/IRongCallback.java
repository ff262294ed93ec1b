/*
 * Stand-in for RongCloud IMLib's IRongCallback (not served by any registry).
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    /** Told when a message is stored (attached), then when it is sent or has failed. */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
