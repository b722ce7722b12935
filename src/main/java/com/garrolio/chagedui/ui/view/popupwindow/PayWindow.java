/*
 * Shows an order summary in a popup and collects the payment method before passing the order on.
 * updateData fills the labels and keeps the CreateOrderBean, and onClick later writes the chosen
 * payType into that same bean. Confirm without a chosen method only shows a toast. Otherwise it
 * hands the updated bean to the ConfirmListener, so both updateData and setConfirmListener must be
 * called before the user can confirm. Close dismisses the popup.
 */
package com.garrolio.chagedui.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garrolio.chagedui.R;
import com.garrolio.chagedui.home.data.CreateOrderBean;

import ubossmerchant.com.baselib.util.ResUtil;
import ubossmerchant.com.baselib.util.StringUtil;

public class PayWindow extends PopupWindow implements View.OnClickListener {


    private View mPopView;

    private TextView people_number, time, total_amount, more, confirm;

    private RadioGroup choose_pay;

    private ImageView close;

    private CreateOrderBean orderBean;

    private Context context;

    public PayWindow(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Receives the order once a payment method is chosen and confirm is tapped; it is set through
     * setConfirmListener.
     */
    ConfirmListener listener;

    private void initView(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.popupwindow_pay, null);
        this.setContentView(mPopView);
        // The window resizes when the soft keyboard appears and leaves the keyboard's visibility
        // as it was.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        close = mPopView.findViewById(R.id.close);
        people_number = mPopView.findViewById(R.id.people_number);
        time = mPopView.findViewById(R.id.time);
        total_amount = mPopView.findViewById(R.id.total_amount);
        more = mPopView.findViewById(R.id.more);
        confirm = mPopView.findViewById(R.id.confirm);
        choose_pay = mPopView.findViewById(R.id.choose_pay);

        close.setOnClickListener(this);
        confirm.setOnClickListener(this);

    }

    public void updateData(CreateOrderBean orderBean) {
        this.orderBean = orderBean;
        // The count is shown with a "人" suffix, for example 3 becomes "3人".
        people_number.setText(orderBean.peopleNumber + "人");
        // sum is a numeric string divided by 100 in float arithmetic, so "1250" is shown as
        // "¥12.5"; a non-numeric string makes Float.valueOf throw NumberFormatException.
        float amount = Float.valueOf(orderBean.sum) / 100;
        total_amount.setText("¥" + amount);
        // time is read as seconds and scaled to milliseconds for StringUtil.getDate, so
        // "1500000000" becomes 1500000000000.
        time.setText(StringUtil.getDate(Long.valueOf(orderBean.time) * 1000));
        more.setText(orderBean.ps);
    }


    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // View.NO_ID means no radio button in the group is checked.
                int checkedId = choose_pay.getCheckedRadioButtonId();
                if (checkedId == View.NO_ID) {
                    Toast.makeText(context,
                            ResUtil.getString(R.string.please_choose_pay_type), Toast.LENGTH_SHORT).show();
                } else {
                    // A checked id that matches neither button leaves the bean's payType as it
                    // was.
                    if (checkedId == R.id.weixinpay) {
                        orderBean.payType = "1";
                    }
                    if (checkedId == R.id.alipay) {
                        orderBean.payType = "2";
                    }
                    // This uses the bean from the last updateData call and the listener from
                    // setConfirmListener; the popup stays open, so dismissing it is up to the
                    // listener.
                    listener.onConfirm(orderBean);
                }
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    public interface ConfirmListener {
        void onConfirm(CreateOrderBean orderBean);
    }
}
