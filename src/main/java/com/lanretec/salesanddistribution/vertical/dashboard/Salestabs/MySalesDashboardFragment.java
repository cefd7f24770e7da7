/*
 * Shows a personal sales dashboard: target totals, a monthly target-versus-achieved bar chart,
 * invoice period totals, and sales, booking and order-status charts, all filtered by an optional
 * date range. initviews binds the views, wires the listeners and, when online, calls
 * callAllServices with empty dates; the date and Go buttons, swipe refresh and the per-card
 * refresh buttons then rerun all four requests or one of them, using fromDate and toDate formatted
 * as dd/MM/yyyy. Each AsyncTask shows its card's spinner, posts the token and dates, parses the
 * reply into a status/message array and, back on the UI thread, calls stopRefresh before filling
 * text views and charts through helper methods and ChartUtil. The token, the date fields and
 * serviceCount are shared by all tasks, and mContext must be set before initviews runs.
 */
package com.lanretec.salesanddistribution.vertical.dashboard.Salestabs;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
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
 * One instance handles button clicks, the DatePicker callback through populateSetDate, and
 * swipe-to-refresh. onRefresh casts mContext to Activity, so the fragment must be hosted by an
 * Activity.
 */
public class MySalesDashboardFragment extends Fragment implements View.OnClickListener, DateCallback,SwipeRefreshLayout.OnRefreshListener{
	private BarChart bookingSummaryBarChart;
	private BarChart soSummaryBarChart;
	private BarChart teamQuarterlyBarChart;

	private TextView financialStartDateTV;
	private TextView financialEndDateTV;
	private TextView SalesTargetTV;
	private TextView SalesAchievedTV;
	private TextView SalesAchievedPercentageTV;
	private TextView todayInvoiceSummaryTV;
	private TextView presentWeekInvoiceSummaryTV;
	private TextView presentMonthInvoiceSummaryTV;
	private TextView presentQuarterInvoiceSummaryTV;
	private TextView presentYearInvoiceSummaryTV;

	private TextView toDateTV;
	private TextView fromDateTV;
	private TextView average_delayTV;
	private TextView pending_amountTV;
	private TextView invoiceAmountTV;
	private TextView to_be_invoiced_carryForwardTV;
	private TextView invoicedTV;
	private TextView total_valueTV;
	private TextView current_yearTV;
	private TextView carry_forwardTV;
	private TextView total_amount_lakhsTV;
	private TextView cancelTV;
	private TextView in_progressTV;
	private TextView openTV;
	private TextView closedTV;
	private TextView totalTV;
	private TextView totalValueTV;
	private TextView myQuarterlyTargetsTV;

	private Button goButtonLyt;
	/**
	 * Read from shared preferences each time the view is built, and sent as the first form field
	 * of every request.
	 */
	private String token ;
	private Context mContext;
	private PieChart invoiceSummaryChartPieChart;
	private String TAG = "MySalesDashboardFragment";

	private LazyDatePicker fromDP;
	private LazyDatePicker toDP;

	/**
	 * The current filter range; null means no bound and is sent as an empty string. The pickers
	 * set these, tapping an overlay clears them, and SalesSummary seeds them with the financial
	 * year on the first load.
	 */
	private Date fromDate;
	private Date toDate;
	/**
	 * Overlays drawn over each picker once a date is chosen; tapping one clears that date and
	 * reopens the picker for typing.
	 */
	private View fromDateView;
	private View toDateView;

	private ImageButton dateCheckIB;
	private ImageButton targetSummaryRefreshIB;
	private ImageButton invoiceRefreshIB;
	private ImageButton invoiceSummaryRefreshIB;
	private ImageButton quarterlySummaryRefreshIB;
	private ImageButton orderBookingSummaryRefreshIB;
	private ImageButton salesOrderSummaryRefreshIB;

	private ProgressBar datePB;
	private ProgressBar targetSummaryPB;
	private ProgressBar invoiceSummaryPB;
	private ProgressBar quarterlySummaryPB;
	private ProgressBar invoiceLoadingPB;
	private ProgressBar orderBookingSummaryPB;
	private ProgressBar salesOrderSummaryPB;

	/**
	 * Shared helper that builds every chart's entries, datasets, data objects and legends.
	 */
	private ChartUtil chartUtil = ChartUtil.getInstance();

	/**
	 * Chooses whether populateSetDate fills the from or the to value; it is compared with equals,
	 * so it must be set before that callback arrives.
	 */
	private String selectDate;
	/**
	 * Zero-padded dd/MM/yyyy strings built by populateSetDate; they start empty.
	 */
	private String getFromDate = "";
	private String getToDate = "";

	/**
	 * Number of task completions since the last callAllServices; stopRefresh compares it with the
	 * four requests that callAllServices starts.
	 */
	private int serviceCount = 0;
	private SwipeRefreshLayout swipeLayout;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps the date fields, token and counter across configuration
		// changes, while onCreateView rebuilds and rebinds the views each time.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_sales_dashboard, container, false);
		// mContext is needed by the token lookup and by initviews, which may start network tasks
		// at once, so it is assigned before either.
		mContext = getActivity();

		token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
		initviews(view);
		return view;
	}

	private void callAllServices(String fromDate, String toDate) {
		// All four requests start together with the same range. Each one reports completion
		// through stopRefresh, which counts them from zero.
		serviceCount = 0;
		// The array is passed as AsyncTask varargs, so each doInBackground reads the from date as
		// params[0] and the to date as params[1].
		String dates[] = {fromDate, toDate};
		new SalesSummary().execute(dates);
		new getMyTargetSalesTargetSummary().execute(dates);
		new getMyTargetSales().execute(dates);
		new getMyInvoiceSummaryData().execute(dates);
	}

	/**
	 * Binds every view, configures the pickers and charts, wires the listeners, then starts the
	 * first load when a connection is available.
	 */
	private void initviews(View view) {
		financialStartDateTV = (TextView) view.findViewById(R.id.financialStartDate);
		financialEndDateTV = (TextView) view.findViewById(R.id.financialEndDate);
		SalesTargetTV = (TextView) view.findViewById(R.id.mySalesTarget);
		SalesAchievedTV = (TextView) view.findViewById(R.id.mySalesAchieved);
		SalesAchievedPercentageTV = (TextView) view.findViewById(R.id.mySalesAchievedPercentage);
		todayInvoiceSummaryTV = (TextView) view.findViewById(R.id.todayInvoiceSummary);
		presentWeekInvoiceSummaryTV = (TextView) view.findViewById(R.id.presentWeekInvoiceSummary);
		presentMonthInvoiceSummaryTV = (TextView) view.findViewById(R.id.presentMonthInvoiceSummary);
		presentQuarterInvoiceSummaryTV = (TextView) view.findViewById(R.id.presentQuarterInvoiceSummary);
		presentYearInvoiceSummaryTV = (TextView) view.findViewById(R.id.presentYearInvoiceSummary);
		totalValueTV = (TextView) view.findViewById(R.id.totalValue);

		toDateTV = (TextView) view.findViewById(R.id.toDate);
		fromDateTV = (TextView) view.findViewById(R.id.fromDate);
		average_delayTV = (TextView) view.findViewById(R.id.average_delay);
		pending_amountTV = (TextView) view.findViewById(R.id.pending_amount);
		invoiceAmountTV = (TextView) view.findViewById(R.id.invoiceAmount);
		to_be_invoiced_carryForwardTV = (TextView) view.findViewById(R.id.to_be_invoiced_carryForward);
		invoicedTV = (TextView) view.findViewById(R.id.invoiced);
		total_valueTV = (TextView) view.findViewById(R.id.total_value);
		current_yearTV = (TextView) view.findViewById(R.id.current_year);
		carry_forwardTV = (TextView) view.findViewById(R.id.carry_forward);
		total_amount_lakhsTV = (TextView) view.findViewById(R.id.total_amount_lakhs);
		cancelTV = (TextView) view.findViewById(R.id.cancel);
		in_progressTV = (TextView) view.findViewById(R.id.in_progress);
		openTV = (TextView) view.findViewById(R.id.open);
		closedTV = (TextView) view.findViewById(R.id.closed);
		totalTV = (TextView) view.findViewById(R.id.total);
		myQuarterlyTargetsTV = (TextView) view.findViewById(R.id.myQuarterlyTargets);

		goButtonLyt = (Button) view.findViewById(R.id.goButton);
		teamQuarterlyBarChart = (BarChart) view.findViewById(R.id.Team_Quarterly_BarChart);
		invoiceSummaryChartPieChart = (PieChart) view.findViewById(R.id.invoiceSummaryChartPieChart);
		bookingSummaryBarChart = (BarChart) view.findViewById(R.id.bookingSummaryChartBarChart);
		soSummaryBarChart = (BarChart) view.findViewById(R.id.soSummaryChartBarChart);


		dateCheckIB =(ImageButton) view.findViewById(R.id.dateCheckImageButton);
		targetSummaryRefreshIB = (ImageButton) view.findViewById(R.id.targetSummaryRefreshImageButton);
		invoiceSummaryRefreshIB = (ImageButton) view.findViewById(R.id.invoiceSummaryRefreshImageButton);
		quarterlySummaryRefreshIB = (ImageButton) view.findViewById(R.id.quarterlySummaryRefreshImageButton);
		invoiceRefreshIB = (ImageButton) view.findViewById(R.id.invoiceRefreshImageButton);
		orderBookingSummaryRefreshIB = (ImageButton) view.findViewById(R.id.orderBookingSummaryRefreshImageButton);
		salesOrderSummaryRefreshIB = (ImageButton) view.findViewById(R.id.salesOrderSummaryRefreshImageButton);

		fromDateView = view.findViewById(R.id.fromDateView);
		toDateView = view.findViewById(R.id.toDateView);
		fromDP = (LazyDatePicker) view.findViewById(R.id.fromDatePicker);
		toDP = (LazyDatePicker) view.findViewById(R.id.toDatePicker);

		datePB = (ProgressBar) view.findViewById(R.id.dateLoadingSpinner);
		targetSummaryPB = (ProgressBar) view.findViewById(R.id.targetSummaryLoadingSpinner);
		invoiceSummaryPB = (ProgressBar) view.findViewById(R.id.invoiceSummaryLoadingSpinner);
		quarterlySummaryPB = (ProgressBar) view.findViewById(R.id.quarterlySummaryLoadingSpinner);
		invoiceLoadingPB = (ProgressBar) view.findViewById(R.id.invoiceLoadingSpinner);
		orderBookingSummaryPB = (ProgressBar) view.findViewById(R.id.orderBookingSummaryLoadingSpinner);
		salesOrderSummaryPB = (ProgressBar) view.findViewById(R.id.salesOrderSummaryLoadingSpinner);

		// Day-month-year order in the pickers matches the dd/MM/yyyy strings sent to the server.
		fromDP.setDateFormat(LazyDatePicker.DateFormat.DD_MM_YYYY);
		toDP.setDateFormat(LazyDatePicker.DateFormat.DD_MM_YYYY);
		// setAttributes returns the chart, so each field is reassigned with the configured
		// instance.
		teamQuarterlyBarChart = chartUtil.setAttributes(teamQuarterlyBarChart, false, false, true);
		invoiceSummaryChartPieChart = chartUtil.setAttributes(invoiceSummaryChartPieChart, false, false, true);
		bookingSummaryBarChart = chartUtil.setAttributes(bookingSummaryBarChart, false, false, true);
		soSummaryBarChart = chartUtil.setAttributes(soSummaryBarChart, false, false, true);

		//Set refresh for the screen
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		dateCheckIB.setOnClickListener(this);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeColors(Color.parseColor("#7AD9FF"),Color.parseColor("#B00E0E"),Color.parseColor("#00FFCC"),Color.parseColor("#B7683F"));

		fromDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both the field and the picker means a refresh before a new date is
				// picked sends an empty from date.
				fromDP.requestFocus();
				fromDateView.setVisibility(View.GONE);
				fromDP.showKeyboard(mContext);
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
		fromDP.setOnDatePickListener(new LazyDatePicker.OnDatePickListener() {
			@Override
			public void onDatePick(Date dateSelected) {
				// No ordering check runs here; dateValidate enforces from-before-to when a request
				// is about to start.
				Keyboard.hide(mContext, fromDP);
				fromDP.showFullDateLayout(true);
				fromDate = dateSelected;
				fromDateView.setVisibility(View.VISIBLE);
			}
		});
		toDP.setOnDatePickListener(new LazyDatePicker.OnDatePickListener() {
			@Override
			public void onDatePick(Date dateSelected) {
				// The date is stored before the check, so an earlier-than-from date stays in
				// toDate and the overlay stays hidden. dateValidate then blocks onClick and
				// onRefresh until the date is corrected. The check reads the picker's own date,
				// not the fromDate field.
				toDate = dateSelected;
				Date fromDate = fromDP.getDate();
				if(fromDate != null && dateSelected.before(fromDate)){
					ToastMessage.show(mContext, "'To Date' should be greater then 'From Date'.");
				}else {
					Keyboard.hide(mContext, toDP);
					toDP.showFullDateLayout(true);
					toDateView.setVisibility(View.VISIBLE);
				}
			}
		});

		// The first load sends empty dates; SalesSummary's reply then fills both pickers with the
		// financial year.
		if (MobileConnectivity.CheckInternet(mContext)) {
			callAllServices("", "");
		}else{
			Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
		}
		fromDateTV.setOnClickListener(this);
		toDateTV.setOnClickListener(this);
		goButtonLyt.setOnClickListener(this);

		//refresh button click listeners
		targetSummaryRefreshIB.setOnClickListener(this);
		invoiceSummaryRefreshIB.setOnClickListener(this);
		quarterlySummaryRefreshIB.setOnClickListener(this);
		invoiceRefreshIB.setOnClickListener(this);
		orderBookingSummaryRefreshIB.setOnClickListener(this);
		salesOrderSummaryRefreshIB.setOnClickListener(this);
	}

	/**
	 * Fails only when both dates are set and the to date is strictly earlier. Equal dates pass,
	 * and a null on either side passes, so one-sided or open ranges are allowed.
	 */
	private boolean dateValidate() {
		boolean isValid = true;
		if(toDate != null && fromDate != null && toDate.before(fromDate)){
			ToastMessage.show(mContext, "'To Date' should be greater then 'From Date'.");
			isValid = false;
		}
		return isValid;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		int iD = v.getId();
		// Offline, nothing is validated or sent and only a toast is shown.
		if (MobileConnectivity.CheckInternet(mContext)) {
			if(dateValidate()){
				// A null date becomes an empty string; a set date is formatted with zero padding,
				// for example day 5 of month 4 becomes "05/04/" followed by the four-digit year.
				String fromDateString = "";
				String toDateString = "";
				if(fromDate == null){
					fromDateString = "";
				}else {
					fromDateString = DateUtils.convertDateToString(fromDate, "dd/MM/yyyy");
				}

				if(toDate == null){
					toDateString = "";
				}else  {
					toDateString = DateUtils.convertDateToString(toDate, "dd/MM/yyyy");
				}
				// The date and Go buttons reload all four cards. Each refresh button reloads only the
				// request that feeds its card.
				if(iD == R.id.dateCheckImageButton || iD == R.id.goButton){
					// This spinner is shown only for the date and Go buttons and is hidden in stopRefresh.
					datePB.setVisibility(View.VISIBLE);
					callAllServices(fromDateString, toDateString);
				}else if(iD == R.id.targetSummaryRefreshImageButton){
					// Single-card refreshes do not reset serviceCount, so each one adds to the
					// count still left from the last full round.
					new getMyTargetSalesTargetSummary().execute(fromDateString, toDateString);
				}else if(iD == R.id.invoiceSummaryRefreshImageButton){
					new getMyInvoiceSummaryData().execute(fromDateString, toDateString);
				}else if(iD == R.id.quarterlySummaryRefreshImageButton){
					new getMyTargetSales().execute(fromDateString, toDateString);
				}else if(iD == R.id.invoiceRefreshImageButton || iD == R.id.orderBookingSummaryRefreshImageButton ||
						iD == R.id.salesOrderSummaryRefreshImageButton ){
					// One sales summary request feeds the invoice, order booking and sales order
					// cards, so any of their three refresh buttons reruns it.
					new SalesSummary().execute(fromDateString, toDateString);
				}
			}
		}else{
			Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Every task's onPostExecute calls this exactly once, on success or failure. The swipe
	 * indicator and the date spinner are cleared once the four requests of the latest
	 * callAllServices have been counted.
	 */
	private void stopRefresh() {
		// Trace: callAllServices sets 0, and four completions raise it to 1, 2, 3 and 4, clearing
		// the indicators at 4. A later single-card refresh takes it to 5, which still passes the
		// test and clears them again. If a new callAllServices starts before the earlier round
		// finishes, the reset lets late completions from the earlier round count toward the new
		// one.
		serviceCount++;
		if (serviceCount >= 4){
			swipeLayout.setRefreshing(false);
			// The date spinner is only shown by the date and Go buttons, so it may already be
			// hidden.
			if(datePB.getVisibility() == View.VISIBLE){
				datePB.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void populateSetDate(DatePicker view, int year, int month, int day){
		String month1, day1;
		if(month < 10){
			month1 = "0"+String.valueOf(month);
		}else {
			month1 = String.valueOf(month);
		}

		if(day < 10){
			day1 = "0"+String.valueOf(day);
		}else {
			day1 = String.valueOf(day);
		}
		// Any value other than "fromDate" or "toDate" leaves both strings and text views
		// unchanged.
		if (selectDate.equals("fromDate")) {
			getFromDate = day1 +"/"+ month1 +"/"+ String.valueOf(year);
			fromDateTV.setText(String.valueOf(day) +"/"+ String.valueOf(month) +"/"+ String.valueOf(year));
		} else if (selectDate.equals("toDate")) {
			getToDate = day1 +"/"+ month1 +"/"+ String.valueOf(year);
			toDateTV.setText(String.valueOf(day) +"/"+ String.valueOf(month) +"/"+ String.valueOf(year));
		}
	}

	@Override
	public void onRefresh() {
		// Same date conversion as onClick, but swipe refresh always reloads all four cards and
		// does not check connectivity first.
		if(dateValidate()) {
			String fromDateString = "";
			String toDateString = "";
			if (fromDate == null) {
				fromDateString = "";
			} else {
				fromDateString = DateUtils.convertDateToString(fromDate, "dd/MM/yyyy");
			}

			if (toDate == null) {
				toDateString = "";
			} else {
				toDateString = DateUtils.convertDateToString(toDate, "dd/MM/yyyy");
			}
			callAllServices(fromDateString, toDateString);

			try {
				// getCurrentFocus returns null when no view has focus; the resulting exception is
				// swallowed, so hiding the keyboard is best-effort.
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(((Activity)mContext).getCurrentFocus().getWindowToken(),0);
			} catch (Exception e) {
			}
		} else {
			// No task starts on this branch, so stopRefresh never runs and the swipe indicator has
			// to be cleared here.
			swipeLayout.setRefreshing(false);
		}
	}

	/**
	 * Loads monthly target and achieved figures for the quarterly bar chart and the card title.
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
			// Stays null if the request or parse throws; onPostExecute reports a null result as
			// "Unable to get response".
			String[] resultData = null;

			String fromDate = params[0];
			String toDate = params[1];

			try {
				String URL = "https://sales-portal.example/sd/ws/getMyTargetSales";
				// Keys and values are paired by position, so the two arrays must stay in the same
				// order and length.
				String keys[] =new  String[]{"token", "searchFrmDate","searchToDate" } ;
				String values[]= new String[]{token, fromDate, toDate};
				String requestResponse = ServiceCall.initializeClient(mContext, URL, keys, values);
				resultData = CommonParse.pasreResponse(requestResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String[] resultData) {
			quarterlySummaryPB.setVisibility(View.GONE);
			quarterlySummaryRefreshIB.setVisibility(View.VISIBLE);
			// Called before parsing so the completion still counts toward serviceCount when the
			// response turns out to be bad.
			stopRefresh();
			Log.e(TAG, "resultData :"+resultData);
			try {
				if (resultData != null) {
					String status = resultData[0];
					String message = resultData[1];
					// This reply carries a third element; if the parsed array is shorter, the
					// index error is caught by the outer catch and nothing is shown.
					String targetCode = resultData[2];
					// Status "999" shows the message text directly, "1" is success, and any other
					// status is treated as a JSON object holding errorMsg.
					if (!status.equals("999")) {
						if (status.equals("1")) {
							// An empty code gives "My Targets (in Lakhs)"; a code such as "X"
							// gives "My X Targets (in Lakhs)".
							if(targetCode.equals("")) {
								myQuarterlyTargetsTV.setText("My Targets (in Lakhs)");
							}else{
								myQuarterlyTargetsTV.setText("My "+targetCode+" Targets (in Lakhs)");
							}
							targetSalesData(message);
						}else{
							// If the error message is not JSON or has no errorMsg key, the
							// JSONException is swallowed and no toast appears.
							JSONObject info = new JSONObject(message);
							String errormsg = info.getString("errorMsg");
							ToastMessage.show(mContext, errormsg);
						}
					} else {
						ToastMessage.show(mContext, message);
					}
				} else {
					ToastMessage.show(mContext, "Unable to get response, please try again.");
				}
			}catch (Exception e){}
		}
	}

	/**
	 * Loads the invoice totals for today, the week, month, quarter and year, plus the financial
	 * date range.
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
				String URL = "https://sales-portal.example/sd/ws/getMyInvoiceSummaryData";
				String keys[] =new  String[]{"token", "searchFrmDate","searchToDate" } ;
				String values[]= new String[]{token, fromDate, toDate};
				String requestResponse = ServiceCall.initializeClient(mContext, URL, keys, values);
				resultData = CommonParse.pasreResponse(requestResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String[] resultData) {
			invoiceSummaryPB.setVisibility(View.GONE);
			invoiceSummaryRefreshIB.setVisibility(View.VISIBLE);
			// The same order as the other tasks: restore the card controls, count the completion,
			// then parse.
			stopRefresh();
			try {
				if (resultData != null) {
					String status = resultData[0];
					String message = resultData[1];
					if (!status.equals("999")) {
						if (status.equals("1")) {
							invoiceSummaryJSON(message);
						}else{
							JSONObject info = new JSONObject(message);
							String errormsg = info.getString("errorMsg");
							ToastMessage.show(mContext, errormsg);
						}
					} else {
						ToastMessage.show(mContext, message);
					}
				} else {
					ToastMessage.show(mContext, "Unable to get response, please try again.");
				}
			}catch (Exception e){}
		}
	}

	/**
	 * One response fills the invoice pie chart, the booking summary and order status bar charts,
	 * and the financial year labels.
	 */
	private class SalesSummary extends AsyncTask<String, Void, String[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// All three cards fed by this request show their spinners together and regain their
			// refresh buttons together.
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
				String URL = "https://sales-portal.example/sd/ws/getMySalesSummary";

				String keys[] =new  String[]{"token", "searchFrmDate","searchToDate" };
				String values[]= new String[]{token, fromDate, toDate};
				String requestResponse = ServiceCall.initializeClient(mContext, URL, keys, values);

				resultData = CommonParse.pasreResponse(requestResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String[] resultData) {
			invoiceLoadingPB.setVisibility(View.GONE);
			orderBookingSummaryPB.setVisibility(View.GONE);
			salesOrderSummaryPB.setVisibility(View.GONE);

			invoiceRefreshIB.setVisibility(View.VISIBLE);
			orderBookingSummaryRefreshIB.setVisibility(View.VISIBLE);
			salesOrderSummaryRefreshIB.setVisibility(View.VISIBLE);
			stopRefresh();
			try {
				if (resultData != null) {
					String status = resultData[0];
					String message = resultData[1];
					if (!status.equals("999")) {
						if (status.equals("1")) {
							// populateMySalesSummary runs before the financial dates are read, so
							// a missing date key still leaves the charts filled but skips the
							// labels and picker seeding. The JSONException is swallowed by the
							// outer catch.
							JSONObject info = new JSONObject(message);
							populateMySalesSummary(message);

							String financialStartDate = info.getString("financialStartDate");
							String financialEndDate = info.getString("financialEndDate");

							financialStartDateTV.setText(""+financialStartDate);
							financialEndDateTV.setText(""+financialEndDate);
							try {

								// Seeding happens only when neither picker holds a date, which
								// covers the first load. Afterwards fromDate and toDate are set,
								// so later refreshes send the financial-year range instead of
								// empty strings.
								if(fromDP.getDate() == null && toDP.getDate() == null){
									fromDate = DateUtils.convertStringToDate(financialStartDate, "dd/MM/yyy");
									fromDP.setDate(DateUtils.convertStringToDate(financialStartDate, "dd/MM/yyyy" ,"dd-MM-yyyy"));
									fromDP.showFullDateLayout(true);
									fromDateView.setVisibility(View.VISIBLE);

									toDate = DateUtils.convertStringToDate(financialEndDate, "dd/MM/yyyy");
									toDP.setDate(DateUtils.convertStringToDate(financialEndDate, "dd/MM/yyyy", "dd-MM-yyyy"));
									toDP.showFullDateLayout(true);
									toDateView.setVisibility(View.VISIBLE);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}

						}else{
							JSONObject info = new JSONObject(message);
							String errormsg = info.getString("errorMsg");
							ToastMessage.show(mContext, errormsg);
						}
					} else {
						ToastMessage.show(mContext, message);
					}
				} else {
					ToastMessage.show(mContext, "Unable to get response, please try again.");
				}
			}catch (Exception e){}
		}
	}

	/**
	 * Loads the overall target, achieved and achieved-percentage figures for the summary card.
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
				String URL = "https://sales-portal.example/sd/ws/getMyTargetSalesTargetSummary";
				String keys[] =new  String[]{"token", "searchFrmDate","searchToDate" } ;
				String values[]= new String[]{token, fromDate, toDate};
				String requestResponse = ServiceCall.initializeClient(mContext, URL, keys, values);
				resultData = CommonParse.pasreResponse(requestResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(String[] resultData) {
			targetSummaryPB.setVisibility(View.GONE);
			targetSummaryRefreshIB.setVisibility(View.VISIBLE);
			stopRefresh();
			try {
				if (resultData != null) {
					String status = resultData[0];
					String message = resultData[1];
					if (!status.equals("999")) {
						if (status.equals("1")) {
							// All three values are shown exactly as the server sends them, with no
							// number formatting.
							JSONObject jsonObject = new JSONObject(message);
							String target = jsonObject.getString("target");
							String achieved = jsonObject.getString("achieved");
							String achieved_per = jsonObject.getString("achieved_per");

							SalesTargetTV.setText(target);
							SalesAchievedTV.setText(achieved);
							SalesAchievedPercentageTV.setText(achieved_per);
						}else {
							JSONObject info = new JSONObject(message);
							String errormsg = info.getString("errorMsg");
							ToastMessage.show(mContext, errormsg);
						}
					} else {
						ToastMessage.show(mContext, message);
					}
				} else {
					ToastMessage.show(mContext, "Unable to get response, please try again.");
				}
			}catch (Exception e){}
		}
	}

	/**
	 * Every getString runs before any setText, so a missing key throws JSONException before any
	 * text changes and leaves the whole card as it was; the caller's catch swallows the exception.
	 * The from and to text views receive the financial range from this reply.
	 */
	private void invoiceSummaryJSON(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		String finanicial_to_date = jsonObject.getString("finanicial_to_date");
		String finanicial_from_date = jsonObject.getString("finanicial_from_date");
		String today = jsonObject.getString("today");
		String pre_week = jsonObject.getString("pre_week");
		String pre_quarter = jsonObject.getString("pre_quarter");
		String pre_month = jsonObject.getString("pre_month");
		String pre_year = jsonObject.getString("pre_year");

		fromDateTV.setText(finanicial_from_date);
		toDateTV.setText(finanicial_to_date);
		todayInvoiceSummaryTV.setText(today);
		presentWeekInvoiceSummaryTV.setText(pre_week);
		presentMonthInvoiceSummaryTV.setText(pre_month);
		presentQuarterInvoiceSummaryTV.setText(pre_quarter);
		presentYearInvoiceSummaryTV.setText(pre_year);
	}

	/**
	 * Builds a two-dataset bar chart from a JSON array with one object per month. Only
	 * JSONException is caught here; a NumberFormatException from parseFloat passes out to
	 * onPostExecute's silent catch.
	 */
	private void targetSalesData(String response) throws JSONException {
		try {
			JSONArray jsonArray = new JSONArray(response);
			// Three parallel arrays share index i: a label plus target and achieved values for
			// each array element.
			final String xLabels[] = new String[jsonArray.length()];
			float yValues1[] = new float[jsonArray.length()];
			float yValues2[] = new float[jsonArray.length()];
			for(int i=0; i<jsonArray.length();i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Missing fields fall back to "N/A" for the label and "0" for the numbers, so
				// absent keys never stop the loop.
				String months = JsonValidate.view(jsonObject, "months", "N/A", true);
				float totalTarget = Float.parseFloat(JsonValidate.view(jsonObject, "totalTarget", "0", true));
				float achievedTarget = Float.parseFloat(JsonValidate.view(jsonObject, "achievedTarget", "0", true));
				Float.parseFloat(JsonValidate.view(jsonObject, "pendingTarget", "0", true));

				xLabels[i] = months;
				yValues1[i] = totalTarget;
				yValues2[i] = achievedTarget;
			}

			ArrayList<BarEntry> barEntries1 = chartUtil.generateBarEntry(yValues1);
			ArrayList<BarEntry> barEntries2 = chartUtil.generateBarEntry(yValues2);

			final int colors[] = new int[]{Color.parseColor("#67B7DC"),Color.parseColor("#FDD400")};
			// Zero and negative values get no label above the bar; for example 0 shows nothing and
			// 12.5 shows "12.5".
			BarDataSet barDataSet1 = chartUtil.generateBarDataSet(barEntries1, "", colors[0], new IValueFormatter() {
				@Override
				public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
					return value > 0 ? String.valueOf(value) : "";
				}
			});
			BarDataSet barDataSet2 = chartUtil.generateBarDataSet(barEntries2, "", colors[1], new IValueFormatter() {
				@Override
				public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
					return value > 0 ? String.valueOf(value) : "";
				}
			});

			BarData barData = chartUtil.generateBarData(barDataSet1, barDataSet2, Color.parseColor("#0A1216"), 10);

			chartUtil.generateLegend(teamQuarterlyBarChart, colors, new String[]{"Target", "Achieved"});
			XAxis xAxis = teamQuarterlyBarChart.getXAxis();
			xAxis.setValueFormatter(new IAxisValueFormatter() {
				@Override
				public String getFormattedValue(float value, AxisBase axis) {
					// The axis value is truncated to an index, so 1.0 shows xLabels[1]; the labels
					// array must cover every x position the chart asks for.
					return xLabels[(int) value];	//Convert value to label
				}
			});

			// If no entries were built, the data is not applied and the chart keeps what it showed
			// before.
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
	 * Splits the sales summary into the booking and order status charts, then fills the invoice
	 * amounts and the received-versus-pending pie chart.
	 */
	private void populateMySalesSummary(String response) throws JSONException {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Missing sub-objects become empty objects, so every field read below falls back to
			// its "0" default instead of failing.
			JSONObject previousYearPoSummary = JsonValidate.view(jsonObject, "previousYearPoSummary", new JSONObject());
			JSONObject previousYearInvoiceSummary = JsonValidate.view(jsonObject, "previousYearInvoiceSummary", new JSONObject());
			populateBookingSummary(previousYearPoSummary, previousYearInvoiceSummary);
			populateSOSummary(previousYearPoSummary);

			String averageDelayDays = JsonValidate.view(previousYearInvoiceSummary, "avgDelayDays","0", true);
			float totalInvoiceAmount = Float.parseFloat(JsonValidate.view(previousYearInvoiceSummary, "totalInvoiceAmount","0", true));
			float totalInvoicPendingAmount = Float.parseFloat(JsonValidate.view(previousYearInvoiceSummary, "totalInvoicPendingAmount","0", true));
			// The received amount is not sent; it is derived, so a total of 100 with 30 pending
			// gives 70 received.
			float receivedAmount = (totalInvoiceAmount-totalInvoicPendingAmount);

			average_delayTV.setText(": " + averageDelayDays);
			invoiceAmountTV.setText("" + totalInvoiceAmount);
			pending_amountTV.setText("" + totalInvoicPendingAmount);

			int colors[]=new int[]{Color.parseColor("#67b7dc"),Color.parseColor("#fdd400")};

			String labels[] = new String[]{"Received Amount","Pending Amount"};
			// Slice order matches labels and colors: received first, then pending.
			float values[] = new float[]{receivedAmount, totalInvoicPendingAmount};
			ArrayList<PieEntry> pieEntries = chartUtil.generatePieEntry(labels, values);
			PieDataSet pieDataSet = chartUtil.generatePieDataSet(pieEntries, "", colors, new IValueFormatter() {
				@Override
				public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
					return String.valueOf(value);
				}
			});

			PieData pieData = chartUtil.generatePieData(pieDataSet, Color.parseColor("#0A1216"), 10);
			invoiceSummaryChartPieChart.setEntryLabelColor(Color.parseColor("#0A1216"));
			invoiceSummaryChartPieChart.setData(pieData);
			// Float text shows a decimal, so a total of 100 displays as "Total Amount", a new
			// line, then "100.0".
			invoiceSummaryChartPieChart.setCenterText("Total Amount" +"\n"+ String.valueOf(totalInvoiceAmount));
			invoiceSummaryChartPieChart.notifyDataSetChanged();
			invoiceSummaryChartPieChart.setData(pieData);
			invoiceSummaryChartPieChart.invalidate();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void populateBookingSummary(JSONObject previousYearPoSummary, JSONObject previousYearInvoiceSummary)
	{
		// Every parse happens before any setText, so a non-numeric field throws before the card
		// changes; the empty catch then ends the method silently.
		try {
			//previous Year PO Summary
			String totalAmount = JsonValidate.view(previousYearPoSummary, "totalAmount", "0", true);
			float carryForward = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "carryForward", "0", true));
			float totalPoValue = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "totalPoValue", "0", true));

			float currentYear = Float.parseFloat(totalAmount);

			//previous Year Invoice Summary
			float invoiceAmount = Float.parseFloat(JsonValidate.view(previousYearInvoiceSummary, "totalInvoiceAmount", "0", true));
			// Example: a total of 50 plus a carry forward of 20 minus 40 invoiced gives 30 still
			// to be invoiced or carried forward. Over-invoicing gives a negative bar, which the
			// value formatter leaves unlabelled.
			float invoicedOrCarryForward = (Float.parseFloat(totalAmount) + carryForward) - invoiceAmount;
			String convertinginvoicedOrCarryForward = String.valueOf(invoicedOrCarryForward);
			float carryForwardPlusTotal = carryForward + Float.parseFloat(totalAmount);

			invoicedTV.setText("" + invoiceAmount);
			total_valueTV.setText("" + totalAmount);
			current_yearTV.setText("" + currentYear);
			carry_forwardTV.setText("" + carryForward);
			// The PO value is rounded and suffixed with ".00", so 12.6 displays as "13.00".
			totalValueTV.setText(": " + Math.round(totalPoValue) + ".00");

			// xValues, yValues and colors share their order: bar index 2 is "Invoiced", and the
			// legend uses the same label and color arrays.
			String xValues[] = new String[]{"Carry Forward", "Current Year", "Invoiced", "To be Invoiced / CF"};
			float yValues[] = new float[]{carryForward, currentYear, invoiceAmount, Float.parseFloat(convertinginvoicedOrCarryForward)};
			int colors[] = new int[]{Color.parseColor("#67b7dc"), Color.parseColor("#fdd400"), Color.parseColor("#84b761"), Color.parseColor("#cc4748")};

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
				public String getFormattedValue(float value, AxisBase axis) { return xValues[(int) value]; }
			});

			// Data and legend are applied only when entries exist; otherwise the chart keeps its
			// previous content.
			if(barEntries.size() > 0) {
				xAxis.setYOffset(10);
				bookingSummaryBarChart.setExtraBottomOffset(10);
				bookingSummaryBarChart.setData(barData);
				chartUtil.generateLegend(bookingSummaryBarChart, colors, xValues);
				bookingSummaryBarChart.notifyDataSetChanged();
				bookingSummaryBarChart.invalidate();
			}
		}catch (Exception e){}
	}

	/**
	 * Shows purchase order counts by status as text and as a five-bar chart; like the booking
	 * summary, it swallows any parse exception before changing the card.
	 */
	private void populateSOSummary(JSONObject previousYearPoSummary)
	{
		try {
			// Counts are parsed as floats, so a count of 12 displays as "12.0".
			float totalPos = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "totalPos", "0", true));
			float totalClosedPos = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "totalClosedPos", "0", true));
			float totalOpenPos = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "totalOpenPos", "0", true));
			float totalInProgressPos = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "totalInProgressPos", "0", true));
			float totalCancelledPos = Float.parseFloat(JsonValidate.view(previousYearPoSummary, "totalCancelledPos", "0", true));
			// totalAmount is shown unparsed, exactly as received.
			String totalAmount = JsonValidate.view(previousYearPoSummary, "totalAmount", "0", true);

			total_amount_lakhsTV.setText(": " + totalAmount);
			cancelTV.setText("" + totalCancelledPos);
			in_progressTV.setText("" + totalInProgressPos);
			openTV.setText("" + totalOpenPos);
			closedTV.setText("" + totalClosedPos);
			totalTV.setText("" + totalPos);

			// The label order must match yValues and colors; axis value 3, for example, shows
			// "InProgress".
			String xValues[] = new String[]{"Total", "Closed", "Open", "InProgress", "Cancelled"};
			float yValues[] = new float[]{totalPos, totalClosedPos, totalOpenPos, totalInProgressPos, totalCancelledPos};
			int colors[] = new int[]{Color.parseColor("#6494AA"), Color.parseColor("#84b761"), Color.parseColor("#fdd400"), Color.parseColor("#936F40"), Color.parseColor("#cc4748")};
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
				public String getFormattedValue(float value, AxisBase axis) { return xValues[(int) value]; }
			});

			// As with the other charts, an empty entry list leaves the previous chart content in
			// place.
			if(barEntries.size() > 0) {
				xAxis.setYOffset(10);
				soSummaryBarChart.setExtraBottomOffset(10);
				soSummaryBarChart.setData(barData);
				chartUtil.generateLegend(soSummaryBarChart, colors, xValues);
				soSummaryBarChart.notifyDataSetChanged();
				soSummaryBarChart.invalidate();
			}
		}catch (Exception e){}
	}
}
