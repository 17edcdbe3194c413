package org.ta.easy.utils.net;

import java.util.List;

/**
 * update_order_options: adds the chosen options and the added cost to a placed order. Callbacks
 * run on the UI thread.
 */
public class Get_OrderUpdateOptions {

    public interface CustomCallback extends OkAsyncPost.CustomCallback {
    }

    private final OkAsyncQuery mQuery;

    public Get_OrderUpdateOptions(String url, int idTaxi, String phone, String code, int idOrder,
                                  List<Integer> idOptions, double cost) {
        mQuery = new OkAsyncQuery(url, "update_order_options", idTaxi, phone, code)
                .put("id_order", idOrder).put("options", idOptions).put("cost", cost);
    }

    public void setUpdate(CustomCallback callback) {
        mQuery.doRequest(callback);
    }
}
