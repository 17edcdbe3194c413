package org.ta.easy.utils.net;

/**
 * get_order: the order's status, cost, route and driver. Callbacks run on the UI thread.
 */
public class Get_Order {

    public interface CustomCallback extends OkAsyncPost.CustomCallback {
    }

    private final OkAsyncQuery mQuery;

    public Get_Order(String url, int idTaxi, String phone, String code, int idOrder) {
        mQuery = new OkAsyncQuery(url, "get_order", idTaxi, phone, code).put("id_order", idOrder);
    }

    public void getOrders(CustomCallback callback) {
        mQuery.doRequest(callback);
    }
}
