/*
 * Shows an AlertDialog with one text field prefilled from the shared Order's comment; Continue
 * passes the trimmed text to the listener and Cancel only dismisses.
 */
package org.ta.easy.activity.order_activity.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.ta.easy.R;
import org.ta.easy.instances.Order;

/**
 * The comment to the driver, starting from the order's comment.
 */
public class ComentDialog extends AlertDialog {

    public ComentDialog(Context context, final ComentDialogInterface listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coment, null);
        final EditText text = view.findViewById(R.id.coment_text);
        text.setText(Order.getInstance().getComment());
        setTitle(R.string.comment);
        setView(view);
        // The text goes only to the listener; Order's comment is not changed here, so storing it
        // is up to the listener.
        setButton(BUTTON_POSITIVE, context.getString(R.string.do_continue),
                (dialog, which) -> listener.setComentary(text.getText().toString().trim()));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
    }
}
