// Stand-in for Yandex MapKit's map.IconStyle (no registry here serves MapKit).
package com.yandex.mapkit.map;

import android.graphics.PointF;

public class IconStyle {

    public IconStyle setAnchor(PointF anchor) {
        return this;
    }

    public IconStyle setScale(Float scale) {
        return this;
    }
}
