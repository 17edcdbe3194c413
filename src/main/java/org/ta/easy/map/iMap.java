/*
 * The screen implements ActivityView so the presenter can set the place title and show or enable
 * the GPS and confirm buttons. The Presenter answers the screen's requests and also follows the
 * map and the device location.
 */
package org.ta.easy.map;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import org.ta.easy.activity.BaseMapActivity;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Order;

/**
 * Contract between a map screen (the view) and its map presenter (GoogleMaps).
 */
public interface iMap {

    interface ActivityView {
        void setPlaceMapTitlePoint(String place, AddressPush addressPush);

        void showGpsButton(boolean show);

        void useConfirmButton(boolean use);
    }

    /**
     * Through these supertypes one presenter object can be registered directly as the map-ready
     * callback, the camera move and idle listeners, and the location listener.
     */
    interface Presenter extends OnMapReadyCallback, GoogleMap.OnCameraMoveListener,
            GoogleMap.OnCameraIdleListener, LocationListener {
        void doDetectPosition();

        void doLoadPreferences(BaseMapActivity activity);

        GoogleMap getMap();

        AddressPush doGetAddress();

        LatLng getPositionOnMap();

        LatLng getPosition();

        void doAcceptUpdatedOrder(Order order, int index);

        void doChooseAddress(AddressPush address);

        void detectAddress(LatLng position);

        void doStopCars();

        void doStartCars();
    }
}
