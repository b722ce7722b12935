/*
 * Shows the signed-in user's name and avatar and links to the order, commission and settings
 * pages. Name and avatar are read from AccountManager on each resume. The unread dots on the two
 * order rows are set at creation and again whenever an UnreadMessageChange event arrives. The
 * activity stays on the default EventBus from onCreate to onDestroy and closes itself when a
 * LogOut event is posted.
 */
package com.garrolio.chagedui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.ui.view.MineItemView;
import com.garrolio.glodal.GlideConfig;
import com.garrolio.manager.UnreadMessageChange;
import com.garrolio.manager.UnreadMessageManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ubossmerchant.com.baselib.bean.LogOut;
import ubossmerchant.com.baselib.ui.BaseActivity;

/**
 * 我的: avatar, nickname and the entries to my orders, received orders, commission and settings.
 */
public class MineActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.my_orders)
    MineItemView myOrders;
    @BindView(R.id.received_orders)
    MineItemView receivedOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Initial dot state; later changes come through onUnreadMessageChange.
        updateUnreadDot();
        // Registering an object twice makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Name and avatar are read again on every resume, so edits made in settings show here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        nickname.setText(AccountManager.getName());
        // Glide is tied to this activity's lifecycle. The options come from GlideConfig, whose
        // init must have run before, since getOptions returns what init built.
        Glide.with(this)
                .load(AccountManager.getAvatar())
                .apply(GlideConfig.getOptions())
                .into(avatar);
    }

    /**
     * Both flags are read fresh from UnreadMessageManager, so the handler below ignores the
     * event's content.
     */
    private void updateUnreadDot() {
        myOrders.setUnreadDot(UnreadMessageManager.getInstance().isUnreadMyOrders());
        receivedOrders.setUnreadDot(UnreadMessageManager.getInstance().isUnreadReceiveOrders());
    }

    @NonNull
    @Override
    protected Object onCreatePresenter() {
        // No presenter: the page only reads local account data.
        return null;
    }

    public static void launchActivity(Activity fromActivity) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, MineActivity.class);
        fromActivity.startActivity(intent);
    }

    /**
     * One handler serves the four rows by view id; each opens its page on top, and this page stays
     * in the back stack.
     */
    @OnClick({R.id.my_orders, R.id.received_orders, R.id.commission, R.id.setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_orders:
                MyOrderListActivity.launchActivity(this);
                break;
            case R.id.received_orders:
                ReceiveOrderListActivity.launchActivity(this);
                break;
            case R.id.commission:
                CommissionActivity.launchActivity(this);
                break;
            case R.id.setting:
                SettingActivity.launchActivity(this);
                break;
        }
    }

    /**
     * MAIN delivers on the main thread, so the views can be touched whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMessageChange(UnreadMessageChange change) {
        updateUnreadDot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogOut logout) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; otherwise the bus would keep referencing this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
