/*
 * Drives the pick-up screen and the MapAddressEdit editor under Robolectric, handing each screen
 * the host map through its presenter's onMapReady before any camera step. Camera motion comes from
 * the StartApp helpers move, rest and drag, which stand for the map starting to move, coming to
 * rest and being dragged to a point. Each test then checks the shown title, the action button's
 * enabled state or the intent the screen started. The shared Order singleton carries the road
 * between screens, so tests seed its points before opening and read them afterwards. await polls
 * until the server's asynchronous answers reach the views.
 */
package org.ta.easy.activity.map_adress_pick_up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ta.easy.StartApp.camera;
import static org.ta.easy.StartApp.drag;
import static org.ta.easy.StartApp.hostMap;
import static org.ta.easy.StartApp.move;
import static org.ta.easy.StartApp.presenter;
import static org.ta.easy.StartApp.rest;
import static org.ta.easy.StartApp.seed;
import static org.ta.easy.StartApp.await;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.mapview.MapView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.ta.easy.FakeMaps;
import org.ta.easy.R;
import org.ta.easy.RobolectricTestBase;
import org.ta.easy.StartApp;
import org.ta.easy.activity.AddFindNewActivity;
import org.ta.easy.activity.FavoritesActivity;
import org.ta.easy.activity.MapAddressEdit;
import org.ta.easy.activity.order_activity.OrderActivity;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;

/** The pick-up screen and the address editors, as the app starts them, against the server stand-in. */
public class MapAddressPickUpTest extends RobolectricTestBase {
    /**
     * Tests compare these with camera by LatLng equality, so each must be exactly the point the
     * screen centres on; NOWHERE is the point where the title falls back to the map_point text.
     */
    private static final LatLng SQUARE = new LatLng(50.4501, 30.5234), PARK = new LatLng(50.4502, 30.5336),
            OPERA = new LatLng(50.4465, 30.5126), NOWHERE = new LatLng(50.40, 30.40);

    /**
     * Runs before each test so all start in GOOGLE mode; a test that needs Yandex mode or its own
     * second argument calls seed again first, which replaces this.
     */
    @Before
    public void store() {
        seed("GOOGLE", null);
    }

    /** The launcher with its map handed over by the host. */
    private static MapAddressPickUp open() throws Exception {
        // The cast fails the test if launch gives anything but the pick-up screen; onMapReady must
        // come next, since the camera assertions need the map attached.
        MapAddressPickUp a = (MapAddressPickUp) StartApp.launch();
        presenter(a).onMapReady(hostMap());
        return a;
    }

    /**
     * One name goes into the place name, the point and the new address, so the screen shows that
     * name whichever field it reads; aChosenAddressWithoutItsGeocode... clears the address to
     * reach the other fields.
     */
    private static AddressPush point(LatLng p, String name) {
        AddressPush a = new AddressPush();
        a.setLatitude(p.latitude);
        a.setLongitude(p.longitude);
        a.set_PlaceName(name);
        a.setPoint(name);
        a.setAddressNew(name);
        return a;
    }

    /** Waits for the server's answer to show text in v. */
    private static void shows(TextView v, String text) throws InterruptedException {
        // The assertion repeats await's condition, so if the text never arrives the failure shows
        // the expected and the actual title.
        await(() -> v.getText().toString().equals(text));
        assertEquals(text, v.getText().toString());
    }

    @Test
    public void addressUnderTheCameraIsShownWhenItRests() throws Exception {
        MapAddressPickUp a = open();
        assertEquals("City Taxi", a.company_name.getText().toString());
        assertEquals(new LatLng(50.45, 30.52), camera); // the service's city
        // While the camera moves the button is off; only the rest that follows enables it and
        // starts the lookup.
        move();
        assertFalse(a.mAction.isEnabled());
        rest(SQUARE);
        assertTrue(a.mAction.isEnabled());
        shows(a.textstart, "Central Square");
        assertEquals("Kyiv", a.startrcity.getText().toString());
        drag(NOWHERE);
        shows(a.textstart, a.getString(R.string.map_point));
    }

    @Test
    public void myPositionIsAskedOnlyWithALocationPermission() throws Exception {
        // FakeMaps.calls is a shared record of map call names, cleared so calls left by earlier
        // tests cannot satisfy the checks below.
        FakeMaps.calls.clear();
        MapAddressPickUp a = open(); // no permission: the map opens all the same
        assertEquals(new LatLng(50.45, 30.52), camera);
        assertFalse(FakeMaps.calls.contains("IGoogleMapDelegate.setMyLocationEnabled"));
        // The permission is granted only after opening: the first check proves the map came up
        // without my-location, and the GPS button then turns it on.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        a.gpsButton.performClick();
        assertTrue(FakeMaps.calls.contains("IGoogleMapDelegate.setMyLocationEnabled"));
    }

    @Test
    public void carsAndPlacesAreDrawnAndAPlaceUnderTheCameraWins() throws Exception {
        MapAddressPickUp a = open();
        // connect starts the car and place feed; the await holds until a marker is drawn and the
        // place list is filled, because the near-place title below needs that list.
        StartApp.connect(a);
        await(() -> FakeMaps.calls.contains("IGoogleMapDelegate.addMarker") && !TaxiService.getInstance().getListPlace_yandex().isEmpty());
        rest(new LatLng(50.4491, 30.5137)); // 0.0002 from Golden Gate: no need to ask the server
        assertEquals("Golden Gate", a.textstart.getText().toString());
    }

    @Test
    public void aServerErrorShowsAddressNotDetectedAndTheButtonOpensNothing() throws Exception {
        // Its own second argument replaces the @Before seed so this test's server lookups fail.
        seed("GOOGLE", "127.0.0.1:1");
        Order.getInstance().getRoad().add(point(PARK, "Home"));
        MapAddressPickUp a = open();
        rest(PARK); // the order's point, shown without asking
        // Dragging off the order's point forces a lookup, which fails with the not-detected text
        // and an empty city line.
        drag(SQUARE);
        shows(a.textstart, a.getString(R.string.address_not_detect));
        assertEquals("", a.startrcity.getText().toString());
        a.mAction.performClick();
        // With no address detected the button starts nothing, so getNextStartedActivity returns
        // null.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void inYandexModeCarsAndPlacesNearItsCameraAreOnTheYandexMap() throws Exception {
        // Yandex mode draws on the MapView with id mapview, read below instead of the Google map.
        seed("YANDEX", null);
        MapAddressPickUp a = open();
        StartApp.connect(a);
        MapView yandex = a.findViewById(R.id.mapview);
        // The private mObjects list is fetched once by reflection and then polled by size, so it
        // has to be the live list that objects are added to.
        List<?> objects = ReflectionHelpers.getField(yandex.getMap().getMapObjects(), "mObjects");
        await(() -> objects.size() == 10); // within 3 km / 1 km of the city: 6 cars, 4 places
        // The camera is moved on the Yandex map itself rather than through rest or drag, and the
        // title is checked straight after, without await.
        yandex.getMap().move(new CameraPosition(new Point(50.4491, 30.5137), 16, 0, 0));
        assertEquals("Golden Gate", a.textstart.getText().toString()); // 0.0002 from it
    }

    @Test
    public void theActionButtonOpensTheOrderWithThePickUp() throws Exception {
        MapAddressPickUp a = open();
        drag(PARK);
        shows(a.textstart, "City Park");
        // Clicking copies the shown address and its point into road index 0 of the shared Order
        // before OrderActivity starts.
        a.mAction.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("City Park", Order.getInstance().getRoad(0).get_PlaceName());
        assertEquals(PARK, Order.getInstance().getRoad(0).getLatitudeLongitude());
    }

    @Test
    public void theOrdersPickUpIsShownOnceWithoutAsking() throws Exception {
        // Seeded before open so the camera opens on this point rather than on the service city.
        Order.getInstance().getRoad().add(point(PARK, "Home"));
        MapAddressPickUp a = open();
        assertEquals(PARK, camera); // the order's point wins over the city
        rest(PARK);
        assertEquals("Home", a.textstart.getText().toString());
        // Dragging onto the same point again does ask the server, so the order's own name is used
        // only for the first rest.
        drag(PARK);
        shows(a.textstart, "City Park");
    }

    @Test
    public void theEditorStartsOnItsPointAndAddsPastTheEnd() throws Exception {
        // Two road points: index 1 opens the editor on the second, index 5 lies past the end.
        Order.getInstance().getRoad().add(point(SQUARE, "Central Square"));
        Order.getInstance().getRoad().add(point(PARK, "City Park"));
        Activity edit = Robolectric.buildActivity(MapAddressEdit.class, new Intent().putExtra("index", 1)).setup().get();
        presenter(edit).onMapReady(hostMap());
        assertEquals(PARK, camera);
        Activity add = Robolectric.buildActivity(MapAddressEdit.class, new Intent().putExtra("index", 5)).setup().get();
        presenter(add).onMapReady(hostMap());
        assertEquals(SQUARE, camera); // past the end: the first point
        rest(SQUARE);
        // The drag asks the server, whose answer becomes the editor's title.
        drag(OPERA);
        shows(add.findViewById(R.id.edit_title), "Opera House");
        add.findViewById(R.id.edit_confirm).performClick();
        ShadowActivity shadow = shadowOf(add);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The edited order comes back as a parcelable under MapsActivityEditableResult, with the
        // new point appended at index 2.
        Order result = shadow.getResultIntent().getParcelableExtra("MapsActivityEditableResult");
        assertEquals(3, result.getRoad().size());
        assertEquals("Opera House", result.getRoad(2).get_PlaceName());
        assertEquals(2, Order.getInstance().getRoad().size()); // the order itself waits for the result
    }

    @Test
    public void aSearchedAddressIsChosenAndTheRestAfterItsMoveIsSwallowedOnce() throws Exception {
        MapAddressPickUp a = open();
        drag(SQUARE);
        shows(a.textstart, "Central Square");
        // search_lin starts AddFindNewActivity; its intent builds that screen, so it sees the same
        // extras, and is reused below to hand the result back.
        a.search_lin.performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        AddFindNewActivity find = Robolectric.buildActivity(AddFindNewActivity.class, search).setup().get();
        ((EditText) find.findViewById(R.id.search_text)).setText("volodymyrska");
        find.findViewById(R.id.search_button).performClick();
        ListView list = find.findViewById(R.id.find_list);
        await(() -> list.getAdapter() != null);
        // The search for volodymyrska yields two results; the first is Opera House.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // The search screen writes the choice into road 0 of the shared order before its result
        // reaches the pick-up screen.
        assertEquals("Opera House", Order.getInstance().getRoad(0).get_PlaceName());
        shadowOf(a).receiveResult(search, Activity.RESULT_OK, shadowOf(find).getResultIntent());
        assertEquals("Opera House", a.textstart.getText().toString());
        assertEquals(OPERA, camera);
        // Switched off by hand, so the assertFalse below proves the swallowed rest did not enable
        // it again.
        a.mAction.setEnabled(false);
        rest(SQUARE); // swallowed: no lookup, no button
        assertEquals("Opera House", a.textstart.getText().toString());
        assertFalse(a.mAction.isEnabled());
        // Only one rest is swallowed; the next drag looks the address up again.
        drag(SQUARE);
        shows(a.textstart, "Central Square");
    }

    @Test
    public void aChosenAddressWithoutItsGeocodeIsTitledByItsPoint() throws Exception {
        MapAddressPickUp a = open();
        AddressPush chosen = point(OPERA, "Opera House");
        // Without a new address the title comes from the other fields, which point set to Opera
        // House; request code 888 with AutoCompleteAddressResult is the path a chosen address
        // takes.
        chosen.setAddressNew(null);
        a.onActivityResult(888, Activity.RESULT_OK, new Intent().putExtra("AutoCompleteAddressResult", chosen));
        assertEquals("Opera House", a.textstart.getText().toString());
        assertEquals(OPERA, camera);
    }

    @Test
    public void theLinesAndIconsOpenTheirScreensAndADropOffComesBack() throws Exception {
        // Built through a controller rather than launch, so the test can pause and resume the
        // screen further down.
        ActivityController<MapAddressPickUp> screen = Robolectric.buildActivity(MapAddressPickUp.class).setup();
        MapAddressPickUp a = screen.get();
        presenter(a).onMapReady(hostMap());
        drag(SQUARE);
        shows(a.textstart, "Central Square");
        View[] points = {a.satrtlin, a.Adress1, a.Adress2};
        Intent edit = null;
        // The start line and the two address lines open MapAddressEdit with index 0, 1 and 2 in
        // turn; edit keeps the last intent, for index 2, to return the result on.
        for (int i = 0; i < points.length; i++) {
            edit = click(a, points[i]);
            assertEquals(MapAddressEdit.class.getName(), edit.getComponent().getClassName());
            assertEquals(i, edit.getIntExtra("index", -1));
        }
        assertEquals(FavoritesActivity.class.getName(), click(a, a.home).getComponent().getClassName());
        assertEquals(FavoritesActivity.class.getName(), click(a, a.portfolio).getComponent().getClassName());
        // about starts no activity but shows a dialog, so click returns null here and the dialog
        // is checked instead.
        click(a, a.about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Order edited = new Order(); // what the last editor (point 2, past the end) gives back
        edited.getRoad().add(Order.getInstance().getRoad(0));
        edited.getRoad().add(point(OPERA, "Opera House"));
        edited.setTemp(edited.getRoad(1));
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("MapsActivityEditableResult", edited));
        // The drop-off title is checked after a pause and resume, the step that makes the screen
        // show the returned order.
        screen.pause().resume();
        assertEquals("Opera House", a.textfinish.getText().toString());
        // After the action, road 0 is still the pick-up and the road holds two points, so the
        // returned drop-off was kept.
        assertEquals(OrderActivity.class.getName(), click(a, a.mAction).getComponent().getClassName());
        assertEquals("Central Square", Order.getInstance().getRoad(0).get_PlaceName());
        assertEquals(2, Order.getInstance().getRoad().size());
    }

    /** Clicks v and returns what it started. */
    private static Intent click(Activity a, View v) {
        // Idling the main looper runs posted work, so a start made from a handler or dialog is
        // recorded; getNextStartedActivity removes and returns it, or null if nothing started.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }
}
