package org.ta.easy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ta.easy.RobolectricTestBase;
import org.ta.easy.activity.pending.clas.driverinfoloc.DriverInfoLocation;
import org.ta.easy.activity.pending.clas.orderinfo.OrderInfo;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceInfo;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.instances.TaxiServiceTariffs;
import org.ta.easy.queries.GeoCoding;
import org.ta.easy.queries.api.OrderQuery;
import org.ta.easy.queries.api.utils.Options;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.utils.net.Get_Driver_Location;
import org.ta.easy.utils.net.Get_Order;
import org.ta.easy.utils.net.Get_OrderUpdateOptions;
import org.ta.easy.utils.net.OkAsyncPost;
import org.ta.easy.utils.net.OkAsyncQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taxiserver.TaxiServer;

/** The server clients against the running stand-in, over HTTPS as the app calls it. */
public class NetClientsTest extends RobolectricTestBase {

    private static final LatLng SQUARE = new LatLng(50.4501, 30.5234);
    private static final LatLng STATION = new LatLng(50.4410, 30.4893);

    /** Records one answer of any client, and whether it came on the UI thread. */
    static class Answer implements OkAsyncPost.CustomCallback, Get_Order.CustomCallback,
            Get_Driver_Location.CustomCallback, Get_OrderUpdateOptions.CustomCallback,
            OrderQuery.OnCancelOrderListener, GeoCoding.GeoCodingListener {
        String ok, fail;
        Object value;
        boolean onUi;

        private void got() {
            onUi = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override public void onSucess(String result) { got(); ok = result; }
        @Override public void onFailure(String result) { got(); fail = result; }
        @Override public void onSuccess() { got(); ok = "ok"; }
        @Override public void onError(ServerFails fails) { got(); fail = fails.getMessage(); }
        @Override public void onSuccess(AddressPush a) { got(); ok = "found"; value = a; }
        @Override public void onEmpty(AddressPush a) { got(); ok = "empty"; value = a; }

        Answer await() throws InterruptedException {
            for (int i = 0; i < 500 && ok == null && fail == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", ok != null || fail != null);
            assertTrue("answer not on the UI thread", onUi);
            return this;
        }
    }

    @Before
    public void setUp() {
        TaxiServer server = TaxiServer.start();
        TaxiService taxi = new TaxiService();
        taxi.setStore(1, "https", "127.0.0.1:" + server.httpsPort(), new TaxiServiceSettings(),
                new TaxiServiceTariffs(null, null), new TaxiServiceInfo(null, null, null), "USD", 0, 0, "",
                null, false, "", new ArrayList<>());
        TaxiService.setInstance(taxi);
        Customer.getInstance().changeClient(new Customer("Ann", "Lee", "", "+10000000001", "1234"));
    }

    @After
    public void tearDown() {
        System.clearProperty("taxi.stub.stepSeconds");
    }

    private static String url() {
        return TaxiService.getInstance().getServiceUri();
    }

    private static int createOrder() throws Exception {
        Answer a = new Answer();
        new OkAsyncQuery("create_order").put("tariff", 1).put("payment_type", "CASH")
                .put("points", points(SQUARE, STATION)).doRequest(a);
        return new JSONObject(a.await().ok).getJSONObject("create_order").getInt("id_order");
    }

    private static JSONArray points(LatLng... latLngs) throws Exception {
        JSONArray points = new JSONArray();
        for (LatLng p : latLngs) points.put(new JSONObject().put("lat", p.latitude).put("lng", p.longitude));
        return points;
    }

    private static double km(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** OrderActivity.drawRoad's set_route body and call. */
    @Test
    public void drawRoadSetRouteGivesRouteIdAndDistance() throws Exception {
        JSONObject body = new JSONObject().put("command", "set_route")
                .put("id_taxi", TaxiService.getInstance().getId())
                .put("phone", Customer.getInstance().getPhone()).put("code", Customer.getInstance().getCode())
                .put("points", points(SQUARE, STATION));
        OkAsyncPost post = new OkAsyncPost(String.format("https://%s/taxi/client_app/get_taxi_light.php",
                TaxiService.getInstance().getIp()));
        post.addHeader("Content-Type", "application/json");
        post.addBodyString(body.toString());
        Answer a = new Answer();
        post.doRequest(a);

        JSONObject route = new JSONObject(a.await().ok).getJSONObject("set_route");
        assertTrue(route.getString("id").length() > 0);
        assertEquals(km(SQUARE, STATION), route.getDouble("distance"), 0.05);
    }

    @Test
    public void failuresReachOnFailureOnTheUiThread() throws Exception {
        Answer refused = new Answer();
        new OkAsyncQuery("set_route").put("points", new JSONArray()).doRequest(refused);
        assertTrue(new JSONObject(refused.await().fail).has("error"));

        Answer noServer = new Answer();
        new OkAsyncPost("https://127.0.0.1:1/taxi").addBodyString("{}").doRequest(noServer);
        assertNotNull(noServer.await().fail);
    }

    @Test
    public void getOrderAndDriverLocationFollowTheOrder() throws Exception {
        System.setProperty("taxi.stub.stepSeconds", "2");
        long start = System.currentTimeMillis();
        int id = createOrder();
        Answer order = new Answer();
        new Get_Order(url(), 1, "+10000000001", "1234", id).getOrders(order);
        OrderInfo.Data data = new Gson().fromJson(order.await().ok, OrderInfo.class).getGetOrder().getData();
        assertEquals(OrderStatus.CAR_SEARCH, OrderStatus.fromServer(data.getStatus()));
        assertNull(data.getDriver());
        List<LatLng> route = PolyUtil.decode(data.getRoute().getPolyline());
        assertEquals(2, route.size());
        assertEquals(STATION.longitude, route.get(1).longitude, 1e-5);

        Answer noDriver = new Answer();
        new Get_Driver_Location(url(), 1, "+10000000001", "1234", id).getDriver(noDriver);
        assertNotNull(noDriver.await().fail);

        // two and a half steps: the car is confirmed and on its way
        Thread.sleep(Math.max(0, start + 5000 - System.currentTimeMillis()));
        Answer later = new Answer();
        new Get_Order(url(), 1, "+10000000001", "1234", id).getOrders(later);
        data = new Gson().fromJson(later.await().ok, OrderInfo.class).getGetOrder().getData();
        assertEquals(OrderStatus.CAR_CONFIRMED, OrderStatus.fromServer(data.getStatus()));
        assertTrue(data.getDriver().getModelCar().length() > 0);

        Answer driver = new Answer();
        new Get_Driver_Location(url(), 1, "+10000000001", "1234", id).getDriver(driver);
        DriverInfoLocation location = new Gson().fromJson(driver.await().ok, DriverInfoLocation.class);
        assertTrue(!location.isDriverPolylineNull());
        List<LatLng> toPickUp = PolyUtil.decode(location.getGetDriverLocationByOrder().getData().getRoute().getPolyline());
        assertEquals(SQUARE.latitude, toPickUp.get(toPickUp.size() - 1).latitude, 1e-5);
    }

    @Test
    public void updateOptionsAddsTheOptionsAndCost() throws Exception {
        int id = createOrder();
        Answer before = new Answer();
        new Get_Order(url(), 1, "+10000000001", "1234", id).getOrders(before);
        double cost = new Gson().fromJson(before.await().ok, OrderInfo.class).getGetOrder().getData().getCost();

        Answer a = new Answer();
        new Get_OrderUpdateOptions(url(), 1, "+10000000001", "1234", id, Collections.singletonList(2), 5).setUpdate(a);
        // option 2 (Pet) costs 25 in the server's data
        assertEquals(cost + 30, new JSONObject(a.await().ok).getJSONObject("update_order_options").getDouble("cost"), 0.01);
    }

    @Test
    public void orderQueryCancelsOnceThenIsRefused() throws Exception {
        int id = createOrder();
        Options options = new Options(TaxiService.getInstance(), Customer.getInstance());
        Answer first = new Answer();
        new OrderQuery(options, id, first);
        assertEquals("ok", first.await().ok);

        Answer second = new Answer();
        new OrderQuery(options, id, second);
        assertNull(second.await().ok);
        assertTrue(second.fail.contains("error"));
    }

    @Test
    public void geoCodingNamesTheNearestPlaceOrGivesThePointBack() throws Exception {
        LatLng nearSquare = new LatLng(50.4503, 30.5236);
        Answer found = new Answer();
        new GeoCoding(nearSquare, found);
        AddressPush a = (AddressPush) found.await().value;
        assertEquals("found", found.ok);
        assertEquals("Central Square", a.getAddressNew().getMapReverseGeocodeV2().getMain());
        assertEquals("Khreshchatyk", a.getStreet());
        assertEquals(nearSquare.latitude, a.getLatitude(), 1e-9);

        Answer empty = new Answer();
        new GeoCoding(new LatLng(10, 10), empty);
        AddressPush e = (AddressPush) empty.await().value;
        assertEquals("empty", empty.ok);
        assertNull(e.getAddressNew());
        assertEquals(10, e.getLongitude(), 1e-9);
    }
}
