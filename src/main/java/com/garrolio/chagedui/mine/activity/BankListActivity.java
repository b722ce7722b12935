/*
 * Shows the bank list loaded by the presenter and acts as the middle step of card selection. A tap
 * remembers the bank and opens the branch picker with that bank's name. When the picker returns a
 * branch under request code 244, the bank and branch are packed into one bundle and handed back as
 * the result for request 233. If the picker is left without a choice, this screen stays open.
 */
package com.garrolio.chagedui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.adapter.BankListAdapter;
import com.garrolio.chagedui.mine.data.BankBean;
import com.garrolio.chagedui.mine.data.SubBankBean;
import com.garrolio.chagedui.mine.presenter.BankListContract;
import com.garrolio.chagedui.mine.presenter.BankListPresenter;

import java.util.ArrayList;

import ubossmerchant.com.baselib.ui.BaseActivity;

/**
 * 银行列表
 */
public class BankListActivity extends BaseActivity<BankListPresenter> implements BankListContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.listview)
    RecyclerView listview;

    BankListAdapter bankListAdapter;

    /**
     * This same list object is given to the adapter in initView, and getBankListSuccess refills it
     * in place.
     */
    ArrayList<BankBean> banks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        initView();
        presenter.getBankList();
    }

    private void initView() {
        listview.setLayoutManager(new LinearLayoutManager(this));
        bankListAdapter = new BankListAdapter(banks);
        bankListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Kept in a field because the branch arrives later in onActivityResult, which
                // sends this bank back together with it.
                bankBean = banks.get(position);
                ChooseSubbranchBankActivity.launchActivity(BankListActivity.this,banks.get(position).getBname());
            }
        });
        listview.setAdapter(bankListAdapter);
    }


    /**
     * 用于存储选中银行的信息
     */
    SubBankBean subBankBean = null;

    /**
     * Holds the tapped bank until the branch picker answers; a later tap replaces it.
     */
    BankBean bankBean = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 244 && resultCode == Activity.RESULT_OK && data != null) {
            subBankBean = (SubBankBean) data.getBundleExtra("bundle").getSerializable("subBank");

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The keys "bank" and "subBank" inside the "bundle" extra must match what
            // AddBankCradActivity reads.
            bundle.putSerializable("bank", bankBean);
            bundle.putSerializable("subBank", subBankBean);
            intent.putExtra("bundle", bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @NonNull
    @Override
    protected BankListPresenter onCreatePresenter() {
        return new BankListPresenter(this);
    }

    public static void launchActivity(Activity fromActivity) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, BankListActivity.class);
        // 233 is the request code that AddBankCradActivity checks in onActivityResult.
        fromActivity.startActivityForResult(intent, 233);
    }

    @Override
    public void getBankListSuccess(ArrayList<BankBean> list) {
        // Clearing first means the new list replaces the old rows instead of being appended to
        // them.
        banks.clear();
        banks.addAll(list);
        bankListAdapter.notifyDataSetChanged();
    }
}
