// Stand-in for Yandex MapKit's map.PlacemarkMapObject (no registry here serves MapKit).
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

public class PlacemarkMapObject extends MapObject {

    private final Point mGeometry;
    private final ImageProvider mImage;
    private IconStyle mIconStyle;
    private float mOpacity = 1f;

    PlacemarkMapObject(Point geometry, ImageProvider image, IconStyle iconStyle) {
        mGeometry = geometry;
        mImage = image;
        mIconStyle = iconStyle;
    }

    public Point getGeometry() {
        return mGeometry;
    }

    public void setIconStyle(IconStyle iconStyle) {
        mIconStyle = iconStyle;
    }

    public void setOpacity(float opacity) {
        mOpacity = opacity;
    }
}
