/*
 * Fetches the bank guarantee list for the stored token and shows it as a scrolling list with a
 * total above it. onCreateView reads the token and builds the views, and initviews starts a
 * background task only when a connection is reported. That task sends the request off the main
 * thread, then its onPostExecute routes by response code and passes a successful payload to
 * populateBankGuarantee. That method fills the row list and attaches a new adapter. A modal
 * progress dialog spans the request, and onDestroyView cancels the task and closes the dialog. The
 * instance is retained across configuration changes, so its fields outlive each rebuilt view.
 */
package com.lanretec.salesanddistribution.vertical.BankGuarentee;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lanretec.salesanddistribution.vertical.Adapters.BankGuaranteeAdapter;
import com.lanretec.salesanddistribution.vertical.PojoClasses.BankGauranteePOJO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BGListFragment extends Fragment {

    private String TAG = "BGListFragment";

    private Context mContext;
    private String token;
    /**
     * The load of the current view. It is cancelled, and its dialog closed, when the view is
     * destroyed, since a view built again sends its own.
     */
    private getBankGuaranteeDetails loadTask;

    private TextView bankGauranteeTotalTV, noDataAvailableTV;

    /**
     * Rows given to the adapter. initviews replaces this with an empty list for every new view, so
     * a retained instance does not carry rows from an earlier view into the next load.
     */
    private ArrayList<BankGauranteePOJO> bankGauranteePOJOArrayList;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private BankGuaranteeAdapter bankGuaranteeAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes while only the view is rebuilt, so
        // onCreateView and initviews run again and send a fresh load while the fields persist.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bankguarantee_list, container, false);
        mContext = getActivity();

        // Read again on each view build; doInBackground reads this field when it runs and sends it
        // as the only request parameter.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");

        initviews(view);

        return view;
    }

    private void initviews(View v) {
        bankGauranteeTotalTV = (TextView) v.findViewById(R.id.bankGauranteeTotal);
        noDataAvailableTV = (TextView) v.findViewById(R.id.noDataAvailable);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.bankGuaranteeRecyclerView);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes need no relayout of the view itself.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        bankGauranteePOJOArrayList = new ArrayList<BankGauranteePOJO>();

        // Without a connection no task is started, so the list stays empty and only the toast is
        // shown.
        if (MobileConnectivity.CheckInternet(mContext)) {
            loadTask = new getBankGuaranteeDetails();
            loadTask.execute();
        } else {
            Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            // cancel(true) may interrupt the background request, and a cancelled task gets
            // onCancelled instead of onPostExecute, so the dialog is dismissed here rather than
            // there.
            loadTask.cancel(true);
            loadTask.progressDialog.dismiss();
        }
    }

    /**
     * Runs the request off the main thread. Its String parameters go unused because the token
     * comes from the enclosing fragment.
     */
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
            // Stays null if the call or the parsing throws, and onPostExecute reports that as no
            // response.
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
                    // Index 0 is read as the response code and index 1 as the payload.
                    String response_code = resultData[0];
                    String Data = resultData[1];

                    // Code "999" shows the payload itself as the message, and "1" is rendered. Any
                    // other code is parsed as JSON for its errorMsg text. A JSON or index failure
                    // in any branch lands in the catch below.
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
                // Also reached when populateBankGuarantee throws, for example when a success
                // payload has no bankGauranteeList array, since getJSONArray throws JSONException.
                Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void populateBankGuarantee(String data) throws JSONException {

        // A payload of the literal text "null" skips parsing but still reaches the adapter below,
        // which then holds an empty list while the views stay as laid out.
        if (!data.equals("null")) {
            JSONObject jsonObject = new JSONObject(data);
            String sumBgAmount = JsonValidate.view(jsonObject, "sumBgAmount", "N/A",true);
            // The value is prefixed with ": ", so a returned "5000" reads ": 5000".
            bankGauranteeTotalTV.setText(": " + sumBgAmount);

            JSONArray bankGauranteeListArray = jsonObject.getJSONArray("bankGauranteeList");

            // An empty array swaps the list for the no-data label, and the loop below then adds
            // nothing.
            if (bankGauranteeListArray.length() == 0) {
                noDataAvailableTV.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                noDataAvailableTV.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < bankGauranteeListArray.length(); i++) {
                JSONObject bankGauranteeListObject = bankGauranteeListArray.getJSONObject(i);

                BankGauranteePOJO bankGauranteePOJO = new BankGauranteePOJO();
                String account = JsonValidate.view(bankGauranteeListObject, "account", "N/A",true);
                String bgPurpose = JsonValidate.view(bankGauranteeListObject, "bgPurpose", "N/A",true);
                String bgNumber = JsonValidate.view(bankGauranteeListObject, "bgNumber", "N/A",true);
                String bgDate = JsonValidate.view(bankGauranteeListObject, "bgDate", "N/A",true);
                String bgAmount = JsonValidate.view(bankGauranteeListObject, "bgAmount", "N/A",true);
                String expyDate = JsonValidate.view(bankGauranteeListObject, "expyDate", "N/A",true);
                String bankName = JsonValidate.view(bankGauranteeListObject, "bankName", "N/A",true);
                String dueDays = JsonValidate.view(bankGauranteeListObject, "dueDays", "N/A",true);

                bankGauranteePOJO.setAccount(account);
                bankGauranteePOJO.setBgPurpose(bgPurpose);
                bankGauranteePOJO.setBgNumber(bgNumber);
                bankGauranteePOJO.setBgDate(bgDate);
                bankGauranteePOJO.setBgAmount(bgAmount);
                bankGauranteePOJO.setExpyDate(expyDate);
                bankGauranteePOJO.setBankName(bankName);
                bankGauranteePOJO.setDueDays(dueDays);

                // Rows are appended to the field list. That list is new for each view, so one load
                // per view adds no duplicates.
                bankGauranteePOJOArrayList.add(bankGauranteePOJO);
            }
        }

        // A new adapter is attached after each load instead of notifying an existing one.
        bankGuaranteeAdapter = new BankGuaranteeAdapter(mContext, bankGauranteePOJOArrayList);
        mRecyclerView.setAdapter(bankGuaranteeAdapter);
    }
}
