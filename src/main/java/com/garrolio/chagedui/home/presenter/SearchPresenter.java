package com.garrolio.chagedui.home.presenter;

import android.support.annotation.NonNull;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garrolio.account.AccountManager;
import com.garrolio.chagedui.global.BaseApplication;
import com.garrolio.chagedui.map.data.CurrLocation;
import com.garrolio.tracer.Tracer;

import java.util.List;

import ubossmerchant.com.baselib.mvp.AbsPresenter;

public class SearchPresenter extends AbsPresenter<SearchContract.View> implements SearchContract.Presenter ,PoiSearch.OnPoiSearchListener {

    public SearchPresenter(@NonNull SearchContract.View view) {
        super(view);
    }

    @Override
    public void Query(String keyword) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", AccountManager.getCity());
// 设置每页最多返回多少条poiitem
        query.setPageSize(10);
// 设置查第一页
        query.setPageNum(1);

        PoiSearch poiSearch = new PoiSearch(BaseApplication.getContext(), query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
        Tracer.i("send");
    }

    @Override
    public void searchBound() {
        PoiSearch.Query query = new PoiSearch.Query("", "",AccountManager.getCity());
// 设置每页最多返回多少条poiitem
        query.setPageSize(30);
// 设置查第一页
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(BaseApplication.getContext(), query);
        poiSearch.setOnPoiSearchListener(this);
        LatLonPoint latLonPoint = new LatLonPoint(CurrLocation.currLatitude, CurrLocation.currLongitude);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000));
        poiSearch.searchPOIAsyn();
        Tracer.i("send");
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // rCode is the AMap result code: 1000 is success, and on any other there is no result.
        if (rCode != 1000) {
            Tracer.i("onPoiSearched" + rCode);
            return;
        }
        List<PoiItem> poiItems = poiResult.getPois();
        Tracer.i("onPoiSearched" + rCode + ",poiItems.size:" + poiItems.size());
        view.updateSearchList(poiItems);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        Tracer.i("onPoiItemSearched" + i);
    }
}
