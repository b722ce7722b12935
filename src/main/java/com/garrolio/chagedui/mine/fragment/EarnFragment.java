/*
 * Builds a paged list screen of Earn rows that is driven by EarnContractPresenter. The list view's
 * next-page and reload callbacks go straight to the presenter. The view is handed the presenter's
 * PageArrayList, and the first page is requested as soon as the view is built. Fetched items
 * arrive only through that shared list, since the Earn view contract declares no callbacks.
 */
package com.garrolio.chagedui.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolio.chagedui.R;
import com.garrolio.chagedui.adapter.EarnListAdapter;
import com.garrolio.chagedui.mine.data.Earn;
import com.garrolio.chagedui.mine.presenter.EarnContract;
import com.garrolio.chagedui.mine.presenter.EarnContractPresenter;
import com.garrolio.chagedui.ui.view.listview.PageListView;

import java.util.ArrayList;

import ubossmerchant.com.baselib.mvp.MVPFragment;

public class EarnFragment extends MVPFragment<EarnContract.ContractPresenter> implements EarnContract.View {


    private PageListView listview;
    EarnListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The presenter field comes from MVPFragment and is dereferenced below, so it must already
        // be set when this method runs.
        View view = inflater.inflate(R.layout.fragment_tab1,null);
        listview = view.findViewById(R.id.listview);
        ArrayList<Earn> list = new ArrayList<>();
        // The adapter starts with its own empty list, which is separate from the presenter's
        // PageArrayList that setList receives below.
        adapter = new EarnListAdapter(list);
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

        // This is done before the first nextPage call, so the view already holds the list when the
        // first page's items are appended to it.
        listview.setList(presenter.getPageArrayList());

        presenter.nextPage();
        return view;
    }

    @Override
    protected EarnContract.ContractPresenter onCreatePresenter() {
        return new EarnContractPresenter(this);
    }
}
