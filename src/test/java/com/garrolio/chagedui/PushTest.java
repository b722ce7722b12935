/*
 * Drives order pushes end to end: one Device creates an order, another acts on it through the
 * backend calls /order/get, /order/confirm and /order/finshed, and the test waits until
 * UnreadMessageManager marks the order unread. It then checks the notification text, the
 * unread_dot views on home, MineActivity and the list rows, and that opening the row clears every
 * dot. The two helpers read state from the framework: notificationText through Robolectric's
 * NotificationManager shadow, dot through a view's visibility. A system message with an empty or
 * null third argument must mark nothing.
 */
package com.garrolio.chagedui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.chagedui.mine.activity.MineActivity;
import com.garrolio.chagedui.mine.activity.MyOrderListActivity;
import com.garrolio.chagedui.mine.activity.ReceiveOrderListActivity;
import com.garrolio.manager.UnreadMessageManager;

import org.junit.Test;

import stubs.chat.ChatServer;

import static com.garrolio.chagedui.OrderListsTest.ME;
import static com.garrolio.chagedui.OrderListsTest.OTHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order pushes from the chat service become notifications and unread marks.
 */
public class PushTest extends AppTest {

    /**
     * Text of the notification whose tap opens that activity, null if none shows.
     */
    static String notificationText(Application app, Class<?> opens) {
        // Matches on the class name of the component saved in each notification's content
        // PendingIntent, so it finds the notification whose tap would open that activity; the
        // first match wins and its EXTRA_TEXT is returned as a String.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (opens.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName())) {
                return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            }
        }
        // Null means no posted notification targets that activity.
        return null;
    }

    /**
     * Gives View.VISIBLE, INVISIBLE or GONE of the first R.id.unread_dot found under parent; the
     * same id is read under home's decor view, MineActivity's entries and list rows.
     */
    private static int dot(View parent) {
        return parent.findViewById(R.id.unread_dot).getVisibility();
    }

    @Test
    public void takenOrderIsPushedToItsCreatorAndUnreadUntilOpened() throws Exception {
        Device me = loginApp(ME, "小明");
        String oid = me.createLiveOrder("海底捞", LAT, LON, 1250);
        HomeActivity home = launch(HomeActivity.class);
        assertEquals(View.GONE, dot(home.getWindow().getDecorView()));

        // Another user taking the order through the backend is what triggers the push to ME, its
        // creator.
        new Device(OTHER, "接单人").call("POST", "/order/get", "order_id", oid);
        // The push arrives asynchronously, so the test polls until the mark is set before checking
        // the notification and the home dot.
        waitFor(() -> UnreadMessageManager.getInstance().isUnreadMyOrder(oid));
        assertEquals("您的订单已被接单", notificationText(app, MyOrderListActivity.class));
        assertEquals(View.VISIBLE, dot(home.getWindow().getDecorView()));
        UnreadMessageManager.getInstance().init(app); // a restart keeps the marks
        assertTrue(UnreadMessageManager.getInstance().isUnreadMyOrder(oid));
        // The receive-order side stays unmarked because the push concerned an order ME created.
        assertFalse(UnreadMessageManager.getInstance().isUnreadReceiveOrders());

        click(home.findViewById(R.id.btn_user));
        MineActivity mine = next(home, MineActivity.class);
        assertEquals(View.VISIBLE, dot(mine.findViewById(R.id.my_orders)));
        // Only the my_orders entry shows a dot; received_orders stays GONE for the same reason.
        assertEquals(View.GONE, dot(mine.findViewById(R.id.received_orders)));
        click(mine.findViewById(R.id.my_orders));
        MyOrderListActivity list = next(mine, MyOrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.listview);
        // The list loads asynchronously; its 2 rows must be present before row 0, the pushed
        // order, is read.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, dot(row(rows, 0)));

        // opening the order reads it: every dot goes
        click(row(rows, 0));
        assertFalse(UnreadMessageManager.getInstance().isUnreadMyOrder(oid));
        // In a row the read dot becomes INVISIBLE, keeping its space, while the entries on
        // MineActivity and home go GONE.
        assertEquals(View.INVISIBLE, dot(row(rows, 0)));
        assertEquals(View.GONE, dot(mine.findViewById(R.id.my_orders)));
        assertEquals(View.GONE, dot(home.getWindow().getDecorView()));
    }

    @Test
    public void finishedOrderIsPushedToItsTakerAsReceived() throws Exception {
        // Here OTHER creates and ME takes and confirms; when the creator finishes, the push goes
        // to the taker and lands on the received side.
        Device creator = new Device(OTHER, "派单人");
        String oid = creator.createLiveOrder("海底捞", LAT, LON, 1250);
        Device me = loginApp(ME, "小明");
        me.call("POST", "/order/get", "order_id", oid);
        me.call("POST", "/order/confirm", "order_id", oid);
        creator.call("POST", "/order/finshed", "order_id", oid);

        waitFor(() -> UnreadMessageManager.getInstance().isUnreadReceiveOrder(oid));
        // Only the receive-order mark is set; the my-orders side stays clear.
        assertFalse(UnreadMessageManager.getInstance().isUnreadMyOrders());
        assertEquals("派单用户已确认完成，佣金已到账", notificationText(app, ReceiveOrderListActivity.class));
        assertEquals(View.VISIBLE, dot(launch(MineActivity.class).findViewById(R.id.received_orders)));

        ReceiveOrderListActivity list = launch(ReceiveOrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, dot(row(rows, 0)));
        click(row(rows, 0));
        assertFalse(UnreadMessageManager.getInstance().isUnreadReceiveOrder(oid));
        assertEquals(View.INVISIBLE, dot(row(rows, 0)));
    }

    @Test
    public void systemMessageNamingNoOrderMarksNothing() throws Exception {
        Device me = loginApp(ME, "小明");
        // Neither message names an order, so neither may add a mark.
        ChatServer.sendSystemMessage(me.uid, "系统维护通知", "");
        ChatServer.sendSystemMessage(me.uid, "系统维护通知", null);
        // There is no mark to wait for, so settle lets pending work run before both sides are
        // checked as still clear.
        settle();
        assertFalse(UnreadMessageManager.getInstance().isUnreadMyOrders());
        assertFalse(UnreadMessageManager.getInstance().isUnreadReceiveOrders());
    }
}
