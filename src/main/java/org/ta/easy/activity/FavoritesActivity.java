/*
 * Shows the shared list layout under the favourites title; nothing is loaded into the list.
 */
package org.ta.easy.activity;

import android.os.Bundle;

import org.ta.easy.R;

/** Favourite addresses; the store holds none. */
public class FavoritesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        setTitle(R.string.base_favorites);
    }
}
