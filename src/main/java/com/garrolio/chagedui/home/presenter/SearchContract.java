/*
 * Links a POI search screen and its presenter: the presenter runs a keyword Query or a nearby
 * search, and the view receives the PoiItem list.
 */
package com.garrolio.chagedui.home.presenter;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public interface SearchContract {
    interface View {
        void updateSearchList(List<PoiItem> poiItems);
    }
    interface Presenter {
         void Query(String keyWord);
         void searchBound();
    }
}
