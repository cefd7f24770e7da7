package com.lanretec.salesanddistribution;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretec.salesanddistribution.vertical.summary.PORequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** PORequests (job 15): the screen opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class PORequestsTest {

    @Test
    public void opensWithItsLayout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PORequests.class);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        PORequests screen = Robolectric.buildActivity(PORequests.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("PO Requests", ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
