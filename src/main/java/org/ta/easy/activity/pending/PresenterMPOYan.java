/*
 * Shows a pending taxi order on two maps at once: a Google map loaded from a SupportMapFragment
 * and a Yandex MapKit MapView found in the parent activity. Order data reaches the presenter
 * through mStatusObserverListener, which the bound StatusObserver service and the fetch helpers
 * call. updateOrder decodes the trip polyline into global_route, and onStatusChange passes each
 * new status to lookStatus, which updates the activity view and restarts the MarkerDrawer timer
 * when the status changes. drawRoad chooses by current status what to draw: a pulsing ripple at
 * the start point, the driver's route, or the whole trip. getTrackZoom then zooms the Yandex
 * camera out until the chosen points fit above the bottom panel.
 */
package org.ta.easy.activity.pending;

import android.animation.FloatEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Display;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;
import com.yandex.mapkit.ScreenPoint;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.IconStyle;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.map.PolylineMapObject;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.runtime.image.ImageProvider;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ta.easy.R;
import org.ta.easy.activity.BaseActivity;
import org.ta.easy.activity.map_adress_pick_up.MapAddressPickUp;
import org.ta.easy.activity.pending.clas.driverinfoloc.DriverInfoLocation;
import org.ta.easy.activity.pending.clas.orderinfo.OrderInfo;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.map.ChooserMap;
import org.ta.easy.map.GoogleMapViewSetting2;
import org.ta.easy.map.MarkerDrawer;
import org.ta.easy.map.iMapsWaiting;
import org.ta.easy.queries.api.OrderQuery;
import org.ta.easy.queries.api.utils.Options;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.service.OnStatusObserverListener;
import org.ta.easy.service.StatusObserver;
import org.ta.easy.utils.BitmapUtil;
import org.ta.easy.utils.ServiceConnectionManager;
import org.ta.easy.utils.net.Get_Driver_Location;
import org.ta.easy.utils.net.Get_Order;
import org.ta.easy.utils.net.Get_OrderUpdateOptions;

/**
 * Uses the superclass for setSettingsMap, setSettingsCamera, the Google API connect and disconnect
 * calls, and the unqualified Context calls such as getString and getApplicationContext. The camera
 * move and idle callbacks do no work.
 */
public class PresenterMPOYan extends GoogleMapViewSetting2 implements iMapsWaiting.Presenter, OnMapReadyCallback, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener {
    /**
     * The Yandex polyline added last, either the whole trip or the route to the car. Once it is
     * set, DriverInfoRoad asks drawRoad_toCar to redraw only the Google line.
     */
    PolylineMapObject pol_yandex;
    final Activity mParentActivity;
    /**
     * Name of the configured map type enum constant, read once in the constructor. drawPoints adds
     * Yandex placemarks only when it equals "YANDEX".
     */
    String Map_name;
    private final iMapsWaiting.ActivityView mMapsActivityView;
    private StatusObserver mService;
    private ServiceBinder mServiceBinder;
    /**
     * Stays null until the Google API client connects in onMapReady. Until then every timer call
     * in lookStatus and doStop is skipped.
     */
    private MarkerDrawer mMarkerDrawer;
    private GoogleMap mGoogleMap;
    /**
     * Google polyline from the driver to the start point. It is removed before each redraw, on
     * CAR_ON_PLACE, and whenever a status other than CAR_CONFIRMED arrives.
     */
    Polyline polyline_toCar;
    /**
     * Height in pixels of the bottom panel. It is applied as the MapView bottom padding and
     * subtracted from the display height when getTrackZoom tests whether a point is visible.
     */
    float height_mainlayout = 100F;
    MapView mapview;
    Context ctx;
    /**
     * Last driver-location response handed to DriverInfoRoad. drawRoad reads it for CAR_CONFIRMED
     * and CAR_ON_PLACE and does nothing for those statuses while it is null.
     */
    DriverInfoLocation driverInfoLocation;

    private final LatLng mCoordinates;
    /**
     * Google markers from drawPoints, keyed by their index in the list that was passed in. Index 0
     * holds the start marker and the last index the finish marker, and a later call overwrites
     * earlier entries at the same key.
     */
    private final Map<Integer, Marker> mPoints;
    private final BitmapUtil mBitmapUtil;
    /**
     * Top margin used by getTrackZoom. The constructor replaces the default of 20 with the pixel
     * height of the finish icon, so a point too close to the top edge to show that icon counts as
     * out of view.
     */
    int mapPadding = 20;

    /**
     * Asks for the Google map asynchronously, so mGoogleMap stays null until onMapReady. It builds
     * a first ServiceBinder on the application context, which doStart later replaces, and reads
     * the map type once.
     */
    public PresenterMPOYan(MapPendingOrder mapsWaitingActivityView, Activity parentActivity, SupportMapFragment mapFragment, LatLng coordinates, Context Ctx, LinearLayout llmain) {
        super(mapsWaitingActivityView);
        this.mPoints = new HashMap<>();
        this.mBitmapUtil = new BitmapUtil();
        this.mCoordinates = coordinates;
        mParentActivity = parentActivity;
        mMapsActivityView = mapsWaitingActivityView;
        mapFragment.getMapAsync(this);
        mServiceBinder = new ServiceBinder(mapsWaitingActivityView.getApplicationContext(), StatusObserver.class);
        Map_name = TaxiService.getInstance().getSettings().getMapType().name();
        mapview = parentActivity.findViewById(R.id.mapview);
        ctx = Ctx;
        Bitmap bitmap_ic_ico = mBitmapUtil.getBitmap(getApplicationContext(), R.drawable.ic_finish_road);
        mapPadding = bitmap_ic_ico.getHeight();
    }

    /**
     * End value of the "radius" property that settingYandexRipple animates next to "transparency".
     * The update listeners read only "transparency".
     */
    final int radius = 1200;

    @Override
    public void doOrderRemove(int idOrder) {


        Options options = new Options(TaxiService.getInstance(), Customer.getInstance());

        new OrderQuery(
                options,
                idOrder,
                new OrderQuery.OnCancelOrderListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(ServerFails serverFails) {

                        Toasty.error(getBaseContext(), R.string.cancel_order_failed, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Clears Start_Ripple first so that showRipplesYandex may build a new set later. Each animator
     * loses its listeners before cancel, so no update can reach a placemark while it is being
     * removed. The four placemarks are then removed from the Yandex map, and their fields keep the
     * old references.
     */
    public void stopAnimateRipple() {
        Start_Ripple = false;
        if (valueAnimator3_yan != null) {
            valueAnimator3_yan.removeAllListeners();
            valueAnimator3_yan.removeAllUpdateListeners();
            valueAnimator3_yan.cancel();
        }
        if (valueAnimator2_yan != null) {
            valueAnimator2_yan.removeAllListeners();
            valueAnimator2_yan.removeAllUpdateListeners();
            valueAnimator2_yan.cancel();
        }
        if (valueAnimator1_yan != null) {
            valueAnimator1_yan.removeAllListeners();
            valueAnimator1_yan.removeAllUpdateListeners();
            valueAnimator1_yan.cancel();
        }
        if (valueAnimator_yan != null) {
            valueAnimator_yan.removeAllListeners();
            valueAnimator_yan.removeAllUpdateListeners();
            valueAnimator_yan.cancel();
        }

        // Any exception while removing placemarks is swallowed, for example for a placemark
        // already gone after updateOrder cleared the map objects.
        try {

            if (mapview != null) {
                if (markerY1 != null) {
                    mapview.getMap().getMapObjects().remove(markerY1);
                }
                if (markerY2 != null) {
                    mapview.getMap().getMapObjects().remove(markerY2);
                }
                if (markerY3 != null) {
                    mapview.getMap().getMapObjects().remove(markerY3);
                }
                if (markerY4 != null) {
                    mapview.getMap().getMapObjects().remove(markerY4);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Length of one ripple cycle in milliseconds. NewOpenAnimYandex starts its four animators
     * after 0, 1500, 3000 and 4500 ms.
     */
    private static final int DURATION = 6000;

    @Override
    public void doStart(Order order) {

        mServiceBinder = new ServiceBinder(this, StatusObserver.class);
        if (mServiceBinder != null) {
            mServiceBinder.updateOrder(order).bindToService();
        }
        setGoogleApiConnect();
        // The MapView lifecycle call, which MapKit expects to be paired with the mapview.onStop in
        // doStop.
        mapview.onStart();
    }

    int i = 0;
    int ii = 0;

    @Override
    public void doStop() {
        i = 0;
        ii = 0;
        if (mMarkerDrawer != null) {
            mMarkerDrawer.stopTimer();
        }
        if (mServiceBinder != null) {
            mServiceBinder.unbindFromService();
        }

        setGoogleApiDisconnect();
        mapview.onStop();

    }

    @Override
    public void doPause() {
        if (mService != null) {
            mService.removeListener();
        }
    }

    @Override
    public void doDestroy() {
        stopAnimateRipple();
        doStop();
    }

    @Override
    public void UpdateOrderOpt(List<Integer> idOptions, double cost) {
        mMapsActivityView.InitBut(false);
        Options options = new Options(TaxiService.getInstance(), Customer.getInstance());
        String url = String.valueOf(options.getService().getServiceUri());
        Get_OrderUpdateOptions get_orderUpdateOptions = new Get_OrderUpdateOptions(url, TaxiService.getInstance().getId(), Customer.getInstance().getPhone(), Customer.getInstance().getCode(), Order.getInstance().getIdOrder(), idOptions, cost);
        get_orderUpdateOptions.setUpdate(new Get_OrderUpdateOptions.CustomCallback() {
            @Override
            public void onSucess(String result) {
                GetOrderInfo(options);

            }

            @Override
            public void onFailure(String ErrorValue) {
                mMapsActivityView.InitBut(true);
            }
        });
    }

    @Override
    public void height_mainlayout(float height_ml) {
        height_mainlayout = height_ml;
        mapview.setPadding(0, 0, 0, (int) height_mainlayout);
    }

    /**
     * Shared callback target. The service binding registers it, the MarkerDrawer timer receives
     * it, and GetOrderInfo and GetDriverLocInfo call it directly with parsed responses.
     */
    public final OnStatusObserverListener mStatusObserverListener = new OnStatusObserverListener() {
        @Override
        public void updateOrder(OrderInfo orderInfo) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Lets the next CAR_CONFIRMED draw without a driver polyline request the
                    // driver location again.
                    askDriverLocation = true;
                    if (orderInfo != null) {
                        if (mapview != null) {
                            // Removes every Yandex map object, including the ripple placemarks and
                            // pol_yandex, before the view is updated.
                            mapview.getMap().getMapObjects().clear();
                        }

                        mMapsActivityView.UpdateOrder(orderInfo);
                        if (mapview != null) {
                            mapview.getMap().getMapObjects().addCollection().clear();
                        }

                        // The first decoded point is used as the start of the trip everywhere
                        // below, and the last point as its finish.
                        List<LatLng> global_route2 = PolyUtil.decode(orderInfo.getGetOrder().getData().getRoute().getPolyline());
                        // The route is redrawn only when the new list has a point missing from the
                        // stored one. For example, if [A,B,C] is stored, a new [A,B] leaves
                        // everything as it is, while [A,D] replaces the stored route and triggers
                        // a redraw.
                        if (!global_route.containsAll(global_route2)) {
                            global_route.clear();
                            global_route.addAll(global_route2);
                            // Centres the Google camera on the start point at zoom 16. drawRoad
                            // then uses current_status and draws nothing while no status has
                            // arrived yet.
                            setSettingsCamera(mGoogleMap, global_route2.get(0), 16.0f);
                            drawRoad(100, height_mainlayout, current_status);

                        }


                        // For an order still in the "new" state the ripple is rebuilt at the start
                        // point. Stopping it first clears Start_Ripple, so showRipplesYandex makes
                        // new placemarks. Errors, such as an empty route, are ignored.
                        if (orderInfo.getGetOrder().getData().getStatus().equals("new")) {
                            try {

                                stopAnimateRipple();
                                showRipplesYandex(new LatLng(global_route2.get(0).latitude, global_route2.get(0).longitude));
                            } catch (Exception e) {

                            }

                        }
                    }


                }
            });


        }

        @Override
        public void onStatusChange(OrderStatus status, boolean order) {
            if (status != null) {
                lookStatus(status);
                if (status != OrderStatus.CAR_CONFIRMED) {
                    if (polyline_toCar != null) {
                        polyline_toCar.remove();
                    }
                }
            }
        }

        @Override
        public void DriverInfoRoad(DriverInfoLocation driverInfoLocation1) {
            if (driverInfoLocation1 != null) {
                driverInfoLocation = driverInfoLocation1;
                if (driverInfoLocation != null) {
                    if (!driverInfoLocation.isDriverPolylineNull()) {
                        mParentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pol_yandex != null) {
                                    // pol_yandex already exists, so only the Google line and the
                                    // camera centre are refreshed and no second Yandex line is
                                    // added.
                                    drawRoad_toCar(driverInfoLocation.getGetDriverLocationByOrder().getData().getRoute().getPolyline(), false);

                                } else {
                                    drawRoad_toCar(driverInfoLocation.getGetDriverLocationByOrder().getData().getRoute().getPolyline(), true);
                                }


                            }
                        });

                    } else {
                        if (polyline_toCar != null) {
                            polyline_toCar.remove();
                        }

                    }
                }

            }
        }

    };
    /**
     * Last status seen by lookStatus. It stays null until the first status arrives, and drawRoad
     * ignores a null status.
     */
    OrderStatus current_status = null;

    /**
     * Compares the previous and new status through their Gson JSON, so an unchanged status keeps a
     * running timer. For example, CAR_SEARCH followed by CAR_CONFIRMED stops the timer and
     * restarts it with true, while a repeated CAR_SEARCH leaves it running. The first status
     * always counts as a change, because a null current_status serialises to "null".
     */
    private void lookStatus(OrderStatus status) {
        String prev_status, next_status;

        prev_status = new Gson().toJson(current_status);
        next_status = new Gson().toJson(status);
        current_status = status;
        switch (status) {
            case CAR_SEARCH:
                // The view is given a control code per status: 0 for search, 1 for assigned, 2 for
                // confirmed, 3 for arrived and 5 for the trip. Only CAR_SEARCH starts the timer
                // with false.
                mMapsActivityView.showSearchingCar(0);
                if (mMarkerDrawer != null) {
                    if (mMarkerDrawer.TimerStarted()) {
                        if (!prev_status.equals(next_status)) {
                            mMarkerDrawer.stopTimer();
                        }
                    }
                    if (!mMarkerDrawer.TimerStarted()) {
                        mMarkerDrawer.startTimer(false, mStatusObserverListener);
                    }
                }

                // When the order has no driver model yet, showOrderType calls showSearchingCar
                // again with the same code.
                orderUpdateView(Order.getInstance(), R.string.searching_car, 0);
                break;
            // Shows control state 1 only and does not call orderUpdateView, so the driver details
            // are not refreshed for this status.
            case CAR_ASSIGNED_NOT_CONFIRMED:

                stopAnimateRipple();
                if (mMarkerDrawer != null) {
                    if (mMarkerDrawer.TimerStarted()) {
                        if (!prev_status.equals(next_status)) {
                            mMarkerDrawer.stopTimer();
                        }
                    }
                    if (!mMarkerDrawer.TimerStarted()) {
                        mMarkerDrawer.startTimer(true, mStatusObserverListener);
                    }
                }

                mMapsActivityView.showSearchingCar(1);

                break;
            case CAR_CONFIRMED:

                stopAnimateRipple();
                if (mMarkerDrawer != null) {
                    if (mMarkerDrawer.TimerStarted()) {
                        if (!prev_status.equals(next_status)) {
                            mMarkerDrawer.stopTimer();
                        }
                    }
                    if (!mMarkerDrawer.TimerStarted()) {
                        mMarkerDrawer.startTimer(true, mStatusObserverListener);
                    }
                }

                mMapsActivityView.showSearchingCar(2);
                orderUpdateView(Order.getInstance(), R.string.car_on_theway, 2);
                break;

            case CAR_ON_PLACE:


                // The Google route to the car is removed before anything else, so it no longer
                // shows once the car has arrived.
                if (polyline_toCar != null) {
                    polyline_toCar.remove();
                }

                stopAnimateRipple();


                if (mMarkerDrawer != null) {
                    if (mMarkerDrawer.TimerStarted()) {
                        if (!prev_status.equals(next_status)) {
                            mMarkerDrawer.stopTimer();
                        }
                    }
                    if (!mMarkerDrawer.TimerStarted()) {
                        mMarkerDrawer.startTimer(true, mStatusObserverListener);
                    }
                }

                mMapsActivityView.showSearchingCar(3);
                orderUpdateView(Order.getInstance(), R.string.car_has_arrived, 3);
                break;

            case PASSENGER_IN_CAR:

                stopAnimateRipple();

                // The view is updated with the same text and code here and again by
                // orderUpdateView below, so doUpdateTaxiCarInfo may run twice.
                showOrderType(Order.getInstance(), R.string.nice_trip, 5);

                if (mMarkerDrawer != null) {
                    if (mMarkerDrawer.TimerStarted()) {
                        if (!prev_status.equals(next_status)) {
                            mMarkerDrawer.stopTimer();
                        }
                    }
                    if (!mMarkerDrawer.TimerStarted()) {
                        mMarkerDrawer.startTimer(true, mStatusObserverListener);
                    }
                }

                orderUpdateView(Order.getInstance(), R.string.nice_trip, 5);
                break;

            case ORDER_CANCELED:
                // Stops the ripple and disconnects the Google API client, then hands the state to
                // the view. The marker timer is not stopped in this branch.
                stopAnimateRipple();
                setGoogleApiDisconnect();
                mMapsActivityView.onChangeState(status);

                break;

            case ORDER_COMPLETE:
                // Marks the order as ended on TaxiService and stops the timer before the view gets
                // the new state.
                stopAnimateRipple();
                TaxiService.getInstance().set_isOrderEnd(true);
                if (mMarkerDrawer != null) {
                    mMarkerDrawer.stopTimer();

                }

                setGoogleApiDisconnect();
                mMapsActivityView.onChangeState(status);
                break;

            default:
                break;
        }
    }

    /**
     * Resolves the string resource, then collects the driver's car, colour, plate, name and
     * photos, with the minutes text formatted from getTimeOnPost. These go to doUpdateTaxiCarInfo.
     * A null order does nothing, and a missing driver model falls back to showSearchingCar.
     */
    private void showOrderType(Order order, int orderInfo, int buttonControlsType) {
        if (order != null) {
            String CarType = getString(orderInfo);
            if (order.getDriverModel() != null) {
                String color_str = "";
                String model_str = "";
                String _min = "";
                String Plate_Nomer = "";
                String Driver_Name_str = "";
                String Foto_car_str = "";
                String Foto_drv_str = "";
                model_str = order.getDriverModel().getModelCar();
                _min = getString(R.string.min, order.getTimeOnPost());
                Driver_Name_str = order.getDriverModel().getDriverName();
                color_str = order.getDriverModel().getColor();
                Plate_Nomer = order.getDriverModel().getNumber();
                Foto_drv_str = order.getDriverModel().getImageDriver();
                Foto_car_str = order.getDriverModel().getImageCar();

                if (mMapsActivityView != null) {
                    mMapsActivityView.doUpdateTaxiCarInfo(CarType, _min, model_str, color_str, Plate_Nomer, Foto_drv_str, Foto_car_str, Driver_Name_str);
                }
            } else {
                if (mMapsActivityView != null) {
                    mMapsActivityView.showSearchingCar(buttonControlsType);
                }
            }
        }
    }

    /**
     * Same as the overload above, but takes text that is already resolved instead of a resource
     * id.
     */
    private void showOrderType(Order order, String CarType, int buttonControlsType) {
        if (order != null) {
            if (order.getDriverModel() != null) {
                String color_str = "";
                String model_str = "";
                String _min = "";
                String Plate_Nomer = "";
                String Driver_Name_str = "";
                String Foto_car_str = "";
                String Foto_drv_str = "";
                model_str = order.getDriverModel().getModelCar();
                _min = getString(R.string.min, order.getTimeOnPost());
                Driver_Name_str = order.getDriverModel().getDriverName();
                color_str = order.getDriverModel().getColor();
                Plate_Nomer = order.getDriverModel().getNumber();
                Foto_drv_str = order.getDriverModel().getImageDriver();
                Foto_car_str = order.getDriverModel().getImageCar();
                if (mMapsActivityView != null) {
                    mMapsActivityView.doUpdateTaxiCarInfo(CarType, _min, model_str, color_str, Plate_Nomer, Foto_drv_str, Foto_car_str, Driver_Name_str);
                }
            } else {
                if (mMapsActivityView != null) {
                    mMapsActivityView.showSearchingCar(buttonControlsType);
                }
            }
        }
    }

    /**
     * Passes through to showOrderType only while the activity view is set.
     */
    private void orderUpdateView(Order order, int orderString, int buttonControlsType) {
        if (mMapsActivityView != null) {
            showOrderType(order, orderString, buttonControlsType);
        }
    }

    private void orderUpdateView(Order order, String orderString, int buttonControlsType) {
        if (mMapsActivityView != null) {
            showOrderType(order, orderString, buttonControlsType);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = setSettingsMap(googleMap, new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                mMarkerDrawer = new MarkerDrawer(mParentActivity, googleMap, true);
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        });
        googleMap.clear();
        setSettingsCamera(googleMap, mCoordinates, 17.0f);
        // mMapsActivityView must be a BaseActivity for this cast to hold.
        new ChooserMap(googleMap, ((BaseActivity) mMapsActivityView).getCurrentSettings()).chooserMap();
        drawRoad(100, height_mainlayout, current_status);
    }

    /**
     * The whole trip route decoded from the last order update. Only updateOrder replaces its
     * contents.
     */
    List<LatLng> global_route = new ArrayList<LatLng>();
    float drawRoad_toCar_Bt = 200;

    /**
     * Guards showRipplesYandex so that only one set of four placemarks exists. Only
     * stopAnimateRipple sets it back to false.
     */
    boolean Start_Ripple = false;

    PlacemarkMapObject markerY1,markerY2,markerY3,markerY4;

    /**
     * Draws a 500 by 500 oval in the brand colour into a bitmap and places four copies, centred by
     * the 0.5 anchors, at the start point. All four start fully transparent until their animators
     * first update them.
     */
    private void showRipplesYandex(LatLng location_start) {
        if (!Start_Ripple) {
            if (mapview != null) {
                GradientDrawable myGrad = new GradientDrawable();
                myGrad.setShape(GradientDrawable.OVAL);

                myGrad.setSize(500, 500);
                myGrad.setColor(TaxiService.getInstance().getBrandColor());
                myGrad.setStroke(0, 0);

                // A GradientDrawable's intrinsic size is the size passed to setSize, so the bitmap
                // is 500 by 500 pixels.
                Bitmap b = Bitmap.createBitmap(myGrad.getIntrinsicWidth(), myGrad.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                myGrad.setBounds(0, 0, c.getWidth(), c.getHeight());
                myGrad.draw(c);


                markerY1 = mapview.getMap().getMapObjects().addPlacemark(
                        new Point(location_start.latitude, location_start.longitude),
                        ImageProvider.fromBitmap(b),
                        new IconStyle().setScale(1.0f).setAnchor(new PointF(0.5f, 0.5f))
                );

                markerY1.setOpacity(0.0f);

                markerY2 = mapview.getMap().getMapObjects().addPlacemark(
                        new Point(location_start.latitude, location_start.longitude),
                        ImageProvider.fromBitmap(b),
                        new IconStyle().setScale(1.0f).setAnchor(new PointF(0.5f, 0.5f))
                );

                markerY2.setOpacity(0.0f);

                markerY3 = mapview.getMap().getMapObjects().addPlacemark(
                        new Point(location_start.latitude, location_start.longitude),
                        ImageProvider.fromBitmap(b),
                        new IconStyle().setScale(1.0f).setAnchor(new PointF(0.5f, 0.5f))
                );

                markerY3.setOpacity(0.0f);

                markerY4 = mapview.getMap().getMapObjects().addPlacemark(
                        new Point(location_start.latitude, location_start.longitude),
                        ImageProvider.fromBitmap(b),
                        new IconStyle().setScale(1.0f).setAnchor(new PointF(0.5f, 0.5f))
                );


                markerY4.setOpacity(0.0f);
                NewOpenAnimYandex();


                // The flag is set only after the placemarks exist and the animators have started.
                Start_Ripple = true;
            }
        }

    }

    /**
     * The animators are created up front, so the null checks in stopAnimateRipple always pass. The
     * same objects are reused on each restart, and because stopAnimateRipple strips their
     * listeners, new ones do not stack up.
     */
    ValueAnimator valueAnimator_yan = new ValueAnimator();
    ValueAnimator valueAnimator1_yan = new ValueAnimator();
    ValueAnimator valueAnimator2_yan = new ValueAnimator();
    ValueAnimator valueAnimator3_yan = new ValueAnimator();

    /**
     * Sets one animator to run "radius" from 0 to 1200 and "transparency" from 0 to 1 over 6000
     * ms. It eases in and out and repeats forever from the start.
     */
    public void settingYandexRipple(ValueAnimator valAnimator) {
        PropertyValuesHolder r = PropertyValuesHolder.ofFloat("radius", 0, radius);
        PropertyValuesHolder s = PropertyValuesHolder.ofFloat("transparency", 0, 1);

        valAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valAnimator.setRepeatMode(ValueAnimator.RESTART);
        valAnimator.setValues(r, s);
        valAnimator.setDuration(DURATION);
        valAnimator.setEvaluator(new FloatEvaluator());
        valAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Each animator drives one placemark. Its scale follows the transparency value from 0 to 1,
     * and its opacity stays at 0.1 up to 0.9, then becomes 1 minus the value: 0.95 gives 0.05 and
     * 1.0 gives 0. At 0.9 both sides give 0.1, so there is no jump. The start delays apply to the
     * first run only, and repeats follow every 6000 ms, so the quarter-cycle stagger between the
     * rings is kept.
     */
    public void NewOpenAnimYandex() {
        valueAnimator_yan.setStartDelay(0);
        settingYandexRipple(valueAnimator_yan);
        valueAnimator_yan.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float scale = (Float) valueAnimator.getAnimatedValue("transparency");
                markerY1.setIconStyle(new IconStyle().setScale(scale));
                if (scale > 0.9f) {
                    markerY1.setOpacity(1.0f - scale);
                } else {
                    markerY1.setOpacity(0.1f);
                }
            }
        });
        valueAnimator_yan.start();

        valueAnimator1_yan.setStartDelay(DURATION / 4);
        settingYandexRipple(valueAnimator1_yan);
        valueAnimator1_yan.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float scale = (Float) valueAnimator.getAnimatedValue("transparency");
                markerY2.setIconStyle(new IconStyle().setScale(scale));
                if (scale > 0.9f) {
                    markerY2.setOpacity(1.0f - scale);
                } else {
                    markerY2.setOpacity(0.1f);
                }
            }
        });
        valueAnimator1_yan.start();

        valueAnimator2_yan.setStartDelay(DURATION / 2);
        settingYandexRipple(valueAnimator2_yan);
        valueAnimator2_yan.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float scale = (Float) valueAnimator.getAnimatedValue("transparency");
                markerY3.setIconStyle(new IconStyle().setScale(scale));
                if (scale > 0.9f) {
                    markerY3.setOpacity(1.0f - scale);
                } else {
                    markerY3.setOpacity(0.1f);
                }
            }

        });
        valueAnimator2_yan.start();


        valueAnimator3_yan.setStartDelay(DURATION * 3 / 4);
        settingYandexRipple(valueAnimator3_yan);
        valueAnimator3_yan.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float scale = (Float) valueAnimator.getAnimatedValue("transparency");
                markerY4.setIconStyle(new IconStyle().setScale(scale));
                if (scale > 0.9f) {
                    markerY4.setOpacity(1.0f - scale);
                } else {
                    markerY4.setOpacity(0.1f);
                }
            }
        });
        valueAnimator3_yan.start();

    }

    /**
     * Fits the Yandex camera to the given points through getTrackZoom.
     */
    public void carConfirmTrack(List<LatLng> carConfirmRoute) {
        getTrackZoom(carConfirmRoute);
    }

    @Override
    public void drawRoad(int zoompadding, float height, OrderStatus status) {

        List<LatLng> mFinalRoute_ZAKAZ = new ArrayList<>();
        List<LatLng> carConfirmRoute = new ArrayList<>();
        Options options;
        if (mGoogleMap != null) {
            if (status != null) {

                switch (status) {
                    // Marks the start point, restarts the ripple there, moves the Yandex camera
                    // onto it at the current zoom and fits that single point.
                    case CAR_SEARCH:
                        askDriverLocation = true;

                        if (global_route.size() > 0)
                            mFinalRoute_ZAKAZ.add(global_route.get(0));
                        if (mFinalRoute_ZAKAZ.size() > 0) {

                            try {
                                stopAnimateRipple();
                                showRipplesYandex(new LatLng(mFinalRoute_ZAKAZ.get(0).latitude, mFinalRoute_ZAKAZ.get(0).longitude));
                            } catch (Exception e) {

                            }
                            drawPoints(mFinalRoute_ZAKAZ, mFinalRoute_ZAKAZ.size());
                            carConfirmRoute.add(mFinalRoute_ZAKAZ.get(0));
                            mapview.getMap().move(new CameraPosition(new Point(mFinalRoute_ZAKAZ.get(0).latitude, mFinalRoute_ZAKAZ.get(0).longitude), mapview.getMap().getCameraPosition().getZoom(), 0, 0));
                            getTrackZoom(carConfirmRoute);

                        }
                        break;
                    // With a driver polyline, the route to the car is drawn with a new Yandex
                    // line. Without one, the Google line is removed, the driver location may be
                    // requested, and the camera fits the start point only.
                    case CAR_CONFIRMED:

                        if (global_route.size() > 0) {
                            mFinalRoute_ZAKAZ.add(global_route.get(0));
                            drawPoints(mFinalRoute_ZAKAZ, mFinalRoute_ZAKAZ.size());
                        }

                        stopAnimateRipple();


                        options = new Options(TaxiService.getInstance(), Customer.getInstance());
                        if (mFinalRoute_ZAKAZ.size() > 0) {

                            mapview.getMap().move(new CameraPosition(new Point(mFinalRoute_ZAKAZ.get(0).latitude, mFinalRoute_ZAKAZ.get(0).longitude), mapview.getMap().getCameraPosition().getZoom(), 0, 0));

                            if (driverInfoLocation != null) {
                                if (!driverInfoLocation.isDriverPolylineNull()) {
                                    drawRoad_toCar(driverInfoLocation.getGetDriverLocationByOrder().getData().getRoute().getPolyline(), true);
                                } else {
                                    if (polyline_toCar != null)
                                        polyline_toCar.remove();
                                    // askDriverLocation gates the driver-location request.
                                    // GetDriverLocInfo sets it to false before redrawing, so the
                                    // redraw it triggers cannot fetch again. GetOrderInfo and the
                                    // other statuses set it back to true.
                                    if (askDriverLocation) {
                                        GetDriverLocInfo(options, zoompadding, height_mainlayout, status);
                                    }

                                    carConfirmRoute.clear();
                                    carConfirmRoute.add(mFinalRoute_ZAKAZ.get(0));
                                    carConfirmTrack(carConfirmRoute);
                                }
                            }
                        }


                        break;
                    // With a driver polyline, the camera fits the driver's reported position and
                    // the start point. Without one, it fits two points 0.008 degrees of latitude
                    // either side of the start, so a start at 50.000 gives 49.992 and 50.008.
                    // Nothing is fitted while driverInfoLocation is null.
                    case CAR_ON_PLACE:

                        askDriverLocation = true;


                        if (global_route.size() > 0) {
                            mFinalRoute_ZAKAZ.add(global_route.get(0));
                            drawPoints(mFinalRoute_ZAKAZ, mFinalRoute_ZAKAZ.size());
                        }
                        stopAnimateRipple();
                        if (driverInfoLocation != null) {

                            if (!driverInfoLocation.isDriverPolylineNull()) {


                                carConfirmRoute.clear();
                                carConfirmRoute.add(
                                        new LatLng(
                                                driverInfoLocation.getGetDriverLocationByOrder().getData().getLocation().getLat(),
                                                driverInfoLocation.getGetDriverLocationByOrder().getData().getLocation().getLng()
                                        )
                                );


                                if (mFinalRoute_ZAKAZ.size() > 0)
                                    carConfirmRoute.add(global_route.get(0));
                                carConfirmTrack(carConfirmRoute);

                            } else {

                                carConfirmRoute.clear();

                                if (mFinalRoute_ZAKAZ.size() > 0) {

                                    carConfirmRoute.add(new LatLng(
                                            mFinalRoute_ZAKAZ.get(0).latitude - 0.008,
                                            mFinalRoute_ZAKAZ.get(0).longitude)
                                    );
                                    carConfirmRoute.add(new LatLng(
                                            mFinalRoute_ZAKAZ.get(0).latitude + 0.008,
                                            mFinalRoute_ZAKAZ.get(0).longitude)
                                    );
                                    carConfirmTrack(carConfirmRoute);
                                }

                            }

                        }


                        break;
                    // Marks the first and last route points, then replaces the list with the whole
                    // route. For example, a one-point route puts both markers on the same spot and
                    // then fits that single point through the else branch.
                    case PASSENGER_IN_CAR:

                        askDriverLocation = true;

                        if (global_route.size() > 0) {
                            mFinalRoute_ZAKAZ.add(global_route.get(0));
                            mFinalRoute_ZAKAZ.add(global_route.get(global_route.size() - 1));
                            drawPoints(mFinalRoute_ZAKAZ, mFinalRoute_ZAKAZ.size());
                            mFinalRoute_ZAKAZ.clear();
                            mFinalRoute_ZAKAZ.addAll(global_route);
                        }

                        try {
                            stopAnimateRipple();
                        } catch (Exception e) {

                        }


                        if (mFinalRoute_ZAKAZ.size() > 1) {
                            List<Point> points = new ArrayList<>();

                            for (LatLng coord : mFinalRoute_ZAKAZ) {
                                points.add(new Point(coord.latitude, coord.longitude));
                            }
                            // The trip line goes into a new collection in the brand colour, with
                            // z-index 100 so it sits above the other map objects.
                            MapObjectCollection mapObjects = mapview.getMap().getMapObjects().addCollection();
                            pol_yandex = mapObjects.addPolyline(new com.yandex.mapkit.geometry.Polyline(points));
                            pol_yandex.setStrokeWidth(6f);
                            pol_yandex.setStrokeColor(TaxiService.getInstance().getBrandColor());
                            pol_yandex.setZIndex(100f);
                            carConfirmRoute.clear();
                            // carConfirmRoute now refers to the same list as mFinalRoute_ZAKAZ.
                            // The clear above only emptied the old, unused list.
                            carConfirmRoute = mFinalRoute_ZAKAZ;

                            carConfirmTrack(carConfirmRoute);


                        } else {
                            carConfirmRoute.clear();
                            carConfirmRoute.addAll(mFinalRoute_ZAKAZ);

                            carConfirmTrack(carConfirmRoute);
                        }

                        break;

                }
            }
        }
    }

    /**
     * Decodes the driver's route and appends the trip start point, so the line ends where the
     * passenger waits. The Yandex camera is centred between the first and last points: (50.00,
     * 30.00) and (50.02, 30.04) give (50.01, 30.02). The Google line is always redrawn.
     */
    private void drawRoad_toCar(String polyline_toCar_String, boolean Is_updatePolyToCar) {
        List<LatLng> polyToCar = new ArrayList<>();
        if (polyline_toCar != null)
            polyline_toCar.remove();

        polyToCar.addAll(PolyUtil.decode(polyline_toCar_String));
        if(global_route.size()>0) {
            polyToCar.add(global_route.get(0));
        }
        mapview.getMap().move(new CameraPosition(new Point((polyToCar.get(0).latitude + polyToCar.get(polyToCar.size() - 1).latitude) / 2, (polyToCar.get(0).longitude + polyToCar.get(polyToCar.size() - 1).longitude) / 2), mapview.getMap().getCameraPosition().getZoom(), 0, 0));

        PolylineOptions polylineOptions = new PolylineOptions();
        List<Point> points_ty = new ArrayList<>();
        for (LatLng coord : polyToCar) {
            polylineOptions.add(new LatLng(coord.latitude, coord.longitude));
        }
        polyline_toCar = mGoogleMap.addPolyline(polylineOptions);

        // With false, only the Google line is redrawn and the camera recentred; no Yandex line is
        // added. DriverInfoRoad passes false once pol_yandex exists, so the Yandex line to the car
        // is drawn only while pol_yandex is still unset.
        if (Is_updatePolyToCar) {
            for (LatLng coord : polyToCar) {
                points_ty.add(new Point(coord.latitude, coord.longitude));
            }

            // Each call with true adds another collection and line, and pol_yandex keeps only the
            // newest one.
            MapObjectCollection mapObjects = mapview.getMap().getMapObjects().addCollection();
            pol_yandex = mapObjects.addPolyline(new com.yandex.mapkit.geometry.Polyline(points_ty));
            pol_yandex.setStrokeWidth(6f);
            pol_yandex.setStrokeColor(TaxiService.getInstance().getBrandColor());
            pol_yandex.setZIndex(100f);
            carConfirmTrack(polyToCar);

        }

    }

    /**
     * Uses a start icon tinted with the second brand colour and a finish icon from a drawable.
     * Yandex placemarks are added only for the YANDEX map type, while Google markers are added in
     * every case, both at 0.7 scale. With pointsCount equal to the list size, as in every call
     * here, only the first and last points get markers.
     */
    private void drawPoints(List<LatLng> points, int pointsCount) {
        if(points.size()>0) {
        Bitmap startIcon = MapAddressPickUp.bitmapDescriptorFromVector_color(this, R.drawable.ic_mdi_location_on, TaxiService.getInstance().getBrandColor2());


        Bitmap finishIcon = mBitmapUtil.getBitmap(getApplicationContext(), R.drawable.ic_finish_road);

        if (Map_name.equals("YANDEX")) {

            mapview.getMap().getMapObjects().addPlacemark(new Point(points.get(0).latitude,points.get(0).longitude),
                    ImageProvider.fromBitmap(startIcon),
                    (new IconStyle().setAnchor(new PointF(0.5f,0.85f)).setScale(0.7f))
            );

            if(pointsCount>1) {
                mapview.getMap().getMapObjects().addPlacemark(new Point(points.get(points.size()-1).latitude,points.get(points.size()-1).longitude),
                        ImageProvider.fromBitmap(finishIcon),
                        (new IconStyle().setAnchor(new PointF(0.5f,0.7f)).setScale(0.7f))
                );

            }
        }

        // For a two-point list, index 0 gets the start marker and index 1, being the last, gets
        // the finish marker. A one-point list gets the start marker only.
        for (int i = 0; i < pointsCount; i++) {
            if (i == 0) {
                BitmapDescriptor icon = mBitmapUtil.bitmapSizeByScale(startIcon, 0.7f);
                if (icon != null) {
                    Marker mark = mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(points.get(i).latitude, points.get(i).longitude))
                            .anchor(0.5f, 0.85f)
                            .icon(icon));
                    mPoints.put(i, mark);
                }
            }

            if (i > 0 && i == points.size() - 1) {

                BitmapDescriptor icon = mBitmapUtil.bitmapSizeByScale(finishIcon, 0.7f);
                if (icon != null) {
                    Marker mark = mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(points.get(i).latitude, points.get(i).longitude))
                            .anchor(0.5f, 1)
                            .icon(icon));
                    mPoints.put(i, mark);
                }

            }
        }
        }
    }

    /**
     * Waits 200 ms on a background thread, then works on the UI thread, where the MapView camera
     * has to be moved. Starting from zoom 18, each point that falls outside the visible band
     * lowers the zoom by 0.2 around the current target, and the same point is tested again. For
     * example, the zoom goes 17.8, 17.6 and so on until the point fits. A point that is inside
     * advances the index.
     */
    public void getTrackZoom( List<LatLng> points) {

        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mParentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    int i = 0;
                    double zoom = 18;
                    int w_screen = 0;
                    int h_screen = 0;

                    Display display = mParentActivity.getWindowManager().getDefaultDisplay();
                    w_screen = display.getWidth();
                    // The visible band spans the display width and runs from mapPadding down to
                    // the display height minus the bottom panel, in pixels.
                    h_screen = (int)(display.getHeight() - height_mainlayout);



                    // zoom out step by step until every point fits above the bottom panel
                    while (i < points.size()) {

                        Point point = new Point(points.get(i).latitude, points.get(i).longitude);
                        if (0 < mapview.worldToScreen(point).getX() && mapview.worldToScreen(point).getX() < w_screen && mapPadding < mapview.worldToScreen(point).getY() && mapview.worldToScreen(point).getY() < h_screen) {
                            mapview.getMap().move(new CameraPosition(new Point(mapview.getMap().getCameraPosition().getTarget().getLatitude(), mapview.getMap().getCameraPosition().getTarget().getLongitude()), mapview.getMap().getCameraPosition().getZoom(), 0, 0));

                            i++;
                        } else {
                            zoom = zoom-0.2;
                            mapview.getMap().move(new CameraPosition(new Point(mapview.getMap().getCameraPosition().getTarget().getLatitude(), mapview.getMap().getCameraPosition().getTarget().getLongitude()), (float) zoom, 0, 0));
                            mapview.screenToWorld(new ScreenPoint(0, 0));
                            mapview.screenToWorld(new ScreenPoint(w_screen, h_screen));
                        }
                    }
                    // The panel padding is applied again after fitting, so the final view keeps
                    // room for the bottom panel.
                    mapview.setPadding(0, 0, 0, (int) height_mainlayout);



                }
            });
        }).start();
    }

    /**
     * Starts as true, so the first CAR_CONFIRMED draw without a driver polyline requests the
     * driver location.
     */
    boolean askDriverLocation = true;

    /**
     * The request fires only from drawRoad when askDriverLocation is true. The failure case leaves
     * it true, so a later draw asks again.
     */
    public void GetDriverLocInfo(Options options, int zoompadding, float height_mainlayout, OrderStatus status) {
        String url = String.valueOf(options.getService().getServiceUri());
        // Identifies the request by service id, client phone and code, and the current order id.
        Get_Driver_Location get_driver_location = new Get_Driver_Location(url, options.getService().getId(), options.getClient().getPhone(), options.getClient().getCode(), Order.getInstance().getIdOrder());


        get_driver_location.getDriver(new Get_Driver_Location.CustomCallback() {
            @Override
            public void onSucess(String result) {
                askDriverLocation = false;
                // DriverInfoRoad receives the parsed response on this callback's thread and posts
                // its drawing to the UI thread itself.
                DriverInfoLocation locationInfo = new Gson().fromJson(result, DriverInfoLocation.class);
                mStatusObserverListener.DriverInfoRoad(locationInfo);

                // The redraw follows a second later, without holding up the UI thread.
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> drawRoad(zoompadding, height_mainlayout, status), 1000);


            }

            @Override
            public void onFailure(String ErrorValue) {
            }
        });
    }

    @Override
    public void GetOrderInfo(Options options) {
        String url = String.valueOf(options.getService().getServiceUri());
        Get_Order get_order = new Get_Order(url, options.getService().getId(), options.getClient().getPhone(), options.getClient().getCode(), Order.getInstance().getIdOrder());
        get_order.getOrders(new Get_Order.CustomCallback() {
            @Override
            public void onSucess(String result) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A parse error is dropped, leaving the screen as it was. On success
                        // askDriverLocation is set back to true so a later draw may fetch the driver
                        // location again.
                        try {

                            OrderInfo orderInfo = new Gson().fromJson(result, OrderInfo.class);
                            mStatusObserverListener.updateOrder(orderInfo);
                            askDriverLocation = true;
                        } catch (Exception e) {
                        }
                    }
                });


            }

            @Override
            public void onFailure(String ErrorValue) {

            }
        });
    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public void onCameraMove() {

    }

    /**
     * Keeps the order to hand to the service once the connection is up. updateOrder returns the
     * binder itself, so it chains with bindToService as in doStart.
     */
    private class ServiceBinder extends ServiceConnectionManager {

        Order mOrder;

        public ServiceBinder(Context context, Class<? extends Service> boundServiceClass) {
            super(context, boundServiceClass);
        }

        public ServiceBinder updateOrder(Order order) {
            mOrder = order;
            return this;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            super.onServiceConnected(className, binder);
            // Getting the service registers mStatusObserverListener, so every later service
            // callback arrives there. An exception from start is printed and swallowed, and the
            // binding stays in place.
            mService = ((StatusObserver.LocalBinder) binder).getService(mStatusObserverListener);
            try {
                mService.start(mOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            super.onServiceDisconnected(className);
        }
    }
}
