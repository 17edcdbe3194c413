package org.ta.easy.map;

import org.ta.easy.activity.pending.clas.orderinfo.OrderInfo;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.queries.api.utils.Options;

import java.util.List;

/**
 * Contract between the pending-order screen (the view) and its presenter (PresenterMPOYan).
 */
public interface iMapsWaiting {

    interface ActivityView {
        /** Enables or disables the price-raising buttons. */
        void InitBut(boolean enabled);

        void UpdateOrder(OrderInfo orderInfo);

        /** The panel for a state: 0 searching, 1 assigned, 2 on the way, 3 arrived, 5 in the car. */
        void showSearchingCar(int state);

        /** The order has ended (complete or cancelled). */
        void onChangeState(OrderStatus status);

        void doUpdateTaxiCarInfo(String carType, String min, String model, String color, String plate,
                                 String photoDriver, String photoCar, String driverName);
    }

    interface Presenter {
        void doOrderRemove(int idOrder);

        void doStart(Order order);

        void doStop();

        void doPause();

        void doDestroy();

        void UpdateOrderOpt(List<Integer> idOptions, double cost);

        void height_mainlayout(float height);

        void drawRoad(int zoomPadding, float height, OrderStatus status);

        void GetOrderInfo(Options options);
    }
}
