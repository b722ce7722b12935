/*
 * Lets the user type a place query and pick one of the returned PoiItems to open
 * CreateOrderActivity with. Each non-empty edit of the search box goes through search to
 * presenter.Query. The presenter answers through updateSearchList, which refills items and
 * switches between the list and the no-result tip. items is the same list the adapter displays and
 * the click handler indexes, so it is only changed in place.
 */
package com.garrolio.chagedui.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.adapter.PoiAdapter;
import com.garrolio.chagedui.home.presenter.SearchContract;
import com.garrolio.chagedui.home.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

import ubossmerchant.com.baselib.ui.BaseActivity;
import ubossmerchant.com.baselib.util.StringUtil;

public class SearchActivity extends BaseActivity<SearchContract.Presenter> implements SearchContract.View {
    @BindView(R.id.btn_back)
    TextView btn_back;

    @BindView(R.id.iv_clean)
    ImageView ivClean;

    @BindView(R.id.search_content)
    EditText searchContent;

    @BindView(R.id.listview)
    RecyclerView listview;

    @BindView(R.id.search_tips)
    TextView searchTips;
    List<PoiItem> items = new ArrayList<>();
    PoiAdapter poiAdapter;
    @Override
    @NonNull
    protected SearchContract.Presenter onCreatePresenter() {
        return new SearchPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initView();
        // Called after initView so that poiAdapter exists before any presenter callback reaches
        // updateSearchList.
        presenter.searchBound();
    }
    private void initView() {
        listview.setLayoutManager(new LinearLayoutManager(this));
        poiAdapter = new PoiAdapter(items);
        listview.setAdapter(poiAdapter);
        poiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes items directly, which holds because the adapter was built on
                // this same list.
                CreateOrderActivity.launchActivity(SearchActivity.this, items.get(position));
            }
        });
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every change sends a query, so typing "abc" sends three: "a", "ab" and "abc".
                // Emptying the box sends none and leaves the last results on screen.
                strSearch = charSequence.toString();
                if (!StringUtil.isEmpty(strSearch)) {
                    SearchActivity.this.search(strSearch);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    public static void launchActivity(Activity fromActivity) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, SearchActivity.class);
        fromActivity.startActivity(intent);
    }
    String strSearch = "";
    @OnClick({R.id.btn_back, R.id.titlebar_layout, R.id.iv_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_clean:
                // setText("") fires onTextChanged with empty text, which makes no query, so the
                // list is cleared and the tip hidden by hand. titlebar_layout has no case here, so
                // its clicks do nothing.
                searchContent.setText("");
                items.clear();
                searchTips.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                poiAdapter.notifyDataSetChanged();
                break;
        }
    }
    private void search(String str) {
        if (!StringUtil.isEmpty(str)) {
            presenter.Query(str);
        }
    }
    @Override
    public void updateSearchList(List<PoiItem> poiItems) {
        items.clear();
        // An empty result shows searchTips in place of the list. items is cleared first, so old
        // results never remain behind the tip.
        if (poiItems.size() == 0) {
            searchTips.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            searchTips.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
        items.addAll(poiItems);
        poiAdapter.notifyDataSetChanged();
    }
}
