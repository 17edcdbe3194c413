package org.ta.easy.activity;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

import org.ta.easy.instances.TaxiService;
import org.ta.easy.map.iMap;

/**
 * A screen with a map: the map presenter (GoogleMaps) drives it through iMap.ActivityView.
 */
public abstract class BaseMapActivity extends BaseActivity implements iMap.ActivityView {

    /** Opens the address editor (result 888) for the road index TaxiService holds. */
    public void setAddressByAutoComplete() {
        Intent intent = new Intent(this, MapAddressEdit.class);
        intent.putExtra("index", TaxiService.getInstance().getAutoC_roads());
        startActivityForResult(intent, 888);
    }

    /** The last position the map was moved to, else the service's city. */
    public LatLng getMyPosition() {
        LatLng position = TaxiService.getInstance().getLatLng();
        return position != null ? position : TaxiService.getInstance().getCity_srvice();
    }
}
