/*
 * Builds app objects from rows read through the content resolver. getCompanies takes two
 * single-row lookups by srv_id, the service's JSON text and its protocol and IP row. It parses
 * them into a TaxiService, with defaults for anything missing. getInfo and getCustomer reuse the
 * same path, while getMessages runs its own query.
 */
package org.ta.easy.utils.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.bd.EventNotification;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.Message;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceInfo;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.instances.TaxiServiceTariffs;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the store through the provider: a service (companies row's setting JSON and services row),
 * its customer (the authority view) and the messages.
 */
public class BaseHelper {

    private final Context mContext;
    private final ContentResolver mResolver;

    public BaseHelper(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    /** The first row's columns of a query by srv_id, or null when there is none. */
    private String[] readRow(Uri uri, String[] columns, int idTaxi) {
        // try-with-resources closes the cursor on every return, including the early one, and
        // accepts a null cursor. srv_id is passed as a selection argument.
        try (Cursor c = mResolver.query(uri, columns, "srv_id=?", new String[]{String.valueOf(idTaxi)}, null)) {
            // No cursor and no matching row both give null, which every caller turns into
            // defaults.
            if (c == null || !c.moveToFirst()) return null;
            String[] row = new String[columns.length];
            // Cursor column i matches columns[i] because the same array is the projection. Only
            // the first row is read even if several match.
            for (int i = 0; i < columns.length; i++) row[i] = c.getString(i);
            return row;
        }
    }

    /** The service with its settings, tariffs, info and connection; defaults where the store has none. */
    public TaxiService getCompanies(int idTaxi) {
        String[] company = readRow(CompanyTable.CONTENT_URI, new String[]{CompanyTable.Columns.JSON}, idTaxi);
        String[] service = readRow(ServicesTable.CONTENT_URI,
                new String[]{ServicesTable.Columns.PROTOCOL, ServicesTable.Columns.IP}, idTaxi);
        JSONObject json;
        try {
            // A missing row or a null JSON column is parsed as an empty object, so every later opt
            // call falls back to its default.
            json = new JSONObject(company == null || company[0] == null ? "{}" : company[0]);
        } catch (JSONException e) {
            // Malformed JSON likewise becomes an empty object instead of an exception.
            json = new JSONObject();
        }
        Gson gson = new Gson();
        // The optJSONObject and optJSONArray calls give null when the key is missing or holds
        // another type.
        JSONObject settings = json.optJSONObject("settings");
        JSONArray tariffs = json.optJSONArray("tariffs");
        JSONArray additional = json.optJSONArray("additional");
        JSONArray events = json.optJSONArray("events");
        JSONObject city = json.optJSONObject("city");
        TaxiService taxi = new TaxiService();
        // Without a services row the protocol is https and the IP is an empty string. Missing
        // tariff or additional lists reach TaxiServiceTariffs as null, and missing events become
        // an empty list. optDouble gives NaN for a missing city lat or lng, and only a missing
        // brand_color key falls back to black.
        taxi.setStore(idTaxi,
                service == null ? "https" : service[0],
                service == null ? "" : service[1],
                gson.fromJson(settings == null ? "{}" : settings.toString(), TaxiServiceSettings.class),
                new TaxiServiceTariffs(
                        tariffs == null ? null : gson.fromJson(tariffs.toString(),
                                new TypeToken<List<TaxiServiceTariffs.Tariff>>() {}.getType()),
                        additional == null ? null : gson.fromJson(additional.toString(),
                                new TypeToken<List<TaxiServiceTariffs.Additional>>() {}.getType())),
                getInfo(json),
                json.optString("currency"),
                Color.parseColor(json.optString("brand_color", "#000000")),
                Color.parseColor(json.optString("brand_color2", "#000000")),
                json.optString("yandex_key"),
                city == null ? null : new LatLng(city.optDouble("lat"), city.optDouble("lng")),
                json.optBoolean("cashless"),
                json.optString("card_default"),
                events == null ? new ArrayList<>() : gson.fromJson(events.toString(),
                        new TypeToken<List<EventNotification>>() {}.getType()));
        return taxi;
    }

    private static TaxiServiceInfo getInfo(JSONObject json) {
        List<String> phones = new ArrayList<>();
        JSONArray array = json.optJSONArray("phones");
        // The null check sits in the loop condition, so a missing phones array yields an empty
        // list. optString turns non-string entries into their text.
        for (int i = 0; array != null && i < array.length(); i++) phones.add(array.optString(i));
        return new TaxiServiceInfo(json.optString("name"), json.optString("about"), phones);
    }

    /** Name, about text and phones of the chosen service (preference "id"). */
    public TaxiServiceInfo getInfo() {
        // The chosen service comes from preference key id, 0 when unset. The whole TaxiService is
        // built just to read its info.
        int id = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("id", 0);
        return getCompanies(id).getInfo();
    }

    /** The customer of a service; an empty one when the store has none. */
    public Customer getCustomer(int idTaxi) {
        String[] row = readRow(AuthorityView.CONTENT_URI, new String[]{AuthorityView.Columns.FNAME,
                AuthorityView.Columns.LNAME, AuthorityView.Columns.EMAIL, AuthorityView.Columns.PHONE,
                AuthorityView.Columns.CODE}, idTaxi);
        // Row values come back in projection order: first name, last name, email, phone, code.
        return row == null ? new Customer() : new Customer(row[0], row[1], row[2], row[3], row[4]);
    }

    /** The messages of a service, or all of them for -1, oldest first. */
    public List<Message> getMessages(int idTaxi) {
        List<Message> list = new ArrayList<>();
        // For -1 both the selection and its arguments become null, so the messages of every
        // service are returned.
        String[] args = idTaxi == -1 ? null : new String[]{String.valueOf(idTaxi)};
        try (Cursor c = mResolver.query(MessagesTable.CONTENT_URI, new String[]{MessagesTable.Columns.TITLE,
                MessagesTable.Columns.MESSAGE}, args == null ? null : "srv_id=?", args, MessagesTable.Columns.TIME)) {
            // A null cursor ends the loop at once, giving an empty list; rows arrive ascending by
            // the time column.
            while (c != null && c.moveToNext())
                list.add(new Message(c.getString(0), c.getString(1)));
        }
        return list;
    }
}
