/*
 * Shows the bank guarantee due summary: a total, an overdue amount and amounts split by period.
 * onCreateView reads the stored token and builds the views. initviews sets the two headings and,
 * when a connection is reported, starts a background task that sends the token to the service. The
 * task's onPostExecute routes by response code and hands a successful payload to
 * populateBankGuarantee, which writes each value into its text view. A modal progress dialog spans
 * the request, and onDestroyView cancels the task and dismisses the dialog.
 */
package com.lanretec.salesanddistribution.vertical.BankGuarentee;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.utils.CommonParse;
import com.lanretec.salesanddistribution.utils.JsonValidate;
import com.lanretec.salesanddistribution.utils.MobileConnectivity;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.utils.ToastMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class BankGuaranteeFragment extends Fragment {

    private String TAG = "BankGuaranteeFragment";

    private Context mContext;
    private String token;
    /**
     * The load of the current view. It is cancelled, and its dialog closed, when the view is
     * destroyed, since a view built again sends its own.
     */
    private getBankGuaranteeDetails loadTask;

    /**
     * Eight value views are filled by populateBankGuarantee, and the two headings are set in
     * initviews.
     */
    private TextView totalAmountTV, overDueTV, todayTV, restOfMonthTV, restOfQuarterTV, restOfYearTV,
            nextYearTV, remainingTV, totalAmountHeadingTV, dueSummaryTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bankguarantee, container, false);
        // The host activity, used as the context for the dialog and toasts once the request
        // completes.
        mContext = getActivity();

        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");

        initviews(view);

        return view;
    }

    private void initviews(View view) {
        totalAmountTV = (TextView) view.findViewById(R.id.totalAmountValueTextView);
        overDueTV = (TextView) view.findViewById(R.id.overDueValueTextView);
        todayTV = (TextView) view.findViewById(R.id.todayValueTextView);
        restOfMonthTV = (TextView) view.findViewById(R.id.restOfMonthValueTextView);
        restOfQuarterTV = (TextView) view.findViewById(R.id.restOfQuarterValueTextView);
        restOfYearTV = (TextView) view.findViewById(R.id.restOfYearValueTextView);
        nextYearTV = (TextView) view.findViewById(R.id.nextYearValueTextView);
        remainingTV = (TextView) view.findViewById(R.id.remainingValueTextView);
        totalAmountHeadingTV = (TextView) view.findViewById(R.id.totalAmountHeadingTextView);
        dueSummaryTV = (TextView) view.findViewById(R.id.dueSummaryTextView);

        // The headings are set before the load, so they show even offline or after an error.
        totalAmountHeadingTV.setText("Total BG Amount");
        dueSummaryTV.setText("BG Due Summary");

        if (MobileConnectivity.CheckInternet(mContext)) {
            loadTask = new getBankGuaranteeDetails();
            loadTask.execute();
        } else {
            // No task runs offline, so the value views keep whatever text the layout gives them.
            Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            // A cancelled task skips onPostExecute, so its dialog has to be dismissed here.
            loadTask.cancel(true);
            loadTask.progressDialog.dismiss();
        }
    }

    private class getBankGuaranteeDetails extends AsyncTask<String, Void, String[]> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading...");
            // The user cannot close the dialog; onPostExecute dismisses it on every outcome, or
            // onDestroyView when the view goes first.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... params) {
            // Remains null when the service call or the parsing throws, and onPostExecute then
            // shows the no-response toast.
            String[] resultData = null;

            try {
                String URL = "https://sales-portal.example/sd/ws/getBankGauranteeDetails";
                String[] paramKey = {"token"};
                String[] paramValue = {token};
                String result = ServiceCall.initializeClient(mContext, URL, paramKey, paramValue);
                resultData = CommonParse.pasreResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(String[] resultData) {
            progressDialog.dismiss();

            try {
                if (resultData != null) {
                    String response_code = resultData[0];
                    String Data = resultData[1];

                    // Code "999" shows the payload as the message, and "1" fills the views. Other
                    // codes are read as JSON carrying errorMsg. Parsing failures in any branch
                    // fall to the catch below.
                    if (!response_code.equals("999")) {
                        if (response_code.equals("1")) {
                            populateBankGuarantee(Data);
                        } else {
                            JSONObject object = new JSONObject(Data);
                            ToastMessage.show(mContext, object.getString("errorMsg"));
                        }
                    } else {
                        ToastMessage.show(mContext, Data);
                    }
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                // Reached when an error payload is not a JSON object or lacks errorMsg, or when
                // populateBankGuarantee throws while parsing a success payload.
                Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void populateBankGuarantee(String data) throws JSONException {

        // The literal text "null" leaves every value view untouched.
        if (!data.equals("null")) {
            JSONObject jsonObject = new JSONObject(data);
            // Payload keys differ from view names: totalPending fills the total view and
            // totalDueAmount fills the overdue view.
            String totalAmount = JsonValidate.view(jsonObject, "totalPending", "N/A",true);
            String overDue = JsonValidate.view(jsonObject, "totalDueAmount", "N/A",true);
            // Only todayDue passes "0" in the slot where every other field here passes "N/A".
            String todayDue = JsonValidate.view(jsonObject, "todayDue","0",true);
            String restOfMonth = JsonValidate.view(jsonObject, "restOfMonth", "N/A",true);
            String restOfQuarter = JsonValidate.view(jsonObject, "restOfQuarter", "N/A",true);
            String restOfYear = JsonValidate.view(jsonObject, "restOfYear","N/A",true);
            String nextYear = JsonValidate.view(jsonObject, "nextYear", "N/A",true);
            String remaining = JsonValidate.view(jsonObject, "remaining","N/A",true);

            totalAmountTV.setText(totalAmount);
            overDueTV.setText(overDue);
            todayTV.setText(todayDue);
            restOfMonthTV.setText(restOfMonth);
            restOfQuarterTV.setText(restOfQuarter);
            restOfYearTV.setText(restOfYear);
            nextYearTV.setText(nextYear);
            remainingTV.setText(remaining);
        }
    }
}
