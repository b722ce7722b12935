/*
 * Shows orders that the current user has received in a paged list and lets them confirm one
 * through a detail dialog. onCreate binds the views, sets the adapter and page listener, and
 * requests the first page from the presenter, which owns the list the view pages through. Tapping
 * a row opens the dialog and clears that order's received-unread mark. EventBus unread-change
 * events redraw the rows. When the presenter reports a successful confirm through
 * confirmOrderSuccess, the dialog closes.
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
import com.garrolio.chagedui.adapter.ReceiveOrdersAdapter;
import com.garrolio.chagedui.mine.presenter.ReceiveOrderListContract;
import com.garrolio.chagedui.mine.presenter.ReceiveOrderListPresenter;
import com.garrolio.chagedui.ui.view.listview.PageListView;
import com.garrolio.chat.ChatManager;
import com.garrolio.dialog.MyReceiveOrderDetailDialog;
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

public class ReceiveOrderListActivity extends BaseActivity<ReceiveOrderListContract.Presenter> implements ReceiveOrderListContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pagelistview)
    PageListView pagelistview;

    /**
     * Backing list for the adapter; clicks look up orders by adapter position, so it must match
     * the rows on screen.
     */
    ArrayList<Order> orders = new ArrayList<>();
    ReceiveOrdersAdapter ordersAdapter;

    /**
     * The last dialog opened; it is replaced on each tap and kept after dismissal.
     */
    MyReceiveOrderDetailDialog customDialog;
    /**
     * Set only after a confirm request has been sent from the dialog.
     */
    Order currOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_order);
        // Views are bound before initView touches toolbar and pagelistview.
        ButterKnife.bind(this);
        initView();
        // Guards against registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @NonNull
    @Override
    protected ReceiveOrderListPresenter onCreatePresenter() {
        return new ReceiveOrderListPresenter(this);
    }

    private void initView() {
        setSupportActionBar(toolbar);
        ordersAdapter = new ReceiveOrdersAdapter(orders);
        pagelistview.setAdapter(ordersAdapter);
        ordersAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View itemView, int position) {
                // Opens the dialog, then clears the received-unread flag only when the manager
                // still has it for this order id.
                showDetailDialog(orders.get(position));
                if(UnreadMessageManager.getInstance().isUnreadReceiveOrder(orders.get(position).oid)){
                    UnreadMessageManager.getInstance().removeReceiveOrder(orders.get(position).oid);
                }
            }
        });
        // The presenter's page list drives paging, so nextPage and reloadList below act on the
        // data the view shows.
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
        // First page loads right away; further pages and reloads come from the listener.
        presenter.nextPage();
    }

    public static void launchActivity(Activity fromActivity) {
        final Intent intent = new Intent();
        intent.setClass(fromActivity, ReceiveOrderListActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    public void confirmOrderSuccess() {
        // The presenter calls this after a confirm succeeds; closing the dialog ends the action.
        detailDialogDismiss();
    }

    /**
     * A new dialog per call. Confirm acts only on processing orders, and the avatar opens a chat
     * with the order's creator rather than its receiver.
     */
    private void showDetailDialog(Order order){
        customDialog = new MyReceiveOrderDetailDialog(this,order);
        customDialog.setConfirmClickListener(new OrderDetailDialog.ConfirmClickListener() {
            @Override
            public void onClick(Order order) {
                // Parsing the string state throws NumberFormatException on a non-numeric value;
                // any state other than processing leaves the click with no effect.
                int status = Integer.valueOf(order.state);
                if (status == Order.STATE_PROCESSING) {
                    presenter.confirmOrder(order);
                    currOrder = order;
                }
            }
        });
        customDialog.setAvatraClickListener(new OrderDetailDialog.AvatraClickListener() {
            @Override
            public void onClick(Order order) {
                // Caches the creator's id, name and avatar for the chat screen before the
                // conversation opens, then closes the dialog.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(order.create_uid,order.create_user_name, Uri.parse(order.getCreateAvatar())));
                ChatManager.getInstance().startPrivateChat(ReceiveOrderListActivity.this,order.create_uid, order.create_user_name);
                detailDialogDismiss();
            }
        });
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }
    private void detailDialogDismiss(){
        // Null when no row has been tapped yet.
        if (customDialog != null){
            customDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so no events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMessageChange(UnreadMessageChange changeEvent) {
        // Main-thread delivery lets the adapter redraw the unread markers safely.
        ordersAdapter.notifyDataSetChanged();
    }
}
