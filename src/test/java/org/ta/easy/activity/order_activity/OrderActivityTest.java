/*
 * Drives OrderActivity through the OrderScreen helpers: open builds it from given road points,
 * route gives a screen whose route and prices have arrived, and click, dialog and row act on its
 * views. Tests then check the shared Order and TaxiService singletons and the views that show
 * them. Prices arrive asynchronously, so is_wait_request, the tariff price lists and the create
 * button's enabled state are polled with await. Results from other screens return through
 * onActivityResult on the request codes the tests assert: 999 for choosing a car, 888 for the
 * address editor and 7771 for the card form.
 */
package org.ta.easy.activity.order_activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ta.easy.StartApp.await;
import static org.ta.easy.activity.order_activity.OrderScreen.*;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.ta.easy.FakeMaps;
import org.ta.easy.R;
import org.ta.easy.RobolectricTestBase;
import org.ta.easy.activity.ChoiceCar;
import org.ta.easy.activity.FavoritesActivity;
import org.ta.easy.activity.MapAddressEdit;
import org.ta.easy.activity.map_adress_pick_up.MapAddressPickUp;
import org.ta.easy.activity.menu.ActivityPromo;
import org.ta.easy.activity.menu.ActivityTaxiServiceList;
import org.ta.easy.activity.menu.BonusActivity;
import org.ta.easy.activity.menu.Messages;
import org.ta.easy.activity.menu.PaymentCards;
import org.ta.easy.activity.menu.ProfileSettings;
import org.ta.easy.activity.menu.TripsListActivity1;
import org.ta.easy.activity.pending.MapPendingOrder;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.PaymentType;
import org.ta.easy.instances.TaxiService;

import java.util.Arrays;
import java.util.Calendar;

import com.wayforpay.stub.CardFormActivity;

/** The order screen's jobs against the server stand-in. */
public class OrderActivityTest extends RobolectricTestBase {

    /**
     * Runs before each test to set Google mode with an empty second argument; tests that need
     * Yandex or a notice call store again.
     */
    @Before
    public void putServiceIn() {
        store("GOOGLE", "");
    }

    /** The activity started last, of that type. */
    private static Intent started(OrderActivity a, Class<?> type) {
        // Comparing class names with a null fallback turns a missing start into an assertion
        // failure naming the expected screen instead of a NullPointerException, so the intent
        // returned is never null.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    @Test
    public void opensWithTheOrder() {
        // Only two points are given, and the prices have not arrived at this moment, which the
        // locked controls below rely on.
        OrderActivity a = open(point(SQUARE, "Central Square"), point(STATION, "Railway Station"));
        assertEquals("Central Square", text(a, R.id.start_position_order));
        assertEquals("Railway Station", text(a, R.id.stop_position_order));
        // Default tariff: car type 1 = list index 0, order type "0" -> cash.
        assertEquals("1", Order.getInstance().getTariffCar());
        assertEquals("Cash", text(a, R.id.text_type_cash));
        assertEquals(3, a.rec_trlistinfo.getAdapter().getItemCount());
        assertEquals(string(R.string.add), text(a, R.id.comment_add));
        View header = ((NavigationView) a.findViewById(R.id.navigation)).getHeaderView(0);
        // The drawer header shows the user's phone number.
        assertTrue(shows(header, "+10000000001"));
        Menu menu = ((NavigationView) a.findViewById(R.id.navigation)).getMenu();
        assertTrue(menu.findItem(R.id.item_bonus).isVisible());
        assertTrue(menu.findItem(R.id.item_payment).isVisible());
        assertFalse(menu.findItem(R.id.item_taxilist).isVisible());
        assertEquals("City Taxi", text(a, R.id.company_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.copyright).getVisibility());
        // Prices are not there yet: the controls are locked and back is ignored.
        assertFalse(a.create_order_button.isEnabled());
        // Back is ignored while the controls are locked; drawerAndBack shows it working once route
        // has brought the prices.
        a.onBackPressed();
        assertFalse(a.isFinishing());
    }

    @Test
    public void routeAndPrices() {
        // Cleared so a polyline counts only if this route drew it.
        FakeMaps.calls.clear();
        OrderActivity a = route();
        assertTrue(FakeMaps.calls.contains("IGoogleMapDelegate.addPolyline"));
        // The route id is filled in by the server's answer to the route request.
        assertFalse(TaxiService.getInstance().getId_route().isEmpty());
        // Two points 2.6 km apart: an estimate.
        assertTrue(a.text_proporse_price.getText().toString().startsWith("~"));
    }

    @Test
    public void yandexMapFitsTheRoute() {
        // Replaces the Google mode from @Before, so route() draws on the Yandex MapView.
        store("YANDEX", "");
        OrderActivity a = route();
        assertNotNull(a.findViewById(R.id.map));
        // Zoomed out from 17 until both ends are on the MapView.
        assertTrue(a.mapview.getMap().getCameraPosition().getZoom() < 16);
        assertTrue(a.text_proporse_price.getText().toString().startsWith("~"));
    }

    @Test
    public void pickATariff() {
        OrderActivity a = route();
        // Row 2 is the third tariff, whose car type is "3"; posit follows the list index.
        click(row(a.rec_trlistinfo, 2));
        assertEquals("3", Order.getInstance().getTariffCar());
        assertEquals(2, a.posit);
        // Minivan is card only.
        assertEquals(PaymentType.PAY_CARD, Order.getInstance().getPaymentType());
        assertEquals("Card", text(a, R.id.text_type_cash));
        // The price label shows the picked tariff's bonus price from tarif_price_bonus.
        assertTrue(a.text_proporse_price.getText().toString().contains(String.valueOf(a.tarif_price_bonus.get(2))));
        assertEquals(View.INVISIBLE, a.progressBar_tariff.getVisibility());
        // Picked while prices are on their way: its own price is asked for.
        a.get_pr_tar();
        click(row(a.rec_trlistinfo, 1));
        assertEquals("2", Order.getInstance().getTariffCar());
        // Waits both for the request to end and for the cost to equal row 1's bonus price; the
        // doubles are compared with ==, so the cost must be that very stored value.
        await(() -> !a.is_wait_request && Order.getInstance().getCost() == a.tarif_price_bonus.get(1));
        // An answer without its price leaves no price, and the controls usable.
        a.AnswerCalculateTariff("{}");
        // Idling lets the UI update posted by AnswerCalculateTariff run before the checks.
        idle();
        assertEquals(0, Order.getInstance().getCost(), 0);
        assertTrue(a.create_order_button.isEnabled());
    }

    @Test
    public void paymentDialogAndCardForm() {
        OrderActivity a = route();
        // The payment row opens a dialog whose pay_card option is visible for this tariff.
        click(a.findViewById(R.id.linear_order_type));
        AlertDialog d = dialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.pay_card).getVisibility());
        d.findViewById(R.id.pay_card).performClick();
        click(d, BUTTON_POSITIVE);
        assertEquals(PaymentType.PAY_CARD, Order.getInstance().getPaymentType());
        assertEquals("Card", text(a, R.id.text_type_cash));
        // The button comes back asynchronously after the payment change, so the test waits for it
        // before tapping.
        await(() -> a.create_order_button.isEnabled());
        // No saved card: the card form opens, and answers unpaid.
        click(a.create_order_button);
        ShadowActivity.IntentForResult form = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CardFormActivity.class.getName(), form.intent.getComponent().getClassName());
        // The card form must be started for a result on 7771, the code whose result handling is
        // checked below.
        assertEquals(7771, form.requestCode);
        Activity card = Robolectric.buildActivity(CardFormActivity.class, form.intent).setup().get();
        // The card form is built from the same intent and its own result code and data are handed
        // back, as the system would.
        shadowOf(a).receiveResult(form.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals("Cash", text(a, R.id.text_type_cash));
        assertEquals(PaymentType.CASH, Order.getInstance().getPaymentType());
        assertTrue(a.create_order_button.isEnabled());
        // A card-only tariff keeps card and offers the payment dialog again.
        click(row(a.rec_trlistinfo, 2));
        click(a.create_order_button);
        form = shadowOf(a).getNextStartedActivityForResult();
        // The same unpaid data is delivered again with RESULT_OK, but the card-only tariff keeps
        // card and reopens the dialog instead of switching to cash.
        a.onActivityResult(form.requestCode, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        assertEquals("Card", text(a, R.id.text_type_cash));
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.pay_card).getVisibility());
        // Cash is hidden in the reopened dialog because the tariff takes card only.
        assertEquals(View.GONE, dialog().findViewById(R.id.pay_cash).getVisibility());
    }

    @Test
    public void bonusIsInThePriceLabel() {
        OrderActivity a = route();
        // The cost before the bonus, so the await below can tell when the bonus price has arrived.
        double standard = Order.getInstance().getCost();
        click(a.findViewById(R.id.linear_order_type));
        ((CheckBox) dialog().findViewById(R.id.pay_bonus)).setChecked(true);
        click(dialog(), BUTTON_POSITIVE);
        // Comfort, picked while prices are on their way, asks get_price with the bonus.
        a.get_pr_tar();
        click(row(a.rec_trlistinfo, 1));
        await(() -> !a.is_wait_request && Order.getInstance().getCost() != standard);
        // A small delta because both sides are doubles.
        assertEquals(Order.getInstance().getCost(), a.tarif_price_bonus.get(1), 0.001);
        assertTrue(a.text_proporse_price.getText().toString().contains(String.valueOf(Order.getInstance().getCost())));
    }

    @Test
    public void comment() {
        OrderActivity a = open(point(SQUARE, "Central Square"));
        click(a.findViewById(R.id.linear_comment));
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.coment_text)).setText("Blue gate");
        click(d, BUTTON_POSITIVE);
        assertEquals("Blue gate", Order.getInstance().getComment());
        // Once a comment is saved, its label switches from add to added.
        assertEquals(string(R.string.added), text(a, R.id.comment_add));
    }

    @Test
    public void addressDetails() {
        OrderActivity a = open(point(SQUARE, "Central Square"));
        click(a.findViewById(R.id.but_add_adress_info));
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.adress_building)).setText("5");
        ((EditText) d.findViewById(R.id.adress_apartment)).setText("7");
        click(d, BUTTON_POSITIVE);
        assertEquals("5", Order.getInstance().getBuilding());
        assertEquals("7", Order.getInstance().getApartment());
        // The label is built from the building and apartment just entered.
        assertEquals("bld. 5, apt. 7", text(a, R.id.but_add_adress_info));
    }

    @Test
    public void extraServices() {
        OrderActivity a = route();
        // Tariff 0's price before any extra service; the price asked again must be higher.
        double before = a.tarif_price2.get(0);
        click(a.findViewById(R.id.linear_additional));
        AlertDialog d = dialog();
        // The item at position 1 is stored as service 2 in getTariffAdditional.
        shadowOf(d.getListView()).performItemClick(1);
        click(d, BUTTON_POSITIVE);
        assertEquals(Arrays.asList(2), Order.getInstance().getTariffAdditional());
        // The label ends with the count of chosen services, here 1.
        assertEquals(string(R.string.services2) + " 1", text(a, R.id.text_additionall));
        // Prices are asked again with the pet on board.
        await(() -> !a.is_wait_request && a.tarif_price2.size() == 3 && a.tarif_price2.get(0) > before);
    }

    @Test
    public void preOrderWithNoticesThenCancel() {
        // One notice of type 10, which the flow below shows before saving a pre-order time.
        store("GOOGLE", "{'id':5,'type_id':1,'type':10,'title':'Pre-order','text':'Be ready','reusable':false,"
                + "'updated_at':'2026-12-01 10:00:00'}");
        OrderActivity a = route();
        click(a.findViewById(R.id.linear_pre_ordre));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Two days ahead, so the date and the 09:45 time are in the future whatever the test's
        // clock reads.
        day.add(Calendar.DAY_OF_MONTH, 2);
        date.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 45);
        time.getButton(BUTTON_POSITIVE).performClick();
        idle();
        // The type-10 notice comes first; its confirmation saves the time.
        assertTrue(Order.getInstance().getPreOrderTime().isNow());
        AlertDialog notice = dialog();
        assertTrue(shows(notice.getWindow().getDecorView(), "Be ready"));
        // event_but1 confirms the notice, which saves the chosen day and time.
        click(notice.findViewById(R.id.event_but1));
        Calendar at = Order.getInstance().getPreOrderTime().getCalendar();
        assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        assertTrue(text(a, R.id.text_preOrder).endsWith("09:45"));
        // Cancel on the time picker goes back to "now".
        click(a.findViewById(R.id.linear_pre_ordre));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(Order.getInstance().getPreOrderTime().isNow());
        assertEquals(string(R.string.for_now), text(a, R.id.text_preOrder));
    }

    @Test
    public void proposedPrice() {
        // With one point there is no route to price, so the dialog shows the add_point_to_price
        // hint instead.
        OrderActivity one = open(point(SQUARE, "Central Square"));
        click(one.findViewById(R.id.proporse_linear));
        assertTrue(shows(dialog().getWindow().getDecorView(), string(R.string.add_point_to_price)));
        // A fresh shared order, so the hint screen's single point does not carry into route().
        Order.updateOrderInstance(new Order());

        OrderActivity a = route();
        click(a.findViewById(R.id.proporse_linear));
        // The price dialog is ready only once the latest dialog is an AlertDialog showing the
        // currency.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && shows(dialog().getWindow().getDecorView(), "USD"));
        AlertDialog d = dialog();
        SeekBar bar = find(d.getWindow().getDecorView(), SeekBar.class);
        // The seek bar set to its maximum gives the largest offset, which must be above zero.
        bar.setProgress(bar.getMax());
        click(d, BUTTON_POSITIVE);
        // The offset for the selected tariff is kept, prices come again.
        double offset = TaxiService.getInstance().getProporsePrice();
        assertTrue(offset > 0);
        // proporse_list holds one offset per tariff, read at the selected index posit.
        assertEquals(offset, a.proporse_list.get(a.posit), 0.001);
        await(() -> !a.is_wait_request);
    }

    @Test
    public void theShownPriceGoesWithTheOrder() {
        OrderActivity a = route();
        click(a.findViewById(R.id.linear_order_type));
        ((CheckBox) dialog().findViewById(R.id.pay_bonus)).setChecked(true);
        click(dialog(), BUTTON_POSITIVE);
        a.get_pr_tar();
        click(row(a.rec_trlistinfo, 1));
        await(() -> !a.is_wait_request);
        click(a.findViewById(R.id.proporse_linear));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && shows(dialog().getWindow().getDecorView(), "USD"));
        SeekBar bar = find(dialog().getWindow().getDecorView(), SeekBar.class);
        bar.setProgress(bar.getMax());
        click(dialog(), BUTTON_POSITIVE);
        await(() -> !a.is_wait_request);
        // Comfort with the bonus: its base struck out, then the price; that price goes with the order.
        String label = a.text_proporse_price.getText().toString();
        // label is captured once here; the later checks compare each order's cost with this fixed
        // text, so the price sent equals the price shown.
        assertTrue(label, label.startsWith("~ ") && label.contains(" " + a.tarif_price2.get(1) + " "));
        Order.getInstance().setIdCar(21);
        // The car is set on the shared order, then ChoiceCar's result on 999 is delivered, which
        // creates the first order.
        a.onActivityResult(999, Activity.RESULT_OK, new Intent().putExtra("ChoiceCarActivityResult", 21));
        await(() -> Order.getInstance().getIdOrder() > 0);
        assertTrue(label, label.endsWith(Order.getInstance().getCost() + "USD"));
        int first = Order.getInstance().getIdOrder();
        await(() -> a.create_order_button.isEnabled());
        click(a.create_order_button);
        // A second order, placed with the button, gets a new id, and its cost must match the same
        // label.
        await(() -> Order.getInstance().getIdOrder() != first);
        assertTrue(label, label.endsWith(Order.getInstance().getCost() + "USD"));
    }

    @Test
    public void createOrderAndFailure() {
        OrderActivity a = route();
        // The server has no car 999.
        Order.getInstance().setIdCar(999);
        click(a.create_order_button);
        // The server has no car 999: the order is refused and the controls come back.
        await(() -> a.create_order_button.isEnabled());
        assertNull(shadowOf(a).getNextStartedActivity());

        // With car id 0 the order is accepted and the pending screen opens.
        Order.getInstance().setIdCar(0);
        click(a.create_order_button);
        await(() -> Order.getInstance().getIdOrder() > 0);
        Intent pending = started(a, MapPendingOrder.class);
        // The pending screen receives the whole order under THIS_IS_WHOLE_ORDER, with the id the
        // server gave.
        Order sent = pending.getParcelableExtra("THIS_IS_WHOLE_ORDER");
        assertEquals(Order.getInstance().getIdOrder(), sent.getIdOrder());
    }

    @Test
    public void chooseCar() {
        OrderActivity a = route();
        click(a.findViewById(R.id.choose_car_button));
        ShadowActivity.IntentForResult choice = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChoiceCar.class.getName(), choice.intent.getComponent().getClassName());
        // 999 is the request code whose result the test hands back below.
        assertEquals(999, choice.requestCode);
        // The server's cars near the start, nearest first; the picked one goes on the shared order.
        ChoiceCar cars = Robolectric.buildActivity(ChoiceCar.class, choice.intent).setup().get();
        ListView list = cars.findViewById(R.id.base_list);
        await(() -> list.getCount() > 0);
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).startsWith("Toyota Corolla"));
        // A null view is enough for the list's item click handler here.
        list.performItemClick(null, 0, 0);
        // Picking a car stores its id, 12, on the shared order before the result is returned.
        assertEquals(12, Order.getInstance().getIdCar());
        shadowOf(a).receiveResult(choice.intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
        await(() -> Order.getInstance().getIdOrder() > 0);
        started(a, MapPendingOrder.class);
    }

    @Test
    public void editTheRoute() {
        OrderActivity a = route();
        click(a.findViewById(R.id.circle_plus_add_adr));
        // The plus button reveals the second address layout holding add_adress.
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_layout2).getVisibility());
        click(a.findViewById(R.id.add_adress));
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(888, edit.requestCode);
        // The editor is opened for a third road point, as getAutoC_roads reports.
        assertEquals(3, TaxiService.getInstance().getAutoC_roads());
        assertEquals(MapAddressEdit.class.getName(), edit.intent.getComponent().getClassName());
        // The editor answers with the order and its new road.
        Order edited = new Gson().fromJson(new Gson().toJson(Order.getInstance()), Order.class);
        edited.getRoad().add(point(PARK, "City Park"));
        String oldRoute = TaxiService.getInstance().getId_route();
        double oldPrice = a.tarif_price_bonus.get(0);
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("MapsActivityEditableResult", edited));
        // With more than two points the stop label shows the count beyond the start, here +2.
        assertEquals("+2 " + string(R.string.points), text(a, R.id.stop_position_order));
        // The first prices to come, asked before set_route answers, are already the longer road's.
        await(() -> !a.is_wait_request);
        // The first prices after the edit are already higher, so they were priced on the longer
        // road.
        assertTrue(a.tarif_price_bonus.get(0) > oldPrice);
        assertTrue(shows(row(a.rec_trlistinfo, 0), String.valueOf(a.tarif_price_bonus.get(0))));
        // Done once the route id has changed and the controls are unlocked.
        await(() -> !TaxiService.getInstance().getId_route().equals(oldRoute) && a.create_order_button.isEnabled());
        assertEquals(3, Order.getInstance().getRoad().size());
        // An EDIT result opens the editor at the same index again.
        a.onActivityResult(888, Activity.RESULT_OK, new Intent().putExtra("EDIT", true));
        assertEquals(3, started(a, MapAddressEdit.class).getIntExtra("index", -1));
        // A screen that answers OK with nothing changes nothing.
        a.onActivityResult(888, Activity.RESULT_OK, new Intent());
        // Both an empty intent and null data leave the road at three points.
        a.onActivityResult(888, Activity.RESULT_OK, null);
        assertEquals(3, Order.getInstance().getRoad().size());
    }

    @Test
    public void drawerAndBack() {
        OrderActivity a = route();
        NavigationView nav = a.findViewById(R.id.navigation);
        // Each drawer item id is paired with the screen it must start.
        Object[][] items = {{R.id.favorites, FavoritesActivity.class}, {R.id.item_bonus, BonusActivity.class},
                {R.id.item_messages, Messages.class}, {R.id.item_payment, PaymentCards.class},
                {R.id.item_promo, ActivityPromo.class}, {R.id.item_settings, ProfileSettings.class},
                {R.id.item_taxilist, ActivityTaxiServiceList.class}, {R.id.item_trips, TripsListActivity1.class}};
        for (Object[] item : items) {
            // performIdentifierAction runs the item's handler as a tap would.
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            started(a, (Class<?>) item[1]);
        }
        // Back, once prices are in, returns to the pick-up screen, finishes this one and empties
        // the road.
        a.onBackPressed();
        started(a, MapAddressPickUp.class);
        assertTrue(a.isFinishing());
        assertTrue(Order.getInstance().getRoad().isEmpty());
    }
}
