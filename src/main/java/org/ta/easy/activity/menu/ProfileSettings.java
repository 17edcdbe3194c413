/*
 * Loads the customer for the current service id from BaseHelper and lists that customer's name,
 * phone and email as three rows of the base_list ListView.
 */
package org.ta.easy.activity.menu;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.ta.easy.R;
import org.ta.easy.activity.BaseActivity;
import org.ta.easy.instances.Customer;
import org.ta.easy.utils.base.BaseHelper;

import java.util.Arrays;

/** The customer of the chosen service as the store holds it. */
public class ProfileSettings extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        setTitle(R.string.base_settings);
        // getCurrentIdTaxi is inherited; the three rows always come in the order name, phone,
        // email.
        Customer customer = new BaseHelper(this).getCustomer(getCurrentIdTaxi());
        ((ListView) findViewById(R.id.base_list)).setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                Arrays.asList(customer.getName(), customer.getPhone(), customer.getEmail())));
    }
}
