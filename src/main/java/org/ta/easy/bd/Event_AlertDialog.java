/*
 * Builds and shows a service notice as a dialog from a layout, filling in the notice's title and
 * text. hasSecondChoice is the hook a subclass overrides to show the checkbox and the second
 * button. getBut1 and the subclass's getters reach into the view that create inflates.
 */
package org.ta.easy.bd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.ta.easy.R;

/**
 * A service notice with one confirm button. create() shows it; the caller sets what the button
 * does. close() does nothing when create() was never called.
 */
public class Event_AlertDialog {
    protected final Context mContext;
    protected final EventNotification mEvent;
    protected View mView;
    private AlertDialog mDialog;

    public Event_AlertDialog(Context context, EventNotification event) {
        mContext = context;
        mEvent = event;
    }

    public void create() {
        // Inflated without a parent, so the layout root's own layout params are dropped and the
        // dialog supplies the frame.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_event, null);
        ((TextView) mView.findViewById(R.id.event_title)).setText(mEvent.getTitle());
        ((TextView) mView.findViewById(R.id.event_text)).setText(mEvent.getText());
        int second = hasSecondChoice() ? View.VISIBLE : View.GONE;
        mView.findViewById(R.id.event_check).setVisibility(second);
        mView.findViewById(R.id.event_but2).setVisibility(second);
        mDialog = new AlertDialog.Builder(mContext).setView(mView).create();
        mDialog.show();
    }

    protected boolean hasSecondChoice() {
        return false;
    }

    /**
     * mView is set only by create, so calling this first throws a NullPointerException.
     */
    public View getBut1() {
        return mView.findViewById(R.id.event_but1);
    }

    public void close() {
        if (mDialog != null) mDialog.dismiss();
    }
}
