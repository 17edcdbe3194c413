package org.ta.easy.service;

import org.ta.easy.activity.pending.clas.driverinfoloc.DriverInfoLocation;
import org.ta.easy.activity.pending.clas.orderinfo.OrderInfo;
import org.ta.easy.instances.OrderStatus;

/**
 * What StatusObserver (and MarkerDrawer, for the driver) reports about the followed order.
 */
public interface OnStatusObserverListener {
    void updateOrder(OrderInfo orderInfo);

    /** changed: the status differs from the one reported before. */
    void onStatusChange(OrderStatus status, boolean changed);

    void DriverInfoRoad(DriverInfoLocation driverInfoLocation);
}
