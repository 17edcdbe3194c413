package org.ta.easy.instances;

/**
 * How the trip is paid; the name is what create_order sends.
 */
public enum PaymentType {
    CASH,
    CASHLESS,
    PAY_CARD
}
