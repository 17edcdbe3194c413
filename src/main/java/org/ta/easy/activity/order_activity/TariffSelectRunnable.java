package org.ta.easy.activity.order_activity;

import android.text.Html;
import android.util.Log;

import org.ta.easy.instances.Order;
import org.ta.easy.instances.PaymentType;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceTariffs;
import org.ta.easy.utils.UIUtil;

/**
 * Applies a tariff choice to OrderActivity on the thread that runs it; all state is read from and
 * written to the activity.
 */
class TariffSelectRunnable implements Runnable{
    final OrderActivity activity;
    final int position;
    /**
     * position indexes the tariff list and the stored tariff; pos indexes the car-type and price
     * lists. The two are not interchangeable.
     */
    final int pos;

    private void selectTariff() {
        final OrderActivity This = activity;
        // While a request is pending, only the tariff is stored and buttons are disabled; the
        // presenter recalculates the sum and no price text is touched here.
        if (This.is_wait_request) {
            // Stored as the tariff's car type, as everywhere else.
            Order.getInstance().setTariffCar(This.getCurrentTariffs().getTariff(position).getCarType());
            This.enableButActivity(false);
            This.presenter.queryCalc_Suma_by_Tariff();
        } else {
            Order.getInstance().setTariffCar(This.getCurrentTariffs().getTariff(position).getCarType());
            TaxiServiceTariffs.Tariff currentTariff = This.getCurrentTariffs().getTariff(position);
            // Any proposed price from an earlier tariff is reset to zero, globally and for every
            // tariff index.
            TaxiService.getInstance().setProporsePrice(0D);
            for (int i = 0; i < This.getCurrentTariffs().getTariffList().size(); i++) {
                This.proporse_list.put(i, 00D);
            }
            This.posit = pos;


            final String tarifCarType = This.mTarifCartype.get(pos) + "";
            This.price_tarif1 = This.pre_tarrifs_price.get(tarifCarType) + " ";
            Log.e("dlfi2fdsfds", This.price_tarif1);
            if (This.isUseBonuse) {
                // The bonus is appended in green via HTML after the tariff price.
                String priceText = This.pre_tarrifs_price.get(tarifCarType) + " <font color=\"#57CA3B\">" + This.price_bonus1 + "</font>";
                if (This.text_proporse_price != null)
                    This.text_proporse_price.setText(Html.fromHtml(priceText));
            } else {
                String priceText = This.pre_tarrifs_price.get(tarifCarType);
                if (This.text_proporse_price != null)
                    This.text_proporse_price.setText(Html.fromHtml(priceText));
            }

            // posit was set to pos above, so both prices come from the same list index.
            This.order_price = This.tarif_price2.get(This.posit);
            This.order_price_bonus = This.tarif_price_bonus.get(This.posit);
            PaymentType paymentType = Order.getInstance().getPaymentType();

            if (!This.isHavetariffPaymant(currentTariff, paymentType)) {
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
            switch (paymentType){
                case PAY_CARD:
                    This.text_type_cash.setText(UIUtil.UpFirstSymbol(This.pay_card_string));
                    This.CardText(0);
                    break;
                case CASH:
                    This.text_type_cash.setText(UIUtil.UpFirstSymbol(This.pay_cash_string));
                    This.CardText(4);
                    break;
                case CASHLESS:
                    This.text_type_cash.setText(UIUtil.UpFirstSymbol(This.pay_cashless_string));
                    This.CardText(4);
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
