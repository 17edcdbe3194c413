package org.ta.easy.utils.net;

/**
 * get_driver_location_by_order: where the order's car is and its way to the pick-up. Callbacks run
 * on the UI thread.
 */
public class Get_Driver_Location {

    public interface CustomCallback {
        void onSucess(String result);

        void onFailure(String result);
    }

    private final OkAsyncQuery mQuery;

    public Get_Driver_Location(String url, int idTaxi, String phone, String code, int idOrder) {
        mQuery = new OkAsyncQuery(url, "get_driver_location_by_order", idTaxi, phone, code).put("id_order", idOrder);
    }

    public void getDriver(final CustomCallback callback) {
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
