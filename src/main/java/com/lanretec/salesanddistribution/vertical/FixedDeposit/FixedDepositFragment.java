/*
 * Shows a fixed-deposit due summary. When its view is created, the fragment reads the saved token,
 * binds ten text views and starts a background request behind a non-cancelable progress dialog. On
 * status "1" the payload fills eight value views and is then kept in the static fdListData. Other
 * statuses change nothing, while a failure reading the result shows a toast. The instance is
 * retained across configuration changes, each rebuilt view starts its own request, and
 * onDestroyView cancels the previous one.
 */
package com.lanretec.salesanddistribution.vertical.FixedDeposit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.utils.CommonParse;
import com.lanretec.salesanddistribution.utils.JsonValidate;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;

import org.json.JSONException;
import org.json.JSONObject;

public class FixedDepositFragment extends Fragment {

    private String TAG = "FixedDepositFragment";
    private Context mContext ;
    private String token ;
    /**
     * The load of the current view. It is cancelled, and its dialog closed, when the view is
     * destroyed, since a view built again sends its own.
     */
    private getFixedDepositDetails loadTask;
    private TextView totalAmountTV ;
    private TextView overDueTV ;
    private TextView todayTV ;
    private TextView restOfMonthTV ;
    private TextView restOfQuarterTV ;
    private TextView restOfYearTV ;
    private TextView nextYearTV ;
    private TextView remainingTV ;
    private TextView totalAmountHeadingTV ;
    private TextView dueSummaryTV ;
    public static String fdListData ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the fragment object survives a configuration change; its view is still destroyed
        // and rebuilt, which is why onCreateView resets mContext and starts a load each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fixed_deposit, container, false);
        mContext = getActivity() ;
        // Read on each view creation, so a rebuilt view sends the value stored at that moment.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token") ;
        initviews(view);
        return view;
    }

    private void initviews(View view) {
        totalAmountTV = (TextView)view.findViewById(R.id.totalAmountValueTextView);
        overDueTV = (TextView)view.findViewById(R.id.overDueValueTextView);
        todayTV = (TextView)view.findViewById(R.id.todayValueTextView);
        restOfMonthTV = (TextView)view.findViewById(R.id.restOfMonthValueTextView);
        restOfQuarterTV  = (TextView)view.findViewById(R.id.restOfQuarterValueTextView);
        restOfYearTV = (TextView)view.findViewById(R.id.restOfYearValueTextView);
        nextYearTV = (TextView)view.findViewById(R.id.nextYearValueTextView);
        remainingTV = (TextView)view.findViewById(R.id.remainingValueTextView);
        totalAmountHeadingTV = (TextView)view.findViewById(R.id.totalAmountHeadingTextView);
        dueSummaryTV = (TextView)view.findViewById(R.id.dueSummaryTextView);

        // These headings are set here, replacing whatever text the layout gives them.
        totalAmountHeadingTV.setText("Total FD Amount");
        dueSummaryTV.setText("FD Due Summary");

        // Started only after every view is bound, since populateFixedDeposit writes to them when
        // the response arrives.
        loadTask = new getFixedDepositDetails();
        loadTask.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            // cancel(true) interrupts the background thread, and a cancelled AsyncTask does not
            // run onPostExecute, so the dialog has to be dismissed here or it would stay on
            // screen.
            loadTask.cancel(true);
            loadTask.progressDialog.dismiss();
        }
    }

    private class getFixedDepositDetails extends AsyncTask<String, Void, String[]> {

        ProgressDialog progressDialog ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog =  new ProgressDialog(mContext);
            progressDialog.setMessage("Loading...");
            // Neither Back nor an outside touch closes the dialog. Only onPostExecute dismisses
            // it, or onDestroyView when the view goes first, so every path must reach one of them.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] resultData = null ;
            String URL;
            String strResponse;

            try {
                URL = "https://distribution.example/sd/ws/getFixedDepositDetails";
                String[] params_key = {"token"};
                String[] params_value = {token};
                strResponse = ServiceCall.initializeClient(mContext, URL, params_key, params_value);
                // Any exception from the call or the parse leaves resultData null. onPostExecute
                // then only dismisses the dialog and shows nothing.
                resultData = CommonParse.pasreResponse(strResponse);

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return resultData;

        }

        @Override
        protected void onPostExecute(String[] result) {

            progressDialog.dismiss();
            if(result != null)
            {
                try {
                    // A result with fewer than two entries throws here and ends in the
                    // contact-admin toast.
                    String status = result[0];
                    String resultData = result[1];

                    // Errors and other statuses are ignored silently here
                    if(status.equals("1")){
                        populateFixedDeposit(resultData);
                        // Stored only after populateFixedDeposit returns, so a payload that fails
                        // to parse is never kept. A "null" payload returns early without error and
                        // so is stored.
                        fdListData = resultData ;
                    }

                }catch (Exception e)
                {
                    Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * The literal text "null" leaves every view with its layout text. Any other payload must parse
     * as a JSON object, or the JSONException reaches the caller's toast.
     */
    private void populateFixedDeposit(String result) throws JSONException {

        if (result.equals("null")) {
            return ;
        }
        else
        {
            JSONObject jsonObject = new JSONObject(result) ;

            // totalPending goes to the total view and totalDueAmount to the overdue view; todayDue
            // passes "0" as the third argument where every other key passes "N/A".
            String totalPending = JsonValidate.view(jsonObject, "totalPending", "N/A", true);
            String totalDueAmount = JsonValidate.view(jsonObject, "totalDueAmount", "N/A", true);
            String todayDue = JsonValidate.view(jsonObject, "todayDue", "0", true);
            String restOfMonth = JsonValidate.view(jsonObject, "restOfMonth", "N/A", true);
            String restOfQuarter = JsonValidate.view(jsonObject, "restOfQuarter", "N/A", true);
            String restOfYear = JsonValidate.view(jsonObject, "restOfYear", "N/A", true);
            String nextYear = JsonValidate.view(jsonObject, "nextYear", "N/A", true);
            String remaining = JsonValidate.view(jsonObject, "remaining", "N/A", true);

            totalAmountTV.setText(totalPending);
            overDueTV.setText(totalDueAmount);
            todayTV.setText(todayDue);
            restOfMonthTV.setText(restOfMonth);
            restOfQuarterTV.setText(restOfQuarter);
            restOfYearTV.setText(restOfYear);
            nextYearTV.setText(nextYear);
            remainingTV.setText(remaining);

        }
    }

}
