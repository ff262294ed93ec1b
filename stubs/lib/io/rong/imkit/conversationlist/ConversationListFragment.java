/*
 * Stand-in for RongCloud IMKit's ConversationListFragment (not served by any registry): the kept
 * conversations, the latest first, each with the user's portrait and name, the summary of its latest
 * message and its unread count; a tap opens the conversation through RouteUtils. Its layout is
 * rc_conversationlist_fragment, with the title the app reads.
 */
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydenex.shop.R;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.MessageStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment implements MessageStore.Listener {
    protected ConversationListAdapter mAdapter = new ConversationListAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_conversationlist_fragment, container, false);
        RecyclerView list = view.findViewById(R.id.rc_conversation_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            Conversation conversation = mAdapter.getItem(position);
            RouteUtils.routeToConversationActivity(requireContext(), conversation.conversationType,
                    conversation.targetId, null);
        });
        MessageStore.addListener(this);
        onChanged(null);
        return view;
    }

    @Override
    public void onDestroyView() {
        MessageStore.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onChanged(Message added) {
        mAdapter.setList(MessageStore.conversations());
    }

    public static class ConversationListAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {
        public ConversationListAdapter() {
            super(R.layout.rc_conversationlist_item);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        protected void convert(BaseViewHolder holder, Conversation conversation) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.targetId);
            int provider = RongConfigCenter.conversationConfig().findProvider(conversation.latestMessage);
            holder.setText(R.id.rc_conversation_title, user == null ? conversation.targetId : user.name);
            holder.setText(R.id.rc_conversation_content, provider < 0 ? "" : ((BaseMessageItemProvider)
                    RongConfigCenter.conversationConfig().getMessageProviders().get(provider))
                    .getSummarySpannable(getContext(), conversation.latestMessage));
            holder.setText(R.id.rc_conversation_unread_count, String.valueOf(conversation.unreadMessageCount));
            holder.setGone(R.id.rc_conversation_unread_count, conversation.unreadMessageCount == 0);
            String portrait = user == null || user.portraitUri == null ? "" : user.portraitUri.toString();
            RongConfigCenter.featureConfig().getKitImageEngine().loadConversationListPortrait(getContext(), portrait,
                    holder.getView(R.id.rc_conversation_portrait), conversation);
        }
    }
}
