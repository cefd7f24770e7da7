/*
 * Lists the user's fixed deposits. Each time its view is created, the fragment starts a background
 * request behind a non-cancelable progress dialog. On status "1" it shows the total, builds one
 * FixedDepositPOJO per array entry and hands the list to a new FixedDepositAdapter on the
 * RecyclerView. Status "999" and other statuses show the server's message as a toast, and null
 * results and parse failures show fixed toasts. The instance is retained across configuration
 * changes, while onDestroyView cancels the load of the view being torn down.
 */
package com.lanretec.salesanddistribution.vertical.FixedDeposit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.lanretec.salesanddistribution.utils.ToastMessage;
import com.lanretec.salesanddistribution.vertical.Adapters.FixedDepositAdapter;
import com.lanretec.salesanddistribution.vertical.PojoClasses.FixedDepositPOJO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedDepositListFragment extends Fragment {

    private String TAG = "BGListFragment";
    private Context mContext ;
    private RecyclerView mRecyclerView ;
    private RecyclerView.LayoutManager mLayoutManager ;
    /**
     * Created fresh in initviews for each view, so rows from an earlier view are not carried into
     * a rebuilt one; populateFixedDeposit only appends to it.
     */
    private ArrayList<FixedDepositPOJO> fixedDepositPOJOArrayList ;
    private FixedDepositAdapter fixedDepositAdapter ;
    private TextView fixedDepositTotalTV ;
    private TextView noDataAvailableTV ;
    private String token ;
    /**
     * The load of the current view. It is cancelled, and its dialog closed, when the view is
     * destroyed, since a view built again sends its own.
     */
    private getFixedDepositDetails loadTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fixed_deposit_list, container, false);
        mContext = getActivity() ;
        token = SharedPreferencesData.getSharedPrefStringValue(mContext,"token");
        initviews(view);
        return view ;
    }

    private void initviews(View v) {

        fixedDepositTotalTV = (TextView)v.findViewById(R.id.fixedDepositTotal);
        noDataAvailableTV = (TextView)v.findViewById(R.id.noDataAvailable);
        mRecyclerView = (RecyclerView)v.findViewById(R.id.fixedDepositRecyclerView);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // item changes need no full relayout.
        mRecyclerView.setHasFixedSize(true) ;
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        fixedDepositPOJOArrayList = new ArrayList<>();
        // Started after the list and the views exist, since the response fills both.
        loadTask = new getFixedDepositDetails();
        loadTask.execute();
    }

    private void populateFixedDeposit(String result) throws JSONException {

        // The literal "null" skips all parsing: the total keeps its layout text, neither
        // visibility is changed, and an empty adapter is still attached below.
        if (!result.equals("null")) {
            JSONObject jsonObject = new JSONObject(result) ;

            String sumFdAmount = JsonValidate.view(jsonObject, "sumFdAmount", "N/A", true) ;
            // The shown total starts with ": ", so a value of 1500 appears as ": 1500".
            fixedDepositTotalTV.setText(": "+sumFdAmount);

            // getJSONArray throws if the key is missing or does not hold an array. The exception
            // reaches onPostExecute's catch, so no adapter is attached for that load.
            JSONArray jsonArray = jsonObject.getJSONArray("fixedDepositList") ;
            Log.e(TAG, "fixedDepositListArray :" + jsonArray.length());

            // Exactly one of the two is visible: an empty array shows only the no-data message,
            // any other length only the list.
            if(jsonArray.length()== 0){
                noDataAvailableTV.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
            else
            {
                noDataAvailableTV.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // Rows are appended in array order, so the adapter shows them in the order the server
            // sent them. An entry that is not an object throws and aborts the whole load.
            for (int i = 0; i < jsonArray.length(); i++) {

               JSONObject fixedDepositObject = jsonArray.getJSONObject(i) ;
                FixedDepositPOJO fixedDepositPOJO = new FixedDepositPOJO();

               String account = JsonValidate.view(fixedDepositObject, "account", "N/A", true) ;
               // Any missing key falls back to "N/A".
               String fdPurpose = JsonValidate.view(fixedDepositObject, "fdPurpose", "N/A", true) ;
               String fdNumber = JsonValidate.view(fixedDepositObject, "fdNumber", "N/A", true) ;
               String fdDate = JsonValidate.view(fixedDepositObject, "fdDate", "N/A", true) ;
               String fdAmount = JsonValidate.view(fixedDepositObject, "fdAmount", "N/A", true) ;
               String expyDate = JsonValidate.view(fixedDepositObject, "expyDate", "N/A", true) ;
               String bankName = JsonValidate.view(fixedDepositObject, "bankName", "N/A", true) ;
               String dueDays = JsonValidate.view(fixedDepositObject, "dueDays", "N/A", true) ;
               String comments = JsonValidate.view(fixedDepositObject, "comments", "N/A", true) ;
                String maturityAmount = JsonValidate.view(fixedDepositObject, "maturityAmount", "N/A", true) ;


                fixedDepositPOJO.setAccount(account);
                fixedDepositPOJO.setFdPurpose(fdPurpose);
                fixedDepositPOJO.setFdNumber(fdNumber);
                fixedDepositPOJO.setFdDate(fdDate);
                fixedDepositPOJO.setFdAmount(fdAmount);
                fixedDepositPOJO.setExpyDate(expyDate);
                fixedDepositPOJO.setBankName(bankName);
                fixedDepositPOJO.setDueDays(dueDays);
                fixedDepositPOJO.setComments(comments);
                fixedDepositPOJO.setMaturityAmount(maturityAmount);

                fixedDepositPOJOArrayList.add(fixedDepositPOJO) ;
            }

        }
        // A new adapter is attached after every successful parse instead of notifying an existing
        // one.
        fixedDepositAdapter = new FixedDepositAdapter(mContext, fixedDepositPOJOArrayList);
        mRecyclerView.setAdapter(fixedDepositAdapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            loadTask.cancel(true);
            // Needed because a cancelled AsyncTask does not run onPostExecute, the only other
            // place the dialog is dismissed.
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
                // Exceptions here are only printed. The null result then becomes the "Unable to
                // get response" toast.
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
            // One try covers every branch, so a short result array, a non-JSON error payload or a
            // parse failure in populateFixedDeposit all end in the contact-admin toast.
            try {
                if(result != null)
                {
                    String status = result[0];
                    String resultData = result[1];

                    if(status.equals("999")) //Error Occur
                    {
                        ToastMessage.show(mContext, resultData);
                    }
                    else if(status.equals("1")){
                        populateFixedDeposit(resultData);

                    }

                    else {
                        JSONObject jsonObject = new JSONObject(resultData);
                        ToastMessage.show(mContext, jsonObject.getString("errorMsg"));
                    }

                }
                else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");

                }
            }catch(Exception e)
                {
                    Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }
