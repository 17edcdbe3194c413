package org.ta.easy.map;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

/**
 * Base of the map presenters: a Context around their screen that owns the Google API client and
 * sets up the Google map (its camera listeners are the presenter's own).
 */
public abstract class GoogleMapViewSetting2 extends ContextWrapper implements OnMapReadyCallback,
        GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener {

    private GoogleApiClient mGoogleApiClient;

    public GoogleMapViewSetting2(Context base) {
        super(base);
    }

    /**
     * Registers the presenter's camera listeners on the map and connects a Google API client that
     * reports to the given callbacks. Returns the map.
     */
    public GoogleMap setSettingsMap(GoogleMap map, GoogleApiClient.ConnectionCallbacks callbacks) {
        map.setOnCameraMoveListener(this);
        map.setOnCameraIdleListener(this);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(callbacks)
                .build();
        mGoogleApiClient.connect();
        return map;
    }

    /** Moves the camera; does nothing while there is no map yet. */
    public void setSettingsCamera(GoogleMap map, LatLng target, float zoom) {
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        }
    }

    public void setGoogleApiConnect() {
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    public void setGoogleApiDisconnect() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }
}
