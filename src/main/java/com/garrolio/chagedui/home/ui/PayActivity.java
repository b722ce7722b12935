/*
 * Shows the amount of an order passed in through launchActivity and pays for it through WeChat or
 * Alipay, while the presenter creates and checks the orders. Tapping confirm asks the presenter
 * for a WeChat order. That order's success callback sends the pay request to the WeChat app and
 * stores out_trade_no, and onResume then uses it to have the presenter check the payment when the
 * user returns. The Alipay path runs payV2 on a worker thread and hands the result to a
 * main-thread Handler. Either successful check shows a toast, opens HomeActivity and posts a
 * LogOut event.
 */
package com.garrolio.chagedui.home.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.home.data.CreateOrderBean;
import com.garrolio.chagedui.home.data.WeixinPayBean;
import com.garrolio.chagedui.home.presenter.PayContract;
import com.garrolio.chagedui.home.presenter.PayPresenter;
import com.garrolio.tracer.Tracer;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import ubossmerchant.com.baselib.bean.LogOut;
import ubossmerchant.com.baselib.mvp.MVPActivity;
import ubossmerchant.com.baselib.util.ResUtil;
import ubossmerchant.com.baselib.util.ToastUtil;

public class PayActivity extends MVPActivity<PayContract.Presenter> implements PayContract.View {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.sum)
    TextView tvSum;

    @BindView(R.id.confirm)
    TextView confirm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // out_trade_no stays "" until a WeChat order is created, so no check runs before that.
        // After that, every resume re-checks the same order, including the return from the WeChat
        // app.
        if (!out_trade_no.equals("")) {
            presenter.checkWeixinpayOrder(out_trade_no);
        }
    }

    boolean isWeiXinPay = false;
    private void initView() {
        setSupportActionBar(toolbar);
        // Expects a Bundle under "bundle" holding the order under "CreateOrder", as launchActivity
        // writes them; a missing bundle gives a NullPointerException here.
        bean = (CreateOrderBean) getIntent().getBundleExtra("bundle").getSerializable("CreateOrder");
        // sum is divided by 100 as a float, so a sum of 1234 shows as ¥:12.34 and a sum of 100 as
        // ¥:1.0.
        tvSum.setText("¥:" + Float.valueOf(bean.sum) / 100);
    }

    public static void launchActivity(Activity fromActivity, CreateOrderBean bean) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("CreateOrder", bean);
        intent.putExtra("bundle", bundle);
        fromActivity.startActivity(intent);
    }

    @NonNull
    @Override
    protected PayPresenter onCreatePresenter() {
        return new PayPresenter(this);
    }

    @Override
    public void createOrderSuccess() {

    }

    @Override
    public void checkAlipayOrderSuccess() {
        // Both checks end the same way: a toast, HomeActivity opened, and a LogOut event posted on
        // the default EventBus.
        ToastUtil.showToast(ResUtil.getString(R.string.create_order_success));
        HomeActivity.launchActivity(this);
        EventBus.getDefault().post(new LogOut());
    }

    @Override
    public void checkWeixinpayOrderSuccess() {
        ToastUtil.showToast(ResUtil.getString(R.string.create_order_success));
        HomeActivity.launchActivity(this);
        EventBus.getDefault().post(new LogOut());
    }

    @Override
    public void createOrderFail(String message) {

    }

    @Override
    public void createWeixinpayOrderSuccess(WeixinPayBean payBean) {
        // Registers with the WeChat SDK and copies the server's prepay fields into the request
        // unchanged. sendReq only hands off to the WeChat app, so the outcome is learned later
        // through onResume.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        PayReq request = new PayReq();
        request.appId = payBean.appid;
        request.partnerId = payBean.partnerid;
        request.prepayId = payBean.prepayid;
        request.packageValue = payBean.package_value;
        request.nonceStr = payBean.noncestr;
        request.timeStamp = payBean.timestamp;
        request.sign = payBean.sign;
        msgApi.sendReq(request);
        out_trade_no = payBean.out_trade_no;
        isWeiXinPay = true;
    }
    String out_trade_no = "";
    @Override
    public void createAlipayOrderSuccess(String order_string) {
        Tracer.i("支付宝order_string:" + order_string);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until Alipay finishes, so it runs on its own thread, and its result
                // map goes to mHandler so the toasts and presenter call happen on the main thread.
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(order_string, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // On status 9000, resultInfo goes to the presenter for checking with an empty
                    // second argument, and the toast only echoes the SDK status. Any other status
                    // just shows a failure toast with the code.
                    String resultStatus = payResult.getResultStatus();
                    Tracer.i("resultInfo:" + resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        presenter.checkAlipayOrder(resultInfo, "");
                        Toast.makeText(PayActivity.this, "支付成功" + resultStatus, Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PayActivity.this, "支付失败"+resultStatus, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    CreateOrderBean bean;
    @OnClick({R.id.confirm})
    public void onViewClicked() {
        // The confirm button starts only the WeChat flow; createAlipayOrderSuccess runs only when
        // the presenter calls it.
        presenter.createWeixinpayOrder(bean);
    }
}
