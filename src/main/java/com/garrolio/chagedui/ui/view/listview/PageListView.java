/*
 * Wraps a RecyclerView in a SwipeRefreshLayout, with a no-data view and a footer for paging
 * status. Pulling down calls reLoad, and scrolling to rest on the last item calls nextPage unless
 * the end was reached. A PageArrayList reports its state back through the PageStateListener
 * methods, and new data arrives through updateList. setAdapter must run before scrolling or any
 * callback, because adapter and load_text are used without null checks.
 */
package com.garrolio.chagedui.ui.view.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.utils.PageArrayList;
import com.garrolio.chagedui.utils.PageStateListener;

import java.util.List;

import ubossmerchant.com.baselib.util.ResUtil;

public class PageListView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener, PageStateListener {
    private Context context;
    private SwipeRefreshLayout swipeRefreshView;
    private RecyclerView listview;
    private RelativeLayout view_no_data;
    TextView load_text;
    private BaseQuickAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set by onFinshed and cleared by onRefresh; while true, scrolling to the end requests no more
     * pages.
     */
    private boolean isFinshed = false;


    public PageListView(Context context) {
        this(context, null, 0);
    }

    public PageListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated without a parent and added as the only child of this layout.
        FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_page_listview, null);
        addView(layout);

        swipeRefreshView = layout.findViewById(R.id.swipeRefreshView);
        listview = layout.findViewById(R.id.listview);
        view_no_data = layout.findViewById(R.id.view_no_data);
        linearLayoutManager = new LinearLayoutManager(context);
        listview.setLayoutManager(linearLayoutManager);
        swipeRefreshView.setOnRefreshListener(this);
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // getItemCount includes the footer added in setAdapter. With 10 rows plus the
                // footer it is 11, so the test passes when the last visible position is 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getItemCount() == (linearLayoutManager.findLastVisibleItemPosition() + 1)) {
                    if (!isFinshed) {
                        if (changeListener != null) {
                            changeListener.nextPage();
                        }
                    }
                }
            }
        });
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        // The footer holds the loading or no-more text and stays hidden until onLoading or
        // onFinshed.
        View view = LayoutInflater.from(context).inflate(R.layout.refresh_footer_view, null);
        load_text = view.findViewById(R.id.load_text);
        load_text.setVisibility(View.GONE);
        adapter.addFooterView(view);
        listview.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Cleared so a list that reached its end can page again after a refresh.
        isFinshed = false;
        if (changeListener != null) {
            changeListener.reLoad();
        }
    }

    @Override
    public void onLoading() {
        load_text.setVisibility(View.VISIBLE);
        load_text.setText(ResUtil.getString(R.string.loading));
    }

    @Override
    public void onFinshed() {
        load_text.setVisibility(View.VISIBLE);
        load_text.setText(ResUtil.getString(R.string.str_no_data));
        isFinshed = true;
    }

    @Override
    public void onLoadFinshed() {
    }

    @Override
    public void updateList(List list) {
        // Stops the pull-down spinner once data arrives from a refresh.
        if (swipeRefreshView.isRefreshing()) {
            swipeRefreshView.setRefreshing(false);
        }

        // replaceData swaps the whole data set, so the list passed is the full content shown, not
        // only the new page.
        adapter.replaceData(list);

        // An empty result hides the refresh layout and shows the no-data view instead; any data
        // brings the list back.
        if (adapter.getData().size() == 0) {
            swipeRefreshView.setVisibility(GONE);
            view_no_data.setVisibility(VISIBLE);
        } else {
            swipeRefreshView.setVisibility(VISIBLE);
            view_no_data.setVisibility(GONE);
        }
    }

    public void setList(PageArrayList list) {
        // Only registers this view for state callbacks; rows still arrive through updateList.
        list.setPageStateListener(this);
    }


    /**
     * Optional; when null, refresh and next-page requests go nowhere.
     */
    PageChangeListener changeListener;

    public interface PageChangeListener {
        void reLoad();

        void nextPage();
    }

    public void setPageChangeListener(PageChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
