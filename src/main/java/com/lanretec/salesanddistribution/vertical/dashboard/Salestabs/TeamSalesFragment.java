/*
 * Shows a team sales dashboard. Four background tasks each post the saved token and a date range
 * to a web service, and their onPostExecute handlers parse the JSON reply into text views and bar
 * or pie charts. Either date may be blank. The first load sends both dates blank, and when both
 * pickers are still empty the sales summary reply fills them with the financial year range, so
 * later refreshes reuse that range. The Go button, the date button and swipe-to-refresh rerun all
 * four tasks, while each panel's refresh button reruns one. serviceCount, shared by every task,
 * decides when the swipe and date spinners hide.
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
 * Acts as its own click listener, swipe-refresh listener and DateCallback. The four AsyncTask
 * subclasses below are inner classes, so they read token and mContext and write this instance's
 * views and date fields directly from onPostExecute.
 */
public class TeamSalesFragment extends Fragment implements View.OnClickListener, DateCallback , SwipeRefreshLayout.OnRefreshListener {

    private BarChart soSummaryBarChart,teamQuarterlyBarChart,bookingSummaryBarChart;
    private PieChart invoiceSummaryChartPieChart;

    private TextView average_delayTV,carry_forwardTV, invoicedTV,cancelTV,in_progressTV,openTV,closedTV;
    private TextView to_be_invoiced_carryForwardTV,total_amount_lakhsTV,totalTV,pending_amountTV,invoiceAmountTV,current_yearTV,total_valueTV,totalValueTV;

    private TextView financialStartDateTV, financialEndDateTV, SalesTargetTV, SalesAchievedTV, SalesAchievedPercentageTV;
    private TextView todayInvoiceSummaryTV, presentWeekInvoiceSummaryTV, presentMonthInvoiceSummaryTV, presentQuarterInvoiceSummaryTV, presentYearInvoiceSummaryTV;
    private TextView toDateTV, fromDateTV,myQuarterlyTargetsTV;
    private Button goButtonLyt;


    private View fromDateView, toDateView;
    private ImageButton dateCheckIB, targetSummaryRefreshIB, invoiceSummaryRefreshIB, quarterlySummaryRefreshIB, invoiceRefreshIB, orderBookingSummaryRefreshIB,salesOrderSummaryRefreshIB;
    private ProgressBar datePB, targetSummaryPB, invoiceSummaryPB, quarterlySummaryPB, invoiceLoadingPB,orderBookingSummaryPB,salesOrderSummaryPB;
    /**
     * Each picker's getDate() is checked by SalesSummary to decide whether to prefill the
     * financial range. toDP's listener also reads fromDP.getDate() to reject an earlier end date.
     */
    private LazyDatePicker fromDP, toDP;
    /**
     * The chosen range, sent as dd/MM/yyyy text. Null means no date and is sent as an empty
     * string. Tapping fromDateView or toDateView sets the matching field back to null until a new
     * date is picked.
     */
    private Date fromDate, toDate;

    private String TAG = "TeamSalesFragment";

    private SwipeRefreshLayout swipeLayout;

    private ChartUtil chartUtil = ChartUtil.getInstance();

    private Context mContext;
    /**
     * Read from shared preferences in onCreateView and sent as the "token" parameter by all four
     * tasks.
     */
    private String token;

    /**
     * Zero-padded dd/MM/yyyy strings written only by populateSetDate. selectDate picks which of
     * the two it writes, by the values "fromDate" and "toDate".
     */
    private String getFromDate = "", getToDate = "",selectDate;


    /**
     * Counts finished tasks since the last callAllServices. It is written only on the main thread,
     * by callAllServices and by stopRefresh from onPostExecute, so no locking is needed.
     */
    private int serviceCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment instance across configuration changes, so fromDate, toDate and
        // serviceCount survive a rotation while onCreateView rebuilds and rebinds every view.
        setRetainInstance(true);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.activity_sales_dashboard,container,false);

        // mContext must be set before initviews, because the listeners, the connectivity check and
        // the first service calls all use it.
        mContext = getActivity();

        token  = SharedPreferencesData.getSharedPrefStringValue(mContext,"token");

        initviews(v);

        return v;

    }


    /**
     * Starts all four requests with the same range. execute() queues them on AsyncTask's serial
     * executor, so they run one after another in this order. An empty string for either date sends
     * that parameter blank. serviceCount starts again from zero for stopRefresh.
     */
    private void callAllServices(String fromDate, String toDate)
    {
        serviceCount = 0;
        // The same two-element array is handed to every task; doInBackground only reads params[0]
        // and params[1], so sharing it is harmless.
        String[] parms = {fromDate,toDate};
        new SalesSummary().execute(parms);
        new getMyTargetSalesTargetSummary().execute(parms);
        new getMyTargetSales().execute(parms);
        new getMyInvoiceSummaryData().execute(parms);
    }


    /**
     * Binds every view, sets up the pickers and charts, wires the listeners, then starts the first
     * load with blank dates. It relies on mContext and token already being set by onCreateView.
     */
    private void initviews(View v)
    {
        this.financialStartDateTV = (TextView)v.findViewById(R.id.financialStartDate);
        this.financialEndDateTV = (TextView)v.findViewById(R.id.financialEndDate);
        this.SalesTargetTV = (TextView)v.findViewById(R.id.mySalesTarget);
        this.SalesAchievedTV = (TextView)v.findViewById(R.id.mySalesAchieved);
        this.SalesAchievedPercentageTV = (TextView)v.findViewById(R.id.mySalesAchievedPercentage);
        this.todayInvoiceSummaryTV = (TextView)v.findViewById(R.id.todayInvoiceSummary);
        this.presentWeekInvoiceSummaryTV = (TextView)v.findViewById(R.id.presentWeekInvoiceSummary);
        this.presentMonthInvoiceSummaryTV = (TextView)v.findViewById(R.id.presentMonthInvoiceSummary);
        this.presentQuarterInvoiceSummaryTV = (TextView)v.findViewById(R.id.presentQuarterInvoiceSummary);
        this.presentYearInvoiceSummaryTV = (TextView)v.findViewById(R.id.presentYearInvoiceSummary);
        this.toDateTV = (TextView)v.findViewById(R.id.toDate);
        this.fromDateTV = (TextView)v.findViewById(R.id.fromDate);

        this.average_delayTV = (TextView)v.findViewById(R.id.average_delay);
        this.pending_amountTV = (TextView)v.findViewById(R.id.pending_amount);
        this.invoiceAmountTV = (TextView)v.findViewById(R.id.invoiceAmount);
        this.totalValueTV = (TextView)v.findViewById(R.id.totalValue);

        this.to_be_invoiced_carryForwardTV = (TextView)v.findViewById(R.id.to_be_invoiced_carryForward);
        this.invoicedTV = (TextView)v.findViewById(R.id.invoiced);
        this.total_valueTV = (TextView)v.findViewById(R.id.total_value);
        this.current_yearTV = (TextView)v.findViewById(R.id.current_year);
        this.carry_forwardTV = (TextView)v.findViewById(R.id.carry_forward);
        this.total_amount_lakhsTV = (TextView)v.findViewById(R.id.total_amount_lakhs);
        this.cancelTV = (TextView)v.findViewById(R.id.cancel);
        this.in_progressTV = (TextView)v.findViewById(R.id.in_progress);
        this.openTV = (TextView)v.findViewById(R.id.open);
        this.closedTV = (TextView)v.findViewById(R.id.closed);
        this.totalTV = (TextView)v.findViewById(R.id.total);

        myQuarterlyTargetsTV = (TextView)v.findViewById(R.id.myQuarterlyTargets);
        goButtonLyt = (Button)v.findViewById(R.id.goButton);

        this.teamQuarterlyBarChart = (BarChart)v.findViewById(R.id.Team_Quarterly_BarChart);
        this.invoiceSummaryChartPieChart = (PieChart)v.findViewById(R.id.invoiceSummaryChartPieChart);
        this.bookingSummaryBarChart = (BarChart)v.findViewById(R.id.bookingSummaryChartBarChart);
        this.soSummaryBarChart = (BarChart)v.findViewById(R.id.soSummaryChartBarChart);


        dateCheckIB = (ImageButton)v.findViewById(R.id.dateCheckImageButton);
        targetSummaryRefreshIB = (ImageButton)v.findViewById(R.id.targetSummaryRefreshImageButton);
        invoiceSummaryRefreshIB = (ImageButton)v.findViewById(R.id.invoiceSummaryRefreshImageButton);
        quarterlySummaryRefreshIB = (ImageButton)v.findViewById(R.id.quarterlySummaryRefreshImageButton);
        invoiceRefreshIB = (ImageButton)v.findViewById(R.id.invoiceRefreshImageButton);
        orderBookingSummaryRefreshIB = (ImageButton)v.findViewById(R.id.orderBookingSummaryRefreshImageButton);
        salesOrderSummaryRefreshIB = (ImageButton)v.findViewById(R.id.salesOrderSummaryRefreshImageButton);

        fromDateView = v.findViewById(R.id.fromDateView);
        toDateView = v.findViewById(R.id.toDateView);

        fromDP = v.findViewById(R.id.fromDatePicker);
        toDP = v.findViewById(R.id.toDatePicker);

        datePB = (ProgressBar)v.findViewById(R.id.dateLoadingSpinner);
        targetSummaryPB = (ProgressBar)v.findViewById(R.id.targetSummaryLoadingSpinner);
        invoiceSummaryPB = (ProgressBar)v.findViewById(R.id.invoiceSummaryLoadingSpinner);
        quarterlySummaryPB = (ProgressBar)v.findViewById(R.id.quarterlySummaryLoadingSpinner);
        invoiceLoadingPB = (ProgressBar)v.findViewById(R.id.invoiceLoadingSpinner);
        orderBookingSummaryPB = (ProgressBar)v.findViewById(R.id.orderBookingSummaryLoadingSpinner);
        salesOrderSummaryPB = (ProgressBar)v.findViewById(R.id.salesOrderSummaryLoadingSpinner);

        // Both pickers take dd-MM-yyyy style input. SalesSummary converts the server's dd/MM/yyyy
        // dates to dd-MM-yyyy before calling setDate, to match.
        this.fromDP.setDateFormat(LazyDatePicker.DateFormat.DD_MM_YYYY);
        this.toDP.setDateFormat(LazyDatePicker.DateFormat.DD_MM_YYYY);

        // setAttributes returns a chart, and the field is reassigned to that return value so later
        // code uses whatever instance it hands back.
        teamQuarterlyBarChart = chartUtil.setAttributes(teamQuarterlyBarChart,false,false,true);
        invoiceSummaryChartPieChart = chartUtil.setAttributes(invoiceSummaryChartPieChart,false,false,true);
        bookingSummaryBarChart = chartUtil.setAttributes(bookingSummaryBarChart,false,false,true);
        soSummaryBarChart = chartUtil.setAttributes(soSummaryBarChart,false,false,true);


        swipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);


        dateCheckIB.setOnClickListener(this);

        swipeLayout.setOnRefreshListener(this);

        // The swipe spinner cycles through these four colors while refreshing.
        swipeLayout.setColorSchemeColors(Color.parseColor("#7AD9FF"), Color.parseColor("#B00E0E"),
                Color.parseColor("#00FFCC"), Color.parseColor("#B7683F"));

        // Opens the from picker for editing. The summary overlay is hidden, and fromDate is
        // cleared together with the picker. Until a new date is picked, any refresh sends a blank
        // from date.
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDP.requestFocus();
                fromDateView.setVisibility(View.GONE);
                fromDP.showKeyboard(mContext);

                // Clearing fromDate here also makes SalesSummary's prefill check depend only on
                // the pickers' own state, via fromDP.getDate().
                fromDate = null;
                fromDP.clear();

            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDP.requestFocus();
                toDateView.setVisibility(View.GONE);
                toDP.showKeyboard(mContext);

                toDate = null;
                toDP.clear();

            }
        });

        // On a complete date, the keyboard is closed, the full date is shown, fromDate is stored
        // and the overlay comes back. No order check is made here; dateValidate compares the two
        // dates later.
        fromDP.setOnDatePickListener(new LazyDatePicker.OnDatePickListener() {
            @Override
            public void onDatePick(Date date) {
                Keyboard.hide(mContext,fromDP);
                fromDP.showFullDateLayout(true);

                fromDate = date;

                fromDateView.setVisibility(View.VISIBLE);
            }
        });

        toDP.setOnDatePickListener(new LazyDatePicker.OnDatePickListener() {
            @Override
            public void onDatePick(Date date) {

                // toDate is assigned before the order check. A rejected date therefore stays in
                // toDate, and dateValidate keeps refusing refreshes until the date is changed.
                toDate = date;

                Date fromPickerDate = fromDP.getDate();

                if(fromPickerDate != null)
                {
                    // before() is strict, so a to date equal to the from date is accepted. The
                    // check is skipped when the from picker has no date.
                    if (date.before(fromPickerDate))
                    {
                        ToastMessage.show(mContext,"'To Date' should be greater then 'From Date'.");
                        // Returning early leaves the keyboard open and the overlay hidden, so the
                        // user can correct the date in place.
                        return;
                    }
                }

                Keyboard.hide(mContext,toDP);
                toDP.showFullDateLayout(true);

                toDateView.setVisibility(View.VISIBLE);

            }
        });


        // The first load runs only when CheckInternet reports a connection; otherwise only a toast
        // appears and the panels stay empty until a later refresh.
        if(MobileConnectivity.CheckInternet(mContext)) {
            callAllServices("", "");
        }
        else
        {
            Toast.makeText(mContext,"Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
        }


        // The text views route to onClick, but no branch there matches their ids. A tap on them
        // only runs the connectivity check and dateValidate.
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


    /**
     * Returns false only when both dates are set and toDate is strictly before fromDate, after
     * showing a toast. A missing date on either side always passes, and that side is sent blank.
     */
    private boolean dateValidate()
    {

        if(toDate != null && fromDate != null)
        {
            if(toDate.before(fromDate))
            {
                ToastMessage.show(mContext,"'To Date' should be greater then 'From Date'.");
                return false;
            }
        }

        return true;
    }

    /**
     * Adds nothing to the base behavior. Loading starts from initviews inside onCreateView, not
     * here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onClick(View view) {

        // The id chooses which tasks run. The connectivity check and dateValidate gate every
        // branch, including ids that match nothing.
        int id = view.getId();

        if(MobileConnectivity.CheckInternet(mContext)) {


            if(dateValidate())
            {
                // Null dates become empty strings, so the services get blank searchFrmDate or
                // searchToDate values instead of missing parameters.
                String fd = (fromDate == null ? "" : DateUtils.convertDateToString(fromDate,"dd/MM/yyyy"));
                String td = (toDate == null ? "" : DateUtils.convertDateToString(toDate,"dd/MM/yyyy"));

                // Only the date and Go buttons show datePB; stopRefresh hides it.
                if (id == R.id.dateCheckImageButton || id == R.id.goButton) {
                    datePB.setVisibility(View.VISIBLE);
                    callAllServices(fd, td);
                } else if (id == R.id.targetSummaryRefreshImageButton) {
                    new getMyTargetSalesTargetSummary().execute(new String[]{fd, td});
                } else if (id == R.id.invoiceSummaryRefreshImageButton) {
                    new getMyInvoiceSummaryData().execute(new String[]{fd, td});
                } else if (id == R.id.quarterlySummaryRefreshImageButton) {
                    new getMyTargetSales().execute(new String[]{fd, td});
                } else if (id == R.id.invoiceRefreshImageButton || id == R.id.orderBookingSummaryRefreshImageButton || id == R.id.salesOrderSummaryRefreshImageButton) {
                    new SalesSummary().execute(new String[]{fd, td});
                }
            }
        }
        else
        {
            Toast.makeText(mContext,"Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Every task's onPostExecute calls this once, whether its request succeeded or not. The swipe
     * spinner and the date spinner are hidden only when serviceCount is at least 4. callAllServices
     * resets the counter, so they are hidden once all four of its requests have finished.
     */
    private void stopRefresh()
    {
        ++serviceCount;

        // callAllServices sets the counter to 0, so the fourth completion reaches 4. A single
        // panel refresh does not reset it, so right after a full batch one more completion makes
        // it 5 and hides both spinners at once.
        if(serviceCount >= 4) {
            swipeLayout.setRefreshing(false);

            // datePB is shown only by the date and Go buttons, so it is hidden only if one of them
            // showed it.
            if (datePB.getVisibility() == View.VISIBLE)
                datePB.setVisibility(View.GONE);
        }
    }

    @Override
    public void populateSetDate(DatePicker view, int fYear, int fMonth, int fDay) {

        // Pads single digits for the stored string. For example, fDay 5 and fMonth 3 give "05/03/"
        // followed by the year. The month is used exactly as passed, with no offset added.
        String month = (fMonth < 10 ? "0"+String.valueOf(fMonth) : String.valueOf(fMonth));
        String day = (fDay < 10 ? "0"+String.valueOf(fDay) : String.valueOf(fDay));

        if(selectDate.equals("fromDate"))
        {
            getFromDate = day + "/" + month + "/" + String.valueOf(fYear);
            // The visible text is unpadded, so the same pick shows "5/3/" followed by the year,
            // while getFromDate holds the padded form.
            fromDateTV.setText(String.valueOf(fDay) + "/" + String.valueOf(fMonth) + "/" + String.valueOf(fYear));
        }
        else if(selectDate.equals("toDate"))
        {
            getToDate = day + "/" + month + "/" + String.valueOf(fYear);
            toDateTV.setText(String.valueOf(fDay) + "/" + String.valueOf(fMonth) + "/" + String.valueOf(fYear));
        }
    }


    @Override
    public void onRefresh() {

        if(dateValidate()) {
            callAllServices(
                    (fromDate == null ? "" : DateUtils.convertDateToString(fromDate,"dd/MM/yyyy")),
                    (toDate == null ? "" : DateUtils.convertDateToString(toDate,"dd/MM/yyyy"))
            );
        }
        else
        {
            swipeLayout.setRefreshing(false);
        }

    }


    /**
     * All seven keys are read with getString before any view is touched. A missing key throws
     * JSONException to the caller and leaves every view unchanged. The key names are spelled
     * exactly as the server sends them.
     */
    private void invoiceSummaryJSON(String resultData) throws JSONException {

        JSONObject jsonobject = new JSONObject(resultData);

        String finanicial_to_date = jsonobject.getString("finanicial_to_date");
        String finanicial_from_date = jsonobject.getString("finanicial_from_date");
        String today = jsonobject.getString("today");
        String pre_week = jsonobject.getString("pre_week");
        String pre_quarter = jsonobject.getString("pre_quarter");
        String pre_month = jsonobject.getString("pre_month");
        String pre_year = jsonobject.getString("pre_year");

        // These two text views also show the user's chosen dates elsewhere, and the invoice
        // summary reply overwrites them with the financial year range.
        fromDateTV.setText(finanicial_from_date);
        toDateTV.setText(finanicial_to_date);
        todayInvoiceSummaryTV.setText(today);
        presentWeekInvoiceSummaryTV.setText(pre_week);
        presentMonthInvoiceSummaryTV.setText(pre_month);
        presentQuarterInvoiceSummaryTV.setText(pre_quarter);
        presentYearInvoiceSummaryTV.setText(pre_year);

    }


    /**
     * Builds the Target and Achieved bar pairs, one per array element. NumberFormatException from
     * a bad number is not caught by the JSONException handler here, so it reaches the caller's
     * catch and the chart is left unchanged.
     */
    private void targetSalesData(String data) throws JSONException {

        try {

            JSONArray jarray = new JSONArray(data);

            // xLabels, yValues1 and yValues2 are parallel arrays: index i holds one element's
            // month label, target and achieved values.
            String xLabels[] = new String[jarray.length()];

            float yValues1[] = new float[jarray.length()];
            float yValues2[] = new float[jarray.length()];

            String months;

            float totalTarget;
            float achievedTarget;
            float pendingTarget;

            for(int i=0; i<jarray.length(); i++)
            {
                JSONObject object = jarray.getJSONObject(i);

                // Missing fields fall back to the defaults passed to JsonValidate.view: "N/A" for
                // the label and "0" for the numbers.
                months = JsonValidate.view(object,"months","N/A",true);

                totalTarget = Float.parseFloat(JsonValidate.view(object,"totalTarget","0",true));
                achievedTarget = Float.parseFloat(JsonValidate.view(object,"achievedTarget","0",true));
                pendingTarget = Float.parseFloat(JsonValidate.view(object,"pendingTarget","0",true));

                xLabels[i] = months;
                yValues1[i] = totalTarget;
                yValues2[i] = achievedTarget;

            }

            ArrayList<BarEntry> barEntries1 = chartUtil.generateBarEntry(yValues1);
            ArrayList<BarEntry> barEntries2 = chartUtil.generateBarEntry(yValues2);

            // The color order matches the two datasets and the legend labels below: index 0 is
            // Target and index 1 is Achieved.
            int[] colors = {Color.parseColor("#67B7DC"), Color.parseColor("#FDD400")};

            BarDataSet barDataSet1 = chartUtil.generateBarDataSet(barEntries1,"",colors[0], new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Zero and negative values get no label, so empty months show bare bars
                    // instead of "0.0".
                    return value > 0 ? String.valueOf(value) : "";
                }
            });

            BarDataSet barDataSet2 = chartUtil.generateBarDataSet(barEntries2,"",colors[1], new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return value > 0 ? String.valueOf(value) : "";
                }
            });


            // Both datasets go into one BarData, so each label has a Target and an Achieved bar
            // side by side.
            BarData barData = chartUtil.generateBarData(barDataSet1,barDataSet2,Color.parseColor("#0A1216"),10);
            chartUtil.generateLegend(teamQuarterlyBarChart,colors,new String[] {"Target","Achieved"});


            XAxis xAxis = teamQuarterlyBarChart.getXAxis();

            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The axis value is truncated to an int and used as an index into xLabels, so
                    // the bars must sit at x positions 0 through length minus 1.
                    return xLabels[(int) value];
                }
            });


            // With no entries, the chart keeps whatever data it showed before instead of being
            // cleared.
            if(barEntries1.size() > 0 || barEntries2.size() > 0) {

                xAxis.setYOffset(10);

                teamQuarterlyBarChart.setExtraBottomOffset(10);

                teamQuarterlyBarChart.setData(barData);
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
     * Splits one sales summary reply into three panels. The booking and sales order charts are
     * filled first from the nested objects, then the invoice pie chart and its text views.
     */
    private void populateMySalesSummary(String data) throws JSONException {

        try {

            JSONObject object = new JSONObject(data);

            // A missing nested object falls back to an empty JSONObject, so the readers below use
            // their "0" defaults instead of failing.
            JSONObject previousYearPoSummary = JsonValidate.view(object,"previousYearPoSummary",new JSONObject());

            JSONObject previousYearInvoiceSummary = JsonValidate.view(object,"previousYearInvoiceSummary",new JSONObject());

            // Both helpers catch every exception themselves. A failure in one does not stop the
            // other, or the invoice pie below.
            populateBookingSummary(previousYearPoSummary,previousYearInvoiceSummary);
            populateSOSummary(previousYearPoSummary);



            String averageDelayDays = JsonValidate.view(previousYearInvoiceSummary,"avgDelayDays","0",true);

            float invoiceAmount = Float.parseFloat(JsonValidate.view(previousYearInvoiceSummary,"totalInvoiceAmount","0",true));
            float pendingAmount = Float.parseFloat(JsonValidate.view(previousYearInvoiceSummary,"totalInvoicPendingAmount","0",true));

            // For example, an invoice amount of 100 with 30 pending gives a Received slice of 70
            // and a Pending slice of 30.
            float receivedAmount = invoiceAmount - pendingAmount;

            average_delayTV.setText(": "+averageDelayDays);
            invoiceAmountTV.setText(""+invoiceAmount);
            pending_amountTV.setText(""+pendingAmount);

            int colors[] = new int[]{Color.parseColor("#67b7dc"),Color.parseColor("#fdd400")};

            String xLabels[] = new String[]{"Received Amount","Pending Amount"};

            float yValues[] = new float[]{receivedAmount,pendingAmount};

            ArrayList<PieEntry> arrayList = chartUtil.generatePieEntry(xLabels,yValues);

            PieDataSet pieDataSet = chartUtil.generatePieDataSet(arrayList,"",colors,new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return String.valueOf(value);
                }
            });


            PieData pieData = chartUtil.generatePieData(pieDataSet,Color.parseColor("#0A1216"), 10);

            invoiceSummaryChartPieChart.setEntryLabelColor(Color.parseColor("#0A1216"));

            invoiceSummaryChartPieChart.setData(pieData);

            // String.valueOf on a float always shows a decimal, so an amount of 100 appears as
            // "Total Amount" with "100.0" on the next line.
            String centerText = "Total Amount\n"+String.valueOf(invoiceAmount);
            invoiceSummaryChartPieChart.setCenterText(centerText);

            invoiceSummaryChartPieChart.notifyDataSetChanged();
            // setData is called again after notifyDataSetChanged with the same pieData, and
            // invalidate then redraws the chart.
            invoiceSummaryChartPieChart.setData(pieData);
            invoiceSummaryChartPieChart.invalidate();




        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Fills the order booking panel. Parsing runs before any view is set, so a bad number caught
     * below leaves all of these views and the chart unchanged.
     */
    private void populateBookingSummary(JSONObject previousYearPoSummary, JSONObject previousYearInvoiceSummary) {

        try {
            //purchase order calculation
            String totalAmount = JsonValidate.view(previousYearPoSummary, "totalAmount", "0", true);
            float carryForward = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "carryForward", "0", true));
            float totalPoValue = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "totalPoValue", "0", true));


            //invoice summary calculation
            float currentYear = Float.parseFloat(totalAmount);
            float invoiceAmount = Float.parseFloat(JsonValidate.view(previousYearInvoiceSummary, "totalInvoiceAmount", "0", true));
            // What remains to invoice. For example, a current-year total of 500 plus a carry
            // forward of 120, minus 300 invoiced, gives 320.
            float invoicedOrCarryForward= (Float.parseFloat(totalAmount) + carryForward)-invoiceAmount;
            String convertinginvoicedOrCarryForward=String.valueOf(invoicedOrCarryForward);
            float carryForwardPlusTotal = carryForward + Float.parseFloat(totalAmount);


            invoicedTV.setText("" + invoiceAmount);
            total_valueTV.setText("" + totalAmount);
            current_yearTV.setText("" + currentYear);
            carry_forwardTV.setText("" + carryForward);

            // The PO value is rounded to a whole number and suffixed with ".00", so 1234.6 shows
            // as "1235.00".
            totalValueTV.setText(": "+ Math.round(totalPoValue)+".00");



            String[] xValues = {"Carry Forward", "Current Year","Invoiced","To be Invoiced / CF"};

            // The order must match xValues and colors, because the axis formatter and the legend
            // both look up labels by bar index.
            float yValues[] = {carryForward, currentYear, invoiceAmount, Float.parseFloat(convertinginvoicedOrCarryForward)};

            int[] colors = {Color.parseColor("#67b7dc"),Color.parseColor("#fdd400"),Color.parseColor("#84b761"),Color.parseColor("#cc4748")};

            ArrayList<BarEntry> barEntries = chartUtil.generateBarEntry(yValues);

            BarDataSet barDataSet = chartUtil.generateBarDataSet(barEntries, "", colors, new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return value > 0 ? String.valueOf(value) : "";
                }
            });

            BarData barData = chartUtil.generateBarData(barDataSet, Color.parseColor("#0A1216"), 10);

            XAxis xAxis = bookingSummaryBarChart.getXAxis();

            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return xValues[(int) value];
                }
            });


            // The legend is built only when there is data, from the same four colors and labels as
            // the bars.
            if(barEntries.size() > 0) {

                xAxis.setYOffset(10);

                bookingSummaryBarChart.setExtraBottomOffset(10);

                bookingSummaryBarChart.setData(barData);

                chartUtil.generateLegend(bookingSummaryBarChart,colors,xValues);

                bookingSummaryBarChart.notifyDataSetChanged();
                bookingSummaryBarChart.invalidate();

            }

        }
        catch(Exception ex){}

    }


    /**
     * Fills the sales order status panel from the PO summary, with counts for closed, open,
     * in-progress and cancelled orders and their total. As in populateBookingSummary, every
     * exception is caught and nothing is set if parsing fails.
     */
    private void populateSOSummary(JSONObject previousYearPoSummary) {

        try {

            // Counts are parsed as floats, so a count of 12 is displayed as "12.0".
            float totalPos = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "totalPos", "0", true));
            float totalClosedPos = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "totalClosedPos", "0", true));
            float totalOpenPos = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "totalOpenPos", "0", true));
            float totalInProgressPos = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "totalInProgressPos", "0", true));
            float totalCancelledPos = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "totalCancelledPos", "0", true));
            String totalAmount = JsonValidate.view(previousYearPoSummary, "totalAmount", "0", true);

            // totalAmount is shown exactly as the server sent it, prefixed with ": ", without
            // numeric formatting.
            total_amount_lakhsTV.setText(": " + totalAmount);
            cancelTV.setText("" + totalCancelledPos);
            in_progressTV.setText("" + totalInProgressPos);
            openTV.setText("" + totalOpenPos);
            closedTV.setText("" + totalClosedPos);
            totalTV.setText("" + totalPos);


            // The labels, values and colors are matched by position: index 0 is Total and index 4
            // is Cancelled.
            String xValues[] = new String[]{"Total", "Closed", "Open", "InProgress", "Cancelled"};

            float yValues[] = {totalPos, totalClosedPos, totalOpenPos, totalInProgressPos, totalCancelledPos};

            int[] colors = {Color.parseColor("#6494AA"),Color.parseColor("#84b761"),Color.parseColor("#fdd400"),Color.parseColor("#936F40"),Color.parseColor("#cc4748")};

            ArrayList<BarEntry> barEntries = chartUtil.generateBarEntry(yValues);

            BarDataSet barDataSet = chartUtil.generateBarDataSet(barEntries, "", colors, new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return value > 0 ? String.valueOf(value) : "";
                }
            });


            BarData barData = chartUtil.generateBarData(barDataSet, Color.parseColor("#0A1216"), 10);

            XAxis xAxis = soSummaryBarChart.getXAxis();

            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return xValues[(int) value];
                }
            });


            if(barEntries.size() > 0) {

                xAxis.setYOffset(10);

                soSummaryBarChart.setExtraBottomOffset(10);

                soSummaryBarChart.setData(barData);

                chartUtil.generateLegend(soSummaryBarChart,colors,xValues);

                soSummaryBarChart.notifyDataSetChanged();
                soSummaryBarChart.invalidate();

            }

        }
        catch(Exception ex){}

    }


    /**
     * Loads the team's targets per month for the quarterly bar chart and sets the panel heading
     * from the reply's targetCode.
     */
    private class getMyTargetSales extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding the refresh button while the request runs keeps this panel from being started
            // twice by its own button. The Go button can still start another batch.
            quarterlySummaryPB.setVisibility(View.VISIBLE);
            quarterlySummaryRefreshIB.setVisibility(View.GONE);

        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] resultData = null;

            String fromDate = params[0];
            String toDate = params[1];

            try {

                // Each task posts the same three parameters; only the endpoint differs between
                // them.
                String URL = "https://sales.example/sd/ws/getTeamTargetSales";

                // The parameter names and values are parallel arrays, matched by index.
                String string_array[] = {"token","searchFrmDate","searchToDate"};
                String string_array_result[] = {token,fromDate,toDate};

                String response = ServiceCall.initializeClient(mContext, URL, string_array , string_array_result);
                // The handler below reads the parsed result as [status, body]. Any exception
                // leaves resultData null, and onPostExecute then shows the "Unable to get
                // response" toast.
                resultData = CommonParse.pasreResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(String[] resultData) {
            // execution of result of Long time consuming operation

            quarterlySummaryPB.setVisibility(View.GONE);
            // The refresh button is restored before parsing, so a parse failure below still leaves
            // it usable.
            quarterlySummaryRefreshIB.setVisibility(View.VISIBLE);
            stopRefresh();

            Log.e(TAG, "resultData :" + resultData);

            try {
                if (resultData != null) {

                    String successResult = resultData[0];
                    String result = resultData[1];

                    // Status "999" passes the body to a toast as-is. Status "1" is success. Any
                    // other status expects a JSON body with an errorMsg field.
                    if (!successResult.equals("999")) {
                        if (successResult.equals("1")) {

                            JSONObject object = new JSONObject(result);

                            // optString returns an empty string when targetCode is missing, which
                            // selects the plain team heading.
                            String targetCode = object.optString("targetCode");

                            // For example, a targetCode of "Q1" gives "My Q1 Targets (in Lakhs)".
                            if(targetCode.equals("")) {
                                myQuarterlyTargetsTV.setText("Team Targets (in Lakhs)");
                            }
                            else
                            {
                                myQuarterlyTargetsTV.setText("My "+targetCode+" Targets (in Lakhs)");
                            }

                            // "data" holds the JSON array as text, which targetSalesData parses
                            // again.
                            String data = object.getString("data");

                            targetSalesData(data);


                        } else {
                            // If the error body is not JSON or has no errorMsg, the exception
                            // reaches the empty catch and no toast is shown.
                            JSONObject object = new JSONObject(result);
                            String errorMSG = object.getString("errorMsg");

                            ToastMessage.show(mContext, errorMSG);
                        }

                    } else {
                        ToastMessage.show(mContext, result);
                    }

                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            }
            catch(Exception e){}
        }
    }


    /**
     * Loads the financial year dates and the invoice totals for today, week, month, quarter and
     * year.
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
            String[] resultData = null;
            String fromDate = params[0];
            String toDate = params[1];

            try {

                String URL = "https://sales.example/sd/ws/getMyTeamInvoiceSummary";

                String string_array[] = {"token","searchFrmDate","searchToDate"};
                String string_array_result[] = {token,fromDate,toDate};

                String response = ServiceCall.initializeClient(mContext, URL, string_array , string_array_result);
                resultData = CommonParse.pasreResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(String[] resultData) {
            // execution of result of Long time consuming operation

            invoiceSummaryPB.setVisibility(View.GONE);
            invoiceSummaryRefreshIB.setVisibility(View.VISIBLE);
            stopRefresh();

            try {

                if (resultData != null) {

                    String successResult = resultData[0];
                    String result = resultData[1];

                    if (!successResult.equals("999")) {
                        if (successResult.equals("1")) {

                            // A JSONException from a missing key ends in the empty catch below,
                            // with no toast and no view changed.
                            invoiceSummaryJSON(result);

                        } else {
                            JSONObject object = new JSONObject(result);
                            String errorMSG = object.getString("errorMsg");

                            ToastMessage.show(mContext, errorMSG);
                        }

                    } else {
                        ToastMessage.show(mContext, result);
                    }

                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            }catch (Exception e){}
        }
    }


    /**
     * Loads the data for three panels (invoice pie, order booking and sales order status). Its
     * spinners and refresh buttons are switched together on start and finish.
     */
    private class SalesSummary extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All three panels show loading at once because one reply fills all of them.
            invoiceLoadingPB.setVisibility(View.VISIBLE);
            orderBookingSummaryPB.setVisibility(View.VISIBLE);
            salesOrderSummaryPB.setVisibility(View.VISIBLE);
            invoiceRefreshIB.setVisibility(View.GONE);
            orderBookingSummaryRefreshIB.setVisibility(View.GONE);
            salesOrderSummaryRefreshIB.setVisibility(View.GONE);

        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] resultData = null;

            String fromDate = params[0];
            String toDate = params[1];

            try {

                String URL = "https://sales.example/sd/ws/getMyTeamSalesSummary";

                String string_array[] = {"token","searchFrmDate","searchToDate"};
                String string_array_result[] = {token,fromDate,toDate};

                String response = ServiceCall.initializeClient(mContext, URL, string_array , string_array_result);
                resultData = CommonParse.pasreResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(String[] resultData) {
            // execution of result of Long time consuming operation

            invoiceLoadingPB.setVisibility(View.GONE);
            orderBookingSummaryPB.setVisibility(View.GONE);
            salesOrderSummaryPB.setVisibility(View.GONE);
            invoiceRefreshIB.setVisibility(View.VISIBLE);
            orderBookingSummaryRefreshIB.setVisibility(View.VISIBLE);
            salesOrderSummaryRefreshIB.setVisibility(View.VISIBLE);
            stopRefresh();



            try {

                if (resultData != null) {

                    String successResult = resultData[0];
                    String result = resultData[1];

                    if (!successResult.equals("999")) {
                        if (successResult.equals("1")) {

                            JSONObject object = new JSONObject(result);

                            // The same result is parsed twice, here and in
                            // populateMySalesSummary. Charts are drawn before the dates are read,
                            // so a missing financialStartDate still leaves the charts updated; the
                            // JSONException falls to the outer catch.
                            populateMySalesSummary(result);
                            String financialStartDate = object.getString("financialStartDate");
                            String financialEndDate = object.getString("financialEndDate");

                            financialStartDateTV.setText("" + financialStartDate);
                            financialEndDateTV.setText("" + financialEndDate);

                            try
                            {
                                // The prefill runs only when both pickers are empty, as on the
                                // first load after callAllServices with blank dates. After that,
                                // refreshes send the financial range the pickers now hold.
                                if(fromDP.getDate() == null && toDP.getDate() == null) {

                                    // fromDate and toDate are set too, so onClick and onRefresh
                                    // send this range without the user picking dates.
                                    fromDate = DateUtils.convertStringToDate(financialStartDate, "dd/MM/yyy");
                                    fromDP.setDate(DateUtils.convertStringToDate(financialStartDate, "dd/MM/yyyy", "dd-MM-yyyy"));
                                    fromDP.showFullDateLayout(true);
                                    fromDateView.setVisibility(View.VISIBLE);


                                    toDate = DateUtils.convertStringToDate(financialEndDate, "dd/MM/yyyy");
                                    toDP.setDate(DateUtils.convertStringToDate(financialEndDate, "dd/MM/yyyy", "dd-MM-yyyy"));
                                    toDP.showFullDateLayout(true);
                                    toDateView.setVisibility(View.VISIBLE);
                                }
                            } catch (ParseException e) {
                                // A ParseException stops the prefill part way. Any fields already
                                // set before the failing parse keep their new values.
                                e.printStackTrace();
                            }


                        } else {
                            JSONObject object = new JSONObject(result);
                            String errorMSG = object.getString("errorMsg");

                            ToastMessage.show(mContext, errorMSG);
                        }

                    } else {
                        ToastMessage.show(mContext, result);
                    }

                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            }catch (Exception e){}
        }
    }


    /**
     * Loads the team's sales target, the amount achieved and the achieved percentage for the
     * target summary panel.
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
            String[] resultData = null;
            String fromDate = params[0];
            String toDate = params[1];

            try {

                String URL = "https://sales.example/sd/ws/getMyTeamSalesTargetSummary";

                String string_array[] = {"token","searchFrmDate","searchToDate"};
                String string_array_result[] = {token,fromDate,toDate};

                String response = ServiceCall.initializeClient(mContext, URL, string_array , string_array_result);
                resultData = CommonParse.pasreResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(String[] resultData) {
            // execution of result of Long time consuming operation

            targetSummaryPB.setVisibility(View.GONE);
            targetSummaryRefreshIB.setVisibility(View.VISIBLE);
            stopRefresh();

            try{
                if (resultData != null) {

                    String successResult = resultData[0];
                    String result = resultData[1];

                    if (!successResult.equals("999")) {
                        if (successResult.equals("1")) {

                            JSONObject object = new JSONObject(result);

                            // All three values are read before any text view is set, so a missing
                            // key leaves the panel unchanged, and the empty catch shows no toast.
                            String target = object.getString("target");
                            String achieved = object.getString("achieved");
                            String achieved_per = object.getString("achieved_per");

                            SalesTargetTV.setText(target);
                            SalesAchievedTV.setText(achieved);
                            SalesAchievedPercentageTV.setText(achieved_per);


                        } else {
                            JSONObject object = new JSONObject(result);
                            String errorMSG = object.getString("errorMsg");

                            ToastMessage.show(mContext, errorMSG);
                        }

                    } else {
                        ToastMessage.show(mContext, result);
                    }

                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            }catch (Exception e){}

        }
    }



}
