/*
 * Lets the user search the branches of one bank and return the chosen one. The bank name arrives
 * as an extra. Each edit of the search field asks the presenter for branches matching the bank
 * name and the keyword, and the answer replaces the list. Tapping a row returns that branch under
 * "subBank" inside a "bundle" extra with RESULT_OK, which BankListActivity picks up under request
 * code 244. Emptying the field, by typing or with the clear icon, empties the list and hides the
 * icon.
 */
package com.garrolio.chagedui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.adapter.SubBankListAdapter;
import com.garrolio.chagedui.mine.data.SubBankBean;
import com.garrolio.chagedui.mine.presenter.ChooseSubbranchBankContract;
import com.garrolio.chagedui.mine.presenter.ChooseSubbranchBankPresenter;

import java.util.ArrayList;

import ubossmerchant.com.baselib.ui.BaseActivity;

/**
 * 选择支行
 */
public class ChooseSubbranchBankActivity extends BaseActivity<ChooseSubbranchBankContract.Presenter> implements ChooseSubbranchBankContract.View {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_search_clear)
    ImageView ivSearchClear;

    /**
     * This is the list object the adapter shows, and it is cleared and refilled in place.
     */
    ArrayList<SubBankBean> subBanks = new ArrayList<>();

    SubBankListAdapter subBankListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_subbranch_bank);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        initView();
        // Read after initView, which works because the watcher reads bankName only when the text
        // changes.
        bankName = getIntent().getStringExtra("bankName");
    }

    private void initView() {
        listview.setLayoutManager(new LinearLayoutManager(this));
        subBankListAdapter = new SubBankListAdapter(subBanks);
        listview.setAdapter(subBankListAdapter);

        subBankListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // The key "subBank" and the "bundle" extra must match what
                // BankListActivity.onActivityResult reads.
                bundle.putSerializable("subBank", subBanks.get(position));
                data.putExtra("bundle", bundle);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // An empty field sends no request and empties the list right away.
                if (TextUtils.isEmpty(keyword)) {
                    ivSearchClear.setVisibility(View.GONE);
                    subBanks.clear();
                    subBankListAdapter.notifyDataSetChanged();
                    return;
                } else {
                    ivSearchClear.setVisibility(View.VISIBLE);
                    // A request goes out on every change, so typing three characters sends three
                    // searches with growing keywords.
                    presenter.getSubBankList(bankName, keyword);
                }
            }
        });
    }


    /**
     * Empty until onCreate reads the extra; if the extra is missing, getStringExtra gives null.
     */
    private String bankName = "";

    public static void launchActivity(Activity fromActivity, String bankName) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, ChooseSubbranchBankActivity.class);
        intent.putExtra("bankName", bankName);
        // 244 is the request code that BankListActivity checks.
        fromActivity.startActivityForResult(intent, 244);
    }


    @NonNull
    @Override
    protected ChooseSubbranchBankContract.Presenter onCreatePresenter() {
        return new ChooseSubbranchBankPresenter(this);
    }

    @Override
    public void getSubBankListSuccess(ArrayList<SubBankBean> list) {
        // an answer that lands after the search was cleared is dropped
        if (TextUtils.isEmpty(etSearch.getText())) {
            return;
        }
        subBanks.clear();
        subBanks.addAll(list);
        subBankListAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.iv_search_clear)
    public void onViewClicked() {
        // Setting empty text also fires afterTextChanged, which takes its empty branch, so the
        // lines after it reach the same end state.
        etSearch.setText("");
        ivSearchClear.setVisibility(View.GONE);
        subBanks.clear();
        subBankListAdapter.notifyDataSetChanged();
    }
}
