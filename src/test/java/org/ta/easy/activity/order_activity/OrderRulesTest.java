/*
 * Robolectric checks of the order screen's rules: which payment choices each tariff offers, how
 * prices are labelled, how many addresses the road may hold, and the notice dialogs that come
 * before an order is created. Each test first writes a service setting to the store through
 * OrderScreen.store or storeSetting, then opens OrderActivity on a road with open, withPrices or
 * route, and drives its views and dialogs with click, which idles the main looper so posted work
 * runs before the asserts. Order is a shared singleton whose road open appends to, so a test that
 * reopens on a new road first installs a fresh Order.
 */
package org.ta.easy.activity.order_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ta.easy.StartApp.await;
import static org.ta.easy.activity.order_activity.OrderScreen.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.ta.easy.R;
import org.ta.easy.RobolectricTestBase;
import org.ta.easy.activity.order_activity.dialogs.PayTypeDialog;
import org.ta.easy.activity.pending.MapPendingOrder;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceTariffs;

/** The rules the order screen's jobs rest on. */
public class OrderRulesTest extends RobolectricTestBase {

    /** Which of cash / cashless / card the payment dialog offers for each tariff's order type. */
    private static String choices(OrderActivity a, int tariff) {
        // The tariff is taken by list index, so 0, 1 and 2 are the three tariffs of SETTING in
        // order, with order_type_in_app 0, 1 and 2.
        TaxiServiceTariffs.Tariff t = TaxiService.getInstance().getTariffs().getTariff(tariff);
        // All arguments except the tariff are fixed, so the visible choices can only vary with the
        // tariff and the stored settings.
        PayTypeDialog d = new PayTypeDialog(a, a, TaxiService.getInstance().getSettings(), "", false, t, false);
        // The dialog must be shown before findViewById can reach its content views.
        d.show();
        StringBuilder sb = new StringBuilder();
        // Builds a three-character mask in the order cash, cashless, card; for example "110" means
        // cash and cashless are shown and card is hidden.
        for (int id : new int[]{R.id.pay_cash, R.id.pay_cashless, R.id.pay_card})
            sb.append(d.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0");
        // Dismissed so that the next call's dialog is not stacked on this one.
        d.dismiss();
        return sb.toString();
    }

    @Test
    public void paymentChoicesFollowOrderTypeAndSettings() {
        // The empty events list means no notice dialog appears.
        store("GOOGLE", "");
        OrderActivity a = open(point(SQUARE, "Central Square"));
        // With cashless and card payment both enabled, order type 0 offers all three choices, type
        // 1 offers all but card, and type 2 offers only card.
        assertEquals("111", choices(a, 0));
        assertEquals("110", choices(a, 1));
        assertEquals("001", choices(a, 2));
        // The flags are turned off by plain text replacement on the formatted SETTING, so this
        // depends on SETTING containing exactly "'cashless':true" and "'card_pay_enable':true"; if
        // that text changes, replace does nothing and the asserts below fail.
        storeSetting(String.format(SETTING, "GOOGLE", "").replace("'cashless':true", "'cashless':false")
                .replace("'card_pay_enable':true", "'card_pay_enable':false"));
        // The screen is reopened so that it reads the changed settings.
        a = open(point(SQUARE, "Central Square"));
        // With both flags off, types 0 and 1 fall back to cash only, while type 2 still offers
        // only card.
        assertEquals("100", choices(a, 0));
        assertEquals("100", choices(a, 1));
        assertEquals("001", choices(a, 2));
    }

    @Test
    public void priceLabels() {
        store("GOOGLE", "");
        // Only a start address: a starting price "from"; a discounted tariff shows its base struck out.
        OrderActivity a = withPrices(point(SQUARE, "Central Square"));
        // The proposed price starts with the "from" string followed by one space.
        assertTrue(a.text_proporse_price.getText().toString().startsWith(string(R.string.from) + " "));
        // pre_tarrifs_price is keyed by the car_type strings of SETTING, so "2" is Comfort and "1"
        // is Standard.
        assertTrue(a.pre_tarrifs_price.get("2").contains("<strike>"));
        assertFalse(a.pre_tarrifs_price.get("1").contains("<strike>"));
    }

    @Test
    public void addressCountStaysWithinLimits() {
        store("GOOGLE", "");
        // Six points already reach the limit named in the message below.
        OrderActivity a = open(point(SQUARE, "Square"), point(STATION, "Station"), point(PARK, "Park"),
                point(SQUARE, "Square"), point(STATION, "Station"), point(PARK, "Park"));
        // At the limit, adding starts no picker activity; a message is shown instead.
        click(a.findViewById(R.id.add_adress));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // shows searches the whole window's view tree, so it also finds text outside the activity
        // layout, such as a snackbar.
        assertTrue(shows(a.findViewById(R.id.mainView).getRootView(), "At most 6 addresses"));

        // A new Order replaces the shared one, so the next open starts from an empty road instead
        // of appending to six points.
        Order.updateOrderInstance(new Order());
        a = open(point(SQUARE, "Square"), point(STATION, "Station"), point(PARK, "Park"));
        click(a.findViewById(R.id.circle_plus_add_adr));
        // One row, one address: the list and the order's road are trimmed once.
        delete(a, 1);
        // Deleting row 1 of Square, Station, Park removes Station, so index 1 now holds PARK; a
        // delta of 0 requires the exact latitude.
        assertEquals(PARK[0], Order.getInstance().getRoad(1).getLatitude(), 0);
        // The second delete at row 1 removes Park and leaves only Square.
        delete(a, 1);
        assertEquals(1, Order.getInstance().getRoad().size());
        // Deleting the last remaining row is refused: the road keeps its single point and the
        // minimum message is shown.
        delete(a, 0);
        assertEquals(1, Order.getInstance().getRoad().size());
        assertTrue(shows(a.findViewById(R.id.mainView).getRootView(), "At least 1 addresses"));
    }

    /** The row menu's delete, as the address list offers it. */
    private static void delete(OrderActivity a, int row) {
        // row lays the list out so that the view holder exists; the row's menu button then opens a
        // PopupMenu.
        click(row(a.recyclerView, row).findViewById(R.id.base_address_menu));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The delete item is passed straight to the menu's listener, as a tap on it would be, and
        // idle lets the list and road updates run.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        idle();
    }

    @Test
    public void createOrderGoesThroughTheNoticesFirst() {
        // Two type-4 notices: id 1 is one-time and id 2 is reusable; storeSetting turns the single
        // quotes into JSON double quotes.
        store("GOOGLE", "{'id':1,'type_id':1,'type':4,'title':'Rules','text':'Seat belts','reusable':false,"
                + "'updated_at':'2026-12-01 10:00:00'},{'id':2,'type_id':2,'type':4,'title':'Pets',"
                + "'text':'Pets in a box','reusable':true,'updated_at':'2026-12-01 10:00:00'}");
        // route returns only once prices are loaded and the create button is enabled.
        OrderActivity a = route();
        click(a.create_order_button);
        // With notices the button stays usable and no progress is shown.
        assertTrue(a.create_order_button.isEnabled());
        AlertDialog first = dialog();
        assertTrue(shows(first.getWindow().getDecorView(), "Seat belts"));
        // The one-time notice has no tick box; event_check is gone.
        assertEquals(View.GONE, first.findViewById(R.id.event_check).getVisibility());
        // event_but1 on the first notice leads on to the second notice.
        click(first.findViewById(R.id.event_but1));
        AlertDialog second = dialog();
        assertTrue(shows(second.getWindow().getDecorView(), "Pets in a box"));
        // Not ticked: nothing goes on.
        click(second.findViewById(R.id.event_but1));
        assertTrue(second.isShowing());
        ((CheckBox) second.findViewById(R.id.event_check)).setChecked(true);
        click(second.findViewById(R.id.event_but1));
        // Waits until the order has a server-assigned id.
        await(() -> Order.getInstance().getIdOrder() > 0);
        assertEquals(MapPendingOrder.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The defaults are the opposite of the expected values, so a missing key makes the assert
        // fail.
        SharedPreferences sp = a.getSharedPreferences("PERSISTANT_STORAGE_NAME", Context.MODE_PRIVATE);
        assertFalse(sp.getBoolean("event_1", true));
        assertTrue(sp.getBoolean("event_2", false));
        // The one-time notice is done; the reusable one comes again.
        assertEquals(1, TaxiService.getInstance().getES(4, a).size());
        // The one left is the reusable notice, id 2.
        assertEquals(2, TaxiService.getInstance().getES(4, a).get(0).getId());
    }

    @Test
    public void closingANoticeCreatesNoOrder() {
        // Only the reusable notice is stored, so closing it is the first and only step.
        store("GOOGLE", "{'id':2,'type_id':2,'type':4,'title':'Pets','text':'Pets in a box','reusable':true,"
                + "'updated_at':'2026-12-01 10:00:00'}");
        OrderActivity a = route();
        click(a.create_order_button);
        AlertDialog notice = dialog();
        // event_but2 closes the notice without confirming it.
        click(notice.findViewById(R.id.event_but2));
        assertFalse(notice.isShowing());
        // An id of 0 and no started activity mean no order was created and nothing moved on.
        assertEquals(0, Order.getInstance().getIdOrder());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
