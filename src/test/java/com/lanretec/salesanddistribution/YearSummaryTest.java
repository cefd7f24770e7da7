package com.lanretec.salesanddistribution;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;
import com.lanretec.salesanddistribution.vertical.summary.POSummaryListActivity;
import com.lanretec.salesanddistribution.vertical.summary.SummaryDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's Current Year, Previous Years and Graph tabs, reached through the tabs after
 * signing in, against the figures the stand-in server computes. The helpers are shared with
 * PoStatusListTest.
 */
@RunWith(RobolectricTestRunner.class)
public class YearSummaryTest {

    static final int LAST_YEAR = Calendar.getInstance().get(Calendar.YEAR) - 1;

    private static final int[] SUMMARY_IDS = {R.id.dashboardSalesSummary, R.id.dashboardTotalBuildTextView,
            R.id.dashboardTotalPendingTextView, R.id.dashboardAvgDelayTextView, R.id.dashboardDelayFactorTextView,
            R.id.dashboardPoSummaryTV, R.id.dashboardTotalPosTextView, R.id.dashboardTotalAmountTextView,
            R.id.dashboardOpenPOTextView, R.id.dashboardInProgressPOTextView, R.id.dashboardClosedPOTextView,
            R.id.dashboardCancelledPOTextView, R.id.dashboardCarryForwardAmountTextView,
            R.id.dashboardCarryForwardTotalAmountTextView};

    @Test
    public void currentYearShowsThisYearsSummaryAndOpensAStatusListAndAPo() throws Exception {
        BottomNavigationActivity dashboard = dashboard("asha", "asha@123", "LANRE");
        View tab = selectTab(dashboard, "Current Year");

        JSONObject summary = new JSONObject(ask("dashboardSummaryByManager"));
        JSONObject po = summary.getJSONObject("poSummary");
        JSONObject dues = summary.getJSONObject("previousDueSummary");
        assertEquals(expectedSummary(po, summary.getJSONObject("invoiceSummary")), texts(tab, SUMMARY_IDS));
        assertEquals(Arrays.asList(inr(dues.getLong("totalInvoicPendingAmount")), dues.getString("avgDelayDays")),
                texts(tab, R.id.dashboardDueTotalPendingTextView, R.id.dashboardDueAvgDelayTextView));

        String thisYear = po.getString("orgYear");
        POSummaryListActivity list = openList(dashboard, tab, R.id.dashboardclosedlayout);
        assertEquals("Closed", list.getSupportActionBar().getTitle());
        JSONArray rows = new JSONArray(ask("getPODataByUserIdAndStatus", "status", "Closed", "orgYear", thisYear));
        assertEquals(values(rows, "PO Number"), rowTexts(list, R.id.ponumber));

        JSONObject first = rows.getJSONObject(0);
        SummaryDetails details = openDetails(list, 0);
        assertEquals(Arrays.asList(": " + first.getString("PO Number"), ": " + first.getString("PO Date"),
                ": " + first.getString("PO Value"), ": " + first.getString("Planned Delivery Date"),
                ": " + first.getString("Revised Delivery Date"), ": " + first.getString("Actual  Delivery Date")),
                texts(details.getWindow().getDecorView(), R.id.ponumber, R.id.podate, R.id.povalue,
                        R.id.planneddeliverydate, R.id.reviseddeliverydate, R.id.actualdeliverydate));
        assertEquals(View.GONE, details.findViewById(R.id.warning_layout).getVisibility());
    }

    @Test
    public void previousYearsLoadTheYearPickedFromTheSpinnerOrTheCalendarAndListItsPos() throws Exception {
        BottomNavigationActivity dashboard = dashboard("asha", "asha@123", "LANRE");
        View tab = afterLoad(() -> selectTab(dashboard, "Previous Years"));
        assertEquals(expectedSummary(LAST_YEAR), texts(tab, SUMMARY_IDS));

        afterLoad(() -> pickFromSpinner(tab, String.valueOf(LAST_YEAR - 1)));
        assertEquals(expectedSummary(LAST_YEAR - 1), texts(tab, SUMMARY_IDS));
        // data.json: asha's in-progress PO two years back.
        assertEquals(Arrays.asList(": LAN-PO-106"), rowTexts(openList(dashboard, tab, R.id.dashboardinprogresslayout), R.id.ponumber));

        afterLoad(() -> pickFromCalendar(tab, String.valueOf(LAST_YEAR - 2)));
        assertEquals(expectedSummary(LAST_YEAR - 2), texts(tab, SUMMARY_IDS));
        assertEquals(Arrays.asList(": LAN-PO-101"), rowTexts(openList(dashboard, tab, R.id.dashboardclosedlayout), R.id.ponumber));
    }

    @Test
    public void graphChartsTheSummaryOnShowAndFollowsANewlyPickedYear() throws Exception {
        BottomNavigationActivity dashboard = dashboard("asha", "asha@123", "LANRE");
        // The Previous Years page is made next to the graph and loads last year.
        View graph = afterLoad(() -> selectTab(dashboard, "Graph"));
        assertEquals("PO Summary (" + LAST_YEAR + ")", ((TextView) graph.findViewById(R.id.dashboardGraphPoSummaryTV)).getText().toString());
        assertEquals(expectedBars(LAST_YEAR), bars(graph));

        View previous = selectTab(dashboard, "Previous Years");
        afterLoad(() -> pickFromSpinner(previous, String.valueOf(LAST_YEAR - 1)));
        assertEquals(expectedBars(LAST_YEAR - 1), bars(selectTab(dashboard, "Graph")));
    }

    @Test
    public void yearListRunsFromTheOrganisationsFirstYearUpToLastYear() throws Exception {
        BottomNavigationActivity dashboard = dashboard("ravi", "ravi@123", "LANRE-EXP");
        View tab = afterLoad(() -> selectTab(dashboard, "Previous Years"));
        // data.json: LANRE-EXP's first year is two years before this one.
        List<String> years = Arrays.asList(String.valueOf(LAST_YEAR), String.valueOf(LAST_YEAR - 1));

        Spinner spinner = tab.findViewById(R.id.yearsSpinner);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            offered.add(spinner.getItemAtPosition(i).toString());
        }
        assertEquals(years, offered);
        assertEquals(years, calendarMenu(tab));
    }

    // Helpers, shared with PoStatusListTest.

    /** Signs in and waits for the dashboard's tabs, which come after the dashboard summary. */
    static BottomNavigationActivity dashboard(String user, String password, String orgCode) throws Exception {
        BottomNavigationActivity dashboard = Screens.signIn(user, password, orgCode);
        Screens.waitUntil(() -> ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabCount() > 0);
        return dashboard;
    }

    /** Taps the tab with this title and returns its page once the page is made. */
    static View selectTab(BottomNavigationActivity dashboard, String title) throws Exception {
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
                Screens.waitUntil(() -> page.getView() != null);
                return page.getView();
            }
        }
        throw new AssertionError("No tab " + title);
    }

    /** Does the action, then waits for the loading dialog that it brings up to close. */
    static <T> T afterLoad(Callable<T> action) throws Exception {
        int shown = ShadowDialog.getShownDialogs().size();
        T result = action.call();
        Screens.waitUntil(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            return dialogs.size() > shown && !dialogs.get(dialogs.size() - 1).isShowing();
        });
        return result;
    }

    static Void pickFromSpinner(View tab, String year) {
        Spinner spinner = tab.findViewById(R.id.yearsSpinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(year)) {
                spinner.setSelection(i);
                return null;
            }
        }
        throw new AssertionError("No year " + year);
    }

    /** Opens the calendar's menu and returns the list it shows. */
    private static ListView openCalendar(View tab) {
        tab.findViewById(R.id.calendarImageView).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static List<String> calendarMenu(View tab) {
        ListView menu = openCalendar(tab);
        List<String> years = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            years.add(menu.getAdapter().getItem(i).toString());
        }
        return years;
    }

    private static Void pickFromCalendar(View tab, String year) {
        ListView menu = openCalendar(tab);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(year)) {
                menu.performItemClick(null, i, i);
                return null;
            }
        }
        throw new AssertionError("No year " + year);
    }

    /** Taps a status row of a year tab and returns the PO list the app opens. */
    static POSummaryListActivity openList(BottomNavigationActivity dashboard, View tab, int statusRow) throws Exception {
        tab.findViewById(statusRow).performClick();
        return Screens.waitForStarted(dashboard, POSummaryListActivity.class);
    }

    /** Taps the arrow of a row of the PO list and returns the details screen the app opens. */
    static SummaryDetails openDetails(POSummaryListActivity list, int row) throws Exception {
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        rows.getChildAt(row).findViewById(R.id.layout_list_arrow).performClick();
        return Screens.waitForStarted(list, SummaryDetails.class);
    }

    static List<String> rowTexts(POSummaryListActivity list, int id) {
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        RecyclerView.Adapter adapter = rows.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            texts.add(((TextView) row.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) root.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> values(JSONArray rows, String key) throws Exception {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            values.add(": " + rows.getJSONObject(i).getString(key));
        }
        return values;
    }

    /** Asks the server, with the signed-in session's token, and returns the answer's msg. */
    static String ask(String call, String... namesAndValues) throws Exception {
        String[] names = new String[namesAndValues.length / 2 + 1];
        String[] values = new String[names.length];
        names[0] = "token";
        values[0] = SharedPreferencesData.getSharedPrefStringValue(RuntimeEnvironment.getApplication(), "token");
        for (int i = 1; i < names.length; i++) {
            names[i] = namesAndValues[2 * i - 2];
            values[i] = namesAndValues[2 * i - 1];
        }
        return new JSONObject(ServiceCall.initializeClient(RuntimeEnvironment.getApplication(),
                "https://sales-portal.example/sd/ws/" + call, names, values)).getString("msg");
    }

    private static List<String> expectedSummary(int year) throws Exception {
        JSONObject summary = new JSONObject(ask("getSummaryByYearByManager", "orgYear", String.valueOf(year)));
        return expectedSummary(summary.getJSONObject("previousYearPoSummary"), summary.getJSONObject("previousYearInvoiceSummary"));
    }

    /** The texts of SUMMARY_IDS for the server's PO and invoice summaries. */
    private static List<String> expectedSummary(JSONObject po, JSONObject invoice) throws Exception {
        return Arrays.asList("Sales Summary (" + invoice.getString("orgFnYear") + ")",
                ": " + inr(invoice.getLong("totalInvoiceAmount")), ": " + inr(invoice.getLong("totalInvoicPendingAmount")),
                ": " + invoice.getString("avgDelayDays"), ": " + invoice.getDouble("totalDelayFactor"),
                "PO Summary (" + po.getString("orgYear") + ")", po.getString("totalPos"),
                ": " + inr(po.getLong("totalAmount")), ": " + po.getString("totalOpenPos"),
                ": " + po.getString("totalInProgressPos"), ": " + po.getString("totalClosedPos"),
                ": " + po.getString("totalCancelledPos"), inr(po.getLong("carryForward")),
                inr(po.getLong("carryForward") + po.getLong("totalAmount")));
    }

    /** Rupees in Indian units as the screens show them: below a lakh as they are, else lakhs or crores cut to two decimals. */
    private static String inr(long rupees) {
        if (rupees < 100000) {
            return "\u20B9 " + rupees;
        }
        if (rupees < 10000000) {
            long hundredths = rupees / 1000;
            return String.format(Locale.US, "\u20B9 %d.%02d %s", hundredths / 100, hundredths % 100, rupees < 200000 ? "Lakh" : "Lakhs");
        }
        long hundredths = rupees / 100000;
        return String.format(Locale.US, "\u20B9 %d.%02d Cr", hundredths / 100, hundredths % 100);
    }

    /** Each bar of the graph's two charts as "label value", in the order drawn. */
    private static List<String> bars(View graph) {
        List<String> bars = new ArrayList<>();
        for (int id : new int[]{R.id.invoiceBarChart, R.id.poBarChart}) {
            BarChart chart = graph.findViewById(id);
            for (BarEntry entry : chart.getData().getDataSetByIndex(0).getValues()) {
                bars.add(chart.getXAxis().getValueFormatter().getFormattedValue(entry.getX(), chart.getXAxis()) + " " + (long) entry.getY());
            }
        }
        return bars;
    }

    private static List<String> expectedBars(int year) throws Exception {
        JSONObject summary = new JSONObject(ask("getSummaryByYearByManager", "orgYear", String.valueOf(year)));
        JSONObject invoice = summary.getJSONObject("previousYearInvoiceSummary");
        JSONObject po = summary.getJSONObject("previousYearPoSummary");
        return Arrays.asList("Billed Amount " + invoice.getLong("totalInvoiceAmount"),
                "Pending Amount " + invoice.getLong("totalInvoicPendingAmount"), "Total " + po.getLong("totalPos"),
                "Open " + po.getLong("totalOpenPos"), "Inprogress " + po.getLong("totalInProgressPos"),
                "Cancelled " + po.getLong("totalCancelledPos"), "Closed " + po.getLong("totalClosedPos"));
    }
}
