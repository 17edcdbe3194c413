/*
 * Runs a map screen that draws either a Google map or, when the service settings name the YANDEX
 * map type, a Yandex MapKit view, and turns the camera target into an address title shown by the
 * activity. onMapReady sets up the map and then calls initializeVars, doDetectPosition and
 * settingCamera in that order to pick the first camera target from the device location, the
 * order's route points or a fixed fallback coordinate. When the camera stops, onCameraIdle passes
 * the target to detectAddress. detectAddress takes the title from a stored route point, from a
 * point the marker drawer holds, or from a GeoCoding callback. The order, the active route index
 * and the accessTitleEdit flag are shared state: doAcceptUpdatedOrder and doChooseAddress set
 * them, and the camera callbacks and detectAddress read them.
 */
package org.ta.easy.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.yandex.mapkit.MapKit;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.mapkit.user_location.UserLocationLayer;

import org.ta.easy.R;
import org.ta.easy.activity.BaseMapActivity;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.ModelPoint;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.queries.GeoCoding;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.utils.base.BaseHelper;
import org.ta.easy.utils.net.OkAsyncQuery;

/**
 * Presenter that holds one map screen's state; every method reads or writes the same order, index
 * and title fields.
 */
public class GoogleMaps extends GoogleMapViewSetting2 implements iMap.Presenter {
    private final FusedLocationProviderClient mFusedLocationClient;
    private final BaseMapActivity mMapsActivityView;
    /**
     * Route index passed to the three-argument constructor, or -1 for none; settingCamera centres
     * on that point, and detectAddress uses it when mActIndex is -1.
     */
    private int editableActivity = -1;//Нужно ли проверять индекс конкретной точки
    /**
     * Active route index from doAcceptUpdatedOrder; -1 means no point is active, so
     * updateCameraPosition does not move the camera.
     */
    private int mActIndex = -1;
    /**
     * When false, the next detectAddress takes its title from a stored route point instead of
     * geocoding, then sets this back to true. updateCameraPosition and settingCamera clear it.
     */
    public boolean doGeoCoding = true;
    //Флаг на блокировку
    private boolean accessTitleEdit = true;
    /**
     * Null until doAcceptUpdatedOrder runs; doGetAddress and doChooseAddress call it without a
     * null check, so they need an order first.
     */
    private Order mOrder;//Заказ
    private GeoCoding geoCoding;

    protected GoogleMap mGoogleMap;

    /**
     * Fallback start target, set in initializeVars and read by settingCamera when no better
     * position is known.
     */
    private LatLng currentCity;

    /**
     * Replaced on every onConnected; null before the first connection, so each use below checks
     * it.
     */
    private MarkerDrawer mMarkerDrawer;
    private UserLocationLayer userLocationLayer;
    /**
     * Last device position from getLastLocation or onLocationChanged; stays null until one of them
     * delivers a location.
     */
    private LatLng myPosition;
    /**
     * Name of the configured map type, compared with "YANDEX". updateCameraPosition, settingCamera
     * and onCameraIdle call equals on it, so they rely on onMapReady or doDetectPosition having
     * set it.
     */
    String Map_name;
    /**
     * Yandex view looked up by id; it is only assigned when the map type is YANDEX.
     */
    MapView mapview;
    Context context;
    /**
     * Creates the fused location client from the given context; no map exists until onMapReady.
     */
    public GoogleMaps(Context context, BaseMapActivity FMapsActivityView) {
        super(context);
        this.mMapsActivityView = FMapsActivityView;
        this.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        this.context = context;
    }

    /**
     * Same as the two-argument constructor, but records which route point the screen edits.
     */
    public GoogleMaps(Context context,BaseMapActivity FMapsActivityView, int mappFieldIndex) {
        this(context,FMapsActivityView);
        this.editableActivity = mappFieldIndex;
    }

    /**
     * Centres both maps on the route point at mActIndex. Example: a route of 3 points with
     * mActIndex 1 uses point 1; if that point has latitude and longitude both 0.0, the service
     * city centre is used instead. Any non-empty route clears doGeoCoding, even when the index is
     * out of range. Without a chosen point the method returns before moving anything.
     */
    private void updateCameraPosition(int mActIndex) {
        LatLng latLng = null;
        if (mOrder != null && mOrder.getRoad().size() > 0){
            AddressPush resultAddress = null;
            if (mActIndex > -1 && mOrder.getRoad().size() > mActIndex) {
                resultAddress = mOrder.getRoad().get(mActIndex);
                if (resultAddress != null) {
                    mMapsActivityView.setPlaceMapTitlePoint(resultAddress.
                            placeConstructor(AddressPush.Place.POINT),resultAddress);
                    TaxiService.getInstance().setCur_aucomp_text(resultAddress.getCity() +  " , " + resultAddress.getStreet() + resultAddress.getHouse());
                    if (resultAddress.getLatitude()==0.0 && resultAddress.getLongitude() == 0.0){
                        latLng = new LatLng(TaxiService.getInstance().getCity_srvice().latitude, TaxiService.getInstance().getCity_srvice().longitude);
                    } else {
                        latLng = new LatLng(resultAddress.getLatitude(), resultAddress.getLongitude());
                    }
                    // Stores the point as the order's temporary address, which doGetAddress
                    // returns.
                    mOrder.setTemp(resultAddress);
                }
            }
            doGeoCoding = false;
        }
        if (latLng == null) {
            return;
        }
        // Google camera zoom is 17, while the Yandex moves below use 16.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)      // Sets the center of the map to location user
                .zoom(17)
                .bearing(0)
                .tilt(0)
                .build();
        // Keeps the new target in the shared TaxiService so other screens see the same position.
        TaxiService.getInstance().setLatLng(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
        if (Map_name.equals("YANDEX")){
            mapview.getMap().move(
                    new com.yandex.mapkit.map.CameraPosition(new Point(cameraPosition.target.latitude, cameraPosition.target.longitude), 16, 0, 0));
        }
        // The Google map is moved in both modes.
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // In Google mode a non-empty route on the Order singleton overrides the move above and
        // recentres on its first point.
        if (!Map_name.equals("YANDEX")){
            if (Order.getInstance().get_route().size()>0) {
                cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(Order.getInstance().get_route().get(0).latitude, Order.getInstance().get_route().get(0).longitude))      // Sets the center of the map to location user
                        .zoom(17)
                        .bearing(0)
                        .tilt(0)
                        .build();
                Log.e("sdlfk32frds", "3 "+new Gson().toJson(cameraPosition));
                if (mGoogleMap!=null) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        }

    }

    /**
     * Entry point once the Google map exists; the setup order below matters.
     */
    @Override
    public void onMapReady(GoogleMap mMap2) {
        Log.i("GoogleMaps", "onMapReady -> GoogleMap COMPLETE");
        // The connection callbacks are built from the activity's current settings, so the
        // show-cars and places flags are fixed when the map becomes ready.
        this.mGoogleMap = setSettingsMap(mMap2, getConnectionCallbacks(mMapsActivityView.getCurrentSettings()));
        Map_name = TaxiService.getInstance().getSettings().getMapType().name();
        // Yandex mode adds the user location layer with heading, hides the GPS button and turns
        // off rotate gestures, but only if the view is found.
        if (Map_name.equals("YANDEX")) {
            MapKit mapKit = MapKitFactory.getInstance();
            mapview = mMapsActivityView.findViewById(R.id.mapview);
            if (mapview != null) {
                userLocationLayer = mapKit.createUserLocationLayer(mapview.getMapWindow());
                // Yellow dot as my pin
                userLocationLayer.setVisible(true);
                // Enable heading
                userLocationLayer.setHeadingEnabled(true);
                mMapsActivityView.showGpsButton(false);
                mapview.getMap().setRotateGesturesEnabled(false);
            }
        }
        // initializeVars must run before settingCamera, which reads currentCity; doDetectPosition
        // only starts an asynchronous lookup, so its result may arrive after settingCamera has
        // moved the camera.
        this.initializeVars();
        this.doDetectPosition();
        this.settingCamera();

        this.overrideTiles();
    }

    //Any additional settings.
    protected void overrideTiles() {
        // Protected so a subclass can pick other tiles; the default is the normal map type.
        this.mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    /**
     * False until the first onConnected, which skips the camera update; later connections recentre
     * on the active point unless accessTitleEdit is false.
     */
    private boolean isInit = false;
    /**
     * The callbacks run on every API connection, including reconnections started by doStartCars.
     */
    private GoogleApiClient.ConnectionCallbacks getConnectionCallbacks(final TaxiServiceSettings settings) {
        return new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                if (isInit && accessTitleEdit) {
                    updateCameraPosition(mActIndex);
                }
                isInit = true;

                // Every connection replaces the drawer, stopping the old one's car timer, and
                // restarts the car timer and point loading.
                if (mMarkerDrawer != null) mMarkerDrawer.stopTimer();
                // The drawer gets the map as it is at connection time and the settings' show-cars
                // flag.
                mMarkerDrawer = new MarkerDrawer(mMapsActivityView, mGoogleMap, settings.isShowCarsOnMap());
                mMarkerDrawer.startTimer(false,null);//ДЛЯ МАШИНЫ, ТУТ РИСУЮТСЯ МАШИНЫ
                //ДЛЯ точек интереса ДОСТУПНО В РАДИУСЕ, ТУТ рисуются точечки
                mMarkerDrawer.showMapPointsInRadius(settings.isServiceAllowPlacesOnMap(),null);
            }

            @Override
            public void onConnectionSuspended(int i) {
            }
        };
    }

    /**
     * Chooses currentCity from the shared TaxiService position, or else a fixed fallback
     * coordinate.
     */
    private void initializeVars() {
        if (TaxiService.getInstance().getLatLng()!=null){
            currentCity = TaxiService.getInstance().getLatLng();
        } else {
            currentCity = new LatLng(39.8265,46.7656);
        }

        // Only with fine location granted does the method go on to hide the GPS button; without it
        // the method returns early.
        if (ActivityCompat.checkSelfPermission(this.getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        this.mMapsActivityView.showGpsButton(false);
    }

    /**
     * Centres the camera on the device's last known location, or on the order's first route point
     * when there is one.
     */
    @Override
    public void doDetectPosition() {
        // Skipped while a chosen address is waiting for its camera move to settle.
        if (!accessTitleEdit){
            return;
        }

        // Without a location permission the device has no position to give.
        if (ActivityCompat.checkSelfPermission(this.getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this.getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Read again here, so the checks in the callback work even when onMapReady has not set it.
        Map_name = TaxiService.getInstance().getSettings().getMapType().name();
        if (this.mGoogleMap != null) {
            this.mGoogleMap.setMyLocationEnabled(true);
        }
        // Get the most recent location currently available.
        Task<Location> myLocation = this.mFusedLocationClient.getLastLocation();
        // Bound to the activity, so the Play services listener is removed when the activity stops.
        myLocation.addOnSuccessListener(mMapsActivityView, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Значит у нас получилось.
                if (location != null) {
                    myPosition = new LatLng(location.getLatitude(), location.getLongitude());
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(myPosition)      // Sets the center of the map to location user
                            .zoom(17)
                            .bearing(0)
                            .tilt(0)
                            .build();
                    Log.e("sdlfk32frds", "1 "+new Gson().toJson(cameraPosition));
                        // Yandex mode: a first route point with non-zero longitude wins and no
                        // address lookup is made; otherwise the view centres on the device and
                        // detectAddress looks the position up.
                        if (Map_name.equals("YANDEX")){
                            mapview = mMapsActivityView.findViewById(R.id.mapview);
                            if (Map_name.equals("YANDEX") && (Order.getInstance().get_route().size() > 0 && Order.getInstance().get_route().get(0).longitude != 0)) {
                                mapview.getMap().move(
                                        new com.yandex.mapkit.map.CameraPosition(new Point(Order.getInstance().get_route().get(0).latitude, Order.getInstance().get_route().get(0).longitude), 16, 0, 0));
                            } else {
                                if (mapview!=null) {
                                    mapview.getMap().move(
                                            new com.yandex.mapkit.map.CameraPosition(new Point(myPosition.latitude, myPosition.longitude), 16, 0, 0));
                                }
                                // Get information about the place.
                                detectAddress(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
                            }
                        }
                        // Google mode: the first route point wins over the device position.
                        if (!Map_name.equals("YANDEX")){
                            if (Order.getInstance().get_route().size()>0) {
                                Log.e("dslfkdsfkewfdf", "1 "+new Gson().toJson(Order.getInstance().get_route()));
                                cameraPosition = new CameraPosition.Builder()
                                        .target(new LatLng(Order.getInstance().get_route().get(0).latitude, Order.getInstance().get_route().get(0).longitude))      // Sets the center of the map to location user
                                        .zoom(17)
                                        .bearing(0)
                                        .tilt(0)
                                        .build();
                                if (mGoogleMap!=null) {
                                    mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                }
                            } else{
                                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            }

                        } else{
                            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                }
            }
        });
    }

    /**
     * Loads the company and customer from the local database by the activity's taxi id, only when
     * the TaxiService singleton is empty.
     */
    @Override
    public void doLoadPreferences(BaseMapActivity activity) {
        if (TaxiService.getInstance().isEmpty()) {
            int currentTaxi = activity.getCurrentIdTaxi();

            BaseHelper bHelper = new BaseHelper(getApplicationContext());
            TaxiService ts = bHelper.getCompanies(currentTaxi);
            TaxiService.getInstance().changeTaxi(ts);

            //Получить клиента
            Customer customer = new BaseHelper(getApplicationContext()).getCustomer(currentTaxi);
            Customer.getInstance().changeClient(customer);
        }
    }


    @Override
    public GoogleMap getMap() {
        return mGoogleMap;
    }

    @Override
    public AddressPush doGetAddress() {
        return mOrder.getTemp();
    }

    /**
     * Returns (0,0) when there is no Google map; in Yandex mode it still returns the Google camera
     * target.
     */
    @Override
    public LatLng getPositionOnMap() {
        LatLng cameraPosition = new LatLng(0,0);
        if (this.mGoogleMap != null) {
            cameraPosition = mGoogleMap.getCameraPosition().target;
        }
        return cameraPosition;
    }

    @Override
    public LatLng getPosition() {
        return this.myPosition;
    }

    /**
     * Disables the confirm button while the camera moves; onCameraIdle turns it back on.
     */
    @Override
    public void onCameraMove() {
        if (!accessTitleEdit){
            return;
        }
        mMapsActivityView.useConfirmButton(false);
    }


    /**
     * Time in milliseconds of the last finished point load started by onCameraIdle; it starts at
     * construction time.
     */
    long timed = System.currentTimeMillis();
    /**
     * Reloads nearby points and looks up the address under the camera once it stops moving.
     */
    @Override
    public void onCameraIdle() {
        // The first idle after doChooseAddress is swallowed: the flag is reset and nothing is
        // looked up, so the move made by that call does not overwrite the chosen address.
        if (!accessTitleEdit) {
            accessTitleEdit = true;
            return;
        }
        Log.e("GeoC0ing","----  onCameraIdle");
        TaxiServiceSettings settings = mMapsActivityView.getCurrentSettings();
        LatLng cameraPosition = mGoogleMap.getCameraPosition().target;
        // In Yandex mode the Yandex view's target is used, since the Google camera is not what the
        // user dragged.
        if (Map_name.equals("YANDEX")){
            cameraPosition = new LatLng(mapview.getMap().getCameraPosition().getTarget().getLatitude(),
                                                       mapview.getMap().getCameraPosition().getTarget().getLongitude());
        }
        if (mMarkerDrawer != null) {
            mMarkerDrawer.showMapPointsInRadius(settings.isServiceAllowPlacesOnMap(),new OkAsyncQuery.OnFinallyQuery() {
                @Override
                public void onFinish() {
                    timed = System.currentTimeMillis();
                }
            });
        }
        detectAddress(cameraPosition);
        mMapsActivityView.useConfirmButton(true);
    }

    /**
     * A null location is ignored and the previous position kept.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location!=null){
            myPosition = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    //Получаем заказ, задача изменить коорданаты
    @Override
    public void doAcceptUpdatedOrder(Order order, int count) {
        this.mOrder = order;
        this.mActIndex = count;
    }

    /**
     * Moves both maps to an address picked elsewhere and stores it as the order's temporary
     * address.
     */
    @Override
    public void doChooseAddress(AddressPush address) {
        // Blocks the next onCameraIdle and doDetectPosition so the camera move below does not
        // trigger a new lookup.
        accessTitleEdit = false;
        if (TaxiService.getInstance().getUpdateMap()) {
            // The title prefers the reverse-geocode main text and otherwise uses the point text;
            // it is only set when the service's update-map flag is on.
            mMapsActivityView.setPlaceMapTitlePoint(address.getAddressNew() != null && address.getAddressNew().getMapReverseGeocodeV2() != null
                    ? address.getAddressNew().getMapReverseGeocodeV2().getMain() : address.placeConstructor(AddressPush.Place.POINT), address);
        }
        TaxiService.getInstance().setCur_aucomp_text(address.getCity() +  " , " + address.getStreet() + address.getHouse());
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(address.getLatitudeLongitude())
                .zoom(17)
                .bearing(0)
                .tilt(0)
                .build();
        // The shared TaxiService position is only updated in the Yandex branch.
        if (Map_name != null && Map_name.equals("YANDEX")){
            mapview.getMap().move(
                    new com.yandex.mapkit.map.CameraPosition(new Point(cameraPosition.target.latitude, cameraPosition.target.longitude), 16, 0, 0));
            TaxiService.getInstance().setLatLng(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
        }
        if (mGoogleMap!=null) {
            Log.e("sdlfk32frds", "2 "+new Gson().toJson(cameraPosition));
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        mOrder.setTemp(address);
    }

    //Задача расшифровать координаты и записать адрес и другую хрень
    @Override
    public void detectAddress(final LatLng cameraPosition) {
        // The title fields are cleared and mAsked recorded before any early return, so a pending
        // callback for an older position is dropped even when this call stops at the null check.
        PlaceMapTitlePoint = "";
        adressPUT = null;
        mAsked = cameraPosition;
        Log.e("sdlfk32frds", new Gson().toJson(cameraPosition));
        if (cameraPosition==null){
            return;
        }
        Log.e("sdlfk32frds", "2");
        if (geoCoding!=null){
            return;
        }
        Log.e("sdlfk32frds", "3");
        // One-shot path. The title comes from the stored route point and no request is made. With
        // mActIndex -1, the editable index chooses the point; with none, the first point, as in
        // settingCamera.
        if ( !doGeoCoding ){
            doGeoCoding = true;
            if (mActIndex== -1){
                // With editableActivity -1, Math.max picks point 0. On an empty route size()-1 is
                // -1, which passes this check; get(0) then throws, and the empty catch leaves the
                // title empty and adressPUT null.
                if (mOrder!=null && ((mOrder.getRoad().size()-1) >= editableActivity)) {
                    try {
                        AddressPush addressNet = mOrder.getRoad().get(Math.max(editableActivity, 0));
                        String point = addressNet.placeConstructor(AddressPush.Place.POINT);
                        // An empty point text gives the generic map point title; otherwise the
                        // reverse-geocode main text is used.
                        if (point == null || point.isEmpty()) {
                            PlaceMapTitlePoint = getString(R.string.map_point);
                            adressPUT = addressNet;
                        } else {
                            PlaceMapTitlePoint = addressNet.getAddressNew().getMapReverseGeocodeV2().getMain();
                            adressPUT = addressNet;
                        }
                        TaxiService.getInstance().setCur_aucomp_text(addressNet.getCity() +  " , " + addressNet.getStreet() + addressNet.getHouse());
                        mOrder.setTemp(addressNet);
                    } catch (Exception ex) {}
                }
            } else {
                if (mActIndex>-1 && (mOrder.getRoad().size() > mActIndex)) {
                    Log.e("sdlfk32frds", "3-1");
                    AddressPush addressNet = mOrder.getRoad().get(mActIndex);
                    Log.e("sdlfk32frds", "3-2");
                    // Title order: reverse-geocode main text if present, else the generic map
                    // point string.
                    if (addressNet.getAddressNew()!=null) {
                        if (addressNet.getAddressNew().getMapReverseGeocodeV2() != null) {
                            PlaceMapTitlePoint = addressNet.getAddressNew().getMapReverseGeocodeV2().getMain();
                            adressPUT = addressNet;
                            Log.e("sdlfk32frds", "3-3");
                        } else {
                            PlaceMapTitlePoint = getString(R.string.map_point);
                            adressPUT = addressNet;
                        }
                    } else{
                        PlaceMapTitlePoint = getString(R.string.map_point);
                        adressPUT = addressNet;
                    }
                    Log.e("sdlfk32frds", "3-4");
                    TaxiService.getInstance().setCur_aucomp_text(addressNet.getCity() + " , " + addressNet.getStreet() + addressNet.getHouse());
                    mOrder.setTemp(addressNet);
                }
            }
            // Shown even when no branch matched, in which case the title is empty and the address
            // null.
            mMapsActivityView.setPlaceMapTitlePoint(PlaceMapTitlePoint,adressPUT);
            return;
        }

        // A point held by the marker drawer is used without a lookup; the address is built from
        // its name and coordinates with data type 4.
        if (mMarkerDrawer!=null && mMarkerDrawer.hasPoint()){
            AddressPush addressPush = new AddressPush();
            addressPush.setDataType(4);
            addressPush.setOneStr("");
            addressPush.setPoint(mMarkerDrawer.getPoint().getName());
            addressPush.setLongitude(mMarkerDrawer.getPoint().getLatLng().longitude);
            addressPush.setLatitude(mMarkerDrawer.getPoint().getLatLng().latitude);
            addressPush.set_PlaceName(mMarkerDrawer.getPoint().getName());
            PlaceMapTitlePoint = addressPush.placeConstructor(AddressPush.Place.POINT);
            adressPUT = addressPush;
            TaxiService.getInstance().setCur_aucomp_text(addressPush.getCity() +  " , " + addressPush.getStreet() + addressPush.getHouse());
            mOrder.setTemp(addressPush);
            // A listed place within 0.0004 degrees in both latitude and longitude replaces the
            // title, and the last match wins. Example: a camera latitude of 55.0000 against a
            // place at 55.0003 differs by 0.0003, which counts as a match.
            for (ModelPoint modelPoint : TaxiService.getInstance().getListPlace_yandex()) {
                if (Math.abs(cameraPosition.latitude - modelPoint.getLatLng().latitude) < 0.0004 &&
                        Math.abs(cameraPosition.longitude - modelPoint.getLatLng().longitude) < 0.0004){
                    PlaceMapTitlePoint = modelPoint.getName();
                    adressPUT = addressPush;
                }
            }
            // The title only reaches the activity when the update-map flag is on, though the
            // temporary address is always stored.
            if (TaxiService.getInstance().getUpdateMap()){
                mMapsActivityView.setPlaceMapTitlePoint(PlaceMapTitlePoint,adressPUT);
            }
            return;
        }
        // The callbacks run later and write the shared title fields; a reply to a call that a
        // newer one has replaced is dropped.
        geoCoding = new GeoCoding(cameraPosition,new GeoCoding.GeoCodingListener(){

            @Override
            public void onSuccess(AddressPush addressPush) {
                // Reference comparison: a later call with equal coordinates but a new LatLng
                // object still makes this reply stale.
                if (cameraPosition != mAsked) return;
                if (addressPush.getAddressNew()!=null){
                    if (addressPush.getAddressNew().getMapReverseGeocodeV2()!=null){
                        PlaceMapTitlePoint = addressPush.getAddressNew().getMapReverseGeocodeV2().getMain();
                        adressPUT = addressPush;
                    } else {
                        PlaceMapTitlePoint = addressPush.placeConstructor(AddressPush.Place.POINT);
                        adressPUT = addressPush;
                    }
                } else {
                    PlaceMapTitlePoint = addressPush.placeConstructor(AddressPush.Place.POINT);
                    adressPUT = addressPush;
                }
                TaxiService.getInstance().setCur_aucomp_text(addressPush.getCity() +  " , " + addressPush.getStreet() + addressPush.getHouse());
                mOrder.setTemp(addressPush);
                // This path matches places within 0.0001 degrees, tighter than the 0.0004 used in
                // onEmpty and the drawer path.
                for (ModelPoint modelPoint : TaxiService.getInstance().getListPlace_yandex()) {
                    if (Math.abs(cameraPosition.latitude - modelPoint.getLatLng().latitude) < 0.0001 &&
                            Math.abs(cameraPosition.longitude - modelPoint.getLatLng().longitude) < 0.0001){
                        PlaceMapTitlePoint = modelPoint.getName();
                        adressPUT = addressPush;
                    }
                }
                mMapsActivityView.setPlaceMapTitlePoint(PlaceMapTitlePoint,adressPUT);
            }

            @Override
            public void onEmpty(AddressPush addressPush) {
                if (cameraPosition != mAsked) return;
                // An empty result has its point text cleared and shows the generic map point
                // title; unlike onSuccess, a null order is checked.
                if (addressPush.isPointExist()){
                    addressPush.setPoint("");
                }
                PlaceMapTitlePoint = getString(R.string.map_point);
                adressPUT = addressPush;
                TaxiService.getInstance().setCur_aucomp_text(addressPush.getCity() +  " , " + addressPush.getStreet() + addressPush.getHouse());
                if (mOrder!=null) {
                    mOrder.setTemp(addressPush);
                }
                for (ModelPoint modelPoint : TaxiService.getInstance().getListPlace_yandex()) {
                    if (Math.abs(cameraPosition.latitude - modelPoint.getLatLng().latitude) < 0.0004 &&
                            Math.abs(cameraPosition.longitude - modelPoint.getLatLng().longitude) < 0.0004){
                        PlaceMapTitlePoint = modelPoint.getName();
                        adressPUT = addressPush;
                    }
                }
                mMapsActivityView.setPlaceMapTitlePoint(PlaceMapTitlePoint,adressPUT);
            }

            @Override
            public void onError(ServerFails type) {
                if (cameraPosition != mAsked) return;
                mMapsActivityView.setPlaceMapTitlePoint(getString(R.string.address_not_detect),null);
                TaxiService.getInstance().setCur_aucomp_text("");
            }
        });
        geoCoding = null;

    }

    /**
     * Picks the first camera target in order of increasing priority: fallback city, device
     * position, the first route point if its latitude is not 0.0 (which also turns off geocoding),
     * then the editable point. Example: editableActivity 2 on a 2-point route fails size()-1 >= 2,
     * so point 0 is used. The editable branch does not check for zero coordinates.
     */
    private void settingCamera() {
        LatLng cityLatLng = currentCity;
        if (myPosition!=null) cityLatLng = myPosition;

        if (mOrder!=null && mOrder.getRoad() != null && mOrder.getRoad().size()!=0 && mOrder.getRoad().get(0) != null) {
            if (mOrder.getRoad().get(0).getLatitude()!=0.0) {
                cityLatLng = new LatLng(mOrder.getRoad().get(0).getLatitude(), mOrder.getRoad().get(0).getLongitude());
                doGeoCoding = false;
            }
        }
        if (editableActivity>-1){
            if (mOrder!= null && mOrder.getRoad().size() > 1){
                if ((mOrder.getRoad().size()-1)>=editableActivity){
                    cityLatLng = new LatLng(mOrder.getRoad().get(editableActivity).getLatitude(), mOrder.getRoad().get(editableActivity).getLongitude());
                } else {
                    cityLatLng = new LatLng(mOrder.getRoad().get(0).getLatitude(), mOrder.getRoad().get(0).getLongitude());
                }
            } else if (mOrder!= null && mOrder.getRoad().size() == 1){
                cityLatLng = new LatLng(mOrder.getRoad().get(0).getLatitude(), mOrder.getRoad().get(0).getLongitude());
            }
        }
        // Yandex zoom 16 and Google zoom 17, as in the other camera moves.
        if (Map_name.equals("YANDEX")){
            mapview.getMap().move(
                    new com.yandex.mapkit.map.CameraPosition(new Point(cityLatLng.latitude, cityLatLng.longitude), 16, 0, 0));
        } else {
            setSettingsCamera(this.mGoogleMap, cityLatLng, 17);
        }
    }

    /**
     * Stops the car timer and disconnects the API, only if a drawer has been created.
     */
    @Override
    public void doStopCars() {
        if (mMarkerDrawer != null) {
            mMarkerDrawer.stopTimer();
            setGoogleApiDisconnect();
        }
    }

    /**
     * Only reconnects; the drawer and its timers are recreated in onConnected, not here.
     */
    @Override
    public void doStartCars() {
        setGoogleApiConnect();
    }

    /**
     * Title and address shared by detectAddress and its callbacks; each path writes both before
     * handing them to setPlaceMapTitlePoint.
     */
    String PlaceMapTitlePoint = "";
    AddressPush adressPUT = null;
    /** The position of the latest detectAddress call. */
    private LatLng mAsked;
}
