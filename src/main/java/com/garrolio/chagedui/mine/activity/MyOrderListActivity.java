/*
 * Shows the current user's own orders in a paged list and lets them act on one through a detail
 * dialog. onCreate binds the views, wires the adapter and the page listener, and asks the
 * presenter for the first page. The adapter is built on the orders field, while the list view is
 * handed the presenter's page list. Tapping a row opens the dialog and clears that order's unread
 * mark. An UnreadMessageChange event, delivered on the main thread, redraws the rows. The
 * presenter reports cancel or finish results through the View callbacks, and each of them closes
 * the dialog.
 */
package com.garrolio.chagedui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrolio.bean.Order;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.adapter.MyOrdersAdapter;
import com.garrolio.chagedui.mine.presenter.MyOrderListContract;
import com.garrolio.chagedui.mine.presenter.MyOrderListPresenter;
import com.garrolio.chagedui.ui.view.listview.PageListView;
import com.garrolio.chat.ChatManager;
import com.garrolio.dialog.MyOrderDetailDialog;
import com.garrolio.dialog.OrderDetailDialog;
import com.garrolio.manager.UnreadMessageChange;
import com.garrolio.manager.UnreadMessageManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ubossmerchant.com.baselib.ui.BaseActivity;

public class MyOrderListActivity extends BaseActivity<MyOrderListContract.Presenter> implements MyOrderListContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pagelistview)
    PageListView pagelistview;

    /**
     * Backing list the adapter is built on; item clicks index into it by adapter position, so it
     * has to stay in step with the rows the adapter shows.
     */
    ArrayList<Order> orders = new ArrayList<>();
    MyOrdersAdapter ordersAdapter;

    /**
     * Holds only the most recently opened detail dialog; each row tap replaces it, and it stays
     * set after dismissal, so dismissing it again does no harm.
     */
    MyOrderDetailDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Binding has to happen before initView, which uses toolbar and pagelistview right away.
        ButterKnife.bind(this);
        initView();
        // The check avoids a second register of the same subscriber, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @NonNull
    @Override
    protected MyOrderListPresenter onCreatePresenter() {
        return new MyOrderListPresenter(this);
    }

    private void initView() {
        setSupportActionBar(toolbar);
        ordersAdapter = new MyOrdersAdapter(orders);
        ordersAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog opens first, and the unread flag for that order id is removed only if
                // the manager still reports it as unread.
                showDetailDialog(orders.get(position));
                if (UnreadMessageManager.getInstance().isUnreadMyOrder(orders.get(position).oid)) {
                    UnreadMessageManager.getInstance().removeMyOrder(orders.get(position).oid);
                }
            }
        });
        pagelistview.setAdapter(ordersAdapter);
        // Paging state lives in the presenter's list, so nextPage and reloadList below work on the
        // same data the view renders.
        pagelistview.setList(presenter.getPageArrayList());
        pagelistview.setPageChangeListener(new PageListView.PageChangeListener() {
            @Override
            public void nextPage() {
                presenter.nextPage();
            }

            @Override
            public void reLoad() {
                presenter.reloadList();
            }
        });
        // Loads the first page at once; later pages and reloads arrive through the listener above.
        presenter.nextPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus no longer delivers events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    public static void launchActivity(Activity fromActivity) {
        final Intent intent = new Intent();
        intent.setClass(fromActivity, MyOrderListActivity.class);
        fromActivity.startActivity(intent);
    }

    /**
     * Builds a fresh dialog on every call. Its confirm button acts according to the order's state,
     * and its avatar opens a private chat with the order's receiver.
     */
    private void showDetailDialog(Order order){
        customDialog = new MyOrderDetailDialog(this,order);
        customDialog.setConfirmClickListener(new OrderDetailDialog.ConfirmClickListener() {
            @Override
            public void onClick(Order order) {
                // state is held as a string and parsed here, so a non-numeric value throws
                // NumberFormatException. A created order is cancelled, a confirmed one is
                // finished, and any other state does nothing.
                int status = Integer.valueOf(order.state);
                if (status == Order.STATE_CREATE) {
                    presenter.cancelOrder(order);

                } else if (status == Order.STATE_CONFIRM) {
                    presenter.finshedOrder(order);

                }
            }
        });
        customDialog.setAvatraClickListener(new OrderDetailDialog.AvatraClickListener() {
            @Override
            public void onClick(Order order) {
                // Refreshes the chat user cache with the receiver's id, name and avatar before
                // opening the conversation so it shows them; the dialog is then closed.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(order.receiver_uid,order.receiver_user_name, Uri.parse(order.getReceiverAvatar())));
                ChatManager.getInstance().startPrivateChat(MyOrderListActivity.this,order.receiver_uid, order.receiver_user_name);
                detailDialogDismiss();
            }
        });
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }
    private void detailDialogDismiss(){
        // The null check covers a presenter callback that arrives before any dialog has been
        // opened.
        if (customDialog != null){
            customDialog.dismiss();
        }
    }

    @Override
    public void cancelOrderSuccess() {
        detailDialogDismiss();
    }

    @Override
    public void finshedOrderSuccess() {
        detailDialogDismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMessageChange(UnreadMessageChange changeEvent) {
        // Redraws every row so unread markers follow the manager's current state; it runs on the
        // main thread, as view updates require.
        ordersAdapter.notifyDataSetChanged();
    }

}
