package org.ta.easy.bd;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import org.ta.easy.R;

/**
 * A service notice that must be ticked before its first button goes on; the second button closes
 * it.
 */
public class Event_AlertDialog2 extends Event_AlertDialog {

    public Event_AlertDialog2(Context context, EventNotification event) {
        super(context, event);
    }

    @Override
    protected boolean hasSecondChoice() {
        return true;
    }

    public View getBut2() {
        return mView.findViewById(R.id.event_but2);
    }

    public boolean ifCheck() {
        return ((CheckBox) mView.findViewById(R.id.event_check)).isChecked();
    }
}
