// Stand-in for Yandex MapKit's map.PlacemarkMapObject (no registry here serves MapKit).
package com.yandex.mapkit.map;

public class PlacemarkMapObject extends MapObject {

    public void setIconStyle(IconStyle iconStyle) {
    }

    public void setOpacity(float opacity) {
    }
}
