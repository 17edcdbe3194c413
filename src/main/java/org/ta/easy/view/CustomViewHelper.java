/*
 * Holds the Context that is used to show dialogs and start call intents for the views.
 */
package org.ta.easy.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/** Screen actions shared by the views. */
public class CustomViewHelper {

    private final Context mContext;

    public CustomViewHelper(Context context) {
        mContext = context;
    }

    /** Calls the phone; with several phones the user picks one first. */
    public void getCallTo(List<String> phones) {
        // A null or empty list does nothing at all.
        if (phones == null || phones.isEmpty()) return;
        if (phones.size() == 1) {
            call(phones.get(0));
            return;
        }
        // The dialog returns the index of the tapped item, and that index is looked up in this
        // same array.
        final String[] items = phones.toArray(new String[0]);
        new AlertDialog.Builder(mContext).setItems(items, (dialog, which) -> call(items[which])).show();
    }

    private void call(String phone) {
        // ACTION_CALL places the call directly instead of opening the dialer, so Android requires
        // the CALL_PHONE permission.
        mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }
}
