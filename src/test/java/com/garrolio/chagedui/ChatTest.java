package com.garrolio.chagedui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
 * J12: the conversation list, a private chat and home's unread chat count.
 */
public class ChatTest extends AppTest {

    private <T extends android.app.Activity> T open(android.app.Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return launch(screen, intent);
    }

    @Test
    public void chatButtonOpensTheConversationListOnceLoggedIn() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        click(home.findViewById(R.id.btn_chat));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        loginApp("13800138000", "小明同学");
        click(home.findViewById(R.id.btn_chat));
        open(home, ConversationlistActivity.class);
    }

    @Test
    public void privateChatIsTitledWithTheOtherUser() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        loginApp("13800138000", "小明同学");
        ChatManager.getInstance().startPrivateChat(home, "10099", "小红 同学");
        ConversationActivity chat = open(home, ConversationActivity.class);
        assertEquals("小红 同学", ((Toolbar) chat.findViewById(R.id.rc_scroll_item)).getTitle().toString());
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
