// Stand-in for the AMap map SDK's AMap (its native renderer can't run here): keeps the markers and the
// camera position; each marker is shown by MapView as a tappable title that calls the marker-click
// listener. Nothing else is drawn.
package com.amap.api.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final LinearLayout markerViews;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;

    AMap(LinearLayout markerViews) {
        this.markerViews = markerViews;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        markers.add(marker);
        TextView view = new TextView(markerViews.getContext());
        view.setText(marker.getTitle());
        view.setPadding(16, 8, 16, 8);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    // The listener's return value is ignored here; in AMap, returning false lets
                    // the default marker behaviour run.
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        markerViews.addView(view);
        return marker;
    }

    public void clear() {
        markers.clear();
        markerViews.removeAllViews();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(getCameraPosition());
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /**
     * Gives every added marker whatever the camera shows, unlike AMap, which gives only markers
     * within the current screen.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
