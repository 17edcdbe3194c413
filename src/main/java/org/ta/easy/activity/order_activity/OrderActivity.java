/*
 * Drives a taxi order-confirmation screen: the trip is shown on a Google or Yandex map, tariffs
 * are listed with server prices, and the rider edits addresses, extras, payment and a proposed
 * price before the presenter creates the order. onCreate picks the layout by map type, binds views
 * and builds the payment choices for the default tariff; onStart then hands the shared order to
 * the presenter. onMapReady waits for the first layout pass and calls drawRoad, which posts the
 * route, stores its id and distance and starts the price requests answered in
 * AnswerCalculateTariff and AnswerCalculateTariff_s. State lives in the Order and TaxiService
 * singletons, and posit and proporse_list tie the selected tariff to its proposal offset.
 */
package org.ta.easy.activity.order_activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.ScreenPoint;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.IconStyle;
import com.yandex.mapkit.map.PolylineMapObject;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.runtime.image.ImageProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.PermissionApplication;
import org.ta.easy.R;
import org.ta.easy.activity.AddFindNewActivity;
import org.ta.easy.activity.BaseActivity;
import org.ta.easy.activity.BaseMapActivity;
import org.ta.easy.activity.ChoiceCar;
import org.ta.easy.activity.FavoritesActivity;
import org.ta.easy.activity.MapAddressEdit;
import org.ta.easy.activity.map_adress_pick_up.MapAddressPickUp;
import org.ta.easy.activity.menu.ActivityPromo;
import org.ta.easy.activity.menu.ActivityTaxiServiceList;
import org.ta.easy.activity.menu.BonusActivity;
import org.ta.easy.activity.menu.Messages;
import org.ta.easy.activity.menu.PaymentCards;
import org.ta.easy.activity.menu.ProfileSettings;
import org.ta.easy.activity.menu.TripsListActivity1;
import org.ta.easy.activity.order_activity.dialogs.AdressInfoDialog;
import org.ta.easy.activity.order_activity.dialogs.AdressInfoInterface;
import org.ta.easy.activity.order_activity.dialogs.ComentDialog;
import org.ta.easy.activity.order_activity.dialogs.ComentDialogInterface;
import org.ta.easy.activity.order_activity.dialogs.PayTypeDialog;
import org.ta.easy.activity.order_activity.dialogs.PayTypeDialogInterface;
import org.ta.easy.activity.order_activity.dialogs.SwitchPriceView;
import org.ta.easy.activity.order_activity.orderConfirm.FOrderConfirmView;
import org.ta.easy.activity.order_activity.orderConfirm.FPresenterOrderConfirm;
import org.ta.easy.activity.order_activity.orderConfirm.PresenterOrderConfirm;
import org.ta.easy.activity.order_activity.utilclass.ProposePrice;
import org.ta.easy.activity.order_activity.utilclass.StrigContatanation;
import org.ta.easy.activity.pending.MapPendingOrder;
import org.ta.easy.bd.AnswerTariff;
import org.ta.easy.bd.EventNotification;
import org.ta.easy.bd.Event_AlertDialog;
import org.ta.easy.bd.Event_AlertDialog2;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.Message;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.instances.PaymentType;
import org.ta.easy.instances.PreOrderTime;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceInfo;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.instances.TaxiServiceTariffs;
import org.ta.easy.map.iMap;
import org.ta.easy.queries.api.utils.Options;
import org.ta.easy.queries.api.utils.Utility;
import org.ta.easy.queries.payment.wayforpay.WfpSdkWrapper;
import org.ta.easy.utils.BitmapUtil;
import org.ta.easy.utils.UIUtil;
import org.ta.easy.utils.base.BaseHelper;
import org.ta.easy.utils.net.OkAsyncPost;
import org.ta.easy.view.CustomViewHelper;
import org.ta.easy.view.recycler.CenterZoomLayoutManager;
import org.ta.easy.view.recycler.OnRecyclerViewClickListener;
import org.ta.easy.view.recycler.OnRecyclerViewMenuListener;
import org.ta.easy.view.recycler.RecyclerAddressListAdapter;
import org.ta.easy.view.recycler.RecyclerTariffListInfo;
import org.ta.easy.view.widget.NoParentImageView;
import org.ta.easy.view.widget.SnackBarMod;

public class OrderActivity extends BaseMapActivity implements FOrderConfirmView, OnMapReadyCallback, iMap.ActivityView, ComentDialogInterface, AdressInfoInterface, PayTypeDialogInterface {

    /**
     * Upper bound on road points. addNextAddress checks the adapter's item count against it and,
     * once the list holds this many rows, shows a red snackbar instead of opening the address
     * editor.
     */
    private static final int MAXIMUM_ADDRESS_COUNT = 6;
    /**
     * Intent extra key whose value is an Order serialized to JSON by Gson. onCreate parses it and,
     * when the result is not null, installs it as the shared order instance.
     */
    public static final String BUNDLE_KEY_ORDER = "SET_CURRENT_STATE_OF_ORDER";
    /**
     * How many road points must remain after a delete in the address list menu. onCreate sets it
     * to 2 when the settings require an end address and to 1 otherwise. Because it is static,
     * every instance of the activity shares the last value written.
     */
    private static int mMinimum = 1;
    /**
     * Bonus summary passed to PayTypeDialog. It starts as the no_bonuses string and is replaced
     * each time doInsertBonusToField runs.
     */
    String Bonus_Text;
    @BindView(R.id.but_add_adress_info)
    Button but_add_adress_info;
    /**
     * Name of the configured map type. "YANDEX" selects the Yandex layout, MapView lifecycle calls
     * and Yandex drawing; any other value leaves only the Google map drawing. drawRoad reads it
     * again before drawing.
     */
    String Map_name;
    @BindView(R.id.ch_but_lin)
    LinearLayout ch_but_lin;
    @BindView(R.id.cr_but_lin)
    LinearLayout cr_but_lin;
    @BindView(R.id.buttonbacklin)
    LinearLayout buttonbacklin;
    /**
     * Created near the end of onCreate. onStart calls doStart on it, which works because Android
     * always runs onCreate before onStart.
     */
    FPresenterOrderConfirm presenter;
    @BindView(R.id.text_preOrder)
    TextView text_preOrder;
    @BindView(R.id.order_layout1)
    View order_layout1;
    @BindView(R.id.order_layout2)
    View order_layout2;
    @BindView(R.id.choose_car_button)
    Button ch_car_but;
    @BindView(R.id.create_order_button)
    Button create_order_button;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.start_position_order)
    TextView start_road;
    @BindView(R.id.stop_position_order)
    TextView stop_road;
    @BindView(R.id.tarrif_info_list)
    RecyclerView rec_trlistinfo;
    @BindView(R.id.proporse_linear)
    LinearLayout proporse_price_but;
    @BindView(R.id.linear_pre_ordre)
    LinearLayout lin_pre_ordre;
    @BindView(R.id.text_proporse_price)
    TextView text_proporse_price;
    @BindView(R.id.text_type_cash)
    TextView text_type_cash;
    @BindView(R.id.default_card)
    TextView default_card;
    @BindView(R.id.linear_order_type)
    LinearLayout lin_order_type;
    @BindView(R.id.linear_comment)
    LinearLayout lin_comment;
    @BindView(R.id.linear_additional)
    LinearLayout lin_additional;
    @BindView(R.id.comment_add)
    TextView comment_add;
    @BindView(R.id.text_additionall)
    TextView text_additional;
    @BindView(R.id.progressBar_tariff)
    ProgressBar progressBar_tariff;
    @BindView(R.id.lin2)
    LinearLayout lin2;
    /**
     * Last invoice choice returned by the payment dialog. It is handed back to PayTypeDialog so
     * the dialog reopens with the same choice.
     */
    boolean Send_mail_Ise_use = false;
    /**
     * Cleared by get_pr_tar when a tariff price request starts and set again in
     * AnswerCalculateTariff_s. onBackPressed does nothing while it is false.
     */
    boolean initmap = false;
    private String mTariffName;
    /**
     * Currency text shown in the proposed-price dialog. onCreate falls back to the not_found
     * string when TaxiService has no currency.
     */
    private String mCurrency;

    @BindView(R.id.add_adress)
    LinearLayout add_adress;
    /**
     * Address list adapter. initOrderRoads builds a fresh one on every call, so this reference
     * points to the adapter most recently built.
     */
    private RecyclerAddressListAdapter mAdapter;
    /**
     * Google map handle, null until onMapReady runs.
     */
    private GoogleMap myMap;
    /**
     * Proposed-price state. Every change is published through TaxiService.set_ProposePrice, and
     * onSaveInstanceState saves it only while it is enabled.
     */
    private ProposePrice mProposePrice = new ProposePrice();
    /**
     * Built late in onCreate. setProgressDialogActive checks it for null, so calls made before
     * then do nothing.
     */
    private ProgressDialog mProgressDialog;
    private TaxiServiceSettings settings;
    DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private ActionBarDrawerToggle mToggle;
    CheckBox mBonus2;
    ImageView imageView10;
    String pay_cashless_string = "cashless_payment";
    String pay_card_string = "card";
    String pay_string = "Payment type: ";
    String text_but_add_adress_info;
    String pay_cash_string = "cash";
    /**
     * Index in the tariff list of the selected tariff. onCreate starts it at the tariff whose car
     * type matches the default setting, and tapping a tariff changes it. It keys proporse_list and
     * picks which answer entry sets order_price and the price label.
     */
    int posit = 0;
    /**
     * Payment choices for the selected tariff, rebuilt from its order type whenever the tariff
     * changes. The card-payment result handler falls back to index 0 (cash) when the tariff is
     * not card-only.
     */
    String[] pay_types = {"cash", "cashless_payment", "card"};
    /**
     * Passed to presenter.doStart. onStart clears it after the first call, so later starts pass
     * false. It survives recreation through the instance state.
     */
    private boolean mShowTariffsDialog = true;
    /**
     * Car type taken from the TRIPS_CAR_TYPE extra, otherwise -1. It is passed unchanged to every
     * doStart call.
     */
    private int mCar_type = -1;
    /**
     * Google route line. drawRoad removes the old line before it adds the next one, so at most one
     * line is kept here.
     */
    Polyline polyline;
    MapView mapview;
    /**
     * Google markers added by drawPoints. Each redraw removes them from the map and clears the
     * list before adding new ones.
     */
    ArrayList<Marker> marker = new ArrayList<Marker>();
    /**
     * HTML price label for each tariff, keyed by the "tariff" field of the server answer.
     * get_pr_tar clears it, AnswerCalculateTariff_s fills it, and the tariff list adapter receives
     * it.
     */
    HashMap<String, String> pre_tarrifs_price = new HashMap<String, String>();
    HashMap<Integer, String> mTarifName = new HashMap<Integer, String>();
    HashMap<Integer, Integer> mTarifCartype = new HashMap<Integer, Integer>();
    /**
     * Proposal offset per tariff index, added to the server prices of that tariff. onCreate seeds
     * every index with 0.0, and answerProporsePrise overwrites the entry for posit; for example a
     * chosen value of 15000 against a base of 120 stores 30.0.
     */
    HashMap<Integer, Double> proporse_list = new HashMap<Integer, Double>();
    /**
     * img_list, note_list and description_list are filled in onCreate in tariff-list order, so
     * their indexes line up with the tariff indexes used by the adapter.
     */
    ArrayList<String> img_list = new ArrayList<String>();
    ArrayList<String> note_list = new ArrayList<String>();
    ArrayList<String> description_list = new ArrayList<String>();
    /**
     * True while the address-list panel (order_layout2) is shown instead of the summary panel.
     */
    boolean isBackpressed = false;
    /**
     * Most recently built HTML price label. It is rebuilt for every answer entry, so after a loop
     * it holds the last entry's text.
     */
    String price_tarif1 = "";
    String price_bonus1 = "";
    boolean isUseBonuse = false;
    /**
     * order_price and order_price_bonus are set from the selected tariff's answer entry, and
     * answerProporsePrise also sets order_price to the proposal offset.
     */
    double order_price = 0;
    double order_price_bonus = 0;
    /**
     * Rebuilt on each per-tariff answer in answer order. tarif_price holds base_price plus the
     * offset, tarif_price2 the raw base_price, and tarif_price_bonus price plus the offset.
     */
    ArrayList<Double> tarif_price = new ArrayList<Double>();
    ArrayList<Double> tarif_price2 = new ArrayList<Double>();
    ArrayList<Double> tarif_price_bonus = new ArrayList<Double>();
    /**
     * Begins as the raw setting value and is replaced by the index of the tariff whose car type
     * equals that value. If no tariff matches, the raw value is what gets used as an index.
     */
    int defaultTariffIndex;
    boolean UseBonusSystem = false;
    boolean Set_cashless_by_default = false;
    boolean Set_bonus_by_default = false;
    /**
     * Set to 1 when the payment-type row is tapped.
     */
    int swap_type = 0;
    /**
     * True from get_pr_tar until AnswerCalculateTariff_s finishes parsing successfully.
     */
    boolean is_wait_request = true;
    @BindView(R.id.imageView9)
    ImageView imageView9;
    @BindView(R.id.adress_linear)
    LinearLayout adressLinear;
    @BindView(R.id.imageAddAdress)
    ImageView imageAddAdress;
    @BindView(R.id.circle_plus_add_adr)
    LinearLayout circle_plus_add_adr;
    /**
     * Route distance from the set_route answer. With more than one route point and a distance
     * above 0.9, price labels take a "~" prefix instead of the "from" string.
     */
    double distanceRoad = 0;
    private Order mOrder = Order.getInstance();
    /**
     * Set to true each time the time picker opens; the cancel button clears it. The time-set
     * listener and the event chain save the chosen time only while it is true, so no time is
     * stored after a cancel.
     */
    private boolean tryToFixOnApi16 = true;
    /**
     * Whether cashless payment is offered; false when TaxiService has no instance.
     */
    private boolean use_cashless_payment;
    /**
     * Set after the first layout-driven drawRoad in onMapReady. onResume redraws the route only
     * when it is true and then clears it.
     */
    boolean start=false;
    /**
     * price_ and base_price_ hold the price fields of the answer entry being parsed and decide
     * whether a struck-out base price is shown.
     */
    double price_ = 0;
    double base_price_ = 0;

    /**
     * Shows the progress dialog with a message or dismisses it. The call has no effect until
     * mProgressDialog is built in onCreate.
     */
    @Override
    public void setProgressDialogActive(boolean active, String message) {
        if (mProgressDialog != null) {
            if (active) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            } else mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Map_name must be read before the layout is chosen, because the Yandex and Google layouts
        // contain different map views.
        TaxiService.getInstance().set_New_dialog_type_pay(0);
        Map_name = TaxiService.getInstance().getSettings().getMapType().name();
        if (!Map_name.equals("YANDEX")) {
            setContentView(R.layout.activity_order_confirm2_new);
        } else {
            // MapKitFactory is initialized before setContentView, since the Yandex layout holds a
            // MapView and the Yandex library needs initializing before one is created.
            MapKitFactory.initialize(this);
            setContentView(R.layout.activity_order_confirm2_yandex_new);
        }

        // Binding must follow setContentView so that every @BindView field refers to a view; the
        // label setters just below already use them.
        ButterKnife.bind(this);
        setStartText();
        setStoptText();
        update_additional_text();
        set_buttons(create_order_button, TaxiService.getInstance().getBrandColor());
        // The create button stays disabled until a price answer arrives, after which
        // enableButActivity(true) unlocks it.
        create_order_button.setEnabled(false);
        create_order_button.setClickable(false);

        if (!getCurrentSettings().isCarSelectAvailable()) ch_but_lin.setVisibility(View.GONE);
        else ch_but_lin.setVisibility(View.VISIBLE);
        // With car selection off, the car-button row gets full width, wrap-content height and zero
        // margins.
        if (!getCurrentSettings().isCarSelectAvailable()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,
                    0,
                    0,
                    0);
            ch_but_lin.setLayoutParams(layoutParams);
        }
        ch_car_but.setSelected(true);
        if (getCurrentSettings().isCarSelectAvailable()) ch_car_but.setVisibility(View.VISIBLE);
        else ch_car_but.setVisibility(View.GONE);

        // For one particular package name, a label is relabelled to a vehicle description.
        if (getApplicationContext().getPackageName().equals("taxi.recovery_truck_near_me")) {
            TextView textLabel = findViewById(R.id.textView3);
            textLabel.setText("Vehicle description:");
        }
        setLinearCommentsView();

        // StrigContatanation builds the address-details caption from the activity and the field,
        // which is still null at this point.
        text_but_add_adress_info = StrigContatanation.contatanation(this, text_but_add_adress_info);

        but_add_adress_info.setText(text_but_add_adress_info);
        // The address-details button hides when building, entrance and apartment input are all
        // disallowed.
        if (!TaxiService.getInstance().getSettings().isallow_input_building() &&
                !TaxiService.getInstance().getSettings().isallow_input_entrance() &&
                !TaxiService.getInstance().getSettings().isallow_input_apartment()) {
            but_add_adress_info.setVisibility(View.GONE);
        }
        // getMapAsync is requested with either layout, so onMapReady, which starts the first route
        // drawing, runs whatever the map type.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        pay_cashless_string = UIUtil.UpFirstSymbol(getString(R.string.cashless_payment));
        pay_card_string = UIUtil.UpFirstSymbol(getString(R.string.debit_cards));
        pay_cash_string = UIUtil.UpFirstSymbol(getString(R.string.cash_2));
        pay_string = getString(R.string.pay_type);

        // Tariff images, notes and descriptions are collected in tariff-list order, matching the
        // indexes used by RecyclerTariffListInfo.
        for (int i = 0; i < getCurrentTariffs().getTariffList().size(); i++) {
            img_list.add(getCurrentTariffs().getTariffList().get(i).getImg());
            note_list.add(getCurrentTariffs().getTariffList().get(i).getNote());
            description_list.add(getCurrentTariffs().getTariffList().get(i).getDescription());
        }
        // The default card shows its last four characters in parentheses, so "1234567812345678"
        // gives " (5678)". Four characters or fewer show nothing, and the label is hidden right
        // after anyway.
        String card_def = TaxiService.getInstance().getCard_default();

        if (card_def.length() > 4) {
            String card_test = card_def.substring(card_def.length() - 4);
            default_card.setText(" (" + card_test + ")");
        } else {
            default_card.setText("");
        }
        default_card.setVisibility(View.GONE);
        settings = getCurrentSettings();
        UseBonusSystem = settings.isUseBonusSystem();
        Set_cashless_by_default = settings.IsSet_cashless_by_default();
        Set_bonus_by_default = settings.IsUse_bonuses_by_default();
        String cur = null;
        if (TaxiService.getInstance() != null) {
            cur = TaxiService.getInstance().getCurrency();
        }
        mCurrency = cur == null || cur.isEmpty() ?
                getString(R.string.not_found) : cur;
        Bundle bundle = getIntent().getExtras();
        Bonus_Text = getString(R.string.no_bonuses);

        // Every tariff index starts with a zero proposal offset, so the sums in
        // AnswerCalculateTariff_s find an entry for each index.
        for (int i = 0; i < getCurrentTariffs().getTariffList().size(); i++) {
            proporse_list.put(i, 0.0);
        }
        // A repeated trip arrives as TRIPS_ROADS_LIST and replaces the shared order's road. Its
        // extra tariffs and car type are read only when that road list is present.
        if (bundle != null) {
            if (bundle.containsKey("TRIPS_ROADS_LIST")) {
                ArrayList<AddressPush> trips_roads_array = bundle.getParcelableArrayList("TRIPS_ROADS_LIST");
                Order.getInstance().setRoad(trips_roads_array);
                if (bundle.containsKey("TRIPS_TARIFFS_LIST")) {
                    ArrayList<Integer> trips_tariffs_array = bundle.getIntegerArrayList("TRIPS_TARIFFS_LIST");
                    Order.getInstance().setTariffAdditional(trips_tariffs_array);
                }
                if (bundle.containsKey("TRIPS_CAR_TYPE")) {
                    mCar_type = bundle.getInt("TRIPS_CAR_TYPE");
                }
            }

            // A full order in JSON replaces mOrder. If parsing yields null, mOrder becomes null,
            // the shared instance is kept, and the Yandex camera below starts at the city
            // position.
            if (bundle.containsKey(BUNDLE_KEY_ORDER)) {
                mOrder = new Gson().fromJson(getIntent().getStringExtra(BUNDLE_KEY_ORDER), Order.class);
                if (mOrder != null)
                    Order.updateOrderInstance(mOrder);
            }
        }
        // initView builds the address adapter; it needs the road set just above.
        initView();
        int id_taxi = getCurrentIdTaxi();
        BaseHelper helper = new BaseHelper(getApplicationContext());
        // The stored customer for the current taxi id fills the drawer header name and phone.
        Customer customer = helper.getCustomer(id_taxi);
        initNavigationView(customer);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if ((Order.getInstance().getRoad().size() - 1) > 0) {
            setStoptText();
        }
        TaxiService.getInstance().set_ProposePrice(mProposePrice);
        if (Map_name.equals("YANDEX")) {
            mapview = findViewById(R.id.mapview);
        }
        TaxiService lCityService = new BaseHelper(getApplicationContext()).getCompanies(getCurrentIdTaxi());
        // The Yandex camera starts at zoom 15 on the first road point, or on the city position
        // when the order has no first point. The Google camera is set later in onMapReady.
        if ((mOrder != null) && mOrder.isRoadExist(0)) {
            LatLng latLng = mOrder.getRoad(0).getLatitudeLongitude();
            if ((latLng.latitude == 0) && (latLng.longitude == 0))
                latLng = lCityService.getLatLng();
            if (Map_name.equals("YANDEX")) {
                CameraPosition cp = new CameraPosition(new Point(mOrder.getRoad().get(0).getLatitude(), mOrder.getRoad().get(0).getLongitude()), 15.0f, 0.0f, 0.0f);
                mapview.getMap().move(cp);
            }
        } else if (Map_name.equals("YANDEX")) {
            CameraPosition cp = new CameraPosition(new Point(lCityService.getLatLng().latitude, lCityService.getLatLng().longitude), 15.0f, 0.0f, 0.0f);
            mapview.getMap().move(cp);
        }

        // The progress dialog can be dismissed only from code, not by touching outside it.
        mProgressDialog = new ProgressDialog(this, R.style.DialogStyle);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // mMinimum must be set before the address list's delete menu is used. The presenter is
        // created here, before onStart needs it.
        mMinimum = getCurrentSettings().isRequireEndAddress() ? 2 : 1;
        presenter = new PresenterOrderConfirm(this);


        use_cashless_payment = (TaxiService.getInstance() != null) ? TaxiService.getInstance().getCashless() : false;
        // With bonuses on by default, both the local flag and the shared order start with bonus
        // use enabled.
        if (Set_bonus_by_default) {
            isUseBonuse = true;
            Order.getInstance().setUseBonus(true);
        }
        defaultTariffIndex = settings.getTariffDefault();

        // Turn the default car type into the index of its tariff
        for (int i = 0; i < getCurrentTariffs().getTariffList().size(); i++) {
            // Each match overwrites the last, so the last tariff with the default car type wins,
            // and posit follows the same index.
            if (getCurrentTariffs().getTariffList().get(i).getCarType().equals(String.valueOf(settings.getTariffDefault()))) {
                defaultTariffIndex = i;
                posit = i;
            }

        }
        // Payment choices depend on the tariff's in-app order type. "0" allows cash plus cashless
        // and/or card, "1" cash and optionally cashless, and "2" card only, which also sets
        // PAY_CARD on the order. The label starts at cash, except for "2".
        if (getCurrentTariffs() != null) {
            switch (getCurrentTariffs().getTariff(defaultTariffIndex).getOrder_type_in_app()) {
                case "0":
                    if (use_cashless_payment) {
                        if (getCurrentSettings().isCardPayEnable()) {
                            pay_types = new String[3];
                        } else {
                            pay_types = new String[2];
                        }
                        pay_types[0] = pay_cash_string;
                        pay_types[1] = pay_cashless_string;
                        if (getCurrentSettings().isCardPayEnable())
                            pay_types[2] = pay_card_string;

                        text_type_cash.setText(UIUtil.UpFirstSymbol(pay_cash_string));
                    } else {
                        pay_types = new String[2];
                        pay_types[0] = pay_cash_string;
                        if (TaxiService.getInstance().get_isCardpayEnable())
                            pay_types[1] = pay_card_string;

                        text_type_cash.setText(UIUtil.UpFirstSymbol(pay_cash_string));
                        default_card.setVisibility(View.VISIBLE);
                    }
                    default_card.setVisibility(View.INVISIBLE);
                    break;
                case "1":
                    if (use_cashless_payment) {
                        pay_types = new String[2];
                        pay_types[0] = pay_cash_string;
                        pay_types[1] = pay_cashless_string;

                        text_type_cash.setText(UIUtil.UpFirstSymbol(pay_cash_string));
                    } else {
                        pay_types = new String[1];
                        pay_types[0] = pay_cash_string;
                        text_type_cash.setText(UIUtil.UpFirstSymbol(pay_cash_string));
                    }
                    default_card.setVisibility(View.INVISIBLE);
                    break;
                case "2":
                    default_card.setVisibility(View.VISIBLE);
                    Order.getInstance().setPaymentType(PaymentType.PAY_CARD);
                    if (use_cashless_payment) {
                        pay_types = new String[1];
                        pay_types[0] = pay_card_string;

                        text_type_cash.setText(UIUtil.UpFirstSymbol(pay_card_string));
                    } else {
                        pay_types = new String[1];
                        pay_types[0] = pay_card_string;
                        text_type_cash.setText(UIUtil.UpFirstSymbol(pay_card_string));

                    }
                    break;
            }
        }
        // The order's tariff car is set to the default setting value as text, whether or not a
        // tariff matched it.
        Order.getInstance().setTariffCar(String.valueOf(settings.getTariffDefault()));
        // The tariff list is built before any price arrives, so its price labels come from a
        // pre_tarrifs_price map that is empty at this point.
        UpdateAdaterTarif();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The proposal is saved only while enabled. A disabled one is left to the freshly built
        // default on recreation.
        if (mProposePrice.isEnabled()) {
            outState.putParcelable("propose_price_class", mProposePrice);
        }

        outState.putBoolean("SHOW_TARIFFS_DIALOG", mShowTariffsDialog);
        // Setting Parcelable instance of proposal price
        TaxiService.getInstance().set_ProposePrice(mProposePrice);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Android calls this after onStart, so a restored mShowTariffsDialog affects only later
        // onStart calls, while a restored proposal takes effect at once.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("propose_price_class")) {
                mProposePrice = savedInstanceState.getParcelable("propose_price_class");
            }
            if (savedInstanceState.containsKey("SHOW_TARIFFS_DIALOG")) {
                mShowTariffsDialog = savedInstanceState.getBoolean("SHOW_TARIFFS_DIALOG");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // doStart runs on every start with the current settings, tariffs and shared order.
        // Clearing mShowTariffsDialog afterwards means only the first start asks for the tariffs
        // dialog.
        presenter.doStart(getCurrentSettings(), getCurrentTariffs(), Order.getInstance(), mShowTariffsDialog, mCar_type);
        mShowTariffsDialog = false;
        // The Yandex MapView and MapKitFactory get onStart here and the matching onStop in onStop,
        // as the Yandex library requires.
        if (Map_name.equals("YANDEX")) {
            mapview = findViewById(R.id.mapview);
            mapview.onStart();
            MapKitFactory.getInstance().onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Map_name.equals("YANDEX")) {
            mapview.onStop();
            MapKitFactory.getInstance().onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is dismissed when the screen pauses so it does not stay up over
        // other activities.
        setProgressDialogActive(false, null);
    }

    @Override
    public boolean setDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getActivityIndex() {
        return 0;
    }

    @Override
    protected int getActivityToolbarMenu() {
        return 0;
    }

    @Override
    protected void getInitializeView(Order lOrder) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The add action opens the next address editor; the item is still passed on to the
        // superclass.
        if (id == R.id.action_add) {
            addNextAddress();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back acts only when no tariff price request is pending. It clears the comment, extras
        // and order, then returns to the pickup screen with CLEAR_TOP and SINGLE_TOP. The
        // superclass is never called, so back never closes the screen directly.
        if (initmap) {
            TaxiService.getInstance().setUpdateMap(true);
            Order.getInstance().setComment("");
            Order.getInstance().getTariffAdditional().clear();
            Order.getInstance().cleanAll();
            Intent lIntent = new Intent(this, MapAddressPickUp.class);
            lIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(lIntent);
            finish();
        }
    }

    /**
     * Rebuilds the adapter from the shared road before counting. At MAXIMUM_ADDRESS_COUNT rows a
     * snackbar refuses; otherwise the editor opens at count plus one, so a road of 2 edits
     * position 3. An empty list edits position 0.
     */
    private void addNextAddress() {
        mAdapter = initOrderRoads();
        if ((mAdapter != null) && (mAdapter.getItemCount() > 0)) {
            if (mAdapter.getItemCount() >= MAXIMUM_ADDRESS_COUNT) {
                new SnackBarMod(findViewById(R.id.mainView))
                        .setDismissible()
                        .setBackground(Color.RED)
                        .setMessage(getString(R.string.maximum_address_reached, MAXIMUM_ADDRESS_COUNT))
                        .setDuration(15000).build().show();
            } else {
                int selected = mAdapter.getItemCount() + 1;
                editAddress(selected);
            }
        } else {
            if (mAdapter != null)
                editAddress(0);
        }
    }


    /**
     * Rebuilds the address adapter, and hides the proposed-price row when the settings disable
     * price proposals.
     */
    public void initView() {
        recyclerView.setHasFixedSize(false);
        mAdapter = initOrderRoads();
        if (!getCurrentSettings().isUsepropose_price()) {
            proporse_price_but.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter over the shared order's road with a vertical layout manager and
     * attaches it to the list. Row taps and the edit item open the editor, add appends an address,
     * and delete removes a point when enough remain. The adapter is returned so callers can keep
     * it in mAdapter.
     */
    private RecyclerAddressListAdapter initOrderRoads() {
        final RecyclerAddressListAdapter adapter = new RecyclerAddressListAdapter(this);
        LinearLayoutManager mgr1 = new LinearLayoutManager(this);
        mgr1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mgr1);
        OnRecyclerViewClickListener clickListener = new OnRecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                editAddress(position);
            }
        };
        adapter.setOnRecyclerViewClickListener(clickListener);
        adapter.setOnRecyclerViewMenuListener(new OnRecyclerViewMenuListener() {
            @Override
            public void onMenuItemClick(View view, int position, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_add:
                        addNextAddress();
                        break;
                    case R.id.menu_delete:
                        // The adapter is told to dismiss the row with the minimum count, and the
                        // shared road is then checked against the same minimum before the point is
                        // removed.
                        adapter.onItemDismiss(position, mMinimum);
                        List<AddressPush> addressPushes = Order.getInstance().getRoad();
                        // There must stay more addresses than the minimum (with start address)
                        if (addressPushes.size() > mMinimum && addressPushes.size() >= position) {
                            addressPushes.remove(position);
                            Order.getInstance().setRoad(addressPushes);
                        } else {
                            new SnackBarMod(findViewById(R.id.mainView))
                                    .setDismissible()
                                    .setBackground(Color.RED)
                                    .setMessage(getString(R.string.minimum_address_reached, mMinimum))
                                    .setDuration(15000).build().show();
                        }
                        // After a delete, or a refused one, the route is sent again and both
                        // labels are rebuilt. The stop label is cleared first, so setStoptText
                        // starts from empty.
                        drawRoad();
                        stop_road.setText("");
                        setStartText();
                        setStoptText();
                        break;
                    case R.id.menu_edit:
                        editAddress(position);
                        break;
                }
            }
        });
        adapter.setDataChanged(Order.getInstance().getRoad());
        recyclerView.setAdapter(adapter);

        return adapter;
    }


    /**
     * Reads the service info from the local database on every call.
     */
    @Override
    public TaxiServiceInfo getCurrentInfo() {
        return new BaseHelper(getApplicationContext()).getInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a resume after the first layout-driven drawing redraws the route. The flag is
        // cleared either way, so the next resume does not redraw unless it is set again.
        if (start){
            drawRoad();
        }
        start=false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The drawer toggle and the navigation listener are detached so that the drawer no longer
        // calls back into a destroyed activity.
        if (mDrawerLayout != null && mNavigationView != null) {
            mDrawerLayout.removeDrawerListener(mToggle);
            mNavigationView.setNavigationItemSelectedListener(null);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mToggle != null) {
            // syncState aligns the toggle indicator with the drawer state after restore; the
            // toggle exists only when the layout has a drawer.
            mToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mToggle != null) {
            mToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void doUpdateAddressList(List<AddressPush> addresses) {
        // The adapter's data is replaced wholesale and the list redrawn, so no row-level
        // animations play.
        mAdapter.setDataChanged(addresses);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void doInsertBonusToField(double bonuseMin, double bonuseWillGiven, double bonuseMax, double bonuseWasUsed) {
        // The en/UK locale gives a dot decimal, and "#.##" trims trailing zeros, so 12.5 prints
        // "12.5" and 3.0 prints "3".
        DecimalFormat df_0 = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "UK"));
        df_0.applyPattern("#.##");
        String price = df_0.format(bonuseWillGiven);
        String price_mab = df_0.format(bonuseMin);

        DecimalFormat df2 = new DecimalFormat("#");
        String price_del = df2.format(bonuseWasUsed);
        // Three cases decide the bonus text. Below the minimum, or with nothing used, the text
        // gives the minimum and the would-be bonus. Above a positive maximum it shows the used
        // amount rounded to a whole number; otherwise the bonus that will be given. With min 10,
        // given 25, max 20 and used 20, the text shows "20.0".
        if (bonuseWillGiven < bonuseMin || bonuseWasUsed <= 0) {
            Bonus_Text = getString(R.string.min_bonuses, price_mab, price);
        } else if (bonuseWillGiven > bonuseMax && bonuseMax > 0) {
            Bonus_Text = getString(R.string.bonus_all, String.valueOf(Double.parseDouble(price_del)));
        } else {
            Bonus_Text = getString(R.string.bonus_all, price);
        }


        if (text_proporse_price != null) {
            text_proporse_price.setSelected(true);
        }

        // A multi-point route with a distance above 0.9 gets a "~" prefix; otherwise the label
        // starts with the "from" string and a space. The cost follows, then the currency in small
        // type; both create paths later parse this layout.
        if (TaxiService.getInstance().getSizeId_route() > 1 && distanceRoad > 0.9) {
            price_tarif1 = "<small><small>" + "~" + "</small></small>" + df_0.format(Order.getInstance().getCost()) + "<small><small>" + TaxiService.getInstance().getCurrency() + "</small></small>";
        } else
            price_tarif1 = "<small><small>" + getString(R.string.from) + "</small></small> " + df_0.format(Order.getInstance().getCost()) + "<small><small>" + TaxiService.getInstance().getCurrency() + "</small></small>";

        if (text_proporse_price != null)
            text_proporse_price.setText(Html.fromHtml(price_tarif1));
    }


    @Override
    public void doInsertCalculateInformation(boolean useProposePrice, boolean isMarkup, double proposePrice, String distance, double discount, String time) {
        // All arguments are ignored; the proposal state is only republished.
        TaxiService.getInstance().set_ProposePrice(mProposePrice);
    }

    @Override
    public void doCalculationDistanceError() {
        new SnackBarMod(findViewById(R.id.mainView))
                .setDismissible()
                .setBackground(Color.RED)
                .setMessage(R.string.distance_calc_failed)
                .setDuration(15000).build().show();
    }

    @Override
    public void doOrderAction(OrderAction action) {
        // The progress dialog always closes first. A failure re-enables the controls. An opened
        // order goes to MapPendingOrder with NEW_TASK and CLEAR_TASK, which drops this screen from
        // the back stack, and carries the whole shared order.
        setProgressDialogActive(false, null);
        Log.e("dlsfoefef23fds", "11");

        switch (action) {
            case FAIL_ORDER:
                enableButActivity(true);
                break;
            case OPEN_ORDER:
                enableButActivity(true);
                Intent mapPendingOrder = new Intent(this, MapPendingOrder.class);
                mapPendingOrder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mapPendingOrder.putExtra("THIS_IS_WHOLE_ORDER", Order.getInstance());
                startActivity(mapPendingOrder);
                break;
        }
    }


    @Override
    public void doInsertPreOrderToField(PreOrderTime preOrder) {
        // The presenter's pre-order time is stored on the shared order; the label is set
        // elsewhere.
        Order.getInstance().setPreOrderTime(preOrder);
    }

    @Override
    public void doPreOrderFieldVisible(int visibility) {
        lin_pre_ordre.setVisibility(visibility);
    }

    private void editAddress(int pos) {
        // The position is stored in TaxiService for the autocomplete and EDIT handling, and
        // setAddressByAutoComplete then takes over.
        TaxiService.getInstance().setAutoC_roads(pos);
        setAddressByAutoComplete();
    }

    private void choiceCar(Order order) {
        // Opens car selection with request code 999, passing the start coordinates and the whole
        // order. The result is handled in onActivityResult.
        Intent intent = new Intent(this, ChoiceCar.class);
        intent.putExtra("THIS_IS_BEGIN_PLACE", order.getRoad(0).getLatitudeLongitude());
        intent.putExtra("THIS_IS_OUR_ORDER", order);
        startActivityForResult(intent, 999);
    }


    /**
     * Only RESULT_OK results are handled. 888 is an edited road, 999 a chosen car, 314 a web view
     * result and WfpSdkWrapper.REQUEST_CODE a card payment result. The checks after the switch run
     * for any request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Bundle bundle;
        if (resultCode == Activity.RESULT_OK) {
            // Any successful result clears the presenter's rate-selection request before the
            // request code is examined.
            presenter.setRequestRateSelection(false);
            bundle = intent == null ? null : intent.getExtras();
            switch (requestCode) {
                case 888:
                    if (bundle != null) {

                        if (bundle.containsKey("MapsActivityEditableResult")) {

                            // An edited order resets an active proposal, since the route changed,
                            // replaces the shared order and restarts the presenter without the
                            // tariffs dialog.
                            Order order = intent.getExtras().getParcelable("MapsActivityEditableResult");
                            if (order != null) {
                                if (mProposePrice.isEnabled())
                                    mProposePrice.doResetValue();
                                TaxiService.getInstance().set_ProposePrice(mProposePrice);


                                Order.updateOrderInstance(order);
                                presenter.doStart(getCurrentSettings(), getCurrentTariffs(), Order.getInstance(), false, mCar_type);

                            }
                        }
                    }
                    setLinearCommentsView();
                    setStartText();
                    setStoptText();
                    drawRoad();
                    // Once the road has changed, the labels and route are rebuilt and tariff
                    // prices requested again; get_pr_tar itself posts its work to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            get_pr_tar();
                        }
                    });
                    break;
                case 999:
                    if (bundle != null) {
                        if (bundle.containsKey("ChoiceCarActivityResult")) {
                            if (Order.getInstance() != null) {
                                // The order is created only when a car was actually chosen, which
                                // means a positive car id.
                                if (Order.getInstance().getIdCar() > 0) {
                                    // The price is read back from the shown price text
                                    double price1 = 0;
                                    try {
                                        String price = text_proporse_price.getText().toString();
                                        // The parsing matches onClick_create_order_button.
                                        // order_price and price1 are assigned before the label is
                                        // parsed, so a parse failure leaves price1 at
                                        // order_price_bonus in the multi-point case and 0
                                        // otherwise.
                                        if (TaxiService.getInstance().getSizeId_route() > 1) {
                                            String t = price.substring(1);
                                            String[] s = t.substring(0, t.indexOf(TaxiService.getInstance().getCurrency())).split(" ");
                                            price1 = order_price_bonus;
                                            order_price = price1;
                                            price1 = Double.parseDouble(s[s.length - 1]);
                                        } else {
                                            String t = price.substring((this.getString(R.string.from)).length() + 1);
                                            String[] s = t.substring(0, t.indexOf(TaxiService.getInstance().getCurrency())).split(" ");
                                            price1 = Double.parseDouble(s[s.length - 1]);
                                        }
                                        // With no proposal stored in TaxiService, no proposed
                                        // price is sent.
                                        if (TaxiService.getInstance().getProporsePrice() == 0) price1 = 0;
                                    } catch (Exception e) {
                                    }
                                    presenter.doActionCreateOrder(getCurrentSettings().isUsepropose_price() ? price1 : 0, Order.getInstance());
                                    TaxiService.getInstance().set_ProposePrice(mProposePrice);
                                    // The "creating order" progress dialog appears only when
                                    // getES(4, ...) returns an empty list.
                                    if (TaxiService.getInstance().getES(4, getBaseContext()).size() == 0)
                                        setProgressDialogActive(true, getString(R.string.creating_order));
                                }
                            }
                        }
                    }
                    break;
                case 314:
                    // A web view result of 1 marks the order as car search and opens the
                    // pending-order screen in a cleared task.
                    if (bundle != null && bundle.containsKey("Create_Webview_createActivity")) {
                        if (bundle.getInt("Create_Webview_createActivity", -1) == 1) {
                            Intent mapPendingOrder = new Intent(this, MapPendingOrder.class);
                            mapPendingOrder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            Order.getInstance().setStatus(OrderStatus.CAR_SEARCH);
                            mapPendingOrder.putExtra("THIS_IS_WHOLE_ORDER", Order.getInstance());
                            startActivity(mapPendingOrder);
                        }
                    }
                    break;
                case WfpSdkWrapper.REQUEST_CODE:
                    if (bundle != null)
                        if (bundle.containsKey("WFPayCardActivityResult")) {
                            // After a failed card payment the payment label and the order's
                            // payment type fall back. Card-only tariffs keep card and reopen the
                            // payment dialog; all others fall back to cash.
                            if (bundle.getString("WFPayCardActivityResult", "")
                                    .equals("WebPayFailed")) {
                                // The order stores a car type, which is turned into a tariff index
                                // before that tariff's order type is checked.
                                int car_type_oreder = Integer.parseInt(Order.getInstance().getTariffCar());
                                for (int index = 0; index < getCurrentTariffs().getTariffList().size(); index++) {
                                    if (Integer.parseInt(getCurrentTariffs().getTariff(index).getCarType()) == car_type_oreder) {
                                        car_type_oreder = index;
                                        break;
                                    }
                                }

                                if (getCurrentTariffs().getTariff(car_type_oreder)
                                        .getOrder_type_in_app().equals("2")) {
                                    text_type_cash.setText(UIUtil.UpFirstSymbol(pay_card_string));
                                    pay_type_dialog();
                                } else {
                                    text_type_cash.setText(UIUtil.UpFirstSymbol(pay_types[0]));
                                    Order.getInstance().setPaymentType(PaymentType.CASH);
                                }
                                setProgressDialogActive(false, null);
                            }
                        }
                    break;
            }
            // These checks run after the switch for any request code. An autocomplete result
            // rebuilds the list, both labels and the route.
            if (bundle != null && bundle.containsKey("AutoCompleteAddressResult")) {
                initView();
                setStartText();
                setStoptText();
                drawRoad();
                initView();
            }
            // An EDIT result opens MapAddressEdit for the index stored by editAddress, with
            // request code 888.
            if (bundle != null && bundle.containsKey("EDIT")) {
                Intent addressIntent = new Intent(this, MapAddressEdit.class);
                addressIntent.putExtra("index", TaxiService.getInstance().getAutoC_roads());
                startActivityForResult(addressIntent, 888);
                initView();
            }

            // An AddNewAddressResult opens AddFindNewActivity with that result string under
            // "puter", also with request code 888.
            if ((bundle != null) && bundle.containsKey("AddNewAddressResult")) {

                Intent addressIntent = new Intent(this, AddFindNewActivity.class);
                addressIntent.putExtra("puter", intent.getStringExtra("AddNewAddressResult"));
                startActivityForResult(addressIntent, 888);
                initView();
            }

            // An edited-order result rebuilds the list, labels and route here too, in addition to
            // the 888 case above.
            if (bundle != null && bundle.containsKey("MapsActivityEditableResult")) {
                initView();
                setStartText();
                setStoptText();
                drawRoad();
                initView();
            }
        }
    }

    @Override
    public void doDatePickerShow(final PresenterOrderConfirm presenter, int year, int monthOfYear, int dayOfMonth) {
        // Android's DatePicker counts months from 0 while the presenter counts from 1, so the
        // month is decremented: 3 for March becomes 2. The change listener adds it back.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, year, --monthOfYear, dayOfMonth);
        datePickerDialog.getDatePicker().init(year, monthOfYear, dayOfMonth, getDateChangeListener(presenter));
        datePickerDialog.setCancelable(true);
        // Cancel resets the pre-order to now and shows the for_now label. The positive button
        // opens the time picker at the current time. Dates are saved as they change, not on
        // confirm.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Order.getInstance().getPreOrderTime().atNow();
                text_preOrder.setText(getString(R.string.for_now));
            }
        });

        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.time), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar cal = Calendar.getInstance(Locale.getDefault());
                getTimePiker(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

            }
        });
        datePickerDialog.show();
    }

    private void getTimePiker(int hour, int minute) {
        tryToFixOnApi16 = true;

        // The time picker uses a 24-hour clock. Passing the dialog itself as the positive listener
        // lets TimePickerDialog, which implements DialogInterface.OnClickListener, deliver the
        // time to its OnTimeSetListener.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, getTimeSetListener(presenter), hour, minute, true);
        timePickerDialog.setCancelable(true);
        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), getDialogClickListener());
        timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.complete), timePickerDialog);
        timePickerDialog.show();
    }

    private DatePicker.OnDateChangedListener getDateChangeListener(final FPresenterOrderConfirm presenter) {
        return new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Adds back the offset removed in doDatePickerShow, so December arrives as 11 and
                // is saved as 12.
                int month = monthOfYear + 1;
                presenter.doSaveSelectedDate(year, month, dayOfMonth);
            }
        };
    }

    /**
     * Shows the event dialog at position and chains to the next after confirmation. Each
     * confirmation stores "event_<id>" with the event's reusable flag and "event_data<id>" with
     * its update time. After the last one the time is saved if tryToFixOnApi16 holds. For example,
     * two events show one dialog after the other, then save the time.
     */
    public void CreateAlertPreTime(final List<Event_AlertDialog> listAlert, int position, final List<EventNotification> list, int hour, int minute) {
        if (list.get(position).getTypeId() == 1) {
            final Event_AlertDialog event_alertDialogg = new Event_AlertDialog(OrderActivity.this, list.get(position));
            event_alertDialogg.create();
            event_alertDialogg.getBut1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listAlert.get(position).close();
                    String item = "event_" + list.get(position).getId();
                    SharedPreferences sp = getSharedPreferences("PERSISTANT_STORAGE_NAME", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    boolean use_alert2 = list.get(position).getReusable();
                    editor.putBoolean(item, use_alert2);
                    editor.apply();
                    long bigDate = Utility.getDate(list.get(position).getUpdatedAt());
                    editor.putLong("event_data" + list.get(position).getId(), bigDate);
                    editor.apply();
                    if (position < listAlert.size() - 1)
                        CreateAlertPreTime(listAlert, position + 1, list, hour, minute);
                    else if (tryToFixOnApi16)
                        presenter.doSaveSelectedTime(hour, minute);
                    event_alertDialogg.close();
                }
            });

        } else {
            // For other event types the first button moves on only when the dialog's check is set.
            // The second button just closes the dialog, ending the chain without saving the time.
            final Event_AlertDialog2 event_alertDialogg = new Event_AlertDialog2(OrderActivity.this, list.get(position));
            event_alertDialogg.create();
            event_alertDialogg.getBut1().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listAlert.get(position).close();
                    if (event_alertDialogg.ifCheck()) {
                        String item = "event_" + list.get(position).getId();
                        SharedPreferences sp = getSharedPreferences("PERSISTANT_STORAGE_NAME", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        boolean use_alert2 = list.get(position).getReusable();
                        editor.putBoolean(item, use_alert2);
                        editor.apply();
                        long bigDate = Utility.getDate(list.get(position).getUpdatedAt());
                        editor.putLong("event_data" + list.get(position).getId(), bigDate);
                        editor.apply();
                        if (position < listAlert.size() - 1)
                            CreateAlertPreTime(listAlert, position + 1, list, hour, minute);
                        else if (tryToFixOnApi16)
                            presenter.doSaveSelectedTime(hour, minute);
                        event_alertDialogg.close();
                    }
                }
            });
            event_alertDialogg.getBut2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event_alertDialogg.close();
                }
            });

        }
    }

    private TimePickerDialog.OnTimeSetListener getTimeSetListener(final FPresenterOrderConfirm presenter) {
        return new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // When getES(10, ...) returns events, they are shown in order through
                // CreateAlertPreTime before the time is saved; with none, the time is saved at
                // once if the picker was not cancelled.
                if (TaxiService.getInstance().getES(10, OrderActivity.this).size() != 0) {
                    final List<EventNotification> list = TaxiService.getInstance().getES(10, OrderActivity.this);
                    final List<Event_AlertDialog> listAlert = new ArrayList<Event_AlertDialog>();
                    for (int i = 0; i < list.size(); i++) {
                        listAlert.add(new Event_AlertDialog(OrderActivity.this, list.get(i)));
                    }
                    CreateAlertPreTime(listAlert, 0, list, hourOfDay, minute);
                } else {
                    if (tryToFixOnApi16) {
                        presenter.doSaveSelectedTime(hourOfDay, minute);

                    }
                }
            }
        };
    }

    private DialogInterface.OnClickListener getDialogClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative button acts. It clears tryToFixOnApi16 so the time-set
                // listener saves nothing, resets the pre-order to now and tells the presenter.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    tryToFixOnApi16 = false;
                    Order.getInstance().getPreOrderTime().atNow();
                    presenter.doSetNowData();
                }
            }
        };
    }


    @Override
    public void doProposePriceLimit(boolean activated, double min, double max, double value, double step) {
        // With the proposal active its limits and current value are updated in place; otherwise it
        // is replaced by a fresh ProposePrice. The result is published either way.
        if (activated) {
            mProposePrice.update(min, max, value, step);
            TaxiService.getInstance().set_ProposePrice(mProposePrice);
        } else {
            mProposePrice = new ProposePrice();
            TaxiService.getInstance().set_ProposePrice(mProposePrice);
        }
        TaxiService.getInstance().set_ProposePrice(mProposePrice);
    }

    @Override
    public void doCardPaymentNeed(boolean nokartswiped) {
    }

    @Override
    public void doCardDefaultSelected() {
    }

    @Override
    public void doHideUsesVisa(Boolean usesVIsa) {
    }

    @Override
    public void doCallAddNewCard() {
        // When getES(3, ...) returns events they are shown in order, and the WfpSdkWrapper is
        // constructed only after the last one is confirmed; otherwise it is constructed at once.
        // Its result returns to onActivityResult under WfpSdkWrapper.REQUEST_CODE.
        if (TaxiService.getInstance().getES(3, this).size() != 0) {
            final List<EventNotification> list = TaxiService.getInstance().getES(3, this);
            final List<Event_AlertDialog> listAlert = new ArrayList<Event_AlertDialog>();
            for (int i = 0; i < list.size(); i++) {
                listAlert.add(new Event_AlertDialog(OrderActivity.this, list.get(i)));
            }
            CreateAlert2(listAlert, 0, list);
        } else new WfpSdkWrapper(this, new Options(TaxiService.getInstance(), Customer.getInstance()));

    }

    /**
     * Chains the same kind of event dialogs as CreateAlertPreTime and saves the same preference
     * keys. The final confirmation constructs a WfpSdkWrapper instead of saving a time. The second
     * button of a checked dialog closes it and ends the chain.
     */
    public void CreateAlert2(final List<Event_AlertDialog> listAlert, int position, final List<EventNotification> list) {
        if (list.get(position).getTypeId() == 1) {
            final Event_AlertDialog event_alertDialogg = new Event_AlertDialog(OrderActivity.this, list.get(position));
            event_alertDialogg.create();
            event_alertDialogg.getBut1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listAlert.get(position).close();
                    String item = "event_" + list.get(position).getId();
                    SharedPreferences sp = getSharedPreferences("PERSISTANT_STORAGE_NAME", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    boolean use_alert2 = list.get(position).getReusable();
                    editor.putBoolean(item, use_alert2);
                    editor.apply();
                    long bigDate = Utility.getDate(list.get(position).getUpdatedAt());
                    editor.putLong("event_data" + list.get(position).getId(), bigDate);
                    editor.apply();
                    if (position < listAlert.size() - 1)
                        CreateAlert2(listAlert, position + 1, list);
                    else
                        new WfpSdkWrapper(OrderActivity.this, new Options(TaxiService.getInstance(), Customer.getInstance()));
                    event_alertDialogg.close();
                }
            });

        } else {
            final Event_AlertDialog2 event_alertDialogg = new Event_AlertDialog2(OrderActivity.this, list.get(position));
            event_alertDialogg.create();
            event_alertDialogg.getBut1().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (event_alertDialogg.ifCheck()) {
                        listAlert.get(position).close();
                        String item = "event_" + list.get(position).getId();
                        SharedPreferences sp = getSharedPreferences("PERSISTANT_STORAGE_NAME", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        boolean use_alert2 = list.get(position).getReusable();
                        editor.putBoolean(item, use_alert2);
                        editor.apply();
                        long bigDate = Utility.getDate(list.get(position).getUpdatedAt());
                        editor.putLong("event_data" + list.get(position).getId(), bigDate);
                        editor.apply();
                        if (position < listAlert.size() - 1)
                            CreateAlert2(listAlert, position + 1, list);
                        else
                            new WfpSdkWrapper(OrderActivity.this, new Options(TaxiService.getInstance(), Customer.getInstance()));
                        event_alertDialogg.close();
                    }
                }
            });
            event_alertDialogg.getBut2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event_alertDialogg.close();
                }
            });

        }
    }

    @Override
    public void setProposePrice(final ProposePrice proposePrice) {
        // Without a proposal object nothing is shown.
        if (proposePrice == null)
            return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // A one-element final array lets the code that receives it fill in the dialog after it is
        // built.
        final AlertDialog dlg[] = new AlertDialog[1];

        dialog.setCancelable(true);
        final SwitchPriceView sPriceView = new SwitchPriceView(this);
        sPriceView.setTextFormatter(new SwitchPriceView.TextFormatter() {
            @Override
            public String format(float value) {
                // Slider values are hundredths. 12345 becomes 123.45, and in a locale with a dot
                // decimal that renders as "<big>123</big>,<small>45</small>" followed by the
                // currency.
                String[] text = String.format(Locale.getDefault(), "%,.2f", value / 100).replace(".", ",").split(",");
                if (text.length > 1)
                    return String.format(Locale.getDefault(), "<big>%s</big>,<small>%s</small>&nbsp<small><small>%s</small></small>", text[0], text[1], mCurrency);
                else
                    return String.format(Locale.getDefault(), "<big>%s<big>&nbsp<small><small>%s</small></small>", text[text.length - 1], mCurrency);
            }
        });
         // The presenter fetches the price and shows the dialog, then answers through
         // answerProporsePrise.
         presenter.queryget_price(sPriceView,this,dlg,dialog,proposePrice);
    }

    @Override
    public void answerProporsePrise(float value, Double basePrise, ProposePrice proposePrice, SwitchPriceView sPriceView) {
        // The slider value is in hundredths while basePrise is in whole units, so the offset is
        // (value - base*100)/100. For example 15000 against 120 gives 30.0, stored for posit,
        // published, copied to order_price, and prices are requested again.
        proposePrice.setPrice(sPriceView.getCurrentValue());

        proporse_list.put(posit, (sPriceView.getCurrentValue() - basePrise * 100) / 100);


        TaxiService.getInstance().setProporsePrice(proporse_list.get(posit));
        order_price = (sPriceView.getCurrentValue() - basePrise * 100) / 100;
        get_pr_tar();
    }

    @Override
    public void useConfirmButton(boolean use) {
    }

    @Override
    public void setPlaceMapTitlePoint(String place, AddressPush addressPush) {
    }

    @Override
    public void showGpsButton(boolean show) {
    }

    /**
     * Markers by route index: 0 is the start marker and the last index the finish marker.
     */
    private final Map<Integer, Marker> mPoints = new HashMap<>();

    @Override
    public void onMapReady(GoogleMap googleMap) {
        myMap = googleMap;
        // The Google camera opens on the first route point at zoom 17. The Yandex camera centres
        // on the midpoint of the first and last points.
        myMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(
                        Order.getInstance().get_route().get(0).latitude,
                        Order.getInstance().get_route().get(0).longitude
                ),
                17f));
        if (TaxiService.getInstance().getSettings().getMapType().name().equals("YANDEX")) {
            CameraPosition cp = new CameraPosition(new Point((Order.getInstance().get_route().get(0).latitude + Order.getInstance().get_route().get(Order.getInstance().get_route().size() - 1).latitude) / 2,
                    (Order.getInstance().get_route().get(0).longitude + Order.getInstance().get_route().get(Order.getInstance().get_route().size() - 1).longitude) / 2), 17.0f, 0.0f, 0.0f);
            mapview.getMap().move(cp);
        }
        // The road is drawn once, after the first layout pass
        lin2.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    runOnUiThread(
                            () -> {
                                if (!start)
                                {
                                    drawRoad();
                                }
                                start=true;
                            });
                });
    }

    /**
     * Collects the road points, records how many there are for the price-label rules, and posts
     * them as a set_route command with taxi id, phone and code to the service's
     * get_taxi_light.php. The answer supplies the route id, the distance and the path geometry;
     * failures draw markers only.
     */
    private void drawRoad() {
        Options options = new Options(TaxiService.getInstance(), Customer.getInstance(), Order.getInstance());
        List<LatLng> latLngList = new ArrayList<>();
        for (int i = 0; i < options.getOrder().getRoad().size(); i++) {
            latLngList.add(new LatLng(options.getOrder().getRoad().get(i).getLatitude(), options.getOrder().getRoad().get(i).getLongitude()));
        }

        TaxiService.getInstance().setSizeId_route(latLngList.size());
        JSONArray lPoints = new JSONArray();
        JSONObject lPoint;
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < latLngList.size(); i++) {
                lPoint = new JSONObject();

                lPoint.put("lat", latLngList.get(i).latitude);
                lPoint.put("lng", latLngList.get(i).longitude);
                lPoints.put(lPoint);
            }
            jsonObject.put("command", "set_route");
            jsonObject.put("id_taxi", TaxiService.getInstance().getId());
            jsonObject.put("phone", Customer.getInstance().getPhone());
            jsonObject.put("code", Customer.getInstance().getCode());
            jsonObject.put("points", lPoints);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = String.format("https://%s/taxi/client_app/get_taxi_light.php", TaxiService.getInstance().getIp());
        OkAsyncPost ok_post = new OkAsyncPost(url);
        ok_post.addHeader("Content-Type", "application/json");
        ok_post.addBodyString(jsonObject.toString());
        ok_post.doRequest(new OkAsyncPost.CustomCallback() {

            @Override
            public void onSucess(final String result) {
                // The answer is logged in parts of 255 characters
                int offset = 0;
                int end = 0;
                // The answer is logged in 255-character slices. A 600-character answer logs 0-255,
                // 255-510 and 510-600.
                for (offset = 0; offset <= result.length() / 255; ) {
                    end = offset * 255;
                    offset++;
                    if ((offset * 255) < result.length()) {

                        android.util.Log.i("infoService", (result.substring(end, offset * 255)));
                    } else
                        android.util.Log.i("infoService", (result.substring(end, result.length())));
                }
                // Both parse passes below touch views and the maps, which must happen on the UI
                // thread.
                runOnUiThread(() -> {
                    try {
                        // The first pass stores the route id and distance, then asks for the
                        // per-tariff sum and the per-tariff prices. If it fails, markers are drawn
                        // at the order's points.
                        JSONObject mainObject1 = new JSONObject(result);
                        JSONObject mainObject = mainObject1.getJSONObject("set_route");
                        TaxiService.getInstance().setId_route(mainObject.getString("id"));
                        distanceRoad = mainObject.getDouble("distance");
                        presenter.queryCalc_Suma_by_Tariff();
                        get_pr_tar();

                    } catch (JSONException e) {
                        List<LatLng> route = new ArrayList<>();
                        for (int i = 0; i < Order.getInstance().get_route().size(); i++) {
                            route.add(new LatLng(Order.getInstance().get_route().get(i).latitude, Order.getInstance().get_route().get(i).longitude));
                        }
                        drawPoints(route, route.size());
                        e.printStackTrace();
                    }
                    // The second pass reads the path geometry. A non-empty path replaces the
                    // Yandex objects and the Google line and moves the camera; an empty path draws
                    // only markers at the order's points.
                    try {
                        JSONObject mainObject1 = new JSONObject(result);
                        JSONObject mainObject = mainObject1.getJSONObject("set_route");
                        JSONArray pointarray = mainObject.getJSONArray("route");
                        List<LatLng> route = new ArrayList<>();

                        if (pointarray != null && pointarray.length() > 0) {
                            for (int i = 0; i < pointarray.length(); i++) {
                                JSONObject point = pointarray.getJSONObject(i);
                                String lat = point.optString("lat");
                                String lng = point.optString("lng");
                                double lt = Double.parseDouble(lat);
                                double lng2 = Double.parseDouble(lng);
                                route.add(new LatLng(lt, lng2));
                            }


                            Map_name = TaxiService.getInstance().getSettings().getMapType().name();
                            PolylineOptions polylineOptions = new PolylineOptions();
                            LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
                            List<Point> lp = new ArrayList<>();
                            if (Map_name.equals("YANDEX")) {
                                mapview.getMap().getMapObjects().clear();
                            }
                            for (LatLng point : route) {
                                if (Map_name.equals("YANDEX")) {
                                    lp.add(new Point(point.latitude, point.longitude));
                                }
                                polylineOptions.add(new LatLng(point.latitude, point.longitude));
                                latLngBuilder.include(new LatLng(point.latitude, point.longitude));

                            }
                            if (Map_name.equals("YANDEX")) {
                                PolylineMapObject polylineMapObject = mapview.getMap().getMapObjects().addCollection().addPolyline(new com.yandex.mapkit.geometry.Polyline(lp));
                                polylineMapObject.setStrokeWidth(6f);
                                polylineMapObject.setStrokeColor(TaxiService.getInstance().getBrandColor());
                                polylineMapObject.setZIndex(100f);
                            }
                            if (polyline != null) {
                                polyline.remove();
                            }
                            if (myMap != null) {
                                polyline = myMap.addPolyline(polylineOptions);
                                polyline.setZIndex(5000);
                                polyline.setColor(TaxiService.getInstance().getBrandColor());
                                polyline.setWidth(18);

                                // A start point at 0,0 puts the camera on the city position
                                // instead, at zoom 14.
                                if ((route.get(0).latitude == 0) && (route.get(0).longitude == 0))
                                    myMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                                    TaxiService.getInstance().getCity_srvice().latitude, TaxiService.getInstance().getCity_srvice().longitude),
                                            14));

                                else myMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                                route.get(0).latitude, route.get(0).longitude),
                                        14));

                                drawPoints(route, route.size());
                            }
                        } else {

                            List<LatLng> route2 = new ArrayList<>();
                            for (int i = 0; i < Order.getInstance().get_route().size(); i++) {
                                route2.add(new LatLng(Order.getInstance().get_route().get(i).latitude, Order.getInstance().get_route().get(i).longitude));
                            }

                            drawPoints(route2, route2.size());
                        }
                    } catch (JSONException e) {
                        List<LatLng> route = new ArrayList<>();
                        for (int i = 0; i < Order.getInstance().get_route().size(); i++) {
                            route.add(new LatLng(Order.getInstance().get_route().get(i).latitude, Order.getInstance().get_route().get(i).longitude));
                        }
                        drawPoints(route, route.size());
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(final String result) {
                // A failed request draws only the start and finish markers at the order's own
                // points.
                List<LatLng> route = new ArrayList<>();
                for (int i = 0; i < Order.getInstance().get_route().size(); i++) {
                    route.add(new LatLng(Order.getInstance().get_route().get(i).latitude, Order.getInstance().get_route().get(i).longitude));
                }
                drawPoints(route, route.size());
            }

        });
    }

    // Road
    private void drawPoints(List<LatLng> route, int size) {
        // The route is saved as JSON under "route" in the default preferences before any drawing.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        SharedPreferences.Editor ed = sp.edit();
        Gson gson = new Gson();
        ed.putString("route", gson.toJson(route));
        ed.apply();
        BitmapUtil bitmapUtil = new BitmapUtil();
        Bitmap bitmap = MapAddressPickUp.bitmapDescriptorFromVector_color(this, R.drawable.ic_mdi_location_on,
                TaxiService.getInstance().getBrandColor2());
        Bitmap finishBitmap = bitmapUtil.getBitmap(getApplicationContext(), R.drawable.ic_finish_road);
        // On Yandex a start placemark is always added, and a finish placemark only when there are
        // at least two points.
        if (Map_name.equals("YANDEX")) {
            mapview.getMap().getMapObjects().addPlacemark(new com.yandex.mapkit.geometry.Point(route.get(0).latitude, route.get(0).longitude), ImageProvider.fromBitmap(bitmap), new IconStyle().setAnchor(new PointF(0.5f, 0.85f)).setScale(0.8f));

            if (size > 1)
                mapview.getMap().getMapObjects().addPlacemark(new com.yandex.mapkit.geometry.Point(route.get(route.size() - 1).latitude, route.get(route.size() - 1).longitude), ImageProvider.fromBitmap(finishBitmap), new IconStyle().setAnchor(new PointF(0.5f, 0.7f)).setScale(0.8f));
        }

        // Old Google markers are removed from the map and from the list so that redraws do not
        // pile up.
        if (marker != null) {
            for (int i = 0; i < marker.size(); i++)
                marker.get(i).remove();

            marker.clear();
        }

        for (int i = 0; i < size; i++) {
            if (i == 0) {
                BitmapDescriptor descriptor = bitmapUtil.bitmapSizeByScale(bitmap, 0.7f);
                if (descriptor != null) {
                    marker.add(myMap.addMarker(new MarkerOptions().position(new LatLng(route.get(i).latitude, route.get(i).longitude))
                            .icon(descriptor).anchor(0.5f, 0.85f)));
                    mPoints.put(i, marker.get(0));
                }
            }

            // The Google finish marker, like the Yandex one, needs at least two points.
            if (i > 0 && i == route.size() - 1) {
                BitmapDescriptor descriptor = bitmapUtil.bitmapSizeByScale(finishBitmap, 0.7f);
                if (descriptor != null) {
                    marker.add(myMap.addMarker(new MarkerOptions().position(new LatLng(route.get(i).latitude, route.get(i).longitude))
                            .icon(descriptor).anchor(0.5f, 0.5f)));
                    mPoints.put(i, marker.get(marker.size() - 1));
                }
            }
        }

        // Google bounds cover every point, with 0,0 points replaced by the city position, padded
        // by the finish icon width. moveCamera with bounds throws before the map is laid out, and
        // that exception is swallowed.
        if (!Map_name.equals("YANDEX")) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i <route.size(); i++)
                if ((route.get(i).latitude == 0) && (route.get(i).longitude == 0))
                    builder.include(new LatLng(
                            TaxiService.getInstance().getCity_srvice().latitude, TaxiService.getInstance().getCity_srvice().longitude));

                else builder.include(new LatLng(
                        route.get(i).latitude, route.get(i).longitude));
            LatLngBounds bounds = builder.build();

            try {
                myMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, finishBitmap.getWidth()));
            } catch (Exception e) {
            }
        } else {
            // Yandex hands the route to getTrackZoom, which zooms out until every point fits on
            // screen.
            try {
                Display display = getWindowManager().getDefaultDisplay();
                mapview.screenToWorld(new ScreenPoint(0, 0));
                mapview.screenToWorld(new ScreenPoint(display.getWidth(), display.getHeight()));
                getTrackZoom(route);
            } catch (Exception e) {
            }
        }
    }


    // Zooms the Yandex map out until every route point is on the screen
    public double getTrackZoom(List<LatLng> locations) {
        Display display = OrderActivity.this.getWindowManager().getDefaultDisplay();

        // Starts at zoom 16. Each point outside the screen (x within the display width, y within
        // the map window height) lowers the zoom by 0.4, recentres on the first and last points'
        // midpoint and retests the same point through x--. The caller ignores the returned zoom.
        double zoom = 16;
        for (int x = 0; x < locations.size(); x++)
            if (!((0.0f < mapview.worldToScreen(new com.yandex.mapkit.geometry.Point(locations.get(x).latitude, locations.get(x).longitude)).getX()) &&
                    ((mapview.worldToScreen(new com.yandex.mapkit.geometry.Point(locations.get(x).latitude, locations.get(x).longitude)).getX()) < display.getWidth()) &&
                    (0.0f < mapview.worldToScreen(new com.yandex.mapkit.geometry.Point(locations.get(x).latitude, locations.get(x).longitude)).getY()) &&
                    ((mapview.worldToScreen(new com.yandex.mapkit.geometry.Point(locations.get(x).latitude, locations.get(x).longitude)).getY()) < mapview.getMapWindow().height())))
            {
              zoom -= 0.4;
                mapview.getMap().move(new CameraPosition(new com.yandex.mapkit.geometry.Point((locations.get(0).latitude + locations.get(locations.size() - 1).latitude) / 2, (locations.get(0).longitude + locations.get(locations.size() - 1).longitude) / 2), (float) zoom, 0.0f, 0.0f));
                x--;
            }

        return zoom;
    }

    /**
     * Enables or disables every order control together, so nothing can be changed while a price
     * request runs.
     */
    public void enableButActivity(boolean istr) {
        create_order_button.setEnabled(istr);
        create_order_button.setClickable(istr);
        ch_car_but.setEnabled(istr);
        ch_car_but.setClickable(istr);
        lin_comment.setEnabled(istr);
        lin_comment.setClickable(istr);
        lin_additional.setEnabled(istr);
        lin_additional.setClickable(istr);
        lin_order_type.setEnabled(istr);
        lin_order_type.setClickable(istr);
        lin_pre_ordre.setEnabled(istr);
        lin_pre_ordre.setClickable(istr);
    }

    @Override
    public void get_pr_tar() {
        // Starts a tariff price round: the labels are cleared, the controls locked, initmap
        // cleared so back does nothing, and the spinner shown. AnswerCalculateTariff_s reverses
        // all of this.
        is_wait_request = true;
        runOnUiThread(() -> {
            pre_tarrifs_price.clear();
            enableButActivity(false);
            initmap = false;
            progressBar_tariff.setVisibility(View.VISIBLE);
            presenter.queryCalc_Suma();
        });
    }

    @Override
    public void AnswerCalculateTariff_s(final String res) {
        // Answer entry i is matched to tariff index i, both for proporse_list and for posit. With
        // base 100, price 90 and offset 5, tarif_price gets 105, tarif_price2 100 and
        // tarif_price_bonus 95. A bad entry is skipped; a bad answer leaves the spinner up and the
        // controls locked.
        runOnUiThread(() -> {
            initmap = true;
            tarif_price.clear();
            tarif_price2.clear();
            tarif_price_bonus.clear();
            JSONObject mainObject = null;
            try {
                mainObject = new JSONObject(res);
                JSONArray point = mainObject.getJSONArray("get_price_by_tariffs");
                for (int i = 0; i < point.length(); i++) {
                    try {
                        JSONObject pointobj = new JSONObject(point.get(i).toString());
                        price_ = Double.parseDouble(pointobj.optString("price", "0"));
                        base_price_ = Double.parseDouble(pointobj.optString("base_price", "0"));
                        double pre_tar_pri = 0;
                        if (pointobj.optString("base_price", "0").trim() != null) {
                            if (proporse_list.get(i) != null)
                                pre_tar_pri = proporse_list.get(i) + Double.parseDouble(pointobj.optString("base_price", "0"));
                            else pre_tar_pri = Double.parseDouble(pointobj.optString("base_price", "0"));
                        }
                        tarif_price.add(pre_tar_pri);

                        double pre_tar_pri2 = 0;
                        tarif_price2.add(Double.parseDouble(pointobj.getString("base_price")));
                        if (proporse_list.get(i) != null)
                            pre_tar_pri2 = proporse_list.get(i) + Double.parseDouble(pointobj.getString("price"));
                        else pre_tar_pri2 = Double.parseDouble(pointobj.getString("price"));
                        tarif_price_bonus.add(pre_tar_pri2);
                        // Only the selected tariff sets order_price, order_price_bonus and the
                        // price label, in the same "~" or "from" layout as doInsertBonusToField.
                        if (posit == i) order_price = pre_tar_pri;
                        if (posit == i) order_price_bonus = pre_tar_pri2;
                        if (posit == i) {
                            if (TaxiService.getInstance().getSizeId_route() > 1 && distanceRoad > 0.9) {
                                // A price below the base shows the base struck out in grey and the
                                // price in green, so base 100 and price 90 show 100.0 struck, then
                                // 90.0.
                                if (price_ < base_price_)
                                    price_tarif1 = "<small><small>" + "~" + "</small></small>" + " <font color=\"#CECECE\"><strike>" + base_price_ + "</font></strike><font color=\"#57CA3B\"> " + price_ + "</font><small><small>" + TaxiService.getInstance().getCurrency() + "</small></small>";
                                else
                                    price_tarif1 = "<small><small>" + "~" + "</small></small>" + " " + price_ + "<small><small>" + TaxiService.getInstance().getCurrency() + "</small></small>";
                            } else {
                                if (price_ < base_price_)
                                    price_tarif1 = "<small><small>" + getString(R.string.from) + "</small></small>" + " <font color=\"#CECECE\"><strike>" + base_price_ + "</font></strike><font color=\"#57CA3B\"> " + price_ + "</font><small><small>" + TaxiService.getInstance().getCurrency() + "</small></small>";
                                else
                                    price_tarif1 = "<small><small>" + getString(R.string.from) + "</small></small>" + " " + price_ + "<small><small>" + TaxiService.getInstance().getCurrency() + "</small></small>";
                            }
                            if (text_proporse_price != null)
                                text_proporse_price.setText(Html.fromHtml(price_tarif1));
                        }
                        // Each tariff's own label also gets the struck-out base price when its
                        // price is lower.
                        String pay_char = "";
                        if (price_ < base_price_)

                            pay_char = "<font color=\"#9A9A9A\"><strike>" + Double.parseDouble(pointobj.getString("base_price"))
                                    + "</font></strike> <font color=\"#000000\">";
                        if (TaxiService.getInstance().getSizeId_route() > 1 && distanceRoad > 0.9) {
                            pre_tarrifs_price.put(pointobj.getString("tariff"), "<small><small>" + "~" + "</small></small>" + pay_char + (Double.parseDouble(pointobj.getString("price"))) + "<small>" + TaxiService.getInstance().getCurrency() + "</small>");
                            price_tarif1 = "<small><small>" + "~" + "</small></small>" + pay_char + (Double.parseDouble(pointobj.getString("price"))) + "<small>" + TaxiService.getInstance().getCurrency() + "</small>";
                        } else {
                            pre_tarrifs_price.put(pointobj.getString("tariff"), "<small><small>" + getString(R.string.from) + "</small></small> " + pay_char + (Double.parseDouble(pointobj.getString("price"))) + "<small><small>" + TaxiService.getInstance().getCurrency() + "</small></small>");
                            price_tarif1 = "<small><small>" + getString(R.string.from) + "</small></small> " + pay_char + (Double.parseDouble(pointobj.getString("price"))) + "<small><small>" + TaxiService.getInstance().getCurrency() + "</small></small>";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Once all entries are parsed, the spinner hides, the controls unlock and the
                // tariff list is rebuilt with the new labels.
                progressBar_tariff.setVisibility(View.INVISIBLE);
                enableButActivity(true);
                UpdateAdaterTarif();
                is_wait_request = false;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Handles the single-price answer. It sets the order cost (0.0 when the answer has no price),
     * then updates the bonus text, the price label and the proposed-price limits on the UI thread;
     * an answer without a price only unlocks the controls.
     */
    @Override
    public void AnswerCalculateTariff(String res) {
        AnswerTariff parsed = null;
        try {
            // A missing price object throws inside the try, so the cost becomes 0.0.
            parsed = new Gson().fromJson(res, AnswerTariff.class);
            Order.getInstance().setCost(parsed.getGetPrice().getPrice());
        } catch (Exception e) {
            Order.getInstance().setCost(0.0);
        }
        final AnswerTariff answerTariff = parsed;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a parsed price object only the controls are unlocked; no labels change.
                if (answerTariff == null || answerTariff.getGetPrice() == null) {
                    enableButActivity(true);
                    return;
                }
                doInsertCalculateInformation(
                        answerTariff.getGetPrice().getDiscount().getType() == 1,
                        (answerTariff.getGetPrice().getDiscount().getValue() < 0),
                        Order.getInstance().getCost(),
                        Order.getInstance().getDistance(),
                        answerTariff.getGetPrice().getDiscount().getValue(),
                        ""
                );
                doInsertBonusToField(
                        answerTariff.getGetPrice().getBonus().getLimit().getMin(),
                        answerTariff.getGetPrice().getBonus().getAll(),
                        answerTariff.getGetPrice().getBonus().getLimit().getMax(),
                        answerTariff.getGetPrice().getBonus().getUse()
                );

                // The proposal limits use the calculated price as the current value.
                doProposePriceLimit(
                        answerTariff.getGetPrice().getProposePrice().getEnabled(),
                        answerTariff.getGetPrice().getProposePrice().getLimit().getMin(),
                        answerTariff.getGetPrice().getProposePrice().getLimit().getMax(),
                        answerTariff.getGetPrice().getPrice(),
                        answerTariff.getGetPrice().getProposePrice().getStep()
                );
                enableButActivity(true);
            }
        });
    }

    /**
     * Rebuilds the tariff list with the current labels and offsets, scrolled to posit. Tapping a
     * tariff selects it and rebuilds its payment choices by order type, as in onCreate. It also
     * hides the card number and publishes that tariff's offset; TariffSelectRunnable then
     * applies the choice.
     */
    public void UpdateAdaterTarif() {
        // Names and car types are refreshed by index before the adapter is rebuilt.
        for (int i = 0; i < getCurrentTariffs().getTariffList().size(); i++) {
            mTarifName.put(i, getCurrentTariffs().getTariffList().get(i).getName());
            mTarifCartype.put(i, Integer.valueOf(getCurrentTariffs().getTariffList().get(i).getCarType()));
        }

        final CenterZoomLayoutManager layoutManager
                = new CenterZoomLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        rec_trlistinfo.setLayoutManager(layoutManager);
        RecyclerTariffListInfo adapter = new RecyclerTariffListInfo(
                this.getApplicationContext(),
                mTarifName,
                mTarifCartype,
                pre_tarrifs_price,
                proporse_list,
                this,
                img_list,
                note_list,
                description_list,
                progressBar_tariff
        );
        rec_trlistinfo.setAdapter(adapter);
        // The list scrolls so the selected tariff sits 200 pixels from the start edge.
        layoutManager.scrollToPositionWithOffset(posit, 200);
        adapter.setClickListener((view, position, value) -> runOnUiThread(() -> {
            posit = position;

            Order.getInstance().setTariffCar(String.valueOf(getCurrentTariffs().getTariff(position).getCarType()));
            switch (getCurrentTariffs().getTariff(position).getOrder_type_in_app()) {
                case "0":
                    if (use_cashless_payment) {
                        if (getCurrentSettings().isCardPayEnable()) {
                            pay_types = new String[3];
                        } else {
                            pay_types = new String[2];
                        }
                        pay_types[0] = pay_cash_string;
                        pay_types[1] = pay_cashless_string;
                        if (getCurrentSettings().isCardPayEnable())
                            pay_types[2] = pay_card_string;
                        text_type_cash.setText(UIUtil.UpFirstSymbol(pay_cash_string));
                    } else {
                        pay_types = new String[2];
                        pay_types[0] = pay_cash_string;
                        if (TaxiService.getInstance().get_isCardpayEnable())
                            pay_types[1] = pay_card_string;
                        text_type_cash.setText(UIUtil.UpFirstSymbol(pay_cash_string));
                        default_card.setVisibility(View.VISIBLE);
                    }
                    default_card.setVisibility(View.INVISIBLE);
                    break;
                case "1":
                    if (use_cashless_payment) {
                        pay_types = new String[2];
                        pay_types[0] = pay_cash_string;
                        pay_types[1] = pay_cashless_string;

                        text_type_cash.setText(UIUtil.UpFirstSymbol(pay_cash_string));
                    } else {
                        pay_types = new String[1];
                        pay_types[0] = pay_cash_string;
                        text_type_cash.setText(UIUtil.UpFirstSymbol(pay_cash_string));
                    }
                    default_card.setVisibility(View.INVISIBLE);
                    break;
                case "2":
                    default_card.setVisibility(View.VISIBLE);
                    if (use_cashless_payment) {
                        pay_types = new String[1];
                        pay_types[0] = pay_card_string;
                        text_type_cash.setText(UIUtil.UpFirstSymbol(pay_card_string));
                    } else {
                        pay_types = new String[1];
                        pay_types[0] = pay_card_string;
                        text_type_cash.setText(UIUtil.UpFirstSymbol(pay_card_string));
                    }
                    break;
            }

            // After a tariff change the card number is hidden.
            CardText(View.GONE);
            TaxiService.getInstance().setProporsePrice(proporse_list.get(position));
            // run() is called directly, so the tariff choice is applied inside this UI-thread
            // callback, not on a new thread.
            new TariffSelectRunnable(this, position, position).run();
        }));
    }

    /**
     * vis is a View visibility value. It shows the last four characters after
     * "*": "1234567812345678" gives " *5678".
     */
    public void CardText(int vis) {
        String card_def = TaxiService.getInstance().getCard_default();

        if (card_def.length() > 4) {
            String card_test = card_def.substring(card_def.length() - 4);
            default_card.setText(" *" + card_test);
        } else {
            default_card.setText("");
        }
        default_card.setVisibility(vis);
    }

    /**
     * Decides whether a tariff accepts a payment type. With order type "0", cash is always
     * accepted, cashless when enabled, and card only when both the settings and TaxiService allow
     * it. "1" accepts cash and enabled cashless; "2" only card. Any other type gives false.
     */
    public boolean isHavetariffPaymant(TaxiServiceTariffs.Tariff tariff, PaymentType paymentType) {
        boolean ret = false;
        switch (tariff.getOrder_type_in_app()) {
            case "0":
                if (paymentType == PaymentType.CASH) {
                    ret = true;
                }
                if (use_cashless_payment && paymentType == PaymentType.CASHLESS) {
                    ret = true;
                }
                if (settings.isCardPayEnable())
                    if (TaxiService.getInstance().get_isCardpayEnable()) {
                        if (paymentType == PaymentType.PAY_CARD)
                            ret = true;
                    }
                break;
            case "1":
                if (paymentType == PaymentType.CASH) {
                    ret = true;
                }
                if (use_cashless_payment && paymentType == PaymentType.CASHLESS) {
                    ret = true;
                }
                break;
            case "2":
                if (paymentType == PaymentType.PAY_CARD) {
                    ret = true;
                }
                break;
        }
        return ret;
    }

    private void initNavigationView(Customer client) {
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mNavigationView = findViewById(R.id.navigation);
        if (mNavigationView != null) {
            initMenu(mNavigationView);
            mNavigationView.setNavigationItemSelectedListener(getNavigationViewListener());
            View headerView = mNavigationView.getHeaderView(0);
            ImageView profilePhoto = null;
            if (headerView != null) {
                TextView headerName = headerView.findViewById(R.id.header_name);
                TextView headerPhone = headerView.findViewById(R.id.header_number_phone);
                headerName.setText(client.getName());
                headerPhone.setText(client.getPhone());
                profilePhoto = headerView.findViewById(R.id.profile_image);
                profilePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMenuActivityItem(ProfileSettings.class);
                        if (mDrawerLayout != null) {
                            mDrawerLayout.closeDrawer(GravityCompat.START);
                        }
                    }
                });
            }
            final ImageView finalProfilePhoto = profilePhoto;
            if (mDrawerLayout != null) {
                final File imgFile = new File(getFilesDir(), "taxiadmin");
                mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, getToolbar(), R.string.drawer_open,
                        R.string.drawer_close) {
                    @Override
                    public void onDrawerStateChanged(int newState) {
                        super.onDrawerStateChanged(newState);
                    }

                    @Override
                    public void onDrawerClosed(View view) {
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        if (finalProfilePhoto != null) {
                            if (imgFile.exists()) {
                                finalProfilePhoto.setImageURI(Uri.parse(imgFile.toString()));
                            } else {
                                finalProfilePhoto.setImageResource(R.drawable.ic_user);
                            }
                        }
                    }
                };
                mToggle.setDrawerIndicatorEnabled(true);
                mDrawerLayout.addDrawerListener(mToggle);
                TextView copyright = findViewById(R.id.copyright);
                copyright.setVisibility(getResources().getBoolean(R.bool.copyright_visible) ? View.VISIBLE : View.INVISIBLE);
                copyright.setMovementMethod(LinkMovementMethod.getInstance());
                if (getResources().getBoolean(R.bool.copyright_text_visible)) {
                    copyright.setText(Html.fromHtml(String.format("%s: %s", getString(R.string.copyright_title),
                            getString(R.string.copyright_title_company))));
                } else {
                    copyright.setText(Html.fromHtml(getString(R.string.copyright_title_company)));
                }
                String packageName = getApplicationContext().getPackageName();
                if (packageName.equals("vaven.taxi")) {
                    copyright.setText(Html.fromHtml(String.format("%s: %s", getString(R.string.copyright_title),
                            "<a href=\"https://partner-one.example/\">Partner One</a>")));
                }
                if (packageName.equals("alianza.taxi")) {
                    copyright.setText(Html.fromHtml(String.format("%s: %s", getString(R.string.copyright_title),
                            "<a href=\"https://partner-two.example/\">Partner Two</a>")));
                }
                if (packageName.equals("taxi.pro1229")) {
                    copyright.setText(Html.fromHtml(String.format("%s: %s", getString(R.string.copyright_title),
                            "<a>Partner Three</a>")));
                }
                if (packageName.equals("taxi.atlanta")) {
                    copyright.setText(Html.fromHtml(String.format("%s: %s", getString(R.string.copyright_title),
                            "<a href=\"https://partner-four.example/homepage.php\">Partner Four</a>")));
                }
                if (packageName.equals("taxi.nika")) {
                    copyright.setText(Html.fromHtml(String.format("%s: %s", getString(R.string.copyright_title),
                            "<a href=\"http://partner-five.example/\">Partner Five</a>")));
                }
                if (packageName.equals("taxi.pro1229")) {
                    copyright.setText(Html.fromHtml(String.format("%s: %s", getString(R.string.copyright_title),
                            "<a>Partner Three</a>")));
                }
                if (packageName.equals("taxi.ashgabad")) {
                    copyright.setText(Html.fromHtml(String.format("%s: %s", getString(R.string.copyright_title),
                            "<a>Partner Six</a>")));
                }
                if (packageName.equals("m10.taxi")) {
                    copyright.setText(Html.fromHtml(String.format("%s: %s", getString(R.string.copyright_title),
                            "<a>Partner Seven</a>")));
                }
                final TaxiServiceInfo info = getCurrentInfo();
                // A nameless service hides the whole helpful block; otherwise the about entry
                // hides when empty, and the operator entry hides when there are no phones.
                if (info.isNameEmpty()) {
                    findViewById(R.id.helpful).setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) findViewById(R.id.company_name)).setText(info.getName());
                    if (info.isAboutEmpty()) {
                        findViewById(R.id.about).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDrawerLayout.closeDrawers();
                                new AlertDialog.Builder(v.getContext()).setTitle(R.string.about)
                                        .setView(info.getAboutView(v.getContext())).setCancelable(true)
                                        .setPositiveButton(R.string.do_continue, null).create().show();
                            }
                        });
                    }
                    View operator = findViewById(R.id.operator);
                    operator.setVisibility(info.isPhonesEmpty() ? View.INVISIBLE : View.VISIBLE);
                    operator.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDrawerLayout.closeDrawers();
                            // A phone call starts only after the call permission is granted;
                            // denial does nothing.
                            getQueryPermission(BaseActivity.PERMISSION_PHONE_CALL)
                                    .getCheckPermission(OrderActivity.this,
                                            new PermissionApplication.OnPermissionListener() {
                                                @Override
                                                public void onPermissionGranted() {
                                                    new CustomViewHelper(OrderActivity.this).getCallTo(info.getPhones());
                                                }

                                                @Override
                                                public void onPermissionDenied(String[] permissions) {
                                                }
                                            });
                        }
                    });
                    ((NoParentImageView) findViewById(R.id.noparentimageview))
                            .setColorFilter(TaxiService.getInstance().getBrandColor());
                    ((NoParentImageView) findViewById(R.id.noparentimageview2))
                            .setColorFilter(TaxiService.getInstance().getBrandColor());
                }
            }
        }
    }

    /**
     * Menu items follow the stored settings: the services list when enabled in preferences,
     * messages when any exist, promo and bonus with the bonus system, and payment cards when card
     * payment is on.
     */
    private void initMenu(NavigationView navigationView) {
        Menu menu = navigationView.getMenu();
        boolean services = getPreferences().getBoolean("services", false);
        menu.findItem(R.id.item_taxilist).setVisible(services);
        List<Message> messages = new BaseHelper(getApplicationContext()).getMessages(-1);
        menu.findItem(R.id.item_messages).setVisible(messages != null && !messages.isEmpty());
        boolean useBonusSystem = getCurrentSettings().isUseBonusSystem();
        menu.findItem(R.id.item_promo).setVisible(useBonusSystem);
        menu.findItem(R.id.item_bonus).setVisible(useBonusSystem);
        menu.findItem(R.id.item_payment).setVisible(TaxiService.getInstance().getSettings().isCardPayEnable());
        // For one package name the favorites title is replaced.
        if (getApplicationContext().getPackageName().equals("vaven.taxi")) {
            menu.findItem(R.id.favorites).setTitle("Favoritos");
        }
    }

    private NavigationView.OnNavigationItemSelectedListener getNavigationViewListener() {
        return new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Every item closes the drawer and opens its screen in a new task; the listener
                // returns true for any item.
                switch (item.getItemId()) {
                    case R.id.favorites:
                        mDrawerLayout.closeDrawers();
                        Intent favorites = new Intent(OrderActivity.this, FavoritesActivity.class);
                        favorites.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(favorites);
                        break;
                    case R.id.item_bonus:
                        openMenuActivityItem(BonusActivity.class);
                        break;
                    case R.id.item_messages:
                        openMenuActivityItem(Messages.class);
                        break;
                    case R.id.item_payment:
                        openMenuActivityItem(PaymentCards.class);
                        break;
                    case R.id.item_promo:
                        openMenuActivityItem(ActivityPromo.class);
                        break;
                    case R.id.item_settings:
                        openMenuActivityItem(ProfileSettings.class);
                        break;
                    case R.id.item_taxilist:
                        openMenuActivityItem(new Intent(getBaseContext(), ActivityTaxiServiceList.class)
                                .putExtra("GoogleMapLatLngCoordinates", getMyPosition()));
                        break;
                    case R.id.item_trips:
                        openMenuActivityItem(TripsListActivity1.class);
                        break;
                }
                return true;
            }
        };
    }

    /**
     * Opens a screen class as a new task after closing the drawer.
     */
    private void openMenuActivityItem(Class intentClass) {
        mDrawerLayout.closeDrawers();
        Intent intent = new Intent(this, intentClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Same as the class overload, for an intent that already carries extras.
     */
    private void openMenuActivityItem(Intent intent) {
        mDrawerLayout.closeDrawers();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public int getCurrentIdTaxi() {
        // The taxi id comes from preferences; 0 when none is stored.
        return getPreferences().getInt("id", 0);
    }


    @Override
    public void returb_type_dialog(PaymentType PaymentType, boolean isUseBonus, boolean sendInvoice) {
        // The payment dialog's choice is stored on the order and locally. The label and the card
        // suffix follow the type, shown only for card. Prices are requested again, since bonus use
        // or payment type may change them.
        Order.getInstance().setPaymentType(PaymentType);
        Order.getInstance().setUseBonus(isUseBonus);
        isUseBonuse = isUseBonus;
        presenter.setRequestInvoice(sendInvoice);
        Send_mail_Ise_use = sendInvoice;

        switch (PaymentType) {
            case CASH:
                text_type_cash.setText(UIUtil.UpFirstSymbol(pay_cash_string));
                CardText(View.GONE);
                break;
            case CASHLESS:
                text_type_cash.setText(UIUtil.UpFirstSymbol(pay_cashless_string));
                CardText(View.GONE);
                break;
            case PAY_CARD:
                text_type_cash.setText(UIUtil.UpFirstSymbol(pay_card_string));
                CardText(View.VISIBLE);
                break;
        }
        get_pr_tar();
    }


    public void pay_type_dialog() {
        // The order holds a car type; the dialog gets the tariff with that car type.
        int index = posit;
        // The last tariff with the order's car type wins; if none matches, the selected index is
        // used.
        for (int i = 0; i < getCurrentTariffs().getTariffList().size(); i++)
            if (getCurrentTariffs().getTariff(i).getCarType().equals(Order.getInstance().getTariffCar())) index = i;
        TaxiServiceTariffs.Tariff tariff = getCurrentTariffs().getTariff(index);

        new PayTypeDialog(this, this, settings, Bonus_Text, isUseBonuse, tariff, Send_mail_Ise_use).show();


    }

    @OnClick(R.id.adress_linear)
    public void onClick_Adres_Lin() {
        // Switches from the summary panel to the address-list panel and rebuilds the list.
        order_layout1.setVisibility(View.GONE);
        order_layout2.setVisibility(View.VISIBLE);
        initOrderRoads();
        isBackpressed = true;
    }

    /**
     * Fills the start label by precedence: the map_point default, then the point text, then, when
     * a newer address exists, its reverse-geocoded main name, or else the place name when not
     * blank. The richest available source wins.
     */
    public void setStartText() {
        start_road.setText(getString(R.string.map_point));
        String latlng = Order.getInstance().getRoad(0).placeConstructor(AddressPush.Place.POINT);
        if (!(latlng == null || latlng.isEmpty())) {

            start_road.setText(latlng);
        }

        if (Order.getInstance().getRoad(0).getAddressNew() != null) {
            if (Order.getInstance().getRoad(0).getAddressNew().getMapReverseGeocodeV2() != null) {
                String name_f = Order.getInstance().getRoad(0).getAddressNew().getMapReverseGeocodeV2().getMain();
                start_road.setText(name_f);
            } else {
                latlng = Order.getInstance().getRoad(0).placeConstructor(AddressPush.Place.POINT);
                if (!Order.getInstance().getRoad(0).get_PlaceName().trim().equals(""))
                    latlng = Order.getInstance().getRoad(0).get_PlaceName();
                if (!(latlng == null || latlng.isEmpty())) {
                    start_road.setText(latlng);
                }
            }
        } else {
            latlng = Order.getInstance().getRoad(0).placeConstructor(AddressPush.Place.POINT);
            if (!(latlng == null || latlng.isEmpty())) {
                start_road.setText(latlng);
            }
        }
    }

    @OnClick(R.id.circle_plus_add_adr)
    public void onClick_circle_plus_add_adr() {
        // With fewer than two points the editor opens for a new one; otherwise the address-list
        // panel is shown.
        if (Order.getInstance().getRoad().size() < 2) addNextAddress();
        else {
            mAdapter = initOrderRoads();
            order_layout1.setVisibility(View.GONE);
            order_layout2.setVisibility(View.VISIBLE);
            isBackpressed = true;
        }
    }

    /**
     * Fills the stop label from the last point with the same precedence as setStartText; a
     * single-point road leaves it empty. With more than two points the label shows how many follow
     * the start, so a road of 4 reads "+3" and the points string.
     */
    public void setStoptText() {
        String placePoint = getString(R.string.map_point);
        stop_road.setText(getString(R.string.map_point));
        int size = (Order.getInstance().getRoad().size() - 1);
        if (size > 0) {
            String latlng = Order.getInstance().getRoad(size).placeConstructor(AddressPush.Place.POINT);
            if (!(latlng == null || latlng.isEmpty())) {
                stop_road.setText(latlng);
            }
            if (Order.getInstance().getRoad(size).getAddressNew() != null) {
                if (Order.getInstance().getRoad(size).getAddressNew().getMapReverseGeocodeV2() != null) {
                    String name_f = Order.getInstance().getRoad(size).getAddressNew().getMapReverseGeocodeV2().getMain();
                    stop_road.setText(name_f);
                } else {
                    latlng = Order.getInstance().getRoad(size).placeConstructor(AddressPush.Place.POINT);
                    if (!Order.getInstance().getRoad(size).get_PlaceName().trim().equals(""))
                        latlng = Order.getInstance().getRoad(size).get_PlaceName();
                    if (!(latlng == null || latlng.isEmpty())) {
                        stop_road.setText(latlng);
                    }
                }
            } else {
                latlng = Order.getInstance().getRoad(size).placeConstructor(AddressPush.Place.POINT);
                if (!(latlng == null || latlng.isEmpty())) {
                    stop_road.setText(latlng);
                }
            }
        } else {
            stop_road.setText("");
        }

        if (size > 1) stop_road.setText("+" + size + " " + getString(R.string.points));
    }

    @OnClick(R.id.add_adress)
    public void onClick_add_adress() {
        addNextAddress();
    }

    @OnClick(R.id.proporse_linear)
    public void onClick_proporse_linear() {

        // A price needs an end point, so with one point or fewer a dialog offers to add one
        // instead of opening the proposal.
        if (Order.getInstance().getRoad().size() <= 1) {
            AlertDialog lAlert = new AlertDialog.Builder(this).create();
            lAlert.setTitle(getString(R.string.add_endpoint));
            lAlert.setMessage(getString(R.string.add_point_to_price));
            lAlert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.add), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    addNextAddress();

                    dialog.dismiss();
                }
            });
            lAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            lAlert.show();
            return;
        }
        setProposePrice(mProposePrice);
    }

    @OnClick(R.id.but_add_adress_info)
    public void Click_but_add_adress_info() {
        // Opens the address-details dialog titled with the current start label; setContata
        // receives its result.
        AdressInfoDialog d = new AdressInfoDialog(this, this, start_road.getText().toString());
        d.show();
    }

    @Override
    public void setContata(String contata, String save_housing, String save_entrance, String save_room) {
        // Only the caption is updated; the building, entrance and room values passed in are not
        // used here.
        but_add_adress_info.setText(contata);
        setLinearCommentsView();
    }

    @Override
    public void setComentary(String coment) {
        // The comment is stored on the shared order and the row redrawn to show whether one
        // exists.
        Order.getInstance().setComment(coment);
        setLinearCommentsView();
    }

    @OnClick(R.id.linear_comment)
    public void onClick_linear_comment() {
        ComentDialog d = new ComentDialog(this, this);
        d.show();
    }

    public void setLinearCommentsView() {
        // A non-empty comment widens the icon and loads a check mark, with the "added" text; an
        // empty one collapses the icon to zero width.
        if (!Order.getInstance().getComment().equals("")) {
            imageView9.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            Glide
                    .with(getApplicationContext())
                    .load(R.drawable.mark_checkbox)
                    .into(imageView9);
            comment_add.setText(getString(R.string.added));
        } else {
            comment_add.setText(getString(R.string.add));
            imageView9.getLayoutParams().width = 0;
        }
    }

    @OnClick(R.id.linear_additional)
    public void onClick_linear_additional() {
        // The presenter opens the extra-services selection for the current tariffs.
        presenter.doOpenTariffsSelection2(getCurrentTariffs());
    }


    @Override
    public void update_additional_text() {
        // Shows how many extra services are chosen, or the add text when none are.
        if (Order.getInstance().getTariffAdditional().size() > 0)
            text_additional.setText(getString(R.string.services2) + " " + Order.getInstance().getTariffAdditional().size());
        else text_additional.setText(getString(R.string.add));
    }

    @OnClick(R.id.linear_order_type)
    public void onClick_linear_order_type() {
        swap_type = 1;
        pay_type_dialog();
    }

    @OnClick(R.id.linear_pre_ordre)
    public void onClick_linear_pre_ordre() {

        // The presenter opens the date picker and receives the pre-order label to update.
        presenter.doOpenDatePicker2(Order.getInstance().getPreOrderTime(), text_preOrder);
    }


    @OnClick(R.id.create_order_button)
    public void onClick_create_order_button() {
        // The button is locked only when getES(4, ...) returns an empty list.
        if (TaxiService.getInstance().getES(4, this).size() == 0) {
            create_order_button.setClickable(false);
            create_order_button.setEnabled(false);
        }
        try {
            double price1 = 0;
            String price = text_proporse_price.getText().toString(),
                    t = "";
            String[] s = null;
            // With a route of more than one point the label starts with a one-character "~"
            // prefix. Otherwise it starts with the "from" string and a space. The price is the
            // number just before the currency text, so "~120.5USD" and "~ 150 120.5USD" (a
            // struck-out base price first) yield 120.5 and "from 80USD" yields 80.
            if (TaxiService.getInstance().getSizeId_route() > 1) {
                t = price.substring(1);
                s = t.substring(0, t.indexOf(TaxiService.getInstance().getCurrency())).split(" ");
                order_price = order_price_bonus;
                price1 = Double.parseDouble(s[s.length - 1]);
            } else {
                t = price.substring((this.getString(R.string.from)).length() + 1);
                s = t.substring(0, t.indexOf(TaxiService.getInstance().getCurrency())).split(" ");
                price1 = Double.parseDouble(s[s.length - 1]);
            }
            // A zero offset for the selected tariff sends no proposed price. A missing entry
            // throws and lands in the catch, which creates the order with 0. The TaxiService
            // proposal is reset after being read.
            if (proporse_list.get(posit) == 0) price1 = 0;
            TaxiService.getInstance().setProporsePrice(0);
            presenter.doActionCreateOrder(!getCurrentSettings().isUsepropose_price() ? 0 : price1, Order.getInstance());

        } catch (Exception e) {
            presenter.doActionCreateOrder(0, Order.getInstance());
        }
    }

    @OnClick(R.id.choose_car_button)
    public void onClick_choose_car_button() {
        choiceCar(Order.getInstance());
    }

    @OnClick(R.id.buttonbacklin)
    public void onClick_buttonbacklin() {
        // Refreshes the labels and returns from the address-list panel to the summary panel.
        setStartText();
        if ((Order.getInstance().getRoad().size() - 1) > 0) {
            setStoptText();
        }
        order_layout1.setVisibility(View.VISIBLE);
        order_layout2.setVisibility(View.GONE);
        isBackpressed = false;
    }

    @OnClick(R.id.imageAddAdress)
    public void initClickEditAdress() {
        // The add-address icon opens the editor the same way as the add row.
        addNextAddress();
    }
}
