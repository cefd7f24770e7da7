package com.lanretec.salesanddistribution;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.vertical.BankGuarentee.BankGuaranteeActivity;
import com.lanretec.salesanddistribution.vertical.BankGuarentee.BankGuaranteeTabFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bank guarantees (job 11): the drawer's tabs and BankGuaranteeActivity against the stand-in
 * server. FixedDepositTest uses the package-private helpers below.
 */
@RunWith(RobolectricTestRunner.class)
public class BankGuaranteeTest {

    /** The due summary's value views, in the server's period order. */
    static final int[] PERIOD_VIEWS = {R.id.overDueValueTextView, R.id.todayValueTextView,
            R.id.restOfMonthValueTextView, R.id.restOfQuarterValueTextView, R.id.restOfYearValueTextView,
            R.id.nextYearValueTextView, R.id.remainingValueTextView};

    @Test
    public void drawerShowsTheDueSummaryAndTheGuaranteeList() throws Exception {
        BottomNavigationActivity home = Screens.signIn("asha", "asha@123", "LANRE");
        grantStorage();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_Bank_Guarantee, 0);
        Screens.waitUntil(() -> loaded(home));

        assertEquals("Bank Guarantee", home.getSupportActionBar().getTitle());
        assertTabs(home, "BG Due Summary", "BG List");
        assertEquals("Total BG Amount", text(home, R.id.totalAmountHeadingTextView));
        assertEquals("1,34,65,000.00", text(home, R.id.totalAmountValueTextView));
        assertEquals(": 1,34,65,000.00", text(home, R.id.bankGauranteeTotal));

        List<View> rows = rows(home.findViewById(R.id.bankGuaranteeRecyclerView));
        assertEquals(14, rows.size());
        View first = rows.get(0);
        assertEquals(": Bharat Pumps", text(first, R.id.bankGauranteeAccount));
        assertEquals(": Performance guarantee", text(first, R.id.bgPurpose));
        assertEquals(": BG/LAN/0031", text(first, R.id.bgNumber));
        assertEquals(": 12,50,000.00", text(first, R.id.bgAmount));
        assertEquals(": State Bank of India", text(first, R.id.bankName));
        assertDueSummaryOfRows(home, rows, R.id.bgAmount, R.id.bgEndDate);
    }

    @Test
    public void activityShowsTheTabsUnderItsToolbarAndReloadsOnSwipe() throws Exception {
        Screens.signIn("asha", "asha@123", "LANRE");
        BankGuaranteeActivity screen = open();
        Screens.waitUntil(() -> loaded(screen));

        assertEquals("Bank Guarantee", screen.getSupportActionBar().getTitle());
        assertTabs(screen, "BG Due Summary", "BG List");
        assertEquals("1,34,65,000.00", text(screen, R.id.totalAmountValueTextView));
        assertEquals(": 1,34,65,000.00", text(screen, R.id.bankGauranteeTotal));
        assertEquals(14, ((RecyclerView) screen.findViewById(R.id.bankGuaranteeRecyclerView)).getAdapter().getItemCount());

        Object shown = shownFragment(screen);
        SwipeRefreshLayout swipeLayout = screen.findViewById(R.id.swipe_container);
        swipe(swipeLayout);
        Screens.waitUntil(() -> shownFragment(screen) != shown && loaded(screen));
        assertTrue(shownFragment(screen) instanceof BankGuaranteeTabFragment);
        assertFalse(swipeLayout.isRefreshing());
        assertEquals(": 1,34,65,000.00", text(screen, R.id.bankGauranteeTotal));
    }

    @Test
    public void emptyListShowsTheNoDataTextAndErrorAnswersShowTheirMessage() throws Exception {
        Screens.signIn("nisha", "nisha@123", "LANRE-SVC");
        BankGuaranteeActivity empty = open();
        Screens.waitUntil(() -> loaded(empty));
        assertEquals("0.00", text(empty, R.id.totalAmountValueTextView));
        assertEquals(": 0.00", text(empty, R.id.bankGauranteeTotal));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noDataAvailable).getVisibility());
        assertEquals("No data available", text(empty, R.id.noDataAvailable));
        assertEquals(View.GONE, empty.findViewById(R.id.bankGuaranteeRecyclerView).getVisibility());

        // kiran's login has bgDashboard "N": the server refuses, and no tabs are shown.
        Screens.signIn("kiran", "kiran@123", "LANRE");
        BankGuaranteeActivity[] refused = new BankGuaranteeActivity[1];
        waitForToastAfter(() -> refused[0] = open(), "You are not allowed to see bank guarantees");
        assertNull(shownFragment(refused[0]));

        expireSession();
        waitForToastAfter(BankGuaranteeTest::open, "Session expired, please login again.");
    }

    private static BankGuaranteeActivity open() {
        return Robolectric.buildActivity(BankGuaranteeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankGuaranteeActivity.class)).setup().get();
    }

    /** Both tabs have their answer: the summary's total and the list's total are filled in. */
    private static boolean loaded(Activity screen) {
        TextView listTotal = screen.findViewById(R.id.bankGauranteeTotal);
        TextView total = screen.findViewById(R.id.totalAmountValueTextView);
        return listTotal != null && listTotal.length() > 0 && total.length() > 0;
    }

    static Object shownFragment(AppCompatActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.FrameLayout);
    }

    /** Grants the storage permission as the user would when the app asks for it. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The session token the server no longer knows. */
    static void expireSession() {
        SharedPreferencesData.saveSharedPreference(RuntimeEnvironment.getApplication(),
                new String[]{"token"}, new String[]{"expired"});
    }

    /** Does the action and waits for its toast; the dashboard behind may show toasts of its own meanwhile. */
    static void waitForToastAfter(Runnable action, String message) throws Exception {
        ShadowToast.reset();
        action.run();
        Screens.waitUntil(() -> ShadowToast.showedToast(message));
    }

    /** What a pull-down does: the layout shows its spinner and tells its listener. */
    static void swipe(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    static void assertTabs(Activity screen, String... titles) {
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Every row of the list, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** ": 12,50,000.00" or "12,50,000.00" as a number. */
    static BigDecimal amount(String text) {
        return new BigDecimal(text.replace(": ", "").replace(",", ""));
    }

    static LocalDate date(String text) {
        return LocalDate.parse(text.replace(": ", ""), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /**
     * Each row's due days run from today to its end date, and each summary figure is the sum of the
     * rows ending in its period: overdue, today, the rest of this month, quarter and financial year
     * (April to March), the next financial year, and later; the total is the sum of all rows.
     */
    static void assertDueSummaryOfRows(Activity screen, List<View> rows, int amountId, int endDateId) {
        LocalDate today = LocalDate.now();
        LocalDate yearEnd = LocalDate.of(today.getYear() + (today.getMonthValue() > 3 ? 1 : 0), 3, 31);
        LocalDate[] periodEnds = {today.minusDays(1), today, today.with(TemporalAdjusters.lastDayOfMonth()),
                today.withDayOfMonth(1).withMonth((today.getMonthValue() + 2) / 3 * 3).with(TemporalAdjusters.lastDayOfMonth()),
                yearEnd, yearEnd.plusYears(1), LocalDate.MAX};
        BigDecimal[] sums = new BigDecimal[periodEnds.length];
        Arrays.fill(sums, new BigDecimal("0.00"));
        for (View row : rows) {
            LocalDate end = date(text(row, endDateId));
            assertEquals(": " + ChronoUnit.DAYS.between(today, end), text(row, R.id.dueDays));
            int period = 0;
            while (end.isAfter(periodEnds[period])) {
                period++;
            }
            sums[period] = sums[period].add(amount(text(row, amountId)));
        }
        BigDecimal total = new BigDecimal("0.00");
        for (int i = 0; i < sums.length; i++) {
            assertEquals(sums[i], amount(text(screen, PERIOD_VIEWS[i])));
            total = total.add(sums[i]);
        }
        assertEquals(total, amount(text(screen, R.id.totalAmountValueTextView)));
    }
}
