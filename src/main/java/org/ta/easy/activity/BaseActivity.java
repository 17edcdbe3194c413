package org.ta.easy.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import org.ta.easy.PermissionApplication;
import org.ta.easy.R;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceInfo;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.instances.TaxiServiceTariffs;

/**
 * The app's screens: the layout's Toolbar (R.id.toolbar) as the action bar, the app's default
 * preferences ("id" = chosen service, "services") and the chosen service's data.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static final String PERMISSION_PHONE_CALL = Manifest.permission.CALL_PHONE;

    private Toolbar mToolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(setDisplayHomeAsUpEnabled());
        }
        getInitializeView(Order.getInstance());
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /** Whether the toolbar shows the up arrow (it goes back). */
    public boolean setDisplayHomeAsUpEnabled() {
        return false;
    }

    /** The screen's index among the app's screens; 0 when it has none. */
    protected int getActivityIndex() {
        return 0;
    }

    /** The toolbar menu resource; 0 for none. */
    protected int getActivityToolbarMenu() {
        return 0;
    }

    /** Called once the layout is set, with the current order. */
    protected void getInitializeView(Order order) {
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public PermissionApplication getQueryPermission(String permission) {
        return new PermissionApplication(permission);
    }

    public TaxiServiceSettings getCurrentSettings() {
        return TaxiService.getInstance().getSettings();
    }

    public TaxiServiceTariffs getCurrentTariffs() {
        return TaxiService.getInstance().getTariffs();
    }

    public TaxiServiceInfo getCurrentInfo() {
        return TaxiService.getInstance().getInfo();
    }

    public int getCurrentIdTaxi() {
        return getPreferences().getInt("id", 0);
    }

    /** The button in the given colour while enabled, grey while disabled. */
    public void set_buttons(Button button, int color) {
        ViewCompat.setBackgroundTintList(button, new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{Color.LTGRAY, color}));
    }
}
