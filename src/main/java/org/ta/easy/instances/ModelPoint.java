package org.ta.easy.instances;

import com.google.android.gms.maps.model.LatLng;

/**
 * A named place on the map (the service's places near a point).
 */
public class ModelPoint {

    private final String mName;
    private final LatLng mLatLng;

    public ModelPoint(String name, LatLng latLng) {
        mName = name;
        mLatLng = latLng;
    }

    public String getName() {
        return mName;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
