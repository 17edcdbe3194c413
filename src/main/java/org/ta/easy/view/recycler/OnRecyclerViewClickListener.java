package org.ta.easy.view.recycler;

import android.view.View;

/** A tap on a list row. */
public interface OnRecyclerViewClickListener {
    void onClick(View view, int position);
}
