/*
 * Tests that BaseHelper reads back what StartApp.seed puts into the content provider, together
 * with rows the test adds: the service with its settings, tariffs, colour and location, the
 * customer, the company info and the messages. They also check that TaxiService.getES returns
 * notices by type and leaves out one-time notices whose confirmation stored in shared preferences
 * is not older than the notice's update. Each test seeds first; the second then overwrites the
 * company JSON so that it holds only events.
 */
package org.ta.easy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.ta.easy.RobolectricTestBase;
import org.ta.easy.StartApp;
import org.ta.easy.bd.EventNotification;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.Message;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.queries.api.utils.Utility;
import org.ta.easy.utils.base.BaseHelper;
import org.ta.easy.utils.base.CompanyTable;
import org.ta.easy.utils.base.MessagesTable;

import java.util.ArrayList;
import java.util.List;

/** BaseHelper reading the chosen service, its customer and the messages back from the store. */
public class BaseHelperTest extends RobolectricTestBase {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void readsServiceCustomerInfoAndMessages() {
        // The ip given here is what the service URI below is built from.
        StartApp.seed("YANDEX", "127.0.0.1:8080");
        // Messages are inserted with time 9 first and time 5 second, so the order read back shows
        // sorting by TIME and not by insertion.
        for (long time : new long[]{9, 5}) {
            ContentValues m = new ContentValues();
            m.put(MessagesTable.Columns.MESSAGE, "at " + time);
            m.put(MessagesTable.Columns.TIME, time);
            mContext.getContentResolver().insert(MessagesTable.CONTENT_URI, m);
        }
        BaseHelper helper = new BaseHelper(mContext);
        TaxiService taxi = helper.getCompanies(7);
        assertEquals(7, taxi.getId());
        assertEquals("https://127.0.0.1:8080/taxi/client_app/get_taxi_light.php", taxi.getServiceUri());
        assertEquals(TaxiServiceSettings.MapType.YANDEX, taxi.getSettings().getMapType());
        // getTariff takes a list index, so index 1 is the second tariff, with car type "2" and
        // order type "1".
        assertEquals("2", taxi.getTariffs().getTariff(1).getCarType());
        assertEquals("1", taxi.getTariffs().getTariff(1).getOrder_type_in_app());
        assertEquals("Baggage", taxi.getTariffs().getAdditionalList().get(0).getName());
        assertEquals(Color.parseColor("#FFC107"), taxi.getBrandColor());
        assertEquals(30.52, taxi.getLatLng().longitude, 1e-9);
        assertTrue(taxi.getCashless() && taxi.get_isCardpayEnable());

        Customer customer = helper.getCustomer(7);
        assertEquals("Ann Lee", customer.getName());
        assertEquals("+10000000001", customer.getPhone());
        assertEquals("1234", customer.getCode());
        // For a customer id with no row, the phone comes back as an empty string, not as null.
        assertEquals("", helper.getCustomer(8).getPhone());

        assertEquals("City Taxi", helper.getInfo().getName());
        assertEquals("+10000000000", helper.getInfo().getPhones().get(0));

        List<String> messages = new ArrayList<>();
        for (Message m : helper.getMessages(-1)) messages.add(m.getMessage());
        assertEquals(List.of("at 5", "at 9"), messages);
    }

    /** getES against OrderActivity's confirmation writes: a one-time notice comes back only when updated since. */
    @Test
    public void getESLeavesOutNoticesConfirmedForTheirUpdate() {
        StartApp.seed("GOOGLE", null);
        ContentValues company = new ContentValues();
        // This replaces the whole company JSON: notices 1 and 3 are type 4 and notice 4 is type 3,
        // all one-time.
        company.put(CompanyTable.Columns.JSON, "{\"events\":["
                + "{\"id\":1,\"type_id\":1,\"type\":4,\"reusable\":false,\"updated_at\":\"2026-12-01 10:00:00\"},"
                + "{\"id\":3,\"type_id\":1,\"type\":4,\"reusable\":false,\"updated_at\":\"2026-12-02 10:00:00\"},"
                + "{\"id\":4,\"type_id\":1,\"type\":3,\"reusable\":false,\"updated_at\":\"2026-12-01 10:00:00\"}]}");
        mContext.getContentResolver().update(CompanyTable.CONTENT_URI, company, "srv_id=?", new String[]{"7"});
        TaxiService taxi = new BaseHelper(mContext).getCompanies(7);
        // Before anything is confirmed, both type-4 notices are returned.
        assertEquals(2, taxi.getES(4, mContext).size());
        // 1 confirmed as it is, 3 before its last update
        long confirmed = Utility.getDate("2026-12-01 10:00:00");
        // The keys follow the pattern event_<id> and event_data<id>; commit writes them
        // synchronously, so the next getES call sees them.
        mContext.getSharedPreferences("PERSISTANT_STORAGE_NAME", Context.MODE_PRIVATE).edit()
                .putBoolean("event_1", false).putLong("event_data1", confirmed)
                .putBoolean("event_3", false).putLong("event_data3", confirmed).commit();
        List<Integer> left = new ArrayList<>();
        for (EventNotification e : taxi.getES(4, mContext)) left.add(e.getId());
        // Notice 1 is left out because its update is not newer than its confirmation, while notice
        // 3 was updated after its confirmation and comes back.
        assertEquals(List.of(3), left);
        // The confirmations for type 4 do not affect the type-3 notice.
        assertEquals(4, taxi.getES(3, mContext).get(0).getId());
    }
}
