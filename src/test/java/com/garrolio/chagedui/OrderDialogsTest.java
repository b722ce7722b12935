/*
 * Builds each order detail dialog directly from an in-memory Order and reads what it shows for a
 * given state as one summary line. It then clicks the buttons and records which listeners fire.
 * shown turns a dialog into "tag | button | avatar" text, and listened wires every listener to
 * append to heard. The tests compare both against expected arrays indexed by order state. The map
 * dialog also depends on the logged-in uid, which is set through AccountManager before that dialog
 * is built.
 */
package com.garrolio.chagedui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garrolio.account.AccountInfo;
import com.garrolio.account.AccountManager;
import com.garrolio.bean.Order;
import com.garrolio.dialog.MyOrderDetailDialog;
import com.garrolio.dialog.MyReceiveOrderDetailDialog;
import com.garrolio.dialog.OrderDetailDialog;
import com.garrolio.dialog.OrderListDetailDialog;
import com.garrolio.dialog.SearchOrderDetailDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the order detail dialogs show per state, and what their buttons hand on.
 */
public class OrderDialogsTest extends AppTest {
    private static final String MY_UID = "10001";
    /**
     * Each listener call appends one entry in call order, so a test checks both which listeners
     * fired and in what sequence.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Every field except state and creator is fixed, so the dialogs differ only by those two; sum
     * is in cents and time in seconds.
     */
    private static Order order(String state, String creator) {
        Order order = new Order();
        order.oid = "7";
        order.state = state;
        order.create_uid = creator;
        order.create_user_name = "派单人";
        order.receiver_user_name = "接单人";
        order.storeName = "海底捞";
        order.totalPeople = "3";
        order.sum = "1250";
        order.time = "1500000000";
        order.ps = "靠窗";
        return order;
    }

    /**
     * "tag | button": the state tag's picture (or none) and the confirm button's text (or none),
     * with the avatar when it shows.
     */
    private String shown(Dialog dialog) {
        View tag = dialog.findViewById(R.id.img_state);
        TextView confirm = dialog.findViewById(R.id.confirm);
        // A visible tag with no background reads "empty tag". Otherwise the tag is named after the
        // drawable resource it was created from, found through the Robolectric shadow.
        String tagText = tag.getVisibility() != View.VISIBLE ? "no tag" : tag.getBackground() == null ? "empty tag"
                : app.getResources().getResourceEntryName(shadowOf(tag.getBackground()).getCreatedFromResId());
        // A visible but disabled button keeps its text and gains " (disabled)".
        String button = confirm.getVisibility() != View.VISIBLE ? "no button"
                : confirm.getText() + (confirm.isEnabled() ? "" : " (disabled)");
        boolean avatar = dialog.findViewById(R.id.avatra).getVisibility() == View.VISIBLE;
        return tagText + " | " + button + (avatar ? " | avatar" : "");
    }

    private <T extends OrderDetailDialog> T listened(T dialog) {
        // Each listener appends its kind and the order id, so clicking order 7's confirm adds
        // "confirm 7".
        dialog.setConfirmClickListener(o -> heard.add("confirm " + o.oid));
        dialog.setAvatraClickListener(o -> heard.add("avatar " + o.oid));
        dialog.setOrderClickListener(new OrderDetailDialog.OrderClickListener() {
            @Override
            public void onReceive(Order o) {
                heard.add("receive " + o.oid);
            }

            @Override
            public void onCancel(Order o) {
                heard.add("cancel " + o.oid);
            }
        });
        return dialog;
    }

    @Test
    public void ownAndTakenOrderDialogsFollowTheState() {
        String[] mine = {"no tag | 取消订单", "progress_tag | no button | avatar",
                "pending_tag | 确定完成 | avatar", "finished | no button | avatar", "cancelled_tag | no button"};
        String[] taken = {"unfinished | no button | avatar", "progress_tag | 完成任务 | avatar",
                "pending_tag | 任务已完成，请等待派单用户确认 (disabled) | avatar", "finished | no button | avatar"};
        // The array index is the order state: mine covers states 0 to 4 and taken covers 0 to 3.
        for (int state = 0; state < mine.length; state++) {
            assertEquals(mine[state], shown(new MyOrderDetailDialog(app, order("" + state, MY_UID))));
        }
        for (int state = 0; state < taken.length; state++) {
            assertEquals(taken[state], shown(new MyReceiveOrderDetailDialog(app, order("" + state, "10002"))));
        }
        assertEquals("no tag | 抢单 | avatar", shown(new OrderDetailDialog(app, order("0", "10002"))));
        Dialog dialog = new MyOrderDetailDialog(app, order("2", MY_UID));
        // The creator's own dialog names the receiver, while the taker's dialog names the creator.
        assertEquals("接单人", ((TextView) dialog.findViewById(R.id.username)).getText().toString());
        dialog = new MyReceiveOrderDetailDialog(app, order("1", "10002"));
        assertEquals("派单人", ((TextView) dialog.findViewById(R.id.username)).getText().toString());
        listened((OrderDetailDialog) dialog);
        click(dialog.findViewById(R.id.confirm));
        click(dialog.findViewById(R.id.avatra));
        click(dialog.findViewById(R.id.to_chat));
        // The to_chat button fires the avatar listener, hence "avatar 7" twice.
        assertEquals(Arrays.asList("confirm 7", "avatar 7", "avatar 7"), heard);
    }

    @Test
    public void mapDialogTakesOthersWaitingOrdersAndCancelsOwn() {
        // The logged-in uid is set to MY_UID so the dialog can tell one's own orders from others'.
        AccountManager.getInstance().setAccountInfo(new AccountInfo(MY_UID, "小明", "13800138000", "", "1", "t"));
        SearchOrderDetailDialog others = listened(new SearchOrderDetailDialog(app, order("0", "10002")));
        SearchOrderDetailDialog own = listened(new SearchOrderDetailDialog(app, order("0", MY_UID)));
        SearchOrderDetailDialog taken = listened(new SearchOrderDetailDialog(app, order("1", "10002")));
        assertEquals("no tag | 抢单 | avatar", shown(others));
        assertEquals("no tag | 取消订单", shown(own));
        assertEquals("no tag | 确定 | avatar", shown(taken));
        click(others.findViewById(R.id.confirm));
        click(own.findViewById(R.id.confirm));
        click(taken.findViewById(R.id.confirm));
        // Each confirm click fires the confirm listener first. A waiting order then also calls
        // onReceive when it belongs to someone else and onCancel when it is one's own. The taken
        // order in state 1 calls neither.
        assertEquals(Arrays.asList("confirm 7", "receive 7", "confirm 7", "cancel 7", "confirm 7"), heard);
    }

    @Test
    public void listDialogOffersCancelOnlyWhileWaiting() {
        // Only state 0 hides the tag and offers "取消"; state 2 offers "确定", and the other states
        // show an empty tag with no button.
        String[] expected = {"no tag | 取消", "empty tag | no button", "empty tag | 确定", "empty tag | no button",
                "empty tag | no button"};
        for (int state = 0; state < expected.length; state++) {
            // The avatar part is stripped, so only the tag and the button are compared.
            assertEquals(expected[state], shown(new OrderListDetailDialog(app, order("" + state, MY_UID)))
                    .replace(" | avatar", ""));
        }
        OrderListDetailDialog dialog = new OrderListDetailDialog(app, order("0", MY_UID));
        // The sum 1250 reads "¥12.5", looked up inside rl_content.
        assertEquals("¥12.5", text(dialog.findViewById(R.id.rl_content), R.id.sum));
        dialog.setConfirmClickListener(o -> heard.add("confirm " + o.oid));
        click(dialog.findViewById(R.id.confirm));
        assertEquals(Arrays.asList("confirm 7"), heard);
    }
}
