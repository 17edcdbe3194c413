/*
 * Declares the calls through which PresenterOrderConfirm drives the order screen: progress, the
 * road and pre-order fields, price answers and errors, the card form, and the outcome of creating
 * an order.
 */
package org.ta.easy.activity.order_activity.orderConfirm;

import org.ta.easy.activity.order_activity.dialogs.SwitchPriceView;
import org.ta.easy.activity.order_activity.utilclass.ProposePrice;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.PreOrderTime;

import java.util.List;

/**
 * The order screen as PresenterOrderConfirm sees it.
 */
public interface FOrderConfirmView {

    /**
     * The presenter sends OPEN_ORDER once create_order returns an id, and FAIL_ORDER for a missing
     * card, a failed request or an unreadable answer.
     */
    enum OrderAction {FAIL_ORDER, OPEN_ORDER}

    void setProgressDialogActive(boolean active, String message);

    void doUpdateAddressList(List<AddressPush> addresses);

    void doInsertBonusToField(double bonuseMin, double bonuseWillGiven, double bonuseMax, double bonuseWasUsed);

    void doInsertCalculateInformation(boolean useProposePrice, boolean isMarkup, double proposePrice, String distance, double discount, String time);

    /**
     * Called when price requests fail or get_price cannot be read; after a get_price_by_tariffs
     * failure, AnswerCalculateTariff_s still follows with the failure text.
     */
    void doCalculationDistanceError();

    void doOrderAction(OrderAction action);

    void doInsertPreOrderToField(PreOrderTime preOrder);

    void doPreOrderFieldVisible(int visibility);

    /**
     * monthOfYear is 1-based.
     */
    void doDatePickerShow(PresenterOrderConfirm presenter, int year, int monthOfYear, int dayOfMonth);

    void doProposePriceLimit(boolean activated, double min, double max, double value, double step);

    void doCardPaymentNeed(boolean nokartswiped);

    void doCardDefaultSelected();

    void doHideUsesVisa(Boolean usesVIsa);

    /**
     * Called when card payment is chosen with no default card, just before FAIL_ORDER.
     */
    void doCallAddNewCard();

    void setProposePrice(ProposePrice proposePrice);

    /**
     * value is in hundredths, as SwitchPriceView.getCurrentValue returns it; basePrise is the
     * tariff's price asked for without bonus or offset.
     */
    void answerProporsePrise(float value, Double basePrise, ProposePrice proposePrice, SwitchPriceView sPriceView);

    /**
     * Called after the chosen extra services are stored, right after update_additional_text, so
     * the prices can be asked for again.
     */
    void get_pr_tar();

    /**
     * The get_price_by_tariffs answer: {"get_price_by_tariffs":[{"tariff","price","base_price"}]}.
     */
    void AnswerCalculateTariff_s(String res);

    /**
     * The get_price answer, parsed into AnswerTariff.
     */
    void AnswerCalculateTariff(String res);

    void update_additional_text();
}
