// Stand-in for Yandex MapKit's map.MapObjectCollection (no registry here serves MapKit): keeps its objects in a list.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;

public class MapObjectCollection extends MapObject {

    private final List<MapObject> mObjects = new ArrayList<>();

    public PlacemarkMapObject addPlacemark(Point point, ImageProvider image, IconStyle style) {
        return add(new PlacemarkMapObject());
    }

    public PolylineMapObject addPolyline(Polyline polyline) {
        return add(new PolylineMapObject(polyline));
    }

    public MapObjectCollection addCollection() {
        return add(new MapObjectCollection());
    }

    public void remove(MapObject mapObject) {
        mObjects.remove(mapObject);
    }

    public void clear() {
        mObjects.clear();
    }

    private <T extends MapObject> T add(T mapObject) {
        mObjects.add(mapObject);
        return mapObject;
    }
}
