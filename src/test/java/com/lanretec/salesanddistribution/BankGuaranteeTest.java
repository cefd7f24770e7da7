/*
 * Signs in as users whose flags and data differ and opens the bank guarantee screen, either from
 * the home drawer or as its own activity. It then checks totals, list rows, swipe reloads and
 * error answers. Each test waits for the async load to fill the list total before asserting.
 * Amounts are compared as the screen formats them: Indian digit grouping with two decimals.
 */
package com.lanretec.salesanddistribution;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanretec.salesanddistribution.vertical.BankGuarentee.BankGuaranteeActivity;
import com.lanretec.salesanddistribution.vertical.BankGuarentee.BankGuaranteeTabFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.lanretec.salesanddistribution.Screens.shownTabs;
import static com.lanretec.salesanddistribution.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Bank guarantees (job 11): the drawer's tabs and BankGuaranteeActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BankGuaranteeTest {

    @Test
    public void drawerShowsTheDueSummaryAndTheGuaranteeList() throws Exception {
        BottomNavigationActivity home = Screens.signIn("asha", "asha@123", "LANRE");
        Screens.grantStorage();
        Screens.pickDrawerItem(home, R.id.nav_Bank_Guarantee);
        Screens.waitUntil(() -> loaded(home));

        assertEquals("Bank Guarantee", home.getSupportActionBar().getTitle());
        // These tab titles show that the drawer entry swapped the two-tab guarantee screen into
        // the home activity.
        assertEquals(Arrays.asList("BG Due Summary", "BG List"), Screens.tabTitles(home.findViewById(R.id.tabLayout)));
        assertEquals("Total BG Amount", text(home, R.id.totalAmountHeadingTextView));
        // The heading total and the list total show the same sum; the second carries the ": "
        // prefix of the list fields.
        assertEquals("1,34,65,000.00", text(home, R.id.totalAmountValueTextView));
        assertEquals(": 1,34,65,000.00", text(home, R.id.bankGauranteeTotal));

        List<View> rows = Screens.rows(home.findViewById(R.id.bankGuaranteeRecyclerView));
        assertEquals(14, rows.size());
        View first = rows.get(0);
        assertEquals(": Bharat Pumps", text(first, R.id.bankGauranteeAccount));
        assertEquals(": Performance guarantee", text(first, R.id.bgPurpose));
        assertEquals(": BG/LAN/0031", text(first, R.id.bgNumber));
        assertEquals(": 12,50,000.00", text(first, R.id.bgAmount));
        assertEquals(": State Bank of India", text(first, R.id.bankName));
        // Cross-checks the due summary tab against the amounts and end dates read from these rows.
        Screens.assertDueSummaryOfRows(home, rows, R.id.bgAmount, R.id.bgEndDate);
    }

    @Test
    public void activityShowsTheTabsUnderItsToolbarAndReloadsOnSwipe() throws Exception {
        Screens.signIn("asha", "asha@123", "LANRE");
        BankGuaranteeActivity screen = Screens.start(BankGuaranteeActivity.class);
        Screens.waitUntil(() -> loaded(screen));

        assertEquals("Bank Guarantee", screen.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("BG Due Summary", "BG List"), Screens.tabTitles(screen.findViewById(R.id.tabLayout)));
        assertEquals("1,34,65,000.00", text(screen, R.id.totalAmountValueTextView));
        assertEquals(": 1,34,65,000.00", text(screen, R.id.bankGauranteeTotal));
        // Here the adapter's item count is checked instead of laid-out rows, which also counts
        // rows scrolled out of view.
        assertEquals(14, ((RecyclerView) screen.findViewById(R.id.bankGuaranteeRecyclerView)).getAdapter().getItemCount());

        // Kept as a plain reference so the wait below can tell that the swipe replaced the tab
        // fragment with a new instance.
        Object shown = shownTabs(screen);
        SwipeRefreshLayout swipeLayout = screen.findViewById(R.id.swipe_container);
        Screens.swipe(swipeLayout);
        Screens.waitUntil(() -> shownTabs(screen) != shown && loaded(screen));
        assertTrue(shownTabs(screen) instanceof BankGuaranteeTabFragment);
        // The reload must have stopped the refresh spinner rather than leaving it running.
        assertFalse(swipeLayout.isRefreshing());
        assertEquals(": 1,34,65,000.00", text(screen, R.id.bankGauranteeTotal));
    }

    @Test
    public void aSwipeAfterAnOfflineStartStopsItsSpinnerWhenLoaded() throws Exception {
        Screens.signIn("asha", "asha@123", "LANRE");
        // The network is off only while the activity starts, so the swipe is what brings in the
        // data, and it must also stop the spinner it started.
        Screens.network(false);
        BankGuaranteeActivity screen = Screens.start(BankGuaranteeActivity.class);
        Screens.network(true);
        SwipeRefreshLayout swipeLayout = screen.findViewById(R.id.swipe_container);
        Screens.swipe(swipeLayout);
        Screens.waitUntil(() -> loaded(screen));
        assertFalse(swipeLayout.isRefreshing());
    }

    @Test
    public void emptyListShowsTheNoDataTextAndErrorAnswersShowTheirMessage() throws Exception {
        Screens.signIn("nisha", "nisha@123", "LANRE-SVC");
        BankGuaranteeActivity empty = Screens.start(BankGuaranteeActivity.class);
        Screens.waitUntil(() -> loaded(empty));
        // nisha in LANRE-SVC has no guarantees, so both totals read zero and the list gives way to
        // the no-data text.
        assertEquals("0.00", text(empty, R.id.totalAmountValueTextView));
        assertEquals(": 0.00", text(empty, R.id.bankGauranteeTotal));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noDataAvailable).getVisibility());
        assertEquals("No data available", text(empty, R.id.noDataAvailable));
        assertEquals(View.GONE, empty.findViewById(R.id.bankGuaranteeRecyclerView).getVisibility());

        // kiran's login has bgDashboard "N": the server refuses, and no tabs are shown.
        Screens.signIn("kiran", "kiran@123", "LANRE");
        // A one-element array lets the lambda hand back the started activity, since a lambda can
        // capture only effectively final locals.
        BankGuaranteeActivity[] refused = new BankGuaranteeActivity[1];
        Screens.waitForToastAfter(() -> refused[0] = Screens.start(BankGuaranteeActivity.class),
                "You are not allowed to see bank guarantees");
        // No tab fragment is attached after the refusal toast.
        assertNull(shownTabs(refused[0]));

        Screens.expireSession();
        Screens.waitForToastAfter(() -> Screens.start(BankGuaranteeActivity.class), "Session expired, please login again.");
    }

    /**
     * A filled list total marks a finished load.
     */
    private static boolean loaded(Activity screen) {
        return Screens.totalsShown(screen, R.id.bankGauranteeTotal);
    }
}
