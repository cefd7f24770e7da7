/*
 * Robolectric tests sign in and check the My Sales, Team Sales and Overall Sales tabs of the sales
 * dashboard. A test types a date range into the LazyDatePicker fields. It reloads through the Go
 * button, a swipe, or each card's own refresh button, and waits until all four loading spinners
 * are GONE. It then compares the card texts and the bar and pie chart entries with the server's
 * figures for that range. One test checks that a To date before the From date is refused at each
 * reload path, leaving the shown figures unchanged.
 */
package com.lanretec.salesanddistribution;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.lanretec.salesanddistribution.utils.LazyDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.lanretec.salesanddistribution.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SalesDashboardTest {

    /**
     * Read once when the class loads; the typed range and the expected financial year are both
     * derived from it.
     */
    private static final Calendar NOW = Calendar.getInstance();
    private static final int YEAR = NOW.get(Calendar.YEAR);
    // The server's data moves with today's year; a range in past years keeps the same figures.
    private static final String FROM = "01/10/" + (YEAR - 2);
    /**
     * FROM falls two years before the current year and TO in the year before, so the range spans
     * quarters of both years.
     */
    private static final String TO = "02/08/" + (YEAR - 1);
    /**
     * The expected text matches the app's toast character for character.
     */
    private static final String REFUSED = "'To Date' should be greater then 'From Date'.";
    /**
     * waitForCards treats a page as loaded only when all four of these spinners are GONE.
     */
    private static final int[] LOADING = {R.id.targetSummaryLoadingSpinner, R.id.quarterlySummaryLoadingSpinner,
            R.id.invoiceSummaryLoadingSpinner, R.id.invoiceLoadingSpinner};

    @Test
    public void mySalesShowsTheFinancialYearThenTheTypedRange() throws Exception {
        View page = openPage("My Sales");
        // The first load sends no dates; the financial year of the answer fills the date pickers.
        int fyYear = NOW.get(Calendar.MONTH) >= Calendar.APRIL ? YEAR : YEAR - 1;
        List<String> financialYear = asList("01/04/" + fyYear, "31/03/" + (fyYear + 1));
        assertEquals(financialYear, texts(page, R.id.financialStartDate, R.id.financialEndDate));
        // The dates the pickers hold, formatted the same way, must agree with the card's text.
        assertEquals(financialYear, pickedDates(page));

        typeRange(page);
        page.findViewById(R.id.goButton).performClick();
        waitForCards(page);
        assertEquals(asList(FROM, TO), texts(page, R.id.financialStartDate, R.id.financialEndDate));
        // The percentage is achieved over target: 23.5 / 153 = 0.15359, shown as "15.36%".
        assertEquals(asList("153.00", "23.50", "15.36%"), targetSummary(page));
        assertEquals("My Quarterly Targets (in Lakhs)", texts(page, R.id.myQuarterlyTargets).get(0));
        // The quarters start with Oct-Dec because FROM falls in October.
        assertEquals(asList("Oct-Dec " + (YEAR - 2), "Jan-Mar " + (YEAR - 1), "Apr-Jun " + (YEAR - 1),
                "Jul-Sep " + (YEAR - 1)), quarterLabels(page));
        assertArrayEquals(new float[]{38, 38, 36, 41}, bars(page, R.id.Team_Quarterly_BarChart, 0), 0.001f);
        // The second dataset has a zero for the third quarter, while the first dataset is non-zero
        // for all four.
        assertArrayEquals(new float[]{9.3f, 6.3f, 0, 7.9f}, bars(page, R.id.Team_Quarterly_BarChart, 1), 0.001f);
        assertEquals(asList(FROM, TO, "7.90", "7.90", "7.90", "7.90", "7.90"), texts(page, R.id.fromDate, R.id.toDate,
                R.id.todayInvoiceSummary, R.id.presentWeekInvoiceSummary, R.id.presentMonthInvoiceSummary,
                R.id.presentQuarterInvoiceSummary, R.id.presentYearInvoiceSummary));
        assertEquals(asList("23.5", "0.0", ": 34"), texts(page, R.id.invoiceAmount, R.id.pending_amount, R.id.average_delay));
        // The slices are the invoiced amount less the pending amount, then the pending amount;
        // here the pending amount is 0, so the first slice is the whole 23.5.
        assertArrayEquals(new float[]{23.5f, 0}, slices(page), 0.001f);
        assertEquals("Total Amount\n23.5", ((PieChart) page.findViewById(R.id.invoiceSummaryChartPieChart)).getCenterText());
        // With these figures the fourth booking bar comes to 34.3 + 11.6 − 23.5 = 22.4.
        assertEquals(asList("11.6", "34.3", "34.30", "23.5", ": 46.00"), bookingSummary(page));
        // The fourth bar charts the amount still to be invoiced: current year and carry forward, less invoiced.
        assertArrayEquals(new float[]{11.6f, 34.3f, 23.5f, 34.3f + 11.6f - 23.5f},
                bars(page, R.id.bookingSummaryChartBarChart, 0), 0.001f);
        assertEquals(asList(": 34.30", "2.0", "1.0", "0.0", "1.0", "0.0"), poStatus(page));
        // The chart orders its bars total, open, closed, in progress, cancel. With open 1, in
        // progress 0 and closed 1, the bars read 2, 1, 1, 0, 0.
        assertArrayEquals(new float[]{2, 1, 1, 0, 0}, bars(page, R.id.soSummaryChartBarChart, 0), 0.001f);
    }

    @Test
    public void mySalesChartsTheWholeAmountStillToBeInvoiced() throws Exception {
        View page = openPage("My Sales");
        // A range three years back has no carry forward, so the fourth bar is only current year
        // less invoiced.
        typeDate(page, R.id.fromDateView, R.id.fromDatePicker, "01/01/" + (YEAR - 3));
        typeDate(page, R.id.toDateView, R.id.toDatePicker, "31/12/" + (YEAR - 3));
        page.findViewById(R.id.goButton).performClick();
        waitForCards(page);
        assertEquals(asList("0.0", "14.5", "14.50", "4.9", ": 15.00"), bookingSummary(page));
        // Here the amount still to be invoiced is 9.6, three characters long.
        assertArrayEquals(new float[]{0, 14.5f, 4.9f, 14.5f - 4.9f}, bars(page, R.id.bookingSummaryChartBarChart, 0), 0.001f);
    }

    @Test
    public void teamSalesSumsTheTeamAndReloadsOnSwipe() throws Exception {
        View page = openPage("Team Sales");
        typeRange(page);
        // A swipe on the refresh layout reloads the cards with the typed range, in place of the Go
        // button.
        Screens.swipe(page.findViewById(R.id.swipe_container));
        waitForCards(page);
        assertEquals(asList(FROM, TO), texts(page, R.id.financialStartDate, R.id.financialEndDate));
        // 32.3 / 350 = 0.09228, shown as "9.23%".
        assertEquals(asList("350.00", "32.30", "9.23%"), targetSummary(page));
        assertEquals("Team Targets (in Lakhs)", texts(page, R.id.myQuarterlyTargets).get(0));
        assertArrayEquals(new float[]{82, 91, 90, 87}, bars(page, R.id.Team_Quarterly_BarChart, 0), 0.001f);
        assertArrayEquals(new float[]{13.5f, 6.3f, 4.6f, 7.9f}, bars(page, R.id.Team_Quarterly_BarChart, 1), 0.001f);
        assertEquals(asList("7.90", "7.90", "12.50"), texts(page, R.id.presentMonthInvoiceSummary,
                R.id.presentQuarterInvoiceSummary, R.id.presentYearInvoiceSummary));
        assertEquals(asList("32.3", "4.2"), texts(page, R.id.invoiceAmount, R.id.pending_amount));
        // First slice is 32.3 − 4.2 = 28.1 and the second is the pending 4.2.
        assertArrayEquals(new float[]{28.1f, 4.2f}, slices(page), 0.001f);
        assertEquals(asList("11.6", "61.9", "61.90", "32.3", ": 74.00"), bookingSummary(page));
        assertEquals(asList(": 61.90", "5.0", "2.0", "1.0", "2.0", "0.0"), poStatus(page));
        assertArrayEquals(new float[]{5, 2, 2, 1, 0}, bars(page, R.id.soSummaryChartBarChart, 0), 0.001f);
    }

    @Test
    public void overallSalesSumsTheOrganisationAndReloadsCardByCard() throws Exception {
        View page = openPage("Overall Sales");
        typeRange(page);
        // Each card has its own refresh button; pressing all four reloads every card with the
        // typed range.
        for (int button : new int[]{R.id.targetSummaryRefreshImageButton, R.id.quarterlySummaryRefreshImageButton,
                R.id.invoiceSummaryRefreshImageButton, R.id.salesOrderSummaryRefreshImageButton}) {
            page.findViewById(button).performClick();
        }
        waitForCards(page);
        assertEquals(asList(FROM, TO), texts(page, R.id.financialStartDate, R.id.financialEndDate));
        // 36.3 / 451 = 0.08049, shown as "8.05%".
        assertEquals(asList("451.00", "36.30", "8.05%"), targetSummary(page));
        assertEquals("Overall Targets (in Lakhs)", texts(page, R.id.myQuarterlyTargets).get(0));
        assertArrayEquals(new float[]{107, 118, 111, 115}, bars(page, R.id.Team_Quarterly_BarChart, 0), 0.001f);
        assertArrayEquals(new float[]{13.5f, 6.3f, 4.6f, 11.9f}, bars(page, R.id.Team_Quarterly_BarChart, 1), 0.001f);
        assertEquals(asList("7.90", "11.90", "16.50"), texts(page, R.id.presentMonthInvoiceSummary,
                R.id.presentQuarterInvoiceSummary, R.id.presentYearInvoiceSummary));
        assertEquals(asList("36.3", "4.2"), texts(page, R.id.invoiceAmount, R.id.pending_amount));
        // 36.3 − 4.2 = 32.1 for the first slice.
        assertArrayEquals(new float[]{32.1f, 4.2f}, slices(page), 0.001f);
        assertEquals(asList("11.6", "82.2", "82.20", "36.3", ": 94.00"), bookingSummary(page));
        assertArrayEquals(new float[]{11.6f, 82.2f, 36.3f, 82.2f + 11.6f - 36.3f},
                bars(page, R.id.bookingSummaryChartBarChart, 0), 0.001f);
        assertEquals(asList(": 82.20", "6.0", "2.0", "1.0", "3.0", "0.0"), poStatus(page));
    }

    @Test
    public void toDateBeforeFromDateIsRefused() throws Exception {
        View page = openPage("My Sales");
        // The figures are kept so the end of the test can show that refused reloads changed
        // nothing.
        List<String> shown = targetSummary(page);
        String from = "01/08/" + (YEAR - 1);
        typeDate(page, R.id.fromDateView, R.id.fromDatePicker, from);
        String dayBefore = "31/07/" + (YEAR - 1);
        // The day before From is refused as it is typed, and the To field stays GONE because its
        // picker remains open.
        assertEquals(REFUSED, Screens.toastAfter(() -> typeDate(page, R.id.toDateView, R.id.toDatePicker, dayBefore)));
        assertEquals(View.GONE, page.findViewById(R.id.toDateView).getVisibility());
        // The Go button and a swipe are refused too while the range is invalid. The swipe
        // indicator is switched off, and no loading spinner is shown.
        assertEquals(REFUSED, Screens.toastAfter(() -> page.findViewById(R.id.goButton).performClick()));
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_container);
        assertEquals(REFUSED, Screens.toastAfter(() -> Screens.swipe(swipe)));
        assertFalse(swipe.isRefreshing());
        for (int spinner : LOADING) {
            assertEquals(View.GONE, page.findViewById(spinner).getVisibility());
        }
        assertEquals(shown, targetSummary(page));

        // Typed again in the open picker, the same day at both ends is a range.
        typeDate(page, R.id.toDateView, R.id.toDatePicker, from);
        // The To field shows again once the same day is accepted at both ends.
        assertEquals(View.VISIBLE, page.findViewById(R.id.toDateView).getVisibility());
        page.findViewById(R.id.goButton).performClick();
        waitForCards(page);
        assertEquals(asList(from, from), texts(page, R.id.financialStartDate, R.id.financialEndDate));
    }

    /** Signs in as asha, picks the dashboard's tab with this title and waits for its first load. */
    private static View openPage(String title) throws Exception {
        // Selecting the tab returns its page view; the wait makes sure the first load has finished
        // before a test types a range.
        View page = Screens.selectTab(Screens.dashboard("asha", "asha@123", "LANRE"), title);
        waitForCards(page);
        return page;
    }

    /** Waits until no card is loading. */
    private static void waitForCards(View page) throws Exception {
        Screens.waitUntil(() -> {
            for (int spinner : LOADING) {
                if (page.findViewById(spinner).getVisibility() != View.GONE) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Types FROM and TO into the date pickers. */
    private static void typeRange(View page) {
        typeDate(page, R.id.fromDateView, R.id.fromDatePicker, FROM);
        typeDate(page, R.id.toDateView, R.id.toDatePicker, TO);
    }

    /** Taps the date's field (unless its picker is still open) and types the date's digits. */
    private static void typeDate(View page, int field, int picker, String date) {
        // After a refused date the field stays GONE with its picker open, so the tap is skipped
        // and the digits go straight into the picker.
        if (page.findViewById(field).getVisibility() == View.VISIBLE) {
            page.findViewById(field).performClick();
        }
        ((EditText) ((ViewGroup) page.findViewById(picker)).getChildAt(0)).setText(date.replace("/", ""));
    }

    private static List<String> pickedDates(View page) {
        // The format is fixed to dd/MM/yyyy with Locale.US, so it matches the cards' date texts.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        return asList(format.format(((LazyDatePicker) page.findViewById(R.id.fromDatePicker)).getDate()),
                format.format(((LazyDatePicker) page.findViewById(R.id.toDatePicker)).getDate()));
    }

    private static List<String> targetSummary(View page) {
        // texts returns the views' texts in the order the ids are given, so the lists compare
        // position by position.
        return texts(page, R.id.mySalesTarget, R.id.mySalesAchieved, R.id.mySalesAchievedPercentage);
    }

    private static List<String> bookingSummary(View page) {
        return texts(page, R.id.carry_forward, R.id.current_year, R.id.total_value, R.id.invoiced, R.id.totalValue);
    }

    private static List<String> poStatus(View page) {
        return texts(page, R.id.total_amount_lakhs, R.id.total, R.id.open, R.id.in_progress, R.id.closed, R.id.cancel);
    }

    private static float[] bars(View page, int chart, int dataSet) {
        // Reads the Y value of every entry of one dataset, in entry order.
        BarDataSet bars = ((BarChart) page.findViewById(chart)).getData().getDataSetByIndex(dataSet);
        float[] values = new float[bars.getEntryCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = bars.getEntryForIndex(i).getY();
        }
        return values;
    }

    private static List<String> quarterLabels(View page) {
        BarChart chart = page.findViewById(R.id.Team_Quarterly_BarChart);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            // Labels come from the x axis's value formatter for each index, as the chart draws
            // them.
            labels.add(chart.getXAxis().getValueFormatter().getFormattedValue(i, chart.getXAxis()));
        }
        return labels;
    }

    private static float[] slices(View page) {
        PieDataSet slices = ((PieChart) page.findViewById(R.id.invoiceSummaryChartPieChart)).getData().getDataSetByIndex(0);
        // Only the first two pie entries are read: invoiced less pending, then pending.
        return new float[]{slices.getEntryForIndex(0).getValue(), slices.getEntryForIndex(1).getValue()};
    }
}
