/*
 * Opens the fixed deposit screen from the drawer or as its own activity and checks totals, list
 * rows, swipe reload, an offline start, empty and refused answers, and an expired session. It also
 * checks a deposit's maturity amount against quarterly compounding. One test pauses the background
 * executor so the answer arrives while the activity is stopped.
 */
package com.lanretec.salesanddistribution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanretec.salesanddistribution.vertical.FixedDeposit.FixedDepositActivity;
import com.lanretec.salesanddistribution.vertical.FixedDeposit.FixedDepositTabFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

import static com.lanretec.salesanddistribution.Screens.amount;
import static com.lanretec.salesanddistribution.Screens.date;
import static com.lanretec.salesanddistribution.Screens.shownTabs;
import static com.lanretec.salesanddistribution.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Fixed deposits (job 12): the drawer's tabs and FixedDepositActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FixedDepositTest {

    @Test
    public void drawerShowsTheDueSummaryAndTheDepositList() throws Exception {
        BottomNavigationActivity home = Screens.signIn("asha", "asha@123", "LANRE");
        Screens.grantStorage();
        Screens.pickDrawerItem(home, R.id.nav_Fixed_Deposit);
        Screens.waitUntil(() -> loaded(home));

        assertEquals("Fixed Deposit", home.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("FD Due Summary", "FD List"), Screens.tabTitles(home.findViewById(R.id.tabLayout)));
        assertEquals("Total FD Amount", text(home, R.id.totalAmountHeadingTextView));
        assertEquals("94,50,000.00", text(home, R.id.totalAmountValueTextView));
        assertEquals(": 94,50,000.00", text(home, R.id.fixedDepositTotal));

        List<View> rows = Screens.rows(home.findViewById(R.id.fixedDepositRecyclerView));
        assertEquals(7, rows.size());
        View first = rows.get(0);
        assertEquals(": FD/LAN/1021", text(first, R.id.fd_number));
        assertEquals(": HDFC Bank", text(first, R.id.fd_bank));
        assertEquals(": 20,00,000.00", text(first, R.id.fd_amount));
        assertEquals(": Matured, renewal pending", text(first, R.id.comments));
        // 7.1% a year, compounded quarterly, from the deposit date to the maturity date.
        long days = ChronoUnit.DAYS.between(date(text(first, R.id.fd_date)), date(text(first, R.id.fd_maturity_date)));
        // The quarterly rate is 7.1 / 400 = 0.01775 and the exponent counts quarters, fractions
        // included. For 365 days that gives 2000000 × 1.01775^4 ≈ 21,45,825.69, and the 0.005
        // delta means the shown amount must be right to the hundredth.
        assertEquals(2000000 * Math.pow(1 + 7.1 / 400, 4 * days / 365.0),
                amount(text(first, R.id.fd_maturity_amount)).doubleValue(), 0.005);
        // The due summary tab is cross-checked against the amounts and maturity dates read from
        // the rows.
        Screens.assertDueSummaryOfRows(home, rows, R.id.fd_amount, R.id.fd_maturity_date);
    }

    @Test
    public void activityShowsTheTabsUnderItsToolbarAndReloadsOnSwipe() throws Exception {
        Screens.signIn("asha", "asha@123", "LANRE");
        FixedDepositActivity screen = Screens.start(FixedDepositActivity.class);
        Screens.waitUntil(() -> loaded(screen));

        assertEquals("Fixed Deposit", screen.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("FD Due Summary", "FD List"), Screens.tabTitles(screen.findViewById(R.id.tabLayout)));
        assertEquals("94,50,000.00", text(screen, R.id.totalAmountValueTextView));
        assertEquals(": 94,50,000.00", text(screen, R.id.fixedDepositTotal));
        assertEquals(7, ((RecyclerView) screen.findViewById(R.id.fixedDepositRecyclerView)).getAdapter().getItemCount());

        // The reference lets the wait tell a rebuilt tab fragment from the one shown before the
        // swipe.
        Object shown = shownTabs(screen);
        SwipeRefreshLayout swipeLayout = screen.findViewById(R.id.swipe_container);
        Screens.swipe(swipeLayout);
        Screens.waitUntil(() -> shownTabs(screen) != shown && loaded(screen));
        assertTrue(shownTabs(screen) instanceof FixedDepositTabFragment);
        assertFalse(swipeLayout.isRefreshing());
        assertEquals(": 94,50,000.00", text(screen, R.id.fixedDepositTotal));
    }

    @Test
    public void aSwipeAfterAnOfflineStartStopsItsSpinnerWhenLoaded() throws Exception {
        Screens.signIn("asha", "asha@123", "LANRE");
        // The network is off only while the activity starts, so the swipe has to load the data and
        // then stop its own spinner.
        Screens.network(false);
        FixedDepositActivity screen = Screens.start(FixedDepositActivity.class);
        Screens.network(true);
        SwipeRefreshLayout swipeLayout = screen.findViewById(R.id.swipe_container);
        Screens.swipe(swipeLayout);
        Screens.waitUntil(() -> loaded(screen));
        assertFalse(swipeLayout.isRefreshing());
    }

    @Test
    public void anAnswerThatComesAfterTheUserLeftIsShownOnReturn() throws Exception {
        Screens.signIn("asha", "asha@123", "LANRE");
        // Replacing the AsyncTask executor with a paused one holds every background task until
        // runAll, so the test decides when the answer arrives.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<FixedDepositActivity> screen = Robolectric.buildActivity(FixedDepositActivity.class,
                new Intent(Screens.app(), FixedDepositActivity.class)).setup();
        // The activity is paused, has its state saved and is stopped before the request runs, so
        // the result is delivered while it is stopped.
        screen.pause().saveInstanceState(new Bundle()).stop();
        background.runAll();
        Screens.idle();
        // On return the loaded tabs must appear. The wait also runs any task queued on resume, and
        // runAll returning 0 means none is left.
        screen.restart().start().resume();
        Screens.waitUntil(() -> background.runAll() == 0 && loaded(screen.get()));
        assertTrue(shownTabs(screen.get()) instanceof FixedDepositTabFragment);
    }

    @Test
    public void emptyListShowsTheNoDataTextAndErrorAnswersShowTheirMessage() throws Exception {
        Screens.signIn("nisha", "nisha@123", "LANRE-SVC");
        FixedDepositActivity empty = Screens.start(FixedDepositActivity.class);
        Screens.waitUntil(() -> loaded(empty));
        assertEquals("0.00", text(empty, R.id.totalAmountValueTextView));
        assertEquals(": 0.00", text(empty, R.id.fixedDepositTotal));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noDataAvailable).getVisibility());
        assertEquals("No data available", text(empty, R.id.noDataAvailable));
        assertEquals(View.GONE, empty.findViewById(R.id.fixedDepositRecyclerView).getVisibility());

        // kiran's login has fdDashboard "N": the server refuses, and no tabs are shown.
        Screens.signIn("kiran", "kiran@123", "LANRE");
        // A one-element array lets the lambda return the started activity, as lambdas capture only
        // effectively final locals.
        FixedDepositActivity[] refused = new FixedDepositActivity[1];
        Screens.waitForToastAfter(() -> refused[0] = Screens.start(FixedDepositActivity.class),
                "You are not allowed to see fixed deposits");
        // No tab fragment is attached after the refusal.
        assertNull(shownTabs(refused[0]));

        Screens.expireSession();
        // After the session expires, starting the screen shows the expiry toast instead of data.
        Screens.waitForToastAfter(() -> Screens.start(FixedDepositActivity.class), "Session expired, please login again.");
    }

    /**
     * A filled list total marks a finished load, both in the drawer and in the activity.
     */
    private static boolean loaded(Activity screen) {
        return Screens.totalsShown(screen, R.id.fixedDepositTotal);
    }
}
