package org.ta.easy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.ta.easy.RobolectricTestBase;
import org.ta.easy.bd.EventNotification;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.queries.api.utils.Utility;
import org.ta.easy.utils.base.AuthorityView;
import org.ta.easy.utils.base.BaseHelper;
import org.ta.easy.utils.base.CompanyTable;
import org.ta.easy.utils.base.MessagesTable;
import org.ta.easy.utils.base.ServicesTable;

import java.util.ArrayList;
import java.util.List;

/** BaseHelper reading back what was put in through the provider, and the notices it yields. */
public class BaseHelperTest extends RobolectricTestBase {

    private static final String SETTING = "{\"name\":\"City Taxi\",\"about\":\"Since 1990\","
            + "\"phones\":[\"+10000000000\"],\"currency\":\"USD\",\"brand_color\":\"#FFC107\","
            + "\"brand_color2\":\"#3F51B5\",\"city\":{\"lat\":50.45,\"lng\":30.52},\"cashless\":true,"
            + "\"settings\":{\"map_type\":\"YANDEX\",\"card_pay_enable\":true,\"tariff_default\":2},"
            + "\"tariffs\":[{\"car_type\":\"1\",\"name\":\"Standard\",\"order_type_in_app\":\"0\"},"
            + "{\"car_type\":\"2\",\"name\":\"Comfort\",\"order_type_in_app\":\"2\"}],"
            + "\"additional\":[{\"id\":1,\"name\":\"Baggage\"},{\"id\":2,\"name\":\"Pet\"}],"
            + "\"events\":["
            + "{\"id\":1,\"type_id\":1,\"type\":4,\"reusable\":false,\"updated_at\":\"2026-12-01 10:00:00\"},"
            + "{\"id\":2,\"type_id\":2,\"type\":4,\"reusable\":true,\"updated_at\":\"2026-12-01 10:00:00\"},"
            + "{\"id\":3,\"type_id\":1,\"type\":4,\"reusable\":false,\"updated_at\":\"2026-12-02 10:00:00\"},"
            + "{\"id\":4,\"type_id\":1,\"type\":3,\"reusable\":false,\"updated_at\":\"2026-12-01 10:00:00\"}]}";

    private Context mContext;

    @Before
    public void putServiceIn() {
        mContext = RuntimeEnvironment.getApplication();
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues service = new ContentValues();
        service.put(ServicesTable.Columns.ID, 7);
        service.put(ServicesTable.Columns.PROTOCOL, "http");
        service.put(ServicesTable.Columns.IP, "127.0.0.1:8080");
        service.put(ServicesTable.Columns.FORMAT, "json");
        service.put(ServicesTable.Columns.DETAIL, "test");
        resolver.insert(ServicesTable.CONTENT_URI, service);
        ContentValues user = new ContentValues();
        user.put(AuthorityView.Columns.ID, 7);
        user.put(AuthorityView.Columns.FNAME, "Ann");
        user.put(AuthorityView.Columns.LNAME, "Lee");
        user.put(AuthorityView.Columns.EMAIL, "ann@example.org");
        user.put(AuthorityView.Columns.PHONE, "+10000000001");
        user.put(AuthorityView.Columns.CODE, "1234");
        resolver.insert(Uri.parse("content://taxi.example.provider/user"), user);
        ContentValues company = new ContentValues();
        company.put(CompanyTable.Columns.ID, 7);
        company.put(CompanyTable.Columns.JSON, SETTING);
        resolver.insert(CompanyTable.CONTENT_URI, company);
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt("id", 7).commit();
    }

    @Test
    public void readsServiceCustomerInfoAndMessages() {
        BaseHelper helper = new BaseHelper(mContext);
        TaxiService taxi = helper.getCompanies(7);
        assertEquals(7, taxi.getId());
        assertEquals("http://127.0.0.1:8080/taxi/client_app/get_taxi_light.php", taxi.getServiceUri());
        assertEquals(TaxiServiceSettings.MapType.YANDEX, taxi.getSettings().getMapType());
        assertEquals(2, taxi.getSettings().getTariffDefault());
        assertEquals("2", taxi.getTariffs().getTariff(1).getCarType());
        assertEquals("2", taxi.getTariffs().getTariff(1).getOrder_type_in_app());
        assertEquals("Pet", taxi.getTariffs().getAdditionalList().get(1).getName());
        assertEquals(Color.parseColor("#FFC107"), taxi.getBrandColor());
        assertEquals(30.52, taxi.getLatLng().longitude, 1e-9);
        assertTrue(taxi.getCashless() && taxi.get_isCardpayEnable());

        Customer customer = helper.getCustomer(7);
        assertEquals("Ann Lee", customer.getName());
        assertEquals("+10000000001", customer.getPhone());
        assertEquals("1234", customer.getCode());
        assertEquals("", helper.getCustomer(8).getPhone());

        assertEquals("City Taxi", helper.getInfo().getName());
        assertEquals("+10000000000", helper.getInfo().getPhones().get(0));

        for (int srv : new int[]{7, 8}) {
            ContentValues m = new ContentValues();
            m.put(MessagesTable.Columns.ID, srv);
            m.put(MessagesTable.Columns.MESSAGE, "hello " + srv);
            m.put(MessagesTable.Columns.TIME, 1000 + srv);
            mContext.getContentResolver().insert(MessagesTable.CONTENT_URI, m);
        }
        assertEquals(2, helper.getMessages(-1).size());
        assertEquals("hello 8", helper.getMessages(8).get(0).getMessage());
    }

    /** OrderActivity's confirmation writes, and which notices getES still gives. */
    @Test
    public void getESLeavesOutNoticesConfirmedForTheirUpdate() {
        TaxiService taxi = new BaseHelper(mContext).getCompanies(7);
        assertEquals(3, taxi.getES(4, mContext).size());
        for (EventNotification e : taxi.getES(4, mContext)) {
            // confirmed: 1 and 2 as they are, 3 before its last update
            long date = Utility.getDate(e.getId() == 3 ? "2026-11-01 10:00:00" : e.getUpdatedAt());
            mContext.getSharedPreferences("PERSISTANT_STORAGE_NAME", Context.MODE_PRIVATE).edit()
                    .putBoolean("event_" + e.getId(), e.getReusable())
                    .putLong("event_data" + e.getId(), date).commit();
        }
        List<Integer> left = new ArrayList<>();
        for (EventNotification e : taxi.getES(4, mContext)) left.add(e.getId());
        assertEquals(List.of(2, 3), left);
        assertEquals(4, taxi.getES(3, mContext).get(0).getId());
    }
}
