/*
 * Shows a placed order while it runs: the route map, a status panel and the controls to cancel,
 * share or raise the price. onCreate makes the order from the intent the shared Order instance and
 * builds the presenter, which the lifecycle methods start, stop and destroy. The
 * iMapsWaiting.ActivityView methods implemented here fill the panel and show or hide its parts by
 * a status index. A complete or canceled status sends the user back to address pick-up with an
 * emptied order.
 */
package org.ta.easy.activity.pending;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.SupportMapFragment;
import com.wajahatkarim3.easyflipview.EasyFlipView;
import com.yandex.mapkit.mapview.MapView;

import org.ta.easy.R;
import org.ta.easy.activity.BaseActivity;
import org.ta.easy.activity.map_adress_pick_up.MapAddressPickUp;
import org.ta.easy.activity.pending.clas.orderinfo.OrderInfo;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.instances.TaxiServiceTariffs;
import org.ta.easy.map.iMapsWaiting;

import butterknife.ButterKnife;

/**
 * The placed order: its map with the route, the status panel (searching, driver card), and the
 * cancel, share and raise-the-price controls. The order comes in "THIS_IS_WHOLE_ORDER"; the
 * presenter follows it through the StatusObserver service.
 */
public class MapPendingOrder extends BaseActivity implements iMapsWaiting.ActivityView {

    /**
     * Heading for each status index of showSearchingCar, 0 to 5. The last two share one text, and
     * an index above 5 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] HEADINGS = {R.string.searching_car, R.string.car_assigned, R.string.car_on_theway,
            R.string.car_has_arrived, R.string.nice_trip, R.string.nice_trip};
    /**
     * Indexed by the PaymentType ordinal in onCreate, so its entries must follow the enum's
     * constant order, and an ordinal of 3 or more throws.
     */
    private static final int[] PAY_TYPES = {R.string.cash_2, R.string.cashless_payment, R.string.debit_cards};

    FrameLayout mContainer;
    TextView cancel;
    TextView text_tariff;
    LinearLayout driver_layout;
    LinearLayout ch_price_layout;
    LinearLayout share;
    TextView text_searching_start;
    TextView pay_type;
    TextView textView16;
    TextView price;
    TextView car_number;
    TextView car_type_tariff;
    ImageView driver_car;
    ImageView driver_img;
    ImageView imageView22;
    ImageView status_image;
    TextView curency;
    TextView namedriver;
    TextView textView28;
    TextView text20;
    TextView text5;
    TextView text10;
    TextView tripstext;
    TextView star_text;
    LinearLayout viewtouched;
    LinearLayout main;
    LinearLayout sharelinear;
    LinearLayout l_plus_5;
    LinearLayout l_plus_10;
    LinearLayout l_plus_20;
    LinearLayout l_plus_text;
    LinearLayout dashed_line;
    LinearLayout extra_layout;
    LinearLayout extra_line;
    LinearLayout cancel_line;
    ProgressBar progressBar2;
    RecyclerView adresslsit;
    FrameLayout l_ring;
    EasyFlipView img_drver_car;
    FlexboxLayout flexboxLayout;

    /**
     * Created in onCreate and used by every lifecycle and handler method after it.
     */
    private iMapsWaiting.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_pending_order);
        ButterKnife.bind(this);
        // The parceled order is a new object. Making it the shared instance lets the handlers
        // below, which call Order.getInstance, act on the same object the address adapter shows.
        Order order = getIntent().getParcelableExtra("THIS_IS_WHOLE_ORDER");
        Order.updateOrderInstance(order);

        MapView mapview = findViewById(R.id.mapview);
        // Only the Yandex view is shown or hidden here; the Google fragment goes to the presenter
        // either way.
        boolean yandex = getCurrentSettings().getMapType() == TaxiServiceSettings.MapType.YANDEX;
        mapview.setVisibility(yandex ? View.VISIBLE : View.GONE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.pending_map);
        // The first road point is passed to the presenter, so the order must hold at least one
        // point or getRoad(0) throws.
        presenter = new PresenterMPOYan(this, this, mapFragment, order.getRoad(0).getLatitudeLongitude(), this, main);
        // The map keeps the bottom panel's height free.
        main.getViewTreeObserver().addOnGlobalLayoutListener(() -> presenter.height_mainlayout(main.getHeight()));

        // Sets the name of each tariff whose car type matches. With several matches the last one
        // shows, and with none the label keeps its layout text.
        for (TaxiServiceTariffs.Tariff tariff : getCurrentTariffs().getTariffList()) {
            if (tariff.getCarType().equals(order.getTariffCar())) text_tariff.setText(tariff.getName());
        }
        pay_type.setText(PAY_TYPES[order.getPaymentType().ordinal()]);
        // Shows the cost the order was placed with, until UpdateOrder brings the server's.
        showPrice(order.getCost());
        adresslsit.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads the road of this same shared object on each call.
        adresslsit.setAdapter(new AddressAdapter(order));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Following restarts on every start with the shared order, since onStop stops it.
        presenter.doStart(Order.getInstance());
    }

    /** Stops following the order till the next start; a screen only paused (by a chooser) keeps following it. */
    @Override
    protected void onStop() {
        super.onStop();
        presenter.doPause();
        presenter.doStop();
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity's own destroy runs.
        presenter.doDestroy();
        super.onDestroy();
    }

    void onCancel(View view) {
        // Sends the removal with the shared order's id. This screen finishes itself only in
        // onChangeState, on a complete or canceled status.
        presenter.doOrderRemove(Order.getInstance().getIdOrder());
    }

    /** Shares the trip: its addresses and, once known, the car. */
    void share() {
        // Builds one line per road point, in road order; trim later cuts the trailing newline.
        Order order = Order.getInstance();
        StringBuilder trip = new StringBuilder();
        for (AddressPush address : order.getRoad()) {
            trip.append(address.placeConstructor(AddressPush.Place.POINT)).append('\n');
        }
        Order.DriverModel driver = order.getDriverModel();
        // While no driver is assigned, the shared text holds only the addresses.
        if (driver != null) {
            trip.append(getString(R.string.share_car, driver.getModelCar(), driver.getColor(), driver.getNumber(),
                    driver.getDriverName()));
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, trip.toString().trim());
        startActivity(Intent.createChooser(send, getString(R.string.share_trip)));
    }

    void on_l_plus_5(View view, MotionEvent event) {
        // raisePrice sends 5 only when the finger is lifted; the touch's other events send
        // nothing.
        raisePrice(event, 5);
    }

    void on_l_plus_10(View view, MotionEvent event) {
        raisePrice(event, 10);
    }

    void on_l_plus_20(View view, MotionEvent event) {
        raisePrice(event, 20);
    }

    /** A price raise of the amount the user types. */
    void on_l_plus_text(View view, MotionEvent event) {
        // Only the release opens the dialog, so one touch opens one dialog.
        if (event.getAction() != MotionEvent.ACTION_UP) return;
        final EditText amount = new EditText(this);
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this)
                .setTitle(R.string.raise_price)
                .setView(amount)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        // Empty input or a lone dot throws NumberFormatException and is dropped,
                        // and 0 or a negative value is dropped too. For example, "12.5" sends a
                        // raise of 12.5 along with the order's extra-service ids.
                        double cost = Double.parseDouble(amount.getText().toString());
                        if (cost > 0) presenter.UpdateOrderOpt(Order.getInstance().getTariffAdditional(), cost);
                    } catch (NumberFormatException ignored) {
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The ring over the map while searching takes the touches, so the map stays on the pick-up. */
    void on_l_ring(View view, MotionEvent event) {
    }

    private void raisePrice(MotionEvent event, double cost) {
        // Only ACTION_UP counts, so each tap sends one raise, not one per down or move event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            presenter.UpdateOrderOpt(Order.getInstance().getTariffAdditional(), cost);
        }
    }

    private void showPrice(double cost) {
        // String.valueOf of a double always shows a fraction; for example, a cost of 150 shows as
        // 150.0.
        price.setText(String.valueOf(cost));
        curency.setText(TaxiService.getInstance().getCurrency());
    }

    @Override
    public void InitBut(boolean enabled) {
        // The four raise controls are switched on or off together.
        for (View button : new View[]{l_plus_5, l_plus_10, l_plus_20, l_plus_text}) {
            button.setEnabled(enabled);
        }
    }

    @Override
    public void UpdateOrder(OrderInfo orderInfo) {
        // Takes the cost from the server's get_order answer, whose get_order and data parts must
        // be present.
        showPrice(orderInfo.getGetOrder().getData().getCost());
        // Turns the raise controls back on once an answer has arrived.
        InitBut(true);
        // Redraws the route with 100 as the first argument and the bottom panel's height as
        // measured at this moment.
        presenter.drawRoad(100, main.getHeight(), Order.getInstance().getStatus());
    }

    @Override
    public void showSearchingCar(int state) {
        // State 0 is the search. For example, state 3 shows car_has_arrived, hides the progress (3
        // < 2 fails), hides the ring and the raise row, and shows the driver card and the cancel
        // row. At state 5 the cancel row goes too.
        text_searching_start.setText(HEADINGS[state]);
        int searching = state == 0 ? View.VISIBLE : View.GONE;
        progressBar2.setVisibility(state < 2 ? View.VISIBLE : View.GONE);
        l_ring.setVisibility(searching);
        ch_price_layout.setVisibility(searching);
        driver_layout.setVisibility(state > 1 ? View.VISIBLE : View.GONE);
        cancel_line.setVisibility(state < 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChangeState(OrderStatus status) {
        // Any other status leaves the screen as it is.
        if (status == OrderStatus.ORDER_COMPLETE || status == OrderStatus.ORDER_CANCELED) {
            // The shared order is emptied in place, so every holder of it sees a fresh order. The
            // flag is set on the service before the pick-up screen opens.
            TaxiService.getInstance().setUpdateMap(true);
            Order.getInstance().cleanAll();
            Intent pickUp = new Intent(this, MapAddressPickUp.class);
            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so Back from pick-up
            // cannot return here.
            pickUp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(pickUp);
            finish();
        }
    }

    @Override
    public void doUpdateTaxiCarInfo(String carType, String min, String model, String color, String plate,
                                    String photoDriver, String photoCar, String driverName) {
        // Replaces the heading that showSearchingCar set with the car type.
        text_searching_start.setText(carType);
        textView16.setText(min);
        textView28.setText(model + " " + color);
        car_number.setText(plate);
        namedriver.setText(driverName);
        // A null or empty photo skips the load, so the image keeps whatever it showed before.
        if (!TextUtils.isEmpty(photoDriver)) Glide.with(this).load(photoDriver).into(driver_img);
        if (!TextUtils.isEmpty(photoCar)) Glide.with(this).load(photoCar).into(driver_car);
        // Shows the driver card whatever status index showSearchingCar last set.
        driver_layout.setVisibility(View.VISIBLE);
        progressBar2.setVisibility(View.GONE);
    }

    /** The trip's addresses, one line each. */
    private static class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Order mOrder;

        AddressAdapter(Order order) {
            mOrder = order;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView line = new TextView(parent.getContext());
            // setPadding takes pixels, not dp.
            line.setPadding(16, 4, 16, 4);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(line) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(mOrder.getRoad(position).placeConstructor(AddressPush.Place.POINT));
        }

        @Override
        public int getItemCount() {
            // Read live, so after cleanAll on the shared order the count becomes 0.
            return mOrder.getRoad().size();
        }
    }
}
