// Stand-in for the AMap map SDK's MapView (its native renderer can't run here): a FrameLayout holding a
// vertical list of the map's markers, each a small tappable title; it draws no map.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MapView extends FrameLayout {

    private final AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout markerViews = new LinearLayout(context);
        markerViews.setOrientation(LinearLayout.VERTICAL);
        // Centred, as markers near the camera target would be.
        addView(markerViews, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        map = new AMap(markerViews);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
