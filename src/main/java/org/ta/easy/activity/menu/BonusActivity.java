package org.ta.easy.activity.menu;

import android.os.Bundle;

import org.ta.easy.R;
import org.ta.easy.activity.BaseActivity;

/** Bonuses; the store holds none (the server counts them per order). */
public class BonusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        setTitle(R.string.base_bonus);
    }
}
