/*
 * Drives the login dialog on HomeActivity against the stub backend and chat servers, signing in
 * with the SMS code the backend records for MOBILE. openDialogAndSendCode opens the dialog, checks
 * that the phone field gates the confirm button, and waits for a fresh code.
 * newUserAtNicknamePanel then types that code for an unknown number and waits for the nickname
 * panel. The tests check nickname and sex validation, that a new account is stored only after its
 * profile is saved, a known user's direct login, and a refused code.
 */
package com.garrolio.chagedui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.chagedui.ui.view.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendServer;
import stubs.chat.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Login by SMS code through the login dialog, and its checks.
 */
public class LoginTest extends AppTest {
    private static final String MOBILE = "13800138000";

    /**
     * Returns the dialog with the code panel shown and a new code sent; callers read that code
     * with BackendServer.sentCode(MOBILE).
     */
    private LoginDialog openDialogAndSendCode(HomeActivity home) throws Exception {
        // Kept so the wait below can tell a new code from one left by an earlier send; it is null
        // when no code was sent yet, and the check below allows for that.
        String earlier = BackendServer.sentCode(MOBILE);
        click(home.findViewById(R.id.btn_user));
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.ed_phone_number);
        // Seven digits leave confirm unclickable and eleven make it clickable, so the button waits
        // for a full mobile number.
        phone.setText("1380013");
        assertFalse(dialog.findViewById(R.id.confirm).isClickable());
        phone.setText(MOBILE);
        assertTrue(dialog.findViewById(R.id.confirm).isClickable());
        click(dialog.findViewById(R.id.confirm));
        // Panel two, the code-entry panel, shows as soon as confirm is clicked, before the code
        // has arrived.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.two).getVisibility());
        // a code sent before (another phone's login) is not the dialog's
        waitFor(() -> BackendServer.sentCode(MOBILE) != null && !BackendServer.sentCode(MOBILE).equals(earlier));
        return dialog;
    }

    /**
     * A new number's code typed: the dialog asks for nickname and sex.
     */
    private LoginDialog newUserAtNicknamePanel() throws Exception {
        LoginDialog dialog = openDialogAndSendCode(launch(HomeActivity.class));
        // The sent code is typed in full; for a number with no account the dialog moves on to
        // panel three instead of logging in.
        type(dialog, R.id.ed_captcha, BackendServer.sentCode(MOBILE));
        waitFor(() -> dialog.findViewById(R.id.three).getVisibility() == View.VISIBLE);
        return dialog;
    }

    /**
     * Setting the text fires the field's text watchers as typing would, which is what moves the
     * dialog on.
     */
    private void type(LoginDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void newUserLogsInThenSetsNicknameAndSex() throws Exception {
        LoginDialog dialog = newUserAtNicknamePanel();
        // Typing the code has not logged the new user in; the login is only committed once the
        // profile is saved.
        assertFalse(AccountManager.getInstance().isLogin());

        // Each click checks one rule, in this order: empty nickname, too short, too long, then no
        // sex chosen. By the counting described in MineTest, "abc" weighs 3 and the eleven Chinese
        // characters weigh 22.
        click(dialog.findViewById(R.id.user_info_confirm));
        assertEquals(app.getString(R.string.nickname_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.ed_username, "abc");
        click(dialog.findViewById(R.id.user_info_confirm));
        assertEquals(app.getString(R.string.nickname_length_short), ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.ed_username, "一二三四五六七八九十一");
        click(dialog.findViewById(R.id.user_info_confirm));
        assertEquals(app.getString(R.string.nickname_length_long), ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.ed_username, "小明同学");
        click(dialog.findViewById(R.id.user_info_confirm));
        assertEquals(app.getString(R.string.please_choose_sex), ShadowToast.getTextOfLatestToast());
        ((RadioButton) dialog.findViewById(R.id.male)).setChecked(true);
        click(dialog.findViewById(R.id.user_info_confirm));

        // The login completes asynchronously, after the backend has saved the profile, so the test
        // polls for it.
        waitFor(() -> AccountManager.getInstance().isLogin());
        settle();
        assertEquals(app.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("小明同学", AccountManager.getName());
        // Choosing male stores sex "1".
        assertEquals("1", AccountManager.getSex());
        // The chat server's static connectedUserId holds the new account's uid, so the app
        // connected to chat as that user.
        assertEquals(AccountManager.getUid(), ReflectionHelpers.getStaticField(ChatServer.class, "connectedUserId"));
        // the account survives a restart
        AccountManager.getInstance().init(app);
        assertEquals(MOBILE, AccountManager.getPhone());
    }

    @Test
    public void nicknameNotSavedWhileTheBackendIsDownIsToldAndLeavesTheUserLoggedOut() throws Exception {
        LoginDialog dialog = newUserAtNicknamePanel();
        type(dialog, R.id.ed_username, "小明同学");
        ((RadioButton) dialog.findViewById(R.id.male)).setChecked(true);
        // Stopping the backend makes the profile save fail. The toasts are reset so the wait below
        // sees only the toast from this click; its text is not checked.
        BackendServer.stop();
        ShadowToast.reset();
        click(dialog.findViewById(R.id.user_info_confirm));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The dialog stays open for another try, and the user stays logged out.
        assertTrue(dialog.isShowing());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void knownUserIsLoggedInByTheFifthDigit() throws Exception {
        // Creating a Device for MOBILE first gives the number an account named "老用户", so the code
        // logs in directly with no nickname panel.
        new Device(MOBILE, "老用户");
        HomeActivity home = launch(HomeActivity.class);
        LoginDialog dialog = openDialogAndSendCode(home);
        type(dialog, R.id.ed_captcha, BackendServer.sentCode(MOBILE));
        waitFor(() -> AccountManager.getInstance().isLogin());
        settle();
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("老用户", AccountManager.getName());
        assertEquals(AccountManager.getUid(), ReflectionHelpers.getStaticField(ChatServer.class, "connectedUserId"));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        LoginDialog dialog = openDialogAndSendCode(home);
        // Picks a code that cannot be the sent one: if the backend sent "12345" the test types
        // "54321", otherwise it types "12345".
        String wrong = BackendServer.sentCode(MOBILE).equals("12345") ? "54321" : "12345";
        type(dialog, R.id.ed_captcha, wrong);
        // The toast shows the backend's error text as received.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager.getInstance().isLogin());
    }
}
