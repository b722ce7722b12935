/*
 * Binds each BankBean to an item_bank_list row and shows only its getBname() text in the name
 * view.
 */
package com.garrolio.chagedui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.mine.data.BankBean;

import java.util.List;

public class BankListAdapter extends BaseQuickAdapter<BankBean, BaseViewHolder> {

    /**
     * The list is raw, so its elements are expected to be BankBean instances when convert runs.
     */
    public BankListAdapter(List data) {
        super(R.layout.item_bank_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankBean item) {
        helper.setText(R.id.name, item.getBname());
    }
}
