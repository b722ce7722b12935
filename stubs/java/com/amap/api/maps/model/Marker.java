// Stand-in for the AMap map SDK's Marker: a marker the map holds, with its position, title and an
// attached object.
package com.amap.api.maps.model;

public class Marker {

    private final LatLng position;
    private final String title;
    private Object object;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
