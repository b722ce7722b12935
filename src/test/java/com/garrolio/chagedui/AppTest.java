package com.garrolio.chagedui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrolio.account.AccountInfo;
import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.map.data.CurrLocation;
import com.garrolio.chagedui.utils.StringUtils;
import com.garrolio.chat.ChatManager;
import com.garrolio.glodal.GlobaConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.backend.BackendServer;
import stubs.billing.Billing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host for every test: the app as Robolectric creates it (BaseApplication), the backend
 * stand-in in this JVM with fresh state, unpaid billing and a device in 深圳.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final double LAT = 22.5431;
    protected static final double LON = 114.0579;

    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        BackendServer.start(Uri.parse(GlobaConfig.getInstance().getHost()).getPort());
        BackendServer.reset();
        Billing.paid = false;
        // ButterKnife lets a click through only after its re-enable runnable ran on a looper that
        // Robolectric dropped with the last test
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        CurrLocation.latitude = CurrLocation.currLatitude = LAT;
        CurrLocation.longitude = CurrLocation.currLongitude = LON;
    }

    /**
     * Activities of one test are destroyed after it, so none is left on the EventBus; a located
     * city is forgotten.
     */
    @After
    public void stopActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        Billing.paid = false;
        AccountManager.getInstance().setLocationCity("");
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app, activityClass));
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return start(activityClass, intent).get();
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller;
    }

    /**
     * Opens the activity that the given one started last, with the intent it started it with.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " started, was " + intent);
        }
        return launch(expected, intent);
    }

    /**
     * Taps a view as a user does: the click, then what it posted.
     */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The view of a list's row, scrolled into view.
     */
    protected static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Hands what the started screen set as its result back to the screen that started it.
     */
    protected static void returnResult(Activity from, Activity started) {
        ShadowActivity shadow = shadowOf(started);
        shadowOf(from).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Runs the main looper until the condition holds: the backend's answers land there.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /**
     * Lets requests in flight land when there is nothing to wait for.
     */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Signs the app in as the login dialog does: the account stored and chat connected.
     */
    protected Device loginApp(String mobile, String nickname) throws Exception {
        Device device = new Device(mobile, nickname);
        AccountManager.getInstance().setAccountInfo(new AccountInfo(device.uid, nickname, mobile, "", "1", device.token));
        ChatManager.getInstance().startConnect(device.token, AccountManager.getAvatar(), nickname);
        settle();
        return device;
    }

    /**
     * Another phone using the same backend: signed requests as the app's interceptor makes them.
     */
    protected static class Device {
        private static final OkHttpClient client = new OkHttpClient();
        String uid;
        String token;

        Device(String mobile, String nickname) throws Exception {
            call("GET", "/auth/code?mobile=" + mobile);
            JsonObject user = call("POST", "/auth/code", "mobile", mobile, "code", BackendServer.sentCode(mobile))
                    .getAsJsonObject("data");
            uid = user.get("uid").getAsString();
            token = user.get("token").getAsString();
            call("PUT", "/auth/user?sex=1&nickname=" + Uri.encode(nickname));
        }

        JsonObject call(String method, String path, String... form) throws Exception {
            String timestamp = StringUtils.getStringDate();
            Request.Builder request = new Request.Builder()
                    .url(GlobaConfig.getInstance().getHost() + path)
                    .header("Authorization", "ChaGeDui:" + StringUtils.shaEncrypt(timestamp + "&SIGN_SECRET_PLACEHOLDER"))
                    .header("Date", timestamp);
            if (uid != null) {
                request.header("Uid", uid).header("Token", token);
            }
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.method(method, method.equals("GET") ? null : (RequestBody) body.build());
            return new JsonParser().parse(client.newCall(request.build()).execute().body().string()).getAsJsonObject();
        }

        /**
         * Posts an order near (lat, lon) and pays it, so it is live on the map.
         */
        String createLiveOrder(String store, double lat, double lon, int cents) throws Exception {
            String oid = call("POST", "/order/create", "store_name", store, "time", "" + System.currentTimeMillis() / 1000,
                    "total_people", "3", "longitude", "" + (int) (lon * 1000000), "latitude", "" + (int) (lat * 1000000),
                    "total_amount", "" + cents, "mark", "靠窗").get("data").getAsString();
            Billing.paid = true;
            call("POST", "/order/order_check_weixinpay", "order_id", oid);
            Billing.paid = false;
            return oid;
        }
    }
}
