/*
 * Builds an AlertDialog with three payment radio buttons plus bonus and invoice check boxes. It
 * shows only the payment buttons that the tariff's order type and the service's flags allow, and
 * it preselects the shared Order's payment type when that button is shown. Order and TaxiService
 * are read here but not written; on Continue, the chosen type and the two flags go to the
 * listener.
 */
package org.ta.easy.activity.order_activity.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import org.ta.easy.R;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.PaymentType;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceSettings;
import org.ta.easy.instances.TaxiServiceTariffs;

/**
 * Payment type, bonus use and invoice for the order's tariff. The tariff's order type decides the
 * choices: "0" cash, cashless when the service allows it and card when card payment is on; "1" cash
 * and cashless when allowed; "2" card only. Bonuses are offered with the bonus system.
 */
public class PayTypeDialog extends AlertDialog {

    public PayTypeDialog(Context context, final PayTypeDialogInterface listener, TaxiServiceSettings settings,
                         String Bonus_Text, boolean isUseBonuse, TaxiServiceTariffs.Tariff tariff, boolean Send_mail_Ise_use) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_type, null);
        final RadioGroup group = view.findViewById(R.id.pay_type_group);
        final RadioButton cash = view.findViewById(R.id.pay_cash);
        final RadioButton cashless = view.findViewById(R.id.pay_cashless);
        final RadioButton card = view.findViewById(R.id.pay_card);
        final CheckBox bonus = view.findViewById(R.id.pay_bonus);
        final CheckBox invoice = view.findViewById(R.id.pay_invoice);
        String type = tariff.getOrder_type_in_app();
        boolean allowCashless = TaxiService.getInstance().getCashless();
        // Example: type "0" with cashless off and both card flags on shows cash and card and hides
        // cashless.
        show(cash, type.equals("0") || type.equals("1"));
        show(cashless, (type.equals("0") || type.equals("1")) && allowCashless);
        show(card, type.equals("2") || (type.equals("0") && settings.isCardPayEnable()
                && TaxiService.getInstance().get_isCardpayEnable()));
        // The starting type comes from the order; any value other than CASHLESS or PAY_CARD,
        // including null, maps to cash.
        RadioButton selected = Order.getInstance().getPaymentType() == PaymentType.CASHLESS ? cashless
                : Order.getInstance().getPaymentType() == PaymentType.PAY_CARD ? card : cash;
        // If the stored type's button is hidden, this falls back to cash, or to card when cash is
        // hidden too: a stored CASHLESS on a type "2" tariff ends up checking card.
        if (selected.getVisibility() != View.VISIBLE)
            selected = cash.getVisibility() == View.VISIBLE ? cash : card;
        group.check(selected.getId());
        // The bonus box shows only with the bonus system; its label and checked state come from
        // the caller.
        show(bonus, settings.isUseBonusSystem());
        bonus.setText(Bonus_Text);
        bonus.setChecked(isUseBonuse);
        // The invoice box's visibility is left as the layout sets it; only its checked state comes
        // from the caller.
        invoice.setChecked(Send_mail_Ise_use);
        setTitle(R.string.pay_type);
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(R.string.do_continue), (dialog, which) -> {
            // Maps the checked id back to a type; anything other than card or cashless, including
            // -1 when nothing is checked, gives CASH.
            int id = group.getCheckedRadioButtonId();
            PaymentType paymentType = id == R.id.pay_card ? PaymentType.PAY_CARD
                    : id == R.id.pay_cashless ? PaymentType.CASHLESS : PaymentType.CASH;
            // A checked but hidden bonus box counts as unused, so the caller's isUseBonuse cannot
            // turn bonuses on without the bonus system.
            listener.returb_type_dialog(paymentType, bonus.getVisibility() == View.VISIBLE && bonus.isChecked(),
                    invoice.isChecked());
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
    }

    /**
     * GONE rather than INVISIBLE, so hidden options take up no space in the layout.
     */
    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
