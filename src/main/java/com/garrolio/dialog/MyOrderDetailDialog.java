/*
 * Shows an order the current user created, naming and picturing its receiver and restyling the
 * shared order layout for each state. The superclass constructor has already bound the views,
 * filled the fields, parsed state and run its own state handling; this class then overrides the
 * name and applies its state visuals on top.
 */
package com.garrolio.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.bumptech.glide.Glide;
import com.garrolio.bean.Order;
import com.garrolio.glodal.GlideConfig;

import ubossmerchant.com.baselib.R;
import ubossmerchant.com.baselib.util.ResUtil;

public class MyOrderDetailDialog extends OrderDetailDialog {

    public MyOrderDetailDialog(@NonNull Context context, Order order) {
        super(context, order);
        initView();
    }

    private void initView() {
        username.setText(order.receiver_user_name);
        updateState(state);
    }

    /**
     * Starts from badge shown and button hidden, so only CREATE and CONFIRM end with a visible
     * button; e.g. CREATE shows a cancel button with white text and hides the avatar row and
     * badge, while an unlisted state keeps the superclass's unfinished badge.
     */
    private void updateState(int state) {
        img_state.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.GONE);
        switch (state) {
            case Order.STATE_CREATE://待接单
                interval.setVisibility(View.VISIBLE);
                confirm.setText("取消订单");
                confirm.setTextColor(ResUtil.getColor(R.color.white));
                confirm.setVisibility(View.VISIBLE);
                confirm.setBackgroundResource(R.drawable.order_cance);
                avatra.setVisibility(View.GONE);
                username_view.setVisibility(View.GONE);
                img_state.setVisibility(View.GONE);
                break;
            case Order.STATE_PROCESSING://进行中
                img_state.setBackgroundResource(R.mipmap.progress_tag);
                break;
            case Order.STATE_CONFIRM://待确认
                confirm.setText("确定完成");
                confirm.setVisibility(View.VISIBLE);
                img_state.setBackgroundResource(R.mipmap.pending_tag);
                break;
            case Order.STATE_COMPLETE://已完成
                img_state.setBackgroundResource(R.mipmap.finished);
                break;
            case Order.STATE_CANCEL://已取消
                interval.setVisibility(View.VISIBLE);
                avatra.setVisibility(View.GONE);
                username_view.setVisibility(View.GONE);
                img_state.setBackgroundResource(R.mipmap.cancelled_tag);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the superclass constructor before this constructor's body, so it relies only on
     * context and order, which are already set.
     */
    @Override
    protected void initAvatra() {
        Glide.with(context).load(order.getReceiverAvatar()).apply(GlideConfig.getOptions()).into(avatra);
    }
}
