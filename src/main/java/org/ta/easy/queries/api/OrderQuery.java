/*
 * Sends cancel_order for one order id. The request is addressed with the service URI and id and
 * the customer's phone and code, all taken from the Options. The request is sent from the
 * constructor, so creating an instance is enough.
 */
package org.ta.easy.queries.api;

import org.ta.easy.queries.api.utils.Options;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.utils.net.OkAsyncPost;
import org.ta.easy.utils.net.OkAsyncQuery;

/**
 * Cancels an order (cancel_order); the request starts at once. The listener is called on the UI
 * thread.
 */
public class OrderQuery {

    public interface OnCancelOrderListener {
        void onSuccess();

        void onError(ServerFails fails);
    }

    public OrderQuery(Options options, int idOrder, final OnCancelOrderListener listener) {
        new OkAsyncQuery(options.getService().getServiceUri(), "cancel_order", options.getService().getId(),
                options.getClient().getPhone(), options.getClient().getCode())
                .put("id_order", idOrder)
                .doRequest(new OkAsyncPost.CustomCallback() {
                    @Override
                    public void onSucess(String result) {
                        // The reply body is not read here; reaching onSucess is all that onSuccess
                        // reports.
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(String result) {
                        listener.onError(new ServerFails());
                    }
                });
    }
}
