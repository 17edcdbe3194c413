package org.ta.easy.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.ta.easy.RobolectricTestBase;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.OrderStatus;
import org.ta.easy.instances.PaymentType;

import java.util.Arrays;

/** The order as the screens hand it on: as a Parcelable extra and as Gson JSON, its route following its road. */
public class OrderTest extends RobolectricTestBase {

    private static AddressPush point(double lat, double lng, String name) {
        AddressPush a = new AddressPush();
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setAddressNew(name);
        return a;
    }

    @Test
    public void orderKeepsItsRoadThroughParcelAndJson() {
        Order order = new Order();
        order.setRoad(Arrays.asList(point(50.45, 30.52, "Central Square"), point(50.44, 30.49, null)));
        order.setRoad(order.getRoad()); // as OrderActivity does after removing a point
        order.setTariffAdditional(Arrays.asList(1, 2));
        order.setStatus(OrderStatus.CAR_SEARCH);
        order.setPaymentType(PaymentType.PAY_CARD);
        order.getPreOrderTime().setTime(10, 30);
        order.setIdOrder(101);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(order, 0);
        parcel.setDataPosition(0);
        Order parceled = parcel.readParcelable(Order.class.getClassLoader());
        parcel.recycle();
        Order json = new Gson().fromJson(new Gson().toJson(order), Order.class);

        for (Order o : new Order[]{parceled, json}) {
            assertEquals(2, o.get_route().size());
            assertEquals(30.49, o.get_route().get(1).longitude, 1e-9);
            assertEquals("Central Square", o.getRoad(0).getAddressNew().getMapReverseGeocodeV2().getMain());
            assertEquals(Arrays.asList(1, 2), o.getTariffAdditional());
            assertEquals(OrderStatus.CAR_SEARCH, o.getStatus());
            assertEquals(PaymentType.PAY_CARD, o.getPaymentType());
            assertEquals(order.getPreOrderTime().getTimeInMillis(), o.getPreOrderTime().getTimeInMillis());
            assertEquals(101, o.getIdOrder());
            assertEquals("", o.getComment());
        }
    }
}
