package org.ta.easy.utils.net;

/**
 * get_order: the order's status, cost, route and driver. Callbacks run on the UI thread.
 */
public class Get_Order {

    public interface CustomCallback {
        void onSucess(String result);

        void onFailure(String result);
    }

    private final OkAsyncQuery mQuery;

    public Get_Order(String url, int idTaxi, String phone, String code, int idOrder) {
        mQuery = new OkAsyncQuery(url, "get_order", idTaxi, phone, code).put("id_order", idOrder);
    }

    public void getOrders(final CustomCallback callback) {
        mQuery.doRequest(new OkAsyncPost.CustomCallback() {
            @Override
            public void onSucess(String result) {
                callback.onSucess(result);
            }

            @Override
            public void onFailure(String result) {
                callback.onFailure(result);
            }
        });
    }
}
