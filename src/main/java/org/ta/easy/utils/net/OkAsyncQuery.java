package org.ta.easy.utils.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.TaxiService;

import java.util.Collection;

/**
 * A command to the service's server: a JSON POST of {"command", "id_taxi", "phone", "code", ...}.
 * The answer is {"<command>": payload}; failures come back as the error body.
 */
public class OkAsyncQuery {

    /** Told when a query and its drawing are done. */
    public interface OnFinallyQuery {
        void onFinish();
    }

    private final String mUrl;
    private final JSONObject mBody = new JSONObject();

    /** A command of the current service and customer, to the service's uri. */
    public OkAsyncQuery(String command) {
        this(TaxiService.getInstance().getServiceUri(), command, TaxiService.getInstance().getId(),
                Customer.getInstance().getPhone(), Customer.getInstance().getCode());
    }

    public OkAsyncQuery(String url, String command, int idTaxi, String phone, String code) {
        mUrl = url;
        put("command", command).put("id_taxi", idTaxi).put("phone", phone).put("code", code);
    }

    /** Adds a field; a Collection is sent as a JSON array. */
    public OkAsyncQuery put(String name, Object value) {
        try {
            mBody.put(name, value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public void doRequest(OkAsyncPost.CustomCallback callback) {
        new OkAsyncPost(mUrl).addHeader("Content-Type", "application/json")
                .addBodyString(mBody.toString()).doRequest(callback);
    }
}
