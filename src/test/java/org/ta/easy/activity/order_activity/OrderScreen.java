/*
 * Helpers the order-screen tests share: they write a service setting into the content provider,
 * load TaxiService and Customer from it, build road points, open OrderActivity with Robolectric,
 * and search view trees for text or types. The usual order is store or storeSetting, then open,
 * withPrices or route, then click, idle, dialog and shows; the setting has to be stored before
 * open, because the screen reads the TaxiService singleton when it is created. open appends to the
 * road of the current Order instead of replacing it.
 */
package org.ta.easy.activity.order_activity;

import static org.ta.easy.StartApp.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.ta.easy.FakeMaps;
import org.ta.easy.StartApp;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.utils.base.BaseHelper;

/**
 * The order screen as the app opens it: service, customer and settings in the store (ip = the server
 * stand-in), preference "id", TaxiService/Customer loaded as the pick-up screen does, the road in Order.
 */
final class OrderScreen {
    /**
     * Each array is {latitude, longitude}; point reads index 0 as latitude and index 1 as
     * longitude.
     */
    static final double[] SQUARE = {50.4501, 30.5234}, STATION = {50.4410, 30.4893}, PARK = {50.4502, 30.5336};

    /** The server's car types; tariff_default 1 is list index 0. */
    static final String SETTING = "{'name':'City Taxi','phones':['+10000000000'],"
            + "'currency':'USD','brand_color':'#FFC107','brand_color2':'#3F51B5','city':{'lat':50.45,'lng':30.52},"
            + "'cashless':true,'settings':{'map_type':'%s','car_select_available':true,"
            + "'allow_input_building':true,'allow_input_entrance':true,'allow_input_apartment':true,"
            + "'use_bonus_system':true,'tariff_default':1,'card_pay_enable':true,"
            + "'use_propose_price':true},'tariffs':[{'car_type':'1','name':'Standard','order_type_in_app':'0'},"
            + "{'car_type':'2','name':'Comfort','order_type_in_app':'1'},"
            + "{'car_type':'3','name':'Minivan','order_type_in_app':'2'}],"
            + "'additional':[{'id':1,'name':'Baggage'},{'id':2,'name':'Pet'}],'events':[%s]}";

    /**
     * No instances; every helper is static.
     */
    private OrderScreen() {
    }

    static void store(String mapType, String events) {
        // An events value of "" gives an empty events array; several notices are given as
        // comma-separated objects.
        storeSetting(String.format(SETTING, mapType, events));
    }

    /** The app's start store (StartApp.seed) with this service setting. */
    static void storeSetting(String setting) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Seeding first makes sure the company row with srv_id 7 exists; if it did not, the update
        // below would change nothing.
        StartApp.seed("GOOGLE", null);
        ContentValues v = new ContentValues();
        // Swapping the quotes turns the readable single-quoted text into valid JSON.
        v.put("setting", setting.replace('\'', '"'));
        ctx.getContentResolver().update(Uri.parse("content://taxi.example.provider/companies"), v,
                "srv_id=?", new String[]{"7"});
        // What the pick-up screen's presenter does before it opens this screen.
        BaseHelper helper = new BaseHelper(ctx);
        // Service 7 is read back, the same row the update just wrote.
        TaxiService.getInstance().changeTaxi(helper.getCompanies(7));
        Customer.getInstance().changeClient(helper.getCustomer(7));
    }

    static AddressPush point(double[] p, String name) {
        AddressPush a = new AddressPush();
        a.setLatitude(p[0]);
        a.setLongitude(p[1]);
        a.setPoint(name);
        return a;
    }

    /**
     * The points are added to the existing road, so callers that need a fresh road replace the
     * Order first.
     */
    static OrderActivity open(AddressPush... road) {
        for (AddressPush a : road) Order.getInstance().getRoad().add(a);
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)).setup().get();
        // Idling runs work the screen posted while starting, so the start dialog exists before it
        // is looked for.
        idle();
        // The extra services offered at start are not wanted here.
        Dialog start = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was shown, so the dismiss is guarded.
        if (start != null) start.dismiss();
        return a;
    }

    /** Opens, lets the map get ready (the host's part) and waits for the route and the prices. */
    static OrderActivity withPrices(AddressPush... road) {
        OrderActivity a = open(road);
        // The screen gets the fake Google map the host would otherwise supply.
        a.onMapReady(FakeMaps.newGoogleMap());
        a.lin2.requestLayout();
        // The wait ends only when all four hold: the map is initialised, no request is pending,
        // the create button is enabled, and the order has a cost above zero.
        await(() -> a.initmap && !a.is_wait_request && a.create_order_button.isEnabled()
                && Order.getInstance().getCost() > 0);
        return a;
    }

    static OrderActivity route() {
        // A two-point road, so a route and prices can be computed.
        return withPrices(point(SQUARE, "Central Square"), point(STATION, "Railway Station"));
    }

    /** A row of a list, laid out as on screen. */
    static View row(RecyclerView list, int index) {
        // Scrolling first makes the adapter bind the row at index.
        list.scrollToPosition(index);
        // The width is exactly 4000 and the height at most 2000, so rows beyond that height are
        // not laid out and findViewHolderForAdapterPosition returns null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        // Layout is what creates and places the child rows.
        list.layout(0, 0, 4000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    static void idle() {
        // Runs every task on the main looper that is due at the current fake time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // Returns null if no dialog was shown; the cast fails if the latest dialog is not an
        // androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(Dialog d, int button) {
        ((AlertDialog) d).getButton(button).performClick();
        idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    /** A shown text anywhere under root, e.g. a snackbar's. */
    static boolean shows(View root, String text) {
        // Matching is by substring, and buttons and edit texts count because they are TextViews.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    static <T> T find(View root, Class<T> type) {
        // Returns the first match in depth-first order, with root itself checked first.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static String text(OrderActivity a, int id) {
        // The id has to belong to a TextView, or the cast fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
