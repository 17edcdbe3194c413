/*
 * Holds one process-wide taxi service: the fields from the store, filled by setStore or copied
 * from another instance by changeTaxi, and loose values that one screen sets and a later one reads
 * while an order is built. getInstance creates the object on first use, so a caller gets an empty
 * service (isEmpty true, settings null) until setStore runs. MarkerDrawer reads it directly: the
 * map type through getSettings, the endpoint and id through getServiceUri and getId, and it stores
 * the places it loads through setListPlace_yandex, which getPoint then searches.
 */
package org.ta.easy.instances;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

import org.ta.easy.activity.order_activity.utilclass.ProposePrice;
import org.ta.easy.bd.EventNotification;
import org.ta.easy.queries.api.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen taxi service: what the store holds for it (BaseHelper.getCompanies) and the state the
 * screens hand on to each other while an order is made.
 */
public class TaxiService {

    /**
     * Shared by every caller of getInstance; replaced wholesale by setInstance.
     */
    private static TaxiService sInstance;

    // From the store
    private int mId;
    private String mWeb = "https";
    private String mIp = "";
    private TaxiServiceSettings mSettings;
    private TaxiServiceTariffs mTariffs;
    private TaxiServiceInfo mInfo;
    private String mCurrency = "";
    private int mBrandColor;
    private int mBrandColor2;
    private String mYandexKey = "";
    /**
     * The city as stored; mLatLng is set equal to it on every setStore and is then moved only by
     * setLatLng.
     */
    private LatLng mCity;
    private LatLng mLatLng;
    private boolean mCashless;
    private String mCardDefault = "";
    private List<EventNotification> mEvents = new ArrayList<>();

    // Hand-offs between the screens
    private int mNewDialogTypePay;
    private ProposePrice mProposePrice;
    private double mProporsePrice;
    private boolean mUpdateMap = true;
    private int mSizeIdRoute;
    private String mIdRoute = "";
    private int mAutoCRoads;
    /**
     * Starts empty; MarkerDrawer.showMapPointsInRadius replaces it with the places it loaded.
     */
    private List<ModelPoint> mListPlace = new ArrayList<>();
    private String mCurAucompText = "";
    private boolean mIsOrderEnd;

    /**
     * Lazily creates the shared instance; synchronized so that two threads calling it first get
     * the same object. After setInstance(null), the next call starts a fresh, empty service.
     */
    public static synchronized TaxiService getInstance() {
        if (sInstance == null) sInstance = new TaxiService();
        return sInstance;
    }

    public static synchronized void setInstance(TaxiService service) {
        sInstance = service;
    }

    /** Sets what the store holds for a service (see BaseHelper.getCompanies). */
    public void setStore(int id, String web, String ip, TaxiServiceSettings settings, TaxiServiceTariffs tariffs,
                         TaxiServiceInfo info, String currency, int brandColor, int brandColor2, String yandexKey,
                         LatLng city, boolean cashless, String cardDefault, List<EventNotification> events) {
        mId = id;
        mWeb = web;
        mIp = ip;
        mSettings = settings;
        mTariffs = tariffs;
        mInfo = info;
        mCurrency = currency;
        mBrandColor = brandColor;
        mBrandColor2 = brandColor2;
        mYandexKey = yandexKey;
        mCity = city;
        // The current position is reset to the city each time a service is stored, so a position
        // set earlier by setLatLng is lost.
        mLatLng = city;
        mCashless = cashless;
        mCardDefault = cardDefault;
        mEvents = events;
    }

    /** Takes over the stored data of another service; the screens' hand-offs stay. */
    public void changeTaxi(TaxiService s) {
        // Passes s.mCity, not s.mLatLng, so the other service's moved position is not carried over
        // and the position becomes its city.
        setStore(s.mId, s.mWeb, s.mIp, s.mSettings, s.mTariffs, s.mInfo, s.mCurrency, s.mBrandColor,
                s.mBrandColor2, s.mYandexKey, s.mCity, s.mCashless, s.mCardDefault, s.mEvents);
    }

    /** True until a service was loaded from the store. */
    public boolean isEmpty() {
        // Only the settings decide: a store with null settings still counts as empty, even when
        // other fields are set.
        return mSettings == null;
    }

    public int getId() {
        return mId;
    }

    /** host[:port] */
    public String getIp() {
        return mIp;
    }

    /** The server's endpoint, e.g. https://127.0.0.1:8443/taxi/client_app/get_taxi_light.php */
    public String getServiceUri() {
        return mWeb + "://" + mIp + "/taxi/client_app/get_taxi_light.php";
    }

    public TaxiServiceSettings getSettings() {
        return mSettings;
    }

    public TaxiServiceTariffs getTariffs() {
        return mTariffs;
    }

    public TaxiServiceInfo getInfo() {
        return mInfo;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public int getBrandColor() {
        return mBrandColor;
    }

    public int getBrandColor2() {
        return mBrandColor2;
    }

    public String getYandex_key() {
        return mYandexKey;
    }

    public LatLng getCity_srvice() {
        return mCity;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public void setLatLng(LatLng latLng) {
        mLatLng = latLng;
    }

    public boolean getCashless() {
        return mCashless;
    }

    public boolean get_isCardpayEnable() {
        // Gives false rather than failing while no service is loaded.
        return mSettings != null && mSettings.isCardPayEnable();
    }

    public String getCard_default() {
        return mCardDefault == null ? "" : mCardDefault;
    }

    /**
     * The notices of a type still to be shown. A confirmed notice is written by OrderActivity as
     * "event_<id>" = its reusable flag and "event_data<id>" = its updated_at; it is shown again when
     * it is reusable or was updated since.
     */
    public List<EventNotification> getES(int type, Context context) {
        SharedPreferences sp = context.getSharedPreferences("PERSISTANT_STORAGE_NAME", Context.MODE_PRIVATE);
        List<EventNotification> list = new ArrayList<>();
        for (EventNotification e : mEvents) {
            // Filters by notice type first; the order of mEvents is kept in the result.
            if (e.getType() != type) continue;
            // Defaults matter here: an id with no "event_" key reads true, so an unconfirmed
            // notice is listed; with the flag false, a missing "event_data" key reads 0, so the
            // notice is listed unless Utility.getDate returns 0.
            if (sp.getBoolean("event_" + e.getId(), true)
                    || sp.getLong("event_data" + e.getId(), 0) != Utility.getDate(e.getUpdatedAt()))
                list.add(e);
        }
        return list;
    }

    public void set_New_dialog_type_pay(int type) {
        mNewDialogTypePay = type;
    }

    public void set_ProposePrice(ProposePrice proposePrice) {
        mProposePrice = proposePrice;
    }

    public void setProporsePrice(double price) {
        mProporsePrice = price;
    }

    public double getProporsePrice() {
        return mProporsePrice;
    }

    public void setUpdateMap(boolean updateMap) {
        mUpdateMap = updateMap;
    }

    public boolean getUpdateMap() {
        return mUpdateMap;
    }

    public void setSizeId_route(int size) {
        mSizeIdRoute = size;
    }

    public int getSizeId_route() {
        return mSizeIdRoute;
    }

    public void setId_route(String idRoute) {
        mIdRoute = idRoute;
    }

    public String getId_route() {
        return mIdRoute;
    }

    public void setAutoC_roads(int index) {
        mAutoCRoads = index;
    }

    public int getAutoC_roads() {
        return mAutoCRoads;
    }

    public List<ModelPoint> getListPlace_yandex() {
        return mListPlace;
    }

    public void setListPlace_yandex(List<ModelPoint> places) {
        // Null becomes a new empty list, so MarkerDrawer.getPoint can loop over it without a
        // check; a non-null list is kept as passed, not copied.
        mListPlace = places == null ? new ArrayList<>() : places;
    }

    public void setCur_aucomp_text(String text) {
        mCurAucompText = text;
    }

    public void set_isOrderEnd(boolean end) {
        mIsOrderEnd = end;
    }

    public boolean get_isOrderEnd() {
        return mIsOrderEnd;
    }
}
