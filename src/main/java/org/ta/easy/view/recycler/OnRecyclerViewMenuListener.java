package org.ta.easy.view.recycler;

import android.view.MenuItem;
import android.view.View;

/** A choice in a list row's popup menu. */
public interface OnRecyclerViewMenuListener {
    void onMenuItemClick(View view, int position, MenuItem item);
}
