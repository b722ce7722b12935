/*
 * Binds each SubBankBean to the same row layout as the bank list and shows only
 * getSub_bank_name().
 */
package com.garrolio.chagedui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.mine.data.SubBankBean;

import java.util.List;

public class SubBankListAdapter extends BaseQuickAdapter<SubBankBean, BaseViewHolder> {

    public SubBankListAdapter(List data) {
        super(R.layout.item_bank_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubBankBean item) {
        helper.setText(R.id.name, item.getSub_bank_name());
    }
}
