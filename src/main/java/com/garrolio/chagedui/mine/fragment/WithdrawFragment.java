/*
 * Builds the withdrawal records screen on fragment_tab2, following the same pattern as the Earn
 * screen but with WithdrawListContractPresenter. Paging and reloading from the list view are
 * delegated to the presenter. The presenter's paged list is handed to the view before the first
 * nextPage request goes out, so the reply lands in a list the view already holds.
 */
package com.garrolio.chagedui.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolio.chagedui.R;
import com.garrolio.chagedui.adapter.WithdrawListAdapter;
import com.garrolio.chagedui.mine.data.WithdrawListBean;
import com.garrolio.chagedui.mine.presenter.WithdrawListContract;
import com.garrolio.chagedui.mine.presenter.WithdrawListContractPresenter;
import com.garrolio.chagedui.ui.view.listview.PageListView;

import java.util.ArrayList;

import ubossmerchant.com.baselib.mvp.MVPFragment;

public class WithdrawFragment extends MVPFragment<WithdrawListContract.ContractPresenter> implements WithdrawListContract.View {

    WithdrawListAdapter adapter;
    private PageListView listview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The presenter inherited from MVPFragment is used below, so it must exist before this
        // method is called.
        View view = inflater.inflate(R.layout.fragment_tab2,null);
        listview = view.findViewById(R.id.listview);
        ArrayList<WithdrawListBean> list = new ArrayList<>();
        // The adapter is given a fresh empty list of its own, not the presenter's PageArrayList
        // passed to setList.
        adapter = new WithdrawListAdapter(list);
        listview.setAdapter(adapter);
        listview.setPageChangeListener(new PageListView.PageChangeListener() {

            @Override
            public void nextPage() {
                presenter.nextPage();
            }

            @Override
            public void reLoad() {
                presenter.reloadList();
            }
        });

        // The list is attached before presenter.nextPage() below, so the first page's items go
        // into a list the view already has.
        listview.setList(presenter.getPageArrayList());

        presenter.nextPage();
        return view;
    }

    @Override
    protected WithdrawListContract.ContractPresenter onCreatePresenter() {
        return new WithdrawListContractPresenter(this);
    }
}
