/*
 * Checks that home's map shows markers only for live orders near its centre. Tapping a marker
 * opens an order detail whose confirm button either takes another user's order or cancels one's
 * own. Orders are made through Device calls to the backend, marker finds them on the map view by
 * title, and their state on the backend is read with OrderListsTest.order.
 */
package com.garrolio.chagedui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrolio.chagedui.home.ui.HomeActivity;
import com.garrolio.chagedui.ui.view.dialog.LoginDialog;
import com.garrolio.dialog.SearchOrderDetailDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.garrolio.chagedui.OrderListsTest.ME;
import static com.garrolio.chagedui.OrderListsTest.OTHER;
import static com.garrolio.chagedui.OrderListsTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Live orders near the map centre on home's map; taking one, cancelling one's own.
 */
public class MapOrdersTest extends AppTest {

    /**
     * The map stand-in's marker with that title, null when the map doesn't show it.
     */
    private static TextView marker(HomeActivity home, String title) {
        // The map view's first child holds one TextView per marker; the first one whose text
        // equals the title is returned.
        ViewGroup markers = (ViewGroup) ((ViewGroup) home.findViewById(R.id.map)).getChildAt(0);
        for (int i = 0; i < markers.getChildCount(); i++) {
            if (((TextView) markers.getChildAt(i)).getText().toString().equals(title)) {
                return (TextView) markers.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void nearOrderIsTakenByAnotherUserAndOwnOrderCancelled() throws Exception {
        Device creator = new Device(OTHER, "派单人");
        // An order 0.002 degrees from the centre is shown and one 0.2 degrees away is not, as the
        // next lines assert.
        creator.createLiveOrder("海底捞", LAT + 0.002, LON, 1250);
        creator.createLiveOrder("远处的店", LAT + 0.2, LON, 1250);
        HomeActivity home = launch(HomeActivity.class);
        waitFor(() -> marker(home, "海底捞") != null);
        assertEquals(null, marker(home, "远处的店"));

        click(marker(home, "海底捞"));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof SearchOrderDetailDialog);
        // The creator's list is newest first, so index 1 is 海底捞, created before the far order.
        JsonObject json = order(creator, "myorders", 1);
        View shown = detail.getWindow().getDecorView();
        assertEquals("派单人", text(shown, R.id.username));
        assertEquals("海底捞", text(shown, R.id.store_name));
        assertEquals("3", text(shown, R.id.people_number));
        // The sum 1250 is shown in yuan: 1250 / 100 gives "¥12.5".
        assertEquals("¥12.5", text(shown, R.id.sum));
        // The backend time is in seconds, so it is multiplied by 1000 before formatting.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(json.get("time").getAsLong() * 1000)),
                text(shown, R.id.time));
        assertEquals("靠窗", text(shown, R.id.ps));

        // 抢单 while logged out asks to log in first
        click(detail.findViewById(R.id.confirm));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // Order state "0" is unchanged, so nothing was taken while logged out.
        assertEquals("0", order(creator, "myorders", 1).get("order_state").getAsString());

        Device me = loginApp(ME, "小明");
        // The user's own order sits at the centre and appears once the map reloads after the take.
        me.createLiveOrder("星巴克", LAT, LON, 3000);
        click(marker(home, "海底捞"));
        Dialog take = ShadowDialog.getLatestDialog();
        click(take.findViewById(R.id.confirm));
        waitFor(() -> marker(home, "海底捞") == null && marker(home, "星巴克") != null);
        assertFalse(take.isShowing());
        // Taking the order sets its state to "1" and records the taker's uid as receiver.
        assertEquals("1", order(creator, "myorders", 1).get("order_state").getAsString());
        assertEquals(me.uid, order(creator, "myorders", 1).get("receiver_uid").getAsString());

        click(marker(home, "星巴克"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm)); // 取消订单
        waitFor(() -> marker(home, "星巴克") == null);
        // On one's own waiting order, the same confirm button cancels it, and the backend then
        // reports state "4".
        assertEquals("4", order(me, "myorders", 0).get("order_state").getAsString());
    }
}
