// Stand-in for Yandex MapKit's map.MapObject (no registry here serves MapKit).
package com.yandex.mapkit.map;

public class MapObject {

    public void setZIndex(float zIndex) {
    }
}
