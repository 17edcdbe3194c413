/*
 * Applies a tariff choice on the order screen when run. If a request is pending, it records the
 * tariff's car type, calls enableButActivity(false) and asks the presenter to recalculate the sum.
 * Otherwise it records the car type, zeroes proposed prices, updates the shown and stored order
 * price from per-tariff maps and lists, and settles a payment type the tariff accepts before
 * updating the payment label. Because it sets text and visibility on views, it has to run on the
 * main thread.
 */
package org.ta.easy.activity.order_activity;

import android.text.Html;
import android.util.Log;
import android.view.View;

import org.ta.easy.instances.Order;
import org.ta.easy.instances.PaymentType;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceTariffs;
import org.ta.easy.utils.UIUtil;

/**
 * Two indices are kept: position selects the tariff in getCurrentTariffs(), while pos keys
 * mTarifCartype and becomes posit for the price lists.
 */
class TariffSelectRunnable implements Runnable{
    final OrderActivity activity;
    final int position;
    final int pos;

    private void selectTariff() {
        if (activity.is_wait_request) {
            // Stored as the tariff's car type, as everywhere else.
            Order.getInstance().setTariffCar(activity.getCurrentTariffs().getTariff(position).getCarType());
            activity.enableButActivity(false);
            activity.presenter.queryCalc_Suma_by_Tariff();
        } else {
            Order.getInstance().setTariffCar(activity.getCurrentTariffs().getTariff(position).getCarType());
            TaxiServiceTariffs.Tariff currentTariff = activity.getCurrentTariffs().getTariff(position);
            // Zeroes the proposed price in TaxiService and in proporse_list for every index from 0
            // to size-1 of the current tariff list.
            TaxiService.getInstance().setProporsePrice(0D);
            for (int i = 0; i < activity.getCurrentTariffs().getTariffList().size(); i++) {
                activity.proporse_list.put(i, 0D);
            }
            activity.posit = pos;


            // Concatenation with an empty string converts the car type to a String key; a missing
            // entry becomes the text "null".
            final String tarifCarType = activity.mTarifCartype.get(pos) + "";
            // Stored with a trailing space, so a key absent from pre_tarrifs_price gives "null ".
            activity.price_tarif1 = activity.pre_tarrifs_price.get(tarifCarType) + " ";
            Log.e("dlfi2fdsfds", activity.price_tarif1);
            if (activity.isUseBonuse) {
                // With bonuses on, price_bonus1 follows the price in green through an HTML font
                // tag that Html.fromHtml renders.
                String priceText = activity.pre_tarrifs_price.get(tarifCarType) + " <font color=\"#57CA3B\">" + activity.price_bonus1 + "</font>";
                if (activity.text_proporse_price != null)
                    activity.text_proporse_price.setText(Html.fromHtml(priceText));
            } else {
                String priceText = activity.pre_tarrifs_price.get(tarifCarType);
                if (activity.text_proporse_price != null)
                    activity.text_proporse_price.setText(Html.fromHtml(priceText));
            }

            // Uses posit, which was just set to pos, so both order prices come from the same index
            // as the displayed price.
            activity.order_price = activity.tarif_price2.get(activity.posit);
            activity.order_price_bonus = activity.tarif_price_bonus.get(activity.posit);
            PaymentType paymentType = Order.getInstance().getPaymentType();

            // Order types "0" and "1" map to CASH, and "2" maps to PAY_CARD. Any other value keeps
            // the current payment type, which is still written back to Order.
            if (!activity.isHavetariffPaymant(currentTariff, paymentType)) {
                // the tariff doesn't accept the current payment type: pick one from its order type
                switch (currentTariff.getOrder_type_in_app()){
                    case "0":
                        paymentType = PaymentType.CASH;
                        break;
                    case "1":
                        paymentType = PaymentType.CASH;
                        break;
                    case "2":
                        paymentType = PaymentType.PAY_CARD;
                        break;
                }
                Order.getInstance().setPaymentType(paymentType);
            }
            // Only PAY_CARD makes the card text visible; CASH and CASHLESS hide it while keeping
            // its layout space, since INVISIBLE is used.
            switch (paymentType){
                case PAY_CARD:
                    activity.text_type_cash.setText(UIUtil.UpFirstSymbol(activity.pay_card_string));
                    activity.CardText(View.VISIBLE);
                    break;
                case CASH:
                    activity.text_type_cash.setText(UIUtil.UpFirstSymbol(activity.pay_cash_string));
                    activity.CardText(View.INVISIBLE);
                    break;
                case CASHLESS:
                    activity.text_type_cash.setText(UIUtil.UpFirstSymbol(activity.pay_cashless_string));
                    activity.CardText(View.INVISIBLE);
                    break;

            }


        }
    }

    TariffSelectRunnable(OrderActivity activity, int position, int pos) {
        this.activity = activity;
        this.position = position;
        this.pos = pos;
    }

    @Override
    public void run() {
        this.selectTariff();
    }
}
