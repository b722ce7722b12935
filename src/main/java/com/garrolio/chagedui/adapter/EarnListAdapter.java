/*
 * Fills an item_earn row with the record's creation time, the running total from
 * getRec_new_amount(), and the credited amount prefixed with "+". Both amounts are formatted by
 * StringUtils.toMoneyString.
 */
package com.garrolio.chagedui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.mine.data.Earn;
import com.garrolio.chagedui.utils.StringUtils;

import java.util.List;

public class EarnListAdapter extends BaseQuickAdapter<Earn, BaseViewHolder> {

    public EarnListAdapter(List data) {
        super(R.layout.item_earn, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Earn item) {
        helper.setText(R.id.time, item.getCreated_at())
                .setText(R.id.total_amount, "总金额："+ StringUtils.toMoneyString(item.getRec_new_amount()))
                .setText(R.id.add_total_amount, "+"+StringUtils.toMoneyString(item.getTotal_amount()));
    }
}
