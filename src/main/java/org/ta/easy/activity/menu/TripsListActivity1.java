/*
 * Shows the base_list layout under the trips title and puts nothing into it.
 */
package org.ta.easy.activity.menu;

import android.os.Bundle;

import org.ta.easy.R;
import org.ta.easy.activity.BaseActivity;

/** Past trips; the store holds none. */
public class TripsListActivity1 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list layout the other menu screens use, left empty.
        setContentView(R.layout.base_list);
        setTitle(R.string.base_trips);
    }
}
