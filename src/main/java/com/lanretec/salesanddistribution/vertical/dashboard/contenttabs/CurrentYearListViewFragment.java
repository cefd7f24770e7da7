/*
 * Shows the current year's PO, invoice and previous-due figures from three static JSON objects,
 * and opens a PO list for a tapped status. onCreateView binds the text views and fills them
 * through the three populate methods. It then records the current calendar year. Amounts pass
 * through value, which turns the text into a BigDecimal and prefixes the rupee symbol resource. A
 * tap on one of four status rows sets status and, when a connection is present, starts
 * Synchronize, which sends status, token and year in the background and on success hands the
 * response body to the list screens through their static fields before starting
 * POSummaryListActivity.
 */
package com.lanretec.salesanddistribution.vertical.dashboard.contenttabs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentYearListViewFragment extends Fragment implements View.OnClickListener {

    private Context mContext;

    private TextView totalBuildTV, salesSummaryTV, totalPendingTV, avgDelayTV, delayFactoryTV,
            totalPOsTV, inprogressTV, cancelledTV, closedTV, openTV, totalAmountTV, poSummaryTV,
            duePendingTV, dueAvgDelayTV, carryForwardYearTV, carryForwardAmountTV,
            carryForwardYearAmountTV, carryForwardTotalAmountTV;
    private LinearLayout inprogresslayout, openlayout, cancelledlayout, closedlayout, spinnerLayout,
            previousDueLayout;

    /**
     * Read only in onCreateView; a null object leaves its section with whatever text the layout
     * gives it, since each populate method checks for null first.
     */
    public static JSONObject invoiceObjectSummary, previousDueObjectSummary, poObjectSummary;
    /**
     * orgYear is the device's current calendar year, set in onCreateView, and token comes from
     * shared preferences; both go into the request Synchronize sends.
     */
    private String orgYear, token;
    /**
     * Set by onClick from the tapped row, sent as the request status, then passed as the list
     * screen's title; starts empty.
     */
    private String status = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_list, container, false);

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

        duePendingTV = view.findViewById(R.id.dashboardDueTotalPendingTextView);
        dueAvgDelayTV = view.findViewById(R.id.dashboardDueAvgDelayTextView);

        carryForwardYearTV = view.findViewById(R.id.dashboardCarryForwardYearTextView);
        carryForwardAmountTV = view.findViewById(R.id.dashboardCarryForwardAmountTextView);
        carryForwardYearAmountTV = view.findViewById(R.id.dashboardCarryForwardYearAmountTextView);
        carryForwardTotalAmountTV = view.findViewById(R.id.dashboardCarryForwardTotalAmountTextView);

        spinnerLayout = view.findViewById(R.id.spinnerLayout);
        // For this tab the layout's spinner row is hidden and the previous-due row is shown.
        spinnerLayout.setVisibility(View.GONE);

        previousDueLayout = view.findViewById(R.id.previousDueLayout);
        previousDueLayout.setVisibility(View.VISIBLE);

        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");

        inprogresslayout = view.findViewById(R.id.dashboardinprogresslayout);
        openlayout = view.findViewById(R.id.dashboardopenlayout);
        closedlayout = view.findViewById(R.id.dashboardclosedlayout);
        cancelledlayout = view.findViewById(R.id.dashboardcancelledlayout);

        inprogresslayout.setOnClickListener(this);
        openlayout.setOnClickListener(this);
        closedlayout.setOnClickListener(this);
        cancelledlayout.setOnClickListener(this);

        // Only JSONException is caught here, and if one populate method throws it the ones after
        // it are skipped. An amount that does not parse as a number throws NumberFormatException
        // from Double.parseDouble in convertStringToBigDecimal, which this catch does not take.
        try {
            populatePOSummaryJSON(poObjectSummary);
            populateInvoiceSummaryJSON(invoiceObjectSummary);
            populatePreviousDueJSON(previousDueObjectSummary);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Year sent with the PO status request
        Calendar calendar = Calendar.getInstance();
        // Set after the populate calls; the local orgYear in populatePOSummaryJSON shadows this
        // field and leaves it untouched.
        orgYear = String.valueOf(calendar.get(Calendar.YEAR));

        return view;
    }

    private void populatePOSummaryJSON(JSONObject poObjectSummary) throws JSONException {
        if (poObjectSummary != null) {
            totalPOsTV.setText(JsonValidate.view(poObjectSummary, "totalPos", "0", true));
            inprogressTV.setText(": " + JsonValidate.view(poObjectSummary, "totalInProgressPos", "0", true));
            openTV.setText(": " + JsonValidate.view(poObjectSummary, "totalOpenPos", "0", true));
            closedTV.setText(": " + JsonValidate.view(poObjectSummary, "totalClosedPos", "0", true));
            cancelledTV.setText(": " + JsonValidate.view(poObjectSummary, "totalCancelledPos", "0", true));

            // Kept as raw text because it is used three times: formatted for the total row,
            // formatted for the carry-forward year row, and summed into the carry-forward total.
            String totalAmount = JsonValidate.view(poObjectSummary, "totalAmount", "0", true);
            totalAmountTV.setText(": " + value(totalAmount));

            // A local that shadows the orgYear field, so the header shows the year from the JSON
            // while the request keeps the device year.
            String orgYear = JsonValidate.view(poObjectSummary, "orgYear", "N/A", true);
            poSummaryTV.setText(String.format("PO Summary (%s)", orgYear));

            String carryForwardAmount = JsonValidate.view(poObjectSummary, "carryForward", "0", true);
            // The carried-forward total is carryForward plus this year's amount, added as
            // BigDecimal. For example, "1500.5" and "2500" give 4000.5 before formatting.
            String carryForwardTotalAmount = value(String.valueOf(
                    convertStringToBigDecimal(carryForwardAmount).add(convertStringToBigDecimal(totalAmount))));

            carryForwardYearTV.setText(JsonValidate.view(poObjectSummary, "orgYear", "N/A", true));
            carryForwardAmountTV.setText(value(carryForwardAmount));
            carryForwardYearAmountTV.setText(value(totalAmount));
            carryForwardTotalAmountTV.setText(carryForwardTotalAmount);
        }
    }

    private void populateInvoiceSummaryJSON(JSONObject invoiceObjectSummary) throws JSONException {
        if (invoiceObjectSummary != null) {
            // Each amount goes through value for the rupee prefix and separators; avgDelayDays is
            // shown as returned, and the delay factor is cut to two decimals by delayFactorValue.
            totalBuildTV.setText(": " + value(JsonValidate.view(invoiceObjectSummary, "totalInvoiceAmount", "0", true)));
            totalPendingTV.setText(": " + value(JsonValidate.view(invoiceObjectSummary, "totalInvoicPendingAmount", "0", true)));
            avgDelayTV.setText(": " + JsonValidate.view(invoiceObjectSummary, "avgDelayDays", "0", true));
            delayFactoryTV.setText(": " + delayFactorValue(invoiceObjectSummary, "totalDelayFactor"));
            salesSummaryTV.setText(String.format("Sales Summary (%s)", JsonValidate.view(invoiceObjectSummary, "orgFnYear", "N/A", true)));
        }
    }

    private void populatePreviousDueJSON(JSONObject previousDueSummary) throws JSONException {
        if (previousDueSummary != null) {
            // Unlike the current-year rows, these two get no leading ": ".
            duePendingTV.setText(value(JsonValidate.view(previousDueSummary, "totalInvoicPendingAmount", "0", true)));
            dueAvgDelayTV.setText(JsonValidate.view(previousDueSummary, "avgDelayDays", "0", true));
        }
    }

    /**
     * Parses the text through a double into a BigDecimal and takes its whole part with longValue,
     * so 1234.99 gives 1234. It hands both the decimal text and that whole part to
     * AmountSeparator.validateAmount, then prefixes the result with the rupee_symbol string and a
     * space. getResources needs the fragment to be attached.
     */
    private String value(String totalAmount) throws JSONException {
        String rupeeSymbol = getResources().getString(R.string.rupee_symbol);
        BigDecimal bigDecimal = convertStringToBigDecimal(totalAmount);
        long l = bigDecimal.longValue();
        return rupeeSymbol + " " + AmountSeparator.validateAmount(String.valueOf(bigDecimal), l);
    }

    /**
     * Goes through double, so the text must parse with Double.parseDouble; null throws
     * NullPointerException and other bad text throws NumberFormatException. BigDecimal.valueOf
     * then takes the double's shortest string form, so "2500" becomes 2500.0.
     */
    private BigDecimal convertStringToBigDecimal(String valueStr) {
        Double value = Double.parseDouble(valueStr);
        return BigDecimal.valueOf(value);
    }

    /**
     * Keeps at most two decimals, so 3.14159 gives "3.14" and 2.5 stays "2.5". DecimalFormat
     * rounds half-even by default, and writes a point whatever the device's locale, so that the
     * text parses back. A missing key counts as 0.
     */
    private String delayFactorValue(JSONObject jsonObject, String key) throws JSONException {
        double value = Double.parseDouble(JsonValidate.view(jsonObject, key, "0", true));

        DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        // Formatting and then parsing back rounds the double itself: 3.14159 becomes "3.14" and
        // then 3.14.
        value = Double.parseDouble(decimalFormat.format(value));

        // BigDecimal.valueOf writes the double's shortest form, so a whole value such as 3 comes
        // back from the format as "3", parses to 3.0 and is returned as "3.0".
        return String.format("%s", BigDecimal.valueOf(value));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the four status rows register this listener; any other id would leave status at its
        // previous value.
        if (id == R.id.dashboardinprogresslayout) {
            status = "In Progress";
        } else if (id == R.id.dashboardopenlayout) {
            status = "Open";
        } else if (id == R.id.dashboardclosedlayout) {
            status = "Closed";
        } else if (id == R.id.dashboardcancelledlayout) {
            status = "Cancelled";
        }

        // Without a connection only a toast is shown, though status already holds the newly tapped
        // value.
        if (MobileConnectivity.CheckInternet(mContext)) {
            new Synchronize().execute();
        } else {
            Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs one PO-status request per tap. A non-cancelable dialog covers the screen from
     * onPreExecute until onPostExecute dismisses it, and the status, token and orgYear fields are
     * read on the background thread.
     */
    private class Synchronize extends AsyncTask<String, Void, String[]> {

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
        protected String[] doInBackground(String... strings) {
            // Stays null if the call or the parse throws. onPostExecute then dismisses the dialog
            // and asks the user to try again.
            String[] response1 = null;
            String URL = "https://sales.example/sd/ws/getPODataByUserIdAndStatus";

            try {
                // Parameter names and values are matched by their position in the two arrays.
                String response = ServiceCall.initializeClient(mContext, URL,
                        new String[]{"status", "token", "orgYear"},
                        new String[]{status, token, orgYear});

                // The parsed result is read later as a code in index 0 and a body in index 1.
                response1 = CommonParse.pasreResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response1;
        }

        @Override
        protected void onPostExecute(String[] s) {
            // Dismissed before any branch so the dialog closes on every path, including the null
            // result and a thrown exception below.
            progressDialog.dismiss();
            super.onPostExecute(s);

            try {
                if (s != null) {
                    // Code "1" means success. The body text in s[1] is stored in the static
                    // posummarylist fields of both screens before the list activity is started.
                    if (s[0].equals("1")) {
                        if (!s[0].equals("999")) {

                            POSummaryListActivity.posummarylist = s[1];
                            SummaryDetails.posummarylist = s[1];

                            // The tapped status is passed as the list title under the extra key
                            // "tittle".
                            startActivity(new Intent(mContext, POSummaryListActivity.class)
                                    .putExtra("tittle", status));
                        }
                    } else {
                        // Any other code is taken as an error whose body is JSON with an errorMsg
                        // field; if the body is not such JSON, the exception lands in the catch
                        // below and no toast appears.
                        JSONObject response = new JSONObject(s[1]);
                        Toast.makeText(mContext, response.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Unable to get response, please try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
