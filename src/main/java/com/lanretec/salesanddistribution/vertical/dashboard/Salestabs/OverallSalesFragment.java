/*
 * Fetches four sets of sales figures from web services for an optional date range and shows them
 * in text views, bar charts and a pie chart. initviews binds the views, wires the date pickers and
 * listeners, and starts the first round with empty dates. After that, onClick and onRefresh format
 * the chosen Date fields as dd/MM/yyyy strings and start either all four AsyncTasks or just one.
 * Each task posts the token and both dates in the background, splits the reply into a status code
 * and a payload, restores its card's spinner and button, calls stopRefresh, then parses the
 * payload into the views. serviceCount is shared by all tasks to decide when the shared indicators
 * stop. fromDate and toDate are shared by the pickers, the handlers and SalesSummary, which fills
 * them with the financial year when both pickers are empty.
 */
package com.lanretec.salesanddistribution.vertical.dashboard.Salestabs;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.utils.ChartUtil;
import com.lanretec.salesanddistribution.utils.CommonParse;
import com.lanretec.salesanddistribution.utils.DateUtils;
import com.lanretec.salesanddistribution.utils.JsonValidate;
import com.lanretec.salesanddistribution.utils.Keyboard;
import com.lanretec.salesanddistribution.utils.LazyDatePicker;
import com.lanretec.salesanddistribution.utils.MobileConnectivity;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.utils.ToastMessage;
import com.lanretec.salesanddistribution.vertical.common.DateCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the listener for button clicks, for DateCallback date results and for
 * swipe-to-refresh gestures, so all three paths share the same fields and request tasks.
 */
public class OverallSalesFragment extends Fragment implements View.OnClickListener, DateCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used only as the log tag in getMyTargetSales.onPostExecute.
     */
    private String TAG = "TeamSalesFragment";

    /**
     * These overlays sit over the pickers; clicking one hides it and opens its picker for editing,
     * and a successful pick shows it again.
     */
    private View fromDateView, toDateView;
    private LazyDatePicker fromDP, toDP;

    private Context mContext;
    private SwipeRefreshLayout swipeLayout;
    private BarChart teamQuarterlyBarChart, bookingSummaryBarChart, soSummaryBarChart;
    private PieChart invoiceSummaryChartPieChart;
    private ProgressBar targetSummaryPB, invoiceSummaryPB, quarterlySummaryPB, invoiceLoadingPB, datePB, orderBookingSummaryPB, salesOrderSummaryPB;
    private ChartUtil chartUtil = ChartUtil.getInstance();

    /**
     * token is read once in onCreateView and sent with every request. selectDate chooses which of
     * getFromDate or getToDate populateSetDate fills, and those two hold zero-padded
     * day/month/year text.
     */
    private String token, selectDate, getFromDate = "", getToDate = "";

    /**
     * Number of tasks that have reached onPostExecute since callAllServices last reset it;
     * stopRefresh compares it against four.
     */
    private int serviceCount = 0;
    /**
     * A null date means no bound: onClick and onRefresh send an empty string in its place.
     */
    private Date fromDate, toDate;
    private ImageButton targetSummaryRefreshIB, invoiceSummaryRefreshIB, quarterlySummaryRefreshIB, invoiceRefreshIB, orderBookingSummaryRefreshIB, salesOrderSummaryRefreshIB, dateCheckIB;

    private TextView todayInvoiceSummaryTV, presentMonthInvoiceSummaryTV, presentWeekInvoiceSummaryTV, presentQuarterInvoiceSummaryTV, presentYearInvoiceSummaryTV, fromDateTV, toDateTV;
    private TextView SalesTargetTV, SalesAchievedTV, SalesAchievedPercentageTV;
    private TextView average_delayTV, pending_amountTV, invoiceAmountTV, to_be_invoiced_carryForwardTV;
    private TextView invoicedTV, current_yearTV, carry_forwardTV, totalValueTV, closedTV, cancelTV, openTV, total_amount_lakhsTV, totalTV;


    private TextView financialStartDateTV , financialEndDateTV;
    private TextView total_valueTV;

    private TextView in_progressTV;
    private TextView myQuarterlyTargetsTV;
    private Button goButtonLyt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and with it fields such as token, fromDate and toDate,
        // when the host activity is re-created, for example on rotation.
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container; the fragment manager attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.activity_sales_dashboard, container, false);

        mContext = getActivity();
        // Read before initviews because initviews starts the first round of requests, whose
        // background work sends this token.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");

        initviews(v);
        return v;
    }
    /**
     * Starts four independent AsyncTasks, each taking {from, to}. Each one calls stopRefresh()
     * once when it finishes, so a full round counts serviceCount from zero up to four.
     */
    private void callAllServices(String fromdate,String todate) {
        // Reset before starting the tasks so that only this round's four completions are counted.
        serviceCount = 0;

        // One array is shared by all four tasks; each reads params[0] as the from date and
        // params[1] as the to date.
        String[] params={fromdate,todate};
        new OverallSalesFragment.SalesSummary().execute(params);

        new OverallSalesFragment.getMyTargetSalesTargetSummary().execute(params);
        new OverallSalesFragment.getMyTargetSales().execute(params);
        new OverallSalesFragment.getMyInvoiceSummaryData().execute(params);
    }
    /**
     * Binds every view, configures the charts, wires the picker, overlay and button listeners, and
     * makes the first service call. The picker listeners are registered before that call, so
     * SalesSummary can fill the pickers when it returns.
     */
    private void initviews(View v) {

        financialStartDateTV = (TextView) v.findViewById(R.id.financialStartDate);
        financialEndDateTV = (TextView) v.findViewById(R.id.financialEndDate);
        SalesTargetTV = (TextView) v.findViewById(R.id.mySalesTarget);
        SalesAchievedTV = (TextView) v.findViewById(R.id.mySalesAchieved);
        SalesAchievedPercentageTV = (TextView) v.findViewById(R.id.mySalesAchievedPercentage);
        todayInvoiceSummaryTV = (TextView) v.findViewById(R.id.todayInvoiceSummary);
        presentWeekInvoiceSummaryTV = (TextView) v.findViewById(R.id.presentWeekInvoiceSummary);
        presentMonthInvoiceSummaryTV = (TextView) v.findViewById(R.id.presentMonthInvoiceSummary);
        presentQuarterInvoiceSummaryTV = (TextView) v.findViewById(R.id.presentQuarterInvoiceSummary);
        presentYearInvoiceSummaryTV = (TextView) v.findViewById(R.id.presentYearInvoiceSummary);

        toDateTV = (TextView) v.findViewById(R.id.toDate);
        fromDateTV = (TextView) v.findViewById(R.id.fromDate);
        average_delayTV = (TextView) v.findViewById(R.id.average_delay);

        pending_amountTV = (TextView) v.findViewById(R.id.pending_amount);
        invoiceAmountTV = (TextView) v.findViewById(R.id.invoiceAmount);
        to_be_invoiced_carryForwardTV = (TextView) v.findViewById(R.id.to_be_invoiced_carryForward);
        invoicedTV = (TextView) v.findViewById(R.id.invoiced);
        total_valueTV = (TextView) v.findViewById(R.id.total_value);
        current_yearTV = (TextView) v.findViewById(R.id.current_year);
        carry_forwardTV = (TextView) v.findViewById(R.id.carry_forward);

        totalValueTV = (TextView) v.findViewById(R.id.totalValue);
        total_amount_lakhsTV = (TextView) v.findViewById(R.id.total_amount_lakhs);
        cancelTV = (TextView) v.findViewById(R.id.cancel);
        in_progressTV = (TextView) v.findViewById(R.id.in_progress);
        openTV = (TextView) v.findViewById(R.id.open);
        closedTV = (TextView) v.findViewById(R.id.closed);
        totalTV = (TextView) v.findViewById(R.id.total);
        myQuarterlyTargetsTV = (TextView) v.findViewById(R.id.myQuarterlyTargets);
        goButtonLyt = (Button) v.findViewById(R.id.goButton);


        teamQuarterlyBarChart = (BarChart) v.findViewById(R.id.Team_Quarterly_BarChart);
        invoiceSummaryChartPieChart = (PieChart) v.findViewById(R.id.invoiceSummaryChartPieChart);
        bookingSummaryBarChart = (BarChart) v.findViewById(R.id.bookingSummaryChartBarChart);
        soSummaryBarChart = (BarChart) v.findViewById(R.id.soSummaryChartBarChart);

        dateCheckIB = (ImageButton) v.findViewById(R.id.dateCheckImageButton);
        targetSummaryRefreshIB = (ImageButton) v.findViewById(R.id.targetSummaryRefreshImageButton);
        invoiceSummaryRefreshIB = (ImageButton) v.findViewById(R.id.invoiceSummaryRefreshImageButton);
        quarterlySummaryRefreshIB = (ImageButton) v.findViewById(R.id.quarterlySummaryRefreshImageButton);
        invoiceRefreshIB = (ImageButton) v.findViewById(R.id.invoiceRefreshImageButton);
        orderBookingSummaryRefreshIB = (ImageButton) v.findViewById(R.id.orderBookingSummaryRefreshImageButton);
        salesOrderSummaryRefreshIB = (ImageButton) v.findViewById(R.id.salesOrderSummaryRefreshImageButton);

        fromDateView = (View) v.findViewById(R.id.fromDateView);
        toDateView = (View) v.findViewById(R.id.toDateView);
        fromDP = (LazyDatePicker) v.findViewById(R.id.fromDatePicker);
        toDP = (LazyDatePicker) v.findViewById(R.id.toDatePicker);
        datePB = (ProgressBar) v.findViewById(R.id.dateLoadingSpinner);
        targetSummaryPB = (ProgressBar) v.findViewById(R.id.targetSummaryLoadingSpinner);
        invoiceSummaryPB = (ProgressBar) v.findViewById(R.id.invoiceSummaryLoadingSpinner);
        quarterlySummaryPB = (ProgressBar) v.findViewById(R.id.quarterlySummaryLoadingSpinner);
        invoiceLoadingPB = (ProgressBar) v.findViewById(R.id.invoiceLoadingSpinner);
        orderBookingSummaryPB = (ProgressBar) v.findViewById(R.id.orderBookingSummaryLoadingSpinner);
        salesOrderSummaryPB = (ProgressBar) v.findViewById(R.id.salesOrderSummaryLoadingSpinner);

        // Both pickers take and show dates in day-month-year order.
        fromDP.setDateFormat(LazyDatePicker.DateFormat.DD_MM_YYYY);
        toDP.setDateFormat(LazyDatePicker.DateFormat.DD_MM_YYYY);

        // setAttributes returns the configured chart, which is stored back into the same field.
        teamQuarterlyBarChart = chartUtil.setAttributes(teamQuarterlyBarChart, false, false, true);
        invoiceSummaryChartPieChart = chartUtil.setAttributes(invoiceSummaryChartPieChart, false, false, true);
        bookingSummaryBarChart = chartUtil.setAttributes(bookingSummaryBarChart, false, false, true);
        soSummaryBarChart = chartUtil.setAttributes(soSummaryBarChart, false, false, true);


        /*setup for refresh*/
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // The date-check button and the swipe gesture both route into this fragment's onClick and
        // onRefresh.
        dateCheckIB.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.parseColor("#7AD9FF"), Color.parseColor("#B00E0E"),
                Color.parseColor("#00FFCC"), Color.parseColor("#B7683F"));
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing starts by clearing the stored fromDate, so until a new date is picked
                // the next request sends an empty from date.
                fromDP.requestFocus();
                fromDateView.setVisibility(View.GONE);
                fromDP.showKeyboard(mContext);
                fromDate = null;
                fromDP.clear();
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDP.requestFocus();
                toDateView.setVisibility(View.GONE);
                toDP.showKeyboard(mContext);
                toDate = null;
                toDP.clear();
            }
        });
        fromDP.setOnDatePickListener(new LazyDatePicker.OnDatePickListener() {
            @Override
            public void onDatePick(Date date) {
                // A completed pick hides the keyboard, shows the full date, stores it and brings
                // the overlay back.
                Keyboard.hide(mContext, fromDP);
                fromDP.showFullDateLayout(true);
                fromDate = date;
                fromDateView.setVisibility(View.VISIBLE);
            }
        });
        toDP.setOnDatePickListener(new LazyDatePicker.OnDatePickListener() {
            @Override
            public void onDatePick(Date date) {
                // toDate is stored before the check. A to date earlier than the from picker's date
                // therefore stays in toDate, and dateValidate keeps blocking requests until one of
                // them is changed.
                toDate = date;
                Date fDate = fromDP.getDate();
                // Compares with the from picker's own date rather than the fromDate field. If the
                // from picker is empty, any to date is accepted and the overlay returns.
                if (fDate != null && date.before(fDate)) {
                    ToastMessage.show(mContext, "'To Date' should be greater then 'From Date'.");
                } else {
                    Keyboard.hide(mContext, toDP);
                    toDP.showFullDateLayout(true);
                    toDateView.setVisibility(View.VISIBLE);
                }
            }
        });

        /* default service call */
        {
            // First load sends empty strings for both dates; the financial year returned by
            // SalesSummary then fills the pickers.
            if (MobileConnectivity.CheckInternet(mContext))
                callAllServices("","");
            else
                Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
        }

        {
            // All these clicks go to onClick, which decides by view id which requests to start.
            fromDateTV.setOnClickListener(this);
            toDateTV.setOnClickListener(this);
            goButtonLyt.setOnClickListener(this);
            targetSummaryRefreshIB.setOnClickListener(this);
            invoiceSummaryRefreshIB.setOnClickListener(this);
            quarterlySummaryRefreshIB.setOnClickListener(this);
            invoiceRefreshIB.setOnClickListener(this);
            orderBookingSummaryRefreshIB.setOnClickListener(this);
            salesOrderSummaryRefreshIB.setOnClickListener(this);
        }
    }

    /**
     * Returns false only when both dates are set and toDate is strictly before fromDate. Equal
     * dates, or a null on either side, pass without a message.
     */
    private boolean dateValidate() {
        boolean valid = true;
        // check if "to date" is smaller  then "from date"
        if(toDate != null && fromDate != null) {
            if (toDate.before(fromDate)) {
                ToastMessage.show(mContext, "'To Date' should be greater then 'From Date'.");
                valid = false;
            }
        }
        return valid;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View view) {

        // Connectivity is checked first, then the date rule. If either fails, a toast is shown and
        // no request is sent.
        int id = view.getId();
        if (MobileConnectivity.CheckInternet(mContext)) {

            // date validation
            if ( dateValidate() ) {

                // A null field becomes an empty string; otherwise, for example, day 5 of month 3
                // becomes text starting "05/03/".
                String fromDate = this.fromDate == null ? "" : DateUtils.convertDateToString( this.fromDate, "dd/MM/yyyy");
                String toDate = this.toDate == null ? "" : DateUtils.convertDateToString( this.toDate, "dd/MM/yyyy");

                // Only the go and date-check buttons refresh all four cards. Each refresh button
                // starts just the task that feeds its own card.
                if (id == R.id.dateCheckImageButton || id == R.id.goButton) {
                    // This spinner is hidden only in stopRefresh(), once serviceCount has reached
                    // four.
                    datePB.setVisibility(View.VISIBLE);
                    callAllServices(fromDate,toDate);
                } else if (id == R.id.targetSummaryRefreshImageButton) {
                    // Runs only the target summary task. Its stopRefresh call still increments
                    // serviceCount, which this path does not reset.
                    new OverallSalesFragment.getMyTargetSalesTargetSummary().execute(new String[] {fromDate, toDate});
                }
                else if (id == R.id.invoiceSummaryRefreshImageButton) {
                    new OverallSalesFragment.getMyInvoiceSummaryData().execute(new String[] {fromDate, toDate});
                }
                else if (id == R.id.quarterlySummaryRefreshImageButton) {
                    new OverallSalesFragment.getMyTargetSales().execute(new String[] {fromDate, toDate});
                }
                else if (id == R.id.invoiceRefreshImageButton || id == R.id.orderBookingSummaryRefreshImageButton || id == R.id.salesOrderSummaryRefreshImageButton) {
                    new OverallSalesFragment.SalesSummary().execute(new String[] {fromDate, toDate});
                }
            }
        }
        else
            Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Counts finished requests. callAllServices resets the count for each round. The swipe
     * indicator and date spinner are cleared once at least four completions have been counted.
     */
    private void stopRefresh() {
        // Tasks may finish in any order. After a reset to zero, whichever task finishes fourth
        // raises the count to four and clears the swipe indicator.
        serviceCount++;
        if (serviceCount >= 4) {
            swipeLayout.setRefreshing(false);
            // The date spinner is shown only on the go and date-check path, so here it is hidden
            // only if it is visible.
            if(datePB.getVisibility()==View.VISIBLE)
                datePB.setVisibility(View.GONE);
        }
    }
    @Override
    public void populateSetDate(DatePicker view, int yr, int month, int day) {

        String mon = "" + month; String dd = "" + day;

        if (month < 10)
            mon = "0" + String.valueOf(month);
        else
            mon = String.valueOf(month);
        if (day < 10)
            dd = "0" + String.valueOf(day);
        else
            dd = String.valueOf(day);


        // Only the values "fromDate" and "toDate" update anything; any other selectDate value
        // leaves both dates and labels unchanged.
        if (selectDate.equals("fromDate")) {
            getFromDate = dd + "/" + mon + "/" + String.valueOf(yr);
            fromDateTV.setText(String.valueOf(day) + "/" + String.valueOf(month)
                    + "/" + String.valueOf(yr));
        } else if (selectDate.equals("toDate")) {
            getToDate = dd + "/" + mon + "/" + String.valueOf(yr);
            toDateTV.setText(String.valueOf(day) + "/" + String.valueOf(month)
                    + "/" + String.valueOf(yr));
        }
    }
    @Override
    public void onRefresh() {

        // Same date rule and formatting as onClick. A failed check sends nothing and stops the
        // swipe indicator.
        if ( dateValidate() ) {
            String fromDate = this.fromDate == null ? "" : DateUtils.convertDateToString( this.fromDate, "dd/MM/yyyy");
            String toDate = this.toDate == null ? "" : DateUtils.convertDateToString( this.toDate, "dd/MM/yyyy");
            callAllServices(fromDate,toDate);
        } else
            swipeLayout.setRefreshing(false);
    }

    /**
     * Reads all seven keys with getString before setting any text. A missing key throws
     * JSONException to the caller's catch and leaves every label unchanged.
     */
    private void invoiceSummaryJSON(String jsonResponse) throws JSONException {

        JSONObject invoiceDetails = new JSONObject(jsonResponse);
        String finanicial_to_date = invoiceDetails.getString("finanicial_to_date");
        String finanicial_from_date = invoiceDetails.getString("finanicial_from_date");
        String today = invoiceDetails.getString("today");
        String pre_week = invoiceDetails.getString("pre_week");
        String pre_quarter = invoiceDetails.getString("pre_quarter");
        String pre_month = invoiceDetails.getString("pre_month");
        String pre_year = invoiceDetails.getString("pre_year");

        // Overwrites the from and to labels with the financial year bounds from this response.
        fromDateTV.setText(finanicial_from_date);
        toDateTV.setText(finanicial_to_date);

        todayInvoiceSummaryTV.setText(today);
        presentWeekInvoiceSummaryTV.setText(pre_week);
        presentMonthInvoiceSummaryTV.setText(pre_month);
        presentQuarterInvoiceSummaryTV.setText(pre_quarter);
        presentYearInvoiceSummaryTV.setText(pre_year);
    }
    /**
     * Turns a JSON array of monthly objects into parallel arrays indexed by position, then draws a
     * grouped target versus achieved bar chart. Missing keys fall back to "N/A" or "0" through
     * JsonValidate.view.
     */
    private void targetSalesData(String data) throws JSONException {


        try {
            //"months","totalTarget", "achievedTarget","pendingTarget"
            float totalTarget, achievedTarget, pendingTarget;
            JSONArray target_achieved_Array = new JSONArray(data);
            // Each array has one slot per array element, so position i holds the label and both
            // values for the i-th month.
            String xValues [] = new String[target_achieved_Array.length()];
            float totalTargetData[] = new float[target_achieved_Array.length()];
            float achievedTargetData[] = new float[target_achieved_Array.length()];
            for (int i = 0; i < target_achieved_Array.length(); i++) {

                JSONObject jsonObject = target_achieved_Array.getJSONObject(i);
                // retrieve month
                String month = JsonValidate.view(jsonObject, "months", "N/A", true);
                // str to float number

                totalTarget = Float.parseFloat(JsonValidate.view(jsonObject, "totalTarget", "0", true));
                achievedTarget = Float.parseFloat(JsonValidate.view(jsonObject, "achievedTarget", "0", true));
                pendingTarget = Float.parseFloat(JsonValidate.view(jsonObject, "pendingTarget", "0", true));

                xValues[i] = month;
                totalTargetData[i] = totalTarget;
                achievedTargetData[i] = achievedTarget;
            }

            // generate bar entry
            ArrayList<BarEntry> targetBarEntry = chartUtil.generateBarEntry(totalTargetData);
            ArrayList<BarEntry> achievedBarEntry = chartUtil.generateBarEntry(achievedTargetData);

            // prepare chart data
            String label[] = { "Target", "Achieved"};
            int[] colors = { Color.parseColor("#67B7DC"), Color.parseColor("#FDD400") };

            // Value labels are blank for zero or negative bars, so empty months show no number
            // above them.
            BarDataSet barDataSet1 = chartUtil.generateBarDataSet(targetBarEntry, "", colors[0], new IValueFormatter() {
                @Override
                public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                    return v > 0 ? String.valueOf(v) : "";
                }
            });
            BarDataSet barDataSet2 = chartUtil.generateBarDataSet(achievedBarEntry, "", colors[1], new IValueFormatter() {
                @Override
                public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                    return v > 0 ? String.valueOf(v) : "";
                }
            });

            // Both data sets go into one BarData with a shared value text colour and text size.
            BarData chartData = chartUtil.generateBarData(barDataSet1, barDataSet2, Color.parseColor("#0A1216"), 10f);

            // The legend names the two series "Target" and "Achieved", matching the order of
            // colors.
            chartUtil.generateLegend(teamQuarterlyBarChart, colors, label);

            // prepare X Axis
            XAxis xAxis = teamQuarterlyBarChart.getXAxis();
            // assign Xaxis value
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float v, AxisBase axisBase) {
                    // The axis value is truncated to an index, so 2.0 shows xValues[2], the third
                    // month.
                    return xValues[(int) v];
                }
            });
            // When both entry lists are empty, setData is skipped and the chart keeps whatever
            // data it last had.
            if (targetBarEntry.size() > 0 || achievedBarEntry.size() > 0) {
                xAxis.setYOffset(10f);
                teamQuarterlyBarChart.setExtraBottomOffset(10f);
                teamQuarterlyBarChart.setData(chartData);
                teamQuarterlyBarChart.notifyDataSetChanged();
                teamQuarterlyBarChart.invalidate();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Splits the sales summary into purchase order and invoice sub-objects, defaulting each to an
     * empty JSONObject, then fills the booking, sales order and invoice cards. A missing
     * sub-object yields "0" defaults rather than an exception.
     */
    private void populateMySalesSummary(String jsonData) throws JSONException {

        try {

            JSONObject data = new JSONObject(jsonData);
            // The same poSummaryObj feeds both the booking and sales order charts.
            JSONObject poSummaryObj = JsonValidate.view(data, "previousYearPoSummary", new JSONObject());
            JSONObject invoiceSummaryObj = JsonValidate.view(data, "previousYearInvoiceSummary", new JSONObject());

            // populate booking summary
            populateBookingSummary(poSummaryObj, invoiceSummaryObj);
            // populate sales order summary
            populateSOSummary(poSummaryObj);



            // Defaults are text, so a missing amount parses to 0.0 and the delay label shows ":
            // 0".
            String avgDelayDays = JsonValidate.view(invoiceSummaryObj, "avgDelayDays", "0", true);
            float totalInvoiceAmount = Float.parseFloat(JsonValidate.view(invoiceSummaryObj, "totalInvoiceAmount", "0", true));
            float totalInvoicePendingAmount = Float.parseFloat(JsonValidate.view(invoiceSummaryObj, "totalInvoicPendingAmount", "0", true));
            // Received is derived, not read: a total of 100 with 30 pending gives a received slice
            // of 70.
            float totalInvoiceRecievedAmount = totalInvoiceAmount - totalInvoicePendingAmount;

            average_delayTV.setText(": " + avgDelayDays);
            invoiceAmountTV.setText(totalInvoiceAmount + "");
            pending_amountTV.setText(totalInvoicePendingAmount + "");

            /*Chart2*/
            {
                int[] colors = { Color.parseColor("#67b7dc"), Color.parseColor("#fdd400") };
                String[] xValues = {"Received Amount", "Pending Amount"};
                // Slice order matches both xValues and colors, so the first slice is the received
                // amount.
                float yValues[] = {totalInvoiceRecievedAmount, totalInvoicePendingAmount};

                // generate pie entry
                ArrayList<PieEntry> invoiceSummaryPieEntry = chartUtil.generatePieEntry(xValues, yValues);
                // prepare chart data
                PieDataSet invoiceSummaryPieDataSet = chartUtil.generatePieDataSet(invoiceSummaryPieEntry, "", colors, new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                        return String.valueOf(v);
                    }
                });
                // Slice values use the plain float text, so 70 shows as "70.0".
                PieData invoiceSummaryPieData = chartUtil.generatePieData(invoiceSummaryPieDataSet, Color.parseColor("#0A1216"), 10f);

                // Labels drawn on the slices use the same colour as the slice values.
                invoiceSummaryChartPieChart.setEntryLabelColor(Color.parseColor("#0A1216"));

                // populate chart
                invoiceSummaryChartPieChart.setData(invoiceSummaryPieData);
                // show total amount at the center of pie chart
                invoiceSummaryChartPieChart.setCenterText("Total Amount\n" + String.valueOf(totalInvoiceAmount));
                // The total shown in the centre text is set before the data is refreshed and
                // redrawn.
                invoiceSummaryChartPieChart.notifyDataSetChanged();

                invoiceSummaryChartPieChart.setData(invoiceSummaryPieData);
                invoiceSummaryChartPieChart.invalidate();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads purchase order and invoice amounts, fills four labels and draws a four-bar booking
     * chart. Any exception, including a bad number, is swallowed, so a failed parse leaves the
     * labels and chart as they were.
     */
    private void populateBookingSummary(JSONObject poSummaryObj, JSONObject invoiceSummaryObj) {

        try {

            /*Bar Chart 1*/
            //retrieve value for bar chart1 array
            String totalAmount = JsonValidate.view(poSummaryObj, "totalAmount", "0", true);// current year
            float carryForward = Float.parseFloat(JsonValidate.view(poSummaryObj, "carryForward", "0", true));

            float currentYear = Float.parseFloat(totalAmount);
            float invoicedAmount = Float.parseFloat(JsonValidate.view(invoiceSummaryObj, "totalInvoiceAmount", "0", true));

            // Outstanding amount is current year plus carry forward minus invoiced: 500 + 200 −
            // 450 gives 250.
            float toBeInvoicedOrcarryForward = (Float.parseFloat(totalAmount) + carryForward) - invoicedAmount;

            float totalPOVlue = Float.parseFloat(JsonValidate.view(poSummaryObj, "totalPoValue", "0", true));

            // The float is turned into text here and parsed back for the chart, so the bar gets
            // the same value.
            String totalToBeInvoicedOrcarryForward= String.valueOf(toBeInvoicedOrcarryForward);


            invoicedTV.setText(invoicedAmount + "");
            // This label shows totalAmount exactly as received, while the current year label shows
            // the parsed float, so "500" appears beside "500.0".
            total_valueTV.setText(totalAmount + "");
            current_yearTV.setText(currentYear + "");
            carry_forwardTV.setText(carryForward + "");

            // Rounds to a whole number and appends ".00": 1234.6 is shown as ": 1235.00".
            totalValueTV.setText(": "+ Math.round(totalPOVlue)+".00");

            /*Common Bar Chart 1*/
            {
                //Data
                float yValues[] = {carryForward, currentYear, invoicedAmount, (Float.parseFloat(totalToBeInvoicedOrcarryForward))};

                // label
                String xValues[] = {"Carry Forward", "Current Year", "Invoiced", "To be Invoiced / CF"};
                // One colour per bar, in the same order as the values and labels.
                int[] colors = {Color.parseColor("#67b7dc"), Color.parseColor("#fdd400"), Color.parseColor("#84b761"), Color.parseColor("#cc4748")};

                // chart data
                ArrayList<BarEntry> bookingSummaryBarEntry = chartUtil.generateBarEntry(yValues);

                // This overload takes a colour array, so each bar in the single data set gets its
                // own colour.
                BarDataSet chartDataSet = chartUtil.generateBarDataSet(bookingSummaryBarEntry, "", colors, new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                        return v > 0 ? String.valueOf(v) : "";
                    }
                });
                BarData bookingSummaryBarData = chartUtil.generateBarData(chartDataSet, Color.parseColor("#0A1216"), 10f);

                // set x Axis
                XAxis xAxis = bookingSummaryBarChart.getXAxis();
                // set value
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, AxisBase axisBase) {
                        // Maps bar position to its label; position 3 shows "To be Invoiced / CF".
                        return xValues[(int) v];
                    }
                });

                // data chart
                if (bookingSummaryBarEntry.size() > 0) {
                    xAxis.setYOffset(10f);
                    bookingSummaryBarChart.setExtraBottomOffset(10f);
                    bookingSummaryBarChart.setData(bookingSummaryBarData);
                    // The legend reuses the bar labels and colours and is set only when there is
                    // data to show.
                    chartUtil.generateLegend(bookingSummaryBarChart, colors, xValues);
                    bookingSummaryBarChart.notifyDataSetChanged();
                    bookingSummaryBarChart.invalidate();
                }
            }
        } catch (Exception e) {}
    }
    /**
     * Reads five purchase order counts as floats and the total amount as text, fills the labels
     * and draws a five-bar chart. Every parse happens before any setText, so a non-numeric count
     * leaves all labels unchanged, and the catch ignores it.
     */
    private void populateSOSummary(JSONObject poSummaryObj) {

        try {

            /*Bar Chart 3 */
            float totalPos = Float.parseFloat(JsonValidate.view(poSummaryObj, "totalPos", "0", true));
            float totalCloseyear = Float.parseFloat(JsonValidate.view(poSummaryObj, "totalClosedPos", "0", true));
            float totalOpenyear = Float.parseFloat(JsonValidate.view(poSummaryObj, "totalOpenPos", "0", true));
            float totalInProgressPos = Float.parseFloat(JsonValidate.view(poSummaryObj, "totalInProgressPos", "0", true));
            float totalCancelledPos = Float.parseFloat(JsonValidate.view(poSummaryObj, "totalCancelledPos", "0", true));
            String totalAmount = JsonValidate.view(poSummaryObj, "totalAmount", "0", true);

            // The amount is shown as received, without parsing, after a ": " prefix.
            total_amount_lakhsTV.setText(": " + totalAmount);
            // Counts are floats, so a count of 12 is shown as "12.0".
            cancelTV.setText(totalCancelledPos + "");
            in_progressTV.setText(totalInProgressPos + "");
            openTV.setText(totalOpenyear + "");
            closedTV.setText(totalCloseyear + "");
            totalTV.setText(totalPos + "");

            /*Common Bar Chart 3*/
            {

                //Data
                float yValues[] = {totalPos, totalCloseyear, totalOpenyear, totalInProgressPos, totalCancelledPos};
                // Labels, values and colours share positions: position 0 is the total, and the
                // rest break it down by status.
                String xValues[] = {"Total", "Closed", "Open", "InProgress", "Cancelled"};
                int[] colors = {Color.parseColor("#6494AA"), Color.parseColor("#84b761"), Color.parseColor("#fdd400"), Color.parseColor("#936F40"), Color.parseColor("#cc4748")};

                // generate chart data
                ArrayList<BarEntry> salesOrderSummaryEntry = chartUtil.generateBarEntry(yValues);

                BarDataSet chartDataSet = chartUtil.generateBarDataSet(salesOrderSummaryEntry, "", colors, new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                        return v > 0 ? String.valueOf(v) : "";
                    }
                });
                BarData salesOrderSummaryBarData = chartUtil.generateBarData(chartDataSet, Color.parseColor("#0A1216"), 10f);
                // set x Axis
                XAxis xAxis = soSummaryBarChart.getXAxis();
                // set value
                xAxis.setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, AxisBase axisBase) {
                        // Truncates the axis value to pick a label, so 4.0 shows "Cancelled".
                        return xValues[(int) v];
                    }
                });

                // data chart
                if (salesOrderSummaryEntry.size() > 0) {
                    xAxis.setYOffset(10f);
                    soSummaryBarChart.setExtraBottomOffset(10f);
                    soSummaryBarChart.setData(salesOrderSummaryBarData);
                    chartUtil.generateLegend(soSummaryBarChart, colors, xValues);
                    soSummaryBarChart.notifyDataSetChanged();
                    soSummaryBarChart.invalidate();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Fetches the monthly target versus achieved figures for the quarterly chart and sets its
     * heading. Like the other three tasks, it shows its spinner and hides its refresh button while
     * running, so that card cannot be refreshed again before it finishes.
     */
    private class getMyTargetSales extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            quarterlySummaryPB.setVisibility(View.VISIBLE);
            quarterlySummaryRefreshIB.setVisibility(View.GONE);
        }
        @Override
        protected String[] doInBackground(String... params) {

            // Stays null when the request or CommonParse throws; onPostExecute then shows the
            // generic "Unable to get response" toast.
            String resultData[] = null;
            // Callers must pass at least two strings, from then to; an empty string means no
            // bound.
            String fromDate = params[0]; String toDate = params[1];
            try {

                String URL = "https://sd-portal.example/sd/ws/getOverallTargetSales";
                String names [] = new String [] {"token", "searchFrmDate", "searchToDate"};
                String values [] = new String [] {token, fromDate, toDate};

                // Runs on the background thread and blocks until the reply or an exception
                // arrives.
                String response = ServiceCall.initializeClient(mContext, URL, names, values);
                resultData = CommonParse.pasreResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultData;
        }
        @Override
        protected void onPostExecute(String[] resultData) {

            // The card is restored and counted before any parsing, so a reply that fails to parse
            // still counts toward the four completions.
            quarterlySummaryPB.setVisibility(View.GONE);
            quarterlySummaryRefreshIB.setVisibility(View.VISIBLE);
            stopRefresh();

            // Concatenating a String array logs its type and identity, not its contents.
            Log.e(TAG , "resultData :" + resultData);
            try {
                if (resultData != null) {
                    // Index 0 is the status code and index 1 the payload. Both are read before the
                    // status comparison, which assumes the array has two elements.
                    String statusCode = resultData[0];
                    String responseData = resultData[1];

                    // For status "999" the payload itself is the message text; for status "1" it
                    // is JSON data; any other status expects JSON carrying errorMsg.
                    if (statusCode.equals("999")) {
                        ToastMessage.show(mContext, responseData);
                    } else if (statusCode.equals("1")) {

                        JSONObject jsonResult = new JSONObject(responseData);

                        // optString returns "" for a missing key, which selects the generic
                        // heading; a code such as "Q1" gives "My Q1 Targets (in Lakhs)".
                        String  targetCode = jsonResult.optString("targetCode");
                        if (targetCode.equals(""))
                            myQuarterlyTargetsTV.setText("Overall Targets (in Lakhs)");
                        else
                            myQuarterlyTargetsTV.setText("My "+targetCode+" Targets (in Lakhs)");

                        // getString returns the array's JSON text, which targetSalesData parses
                        // again as a JSONArray.
                        String data = jsonResult.getString("data");
                        targetSalesData(data);

                    } else {
                        JSONObject resObj = new JSONObject(responseData);
                        ToastMessage.show(mContext, resObj.getString("errorMsg"));
                    }
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            }
            catch (Exception e) {

            }
        }
    }
    /**
     * Fetches the financial year bounds and the invoice totals for today, week, month, quarter and
     * year. A status "1" payload goes to invoiceSummaryJSON; any exception there is swallowed by
     * the catch below.
     */
    private class getMyInvoiceSummaryData extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            invoiceSummaryPB.setVisibility(View.VISIBLE);
            invoiceSummaryRefreshIB.setVisibility(View.GONE);
        }
        @Override
        protected String[] doInBackground(String... params) {

            String resultData[] = null;
            String fromDate = params[0]; String toDate = params[1];

            try {
                String URL = "https://sd-portal.example/sd/ws/getOverAllInvoiceSummaryData";
                String names [] = new String [] {"token",  "searchFrmDate", "searchToDate"};
                String values [] = new String [] {token, fromDate, toDate};

                String response = ServiceCall.initializeClient(mContext, URL, names, values);
                resultData = CommonParse.pasreResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }
        @Override
        protected void onPostExecute(String[] resultData) {

            // Restored and counted before parsing, like the other tasks, so a failed parse still
            // lets the round finish.
            invoiceSummaryPB.setVisibility(View.GONE);
            invoiceSummaryRefreshIB.setVisibility(View.VISIBLE);
            stopRefresh();

            try {
                if (resultData != null) {
                    String statusCode = resultData[0];
                    String responseData = resultData[1];

                    if (statusCode.equals("999")) {
                        ToastMessage.show(mContext, responseData);
                    } else if (statusCode.equals("1")) {
                        // The first of the seven keys that is missing aborts the whole update, and
                        // the catch below ignores it.
                        invoiceSummaryJSON(responseData);
                    } else {
                        JSONObject resObj = new JSONObject(responseData);
                        ToastMessage.show(mContext, resObj.getString("errorMsg"));
                    }
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }

            } catch (Exception e) {

            }
        }
    }
    /**
     * Fetches the overall target, achieved amount and achieved percentage for the summary card. On
     * status "1", all three keys are read before any text is set, so one missing key leaves the
     * card unchanged.
     */
    private class getMyTargetSalesTargetSummary extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            targetSummaryPB.setVisibility(View.VISIBLE);
            targetSummaryRefreshIB.setVisibility(View.GONE);
        }
        @Override
        protected String[] doInBackground(String... params) {

            String resultData[] = null;
            String fromDate = params[0]; String toDate = params[1];
            try {
                String URL = "https://sd-portal.example/sd/ws/getOverAllSalesTargetSummary";
                String names [] = new String [] {"token", "searchFrmDate", "searchToDate"};
                String values [] = new String [] {token, fromDate, toDate};

                String response = ServiceCall.initializeClient(mContext, URL, names, values);
                resultData = CommonParse.pasreResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultData;
        }
        @Override
        protected void onPostExecute(String[] resultData) {

            // Restored and counted before parsing, so the shared indicators can still stop if this
            // reply is bad.
            targetSummaryPB.setVisibility(View.GONE);
            targetSummaryRefreshIB.setVisibility(View.VISIBLE);
            stopRefresh();

            try {
                if (resultData != null) {
                    String statusCode = resultData[0];
                    String responseData = resultData[1];

                    if (statusCode.equals("999")) {
                        ToastMessage.show(mContext, responseData);
                    } else if (statusCode.equals("1")) {

                        JSONObject jsonObject = new JSONObject(responseData);
                        String target = jsonObject.getString("target");
                        String achieved = jsonObject.getString("achieved");
                        String achieved_per = jsonObject.getString("achieved_per");


                        // Values are shown exactly as the server sent them, with no number
                        // formatting.
                        SalesTargetTV.setText(target);
                        SalesAchievedTV.setText(achieved);
                        SalesAchievedPercentageTV.setText(achieved_per);

                    } else {
                        JSONObject resObj = new JSONObject(responseData);
                        ToastMessage.show(mContext, resObj.getString("errorMsg"));
                    }
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * One request drives three cards: invoices, order booking and sales orders, plus the financial
     * year labels. On the first load it also fills both date pickers with the financial year.
     */
    private class SalesSummary extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All three cards show spinners and hide their refresh buttons together, because any
            // of those three buttons starts this same task.
            invoiceLoadingPB.setVisibility(View.VISIBLE);
            orderBookingSummaryPB.setVisibility(View.VISIBLE);
            salesOrderSummaryPB.setVisibility(View.VISIBLE);

            invoiceRefreshIB.setVisibility(View.GONE);
            orderBookingSummaryRefreshIB.setVisibility(View.GONE);
            salesOrderSummaryRefreshIB.setVisibility(View.GONE);
        }
        @Override
        protected String[] doInBackground(String... params) {

            String resultData[] = null;
            String fromDate = params[0]; String toDate = params[1];
            try {
                String URL = "https://sd-portal.example/sd/ws/getOverallSalesSummary";
                String names [] = new String [] {"token", "searchFrmDate", "searchToDate"};
                String values [] = new String [] {token, fromDate, toDate};

                String response = ServiceCall.initializeClient(mContext, URL, names, values);
                resultData = CommonParse.pasreResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }
        @Override
        protected void onPostExecute(String[] resultData) {

            // All three cards are restored before parsing, so a bad reply cannot leave any of them
            // stuck in the loading state.
            invoiceLoadingPB.setVisibility(View.GONE);
            orderBookingSummaryPB.setVisibility(View.GONE);
            salesOrderSummaryPB.setVisibility(View.GONE);

            invoiceRefreshIB.setVisibility(View.VISIBLE);
            orderBookingSummaryRefreshIB.setVisibility(View.VISIBLE);
            salesOrderSummaryRefreshIB.setVisibility(View.VISIBLE);

            stopRefresh();

            try {
                if (resultData != null) {
                    String statusCode = resultData[0];
                    String responseData = resultData[1];

                    if (statusCode.equals("999")) {
                        ToastMessage.show(mContext, responseData);
                    } else if (statusCode.equals("1")) {
                        // Parsed separately from populateMySalesSummary, which builds its own
                        // JSONObject from the same text.
                        JSONObject jsonResult = new JSONObject(responseData);
                        // Charts are filled before the financial dates are read, so a missing date
                        // key leaves the charts updated but the date labels unchanged.
                        populateMySalesSummary(responseData);

                        String financialStartDate = jsonResult.getString("financialStartDate");
                        String financialEndDate = jsonResult.getString("financialEndDate");

                        // Appending "" converts each value to text for setText.
                        financialStartDateTV.setText(financialStartDate+"");
                        financialEndDateTV.setText(financialEndDate+"");

                            try {

                            // Defaults are applied only when both pickers are empty, as on the
                            // first load, so dates the user has picked are never overwritten.
                            if (fromDP.getDate() == null && toDP.getDate() == null) {

                            //set default fromDate and todate
                            fromDate = DateUtils.convertStringToDate( financialStartDate, "dd/MM/yyy");
                            // The picker gets the start date through the three-argument
                            // conversion, then shows it in full with its overlay restored.
                            fromDP.setDate( DateUtils.convertStringToDate( financialStartDate, "dd/MM/yyyy","dd-MM-yyyy" ));
                            fromDP.showFullDateLayout(true);
                            fromDateView.setVisibility(View.VISIBLE);

                            // toDate is parsed from the end date with dd/MM/yyyy, so the next
                            // onClick or onRefresh sends the financial year end unless the user
                            // changes it.
                            toDate = DateUtils.convertStringToDate( financialEndDate, "dd/MM/yyyy");
                            toDP.setDate( DateUtils.convertStringToDate( financialEndDate, "dd/MM/yyyy","dd-MM-yyyy"  ));
                            toDP.showFullDateLayout(true);
                            toDateView.setVisibility(View.VISIBLE);
                            }


                        } catch (ParseException e) {
                            // A date that fails to parse stops the defaulting part-way: fields set
                            // before the failure keep their new values, and the rest stay empty.
                            e.printStackTrace();
                        }

                    } else {
                        JSONObject resObj = new JSONObject(responseData);
                        ToastMessage.show(mContext, resObj.getString("errorMsg"));
                    }
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }

            } catch (Exception e) {

            }
        }
    }
}
