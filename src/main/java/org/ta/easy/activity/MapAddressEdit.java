/*
 * Lets the user move a map to choose one point of the order, working on a Gson deep copy so the
 * shared order stays untouched until the caller applies the result. The presenter gets the copy
 * and reports each resolved address through setPlaceMapTitlePoint, which keeps it in mAddress, and
 * enables or disables Done through useConfirmButton. onStart and onStop start and stop the
 * presenter's car updates and, in Yandex mode, the map view.
 */
package org.ta.easy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.mapview.MapView;

import java.util.List;

import org.ta.easy.R;
import org.ta.easy.activity.map_adress_pick_up.MapAddressPickUp;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Order;
import org.ta.easy.map.GoogleMaps;

/**
 * Edits the order's point at extra "index" on a map of its own; an index past the end adds a point.
 * Done returns the edited copy of the order as "MapsActivityEditableResult"; the search line returns
 * its text as "AddNewAddressResult" for the address search.
 */
public class MapAddressEdit extends BaseMapActivity {
    private GoogleMaps presenter;
    private MapView mapview;
    private TextView mTitle;
    private Button mConfirm;
    /** The address as last shown; null after an error or before the first answer. */
    private AddressPush mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_address_edit);
        // Without the extra, index 0 makes this screen edit the pick-up.
        final int index = getIntent().getIntExtra("index", 0);
        // Serialising to JSON and back gives an independent object, so edits to its road do not
        // reach Order.getInstance() unless the caller stores the result.
        final Order order = new Gson().fromJson(new Gson().toJson(Order.getInstance()), Order.class);
        presenter = new GoogleMaps(this, this, index);
        presenter.doLoadPreferences(this);
        presenter.doAcceptUpdatedOrder(order, -1);
        mTitle = findViewById(R.id.edit_title);
        mConfirm = findViewById(R.id.edit_confirm);
        final EditText text = findViewById(R.id.search_text);
        mConfirm.setOnClickListener(v -> {
            // Done does nothing until the presenter has reported an address.
            if (mAddress == null) return;
            List<AddressPush> road = order.getRoad();
            // For example, index 2 on a two-point road appends a third point.
            if (index < road.size()) road.set(index, mAddress);
            else road.add(mAddress);
            setResult(RESULT_OK, new Intent().putExtra("MapsActivityEditableResult", order));
            finish();
        });
        findViewById(R.id.search_button).setOnClickListener(v -> {
            // Leaves without changing the order; the caller opens the text search with this text.
            setResult(RESULT_OK, new Intent().putExtra("AddNewAddressResult", text.getText().toString()));
            finish();
        });
        // Null unless the map type is YANDEX, which is why onStart and onStop check it.
        mapview = MapAddressPickUp.showMaps(this, presenter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mapview != null) {
            mapview.onStart();
            MapKitFactory.getInstance().onStart();
        }
        // Car updates run only while the screen is visible, paired with doStopCars in onStop.
        presenter.doStartCars();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.doStopCars();
        if (mapview != null) {
            mapview.onStop();
            MapKitFactory.getInstance().onStop();
        }
    }

    @Override
    public void setPlaceMapTitlePoint(String place, AddressPush addressPush) {
        mTitle.setText(place);
        mAddress = addressPush;
    }

    @Override
    public void showGpsButton(boolean show) {
        findViewById(R.id.gpsButton).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void useConfirmButton(boolean use) {
        mConfirm.setEnabled(use);
    }
}
