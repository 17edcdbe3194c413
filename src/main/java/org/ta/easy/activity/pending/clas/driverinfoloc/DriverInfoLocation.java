/*
 * Maps the server's driver-location answer for an order through Gson: the car's coordinates and
 * the encoded route line, each under nested objects that may be missing from the answer.
 */
package org.ta.easy.activity.pending.clas.driverinfoloc;

import com.google.gson.annotations.SerializedName;

/**
 * The server's get_driver_location_by_order answer:
 * {"get_driver_location_by_order": {"data": {"location": {lat, lng}, "route": {"polyline"}}}}.
 */
public class DriverInfoLocation {

    @SerializedName("get_driver_location_by_order") private ByOrder byOrder;

    public ByOrder getGetDriverLocationByOrder() {
        return byOrder;
    }

    /** True when the answer has no line from the car to the pick-up. */
    public boolean isDriverPolylineNull() {
        // Checks each level in turn. A caller can call this before the
        // getGetDriverLocationByOrder().getData().getRoute().getPolyline() chain without risking a
        // NullPointerException.
        return byOrder == null || byOrder.data == null || byOrder.data.route == null
                || byOrder.data.route.polyline == null;
    }

    public static class ByOrder {
        @SerializedName("data") private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        @SerializedName("location") private Location location;
        @SerializedName("route") private Route route;

        public Location getLocation() {
            return location;
        }

        public Route getRoute() {
            return route;
        }
    }

    public static class Location {
        /**
         * A missing lat or lng stays 0.0, since Gson leaves absent primitive fields at their
         * default.
         */
        @SerializedName("lat") private double lat;
        @SerializedName("lng") private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    public static class Route {
        @SerializedName("polyline") private String polyline;

        public String getPolyline() {
            return polyline;
        }
    }
}
