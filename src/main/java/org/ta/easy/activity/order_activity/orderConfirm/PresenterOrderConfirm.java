/*
 * Reads and writes the shared Order and TaxiService singletons for an activity that is also its
 * FOrderConfirmView, turning screen actions into server commands and server answers into view
 * calls. Every command is built by query, which adds the route id, the road points and the extra
 * services; priceQuery adds tariff, bonus and offset for get_price. Creating an order is a chain:
 * the card check, then the notices confirmed one after another, then create_order. A pre-order
 * needs doSaveSelectedDate before doSaveSelectedTime, because the time step reads the date fields
 * saved earlier.
 */
package org.ta.easy.activity.order_activity.orderConfirm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ta.easy.R;
import org.ta.easy.activity.order_activity.dialogs.SwitchPriceView;
import org.ta.easy.activity.order_activity.utilclass.ProposePrice;
import org.ta.easy.bd.EventNotification;
import org.ta.easy.bd.Event_AlertDialog;
import org.ta.easy.bd.Event_AlertDialog2;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.instances.PaymentType;
import org.ta.easy.instances.PreOrderTime;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.instances.TaxiServiceTariffs;
import org.ta.easy.queries.api.utils.Utility;
import org.ta.easy.utils.net.OkAsyncPost;
import org.ta.easy.utils.net.OkAsyncQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Talks to the taxi server (OkAsyncPost answers on the UI thread) for the order screen (get_price_by_tariffs, get_price, create_order) and
 * runs the screen's choices: pre-order date and time, extra services, proposed price.
 */
public class PresenterOrderConfirm implements FPresenterOrderConfirm {
    /**
     * The same object as mActivity, seen through the view interface.
     */
    private final FOrderConfirmView mView;
    private final Activity mActivity;
    /**
     * Bound to the main looper, so calls posted here run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts true; when set false, doStart no longer opens the extra services dialog.
     */
    private boolean mRequestRateSelection = true;
    /**
     * Sent as send_invoice with create_order; false until setRequestInvoice is called.
     */
    private boolean mRequestInvoice;
    /**
     * Set only by doOpenDatePicker2; while it is null, time changes reach the view's field but no
     * text view is updated.
     */
    private TextView mTextPreOrder;
    /**
     * mMonth is 1-based; all three stay zero until a date is saved.
     */
    private int mYear, mMonth, mDay;

    /**
     * The bound makes V both an Activity and the view, so one argument fills both fields without a
     * cast.
     */
    public <V extends Activity & FOrderConfirmView> PresenterOrderConfirm(V view) {
        mView = view;
        mActivity = view;
    }

    /**
     * Shows the order's pre-order time and road, takes the given car type, and offers the extra
     * services when asked to and the service has any.
     */
    @Override
    public void doStart(TaxiServiceSettings settings, TaxiServiceTariffs tariffs, Order order, boolean showTariffsDialog, int carType) {
        // A negative carType keeps the order's tariff; 3, for example, is stored as "3", which
        // createOrder and priceQuery later read back with Integer.parseInt.
        if (carType >= 0) order.setTariffCar(String.valueOf(carType));
        mView.doInsertPreOrderToField(order.getPreOrderTime());
        mView.doUpdateAddressList(order.getRoad());
        // All three must hold: the caller asks for it, setRequestRateSelection has not turned it
        // off, and the service has extra services.
        if (showTariffsDialog && mRequestRateSelection && !tariffs.getAdditionalList().isEmpty())
            doOpenTariffsSelection2(tariffs);
    }

    @Override
    public void setRequestRateSelection(boolean request) {
        mRequestRateSelection = request;
    }

    @Override
    public void setRequestInvoice(boolean invoice) {
        mRequestInvoice = invoice;
    }

    /**
     * A card payment without a saved card opens the card form instead. Type-4 notices are
     * confirmed one by one first; then create_order goes out and its id lands on the order.
     */
    @Override
    public void doActionCreateOrder(final double proposedPrice, final Order order) {
        // Checked before anything else, so no notice is shown and no request goes out; an empty
        // default card string counts as no card.
        if (order.getPaymentType() == PaymentType.PAY_CARD && TaxiService.getInstance().getCard_default().isEmpty()) {
            // Posted so both view calls run on the UI thread in this order: the card form first,
            // then the failed outcome.
            mHandler.post(() -> {
                mView.doCallAddNewCard();
                mView.doOrderAction(FOrderConfirmView.OrderAction.FAIL_ORDER);
            });
            return;
        }
        // With an empty list the order goes out at once; otherwise createOrder runs only as the
        // callback after the last notice is confirmed.
        List<EventNotification> events = TaxiService.getInstance().getES(4, mActivity);
        if (events.isEmpty()) createOrder(proposedPrice, order);
        else showEvent(events, 0, () -> createOrder(proposedPrice, order));
    }

    private void createOrder(double proposedPrice, final Order order) {
        // Progress is shown before sending; the answer callbacks below only report the outcome
        // through doOrderAction.
        mView.setProgressDialogActive(true, mActivity.getString(R.string.creating_order));
        // A tariff string that is not a number throws NumberFormatException before anything is
        // sent; a null payment type goes out as CASH's enum name.
        query("create_order", order)
                .put("tariff", Integer.parseInt(order.getTariffCar()))
                .put("payment_type", (order.getPaymentType() == null ? PaymentType.CASH : order.getPaymentType()).name())
                .put("use_bonus", order.isUseBonus())
                .put("comment", order.getComment())
                .put("pre_order", order.getPreOrderTime().getTimeInMillis())
                .put("id_car", order.getIdCar())
                .put("price", proposedPrice)
                .put("building", order.getBuilding())
                .put("entrance", order.getEntrance())
                .put("apartment", order.getApartment())
                .put("send_invoice", mRequestInvoice)
                .doRequest(new OkAsyncPost.CustomCallback() {
                    @Override
                    public void onSucess(String result) {
                        try {
                            // Expects a create_order object with id_order; if either is missing,
                            // JSONException is thrown and the result is FAIL_ORDER.
                            JSONObject created = new JSONObject(result).getJSONObject("create_order");
                            order.setIdOrder(created.getInt("id_order"));
                            // cost is optional: when it is missing or not numeric, the order keeps
                            // the cost it already has.
                            order.setCost(created.optDouble("cost", order.getCost()));
                            // Id, cost and status are set before the view is told, so whatever it
                            // opens reads the new values.
                            order.setStatus(OrderStatus.CAR_SEARCH);
                            mView.doOrderAction(FOrderConfirmView.OrderAction.OPEN_ORDER);
                        } catch (JSONException e) {
                            mView.doOrderAction(FOrderConfirmView.OrderAction.FAIL_ORDER);
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        mView.doOrderAction(FOrderConfirmView.OrderAction.FAIL_ORDER);
                    }
                });
    }

    /**
     * Type 1 goes on with its button; other types need their box ticked, and their second button
     * ends the chain. Each confirmed notice is stored as OrderActivity stores them.
     */
    private void showEvent(final List<EventNotification> list, final int index, final Runnable done) {
        // The first call passes index 0 and each confirmation passes the next index, so index
        // always stays within the list.
        final EventNotification event = list.get(index);
        // Event_AlertDialog2 is a subtype of Event_AlertDialog, so both fit this variable; type 1
        // gets the plain dialog.
        final Event_AlertDialog dialog = event.getTypeId() == 1
                ? new Event_AlertDialog(mActivity, event) : new Event_AlertDialog2(mActivity, event);
        dialog.create();
        dialog.getBut1().setOnClickListener(v -> {
            // With the box unticked, the dialog stays open and the chain waits on this notice.
            if (dialog instanceof Event_AlertDialog2 && !((Event_AlertDialog2) dialog).ifCheck()) return;
            dialog.close();
            SharedPreferences.Editor editor = mActivity.getSharedPreferences("PERSISTANT_STORAGE_NAME", Context.MODE_PRIVATE).edit();
            // Stores event_ plus id with the reusable flag and event_data plus id with the parsed
            // update time; apply writes them in the background.
            editor.putBoolean("event_" + event.getId(), event.getReusable());
            editor.putLong("event_data" + event.getId(), Utility.getDate(event.getUpdatedAt()));
            editor.apply();
            // The next notice opens only after this one is confirmed: three notices show as index
            // 0, 1 and 2, and done then runs createOrder.
            if (index < list.size() - 1) showEvent(list, index + 1, done);
            else done.run();
        });
        // The second button closes the dialog without calling done, so the order is not sent.
        if (dialog instanceof Event_AlertDialog2)
            ((Event_AlertDialog2) dialog).getBut2().setOnClickListener(v -> dialog.close());
    }

    @Override
    public void doOpenDatePicker2(PreOrderTime preOrderTime, TextView text_preOrder) {
        mTextPreOrder = text_preOrder;
        // Calendar.MONTH counts from 0, so adding one keeps mMonth 1-based for doDatePickerShow:
        // MONTH 11 is stored and shown as 12.
        Calendar c = preOrderTime.getCalendar();
        doSaveSelectedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        // The picker starts from the current pre-order date and gets this presenter so it can
        // report the choice back.
        mView.doDatePickerShow(this, mYear, mMonth, mDay);
    }

    /**
     * Kept until the time is chosen.
     */
    @Override
    public void doSaveSelectedDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    @Override
    public void doSaveSelectedTime(int hour, int minute) {
        // Joins the date saved earlier with this time on the shared Order's PreOrderTime; without
        // an earlier doSaveSelectedDate, the date fields are still zero.
        PreOrderTime time = Order.getInstance().getPreOrderTime();
        time.setDate(mYear, mMonth, mDay);
        time.setTime(hour, minute);
        mView.doInsertPreOrderToField(time);
        // The pattern gives a two-digit day and month, a four-digit year and a 24-hour time.
        if (mTextPreOrder != null)
            mTextPreOrder.setText(DateFormat.format("dd.MM.yyyy HH:mm", time.getCalendar()));
    }

    @Override
    public void doSetNowData() {
        // Resets the pre-order to now, and the text view shows the for_now string instead of a
        // date.
        Order.getInstance().getPreOrderTime().atNow();
        mView.doInsertPreOrderToField(Order.getInstance().getPreOrderTime());
        if (mTextPreOrder != null) mTextPreOrder.setText(R.string.for_now);
    }

    /**
     * The service's extra services with the order's ones ticked; Continue stores the ticked ones
     * and asks for prices again.
     */
    @Override
    public void doOpenTariffsSelection2(TaxiServiceTariffs tariffs) {
        final List<TaxiServiceTariffs.Additional> list = tariffs.getAdditionalList();
        String[] names = new String[list.size()];
        final boolean[] checked = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
            // Ticks start from the order's current extra service ids, and the dialog's listener
            // changes this array in place.
            checked[i] = Order.getInstance().getTariffAdditional().contains(list.get(i).getId());
        }
        // Order is changed only on Continue, so Cancel leaves the order's extra services as they
        // were.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.services2)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.do_continue, (dialog, which) -> {
                    List<Integer> ids = new ArrayList<>();
                    // ids keep the service's list order, not the order in which boxes were ticked.
                    for (int i = 0; i < list.size(); i++)
                        if (checked[i]) ids.add(list.get(i).getId());
                    Order.getInstance().setTariffAdditional(ids);
                    // The label is updated before get_pr_tar, which has the view ask for prices
                    // with the new extra services.
                    mView.update_additional_text();
                    mView.get_pr_tar();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void queryCalc_Suma() {
        // Sends the order's bonus flag and the service's current offset; AnswerCalculateTariff_s
        // gets the answer whether the request succeeds or fails.
        query("get_price_by_tariffs", Order.getInstance())
                .put("use_bonus", Order.getInstance().isUseBonus())
                .put("propose_price", TaxiService.getInstance().getProporsePrice())
                .doRequest(new OkAsyncPost.CustomCallback() {
                    @Override
                    public void onSucess(String result) {
                        mView.AnswerCalculateTariff_s(result);
                    }

                    @Override
                    public void onFailure(String result) {
                        mView.doCalculationDistanceError();
                        // Comes after the error call and gets the failure text, so it must handle
                        // a body that is not a price answer.
                        mView.AnswerCalculateTariff_s(result);
                    }
                });
    }

    @Override
    public void queryCalc_Suma_by_Tariff() {
        // The same get_price request the slider uses, but with the order's bonus flag and current
        // offset; a failure only reports the error.
        priceQuery(Order.getInstance().isUseBonus(), TaxiService.getInstance().getProporsePrice())
                .doRequest(new OkAsyncPost.CustomCallback() {
                    @Override
                    public void onSucess(String result) {
                        mView.AnswerCalculateTariff(result);
                    }

                    @Override
                    public void onFailure(String result) {
                        mView.doCalculationDistanceError();
                    }
                });
    }

    /**
     * Asks for the order tariff's price without an offset, then shows the slider between the
     * server's limits, starting at that price plus the offset proposed so far. Continue hands the
     * chosen value to the view.
     */
    @Override
    public void queryget_price(final SwitchPriceView sPriceView, Context context, final AlertDialog[] dlg,
                               final AlertDialog.Builder dialog, final ProposePrice proposePrice) {
        // Bonus off and offset 0, so price is the plain tariff price that the offset is added to.
        priceQuery(false, 0).doRequest(new OkAsyncPost.CustomCallback() {
            @Override
            public void onSucess(String result) {
                try {
                    JSONObject price = new JSONObject(result).getJSONObject("get_price");
                    final double base = price.getDouble("price");
                    JSONObject propose = price.getJSONObject("propose_price");
                    // When the server turns proposing off, no dialog is shown and the view gets no
                    // callback.
                    if (!propose.getBoolean("enabled")) return;
                    JSONObject limit = propose.getJSONObject("limit");
                    double step = propose.getDouble("step");
                    proposePrice.update(limit.getDouble("min"), limit.getDouble("max"), base, step);
                    // Money goes to SwitchPriceView in hundredths: min 100, max 150, step 5, price
                    // 120 and offset 10 give setRange(10000, 15000, 500, 13000), a slider of 10
                    // steps that starts at step 6.
                    sPriceView.setRange((float) limit.getDouble("min") * 100, (float) limit.getDouble("max") * 100,
                            (float) step * 100, (float) (base + TaxiService.getInstance().getProporsePrice()) * 100);
                    // The value handed on stays in hundredths, while base is in whole currency.
                    dialog.setTitle(R.string.propose_price)
                            .setView(sPriceView)
                            .setPositiveButton(R.string.do_continue, (d, which) -> mView.answerProporsePrise(
                                    sPriceView.getCurrentValue(), base, proposePrice, sPriceView))
                            .setNegativeButton(R.string.cancel, null);
                    // The created dialog goes into dlg[0], so the caller that holds the array can
                    // reach or dismiss it.
                    dlg[0] = dialog.create();
                    dlg[0].show();
                } catch (JSONException e) {
                    // An answer without price, propose_price, limit or step reports a calculation
                    // error instead of showing a dialog.
                    mView.doCalculationDistanceError();
                }
            }

            @Override
            public void onFailure(String result) {
                mView.doCalculationDistanceError();
            }
        });
    }

    private OkAsyncQuery priceQuery(boolean useBonus, double proposePrice) {
        // The tariff is parsed from the order's tariff string and throws NumberFormatException if
        // that string is not a number.
        return query("get_price", Order.getInstance())
                .put("tariff", Integer.parseInt(Order.getInstance().getTariffCar()))
                .put("use_bonus", useBonus)
                .put("propose_price", proposePrice);
    }

    /**
     * A command for the order's road: its points as set_route sends them (lat/lng pairs in order),
     * so the answer is for the road the order holds even before set_route has answered.
     */
    private static OkAsyncQuery query(String command, Order order) {
        // Points keep the road's order, and an empty road sends an empty array.
        JSONArray points = new JSONArray();
        try {
            for (AddressPush a : order.getRoad())
                points.put(new JSONObject().put("lat", a.getLatitude()).put("lng", a.getLongitude()));
        } catch (JSONException e) {
            // org.json rejects NaN or infinite coordinates; the checked exception is rethrown as
            // an unchecked one, so callers need no try.
            throw new IllegalArgumentException(e);
        }
        // Each command carries the service's route id, these points and the extra service ids held
        // by Order.getInstance().
        return new OkAsyncQuery(command)
                .put("id_route", TaxiService.getInstance().getId_route())
                .put("points", points)
                .put("additional", Order.getInstance().getTariffAdditional());
    }
}
