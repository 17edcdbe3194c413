// Stand-in for Yandex MapKit's map.Map (no registry here serves MapKit): keeps the camera and the map objects.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class Map {

    private CameraPosition mCameraPosition = new CameraPosition(new Point(0, 0), 0, 0, 0);
    private final MapObjectCollection mMapObjects = new MapObjectCollection();
    private final List<CameraListener> mCameraListeners = new ArrayList<>();

    /** Moves the camera at once and tells the camera listeners that the move finished. */
    public void move(CameraPosition cameraPosition) {
        mCameraPosition = cameraPosition;
        for (CameraListener listener : new ArrayList<>(mCameraListeners)) {
            listener.onCameraPositionChanged(this, cameraPosition, CameraUpdateReason.APPLICATION, true);
        }
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public MapObjectCollection getMapObjects() {
        return mMapObjects;
    }

    public void addCameraListener(CameraListener listener) {
        mCameraListeners.add(listener);
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
