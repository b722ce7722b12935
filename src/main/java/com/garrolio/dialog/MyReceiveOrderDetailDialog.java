/*
 * Shows an order the current user accepted, naming and picturing its creator, with the action
 * button reflecting the receiver's next step. It layers its own state visuals over those the
 * superclass constructor already applied.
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

public class MyReceiveOrderDetailDialog extends OrderDetailDialog {

    public MyReceiveOrderDetailDialog(@NonNull Context context, Order order) {
        super(context, order);
        initView();
    }

    private void initView() {
        username.setText(order.create_user_name);
        updateState(state);
    }

    /**
     * For CREATE the badge is reshown with the unfinished image and the superclass's grab button
     * is hidden; PROCESSING offers a complete-task button.
     */
    private void updateState(int state) {
        img_state.setVisibility(View.VISIBLE);
        confirm.setVisibility(View.GONE);
        switch (state) {
            case Order.STATE_CREATE://待接单
                break;
            case Order.STATE_PROCESSING://进行中
                confirm.setText("完成任务");
                confirm.setVisibility(View.VISIBLE);
                confirm.setBackgroundResource(R.drawable.order_progress);
                confirm.setTextColor(ResUtil.getColor(R.color.white));
                img_state.setBackgroundResource(R.mipmap.progress_tag);
                break;
            case Order.STATE_CONFIRM://待确认
                img_state.setBackgroundResource(R.mipmap.pending_tag);
                confirm.setText("任务已完成，请等待派单用户确认");
                confirm.setVisibility(View.VISIBLE);
                confirm.setBackgroundResource(R.drawable.order_confirm);
                confirm.setTextColor(ResUtil.getColor(R.color.white));
                // Disabled so the waiting message is shown but taps no longer reach the dialog's
                // click handling.
                confirm.setEnabled(false);
                break;
            case Order.STATE_COMPLETE://已完成
                img_state.setBackgroundResource(R.mipmap.finished);
                break;
            default:
                break;
        }
    }

    /**
     * Runs from the superclass constructor, so it may only use fields the superclass has set.
     */
    @Override
    protected void initAvatra() {
        Glide.with(context).load(order.getCreateAvatar()).apply(GlideConfig.getOptions()).into(avatra);
    }
}
