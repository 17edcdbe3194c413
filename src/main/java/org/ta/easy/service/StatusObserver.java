package org.ta.easy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;

import org.ta.easy.activity.pending.clas.orderinfo.OrderInfo;
import org.ta.easy.instances.Customer;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.utils.net.Get_Order;

/**
 * A bound service that follows a placed order: it asks the server for the order (get_order) every
 * few seconds, keeps the order's status, cost, time and driver up to date, and reports the status
 * and the order to its listener. It stops asking when the order is complete or cancelled.
 */
public class StatusObserver extends Service {

    private static final long INTERVAL = 5000;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPoll = this::poll;
    private OnStatusObserverListener mListener;
    private Order mOrder;
    private OrderStatus mStatus;

    public class LocalBinder extends Binder {
        public StatusObserver getService(OnStatusObserverListener listener) {
            mListener = listener;
            return StatusObserver.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mOrder = null;
        mHandler.removeCallbacks(mPoll);
        super.onDestroy();
    }

    /** Follows the order from now on. */
    public void start(Order order) {
        mOrder = order;
        mStatus = null;
        mHandler.removeCallbacks(mPoll);
        poll();
    }

    public void removeListener() {
        mListener = null;
    }

    private void poll() {
        final Order order = mOrder;
        TaxiService service = TaxiService.getInstance();
        Customer client = Customer.getInstance();
        new Get_Order(service.getServiceUri(), service.getId(), client.getPhone(), client.getCode(), order.getIdOrder())
                .getOrders(new Get_Order.CustomCallback() {
                    @Override
                    public void onSucess(String result) {
                        if (order != mOrder) return;
                        OrderInfo info = new Gson().fromJson(result, OrderInfo.class);
                        OrderInfo.Data data = info.getGetOrder().getData();
                        OrderStatus status = OrderStatus.fromServer(data.getStatus());
                        order.setStatus(status);
                        order.setCost(data.getCost());
                        order.setTimeOnPost(data.getTimeOnPost());
                        order.setDriverModel(data.getDriver());
                        boolean changed = status != mStatus;
                        mStatus = status;
                        // The status goes first: the presenter draws the order's route for it.
                        if (mListener != null) {
                            mListener.onStatusChange(status, changed);
                            mListener.updateOrder(info);
                        }
                        if (status != OrderStatus.ORDER_COMPLETE && status != OrderStatus.ORDER_CANCELED) {
                            mHandler.postDelayed(mPoll, INTERVAL);
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        if (order == mOrder) mHandler.postDelayed(mPoll, INTERVAL);
                    }
                });
    }
}
