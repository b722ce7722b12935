// Stand-in for the AMap map SDK's CameraUpdate: a camera move (target and zoom) for AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
