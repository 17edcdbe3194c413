/*
 * Robolectric tests of MapPendingOrder and its presenter PresenterMPOYan, run against the app's
 * server answers and fake maps. setUp seeds the store, launches the app, and registers
 * StatusObserver as the service bindService returns, so the screen's binding connects; it also
 * clears FakeMaps.calls, the shared log that count reads to learn how many map calls were made.
 * Each test builds an order, either createdOrder for one the server knows or unknownOrder for one
 * it does not. It opens the screen with open, which takes the private presenter by reflection and
 * hands it the host map, then advances status polls with nextPoll or calls the presenter directly.
 * The system property taxi.stub.stepSeconds is lowered by tests that need the status to move
 * within their poll loops, and tearDown clears it.
 */
package org.ta.easy.activity.pending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ta.easy.StartApp.await;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.ta.easy.FakeMaps;
import org.ta.easy.R;
import org.ta.easy.RobolectricTestBase;
import org.ta.easy.StartApp;
import org.ta.easy.activity.map_adress_pick_up.MapAddressPickUp;
import org.ta.easy.activity.pending.clas.orderinfo.OrderInfo;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.map.MarkerDrawer;
import org.ta.easy.service.OnStatusObserverListener;
import org.ta.easy.service.StatusObserver;
import org.ta.easy.utils.net.OkAsyncPost;
import org.ta.easy.utils.net.OkAsyncQuery;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The pending-order screen, opened as the order screen opens it, against the server stand-in. */
public class MapPendingOrderTest extends RobolectricTestBase {

    /**
     * These points build addresses and routes; OPERA serves only as a middle route point.
     */
    private static final LatLng SQUARE = new LatLng(50.4501, 30.5234);
    private static final LatLng STATION = new LatLng(50.4410, 30.4893);
    private static final LatLng OPERA = new LatLng(50.4465, 30.5126);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * controller, screen and map are set by open; connect and tearDown rely on them.
     */
    private ActivityController<MapPendingOrder> controller;
    private MapPendingOrder screen;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        // Every test starts at 10; a test lowers the value where it needs faster status steps.
        System.setProperty("taxi.stub.stepSeconds", "10");
        StartApp.seed("GOOGLE", null);
        StartApp.launch(); // the app's start loads the service and the customer
        // The system's part of binding: the service the screen binds to.
        StatusObserver service = Robolectric.setupService(StatusObserver.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StatusObserver.class),
                service.onBind(null));
        // FakeMaps.calls is static, so it is cleared to start each test's counts at zero.
        FakeMaps.calls.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("taxi.stub.stepSeconds");
        // The screen is torn down only if open ran and the screen is not already destroyed, so
        // each test's binding ends with that test.
        if (screen != null && !screen.isDestroyed()) controller.pause().stop().destroy();
    }

    // ---- helpers

    private static AddressPush address(String name, LatLng at) {
        AddressPush a = new AddressPush();
        a.setPoint(name);
        a.setLatitude(at.latitude);
        a.setLongitude(at.longitude);
        return a;
    }

    /** An order created on the server, as the order screen hands it on. */
    private Order createdOrder() throws Exception {
        // A one-element array lets the anonymous callback store the answer; failure also stores
        // it, so the wait always ends, and a failure body then fails at getJSONObject.
        final String[] answer = new String[1];
        JSONArray points = new JSONArray();
        // The points go out as a JSON array of {lat, lng} objects, pick-up first.
        for (LatLng p : new LatLng[]{SQUARE, STATION}) points.put(new JSONObject().put("lat", p.latitude).put("lng", p.longitude));
        new OkAsyncQuery("create_order").put("tariff", 1).put("payment_type", "CASH").put("points", points)
                .doRequest(new OkAsyncPost.CustomCallback() {
                    @Override public void onSucess(String result) { answer[0] = result; }
                    @Override public void onFailure(String result) { answer[0] = result; }
                });
        await(() -> answer[0] != null);
        JSONObject created = new JSONObject(answer[0]).getJSONObject("create_order");
        Order order = new Order();
        // The address names are set only here; shareSendsTheTrip expects them at the start of the
        // shared text.
        order.setRoad(Arrays.asList(address("Central Square", SQUARE), address("Central Station", STATION)));
        order.setIdOrder(created.getInt("id_order"));
        order.setCost(created.getDouble("cost"));
        // Car type "1" is the one the screen shows as "Standard" in
        // openBindsTheObserverAndDrawsThePickUp.
        order.setTariffCar("1");
        // CAR_SEARCH makes the screen open in its searching state.
        order.setStatus(OrderStatus.CAR_SEARCH);
        return order;
    }

    /** Opens the screen as OrderActivity does, and gives it the map the device would. */
    private PresenterMPOYan open(Order order) throws Exception {
        Intent intent = new Intent(app, MapPendingOrder.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("THIS_IS_WHOLE_ORDER", order);
        // setup drives the activity through create, start and resume before the presenter is read.
        controller = Robolectric.buildActivity(MapPendingOrder.class, intent).setup();
        screen = controller.get();
        // The presenter is a private field, so this breaks if the field is renamed or holds a
        // different presenter class.
        Field presenter = MapPendingOrder.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        PresenterMPOYan p = (PresenterMPOYan) presenter.get(screen);
        // The map is kept so that connect can build a drawer on the same map.
        p.onMapReady(map = StartApp.hostMap());
        return p;
    }

    /** The device's part when Google Play services has connected: the presenter's drawer, on its map. */
    private void connect(PresenterMPOYan presenter) throws Exception {
        // mMarkerDrawer is private, so it is replaced by reflection with a drawer bound to this
        // screen and map.
        Field drawer = PresenterMPOYan.class.getDeclaredField("mMarkerDrawer");
        drawer.setAccessible(true);
        drawer.set(presenter, new MarkerDrawer(screen, map, true));
    }

    /** The next poll of the StatusObserver, and its answer. */
    private static void nextPoll() throws InterruptedException {
        // The real sleep gives work on other threads time to finish; idleFor then moves the main
        // looper's fake clock on 5 seconds, running the poll tasks due in that span and any
        // answers they posted.
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    }

    private String heading() {
        return screen.text_searching_start.getText().toString();
    }

    private static int count(String call) {
        int n = 0;
        // The list is locked while it is read because other threads may be appending to it; only
        // exact matches are counted.
        synchronized (FakeMaps.calls) {
            for (String c : FakeMaps.calls) if (c.equals(call)) n++;
        }
        return n;
    }

    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same spot and time make a tap that passes through the view's
        // touch handling, not only its click listener.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private Intent pickUpStarted() {
        // This consumes the next started activity and returns null when there is none or when it
        // is not the pick-up screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(MapAddressPickUp.class.getName()) ? next : null;
    }

    private static OrderInfo orderInfo(String status, LatLng... route) {
        // Backslashes are doubled because an encoded polyline may contain '\', which must be
        // escaped inside a JSON string.
        return new Gson().fromJson("{\"get_order\":{\"data\":{\"status\":\"" + status + "\",\"route\":{\"polyline\":\""
                + PolyUtil.encode(Arrays.asList(route)).replace("\\", "\\\\") + "\"}}}}", OrderInfo.class);
    }

    // ---- the jobs

    /** The service is bound and started with the order; its route and pick-up are drawn. */
    @Test
    public void openBindsTheObserverAndDrawsThePickUp() throws Exception {
        Order order = createdOrder();
        PresenterMPOYan presenter = open(order);

        // The shared Order takes its id from the order passed in the intent.
        assertEquals(order.getIdOrder(), Order.getInstance().getIdOrder());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals("Standard", screen.text_tariff.getText().toString());
        // The route comes from the server asynchronously, so the test waits for both points.
        await(() -> presenter.global_route.size() == 2);
        assertEquals(SQUARE.latitude, presenter.global_route.get(0).latitude, 1e-5);
        assertEquals(OrderStatus.CAR_SEARCH, presenter.current_status);
        assertEquals(app.getString(R.string.searching_car), heading());
        // One marker is drawn while searching: the pick-up.
        assertEquals(1, count("IGoogleMapDelegate.addMarker"));
        assertTrue("ripples while searching", presenter.Start_Ripple);
        // The address list has one row for each point of the order's road.
        assertEquals(2, screen.adresslsit.getAdapter().getItemCount());
    }

    /** The server's status drives the panel and the map, the driver is followed; at the trip's end, the pick-up screen. */
    @Test
    public void statusFromTheServerDrivesThePanelToTheEnd() throws Exception {
        // Two-second steps let the whole run of statuses fit within the loop of up to 80 polls.
        System.setProperty("taxi.stub.stepSeconds", "2");
        PresenterMPOYan presenter = open(createdOrder());
        // A drawer is connected so that the driver can be followed and driverInfoLocation filled.
        connect(presenter);
        // mPoints maps pin keys to pins; the assert below treats key 1 as the drop-off.
        Field pins = PresenterMPOYan.class.getDeclaredField("mPoints");
        pins.setAccessible(true);
        List<String> headings = new ArrayList<>();
        String driver = null;
        boolean lineToCar = false, dropOffInTrip = false;
        for (int i = 0; i < 80 && !screen.isFinishing(); i++) {
            nextPoll();
            // A heading is recorded only when it differs from the last one, so headings is the
            // sequence of distinct headings.
            if (headings.isEmpty() || !headings.get(headings.size() - 1).equals(heading())) headings.add(heading());
            if (screen.driver_layout.getVisibility() == View.VISIBLE) driver = screen.namedriver.getText().toString();
            // The |= keeps a flag true once it has been seen at any poll.
            if (heading().equals(app.getString(R.string.car_on_theway))) lineToCar |= presenter.polyline_toCar != null;
            if (heading().equals(app.getString(R.string.nice_trip))) dropOffInTrip |= ((Map<?, ?>) pins.get(presenter)).containsKey(1);
        }
        assertTrue("once confirmed, a Google line runs to the car", lineToCar);
        assertTrue("in the trip, the drop-off pin", dropOffInTrip);
        assertNotNull("the drawer follows the driver for the presenter", presenter.driverInfoLocation);
        List<String> expected = new ArrayList<>();
        for (int id : new int[]{R.string.searching_car, R.string.car_assigned, R.string.car_on_theway,
                R.string.car_has_arrived, R.string.nice_trip}) expected.add(app.getString(id));
        // the screen may take a step to open: from its first status on, none is missed
        assertTrue(headings.toString(), headings.size() >= 3);
        // Headings must equal the expected list from the first seen heading to the end; for
        // example, if the first is car_assigned, headings must be car_assigned, car_on_theway,
        // car_has_arrived, nice_trip, and an unknown first heading makes indexOf return -1 and
        // subList throw.
        assertEquals(expected.subList(expected.indexOf(headings.get(0)), expected.size()), headings);
        assertTrue(driver != null && driver.length() > 0);
        assertTrue(screen.isFinishing());
        assertNotNull(pickUpStarted());
        assertTrue(TaxiService.getInstance().get_isOrderEnd());
    }

    /** Cancel -> the order ends and the pick-up screen opens; a refused cancel shows the toast. */
    @Test
    public void cancelEndsTheOrderAndARefusalShowsTheToast() throws Exception {
        open(createdOrder());
        await(() -> heading().equals(app.getString(R.string.searching_car)));
        screen.cancel.performClick();
        // Polls until the screen finishes, at most 20 times.
        for (int i = 0; i < 20 && !screen.isFinishing(); i++) nextPoll();
        assertTrue(screen.isFinishing());
        assertNotNull(pickUpStarted());
        // A cancel that succeeds shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // The second cancel is for an order that has already ended, and its refusal shows the
        // toast.
        screen.findViewById(R.id.cancel).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.cancel_order_failed), ShadowToast.getTextOfLatestToast());
    }

    /** +5 and a typed amount raise the price on the server; the order is reloaded and shown. */
    @Test
    public void raisingThePriceUpdatesTheOrder() throws Exception {
        Order order = createdOrder();
        open(order);
        double cost = order.getCost();
        touch(screen.l_plus_5);
        // This is checked right after the touch, before any idle, while the update is still
        // running.
        assertFalse("locked while the update runs", screen.l_plus_10.isEnabled());
        // The shown price must be the created cost plus 5.
        await(() -> Math.abs(price() - cost - 5) < 0.001);
        assertTrue(screen.l_plus_10.isEnabled());

        touch(screen.l_plus_text);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The typed 7.5 adds to the earlier 5, so the price ends at the created cost plus 12.5.
        findEditText(dialog.getWindow().getDecorView()).setText("7.5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> Math.abs(price() - cost - 12.5) < 0.001);
    }

    private double price() {
        // The price text must be a plain number, or the parse throws.
        return Double.parseDouble(screen.price.getText().toString());
    }

    private static EditText findEditText(View view) {
        // Returns the first EditText in depth-first order, or null if there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Share sends the trip's addresses; under the chooser the screen goes on following the order. */
    @Test
    public void shareSendsTheTrip() throws Exception {
        open(createdOrder());
        String searching = app.getString(R.string.searching_car);
        await(() -> heading().equals(searching));
        screen.share.performClick();
        // Share starts a chooser whose EXTRA_INTENT is the real send intent.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text begins with the road's names, one per line, pick-up first.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Central Square\nCentral Station"));
        System.setProperty("taxi.stub.stepSeconds", "1");
        // A pause and resume act out the return from the chooser, with one-second steps so the
        // status moves within 20 polls.
        controller.pause().resume();
        for (int i = 0; i < 20 && heading().equals(searching); i++) nextPoll();
        assertFalse(heading().equals(searching));
    }

    // ---- the rules the jobs rest on (an order the server does not know: the polls change nothing)

    private static Order unknownOrder() {
        // No id is set and the road has a single point.
        Order order = new Order();
        order.setRoad(Arrays.asList(address("A", SQUARE)));
        return order;
    }

    @Test
    public void drawRoadDrawsWhatTheStatusNeeds() throws Exception {
        PresenterMPOYan presenter = open(unknownOrder());
        // The route is filled directly, with three points, so drawing does not wait for the
        // server.
        presenter.global_route.addAll(Arrays.asList(SQUARE, OPERA, STATION));

        // With no status, nothing is drawn.
        presenter.drawRoad(100, 0, null);
        // The marker counts add up across calls, because FakeMaps.calls is cleared only in setUp.
        assertEquals(0, count("IGoogleMapDelegate.addMarker"));
        presenter.drawRoad(100, 0, OrderStatus.CAR_SEARCH);
        assertEquals("the pick-up", 1, count("IGoogleMapDelegate.addMarker"));
        assertTrue(presenter.Start_Ripple);
        presenter.drawRoad(100, 0, OrderStatus.CAR_CONFIRMED);
        assertEquals("the pick-up again", 2, count("IGoogleMapDelegate.addMarker"));
        assertFalse("no ripples once the car is coming", presenter.Start_Ripple);
        // Before the trip, pol_yandex is not drawn.
        assertNull(presenter.pol_yandex);
        presenter.drawRoad(100, 0, OrderStatus.CAR_ON_PLACE);
        assertEquals("the pick-up, where the car waits", 3, count("IGoogleMapDelegate.addMarker"));
        presenter.drawRoad(100, 0, OrderStatus.PASSENGER_IN_CAR);
        // In the trip two markers are added, the pick-up and the finish, taking the total from 3
        // to 5.
        assertEquals("pick-up and finish", 5, count("IGoogleMapDelegate.addMarker"));
        assertEquals("the whole route", 3, presenter.pol_yandex.getGeometry().getPoints().size());
    }

    @Test
    public void eachUpdateWhileSearchingRedrawsTheYandexMapWithOneSetOfRipples() throws Exception {
        // The store is reseeded with YANDEX and the app relaunched, so the screen uses the Yandex
        // MapView at R.id.mapview.
        StartApp.seed("YANDEX", null);
        StartApp.launch();
        Order order = unknownOrder();
        order.setStatus(OrderStatus.CAR_SEARCH);
        PresenterMPOYan presenter = open(order);
        MapView yandex = screen.findViewById(R.id.mapview);
        // Three updates with status "new" and a two-point route are sent straight through the
        // presenter's listener.
        for (int i = 0; i < 3; i++) presenter.mStatusObserverListener.updateOrder(orderInfo("new", SQUARE, STATION));
        // The pick-up and the four rings are back after each update; each ring has one animation.
        int placemarks = 0;
        // mObjects is the private list behind the map's objects; only placemarks are counted.
        for (Object o : (List<?>) ReflectionHelpers.getField(yandex.getMap().getMapObjects(), "mObjects"))
            if (o instanceof PlacemarkMapObject) placemarks++;
        // Five means each update replaced the earlier placemarks; three updates that stacked would
        // leave more.
        assertEquals(5, placemarks);
        // Repeated updates leave a single update listener on the animator instead of adding one
        // each time.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(presenter.valueAnimator_yan, "mUpdateListeners")).size());
    }

    @Test
    public void theRouteIsReplacedOnlyWhenItGainsAPoint() throws Exception {
        PresenterMPOYan presenter = open(unknownOrder());
        OnStatusObserverListener listener = presenter.mStatusObserverListener;

        // The first route sets three points.
        listener.updateOrder(orderInfo("assigned", SQUARE, OPERA, STATION));
        assertEquals(3, presenter.global_route.size());
        // Camera moves are counted from here, so only moves caused by the updates below are
        // compared.
        int moves = count("IGoogleMapDelegate.moveCamera");
        // A route that is a shorter prefix of the current one is ignored: the size stays 3 and the
        // camera does not move.
        listener.updateOrder(orderInfo("assigned", SQUARE, OPERA));
        assertEquals("a shorter route changes nothing", 3, presenter.global_route.size());
        assertEquals(moves, count("IGoogleMapDelegate.moveCamera"));
        LatLng other = new LatLng(50.46, 30.50);
        // A route that includes a point not in the current one replaces it and moves the camera
        // exactly once.
        listener.updateOrder(orderInfo("assigned", SQUARE, other));
        assertEquals(2, presenter.global_route.size());
        assertEquals(other.latitude, presenter.global_route.get(1).latitude, 1e-5);
        assertEquals(moves + 1, count("IGoogleMapDelegate.moveCamera"));
    }
}
