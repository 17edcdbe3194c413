package org.ta.easy.activity.menu;

import android.os.Bundle;
import android.widget.TextView;

import org.ta.easy.R;
import org.ta.easy.activity.BaseActivity;
import org.ta.easy.instances.TaxiService;

/** The service's default card, shown by its last four characters as the order screen does. */
public class PaymentCards extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        setTitle(R.string.base_payment);
        String card = TaxiService.getInstance().getCard_default();
        if (card.length() > 4)
            ((TextView) findViewById(R.id.base_empty)).setText("**** " + card.substring(card.length() - 4));
    }
}
