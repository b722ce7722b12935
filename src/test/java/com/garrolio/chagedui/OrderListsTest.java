/*
 * Covers the creator's order list and the taker's received list on the Mine screens. Order states
 * are set through Device calls to the backend, and the tests then check row text, colours, paging
 * and what the detail dialogs' buttons do. order and assertChatWith are package-visible, together
 * with ME and OTHER, so MapOrdersTest can share them. Lists load asynchronously, so each check
 * waits for the adapter's count, which includes one footer row.
 */
package com.garrolio.chagedui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrolio.chagedui.mine.activity.MineActivity;
import com.garrolio.chagedui.mine.activity.MyOrderListActivity;
import com.garrolio.chagedui.mine.activity.ReceiveOrderListActivity;
import com.garrolio.chagedui.ui.view.listview.PageListView;
import com.garrolio.chat.activity.ConversationActivity;
import com.garrolio.manager.UnreadMessageManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders and orders I took: the lists, paging and the actions of their detail dialogs.
 */
public class OrderListsTest extends AppTest {
    static final String ME = "13800138000";
    static final String OTHER = "13900139000";

    /**
     * The order at that index of the user's list on the backend ("myorders" or "my_receiver_orders").
     */
    static JsonObject order(Device device, String list, int index) throws Exception {
        // Only page 0 is read, so the index must fall within the first page.
        return device.call("GET", "/order/" + list + "?page=0").getAsJsonArray("data").get(index).getAsJsonObject();
    }

    /**
     * The activity started a private chat with uid, which the manifest routes to ConversationActivity.
     */
    static void assertChatWith(Activity from, String uid, String title) {
        // Takes the next activity started from that screen; the target uid and title travel as
        // query parameters of its data URI.
        Intent chat = shadowOf(from).getNextStartedActivity();
        assertEquals(uid, chat.getData().getQueryParameter("targetId"));
        assertEquals(title, chat.getData().getQueryParameter("title"));
        // Resolving the intent through the package manager checks the manifest's routing rather
        // than an explicit component.
        assertEquals(ConversationActivity.class.getName(),
                from.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
    }

    @Test
    public void myOrdersChatWithTheReceiverFinishAndCancel() throws Exception {
        Device me = loginApp(ME, "小明");
        Device taker = new Device(OTHER, "接单人");
        // The taker takes 星巴克 and marks it done, leaving it waiting for the creator's
        // confirmation; 海底捞 stays waiting to be taken.
        me.createLiveOrder("海底捞", LAT, LON, 1250);
        String done = me.createLiveOrder("星巴克", LAT, LON, 3000);
        taker.call("POST", "/order/get", "order_id", done);
        taker.call("POST", "/order/confirm", "order_id", done);

        MineActivity mine = launch(MineActivity.class);
        click(mine.findViewById(R.id.my_orders));
        MyOrderListActivity list = next(mine, MyOrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.listview);
        // Two orders plus the footer; 星巴克 is newest, so it is row 0.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("星巴克", text(row(rows, 0), R.id.name));
        assertEquals("待确认", text(row(rows, 0), R.id.state));

        click(row(rows, 0));
        // The dialog's to_chat opens a chat with the taker, titled with the taker's name.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.to_chat));
        assertChatWith(list, taker.uid, "接单人");

        click(row(rows, 0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm)); // 确定完成
        waitFor(() -> text(row(rows, 0), R.id.state).equals("已完成"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Finishing pays the order's 3000 to the taker: it is the newest fee flow and the taker's
        // whole balance.
        assertEquals("3000", taker.call("GET", "/wallet/fee_flows?page=0").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("total_amount").getAsString());
        assertEquals(3000, taker.call("GET", "/auth/user").getAsJsonObject("data").get("account_balance").getAsInt());

        click(row(rows, 1));
        // Row 1 is the waiting 海底捞, whose confirm cancels it; the backend then reports state "4".
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm)); // 取消订单
        waitFor(() -> text(row(rows, 1), R.id.state).equals("已取消"));
        assertEquals("4", order(me, "myorders", 1).get("order_state").getAsString());
    }

    @Test
    public void myOrdersComeTenAPageWithStateTextAndColourAndReloadOnPull() throws Exception {
        Device me = loginApp(ME, "小明");
        Device taker = new Device(OTHER, "接单人");
        List<String> oids = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // oids.get(i) is 店(i + 1) with amount (i + 1) × 100, so indexes 9, 10 and 11 are 店10,
            // 店11 and 店12.
            oids.add(me.createLiveOrder("店" + i, LAT, LON, i * 100));
        }
        // newest first: 店12 taken, 店11 done, 店10 finished, 店9 cancelled, 店8 waiting
        for (int i = 9; i < 12; i++) {
            taker.call("POST", "/order/get", "order_id", oids.get(i));
        }
        // 店11 only reaches confirmed; 店10 is confirmed and then finished by the creator; 店9 is
        // cancelled.
        taker.call("POST", "/order/confirm", "order_id", oids.get(10));
        taker.call("POST", "/order/confirm", "order_id", oids.get(9));
        me.call("POST", "/order/finshed", "order_id", oids.get(9));
        me.call("POST", "/order/cancel", "order_id", oids.get(8));

        MyOrderListActivity list = launch(MyOrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getItemCount() == 10 + 1); // and the footer
        String[] states = {"进行中", "待确认", "已完成", "已取消", "待接单"};
        int[] colours = {R.color.order_state_processing, R.color.order_state_waiting_complete,
                R.color.order_state_completed, R.color.order_state_cancel, R.color.order_state_waiting};
        // Row i shows 店(12 − i), so rows 0 to 4 are 店12 down to 店8, in the states listed above.
        for (int i = 0; i < states.length; i++) {
            View row = row(rows, i);
            assertEquals("店" + (12 - i), text(row, R.id.name));
            assertEquals(states[i], text(row, R.id.state));
            assertEquals(app.getColor(colours[i]), ((TextView) row.findViewById(R.id.state)).getCurrentTextColor());
        }
        // 店12's amount of 1200 is shown in yuan: 1200 / 100 gives 12.0.
        assertEquals("佣金：¥12.0", text(row(rows, 0), R.id.total_amount));
        assertTrue(text(row(rows, 0), R.id.time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // scrolled to the end: the rest, then the end of the list
        rows.smoothScrollToPosition(10);
        // Thirty 100 ms steps advance the main looper by three seconds, so the smooth scroll can
        // run and reach the end that loads page 1.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Page 1 adds the last two orders, after which the footer shows the no-data text.
        waitFor(() -> rows.getAdapter().getItemCount() == 12 + 1);
        assertEquals("店1", text(row(rows, 11), R.id.name));
        assertEquals(app.getString(R.string.str_no_data), text(row(rows, 12), R.id.load_text));

        // The refresh reloads from page 0, so the list drops back to ten rows plus the footer,
        // with the new order on top.
        me.createLiveOrder("新店", LAT, LON, 500);
        ((PageListView) list.findViewById(R.id.pagelistview)).onRefresh();
        waitFor(() -> "新店".equals(text(row(rows, 0), R.id.name)));
        assertEquals(10 + 1, rows.getAdapter().getItemCount());
    }

    @Test
    public void receivedOrdersChatWithTheCreatorAndMarkDone() throws Exception {
        Device creator = new Device(OTHER, "派单人");
        String oid = creator.createLiveOrder("海底捞", LAT, LON, 1250);
        Device me = loginApp(ME, "小明");
        me.call("POST", "/order/get", "order_id", oid);

        MineActivity mine = launch(MineActivity.class);
        click(mine.findViewById(R.id.received_orders));
        ReceiveOrderListActivity list = next(mine, ReceiveOrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("海底捞", text(row(rows, 0), R.id.name));
        assertEquals("未完成", text(row(rows, 0), R.id.state));

        click(row(rows, 0));
        // In the received list, the avatar button opens a chat with the order's creator.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.avatra));
        assertChatWith(list, creator.uid, "派单人");

        click(row(rows, 0));
        // Marking the task done moves the order to state "2" on the creator's list and shows "待确认"
        // to the taker.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm)); // 完成任务
        waitFor(() -> text(row(rows, 0), R.id.state).equals("待确认"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", order(creator, "myorders", 0).get("order_state").getAsString());

        // the creator opens the app and gets the push
        loginApp(OTHER, "派单人");
        // With the app now logged in as the creator, the order is flagged as unread, and
        // PushTest.notificationText reads the notification that leads to MyOrderListActivity.
        waitFor(() -> UnreadMessageManager.getInstance().isUnreadMyOrder(oid));
        assertEquals("您的订单已完成，请确认", PushTest.notificationText(app, MyOrderListActivity.class));
    }
}
