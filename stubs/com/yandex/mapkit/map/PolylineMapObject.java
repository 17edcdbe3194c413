// Stand-in for Yandex MapKit's map.PolylineMapObject (no registry here serves MapKit).
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Polyline;

public class PolylineMapObject extends MapObject {

    private final Polyline mGeometry;

    PolylineMapObject(Polyline geometry) {
        mGeometry = geometry;
    }

    public Polyline getGeometry() {
        return mGeometry;
    }

    public void setStrokeWidth(float strokeWidth) {
    }

    public void setStrokeColor(int strokeColor) {
    }
}
