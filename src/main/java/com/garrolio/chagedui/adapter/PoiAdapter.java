package com.garrolio.chagedui.adapter;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrolio.chagedui.R;
import com.garrolio.chagedui.map.data.CurrLocation;

import java.util.List;

public class PoiAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    public PoiAdapter(List data) {
        super(R.layout.item_search_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {

        // Distance is measured from the shared CurrLocation fields, so it is only as fresh as the
        // last update to them.
        LatLng currLocation = new LatLng(CurrLocation.latitude, CurrLocation.longitude);
        LatLng itemLocation = new LatLng(item.getLatLonPoint().getLatitude(),item.getLatLonPoint().getLongitude());
        // The result is in metres. The int cast truncates, e.g. 123.9 → "123m".
        float distance = AMapUtils.calculateLineDistance(currLocation, itemLocation);

        helper.setText(R.id.name,item.getTitle())
                .setText(R.id.addres,item.getSnippet())
                .setText(R.id.distance,(int)distance+"m");
    }
}
