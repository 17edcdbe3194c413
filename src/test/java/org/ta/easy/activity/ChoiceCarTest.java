package org.ta.easy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.ta.easy.R;
import org.ta.easy.RobolectricTestBase;
import org.ta.easy.StartApp;
import org.ta.easy.instances.Order;
import org.ta.easy.instances.TaxiService;
import org.ta.easy.utils.base.BaseHelper;

/** J18: ChoiceCar lists the server's cars near the start; the picked one goes into the shared order. */
public class ChoiceCarTest extends RobolectricTestBase {

    @Test
    public void listsCarsNearTheStartAndReturnsThePickedOne() throws Exception {
        StartApp.seed("GOOGLE", null);
        Context app = RuntimeEnvironment.getApplication();
        TaxiService.getInstance().changeTaxi(new BaseHelper(app).getCompanies(7));
        // Exactly where the server's car 12 stands, so it is the nearest, listed first.
        Intent intent = new Intent(app, ChoiceCar.class)
                .putExtra("THIS_IS_BEGIN_PLACE", new LatLng(50.4468, 30.5262))
                .putExtra("THIS_IS_OUR_ORDER", new Order());
        ChoiceCar activity = Robolectric.buildActivity(ChoiceCar.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.base_list);
        for (long end = System.currentTimeMillis() + 10000;
             list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.getAdapter().getCount() > 1);
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).startsWith("Toyota Corolla"));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals(12, Order.getInstance().getIdCar());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getExtras().containsKey("ChoiceCarActivityResult"));
        assertTrue(activity.isFinishing());
    }
}
