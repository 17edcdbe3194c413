/*
 * Reads every company id from the content provider and lists each company's name in cursor order,
 * loading the full record through BaseHelper for each id.
 */
package org.ta.easy.activity.menu;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.ta.easy.R;
import org.ta.easy.activity.BaseActivity;
import org.ta.easy.utils.base.BaseHelper;
import org.ta.easy.utils.base.CompanyTable;

import java.util.ArrayList;
import java.util.List;

/** The taxi services in the store, by name. */
public class ActivityTaxiServiceList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        setTitle(R.string.base_taxilist);
        List<String> names = new ArrayList<>();
        BaseHelper helper = new BaseHelper(this);
        // The cursor is closed even when a lookup throws, and a null cursor just leaves the list
        // empty.
        try (Cursor c = getContentResolver().query(CompanyTable.CONTENT_URI,
                new String[]{CompanyTable.Columns.ID}, null, null, null)) {
            while (c != null && c.moveToNext())
                names.add(helper.getCompanies(c.getInt(0)).getInfo().getName());
        }
        ((ListView) findViewById(R.id.base_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
