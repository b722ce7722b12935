/*
 * Shows orders the user received, using the same row layout and parsing as MyOrdersAdapter (time
 * in seconds, amount in cents, text state). It uses the order_* colours, labels the processing
 * state "uncompleted", and checks unread received orders.
 */
package com.garrolio.chagedui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrolio.bean.Order;
import com.garrolio.chagedui.R;
import com.garrolio.manager.UnreadMessageManager;

import java.util.List;

import ubossmerchant.com.baselib.util.ResUtil;
import ubossmerchant.com.baselib.util.StringUtil;

public class ReceiveOrdersAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public ReceiveOrdersAdapter(List data) {
        super(R.layout.item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.name,item.storeName)
                .setText(R.id.time, StringUtil.getOrderListDate(Long.valueOf(item.time)*1000));

        // Cents to yuan; for example, "300" becomes 3.0 and is shown as "3.0".
        float sum = Float.valueOf(item.sum)/100;

        helper.setText(R.id.total_amount,"佣金："+"\u00A5"+sum);

        int state = Integer.valueOf(item.state);
        // Codes outside 1 to 4, including STATE_CREATE, end in the else branch, which reuses the
        // processing colour with the waiting label.
        if (state == Order.STATE_CANCEL){
            helper.setTextColor(R.id.state,ResUtil.getColor(R.color.order_cancel));
            helper.setText(R.id.state,ResUtil.getString(R.string.cancelled));
        }else if (state == Order.STATE_COMPLETE){
            helper.setTextColor(R.id.state,ResUtil.getColor(R.color.order_complete));
            helper.setText(R.id.state,ResUtil.getString(R.string.completed));
        }else if (state == Order.STATE_PROCESSING){
            helper.setTextColor(R.id.state,ResUtil.getColor(R.color.order_processing));
            helper.setText(R.id.state,ResUtil.getString(R.string.uncompleted));
        }else if (state == Order.STATE_CONFIRM){
            helper.setTextColor(R.id.state,ResUtil.getColor(R.color.order_state_waiting_complete));
            helper.setText(R.id.state,ResUtil.getString(R.string.completion_of_task));
        }else {
            helper.setTextColor(R.id.state,ResUtil.getColor(R.color.order_processing));
            helper.setText(R.id.state,ResUtil.getString(R.string.waiting_for_the_order));
        }

        // Unread state is looked up in the received-orders set, not in the created-orders set.
        helper.setVisible(R.id.unread_dot, UnreadMessageManager.getInstance().isUnreadReceiveOrder(item.oid));
    }
}
