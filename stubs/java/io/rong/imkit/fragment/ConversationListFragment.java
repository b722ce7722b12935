// Stand-in for the RongCloud IM kit's ConversationListFragment (not served): the connected user's private
// conversations in the chat stand-in stubs.chat.ChatServer, newest first. A row shows the other user's
// name (RongIM's user-info cache, else the user id) with the last message, and the unread count when
// there is one; tapping it opens the private chat. Plain views, read each time the screen shows.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

import stubs.chat.ChatServer;

public class ConversationListFragment extends Fragment {

    private LinearLayout rows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(rows);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        rows.removeAllViews();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (final String targetId : ChatServer.conversationTargets()) {
            UserInfo info = RongIM.getInstance().getUserInfo(targetId);
            final String name = info == null ? targetId : info.getName();
            List<Message> messages = ChatServer.messages(targetId);
            TextView last = new TextView(getContext());
            last.setText(name + "\n" + ((TextMessage) messages.get(messages.size() - 1).getContent()).getContent());
            last.setTextColor(Color.DKGRAY);
            TextView unread = new TextView(getContext());
            int count = ChatServer.unreadCount(targetId);
            unread.setText(String.valueOf(count));
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(padding, padding, padding, padding);
            row.addView(last, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(unread);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RongIM.getInstance().startPrivateChat(getContext(), targetId, name);
                }
            });
            rows.addView(row);
        }
    }
}
