package com.garrolio.chagedui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.chagedui.ui.view.dialog.LoginDialog;
import com.garrolio.chat.ChatManager;
import com.garrolio.chat.activity.ConversationActivity;
import com.garrolio.chat.activity.ConversationlistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.chat.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The conversation list, a private chat and home's unread chat count.
 */
public class ChatTest extends AppTest {

    private <T extends android.app.Activity> T open(android.app.Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return launch(screen, intent);
    }

    /**
     * The rows of a chat screen's kit fragment: conversations, or messages.
     */
    private static ViewGroup rows(android.support.v7.app.AppCompatActivity screen, int fragmentId) {
        ViewGroup view = (ViewGroup) screen.getSupportFragmentManager().findFragmentById(fragmentId).getView();
        ScrollView scroll = (ScrollView) (view instanceof ScrollView ? view : view.getChildAt(0));
        return (ViewGroup) scroll.getChildAt(0);
    }

    private static String rowText(ViewGroup rows, int row, int child) {
        View view = rows.getChildAt(row);
        return ((TextView) (child < 0 ? view : ((ViewGroup) view).getChildAt(child))).getText().toString();
    }

    @Test
    public void conversationsAreListedReadAndAnswered() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        click(home.findViewById(R.id.btn_chat));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        Device red = loginApp("13900139000", "小红");
        Device me = loginApp("13800138000", "小明同学");
        ChatServer.sendPrivateMessage(red.uid, me.uid, "在吗");
        settle();
        click(home.findViewById(R.id.btn_chat));
        ConversationlistActivity list = open(home, ConversationlistActivity.class);
        ViewGroup conversations = rows(list, R.id.conversationlist);
        assertEquals("小红\n在吗", rowText(conversations, 0, 0));
        assertEquals("1", rowText(conversations, 0, 1));

        click(conversations.getChildAt(0));
        ConversationActivity chat = open(list, ConversationActivity.class);
        assertEquals("小红", ((Toolbar) chat.findViewById(R.id.rc_scroll_item)).getTitle().toString());
        ViewGroup messages = rows(chat, R.id.conversation);
        assertEquals("在吗", rowText(messages, 0, -1));
        ViewGroup bar = (ViewGroup) ((ViewGroup) messages.getParent().getParent()).getChildAt(1);
        click(bar.getChildAt(1));
        assertEquals(1, messages.getChildCount());
        ((EditText) bar.getChildAt(0)).setText("我到了");
        click(bar.getChildAt(1));
        assertEquals("", ((EditText) bar.getChildAt(0)).getText().toString());
        assertEquals("我到了", rowText(messages, 1, -1));
        assertEquals(Gravity.START, ((LinearLayout.LayoutParams) messages.getChildAt(0).getLayoutParams()).gravity);
        assertEquals(Gravity.END, ((LinearLayout.LayoutParams) messages.getChildAt(1).getLayoutParams()).gravity);

        // 小红 signs in on this phone and gets the reply
        loginApp("13900139000", "小红");
        click(home.findViewById(R.id.btn_chat));
        conversations = rows(open(home, ConversationlistActivity.class), R.id.conversationlist);
        assertEquals("小明同学\n我到了", rowText(conversations, 0, 0));
        assertEquals("1", rowText(conversations, 0, 1));
    }

    @Test
    public void homeShowsTheUnreadChatCount() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        Device me = loginApp("13800138000", "小明同学");
        TextView count = home.findViewById(R.id.unread_count);
        assertEquals(View.GONE, count.getVisibility());
        ChatServer.sendPrivateMessage("10099", me.uid, "在吗");
        ChatServer.sendPrivateMessage("10099", me.uid, "我到了");
        settle();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
        for (int i = 0; i < 98; i++) {
            ChatServer.sendPrivateMessage("10098", me.uid, "" + i);
        }
        settle();
        assertEquals("99+", count.getText().toString());
        // reading the chats clears them
        ChatManager.getInstance().startPrivateChat(home, "10099", "小红");
        ChatManager.getInstance().startPrivateChat(home, "10098", "小刚");
        settle();
        assertEquals(View.GONE, count.getVisibility());
    }
}
