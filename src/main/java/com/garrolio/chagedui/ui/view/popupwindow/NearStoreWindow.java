/*
 * Shows a list of nearby points of interest in a popup and reports the one the user taps to a
 * registered PoiItemClickListener. The constructor inflates the layout and builds a PoiAdapter
 * over the shared items list, which is then only changed in place. showAtLocation empties that
 * list after showing, so callers must call updateData after showing the popup, not before. The
 * close button dismisses the popup.
 */
package com.garrolio.chagedui.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.adapter.PoiAdapter;

import java.util.ArrayList;
import java.util.List;

public class NearStoreWindow extends PopupWindow {

    private View mPopView;

    private RecyclerView listview;

    /**
     * The adapter is built over this exact list, so it is only cleared and refilled and never
     * reassigned; a new list would not reach the adapter.
     */
    List<PoiItem> items=new ArrayList<>();

    PoiAdapter poiAdapter;

    private PoiItemClickListener listener;

    private ImageView close;

    public NearStoreWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.popupwindow_near_store_view, null);
        this.setContentView(mPopView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Translucent black background behind the popup content, with an alpha of 0xb0 out of
        // 0xff.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        listview = mPopView.findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(context));
        poiAdapter = new PoiAdapter(items);
        listview.setAdapter(poiAdapter);
        poiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored until setOnPoiItemClickListener has been called.
                if (listener != null) {
                    listener.OnClick(items.get(position));
                }
            }
        });
        close = mPopView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Clearing after showing means the popup always opens empty, and data passed to updateData
        // before showing is discarded.
        items.clear();
        poiAdapter.notifyDataSetChanged();
    }

    public void updateData(List<PoiItem> list) {
        items.clear();
        // The list must not be null, because ArrayList.addAll throws on null; the caller's list is
        // copied, so later changes to it do not show.
        items.addAll(list);
        poiAdapter.notifyDataSetChanged();

    }

    public void setOnPoiItemClickListener(PoiItemClickListener listener) {
        this.listener = listener;
    }


    public interface PoiItemClickListener{
        void OnClick(PoiItem poiItem);
    }
}
