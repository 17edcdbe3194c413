/*
 * Builds an AlertDialog whose three text fields start from the shared Order's building, entrance
 * and apartment, and hides each field the service settings do not allow. On Continue the trimmed
 * texts are written back to Order first, and only then is the listener called with a label from
 * StrigContatanation.contatanation and the three values read back from Order. Cancel only
 * dismisses, leaving Order and the listener untouched.
 */
package org.ta.easy.activity.order_activity.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.ta.easy.R;
import org.ta.easy.activity.order_activity.utilclass.StrigContatanation;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.instances.TaxiServiceSettings;

/**
 * Building, entrance and apartment of the start address, each field shown when the service allows
 * it. Continue stores them on the order and hands the new button label to the listener.
 */
public class AdressInfoDialog extends AlertDialog {

    public AdressInfoDialog(Context context, final AdressInfoInterface listener, String startAddress) {
        super(context);
        // Inflated with a null parent, since setView attaches it to the dialog afterwards.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_adress_info, null);
        // Fields are filled even when they end up hidden, so on Continue a hidden field writes its
        // earlier value back, trimmed.
        final EditText building = field(view, R.id.adress_building, Order.getInstance().getBuilding());
        final EditText entrance = field(view, R.id.adress_entrance, Order.getInstance().getEntrance());
        final EditText apartment = field(view, R.id.adress_apartment, Order.getInstance().getApartment());
        TaxiServiceSettings settings = TaxiService.getInstance().getSettings();
        building.setVisibility(settings.isallow_input_building() ? View.VISIBLE : View.GONE);
        entrance.setVisibility(settings.isallow_input_entrance() ? View.VISIBLE : View.GONE);
        apartment.setVisibility(settings.isallow_input_apartment() ? View.VISIBLE : View.GONE);
        // The dialog's title is the start address the caller passes in.
        setTitle(startAddress);
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(R.string.do_continue), (dialog, which) -> {
            Order order = Order.getInstance();
            order.setBuilding(building.getText().toString().trim());
            order.setEntrance(entrance.getText().toString().trim());
            order.setApartment(apartment.getText().toString().trim());
            // The setters run before this call, so the label is built and the getters are read
            // after the new values are stored; an empty field gives an empty string.
            listener.setContata(StrigContatanation.contatanation(context, null),
                    order.getBuilding(), order.getEntrance(), order.getApartment());
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
    }

    /**
     * Finds the EditText by id in the inflated view, puts the starting text in it and returns it,
     * so the constructor can keep it for the Continue handler.
     */
    private static EditText field(View view, int id, String value) {
        EditText text = view.findViewById(id);
        text.setText(value);
        return text;
    }
}
