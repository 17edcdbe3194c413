package org.ta.easy.instances;

/**
 * The order's state as the pending screen follows it.
 */
public enum OrderStatus {
    CAR_SEARCH,
    CAR_ASSIGNED_NOT_CONFIRMED,
    CAR_CONFIRMED,
    CAR_ON_PLACE,
    PASSENGER_IN_CAR,
    ORDER_COMPLETE,
    ORDER_CANCELED;

    /**
     * Maps the server's status text (get_order data.status) to a state; null for an unknown text.
     */
    public static OrderStatus fromServer(String status) {
        if (status == null) return null;
        switch (status) {
            case "new":
                return CAR_SEARCH;
            case "assigned":
                return CAR_ASSIGNED_NOT_CONFIRMED;
            case "confirmed":
                return CAR_CONFIRMED;
            case "on_place":
                return CAR_ON_PLACE;
            case "in_car":
                return PASSENGER_IN_CAR;
            case "complete":
                return ORDER_COMPLETE;
            case "canceled":
                return ORDER_CANCELED;
            default:
                return null;
        }
    }
}
