package org.ta.easy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.map.GoogleMaps;
import org.ta.easy.map.iMap;

import taxiserver.TaxiServer;

/**
 * The app's start (README): the taxi server stand-in, one service with its settings and tariffs and one
 * customer in the store through the provider, preference "id", then the launcher opened as the manifest
 * names it. Google Play services (the device's) is not here, so this does the map host's part: it hands
 * a GoogleMap to the screen's map callback and lets the camera come to rest; then it prints the screen.
 * Not a test (its name does not end in Test):
 * mvn -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends RobolectricTestBase {
    static final String SETTING = "{'name':'City Taxi','about':'Day and night since 1990','phones':['+10000000000'],"
            + "'currency':'USD','brand_color':'#FFC107','brand_color2':'#3F51B5','yandex_key':'key',"
            + "'city':{'lat':50.45,'lng':30.52},'cashless':true,'card_default':'','settings':{'map_type':'%s',"
            + "'car_select_available':true,'allow_input_building':true,'allow_input_entrance':true,"
            + "'allow_input_apartment':true,'use_bonus_system':true,'tariff_default':1,'card_pay_enable':true,"
            + "'use_propose_price':true,'show_cars_on_map':true,'service_allow_places_on_map':true},"
            + "'tariffs':[{'car_type':'1','name':'Standard','note':'4 seats','order_type_in_app':'0'},"
            + "{'car_type':'2','name':'Comfort','note':'4 seats','order_type_in_app':'1'}],"
            + "'additional':[{'id':1,'name':'Baggage'}]}";

    /** Where the host's camera is; moveCamera puts it there. */
    public static LatLng camera = new LatLng(0, 0);
    private static final Map<String, Object> sListeners = new HashMap<>();

    /**
     * Puts service 7 (its ip at the server stand-in, or at ip when given) and its customer into the
     * store and chooses it; the app's own singletons start empty.
     */
    public static void seed(String mapType, String ip) {
        TaxiServer server = TaxiServer.start();
        insert("services", "srv_id", 7, "web", "https", "srv_ip",
                ip != null ? ip : "127.0.0.1:" + server.httpsPort(), "srv_f", "json", "srv_info", "City Taxi");
        insert("user", "srv_id", 7, "fname", "Ann", "lname", "Lee", "email", "ann@example.org",
                "phone", "+10000000001", "code", "1234");
        insert("companies", "srv_id", 7, "setting", String.format(SETTING, mapType).replace('\'', '"'));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("id", 7).commit();
        TaxiService.setInstance(new TaxiService());
        Order.updateOrderInstance(new Order());
    }

    private static void insert(String table, Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) v.put((String) kv[i], String.valueOf(kv[i + 1]));
        Uri uri = Uri.parse("content://taxi.example.provider/" + table);
        RuntimeEnvironment.getApplication().getContentResolver().delete(uri, "srv_id=7", null);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
    }

    /** The launcher activity of the manifest, started as the launcher starts it. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * A GoogleMap whose camera follows moveCamera and which keeps the camera listeners set on it; like
     * the device's, its my-location layer refuses an app without a location permission.
     */
    public static GoogleMap hostMap() {
        FakeMaps.initFactory(BitmapDescriptorFactory.class);
        for (Method m : CameraUpdateFactory.class.getDeclaredMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (Modifier.isStatic(m.getModifiers()) && p.length == 1 && IInterface.class.isAssignableFrom(p[0])) {
                try {
                    m.invoke(null, Proxy.newProxyInstance(p[0].getClassLoader(), p, (self, method, args) -> {
                        for (Object a : args == null ? new Object[0] : args) {
                            if (a instanceof CameraPosition) camera = ((CameraPosition) a).target;
                            if (a instanceof LatLng) camera = (LatLng) a;
                        }
                        return FakeMaps.proxy(method.getReturnType());
                    }));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        IGoogleMapDelegate base = FakeMaps.proxy(IGoogleMapDelegate.class);
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (self, method, args) -> {
                    if (method.getName().equals("getCameraPosition")) return new CameraPosition(camera, 17, 0, 0);
                    if (method.getName().startsWith("setOnCamera")) sListeners.put(method.getName(), args[0]);
                    if (method.getName().equals("setMyLocationEnabled") && RuntimeEnvironment.getApplication()
                            .checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && RuntimeEnvironment.getApplication().checkSelfPermission(
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        throw new SecurityException("my location needs a location permission");
                    return method.invoke(base, args);
                }));
    }

    /** The device's part when the user drags the map to p: the camera moves, then comes to rest there. */
    public static void drag(LatLng p) {
        move();
        rest(p);
    }

    public static void move() {
        call("setOnCameraMoveListener", "onCameraMove");
    }

    public static void rest(LatLng p) {
        camera = p;
        call("setOnCameraIdleListener", "onCameraIdle");
    }

    private static void call(String setter, String method) {
        Object listener = sListeners.get(setter);
        try {
            Method m = listener.getClass().getMethod(method);
            m.setAccessible(true);
            m.invoke(listener);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map screen's presenter, which it hands to the map fragment as the map callback. */
    public static iMap.Presenter presenter(Activity screen) throws ReflectiveOperationException {
        Field presenter = screen.getClass().getDeclaredField("presenter");
        presenter.setAccessible(true);
        return (iMap.Presenter) presenter.get(screen);
    }

    /** The device's part when Google Play services has connected: the presenter's connection callbacks run. */
    public static void connect(Activity screen) throws ReflectiveOperationException {
        Method callbacks = GoogleMaps.class.getDeclaredMethod("getConnectionCallbacks", TaxiServiceSettings.class);
        callbacks.setAccessible(true);
        ((GoogleApiClient.ConnectionCallbacks) callbacks.invoke(presenter(screen),
                TaxiService.getInstance().getSettings())).onConnected(null);
    }

    /** Runs the main looper until done holds (at most 10 s): the server's answers arrive and show. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void start() throws Exception {
        seed("GOOGLE", null);
        Activity screen = launch();
        presenter(screen).onMapReady(hostMap());
        rest(camera);
        TextView address = screen.findViewById(R.id.textstart);
        String searching = address.getText().toString();
        await(() -> !address.getText().toString().equals(searching));
        View header = ((NavigationView) screen.findViewById(R.id.navigation)).getHeaderView(0);
        System.out.println("Screen:   " + screen.getClass().getSimpleName() + ", camera at " + camera);
        print("pick-up", screen.findViewById(R.id.textstart), screen.findViewById(R.id.startrcity));
        print("drop-off", screen.findViewById(R.id.textfinish));
        print("button", screen.findViewById(R.id.btnAction));
        print("drawer", header.findViewById(R.id.header_name), header.findViewById(R.id.header_number_phone),
                screen.findViewById(R.id.company_name), screen.findViewById(R.id.copyright));
    }

    private static void print(String label, View... views) {
        StringBuilder line = new StringBuilder(String.format("%-9s", label + ":"));
        for (View v : views) {
            line.append(" [").append(((TextView) v).getText()).append(v.isEnabled() ? "]" : " (disabled)]");
        }
        System.out.println(line);
    }
}
