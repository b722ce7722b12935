/*
 * Checks app start and a few single entry points: the application's onCreate ran to its end (read
 * from the Tracer log), the launcher intent opens HomeActivity, which finds the city from a given
 * fix once permissions are allowed, a stored AccountInfo is restored by AccountManager.init, the
 * back key needs two presses to finish home, WeChat's refresh broadcast is routed to AppRegister,
 * and NearStoreActivity shows content.
 */
package com.garrolio.chagedui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garrolio.account.AccountInfo;
import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.chagedui.home.ui.NearStoreActivity;
import com.garrolio.chagedui.wxapi.AppRegister;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Start, exit, WeChat registration, near store screen.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensHomeAfterTheAppIsSetUp() throws Exception {
        boolean initDone = false;
        // Scans every Tracer line, so the check passes wherever the done message falls among them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracer")) {
            initDone |= item.msg.equals("app onCreate done !!!");
        }
        assertTrue(initDone);

        AppStart.giveFix(app, LAT, LON);
        // Uses the package's real launch intent, so the manifest's launcher entry is checked as
        // well.
        ActivityController<HomeActivity> controller = start(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // a first launch: location starts once the user allows it
        AppStart.allowPermissions(app, controller);
        waitFor(() -> AccountManager.getInstance().getLocationCity().equals("深圳市"));
        HomeActivity home = controller.get();
        // The label shows 深圳 for the located 深圳市.
        assertEquals("深圳", ((TextView) home.findViewById(R.id.city_name)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_view).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cao).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.unread_count).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.unread_dot).getVisibility());
    }

    @Test
    public void storedLoginIsRestored() {
        AccountManager.getInstance().setAccountInfo(new AccountInfo("10001", "小明同学", "13800138000", "", "1", "t"));
        // init reads back what setAccountInfo stored, so login and name come from the saved info.
        AccountManager.getInstance().init(app);
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals("小明同学", AccountManager.getName());
    }

    @Test
    public void backTwiceExits() {
        HomeActivity home = launch(HomeActivity.class);
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.logout_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The first back shows logout_tips and keeps home; the second, sent right after, finishes
        // it.
        assertTrue(home.isFinishing());
    }

    @Test
    public void weChatRefreshReachesAppRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Checks the manifest routes the WeChat action to AppRegister; the receiver is then called
        // directly and only must not throw.
        assertEquals(AppRegister.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
        new AppRegister().onReceive(app, refresh);
    }

    @Test
    public void nearStoreScreenOpens() {
        HomeActivity home = launch(HomeActivity.class);
        NearStoreActivity.launchActivity(home);
        NearStoreActivity screen = next(home, NearStoreActivity.class);
        // A non-empty content view is the whole check: the screen set its layout without crashing.
        assertTrue(((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
    }
}
