package org.ta.easy.map;

import com.google.android.gms.maps.GoogleMap;

import org.ta.easy.instances.TaxiServiceSettings;

/**
 * Applies the service's map choice to the Google map: its normal tiles, or none when the Yandex map
 * shows the tiles.
 */
public class ChooserMap {

    private final GoogleMap mMap;
    private final TaxiServiceSettings mSettings;

    public ChooserMap(GoogleMap map, TaxiServiceSettings settings) {
        mMap = map;
        mSettings = settings;
    }

    public void chooserMap() {
        boolean yandex = mSettings.getMapType() == TaxiServiceSettings.MapType.YANDEX;
        mMap.setMapType(yandex ? GoogleMap.MAP_TYPE_NONE : GoogleMap.MAP_TYPE_NORMAL);
    }
}
