// Stand-in for the RongCloud IM kit's ConversationFragment (not served): one private conversation of the
// connected user in the chat stand-in stubs.chat.ChatServer, with the user whose id is the targetId of
// the screen's rong:// link. It shows the messages oldest first, sent ones at the right and received ones
// at the left, and sends what is typed in its input. Plain views, read on opening and after each send.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import stubs.chat.ChatServer;

public class ConversationFragment extends Fragment {

    private String targetId;
    private LinearLayout messages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        targetId = getActivity().getIntent().getData().getQueryParameter("targetId");
        messages = new LinearLayout(getContext());
        messages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(messages);

        final EditText input = new EditText(getContext());
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = input.getText().toString();
                if (text.isEmpty()) {
                    return;
                }
                ChatServer.send(targetId, text);
                input.setText("");
                show();
            }
        });
        LinearLayout bar = new LinearLayout(getContext());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        show();
        return root;
    }

    private void show() {
        messages.removeAllViews();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (Message message : ChatServer.messages(targetId)) {
            boolean received = targetId.equals(message.getSenderUserId());
            TextView text = new TextView(getContext());
            text.setText(((TextMessage) message.getContent()).getContent());
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(received ? Color.LTGRAY : 0xFFFFE082);
            text.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = received ? Gravity.START : Gravity.END;
            params.setMargins(padding, padding, padding, 0);
            messages.addView(text, params);
        }
    }
}
