// Stand-in for Yandex MapKit's map.MapWindow (no registry here serves MapKit): the size of its MapView.
package com.yandex.mapkit.map;

import android.view.View;

public class MapWindow {

    private final View mView;

    public MapWindow(View view) {
        mView = view;
    }

    /** The view's width, or the display's while the view is not laid out yet. */
    public int width() {
        int width = mView.getWidth();
        return width > 0 ? width : mView.getResources().getDisplayMetrics().widthPixels;
    }

    /** The view's height, or the display's while the view is not laid out yet. */
    public int height() {
        int height = mView.getHeight();
        return height > 0 ? height : mView.getResources().getDisplayMetrics().heightPixels;
    }
}
