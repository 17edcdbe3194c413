package org.ta.easy.activity.order_activity.orderConfirm;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.ta.easy.activity.order_activity.dialogs.SwitchPriceView;
import org.ta.easy.activity.order_activity.utilclass.ProposePrice;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.PreOrderTime;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.instances.TaxiServiceTariffs;

/**
 * What the order screen asks of its presenter.
 */
public interface FPresenterOrderConfirm {

    /**
     * carType is the car type to order (-1 keeps the order's); showTariffsDialog offers the extra
     * services once.
     */
    void doStart(TaxiServiceSettings settings, TaxiServiceTariffs tariffs, Order order, boolean showTariffsDialog, int carType);

    void setRequestRateSelection(boolean request);

    /**
     * proposedPrice 0 means no price is proposed.
     */
    void doActionCreateOrder(double proposedPrice, Order order);

    /**
     * month is 1-based.
     */
    void doSaveSelectedDate(int year, int month, int day);

    void doSaveSelectedTime(int hour, int minute);

    void doSetNowData();

    void queryget_price(SwitchPriceView sPriceView, Context context, AlertDialog[] dlg, AlertDialog.Builder dialog, ProposePrice proposePrice);

    /**
     * The price of the order's tariff; answers through AnswerCalculateTariff.
     */
    void queryCalc_Suma_by_Tariff();

    /**
     * The prices of all tariffs; answers through AnswerCalculateTariff_s.
     */
    void queryCalc_Suma();

    void setRequestInvoice(boolean invoice);

    void doOpenTariffsSelection2(TaxiServiceTariffs tariffs);

    void doOpenDatePicker2(PreOrderTime preOrderTime, TextView text_preOrder);
}
