/*
 * Drives the signed-in dashboard's Current Year, Previous Years and Graph tabs through the Screens
 * helpers and checks each shown text and chart bar against the server's JSON answer to the same
 * request. Each test signs in with dashboard() and picks a tab with selectTab. Steps that start a
 * load, such as opening a tab or picking a year, are wrapped in afterLoad before their results are
 * read. Expected texts are built from the JSON by expectedSummary, inr and expectedBars in the
 * same order as SUMMARY_IDS or the drawn bars, so a change of order on either side must be made on
 * both.
 */
package com.lanretec.salesanddistribution;

import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;
import com.lanretec.salesanddistribution.vertical.summary.POSummaryListActivity;
import com.lanretec.salesanddistribution.vertical.summary.SummaryDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.lanretec.salesanddistribution.Screens.LAST_YEAR;
import static com.lanretec.salesanddistribution.Screens.afterLoad;
import static com.lanretec.salesanddistribution.Screens.dashboard;
import static com.lanretec.salesanddistribution.Screens.openDetails;
import static com.lanretec.salesanddistribution.Screens.openList;
import static com.lanretec.salesanddistribution.Screens.selectTab;
import static com.lanretec.salesanddistribution.Screens.text;
import static com.lanretec.salesanddistribution.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's Current Year, Previous Years and Graph tabs, reached through the tabs after
 * signing in, against the figures the stand-in server computes.
 */
@RunWith(RobolectricTestRunner.class)
public class YearSummaryTest {

    /**
     * Order matters: texts(tab, SUMMARY_IDS) is compared position by position with the list
     * expectedSummary builds, sales block first, then the PO block, then the carry-forward pair.
     */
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

        // The answer's second element holds the response body, parsed here as the JSON object the
        // Current Year tab was filled from.
        JSONObject summary = new JSONObject(Screens.answer("dashboardSummaryByManager")[1]);
        JSONObject po = summary.getJSONObject("poSummary");
        JSONObject dues = summary.getJSONObject("previousDueSummary");
        assertEquals(expectedSummary(po, summary.getJSONObject("invoiceSummary")), texts(tab, SUMMARY_IDS));
        assertEquals(Arrays.asList(inr(dues.getLong("totalInvoicPendingAmount")), dues.getString("avgDelayDays")),
                texts(tab, R.id.dashboardDueTotalPendingTextView, R.id.dashboardDueAvgDelayTextView));

        // The PO summary's year is reused so the server is asked for the same Closed list that the
        // screen requested.
        String thisYear = po.getString("orgYear");
        POSummaryListActivity list = openList(dashboard, tab, R.id.dashboardclosedlayout);
        assertEquals("Closed", list.getSupportActionBar().getTitle());
        // Rows are compared in order, so the screen's list must keep the server's row order.
        List<JSONObject> rows = Screens.serverList("getPODataByUserIdAndStatus", "status", "Closed", "orgYear", thisYear);
        assertEquals(values(rows, "PO Number"), rowTexts(list, R.id.ponumber));

        // The server must return at least one Closed PO for this year, or get(0) throws before the
        // details screen is reached.
        JSONObject first = rows.get(0);
        SummaryDetails details = openDetails(list, 0);
        assertEquals(Arrays.asList(": " + first.getString("PO Number"), ": " + first.getString("PO Date"),
                ": " + first.getString("PO Value"), ": " + first.getString("Planned Delivery Date"),
                ": " + first.getString("Revised Delivery Date"), ": " + first.getString("Actual  Delivery Date")),
                texts(details.getWindow().getDecorView(), R.id.ponumber, R.id.podate, R.id.povalue,
                        R.id.planneddeliverydate, R.id.reviseddeliverydate, R.id.actualdeliverydate));
        // The details screen's warning block stays hidden for this PO.
        assertEquals(View.GONE, details.findViewById(R.id.warning_layout).getVisibility());
    }

    @Test
    public void previousYearsLoadTheYearPickedFromTheSpinnerOrTheCalendarAndListItsPos() throws Exception {
        BottomNavigationActivity dashboard = dashboard("asha", "asha@123", "LANRE");
        // Opening Previous Years loads LAST_YEAR by default, which the first summary check relies
        // on.
        View tab = afterLoad(() -> selectTab(dashboard, "Previous Years"));
        assertEquals(expectedSummary(LAST_YEAR), texts(tab, SUMMARY_IDS));

        // Choosing a different year from the spinner starts a new load, so it is waited on before
        // the texts are read again.
        afterLoad(() -> pickFromSpinner(tab, String.valueOf(LAST_YEAR - 1)));
        assertEquals(expectedSummary(LAST_YEAR - 1), texts(tab, SUMMARY_IDS));
        // data.json: asha's in-progress PO two years back.
        POSummaryListActivity inProgress = openList(dashboard, tab, R.id.dashboardinprogresslayout);
        assertEquals(Arrays.asList(": LAN-PO-106"), rowTexts(inProgress, R.id.ponumber));

        // The calendar popup is a second way to change the year and must trigger the same reload
        // as the spinner.
        afterLoad(() -> pickFromCalendar(tab, String.valueOf(LAST_YEAR - 2)));
        assertEquals(expectedSummary(LAST_YEAR - 2), texts(tab, SUMMARY_IDS));
        POSummaryListActivity closed = openList(dashboard, tab, R.id.dashboardclosedlayout);
        assertEquals(Arrays.asList(": LAN-PO-101"), rowTexts(closed, R.id.ponumber));
    }

    @Test
    public void graphChartsTheSummaryOnShowAndFollowsANewlyPickedYear() throws Exception {
        BottomNavigationActivity dashboard = dashboard("asha", "asha@123", "LANRE");
        // The Previous Years page is made next to the graph and loads last year.
        View graph = afterLoad(() -> selectTab(dashboard, "Graph"));
        assertEquals("PO Summary (" + LAST_YEAR + ")", text(graph, R.id.dashboardGraphPoSummaryTV));
        assertEquals(expectedBars(LAST_YEAR), bars(graph));

        View previous = selectTab(dashboard, "Previous Years");
        afterLoad(() -> pickFromSpinner(previous, String.valueOf(LAST_YEAR - 1)));
        // Going back to Graph after a new pick must show bars for that year rather than the one
        // charted first.
        assertEquals(expectedBars(LAST_YEAR - 1), bars(selectTab(dashboard, "Graph")));
    }

    @Test
    public void delayFactorsShowUnderALocaleWithADecimalComma() throws Exception {
        // The default locale is global to the JVM, so it is saved here and restored in finally for
        // the tests that follow.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            BottomNavigationActivity dashboard = dashboard("asha", "asha@123", "LANRE");
            JSONObject invoice = new JSONObject(Screens.answer("dashboardSummaryByManager")[1]).getJSONObject("invoiceSummary");
            // The expected text concatenates a double, which Java always writes with a dot, so
            // under the German default the screen must still show, for example, ": 1.5" rather
            // than ": 1,5".
            assertEquals(": " + invoice.getDouble("totalDelayFactor"),
                    text(selectTab(dashboard, "Current Year"), R.id.dashboardDelayFactorTextView));
            View previous = selectTab(dashboard, "Previous Years");
            String lastYears = ": " + yearSummary(LAST_YEAR).getJSONObject("previousYearInvoiceSummary").getDouble("totalDelayFactor");
            // The Previous Years load is not wrapped in afterLoad here, so this polls for the
            // expected text instead of asserting at once.
            Screens.waitUntil(() -> lastYears.equals(text(previous, R.id.dashboardDelayFactorTextView)));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void yearListRunsFromTheOrganisationsFirstYearUpToLastYear() throws Exception {
        BottomNavigationActivity dashboard = dashboard("ravi", "ravi@123", "LANRE-EXP");
        View tab = afterLoad(() -> selectTab(dashboard, "Previous Years"));
        // data.json: LANRE-EXP's first year is two years before this one.
        List<String> years = Arrays.asList(String.valueOf(LAST_YEAR), String.valueOf(LAST_YEAR - 1));

        // The spinner and the calendar popup must offer the same years, newest first.
        assertEquals(years, Screens.choices(tab.findViewById(R.id.yearsSpinner)));
        assertEquals(years, items(openCalendar(tab)));
    }

    /** Asks the server for the year's summary of the signed-in user. */
    private static JSONObject yearSummary(int year) throws Exception {
        return new JSONObject(Screens.answer("getSummaryByYearByManager", "orgYear", String.valueOf(year))[1]);
    }

    /** Picks the year from the tab's spinner. */
    private static Void pickFromSpinner(View tab, String year) throws Exception {
        Screens.pick(tab.findViewById(R.id.yearsSpinner), year);
        // Returns null as a Void so the pick can be passed to afterLoad, whose lambda returns a
        // value.
        return null;
    }

    /** Opens the calendar's menu and returns the list it shows. */
    private static ListView openCalendar(View tab) {
        tab.findViewById(R.id.calendarImageView).performClick();
        // Lets the click's posted work run so the popup exists before Robolectric's shadow is
        // asked for it.
        Screens.idle();
        return (ListView) shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
    }

    private static List<String> items(ListView menu) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            items.add(menu.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static Void pickFromCalendar(View tab, String year) {
        ListView menu = openCalendar(tab);
        // indexOf gives -1 when the year is not offered, which the assertion turns into a failure
        // naming the year.
        int position = items(menu).indexOf(year);
        assertTrue("No year " + year, position >= 0);
        // A null view is passed; the position doubles as the item id.
        menu.performItemClick(null, position, position);
        return null;
    }

    /** The text of the view with this id in each row of the PO list. */
    private static List<String> rowTexts(POSummaryListActivity list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : Screens.rows(list.findViewById(R.id.my_recycler_view))) {
            texts.add(text(row, id));
        }
        return texts;
    }

    private static List<String> values(List<JSONObject> rows, String key) throws Exception {
        List<String> values = new ArrayList<>();
        for (JSONObject row : rows) {
            // The ": " prefix matches how the list rows show their values.
            values.add(": " + row.getString(key));
        }
        return values;
    }

    private static List<String> expectedSummary(int year) throws Exception {
        JSONObject summary = yearSummary(year);
        // A past year's figures sit under the previousYear keys, unlike the Current Year answer.
        return expectedSummary(summary.getJSONObject("previousYearPoSummary"),
                summary.getJSONObject("previousYearInvoiceSummary"));
    }

    /** The texts of SUMMARY_IDS for the server's PO and invoice summaries. */
    private static List<String> expectedSummary(JSONObject po, JSONObject invoice) throws Exception {
        // Entries follow SUMMARY_IDS. Total POs and both carry-forward amounts have no ": "
        // prefix, and the last one is carryForward plus totalAmount, e.g. 50000 + 120000 shows "₹
        // 1.70 Lakh".
        return Arrays.asList("Sales Summary (" + invoice.getString("orgFnYear") + ")",
                ": " + inr(invoice.getLong("totalInvoiceAmount")), ": " + inr(invoice.getLong("totalInvoicPendingAmount")),
                ": " + invoice.getString("avgDelayDays"), ": " + invoice.getDouble("totalDelayFactor"),
                "PO Summary (" + po.getString("orgYear") + ")", po.getString("totalPos"),
                ": " + inr(po.getLong("totalAmount")), ": " + po.getString("totalOpenPos"),
                ": " + po.getString("totalInProgressPos"), ": " + po.getString("totalClosedPos"),
                ": " + po.getString("totalCancelledPos"), inr(po.getLong("carryForward")),
                inr(po.getLong("carryForward") + po.getLong("totalAmount")));
    }

    /**
     * Rupees in Indian units as the screens show them: below a lakh as they are, else lakhs or
     * crores cut to two decimals.
     */
    private static String inr(long rupees) {
        // Amounts below one lakh, negatives included, are shown whole: 99999 gives "₹ 99999".
        if (rupees < 100000) {
            return "\u20B9 " + rupees;
        }
        if (rupees < 10000000) {
            // Integer division truncates rather than rounds: 123456 gives 123 hundredths, shown as
            // "₹ 1.23 Lakh".
            long hundredths = rupees / 1000;
            // The singular is used below two lakh, so 199999 gives "₹ 1.99 Lakh" and 250000 gives
            // "₹ 2.50 Lakhs".
            String unit = rupees < 200000 ? "Lakh" : "Lakhs";
            // Locale.US keeps the digits and dot fixed whatever the default locale is, which
            // matters in the German-locale test.
            return String.format(Locale.US, "\u20B9 %d.%02d %s", hundredths / 100, hundredths % 100, unit);
        }
        // From one crore up, the amount is counted in hundredths of a crore: 25000000 gives 250,
        // shown as "₹ 2.50 Cr".
        long hundredths = rupees / 100000;
        return String.format(Locale.US, "\u20B9 %d.%02d Cr", hundredths / 100, hundredths % 100);
    }

    /** Each bar of the graph's two charts as "label value", in the order drawn. */
    private static List<String> bars(View graph) {
        List<String> bars = new ArrayList<>();
        // The invoice chart is read before the PO chart, matching the order expectedBars lists
        // them in.
        for (int id : new int[]{R.id.invoiceBarChart, R.id.poBarChart}) {
            BarChart chart = graph.findViewById(id);
            for (BarEntry entry : chart.getData().getDataSetByIndex(0).getValues()) {
                // Labels come from the chart's own x-axis formatter, so the test checks the label
                // each bar is drawn with.
                String label = chart.getXAxis().getValueFormatter().getFormattedValue(entry.getX(), chart.getXAxis());
                // The cast drops any fraction of the float value so the text matches the whole
                // numbers expectedBars reads.
                bars.add(label + " " + (long) entry.getY());
            }
        }
        return bars;
    }

    private static List<String> expectedBars(int year) throws Exception {
        JSONObject summary = yearSummary(year);
        JSONObject invoice = summary.getJSONObject("previousYearInvoiceSummary");
        JSONObject po = summary.getJSONObject("previousYearPoSummary");
        // Two invoice bars come first, then five PO bars in drawn order: Total, Open, Inprogress,
        // Cancelled, Closed.
        return Arrays.asList("Billed Amount " + invoice.getLong("totalInvoiceAmount"),
                "Pending Amount " + invoice.getLong("totalInvoicPendingAmount"), "Total " + po.getLong("totalPos"),
                "Open " + po.getLong("totalOpenPos"), "Inprogress " + po.getLong("totalInProgressPos"),
                "Cancelled " + po.getLong("totalCancelledPos"), "Closed " + po.getLong("totalClosedPos"));
    }
}
