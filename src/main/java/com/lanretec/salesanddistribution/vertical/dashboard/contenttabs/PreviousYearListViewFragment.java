/*
 * Shows one year's purchase-order and invoice summary on a dashboard tab, lets the user switch the
 * year, and lets the user open the POs of one status. onCreateView builds the year list from the
 * static orgYear up to last year and fills the views from the static summary objects. It also
 * wires a spinner and a calendar popup, and both store selectedYear and run Synchronize.
 * Synchronize fetches that year's summary, replaces the static objects, redraws the views and
 * hands the data to GraphViewFragment. Tapping a status row sets status and runs POSummaryDetails,
 * which sends that status with the year shown in yearTV and opens POSummaryListActivity.
 */
package com.lanretec.salesanddistribution.vertical.dashboard.contenttabs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.utils.AmountSeparator;
import com.lanretec.salesanddistribution.utils.CommonParse;
import com.lanretec.salesanddistribution.utils.JsonValidate;
import com.lanretec.salesanddistribution.utils.MobileConnectivity;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.vertical.summary.POSummaryListActivity;
import com.lanretec.salesanddistribution.vertical.summary.SummaryDetails;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviousYearListViewFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private String token;
    private Spinner yearsSpinner;
    private TextView totalBuildTV, totalPendingTV, avgDelayTV, delayFactoryTV, totalPOsTV, inprogressTV, openTV, closedTV, cancelledTV, totalAmountTV, salesSummaryTV, poSummaryTV,
            yearTV, carryForwardYearTV, carryForwardAmountTV, carryForwardYearAmountTV, carryForwardTotalAmountTV;
    private LinearLayout inprogresslayout, openlayout, closedlayout, cancelledlayout, spinnerLayout;
    /**
     * status is written by onClick and read by POSummaryDetails on its worker thread. selectedYear
     * is written by the two year pickers and read by Synchronize.
     */
    private String status = "", selectedYear;
    private ImageView calendarIV;
    /**
     * Read once in onCreateView as the first year offered, so it must be set before the view is
     * built. If it is not below the current year, the list of years is empty.
     */
    public static int orgYear;
    /**
     * Written by Synchronize and read when the view is created, so a recreated view shows the last
     * fetched year rather than the default one.
     */
    public static JSONObject poObjectSummary, invoiceObjectSummary;

    public PreviousYearListViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The hosting activity serves as the context for preferences, toasts, progress dialogs and
        // network calls.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        yearsSpinner = view.findViewById(R.id.yearsSpinner);
        spinnerLayout = view.findViewById(R.id.spinnerLayout);
        spinnerLayout.setVisibility(LinearLayout.VISIBLE);

        totalBuildTV = view.findViewById(R.id.dashboardTotalBuildTextView);
        salesSummaryTV = view.findViewById(R.id.dashboardSalesSummary);
        totalPendingTV = view.findViewById(R.id.dashboardTotalPendingTextView);
        avgDelayTV = view.findViewById(R.id.dashboardAvgDelayTextView);
        delayFactoryTV = view.findViewById(R.id.dashboardDelayFactorTextView);
        totalPOsTV = view.findViewById(R.id.dashboardTotalPosTextView);
        inprogressTV = view.findViewById(R.id.dashboardInProgressPOTextView);
        openTV = view.findViewById(R.id.dashboardOpenPOTextView);
        closedTV = view.findViewById(R.id.dashboardClosedPOTextView);
        cancelledTV = view.findViewById(R.id.dashboardCancelledPOTextView);
        totalAmountTV = view.findViewById(R.id.dashboardTotalAmountTextView);
        poSummaryTV = view.findViewById(R.id.dashboardPoSummaryTV);

        yearTV = view.findViewById(R.id.yearTextView);
        carryForwardYearTV = view.findViewById(R.id.dashboardCarryForwardYearTextView);
        carryForwardAmountTV = view.findViewById(R.id.dashboardCarryForwardAmountTextView);
        carryForwardYearAmountTV = view.findViewById(R.id.dashboardCarryForwardYearAmountTextView);
        carryForwardTotalAmountTV = view.findViewById(R.id.dashboardCarryForwardTotalAmountTextView);
        calendarIV = view.findViewById(R.id.calendarImageView);
        // Read once per view creation and sent with both requests.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");

        inprogresslayout = view.findViewById(R.id.dashboardinprogresslayout);
        openlayout = view.findViewById(R.id.dashboardopenlayout);
        closedlayout = view.findViewById(R.id.dashboardclosedlayout);
        cancelledlayout = view.findViewById(R.id.dashboardcancelledlayout);

        inprogresslayout.setOnClickListener(this);
        openlayout.setOnClickListener(this);
        closedlayout.setOnClickListener(this);
        cancelledlayout.setOnClickListener(this);

        // Worked example: with orgYear 2019 in 2023, the loop adds 2019 to 2022, and the reverse
        // gives 2022, 2021, 2020, 2019. The current year is never offered, and position 0 is last
        // year.
        final ArrayList<String> arrayListYear = new ArrayList<>();
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        int startYear = orgYear;

        for (int i = startYear; i <= endYear - 1; i++) {
            arrayListYear.add(i + "");
        }
        // Matches the spinner's first item. POSummaryDetails reads this label, so the year on
        // screen is the year it requests.
        yearTV.setText(String.valueOf(endYear - 1));
        Collections.reverse(arrayListYear);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_text_view, R.id.spinnerTextView, arrayListYear);

        yearsSpinner.setAdapter(dataAdapter);

        // Draws whatever summaries are already held. A null object leaves its views with their
        // layout text.
        try {
            populatePOSummaryJSON(poObjectSummary);
            populateInvoiceSummaryJSON(invoiceObjectSummary);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Android usually delivers onItemSelected for the initial selection once the adapter is
        // set, so opening the tab normally fetches last year's data.
        yearsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {

                boolean internetStatus = MobileConnectivity.CheckInternet(mContext);

                // When offline, neither selectedYear nor yearTV changes, so the label can differ
                // from the spinner's shown item.
                if (internetStatus) {
                    selectedYear = yearsSpinner.getItemAtPosition(position).toString();
                    yearTV.setText(selectedYear);
                    new Synchronize().execute();
                } else {
                    Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        calendarIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is rebuilt from the same newest-first list on each tap. Choosing an
                // item here does not move the spinner.
                PopupMenu popup = new PopupMenu(mContext, v);
                for (String year : arrayListYear) {
                    popup.getMenu().add(year);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        boolean internetStatus = MobileConnectivity.CheckInternet(mContext);

                        if (internetStatus) {
                            selectedYear = item.getTitle().toString();
                            yearTV.setText(selectedYear);
                            new Synchronize().execute();
                        } else {
                            Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                });

                popup.show();
            }
        });


        return view;
    }

    /**
     * Only the four status layouts are registered with this listener, so status holds one of the
     * four labels when the request starts.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.dashboardinprogresslayout) {
            status = "In Progress";
        }
        else if (id == R.id.dashboardopenlayout) {
            status = "Open";
        }
        else if (id == R.id.dashboardclosedlayout) {
            status = "Closed";
        }
        else if (id == R.id.dashboardcancelledlayout) {
            status = "Cancelled";
        }

        boolean internetStatus = MobileConnectivity.CheckInternet(mContext);

        // The status label is sent as the filter and also becomes the title extra of the list
        // screen.
        if (internetStatus) {
            new POSummaryDetails().execute();
        } else {
            Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * To populate PO Summary response in a JSON format
     *
     * @param poObjectSummary JSON object which holds PO Summary data in text format
     */
    private void populatePOSummaryJSON(JSONObject poObjectSummary) throws JSONException {
        // Skipped when no summary has been loaded, which keeps the previous text.
        if (poObjectSummary != null) {
            totalPOsTV.setText(JsonValidate.view(poObjectSummary, "totalPos", "0", true));
            inprogressTV.setText(": " + JsonValidate.view(poObjectSummary, "totalInProgressPos", "0", true));
            openTV.setText(": " + JsonValidate.view(poObjectSummary, "totalOpenPos", "0", true));
            closedTV.setText(": " + JsonValidate.view(poObjectSummary, "totalClosedPos", "0", true));
            cancelledTV.setText(": " + JsonValidate.view(poObjectSummary, "totalCancelledPos", "0", true));

            String totalAmount = JsonValidate.view(poObjectSummary, "totalAmount", "0", true);
            totalAmountTV.setText(": " + value(totalAmount));
            // This local string shadows the static orgYear field and only feeds the heading and
            // the carry-forward year label.
            String orgYear = JsonValidate.view(poObjectSummary, "orgYear", "N/A", true);
            poSummaryTV.setText(String.format("PO Summary (%s)", orgYear));

            String carryForwardAmount = JsonValidate.view(poObjectSummary, "carryForward", "0", true);
            // Adds the carry-forward to the year's total before formatting. For example,
            // carryForward "1500.5" and totalAmount "2000" give 3500.5, which value then turns
            // into a rupee string.
            String carryForwardTotalAmount = value(String.valueOf(convertStringToBigDecimal(carryForwardAmount).add(convertStringToBigDecimal(totalAmount))));

            carryForwardYearTV.setText(JsonValidate.view(poObjectSummary, "orgYear", "N/A", true));
            carryForwardAmountTV.setText(value(carryForwardAmount));
            carryForwardYearAmountTV.setText(value(totalAmount));
            carryForwardTotalAmountTV.setText(carryForwardTotalAmount);

        }
    }

    /**
     * To populate Invoice Summary response in a JSON format
     *
     * @param invoiceObjectSummary JSON object which holds Invoice Summary data in text format
     */
    private void populateInvoiceSummaryJSON(JSONObject invoiceObjectSummary) throws JSONException {
        if (invoiceObjectSummary != null) {
            totalBuildTV.setText(": " + value(JsonValidate.view(invoiceObjectSummary, "totalInvoiceAmount", "0", true)));
            totalPendingTV.setText(": " + value(JsonValidate.view(invoiceObjectSummary, "totalInvoicPendingAmount", "0", true)));
            avgDelayTV.setText(": " + JsonValidate.view(invoiceObjectSummary, "avgDelayDays", "0", true));
            delayFactoryTV.setText(": " + delayFactorValue(invoiceObjectSummary, "totalDelayFactor"));
            salesSummaryTV.setText(String.format("Sales Summary (%s)", JsonValidate.view(invoiceObjectSummary, "orgFnYear", "N/A", true)));
        }
    }

    /**
     * Parses the amount, takes its whole part with longValue (1234.56 gives 1234), and passes both
     * the full decimal string and that long to AmountSeparator. The rupee symbol from resources is
     * put in front of the result.
     */
    private String value(String totalAmount) throws JSONException {

        String rupeeSymbol = getResources().getString(R.string.rupee_symbol);
        BigDecimal bigDecimal = convertStringToBigDecimal(totalAmount);
        long l = bigDecimal.longValue();
        totalAmount = AmountSeparator.validateAmount(String.valueOf(bigDecimal), l);
        return rupeeSymbol + " " + totalAmount;

    }

    /**
     * Goes through double, so precision is that of a double. BigDecimal.valueOf uses
     * Double.toString, so "2000" becomes 2000.0. Text that is not a number throws
     * NumberFormatException, which is not a JSONException.
     */
    private BigDecimal convertStringToBigDecimal(String str) {
        Double d = Double.parseDouble(str);
        return BigDecimal.valueOf(d);
    }

    private String delayFactorValue(JSONObject invoiceObjectSummary, String param) throws JSONException {

        // Limit the delay factor to at most two decimal places
        double d;
        d = Double.parseDouble(JsonValidate.view(invoiceObjectSummary, param, "0", true));
        // DecimalFormat rounds half-even and drops trailing zeros. 1.236 gives "1.24" and 3.0
        // gives "3", which BigDecimal.valueOf then prints as "3.0". It writes a point whatever the
        // device's locale, so that the text parses back. A missing key counts as 0.
        DecimalFormat f = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        d = Double.parseDouble(f.format(d));
        // The "%s" format only calls BigDecimal.toString on the rounded double.
        return String.format("%s", BigDecimal.valueOf(d));
    }

    /**
     * PO summary list details async task
     */
    private class POSummaryDetails extends AsyncTask<String, Void, String[]> {
        /**
         * Each task makes its own dialog. It cannot be cancelled, so the screen stays blocked
         * until onPostExecute dismisses it.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... params) {

            // Stays null when the call or the parse throws. onPostExecute then closes the dialog
            // and asks the user to try again.
            String[] resultData = null;
            String URL = "https://api.example/sd/ws/getPODataByUserIdAndStatus";
            try {
                // The year comes from the label instead of selectedYear. The label is set at
                // startup, while selectedYear stays null until a year is picked.
                String response = ServiceCall.initializeClient(mContext, URL, new String[]{"status", "token", "orgYear"},
                        new String[]{status, token, yearTV.getText().toString().trim()});

                // The parsed array carries a status code at index 0 and a payload at index 1, as
                // onPostExecute reads it.
                resultData = CommonParse.pasreResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            // Dismissed before any branch, so the dialog closes on success, on error codes and on
            // a null result alike.
            progressDialog.dismiss();
            super.onPostExecute(s);
            if (s != null) {
                try {
                    // Code "1" means success and the payload is the PO list. Any other code treats
                    // the payload as JSON and shows its errorMsg. A parse failure there is only
                    // logged.
                    if (s[0].equals("1")) {
                        if (!s[0].equals("999")) {
                            // Both static list fields are filled before startActivity so that the
                            // opened screens can read the list.
                            POSummaryListActivity.posummarylist = s[1];
                            SummaryDetails.posummarylist = s[1];

                            startActivity(new Intent(mContext, POSummaryListActivity.class).putExtra("tittle", status));
                        }
                    } else {
                        JSONObject response = new JSONObject(s[1]);
                        Toast.makeText(mContext, response.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "Unable to get response, please try again.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Synchronize async task
     */
    private class Synchronize extends AsyncTask<String, Void, String[]> {
        /**
         * The same blocking dialog pattern as POSummaryDetails: shown before the call and
         * dismissed first in onPostExecute.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... params) {

            String[] resultData = null;
            String URL = "https://api.example/sd/ws/getSummaryByYearByManager";

            try {
                // Synchronize is only started from the two year pickers, and both set selectedYear
                // first.
                String response = ServiceCall.initializeClient(mContext, URL, new String[]{"token", "orgYear"},
                        new String[]{token, selectedYear});
                resultData = CommonParse.pasreResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            progressDialog.dismiss();
            super.onPostExecute(s);
            if (s != null) {
                try {
                    // Only code "1" is handled. Any other code closes the dialog and leaves the
                    // views unchanged, with no message.
                    if (s[0].equals("1")) {
                        JSONObject jsonObject = new JSONObject(s[1]);
                        // getJSONObject throws when a key is absent, so the redraw and the graph
                        // update below are skipped together and the old static objects are kept.
                        poObjectSummary = jsonObject.getJSONObject("previousYearPoSummary");
                        invoiceObjectSummary = jsonObject.getJSONObject("previousYearInvoiceSummary");

                        populatePOSummaryJSON(poObjectSummary);
                        populateInvoiceSummaryJSON(invoiceObjectSummary);

                        // The graph tab holds its own static copies. They are replaced before
                        // setData so that the chart shows the same year as the labels.
                        GraphViewFragment.invoiceObjectSummary = invoiceObjectSummary;
                        GraphViewFragment.poObjectSummary = poObjectSummary;
                        GraphViewFragment.setData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "Unable to get response, please try again.", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
