/*
 * Callback for PayTypeDialog's Continue: payment type, bonus use, invoice request.
 */
package org.ta.easy.activity.order_activity.dialogs;

import org.ta.easy.instances.PaymentType;

public interface PayTypeDialogInterface {
    void returb_type_dialog(PaymentType PaymentType, boolean isUseBonus, boolean sendInvoice);
}
