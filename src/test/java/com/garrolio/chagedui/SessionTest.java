/*
 * Covers both ways a session ends: another Device logging in with the same phone number kicks this
 * one through the chat service, and a backend call with a stale login is refused. In each the test
 * waits until AccountManager reports no login, then checks the login_invalid_tips toast and that
 * state belonging to the account, the unread count and marks or the bound card, was wiped.
 */
package com.garrolio.chagedui;

import android.view.View;

import com.garrolio.account.AccountInfo;
import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.chagedui.mine.activity.CommissionActivity;
import com.garrolio.manager.UnreadMessageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.chat.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The session is lost by a login elsewhere (chat kick) or a 401 from the backend.
 */
public class SessionTest extends AppTest {

    @Test
    public void loginElsewhereLogsThisPhoneOut() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        Device me = loginApp("13800138000", "小明同学");
        // A private chat message and a my-order mark give home both indicators, so their clearing
        // can be seen.
        ChatServer.sendPrivateMessage("10099", me.uid, "在吗");
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.unread_count).getVisibility());
        UnreadMessageManager.getInstance().addMyOrder("1");
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.unread_dot).getVisibility());

        // Building another Device for the same number is the login elsewhere; nothing else is
        // called.
        new Device("13800138000", "小明同学");
        waitFor(() -> !AccountManager.getInstance().isLogin());
        assertEquals(app.getString(R.string.login_invalid_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.unread_count).getVisibility());
        // the marks were the account's
        assertEquals(View.GONE, home.findViewById(R.id.unread_dot).getVisibility());
        assertFalse(UnreadMessageManager.getInstance().isUnreadMyOrders());
    }

    @Test
    public void unauthorizedAnswerLogsOut() throws Exception {
        Device me = new Device("13800138000", "小明同学");
        // The account is set directly, with a bank card, so the logout can be seen clearing the
        // card too.
        AccountInfo info = new AccountInfo(me.uid, "小明同学", "13800138000", "", "1", "stale");
        info.setBank_category_id("5");
        info.setBank_card_no("6225880112345678");
        info.setBank_name("招商银行");
        AccountManager.getInstance().setAccountInfo(info);
        // CommissionActivity's backend request is what gets refused.
        launch(CommissionActivity.class);
        waitFor(() -> !AccountManager.getInstance().isLogin());
        assertEquals(app.getString(R.string.login_invalid_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLogin());
        // the card was the account's
        assertEquals("", AccountManager.getBankCategoryId() + AccountManager.getBankCardNo() + AccountManager.getBankName());
    }
}
