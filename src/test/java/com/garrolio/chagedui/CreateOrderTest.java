/*
 * Robolectric tests of creating an order for a chosen place and paying for it, both from
 * CreateOrderActivity's form and from PayActivity. open logs in and opens the form for STORE.
 * fillAndConfirm fills the fields and returns the PayWindow popup, and pay chooses a pay type and
 * confirms. The static Billing.paid flag steers the payment outcome. comeBack pauses and resumes
 * the screen, which is when the payment is checked on return. Results are read from the stub
 * backend: its static orders list through reflection, and live orders through /order/search near
 * LAT/LON.
 */
package com.garrolio.chagedui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.garrolio.chagedui.home.data.CreateOrderBean;
import com.garrolio.chagedui.home.ui.CreateOrderActivity;
import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.chagedui.home.ui.PayActivity;
import com.garrolio.chagedui.ui.view.popupwindow.PayWindow;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubs.backend.BackendServer;
import stubs.billing.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Create an order and pay; the pay screen.
 */
public class CreateOrderTest extends AppTest {
    /**
     * These coordinates appear scaled by a million in PayActivity's bean: 22.5437 becomes
     * "22543700".
     */
    private static final PoiItem STORE = new PoiItem("市民中心", "福田区福中三路市民中心", new LatLonPoint(22.5437, 114.0595));
    /**
     * 1 June of next year is always later than now, which keeps the picked time above the picker's
     * minimum.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /**
     * Set by open or by the test itself; liveOrders uses it to query the backend.
     */
    private Device me;

    private CreateOrderActivity open() throws Exception {
        me = loginApp("13800138000", "小明同学");
        HomeActivity home = launch(HomeActivity.class);
        CreateOrderActivity.launchActivity(home, STORE);
        return next(home, CreateOrderActivity.class);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * add_time: the date picker, then the time picker, on 1 June of next year at 9:05.
     */
    private static void pickTime(CreateOrderActivity screen) {
        // the picker's day starts at the framework's clock (Robolectric's, in 1970), its minimum at the app's
        // clock: put the first a minute ahead, as on a device it is not behind, or the picker throws
        SystemClock.setCurrentTimeMillis(new Date().getTime() + 60000);
        click(screen.findViewById(R.id.add_time));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 5 is June.
        date.updateDate(YEAR, 5, 1);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The form shows this time unpadded, as 9:5, while the pay window shows 09:05.
        time.updateTime(9, 5);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private PayWindow fillAndConfirm(CreateOrderActivity screen) {
        type(screen, R.id.ed_people_number, "3");
        pickTime(screen);
        type(screen, R.id.ed_sum, "12.5");
        type(screen, R.id.ed_ps, "靠窗");
        click(screen.findViewById(R.id.confirm));
        // This is the popup only when every field check passed; otherwise a toast is shown
        // instead.
        return (PayWindow) shadowOf(app).getLatestPopupWindow();
    }

    private static void pay(PopupWindow window, int payType) {
        click(window.getContentView().findViewById(payType));
        click(window.getContentView().findViewById(R.id.confirm));
    }

    /**
     * The user goes to the payment app and comes back.
     */
    private static void comeBack(Activity screen) {
        // Pausing and then resuming makes the screen run its on-resume payment check.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
    }

    private static List<?> backendOrders() {
        // The backend's static list holds orders in creation order, so index 0 is the first order
        // of a test.
        return ReflectionHelpers.getStaticField(BackendServer.class, "orders");
    }

    private static int state(int order) {
        // The tests expect -1 here whenever payment did not go through.
        return ReflectionHelpers.<Integer>getField(backendOrders().get(order), "state");
    }

    private JsonArray liveOrders() throws Exception {
        // The coordinates are sent as integer millionths, the same scale as the bean's lat and
        // lon.
        return me.call("GET", "/order/search?longitude=" + (int) (LON * 1000000) + "&latitude=" + (int) (LAT * 1000000))
                .getAsJsonArray("data");
    }

    /**
     * The activity started last, null for none or for home's permission request.
     */
    private static String lastStarted(Activity from) {
        // Peeking doesn't consume the start. Home's permission request has no component, so it
        // reads as null.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void orderPaidByAlipayStaysUnpaid() throws Exception {
        CreateOrderActivity screen = open();
        PayWindow window = fillAndConfirm(screen);
        assertEquals(YEAR + "年6月1日 9:5", text(screen.getWindow().getDecorView(), R.id.add_time));
        assertTrue(window.isShowing());
        assertEquals("3人", text(window.getContentView(), R.id.people_number));
        assertEquals("¥12.5", text(window.getContentView(), R.id.total_amount));
        assertEquals(YEAR + "-06-01 09:05", text(window.getContentView(), R.id.time));
        assertEquals("靠窗", text(window.getContentView(), R.id.more));

        pay(window, R.id.alipay);
        // The order is created on the server but never paid, so it stays out of the live search.
        waitFor(() -> "支付失败6001".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backendOrders().size());
        assertEquals(-1, state(0));
        assertEquals(0, liveOrders().size());
    }

    @Test
    public void paidAlipayOrderGoesLive() throws Exception {
        // The flag is set before the screen opens so the payment that follows succeeds.
        Billing.paid = true;
        CreateOrderActivity screen = open();
        pay(fillAndConfirm(screen), R.id.alipay);
        waitFor(() -> app.getString(R.string.create_order_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HomeActivity.class.getName(), lastStarted(screen));
        JsonObject order = liveOrders().get(0).getAsJsonObject();
        assertEquals("市民中心", order.get("store_name").getAsString());
        assertEquals("3", order.get("total_people").getAsString());
        // 12.5 yuan is stored as 1250 cents.
        assertEquals("1250", order.get("total_amount").getAsString());
        assertEquals("靠窗", order.get("mark").getAsString());
        // The time is sent as Unix seconds of the local date and time picked.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(YEAR + "-06-01 09:05").getTime() / 1000;
        assertEquals("" + time, order.get("time").getAsString());
    }

    @Test
    public void formChecksThenPayTypes() throws Exception {
        CreateOrderActivity screen = open();
        // The checks run in order: people, time, sum, remark. Each fix reveals the next toast.
        click(screen.findViewById(R.id.confirm));
        assertEquals(app.getString(R.string.people_number_is_empty), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.ed_people_number, "3");
        click(screen.findViewById(R.id.confirm));
        assertEquals(app.getString(R.string.selection_time_error_tips), ShadowToast.getTextOfLatestToast());
        pickTime(screen);
        click(screen.findViewById(R.id.confirm));
        assertEquals(app.getString(R.string.total_fee_error_tips), ShadowToast.getTextOfLatestToast());

        // money: at most two decimals
        EditText sum = screen.findViewById(R.id.ed_sum);
        sum.setText("12.34");
        // The sum field rejects a third decimal, so the appended digit is dropped.
        sum.append("5");
        assertEquals("12.34", sum.getText().toString());

        // remark: a Chinese character counts 2, so 51 of them are over 100 and 50 are not
        String fifty = new String(new char[50]).replace('\0', '字');
        type(screen, R.id.ed_ps, fifty + "字");
        click(screen.findViewById(R.id.confirm));
        assertEquals(app.getString(R.string.mark_error_tips), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.ed_ps, fifty);
        click(screen.findViewById(R.id.confirm));
        PayWindow window = (PayWindow) shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());

        // Confirming without a pay type stays on the popup with a toast.
        click(window.getContentView().findViewById(R.id.confirm));
        assertEquals(app.getString(R.string.please_choose_pay_type), ShadowToast.getTextOfLatestToast());

        // WeChat: an order awaiting payment; back from WeChat the check is refused
        pay(window, R.id.weixinpay);
        // out_trade_no is filled once the server has made the order, so the return check has
        // something to query.
        waitFor(() -> !ReflectionHelpers.<String>getField(screen, "out_trade_no").isEmpty());
        comeBack(screen);
        settle();
        // The latest toast is still the earlier one, so no success toast appeared, nothing was
        // started, and the order stays at -1.
        assertEquals(app.getString(R.string.please_choose_pay_type), ShadowToast.getTextOfLatestToast());
        assertNull(lastStarted(screen));
        assertEquals(-1, state(0));
    }

    @Test
    public void payScreenPaysByWeChatWhenBack() throws Exception {
        me = loginApp("13800138000", "小明同学");
        HomeActivity home = launch(HomeActivity.class);
        CreateOrderBean bean = new CreateOrderBean();
        bean.storeName = "市民中心";
        // An hour ahead in Unix seconds; the amount is in cents and is shown as 12.5.
        bean.time = "" + (System.currentTimeMillis() / 1000 + 3600);
        bean.peopleNumber = "2";
        bean.lat = "22543700";
        bean.lon = "114059500";
        bean.sum = "1250";
        bean.ps = "";
        PayActivity.launchActivity(home, bean);
        PayActivity screen = next(home, PayActivity.class);
        assertEquals("¥:12.5", text(screen.getWindow().getDecorView(), R.id.sum));

        // This screen has no pay type choice; confirming starts the payment right away.
        click(screen.findViewById(R.id.confirm));
        waitFor(() -> !ReflectionHelpers.<String>getField(screen, "out_trade_no").isEmpty());
        comeBack(screen);
        settle();
        assertNull(lastStarted(screen));
        assertEquals(-1, state(0));

        Billing.paid = true;
        // A second return checks the same trade number again, now paid, so the order goes live and
        // home is started.
        comeBack(screen);
        waitFor(() -> app.getString(R.string.create_order_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HomeActivity.class.getName(), lastStarted(screen));
        assertEquals("1250", liveOrders().get(0).getAsJsonObject().get("total_amount").getAsString());
    }
}
