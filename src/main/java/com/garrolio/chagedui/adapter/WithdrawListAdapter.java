/*
 * Fills an item_withdraw_list row for one withdrawal: time, new balance, fee, amount taken out,
 * and a status label taken from the numeric transact state.
 */
package com.garrolio.chagedui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.mine.data.WithdrawListBean;
import com.garrolio.chagedui.utils.StringUtils;

import java.util.List;

public class WithdrawListAdapter extends BaseQuickAdapter<WithdrawListBean, BaseViewHolder> {

    public WithdrawListAdapter(List data) {
        super(R.layout.item_withdraw_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawListBean item) {
        String name = "";
        // The state arrives as text; a non-numeric value throws NumberFormatException, and a code
        // outside 0 to 3 leaves the label empty.
        int state = Integer.valueOf(item.getTransact_state());
        switch (state){
            case 0:
                name = "请求提现";
                break;
            case 1:
                name = "打款中";
                break;
            case 2:
                name = "提现成功";
                break;
            case 3:
                name = "提现失败";
                break;
        }

        // The new balance is shown as the total, and the brokerage amount gets a "-" prefix as the
        // money taken out.
        helper.setText(R.id.time, item.getCreated_at())
                .setText(R.id.old_total_amount, "总金额："+ StringUtils.toMoneyString(item.getNew_balance()))
                .setText(R.id.fee, "手续费："+StringUtils.toMoneyString(item.getFee()))
                .setText(R.id.brokerage, "-"+ StringUtils.toMoneyString(item.getBrokerage()))
                .setText(R.id.name, name);
    }
}
