/*
 * Turns a map point into an AddressPush. The constructor posts the point's latitude and longitude
 * to the server, and the reply callback reports to one listener method per path. The address given
 * to onSuccess or onEmpty always carries the requested coordinates.
 */
package org.ta.easy.queries;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.queries.api.utils.ServerFails;
import org.ta.easy.utils.net.OkAsyncPost;
import org.ta.easy.utils.net.OkAsyncQuery;

/**
 * Reverse geocoding through the service's server (geocode_reverse); the request starts at once.
 * The listener is called on the UI thread: with the point named by the nearest known address,
 * with the bare point when there is none, or with the failure.
 */
public class GeoCoding {

    public interface GeoCodingListener {
        void onSuccess(AddressPush address);

        void onEmpty(AddressPush address);

        void onError(ServerFails fails);
    }

    public GeoCoding(final LatLng latLng, final GeoCodingListener listener) {
        new OkAsyncQuery("geocode_reverse").put("lat", latLng.latitude).put("lng", latLng.longitude)
                .doRequest(new OkAsyncPost.CustomCallback() {
                    @Override
                    public void onSucess(String result) {
                        // The coordinates are set before any parsing, so even the onEmpty path
                        // hands back a usable point.
                        AddressPush address = new AddressPush();
                        address.setLatitude(latLng.latitude);
                        address.setLongitude(latLng.longitude);
                        try {
                            // A reply that is not JSON or has no geocode_reverse object throws
                            // JSONException and is reported as an error, not as empty.
                            JSONObject o = new JSONObject(result).getJSONObject("geocode_reverse");
                            // optBoolean gives false when found is missing, so such a reply counts
                            // as no address.
                            if (!o.optBoolean("found")) {
                                listener.onEmpty(address);
                                return;
                            }
                            address.setCity(o.optString("city"));
                            address.setStreet(o.optString("street"));
                            address.setHouse(o.optString("house"));
                            // optString yields an empty string for a missing name, which selects
                            // the street and house fallback below.
                            String name = o.optString("name");
                            address.set_PlaceName(name);
                            // Example: name empty, street "Main" and house empty gives "Main" once
                            // trim removes the trailing space; a name "Airport" is used as is.
                            address.setAddressNew(name.isEmpty()
                                    ? (address.getStreet() + " " + address.getHouse()).trim() : name);
                        } catch (JSONException e) {
                            listener.onError(new ServerFails());
                            return;
                        }
                        // Reached only after parsing succeeded, so each reply calls the listener
                        // once.
                        listener.onSuccess(address);
                    }

                    @Override
                    public void onFailure(String result) {
                        listener.onError(new ServerFails());
                    }
                });
    }
}
