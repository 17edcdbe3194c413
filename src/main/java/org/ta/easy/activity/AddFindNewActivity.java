/*
 * Runs an address search on the server and lists the matches; picking one writes it into the
 * shared order and closes the screen. onCreate wires the search button, the map shortcut and the
 * list clicks, and searches at once when the launching text is not empty. find refills mFound and
 * the rows together, so a row's position is also its index in mFound, which choose relies on.
 * choose uses the road index that the caller stored in TaxiService before starting this screen.
 */
package org.ta.easy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.ta.easy.R;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.utils.net.OkAsyncPost;
import org.ta.easy.utils.net.OkAsyncQuery;

/**
 * Finds addresses by text (extra "puter") on the service's server (find_address). The chosen one
 * becomes the order's point TaxiService.getAutoC_roads() (past the end: a new point) and is returned
 * as "AutoCompleteAddressResult"; "choose on the map" returns "EDIT" for the map editor.
 */
public class AddFindNewActivity extends BaseActivity {
    /**
     * The matches of the last answered search, in the same order as the rows on screen.
     */
    private final List<AddressPush> mFound = new ArrayList<>();
    private EditText mText;
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_find_new);
        mText = findViewById(R.id.search_text);
        mList = findViewById(R.id.find_list);
        mText.setText(getIntent().getStringExtra("puter"));
        findViewById(R.id.search_button).setOnClickListener(v -> find());
        findViewById(R.id.find_on_map).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("EDIT", true));
            finish();
        });
        mList.setOnItemClickListener((parent, view, position, id) -> choose(mFound.get(position)));
        // A missing or empty "puter" extra leaves the field empty, and the screen waits for the
        // search button.
        if (mText.length() > 0) find();
    }

    private void find() {
        new OkAsyncQuery("find_address").put("text", mText.getText().toString()).doRequest(new OkAsyncPost.CustomCallback() {
            @Override
            public void onSucess(String result) {
                // Cleared only when an answer arrives, so a failed request keeps the previous
                // matches and rows in place.
                mFound.clear();
                List<String> names = new ArrayList<>();
                for (JsonElement e : JsonParser.parseString(result).getAsJsonObject().getAsJsonArray("find_address")) {
                    JsonObject o = e.getAsJsonObject();
                    AddressPush address = new AddressPush();
                    address.setLatitude(o.get("lat").getAsDouble());
                    address.setLongitude(o.get("lng").getAsDouble());
                    address.setCity(o.get("city").getAsString());
                    address.setStreet(o.get("street").getAsString());
                    address.setHouse(o.get("house").getAsString());
                    address.set_PlaceName(o.get("name").getAsString());
                    address.setAddressNew(o.get("name").getAsString());
                    mFound.add(address);
                    // Row text, e.g. name "Station", street "Main" and house "5" give "Station,
                    // Main 5".
                    names.add(address.get_PlaceName() + ", " + address.getStreet() + " " + address.getHouse());
                }
                mList.setAdapter(new ArrayAdapter<>(AddFindNewActivity.this, android.R.layout.simple_list_item_1, names));
                // An empty array still replaces the rows with an empty list, then shows the same
                // "nothing found" toast as a failed request.
                if (names.isEmpty()) onFailure(result);
            }

            @Override
            public void onFailure(String result) {
                Toast.makeText(AddFindNewActivity.this, R.string.pickup_nothing_found, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void choose(AddressPush address) {
        int index = TaxiService.getInstance().getAutoC_roads();
        List<AddressPush> road = Order.getInstance().getRoad();
        // For example, index 1 on a one-point road appends a second point, while index 0 replaces
        // the pick-up.
        if (index < road.size()) road.set(index, address);
        else road.add(address);
        setResult(RESULT_OK, new Intent().putExtra("AutoCompleteAddressResult", address));
        finish();
    }
}
