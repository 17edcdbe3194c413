// Stand-in for Yandex MapKit's mapview.MapView (no registry here serves MapKit): draws no map, but keeps a
// camera and converts between the world and the view with Web-Mercator math (256 px tiles).
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.mapkit.ScreenPoint;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapWindow;

public class MapView extends FrameLayout {

    private static final double TILE_SIZE = 256;

    private final Map mMap = new Map();
    private final MapWindow mMapWindow = new MapWindow(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Map getMap() {
        return mMap;
    }

    public MapWindow getMapWindow() {
        return mMapWindow;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /** The camera target is drawn at the centre of the view less its padding. */
    public ScreenPoint worldToScreen(Point point) {
        CameraPosition camera = mMap.getCameraPosition();
        double size = worldSize(camera);
        double x = mercatorX(point.getLongitude(), size) - mercatorX(camera.getTarget().getLongitude(), size);
        double y = mercatorY(point.getLatitude(), size) - mercatorY(camera.getTarget().getLatitude(), size);
        return new ScreenPoint((float) (x + centreX()), (float) (y + centreY()));
    }

    public Point screenToWorld(ScreenPoint screenPoint) {
        CameraPosition camera = mMap.getCameraPosition();
        double size = worldSize(camera);
        double x = mercatorX(camera.getTarget().getLongitude(), size) + screenPoint.getX() - centreX();
        double y = mercatorY(camera.getTarget().getLatitude(), size) + screenPoint.getY() - centreY();
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new Point(latitude, x / size * 360 - 180);
    }

    private double centreX() {
        return (getPaddingLeft() + mMapWindow.width() - getPaddingRight()) / 2.0;
    }

    private double centreY() {
        return (getPaddingTop() + mMapWindow.height() - getPaddingBottom()) / 2.0;
    }

    private static double worldSize(CameraPosition camera) {
        return TILE_SIZE * Math.pow(2, camera.getZoom());
    }

    private static double mercatorX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double mercatorY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }
}
