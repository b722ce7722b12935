/*
 * Binds each Order to an item_order row for orders the user created, showing the store name, date,
 * commission, a coloured state label, and an unread dot from UnreadMessageManager keyed by oid.
 * The text fields of Order are parsed here, so non-numeric time, sum or state throws
 * NumberFormatException.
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

public class MyOrdersAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public MyOrdersAdapter(List data) {
        super(R.layout.item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.name, item.storeName)
                .setText(R.id.time, StringUtil.getOrderListDate(Long.valueOf(item.time)*1000));

        // The amount is in cents and becomes a float in yuan; for example, "1250" becomes 12.5 and
        // is shown as "12.5", not "12.50".
        float sum = Float.valueOf(item.sum)/100;

        helper.setText(R.id.total_amount,"佣金："+"\u00A5"+sum);
        int state = Integer.valueOf(item.state);
        // Any code other than 1 to 4, including STATE_CREATE (0), falls through to the "waiting
        // for the order" branch.
        if (state == Order.STATE_CANCEL){
            helper.setTextColor(R.id.state, ResUtil.getColor(R.color.order_state_cancel));
            helper.setText(R.id.state,ResUtil.getString(R.string.cancelled));
        }else if (state == Order.STATE_COMPLETE){
            helper.setTextColor(R.id.state, ResUtil.getColor(R.color.order_state_completed));
            helper.setText(R.id.state,ResUtil.getString(R.string.completed));
        }else if (state == Order.STATE_PROCESSING){
            helper.setTextColor(R.id.state, ResUtil.getColor(R.color.order_state_processing));
            helper.setText(R.id.state,ResUtil.getString(R.string.order_processing));
        }else if (state == Order.STATE_CONFIRM){
            helper.setTextColor(R.id.state,ResUtil.getColor(R.color.order_state_waiting_complete));
            helper.setText(R.id.state,ResUtil.getString(R.string.completion_of_task));
        }else {
            helper.setTextColor(R.id.state,ResUtil.getColor(R.color.order_state_waiting));
            helper.setText(R.id.state,ResUtil.getString(R.string.waiting_for_the_order));
        }

        // The dot is shown only when the manager lists this oid as an unread order the user
        // created.
        helper.setVisible(R.id.unread_dot, UnreadMessageManager.getInstance().isUnreadMyOrder(item.oid));
    }
}
