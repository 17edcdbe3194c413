/*
 * Main map screen: the presenter follows the map camera, looks up the address at the centre and
 * reports it through setPlaceMapTitlePoint, which keeps it in mAddress and shows it as the start.
 * The action button and the point buttons first write mAddress into point 0 of the shared order
 * through putPickUp, then set TaxiService's road index so the editor or search knows which point
 * to fill. Answers come back in onActivityResult, and onResume hands the possibly replaced order
 * to the presenter and refreshes the destination line.
 */
package org.ta.easy.activity.map_adress_pick_up;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.map.CameraListener;
import com.yandex.mapkit.mapview.MapView;

import java.util.List;

import org.ta.easy.PermissionApplication;
import org.ta.easy.R;
import org.ta.easy.activity.AddFindNewActivity;
import org.ta.easy.activity.BaseMapActivity;
import org.ta.easy.activity.FavoritesActivity;
import org.ta.easy.activity.menu.ActivityPromo;
import org.ta.easy.activity.menu.ActivityTaxiServiceList;
import org.ta.easy.activity.menu.BonusActivity;
import org.ta.easy.activity.menu.Messages;
import org.ta.easy.activity.menu.PaymentCards;
import org.ta.easy.activity.menu.ProfileSettings;
import org.ta.easy.activity.menu.TripsListActivity1;
import org.ta.easy.activity.order_activity.OrderActivity;
import org.ta.easy.activity.order_activity.dialogs.AdressInfoDialog;
import org.ta.easy.activity.order_activity.dialogs.AdressInfoInterface;
import org.ta.easy.activity.order_activity.utilclass.StrigContatanation;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.Message;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceInfo;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.map.GoogleMaps;
import org.ta.easy.utils.base.BaseHelper;
import org.ta.easy.view.CustomViewHelper;

/**
 * The launcher: the pick-up point is the address under the centre of the map. The GoogleMaps
 * presenter drives the map(s) and reports the address; the action button takes it into the order.
 */
public class MapAddressPickUp extends BaseMapActivity implements AdressInfoInterface {
    Button mAction;
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    LinearLayout container;
    LinearLayout search_lin;
    LinearLayout satrtlin;
    LinearLayout helpful;
    LinearLayout about;
    ImageView gpsButton;
    TextView textfinish;
    TextView copyright;
    LinearLayout operator;
    TextView textstart;
    TextView finish_city;
    TextView startrcity;
    TextView company_name;
    ImageView img_my_loc;
    ImageView home;
    ImageView portfolio;
    Button Adress1;
    Button Adress2;
    Button but_add_adress_info2;
    LinearLayout lin_drop_off;

    GoogleMaps presenter;
    /** The address under the map as last shown; null after an error or before the first answer. */
    private AddressPush mAddress;
    private MapView mapview;
    private CameraListener mYandexCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new GoogleMaps(this, this);
        presenter.doLoadPreferences(this);
        setContentView(R.layout.activity_map_address_pick_up);
        ButterKnife.bind(this);
        initNavigation();
        // The action button takes the service's brand colour, so useConfirmButton(false) turns it
        // grey while no address is usable.
        set_buttons(mAction, TaxiService.getInstance().getBrandColor());
        but_add_adress_info2.setText(StrigContatanation.contatanation(this, null));
        TaxiServiceSettings settings = getCurrentSettings();
        // The extra-details button is hidden only when the service allows none of building,
        // entrance or apartment input; any one of them keeps it visible.
        if (!settings.isallow_input_building() && !settings.isallow_input_entrance()
                && !settings.isallow_input_apartment()) {
            but_add_adress_info2.setVisibility(View.GONE);
        }
        // Kept so that onStart and onStop can drive the Yandex view; null in Google mode.
        mapview = showMaps(this, presenter);
    }

    /**
     * Shows the Yandex view in YANDEX mode (its camera drives the presenter like the Google one)
     * and asks the Google map fragment for the map. Returns the Yandex view, or null.
     */
    public static MapView showMaps(BaseMapActivity activity, final GoogleMaps presenter) {
        MapView mapView = null;
        // Only the YANDEX map type adds the visible Yandex view; in every mode the Google
        // fragment's map is still requested below.
        if (activity.getCurrentSettings().getMapType().name().equals("YANDEX")) {
            mapView = activity.findViewById(R.id.mapview);
            mapView.setVisibility(View.VISIBLE);
            CameraListener listener = (map, position, reason, finished) -> {
                // Camera events are ignored until presenter.getMap() returns a map.
                if (presenter.getMap() == null) return;
                // A finished move is reported like the Google camera-idle event; positions during
                // the move count as moves.
                if (finished) presenter.onCameraIdle();
                else presenter.onCameraMove();
            };
            mapView.setTag(listener); // MapKit keeps its camera listeners weakly
            mapView.getMap().addCameraListener(listener);
        }
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(presenter);
        return mapView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mapview != null) {
            mapview.onStart();
            MapKitFactory.getInstance().onStart();
        }
        // Car updates run only between onStart and onStop.
        presenter.doStartCars();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order may have been replaced by another screen (an editor's result, the order
        // screen's reset); the pick-up is its point 0.
        presenter.doAcceptUpdatedOrder(Order.getInstance(), 0);
        // A reset order has no address under the map any more: look it up again.
        if (presenter.getMap() != null && presenter.doGetAddress() == null) {
            // Only once the map exists, since the lookup needs the position the map is showing.
            presenter.detectAddress(presenter.getPositionOnMap());
        }
        // Refreshed on every resume, since an editor may have added or changed the last point
        // meanwhile.
        showDropOff();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and answers without extras are ignored.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
        Bundle bundle = data.getExtras();
        if (bundle.containsKey("MapsActivityEditableResult")) {
            Order order = bundle.getParcelable("MapsActivityEditableResult");
            order.setTemp(order.getRoad(0)); // the pick-up stays the order's point 0
            // The edited copy replaces the shared order; onResume, which runs after this, passes
            // it on to the presenter.
            Order.updateOrderInstance(order);
        } else if (bundle.containsKey("AutoCompleteAddressResult") && TaxiService.getInstance().getAutoC_roads() == 0) {
            presenter.doChooseAddress(bundle.getParcelable("AutoCompleteAddressResult"));
        } else if (bundle.containsKey("AddNewAddressResult")) {
            // The editor's search line chains into the text search with its text, and request code
            // 888 routes that answer back here as well.
            startActivityForResult(new Intent(this, AddFindNewActivity.class)
                    .putExtra("puter", bundle.getString("AddNewAddressResult")), 888);
        } else if (bundle.containsKey("EDIT")) {
            // "Choose on the map" in the search opens the editor for the same road index.
            setAddressByAutoComplete();
        }
    }

    @Override
    public void setPlaceMapTitlePoint(String place, AddressPush addressPush) {
        textstart.setText(place);
        mAddress = addressPush;
        // The city line is cleared when there is no address.
        startrcity.setText(addressPush == null ? "" : addressPush.getCity());
    }

    @Override
    public void showGpsButton(boolean show) {
        gpsButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void useConfirmButton(boolean use) {
        mAction.setEnabled(use);
    }

    @Override
    public void setContata(String contata, String save_housing, String save_entrance, String save_room) {
        but_add_adress_info2.setText(contata);
    }

    /** The last point after the pick-up, if any, named as on the order screen. */
    private void showDropOff() {
        List<AddressPush> road = Order.getInstance().getRoad();
        // Only a road of two or more points has a destination; a single point is just the pick-up.
        AddressPush last = road.size() > 1 ? road.get(road.size() - 1) : null;
        // The reverse-geocoded main name is used when the point carries one, otherwise a name
        // built from its own fields, and an empty result falls back to the generic map-point text.
        String name = last == null ? getString(R.string.pickup_where_to) : last.getAddressNew() != null
                ? last.getAddressNew().getMapReverseGeocodeV2().getMain() : last.placeConstructor(AddressPush.Place.POINT);
        textfinish.setText(name.isEmpty() ? getString(R.string.map_point) : name); // as OrderActivity.setStoptText
        finish_city.setText(last == null ? "" : last.getCity());
    }

    /** Puts the address shown under the map into the order as its point 0; false while there is none. */
    private boolean putPickUp() {
        if (mAddress == null) return false;
        List<AddressPush> road = Order.getInstance().getRoad();
        // On an empty road the address is appended as point 0; otherwise it replaces point 0 and
        // every later point stays.
        if (road.isEmpty()) road.add(mAddress);
        else road.set(0, mAddress);
        return true;
    }

    /** Opens the address editor on the order's point index (past the end: a new point). */
    private void editPoint(int index) {
        // Without a shown address nothing opens, so the editor always receives a road that starts
        // with the pick-up.
        if (!putPickUp()) return;
        // Must be stored before the editor starts, because setAddressByAutoComplete reads the
        // index from TaxiService.
        TaxiService.getInstance().setAutoC_roads(index);
        setAddressByAutoComplete();
    }

    void ClickBtnAction() {
        // The order screen opens only once the pick-up is stored.
        if (putPickUp()) startActivity(new Intent(this, OrderActivity.class));
    }

    void Clicksearch_lin() {
        // Index 0 makes the chosen search result replace the pick-up, and onActivityResult then
        // hands it to presenter.doChooseAddress; the current address is not stored first here.
        TaxiService.getInstance().setAutoC_roads(0);
        startActivityForResult(new Intent(this, AddFindNewActivity.class).putExtra("puter", ""), 888);
    }

    void ClickSatrtlin() {
        editPoint(0);
    }

    void Click_adress1() {
        // Point 1 is the first stop after the pick-up; on a one-point road the editor appends it.
        editPoint(1);
    }

    void Click_adress2() {
        editPoint(2);
    }

    void ClickGpsButton() {
        presenter.doDetectPosition();
    }

    /**
     * Tapping the start text does the same as the GPS button.
     */
    void ClickTextstart() {
        presenter.doDetectPosition();
    }

    /** Home and work (the briefcase) are saved places: the favourites. */
    void Clickhome_v() {
        startActivity(new Intent(this, FavoritesActivity.class));
    }

    void Click_portfolio() {
        startActivity(new Intent(this, FavoritesActivity.class));
    }

    void ClickBut_add_adress_info2() {
        // This activity is the dialog's AdressInfoInterface; setContata puts only the combined
        // text on the button and does not keep the separate values.
        new AdressInfoDialog(this, this, textstart.getText().toString()).show();
    }

    void ClickAbout() {
        mDrawerLayout.closeDrawers();
        // The drawer is closed first, and the dialog body is the view the service info builds.
        new AlertDialog.Builder(this).setTitle(R.string.about).setView(getCurrentInfo().getAboutView(this))
                .setCancelable(true).setPositiveButton(R.string.do_continue, null).create().show();
    }

    void ClickOperator() {
        mDrawerLayout.closeDrawers();
        final TaxiServiceInfo info = getCurrentInfo();
        // When the call permission is missing, the system request is raised and nothing else
        // happens, so the user must tap Operator again after granting it.
        getQueryPermission(PERMISSION_PHONE_CALL).getCheckPermission(this,
                new PermissionApplication.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Calls go to the phones listed in the service info, through
                        // CustomViewHelper.
                        new CustomViewHelper(MapAddressPickUp.this).getCallTo(info.getPhones());
                    }

                    @Override
                    public void onPermissionDenied(String[] permissions) {
                    }
                });
    }

    /** Header with the customer, menu entries by the settings, the company block in the footer. */
    private void initNavigation() {
        View header = mNavigationView.getHeaderView(0);
        ((TextView) header.findViewById(R.id.header_name)).setText(Customer.getInstance().getName());
        ((TextView) header.findViewById(R.id.header_number_phone)).setText(Customer.getInstance().getPhone());
        Menu menu = mNavigationView.getMenu();
        // The services entry shows only when the "services" preference is true; a missing
        // preference hides it.
        menu.findItem(R.id.item_taxilist).setVisible(getPreferences().getBoolean("services", false));
        List<Message> messages = new BaseHelper(getApplicationContext()).getMessages(-1);
        // A null list and an empty list both hide the messages entry.
        menu.findItem(R.id.item_messages).setVisible(messages != null && !messages.isEmpty());
        boolean bonus = getCurrentSettings().isUseBonusSystem();
        // Promo and bonus share one switch, the bonus-system setting.
        menu.findItem(R.id.item_promo).setVisible(bonus);
        menu.findItem(R.id.item_bonus).setVisible(bonus);
        menu.findItem(R.id.item_payment).setVisible(getCurrentSettings().isCardPayEnable());
        mNavigationView.setNavigationItemSelectedListener(item -> {
            mDrawerLayout.closeDrawers();
            // Any item not listed, the services list among them, opens ActivityTaxiServiceList.
            Intent intent = new Intent(this, item.getItemId() == R.id.favorites ? FavoritesActivity.class
                    : item.getItemId() == R.id.item_bonus ? BonusActivity.class
                    : item.getItemId() == R.id.item_messages ? Messages.class
                    : item.getItemId() == R.id.item_payment ? PaymentCards.class
                    : item.getItemId() == R.id.item_promo ? ActivityPromo.class
                    : item.getItemId() == R.id.item_settings ? ProfileSettings.class
                    : item.getItemId() == R.id.item_trips ? TripsListActivity1.class
                    : ActivityTaxiServiceList.class);
            // Every screen gets the current position, which getMyPosition takes from the service's
            // city while the map has not moved.
            startActivity(intent.putExtra("GoogleMapLatLngCoordinates", getMyPosition()));
            return true;
        });
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, getToolbar(),
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // INVISIBLE rather than GONE keeps the footer's layout space.
        copyright.setVisibility(getResources().getBoolean(R.bool.copyright_visible) ? View.VISIBLE : View.INVISIBLE);
        copyright.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is either "title: company" or the company alone, parsed as HTML so its links
        // work through LinkMovementMethod.
        copyright.setText(Html.fromHtml(getResources().getBoolean(R.bool.copyright_text_visible)
                ? getString(R.string.copyright_title) + ": " + getString(R.string.copyright_title_company)
                : getString(R.string.copyright_title_company)));
        TaxiServiceInfo info = getCurrentInfo();
        // Without a company name the whole block is hidden and its name, about and operator fields
        // are left as they are.
        if (info.isNameEmpty()) {
            helpful.setVisibility(View.INVISIBLE);
        } else {
            company_name.setText(info.getName());
            about.setVisibility(info.isAboutEmpty() ? View.INVISIBLE : View.VISIBLE);
            operator.setVisibility(info.isPhonesEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** Draws a drawable (vector ones too) tinted with color into a new bitmap of its own size. */
    public static Bitmap bitmapDescriptorFromVector_color(Context context, @DrawableRes int vectorResId, @ColorInt int color) {
        // mutate keeps the tint on this copy, so other users of the same resource keep their
        // colours.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, vectorResId)).mutate();
        DrawableCompat.setTint(drawable, color);
        // Needs a drawable with a positive intrinsic size, as vector resources have; the bitmap
        // matches that size exactly.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
