package org.ta.easy.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.IconStyle;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.runtime.image.ImageProvider;

import org.ta.easy.R;
import org.ta.easy.activity.map_adress_pick_up.MapAddressPickUp;
import org.ta.easy.activity.pending.clas.driverinfoloc.DriverInfoLocation;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.ModelPoint;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.service.OnStatusObserverListener;
import org.ta.easy.utils.net.Get_Driver_Location;
import org.ta.easy.utils.net.OkAsyncPost;
import org.ta.easy.utils.net.OkAsyncQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws what moves on the map (the Google one, or in YANDEX mode the screen's MapView): on a timer
 * either the cars near the camera (get_cars) or the order's driver (get_driver_location_by_order),
 * and on request the service's places near the camera (get_places).
 */
public class MarkerDrawer {

    private static final long PERIOD = 5000;
    private static final int CARS_RADIUS = 3000;
    private static final int PLACES_RADIUS = 1000;
    /** How close (degrees) a place must be to the camera target to be the point under it. */
    private static final double POINT_RADIUS = 0.0004;

    private final Context mContext;
    private final GoogleMap mMap;
    /** The screen's Yandex map in YANDEX mode, which the markers go on instead; else null. */
    private final MapView mMapView;
    private final boolean mShowCars;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Object> mCars = new ArrayList<>();
    private final List<Object> mPlaces = new ArrayList<>();
    private boolean mStarted;
    private boolean mFollowDriver;
    private OnStatusObserverListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mFollowDriver) {
                followDriver();
            } else if (mShowCars) {
                showCars();
            }
            mHandler.postDelayed(this, PERIOD);
        }
    };

    /** showCars: whether the cars near the camera are shown at all. */
    public MarkerDrawer(Context context, GoogleMap map, boolean showCars) {
        mContext = context;
        mMap = map;
        mMapView = TaxiService.getInstance().getSettings().getMapType().name().equals("YANDEX")
                ? ((Activity) context).findViewById(R.id.mapview) : null;
        mShowCars = showCars;
    }

    /**
     * true follows the order's driver and hands each location to the listener (may be null);
     * false shows the cars near the camera.
     */
    public void startTimer(boolean followDriver, OnStatusObserverListener listener) {
        mHandler.removeCallbacks(mTick);
        mFollowDriver = followDriver;
        mListener = listener;
        mStarted = true;
        mHandler.post(mTick);
    }

    public void stopTimer() {
        mHandler.removeCallbacks(mTick);
        mStarted = false;
    }

    public boolean TimerStarted() {
        return mStarted;
    }

    private void followDriver() {
        TaxiService service = TaxiService.getInstance();
        Customer client = Customer.getInstance();
        new Get_Driver_Location(service.getServiceUri(), service.getId(), client.getPhone(), client.getCode(),
                Order.getInstance().getIdOrder()).getDriver(new Get_Driver_Location.CustomCallback() {
            @Override
            public void onSucess(String result) {
                if (!mStarted) return;
                DriverInfoLocation info = new Gson().fromJson(result, DriverInfoLocation.class);
                DriverInfoLocation.Location at = info.getGetDriverLocationByOrder().getData().getLocation();
                List<LatLng> car = new ArrayList<>();
                car.add(new LatLng(at.getLat(), at.getLng()));
                drawCars(car);
                if (mListener != null) {
                    mListener.DriverInfoRoad(info);
                }
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }

    private void showCars() {
        query("get_cars", CARS_RADIUS, new OkAsyncPost.CustomCallback() {
            @Override
            public void onSucess(String result) {
                if (!mStarted) return;
                List<LatLng> cars = new ArrayList<>();
                for (JsonElement car : JsonParser.parseString(result).getAsJsonObject().getAsJsonArray("get_cars")) {
                    cars.add(latLng(car.getAsJsonObject()));
                }
                drawCars(cars);
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }

    private void drawCars(List<LatLng> cars) {
        for (Object marker : mCars) remove(marker);
        mCars.clear();
        for (LatLng car : cars) {
            mCars.add(add(car, null, BitmapDescriptorFactory.HUE_YELLOW));
        }
    }

    /** A marker on the Google map, or a placemark in the hue's colour on the Yandex one. */
    private Object add(LatLng at, String title, float hue) {
        if (mMapView == null) {
            return mMap.addMarker(new MarkerOptions().position(at).title(title)
                    .icon(BitmapDescriptorFactory.defaultMarker(hue)));
        }
        return mMapView.getMap().getMapObjects().addPlacemark(new Point(at.latitude, at.longitude),
                ImageProvider.fromBitmap(MapAddressPickUp.bitmapDescriptorFromVector_color(mContext,
                        R.drawable.ic_mdi_location_on, Color.HSVToColor(new float[]{hue, 1, 1}))), new IconStyle());
    }

    private void remove(Object marker) {
        if (marker instanceof Marker) ((Marker) marker).remove();
        else mMapView.getMap().getMapObjects().remove((MapObject) marker);
    }

    /**
     * Loads the places near the camera into TaxiService.getListPlace_yandex() and onto the map when
     * allowed; then tells onFinally (may be null).
     */
    public void showMapPointsInRadius(boolean allowed, final OkAsyncQuery.OnFinallyQuery onFinally) {
        if (!allowed) {
            finish(onFinally);
            return;
        }
        query("get_places", PLACES_RADIUS, new OkAsyncPost.CustomCallback() {
            @Override
            public void onSucess(String result) {
                List<ModelPoint> places = new ArrayList<>();
                for (Object marker : mPlaces) remove(marker);
                mPlaces.clear();
                for (JsonElement e : JsonParser.parseString(result).getAsJsonObject().getAsJsonArray("get_places")) {
                    JsonObject place = e.getAsJsonObject();
                    ModelPoint point = new ModelPoint(place.get("name").getAsString(), latLng(place));
                    places.add(point);
                    mPlaces.add(add(point.getLatLng(), point.getName(), BitmapDescriptorFactory.HUE_AZURE));
                }
                TaxiService.getInstance().setListPlace_yandex(places);
                finish(onFinally);
            }

            @Override
            public void onFailure(String result) {
                finish(onFinally);
            }
        });
    }

    public boolean hasPoint() {
        return getPoint() != null;
    }

    /** The loaded place nearest to the camera target, within POINT_RADIUS; null when none is. */
    public ModelPoint getPoint() {
        LatLng target = target();
        ModelPoint nearest = null;
        double best = POINT_RADIUS;
        for (ModelPoint point : TaxiService.getInstance().getListPlace_yandex()) {
            double d = Math.max(Math.abs(point.getLatLng().latitude - target.latitude),
                    Math.abs(point.getLatLng().longitude - target.longitude));
            if (d < best) {
                best = d;
                nearest = point;
            }
        }
        return nearest;
    }

    /** The camera target of the map that the markers go on. */
    private LatLng target() {
        if (mMapView == null) return mMap.getCameraPosition().target;
        Point target = mMapView.getMap().getCameraPosition().getTarget();
        return new LatLng(target.getLatitude(), target.getLongitude());
    }

    /** Asks the server around the camera target. */
    private void query(String command, int radius, OkAsyncPost.CustomCallback callback) {
        LatLng target = target();
        new OkAsyncQuery(command).put("lat", target.latitude).put("lng", target.longitude)
                .put("radius", radius).doRequest(callback);
    }

    private static LatLng latLng(JsonObject o) {
        return new LatLng(o.get("lat").getAsDouble(), o.get("lng").getAsDouble());
    }

    private static void finish(OkAsyncQuery.OnFinallyQuery onFinally) {
        if (onFinally != null) onFinally.onFinish();
    }
}
