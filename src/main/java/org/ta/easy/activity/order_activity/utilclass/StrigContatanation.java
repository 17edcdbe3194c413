package org.ta.easy.activity.order_activity.utilclass;

import android.content.Context;

import org.ta.easy.R;
import org.ta.easy.instances.Order;

/**
 * The label of the address-details button: the order's building, entrance and apartment that are
 * set, e.g. "bld. 5, ent. 2"; with none set, current, or the plain details text when current is null.
 */
public class StrigContatanation {

    public static String contatanation(Context context, String current) {
        Order order = Order.getInstance();
        StringBuilder sb = new StringBuilder();
        append(sb, context.getString(R.string.building_short), order.getBuilding());
        append(sb, context.getString(R.string.entrance_short), order.getEntrance());
        append(sb, context.getString(R.string.apartment_short), order.getApartment());
        if (sb.length() > 0) return sb.toString();
        return current != null ? current : context.getString(R.string.address_details);
    }

    private static void append(StringBuilder sb, String label, String value) {
        if (value == null || value.trim().isEmpty()) return;
        if (sb.length() > 0) sb.append(", ");
        sb.append(label).append(' ').append(value.trim());
    }
}
