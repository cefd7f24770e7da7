package com.lanretec.salesanddistribution;

import android.view.View;

import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;
import com.lanretec.salesanddistribution.vertical.summary.POSummaryListActivity;
import com.lanretec.salesanddistribution.vertical.summary.SummaryDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.lanretec.salesanddistribution.Screens.LAST_YEAR;
import static com.lanretec.salesanddistribution.Screens.afterLoad;
import static com.lanretec.salesanddistribution.Screens.dashboard;
import static com.lanretec.salesanddistribution.Screens.selectTab;
import static com.lanretec.salesanddistribution.Screens.texts;
import static org.junit.Assert.assertEquals;

/**
 * The rules under the PO status lists of the year tabs: the material warning of an open PO's
 * details, and the server's message for a status with no POs.
 */
@RunWith(RobolectricTestRunner.class)
public class PoStatusListTest {

    @Test
    public void warningShowsOnlyWhenAnOpenPosAvailableAndReservedDoNotMake100() throws Exception {
        // data.json: last year asha's open PO has 70 available and 20 reserved, kiran's 40 and 60.
        SummaryDetails asha = lastYearsOpenPo("asha", "asha@123");
        assertEquals(Arrays.asList("70", "20"), texts(asha.getWindow().getDecorView(), R.id.available, R.id.reserved));
        assertEquals(View.VISIBLE, asha.findViewById(R.id.warning_layout).getVisibility());

        SummaryDetails kiran = lastYearsOpenPo("kiran", "kiran@123");
        assertEquals(Arrays.asList("40", "60"), texts(kiran.getWindow().getDecorView(), R.id.available, R.id.reserved));
        assertEquals(View.GONE, kiran.findViewById(R.id.warning_layout).getVisibility());
    }

    @Test
    public void aStatusWithNoPosShowsTheServersMessage() throws Exception {
        BottomNavigationActivity dashboard = dashboard("asha", "asha@123", "LANRE");
        View tab = afterLoad(() -> selectTab(dashboard, "Previous Years"));
        // data.json: asha has no PO in progress last year.
        assertEquals("No In Progress POs in " + LAST_YEAR + ".",
                Screens.toastAfter(() -> tab.findViewById(R.id.dashboardinprogresslayout).performClick()));
    }

    private static SummaryDetails lastYearsOpenPo(String user, String password) throws Exception {
        BottomNavigationActivity dashboard = dashboard(user, password, "LANRE");
        View tab = afterLoad(() -> selectTab(dashboard, "Previous Years"));
        POSummaryListActivity list = Screens.openList(dashboard, tab, R.id.dashboardopenlayout);
        return Screens.openDetails(list, 0);
    }
}
