package org.ta.easy.utils.net;

/**
 * get_driver_location_by_order: where the order's car is and its way to the pick-up. Callbacks run
 * on the UI thread.
 */
public class Get_Driver_Location {

    public interface CustomCallback extends OkAsyncPost.CustomCallback {
    }

    private final OkAsyncQuery mQuery;

    public Get_Driver_Location(String url, int idTaxi, String phone, String code, int idOrder) {
        mQuery = new OkAsyncQuery(url, "get_driver_location_by_order", idTaxi, phone, code).put("id_order", idOrder);
    }

    public void getDriver(CustomCallback callback) {
        mQuery.doRequest(callback);
    }
}
