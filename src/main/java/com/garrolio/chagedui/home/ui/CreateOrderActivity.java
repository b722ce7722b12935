package com.garrolio.chagedui.home.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.home.data.CreateOrderBean;
import com.garrolio.chagedui.home.data.WeixinPayBean;
import com.garrolio.chagedui.home.presenter.PayContract;
import com.garrolio.chagedui.home.presenter.PayPresenter;
import com.garrolio.chagedui.ui.textwatcher.CashierInputFilter;
import com.garrolio.chagedui.ui.view.popupwindow.PayWindow;
import com.garrolio.chagedui.utils.StringUtils;
import com.garrolio.tracer.Tracer;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import ubossmerchant.com.baselib.bean.LogOut;
import ubossmerchant.com.baselib.ui.BaseActivity;
import ubossmerchant.com.baselib.util.ResUtil;
import ubossmerchant.com.baselib.util.StringUtil;
import ubossmerchant.com.baselib.util.ToastUtil;

public class CreateOrderActivity extends BaseActivity<PayContract.Presenter> implements PayContract.View {
    @BindView(R.id.add_time)
    TextView addTime;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_sum)
    EditText edSum;
    @BindView(R.id.ed_ps)
    EditText edPs;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.ed_people_number)
    EditText edPeopleNumber;
    Calendar calendar = Calendar.getInstance();
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    PoiItem poiItem;
    StringBuffer stringBuffer;
    String time;

    PayWindow payWindow;
    boolean isWeiXinPay = false;
    String out_trade_no = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Tracer.i("resultInfo:" + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        presenter.checkAlipayOrder(resultInfo, "");

                        Toast.makeText(CreateOrderActivity.this, "支付成功" + resultStatus, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CreateOrderActivity.this, "支付失败" + resultStatus, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_order);
        ButterKnife.bind(this);
        poiItem = getIntent().getParcelableExtra("PoiItem");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!out_trade_no.equals("")) {
            presenter.checkWeixinpayOrder(out_trade_no);
        }
    }

    private void initView() {
        toolbar.setTitle(poiItem.getTitle());
        setSupportActionBar(toolbar);
        edSum.setFilters(new InputFilter[]{new CashierInputFilter()});


        payWindow = new PayWindow(this);
        payWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        payWindow.setConfirmListener(new PayWindow.ConfirmListener() {
            @Override
            public void onConfirm(CreateOrderBean bean) {
                if (bean.payType.equals("1")) {
                    presenter.createWeixinpayOrder(bean);
                } else if (bean.payType.equals("2")) {
                    presenter.createAlipayOrder(bean);
                }
            }
        });

    }

    @NonNull
    @Override
    protected PayPresenter onCreatePresenter() {
        return new PayPresenter(this);
    }

    public static void launchActivity(Activity fromActivity, PoiItem poiItem) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, CreateOrderActivity.class);
        intent.putExtra("PoiItem", poiItem);
        fromActivity.startActivity(intent);
    }

    private void chooseDatePickerDialog() {
        stringBuffer = new StringBuffer();
        datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Tracer.i("year:" + year + ",month:" + month + ",day:" + dayOfMonth);
                stringBuffer.append(year).append("年").append(month + 1).append("月").append(dayOfMonth).append("日");
                chooseTimePickerDialog();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMinDate(new Date().getTime() - 1000);

        datePickerDialog.show();
    }

    private void chooseTimePickerDialog() {
        timePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Tracer.i("HOUR:" + hourOfDay + ",MINUTE:" + minute);
                stringBuffer.append(" ").append(hourOfDay).append(":").append(minute);
                addTime.setText(stringBuffer.toString());
                addTime.setTextColor(CreateOrderActivity.this.getResources().getColor(R.color.textColor));
                time = stringBuffer.toString();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        timePickerDialog.show();
    }

    private void confirm() {
        String strPeopleNumber = edPeopleNumber.getText().toString();
        if (StringUtil.isEmpty(strPeopleNumber)) {
            ToastUtil.showToast(ResUtil.getString(R.string.people_number_is_empty));
            return;
        }
        if (StringUtil.isEmpty(time)) {
            ToastUtil.showToast(ResUtil.getString(R.string.selection_time_error_tips));
            return;
        }
        String strSum = edSum.getText().toString();

        if (StringUtil.isEmpty(strSum)) {
            ToastUtil.showToast(ResUtil.getString(R.string.total_fee_error_tips));
            return;
        }


        String ps = edPs.getText().toString();

        if (StringUtils.getWordCount(ps) > 100) {
            ToastUtil.showToast(ResUtil.getString(R.string.mark_error_tips));
            return;
        }

        //生成支付
        CreateOrderBean createOrderBean = new CreateOrderBean();
        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
        createOrderBean.storeName = poiItem.getTitle();
        createOrderBean.lat = "" + (int) (latLonPoint.getLatitude() * 1000000);
        createOrderBean.lon = "" + (int) (latLonPoint.getLongitude() * 1000000);
        createOrderBean.sum = "" + StringUtils.toMoney(strSum);
        createOrderBean.time = "" + StringUtils.getTime(time) / 1000;
        createOrderBean.peopleNumber = strPeopleNumber;
        createOrderBean.ps = ps;

        payWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);

        payWindow.updateData(createOrderBean);
    }

    @OnClick({R.id.confirm, R.id.add_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:

                confirm();
                break;
            case R.id.add_time:
                chooseDatePickerDialog();
                break;
        }
    }


    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void createOrderSuccess() {

    }

    @Override
    public void createAlipayOrderSuccess(final String order_string) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CreateOrderActivity.this);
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

    @Override
    public void checkAlipayOrderSuccess() {
        payWindow.dismiss();
        ToastUtil.showToast(ResUtil.getString(R.string.create_order_success));
        HomeActivity.launchActivity(this);
        EventBus.getDefault().post(new LogOut());
    }

    @Override
    public void createWeixinpayOrderSuccess(WeixinPayBean payBean) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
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

    @Override
    public void checkWeixinpayOrderSuccess() {
        payWindow.dismiss();
        ToastUtil.showToast(ResUtil.getString(R.string.create_order_success));
        HomeActivity.launchActivity(this);
        EventBus.getDefault().post(new LogOut());
    }

    @Override
    public void createOrderFail(String message) {
        ToastUtil.showToast(message);
    }
}
