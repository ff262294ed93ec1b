/*
 * Stand-in for RongCloud IMKit's ConversationFragment (not served by any registry): the messages of
 * the conversation that its activity's intent names ("targetId", "ConversationType"), oldest first,
 * each shown by the first registered provider that takes it, beside its sender's portrait. Messages
 * the kit keeps for the conversation later are added below; the conversation is read while shown.
 * Below them, the kit's input bar sends text messages; its voice, emoji and extension panels are left out.
 */
package io.rong.imkit.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements MessageStore.Listener, IViewProviderListener<UiMessage> {
    private final List<UiMessage> messages = new ArrayList<>();
    private Conversation.ConversationType type;
    private String targetId;
    private RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = requireActivity().getIntent();
        String typeName = intent.getStringExtra("ConversationType");
        type = typeName == null ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.valueOf(typeName);
        targetId = intent.getStringExtra("targetId");
        list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new MessageAdapter());
        messages.clear();
        // Every kept message for the conversation is added at once here, while the kit loads the
        // history a page at a time as the list is pulled down.
        for (Message message : MessageStore.messages(type, targetId)) {
            onChanged(message);
        }
        MessageStore.addListener(this);
        LinearLayout screen = new LinearLayout(requireContext());
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        screen.addView(inputBar());
        return screen;
    }

    /** A text field and its send button; the field empties once the text is sent. */
    private View inputBar() {
        LinearLayout bar = new LinearLayout(requireContext());
        bar.setBackgroundColor(0xFFFFFFFF);
        EditText input = new EditText(requireContext());
        input.setHint("请输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(requireContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            input.setText("");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        }
                    });
        });
        bar.addView(send);
        return bar;
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageStore.clearUnread(type, targetId);
    }

    @Override
    public void onDestroyView() {
        MessageStore.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onChanged(Message added) {
        // A message that no registered provider takes is dropped here, while the kit still shows
        // it, as a placeholder for an unsupported message.
        if (added != null && added.conversationType == type && added.targetId.equals(targetId)
                && RongConfigCenter.conversationConfig().findProvider(added.content) >= 0) {
            messages.add(new UiMessage(added));
            list.scrollToPosition(messages.size() - 1);
            if (isResumed()) {
                MessageStore.clearUnread(type, targetId);
            }
        }
        list.getAdapter().notifyDataSetChanged();
    }

    private static class Row extends ViewHolder {
        final ImageView portrait;
        final ViewHolder content;

        Row(LinearLayout row, ImageView portrait, ViewHolder content) {
            super(row.getContext(), row);
            this.portrait = portrait;
            this.content = content;
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<Row> {
        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            return RongConfigCenter.conversationConfig().findProvider(messages.get(position).getMessage().content);
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            row.setPadding(size / 4, size / 4, size / 4, size / 4);
            ImageView portrait = new ImageView(context);
            row.addView(portrait, new LinearLayout.LayoutParams(size, size));
            ViewHolder content = RongConfigCenter.conversationConfig().getMessageProviders().get(viewType)
                    .onCreateMessageContentViewHolder(row, viewType);
            row.addView(content.itemView);
            return new Row(row, portrait, content);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindViewHolder(Row holder, int position) {
            UiMessage uiMessage = messages.get(position);
            Message message = uiMessage.getMessage();
            BaseMessageItemProvider provider =
                    RongConfigCenter.conversationConfig().getMessageProviders().get(holder.getItemViewType());
            boolean sent = message.messageDirection == Message.MessageDirection.SEND;
            LinearLayout row = (LinearLayout) holder.itemView;
            row.removeView(holder.portrait);
            row.addView(holder.portrait, sent ? 1 : 0);
            row.setGravity(sent ? Gravity.END : Gravity.START);
            RongUserInfoManager users = RongUserInfoManager.getInstance();
            UserInfo user = sent ? users.getCurrentUserInfo() : users.getUserInfo(message.targetId);
            String portrait = user == null || user.portraitUri == null ? "" : user.portraitUri.toString();
            RongConfigCenter.featureConfig().getKitImageEngine()
                    .loadConversationPortrait(holder.getContext(), portrait, holder.portrait, message);
            if (provider.getConfig().showContentBubble) {
                // A flat colour is set here where the kit draws its left and right bubble images
                // around the content.
                holder.content.itemView.setBackgroundColor(sent ? 0xFFC8E6C9 : 0xFFFFFFFF);
            }
            provider.bindMessageContentViewHolder(holder.content, holder, message.content, uiMessage, position,
                    messages, ConversationFragment.this);
            // Only a tap is handled here, while the kit also opens its message menu, with actions
            // such as copy and delete, on a long press.
            holder.content.itemView.setOnClickListener(v -> provider.onItemClick(holder.content, message.content,
                    uiMessage, holder.getAdapterPosition(), messages, ConversationFragment.this));
        }
    }
}
