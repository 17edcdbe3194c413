/*
 * Reads the stored messages through BaseHelper and shows each one as a single row of the base_list
 * ListView.
 */
package org.ta.easy.activity.menu;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.ta.easy.R;
import org.ta.easy.activity.BaseActivity;
import org.ta.easy.instances.Message;
import org.ta.easy.utils.base.BaseHelper;

import java.util.ArrayList;
import java.util.List;

/** The stored messages of all services, oldest first. */
public class Messages extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        setTitle(R.string.base_messages);
        List<String> lines = new ArrayList<>();
        // Each message becomes one string of title, newline and body, so a simple_list_item_1 row
        // shows it on two lines; rows keep the order getMessages returns.
        for (Message message : new BaseHelper(this).getMessages(-1))
            lines.add(message.getTitle() + "\n" + message.getMessage());
        ((ListView) findViewById(R.id.base_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
