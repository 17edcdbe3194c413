/*
 * Asks the server for cars within RADIUS of the start point passed in by the caller and lists them
 * as "model, colour, number". mIds and mCars are filled in step from the answer, so a tapped row's
 * position picks the matching id for the shared order and the result. A parse error or a failed
 * request puts the reported text in the empty-view line instead of a list.
 */
package org.ta.easy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.R;
import org.ta.easy.instances.Order;
import org.ta.easy.utils.net.OkAsyncPost;
import org.ta.easy.utils.net.OkAsyncQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cars the server offers near the order's start ("THIS_IS_BEGIN_PLACE"). The chosen car
 * goes into the shared order (Order.getInstance()) and the screen returns RESULT_OK with
 * "ChoiceCarActivityResult".
 */
public class ChoiceCar extends BaseActivity {

    /**
     * Fixed radius sent with the start's lat and lng in every get_cars request.
     */
    private static final int RADIUS = 3000;

    /**
     * Car ids by row; must stay the same length and order as mCars, which backs the adapter.
     */
    private final List<Integer> mIds = new ArrayList<>();
    private final List<String> mCars = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        setTitle(R.string.base_choice_car);
        mEmpty = findViewById(R.id.base_empty);
        ListView list = findViewById(R.id.base_list);
        // The adapter wraps mCars itself, so adding to that list and calling notifyDataSetChanged
        // is enough to show new rows.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mCars);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Order.getInstance().setIdCar(mIds.get(position));
            setResult(RESULT_OK, new Intent().putExtra("ChoiceCarActivityResult", mIds.get(position)));
            finish();
        });
        // The caller must supply the start as a LatLng extra; it is read once, when the screen is
        // created.
        loadCars((LatLng) getIntent().getParcelableExtra("THIS_IS_BEGIN_PLACE"));
    }

    private void loadCars(LatLng place) {
        new OkAsyncQuery("get_cars").put("lat", place.latitude).put("lng", place.longitude).put("radius", RADIUS)
                .doRequest(new OkAsyncPost.CustomCallback() {
                    @Override
                    public void onSucess(String result) {
                        try {
                            JSONArray cars = new JSONObject(result).getJSONArray("get_cars");
                            for (int i = 0; i < cars.length(); i++) {
                                JSONObject car = cars.getJSONObject(i);
                                // getInt throws JSONException for a car without an id, which ends
                                // the loop and hands the whole answer to onFailure.
                                mIds.add(car.getInt("id"));
                                // optString turns a missing field into an empty string, so a car
                                // with only a model shows as e.g. "Sedan, , ".
                                mCars.add(car.optString("model") + ", " + car.optString("color") + ", "
                                        + car.optString("number"));
                            }
                            mAdapter.notifyDataSetChanged();
                            // Clears the empty line when cars arrived, otherwise shows the "not
                            // found" text.
                            mEmpty.setText(mCars.isEmpty() ? getString(R.string.not_found) : "");
                        } catch (JSONException e) {
                            onFailure(result);
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        // Shows whatever text the request reports, as is.
                        mEmpty.setText(result);
                    }
                });
    }
}
