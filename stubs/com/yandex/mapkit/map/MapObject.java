// Stand-in for Yandex MapKit's map.MapObject (no registry here serves MapKit).
package com.yandex.mapkit.map;

public class MapObject {

    private float mZIndex;

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
    }
}
