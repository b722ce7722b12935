/*
 * Shows one order's details in the same layout as OrderDetailDialog but without avatar, chat or
 * ownership handling: the constructor binds the views, fills them from the order and applies state
 * visuals, and the only outward event is the action button reporting the order through an optional
 * callback. Tapping the backdrop dismisses.
 */
package com.garrolio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrolio.bean.Order;

import ubossmerchant.com.baselib.R;
import ubossmerchant.com.baselib.util.StringUtil;

public class OrderListDetailDialog extends Dialog implements View.OnClickListener {

    Order order;
    RelativeLayout bg;
    RelativeLayout rl_content;
    TextView username;
    TextView store_name;
    TextView people_number;
    TextView sum;
    TextView time;
    TextView ps;
    TextView confirm;
    ImageView img_state;

    /**
     * Parsed once from the order during construction.
     */
    int state;

    public OrderListDetailDialog(@NonNull final Context context, final Order order) {
        this(context,R.style.custom_alert_Dialog,order);
    }

    public OrderListDetailDialog(@NonNull final Context context, @StyleRes int themeResId, final Order order) {
        super(context, themeResId);
        this.order=order;
        // All setup happens inside the constructor, so the dialog is ready to show once
        // constructed.
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_order_detail);
        bg = (RelativeLayout) findViewById(R.id.bg);
        username = (TextView) findViewById(R.id.username);
        store_name = (TextView) findViewById(R.id.store_name);
        people_number = (TextView) findViewById(R.id.people_number);
        sum = (TextView) findViewById(R.id.sum);
        time = (TextView) findViewById(R.id.time);
        ps = (TextView) findViewById(R.id.ps);
        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        img_state = (ImageView) findViewById(R.id.img_state);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        // Content taps are consumed by this listener, which ignores them, so they don't fall
        // through to the backdrop's dismiss.
        rl_content.setOnClickListener(this);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        username.setText(order.create_user_name);
        store_name.setText(order.storeName);
        people_number.setText(order.totalPeople);
        ps.setText(order.ps);
        // As in OrderDetailDialog, sum is stored in hundredths: "12345" shows as "¥123.45".
        sum.setText("¥" + Float.valueOf(order.sum) / 100);
        // Multiplied by 1000 before formatting, so the time is read as seconds.
        time.setText(StringUtil.getDate(Long.valueOf(order.time) * 1000));
        state = Integer.valueOf(order.state);
        updateState(state);
    }

    /**
     * CREATE hides the badge and labels the button for cancelling; PROCESSING, COMPLETE and CANCEL
     * hide the button; CONFIRM and unknown states keep the layout's button and badge, since no
     * badge image is set here.
     */
    private void updateState(int state) {
        switch (state) {
            case Order.STATE_CREATE://待接单
                img_state.setVisibility(View.GONE);
                confirm.setText("取消");
                break;
            case Order.STATE_PROCESSING://进行中
                confirm.setVisibility(View.GONE);
                break;
            case Order.STATE_COMPLETE://已完成
                confirm.setVisibility(View.GONE);
                break;
            case Order.STATE_CANCEL://已取消
                confirm.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the action button raises an event; content taps land here and are dropped.
        if (id == R.id.confirm) {
            if (listener != null) {
                listener.onClick(order);
            }
        }
    }


    /**
     * Optional; when unset, button taps do nothing.
     */
    private ConfirmClickListener listener;

    public void setConfirmClickListener(ConfirmClickListener listener) {
        this.listener = listener;
    }

    public interface ConfirmClickListener {
        void onClick(Order order);
    }
}
