package org.ta.easy.service;

import org.ta.easy.activity.pending.clas.driverinfoloc.DriverInfoLocation;
import org.ta.easy.activity.pending.clas.orderinfo.OrderInfo;
import org.ta.easy.instances.OrderStatus;

/**
 * What StatusObserver reports about the followed order; MarkerDrawer reports the driver's location.
 */
public interface OnStatusObserverListener {
    void updateOrder(OrderInfo orderInfo);

    /** changed: the status differs from the one reported before. */
    void onStatusChange(OrderStatus status, boolean changed);

    void DriverInfoRoad(DriverInfoLocation driverInfoLocation);
}
