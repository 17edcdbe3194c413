/*
 * Filled by Gson from the settings JSON through the @SerializedName keys; the field initialisers
 * and Java defaults stand in for any absent key, so a missing switch reads false and a missing
 * tariff_default reads 0. The getters only return fields, except getMapType, which never returns
 * null. ChooserMap and MarkerDrawer read the map type, and TaxiService.get_isCardpayEnable reads
 * card_pay_enable.
 */
package org.ta.easy.instances;

import com.google.gson.annotations.SerializedName;

/**
 * The service's switches: the "settings" object of the companies row's setting JSON.
 */
public class TaxiServiceSettings {

    /**
     * Only these two names are accepted from map_type; MarkerDrawer compares against the name text
     * "YANDEX" directly.
     */
    public enum MapType { GOOGLE, YANDEX }

    @SerializedName("map_type") private MapType mapType = MapType.GOOGLE;
    @SerializedName("car_select_available") private boolean carSelectAvailable;
    @SerializedName("allow_input_building") private boolean allowInputBuilding;
    @SerializedName("allow_input_entrance") private boolean allowInputEntrance;
    @SerializedName("allow_input_apartment") private boolean allowInputApartment;
    @SerializedName("use_bonus_system") private boolean useBonusSystem;
    @SerializedName("cashless_by_default") private boolean cashlessByDefault;
    @SerializedName("use_bonuses_by_default") private boolean useBonusesByDefault;
    @SerializedName("tariff_default") private int tariffDefault;
    @SerializedName("require_end_address") private boolean requireEndAddress;
    @SerializedName("card_pay_enable") private boolean cardPayEnable;
    @SerializedName("use_propose_price") private boolean useProposePrice;
    @SerializedName("show_cars_on_map") private boolean showCarsOnMap;
    @SerializedName("service_allow_places_on_map") private boolean serviceAllowPlacesOnMap;

    public MapType getMapType() {
        // A JSON null, or a name Gson can't match to GOOGLE or YANDEX, leaves the field null; both
        // cases fall back to GOOGLE here, so the Google map shows its normal tiles.
        return mapType == null ? MapType.GOOGLE : mapType;
    }

    public boolean isCarSelectAvailable() {
        return carSelectAvailable;
    }

    public boolean isallow_input_building() {
        return allowInputBuilding;
    }

    public boolean isallow_input_entrance() {
        return allowInputEntrance;
    }

    public boolean isallow_input_apartment() {
        return allowInputApartment;
    }

    public boolean isUseBonusSystem() {
        return useBonusSystem;
    }

    public boolean IsSet_cashless_by_default() {
        return cashlessByDefault;
    }

    public boolean IsUse_bonuses_by_default() {
        return useBonusesByDefault;
    }

    /** The default tariff's car type. */
    public int getTariffDefault() {
        return tariffDefault;
    }

    public boolean isRequireEndAddress() {
        return requireEndAddress;
    }

    public boolean isCardPayEnable() {
        return cardPayEnable;
    }

    public boolean isUsepropose_price() {
        return useProposePrice;
    }

    public boolean isShowCarsOnMap() {
        return showCarsOnMap;
    }

    public boolean isServiceAllowPlacesOnMap() {
        return serviceAllowPlacesOnMap;
    }
}
