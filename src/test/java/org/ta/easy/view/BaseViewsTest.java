package org.ta.easy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.ta.easy.R;
import org.ta.easy.RobolectricTestBase;
import org.ta.easy.instances.AddressPush;
import org.ta.easy.utils.BitmapUtil;
import org.ta.easy.view.recycler.RecyclerAddressListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the order screen's address list and the map markers rest on. */
public class BaseViewsTest extends RobolectricTestBase {

    @Test
    public void addressRowDeleteKeepsTheMinimumAndLeavesTheRoadToTheCaller() {
        List<AddressPush> road = new ArrayList<>(Arrays.asList(new AddressPush(), new AddressPush(), new AddressPush()));
        RecyclerAddressListAdapter adapter = new RecyclerAddressListAdapter(RuntimeEnvironment.getApplication());
        adapter.setDataChanged(road);

        adapter.onItemDismiss(2, 2);
        assertEquals(2, adapter.getItemCount());
        adapter.onItemDismiss(1, 2);
        assertEquals(2, adapter.getItemCount());
        // OrderActivity trims the order's road itself after the adapter.
        assertEquals(3, road.size());
    }

    @Test
    public void markerBitmapsAreDrawnFromVectorsAndShapes() {
        Context context = RuntimeEnvironment.getApplication();
        BitmapUtil util = new BitmapUtil();
        for (int id : new int[]{R.drawable.ic_mdi_location_on, R.drawable.ic_finish_road}) {
            Bitmap bitmap = util.getBitmap(context, id);
            assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
        }
    }
}
