/*
 * Maps the server's get_order answer through Gson: status, cost, time_on_post, route line and the
 * assigned driver. Each level may be null when the answer lacks that key.
 */
package org.ta.easy.activity.pending.clas.orderinfo;

import com.google.gson.annotations.SerializedName;

import org.ta.easy.instances.Order;

/**
 * The server's get_order answer: {"get_order": {"data": {...}}}.
 */
public class OrderInfo {

    @SerializedName("get_order") private GetOrder getOrder;

    public GetOrder getGetOrder() {
        return getOrder;
    }

    public static class GetOrder {
        @SerializedName("data") private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        @SerializedName("status") private String status;
        /**
         * A missing cost reads as 0.0, since Gson leaves absent primitives at their defaults. The
         * pending screen shows this value as the new price.
         */
        @SerializedName("cost") private double cost;
        @SerializedName("time_on_post") private int timeOnPost;
        @SerializedName("route") private Route route;
        /**
         * Parsed straight into the Order model's driver type, whose serialized names match the
         * answer's driver keys.
         */
        @SerializedName("driver") private Order.DriverModel driver;

        /** new, assigned, confirmed, on_place, in_car, complete or canceled */
        public String getStatus() {
            return status;
        }

        public double getCost() {
            return cost;
        }

        public int getTimeOnPost() {
            return timeOnPost;
        }

        public Route getRoute() {
            return route;
        }

        /** null while no driver is assigned. */
        public Order.DriverModel getDriver() {
            return driver;
        }
    }

    public static class Route {
        @SerializedName("polyline") private String polyline;

        public String getPolyline() {
            return polyline;
        }
    }
}
