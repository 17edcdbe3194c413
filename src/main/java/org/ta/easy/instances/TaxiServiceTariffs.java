package org.ta.easy.instances;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's tariffs and extra services ("tariffs" and "additional" of the setting JSON).
 */
public class TaxiServiceTariffs {

    private final List<Tariff> mTariffs;
    private final List<Additional> mAdditional;

    public TaxiServiceTariffs(List<Tariff> tariffs, List<Additional> additional) {
        mTariffs = tariffs == null ? new ArrayList<>() : tariffs;
        mAdditional = additional == null ? new ArrayList<>() : additional;
    }

    public List<Tariff> getTariffList() {
        return mTariffs;
    }

    /** The tariff at a list index (not a car type). */
    public Tariff getTariff(int index) {
        return mTariffs.get(index);
    }

    public List<Additional> getAdditionalList() {
        return mAdditional;
    }

    public static class Tariff {
        @SerializedName("car_type") private String carType = "";
        @SerializedName("name") private String name = "";
        @SerializedName("img") private String img = "";
        @SerializedName("note") private String note = "";
        @SerializedName("description") private String description = "";
        @SerializedName("order_type_in_app") private String orderTypeInApp = "0";

        /** An integer string, the server's "tariff". */
        public String getCarType() {
            return carType;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getNote() {
            return note;
        }

        public String getDescription() {
            return description;
        }

        /** "0": cash, cashless, card; "1": cash, cashless; "2": card only. */
        public String getOrder_type_in_app() {
            return orderTypeInApp;
        }
    }

    /** An extra service that can be added to an order. */
    public static class Additional {
        @SerializedName("id") private int id;
        @SerializedName("name") private String name = "";

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
