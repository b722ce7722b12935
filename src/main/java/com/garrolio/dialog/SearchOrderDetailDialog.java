/*
 * Shows an order found by search: the state badge is hidden in every state, and an unaccepted
 * order is offered for grabbing unless the current user created it, in which case a cancel button
 * replaces the avatar row.
 */
package com.garrolio.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.garrolio.bean.Order;

import ubossmerchant.com.baselib.R;
import ubossmerchant.com.baselib.util.ResUtil;

public class SearchOrderDetailDialog extends OrderDetailDialog {

    public SearchOrderDetailDialog(@NonNull Context context, Order order) {
        super(context, order);
        initView();
    }

    private void initView() {
        updateState(state);
    }

    private void updateState(int state) {
        img_state.setVisibility(View.GONE);
        switch (state) {
            case Order.STATE_CREATE://待接单
                if (isMyOrder()) {
                    confirm.setText("取消订单");
                    avatra.setVisibility(View.GONE);
                    username_view.setVisibility(View.GONE);
                    img_state.setVisibility(View.GONE);
                    confirm.setBackgroundResource(R.drawable.order_cance);
                    confirm.setTextColor(ResUtil.getColor(R.color.white));
                    // The break keeps the owner's cancel label; others fall through to the grab
                    // label, matching the cancel or receive routing in the superclass.
                    break;
                }
                confirm.setText("抢单");
                break;
            default:
                break;
        }
    }
}
