package com.garrolio.chagedui.home.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.home.data.LoginTips;
import com.garrolio.chagedui.home.presenter.HomeContract;
import com.garrolio.chagedui.home.presenter.HomePresenter;
import com.garrolio.chagedui.mine.activity.MineActivity;
import com.garrolio.chagedui.ui.view.dialog.LoginDialog;
import com.garrolio.chagedui.ui.view.popupwindow.NearStoreWindow;
import com.garrolio.chat.ChatManager;
import com.garrolio.eventbus.bean.UserInfoChange;
import com.garrolio.glodal.PermissionUtils;
import com.garrolio.location.City;
import com.garrolio.location.LocationManager;
import com.garrolio.manager.UnreadMessageChange;
import com.garrolio.manager.UnreadMessageManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ubossmerchant.com.baselib.bean.LogOut;
import ubossmerchant.com.baselib.ui.BaseHomeActivity;
import ubossmerchant.com.baselib.util.ResUtil;

public class HomeActivity extends BaseHomeActivity<HomeContract.Presenter> implements HomeContract.View, IUnReadMessageObserver {


    @BindView(R.id.btn_user)
    ImageView btnUser;
    @BindView(R.id.btn_chat)
    ImageView btnChat;
    @BindView(R.id.unread_dot)
    ImageView unreadDot;
    @BindView(R.id.unread_count)
    TextView unreadCount;
    @BindView(R.id.cao)
    ImageView cao;
    @BindView(R.id.city_name)
    TextView cityName;
    @BindView(R.id.view_citypicker)
    RelativeLayout viewCitypicker;
    @BindView(R.id.search_view)
    RelativeLayout searchView;

    LoginDialog loginDialog;
    NearStoreWindow window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        initView();
        PermissionUtils.checkPermission(this);

        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, Conversation.ConversationType.PRIVATE);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    private void initView() {
        cityName.setText(AccountManager.getCity());

        RongIM.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                updateUnreadCount(integer);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE);

        window = new NearStoreWindow(this);
        window.setOnPoiItemClickListener(new NearStoreWindow.PoiItemClickListener() {
            @Override
            public void OnClick(PoiItem item) {

                CreateOrderActivity.launchActivity(HomeActivity.this, item);

                window.dismiss();
            }
        });


        if (UnreadMessageManager.getInstance().isUnreadMyOrders()
                || UnreadMessageManager.getInstance().isUnreadReceiveOrders()) {
            unreadDot.setVisibility(View.VISIBLE);
        } else {
            unreadDot.setVisibility(View.GONE);
        }
    }


    private void updateUnreadCount(int count) {
        if (count <= 0) {
            unreadCount.setVisibility(View.GONE);
        } else {
            unreadCount.setVisibility(View.VISIBLE);
            unreadCount.setText(count < 100 ? "" + count : "99+");
        }
    }

    @NonNull
    @Override
    protected HomeContract.Presenter onCreatePresenter() {
        return new HomePresenter(this);
    }

    private void showLoginDialog() {
        loginDialog = new LoginDialog(this);

        loginDialog.setLoginEventListener(new LoginDialog.LoginEventListener() {
            @Override
            public void onSendCaptchaCode(String mobile) {
                presenter.sendCaptchaCode(mobile);
            }

            @Override
            public void onLogin(String phone, String captchaCode) {
                presenter.login(phone, captchaCode);
            }

            @Override
            public void onSetUserInfo(String mobile, String sex, String username) {
                presenter.setUserInfo(sex, username);
            }
        });
        loginDialog.show();
    }

    private void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        window.dismiss();
        dismissLoginDialog();
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Location started with the app, before the user answered; once it is allowed it starts again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if ((Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i]))
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                LocationManager.getInstance().init(getApplicationContext());
                return;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static void launchActivity(Activity fromActivity) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, HomeActivity.class);
        fromActivity.startActivity(intent);
    }


    @OnClick({R.id.btn_user, R.id.btn_chat, R.id.cao, R.id.view_citypicker, R.id.search_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_user:
                if (presenter.isLogin()) {
                    MineActivity.launchActivity(HomeActivity.this);

                }
                break;
            case R.id.btn_chat:
                if (presenter.isLogin()) {
                    ChatManager.getInstance().startConversationlistActivity(this);
                }

                break;
            case R.id.cao:
                if (presenter.isLogin()) {
                    window.showAtLocation((View) findViewById(R.id.home), Gravity.BOTTOM, 0, 0);

                    presenter.searchBound();
                }


                break;
            case R.id.view_citypicker:
                CityPickerActivity.launchActivity(HomeActivity.this);
                break;
            case R.id.search_view:
                if (presenter.isLogin()) {

                    SearchActivity.launchActivity(HomeActivity.this);
                }
                break;
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 233) {//CityPicker 选择城市
            if (resultCode == RESULT_OK && data != null) {
                String city = data.getStringExtra("picked_city");
                cityName.setText(city);
                AccountManager.getInstance().setCity(city);
                EventBus.getDefault().post(new City(city));
            }
        }
    }

    private long firstTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();//获取第二次按返回键时的时间毫秒数

                //当两次返回按键时间超过2000毫秒（2秒），不退出程序
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this, ResUtil.getString(R.string.logout_tips), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;//将第二次返回时间赋值给第一次
                    return true;
                } else { //当两次按键时间间隔不超过2秒时，退出程序
                    EventBus.getDefault().post(new LogOut());
                    finish();
                }
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void loginDialogShow() {
        showLoginDialog();
    }

    @Override
    public void loginSuccess() {
        Toast.makeText(this, ResUtil.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
        dismissLoginDialog();
    }


    @Override
    public void showSetUserInfo() {
        loginDialog.showSetUserInfo();

    }

    @Override
    public void setUserInfoSuccess() {
        Toast.makeText(this, ResUtil.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
        dismissLoginDialog();
    }


    @Override
    public void onCountChanged(int count) {
        updateUnreadCount(count);
    }

    @Override
    public void loginCaptchaCodeError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateNearStores(List<PoiItem> poiItems) {

        window.updateData(poiItems);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogOut logout) {
        updateUnreadCount(0);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(UserInfoChange change) {


        cityName.setText(AccountManager.getCity());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMessageChange(UnreadMessageChange change) {
        if (UnreadMessageManager.getInstance().isUnreadMyOrders()
                || UnreadMessageManager.getInstance().isUnreadReceiveOrders()) {
            unreadDot.setVisibility(View.VISIBLE);
        } else {
            unreadDot.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginTips(LoginTips change) {

        loginDialogShow();
    }

}
