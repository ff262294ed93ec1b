/*
 * Stand-in for RongCloud IMKit's BaseMessageItemProvider (not served by any registry): shows one
 * message type in a conversation, and sums it up in the conversation list.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.ViewGroup;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

public abstract class BaseMessageItemProvider<T extends MessageContent> {
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    public MessageItemProviderConfig getConfig() {
        return mConfig;
    }

    public abstract boolean isMessageViewType(MessageContent messageContent);

    public abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    public abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t,
                                                      UiMessage uiMessage, int position,
                                                      List<? extends UiMessage> list,
                                                      IViewProviderListener<UiMessage> listener);

    /** Answers whether the click was handled. */
    public abstract boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position,
                                        List<? extends UiMessage> list, IViewProviderListener<UiMessage> listener);

    public abstract Spannable getSummarySpannable(Context context, T t);

    /** How the conversation screen frames the provider's items. */
    public static class MessageItemProviderConfig {
        /** Whether a sent message shows if it was read; the stand-in has no receiver to read it. */
        public boolean showReadState;
        /** Whether the content sits on a bubble, or draws its own card. */
        public boolean showContentBubble = true;
    }
}
