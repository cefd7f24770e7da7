package com.lanretec.salesanddistribution;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanretec.salesanddistribution.vertical.FixedDeposit.FixedDepositActivity;
import com.lanretec.salesanddistribution.vertical.FixedDeposit.FixedDepositTabFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.temporal.ChronoUnit;
import java.util.List;

import static com.lanretec.salesanddistribution.BankGuaranteeTest.amount;
import static com.lanretec.salesanddistribution.BankGuaranteeTest.assertDueSummaryOfRows;
import static com.lanretec.salesanddistribution.BankGuaranteeTest.assertTabs;
import static com.lanretec.salesanddistribution.BankGuaranteeTest.date;
import static com.lanretec.salesanddistribution.BankGuaranteeTest.rows;
import static com.lanretec.salesanddistribution.BankGuaranteeTest.shownFragment;
import static com.lanretec.salesanddistribution.BankGuaranteeTest.text;
import static com.lanretec.salesanddistribution.BankGuaranteeTest.waitForToastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Fixed deposits (job 12): the drawer's tabs and FixedDepositActivity against the stand-in server,
 * with BankGuaranteeTest's helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedDepositTest {

    @Test
    public void drawerShowsTheDueSummaryAndTheDepositList() throws Exception {
        BottomNavigationActivity home = Screens.signIn("asha", "asha@123", "LANRE");
        BankGuaranteeTest.grantStorage();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_Fixed_Deposit, 0);
        Screens.waitUntil(() -> loaded(home));

        assertEquals("Fixed Deposit", home.getSupportActionBar().getTitle());
        assertTabs(home, "FD Due Summary", "FD List");
        assertEquals("Total FD Amount", text(home, R.id.totalAmountHeadingTextView));
        assertEquals("94,50,000.00", text(home, R.id.totalAmountValueTextView));
        assertEquals(": 94,50,000.00", text(home, R.id.fixedDepositTotal));

        List<View> rows = rows(home.findViewById(R.id.fixedDepositRecyclerView));
        assertEquals(7, rows.size());
        View first = rows.get(0);
        assertEquals(": FD/LAN/1021", text(first, R.id.fd_number));
        assertEquals(": HDFC Bank", text(first, R.id.fd_bank));
        assertEquals(": 20,00,000.00", text(first, R.id.fd_amount));
        assertEquals(": Matured, renewal pending", text(first, R.id.comments));
        // 7.1% a year, compounded quarterly, from the deposit date to the maturity date.
        long days = ChronoUnit.DAYS.between(date(text(first, R.id.fd_date)), date(text(first, R.id.fd_maturity_date)));
        assertEquals(2000000 * Math.pow(1 + 7.1 / 400, 4 * days / 365.0),
                amount(text(first, R.id.fd_maturity_amount)).doubleValue(), 0.005);
        assertDueSummaryOfRows(home, rows, R.id.fd_amount, R.id.fd_maturity_date);
    }

    @Test
    public void activityShowsTheTabsUnderItsToolbarAndReloadsOnSwipe() throws Exception {
        Screens.signIn("asha", "asha@123", "LANRE");
        FixedDepositActivity screen = open();
        Screens.waitUntil(() -> loaded(screen));

        assertEquals("Fixed Deposit", screen.getSupportActionBar().getTitle());
        assertTabs(screen, "FD Due Summary", "FD List");
        assertEquals("94,50,000.00", text(screen, R.id.totalAmountValueTextView));
        assertEquals(": 94,50,000.00", text(screen, R.id.fixedDepositTotal));
        assertEquals(7, ((RecyclerView) screen.findViewById(R.id.fixedDepositRecyclerView)).getAdapter().getItemCount());

        Object shown = shownFragment(screen);
        SwipeRefreshLayout swipeLayout = screen.findViewById(R.id.swipe_container);
        BankGuaranteeTest.swipe(swipeLayout);
        Screens.waitUntil(() -> shownFragment(screen) != shown && loaded(screen));
        assertTrue(shownFragment(screen) instanceof FixedDepositTabFragment);
        assertFalse(swipeLayout.isRefreshing());
        assertEquals(": 94,50,000.00", text(screen, R.id.fixedDepositTotal));
    }

    @Test
    public void emptyListShowsTheNoDataTextAndErrorAnswersShowTheirMessage() throws Exception {
        Screens.signIn("nisha", "nisha@123", "LANRE-SVC");
        FixedDepositActivity empty = open();
        Screens.waitUntil(() -> loaded(empty));
        assertEquals("0.00", text(empty, R.id.totalAmountValueTextView));
        assertEquals(": 0.00", text(empty, R.id.fixedDepositTotal));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noDataAvailable).getVisibility());
        assertEquals("No data available", text(empty, R.id.noDataAvailable));
        assertEquals(View.GONE, empty.findViewById(R.id.fixedDepositRecyclerView).getVisibility());

        // kiran's login has fdDashboard "N": the server refuses, and no tabs are shown.
        Screens.signIn("kiran", "kiran@123", "LANRE");
        FixedDepositActivity[] refused = new FixedDepositActivity[1];
        waitForToastAfter(() -> refused[0] = open(), "You are not allowed to see fixed deposits");
        assertNull(shownFragment(refused[0]));

        BankGuaranteeTest.expireSession();
        waitForToastAfter(FixedDepositTest::open, "Session expired, please login again.");
    }

    private static FixedDepositActivity open() {
        return Robolectric.buildActivity(FixedDepositActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FixedDepositActivity.class)).setup().get();
    }

    /** Both tabs have their answer: the summary's total and the list's total are filled in. */
    private static boolean loaded(Activity screen) {
        TextView listTotal = screen.findViewById(R.id.fixedDepositTotal);
        TextView total = screen.findViewById(R.id.totalAmountValueTextView);
        return listTotal != null && listTotal.length() > 0 && total.length() > 0;
    }
}
