/*
 * Keeps a service's name, about text and phone list; the constructor turns null inputs into "" or
 * an empty list, so the emptiness checks and getAboutView need no null checks.
 */
package org.ta.easy.instances;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's name, about text and phones, as the drawer footer shows them.
 */
public class TaxiServiceInfo {

    private final String mName;
    private final String mAbout;
    private final List<String> mPhones;

    public TaxiServiceInfo(String name, String about, List<String> phones) {
        mName = name == null ? "" : name;
        mAbout = about == null ? "" : about;
        // The given list is kept, not copied, so later changes to it show through getPhones.
        mPhones = phones == null ? new ArrayList<>() : phones;
    }

    public boolean isNameEmpty() {
        return mName.trim().isEmpty();
    }

    public String getName() {
        return mName;
    }

    public boolean isAboutEmpty() {
        return mAbout.trim().isEmpty();
    }

    /** The about text in a padded TextView, for a dialog. */
    public View getAboutView(Context context) {
        TextView view = new TextView(context);
        // 16 dp in pixels, truncated by the cast: a density of 1.5 gives 24 and a density of 2
        // gives 32.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(mAbout);
        return view;
    }

    public boolean isPhonesEmpty() {
        return mPhones.isEmpty();
    }

    public List<String> getPhones() {
        return mPhones;
    }
}
