/*
 * Checks that PORequests is declared, then starts it and expects the first child of its layout to
 * be a title reading "PO Requests".
 */
package com.lanretec.salesanddistribution;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretec.salesanddistribution.vertical.summary.PORequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lanretec.salesanddistribution.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** PORequests (job 15): the screen opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class PORequestsTest {

    @Test
    public void opensWithItsLayout() {
        // resolveActivity returns null for an activity the package does not declare, so this fails
        // before any start is attempted.
        assertNotNull(app().getPackageManager().resolveActivity(new Intent(app(), PORequests.class), 0));
        PORequests screen = Screens.start(PORequests.class);
        // The first child of the content frame is the screen's own root layout.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("PO Requests", ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
