/*
 * Shows fixed-deposit details for the signed-in user. onCreate reads the saved token and, when
 * online, runs a background request. Its result either replaces the FrameLayout content with a
 * FixedDepositTabFragment or shows a toast, and swiping down runs the same request again. The
 * success payload goes into the static field info just before the fragment is pushed. Each
 * completion passes through stopRefresh, which shares serviceCount with onCreate to decide when
 * the swipe spinner may be cleared.
 */
package com.lanretec.salesanddistribution.vertical.FixedDeposit;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.utils.CommonParse;
import com.lanretec.salesanddistribution.utils.MobileConnectivity;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.utils.ToastMessage;

import org.json.JSONObject;

public class FixedDepositActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String TAG = "FixedDepositActivity" ;
    private Context mContext ;
    private String token ;
    private SwipeRefreshLayout swipeLayout ;
    private int serviceCount = 0 ;
    /**
     * Static, so it outlives this instance and holds the payload of the latest successful load; it
     * is written just before each new tab fragment is pushed.
     */
    public static String info ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_deposit);

        mContext = this ;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fixed Deposit");

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.parseColor("#7AD9FF"), Color.parseColor("#B00E0E"), Color.parseColor("#00FFCC"), Color.parseColor("#B7683F"));

        // Read once here, and each refresh sends this same value, so a token saved later is not
        // used until the activity is created again.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token") ;

        if(MobileConnectivity.CheckInternet(mContext))
        {
            new getFixedDepositDetails().execute();
        }
        else
        {
            // The startup load that did not run counts as done, so the first refresh clears the spinner.
            serviceCount += 1 ;
            Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Gives the fragment an empty argument Bundle, replaces whatever is in container id and adds a
     * back-stack entry, so each successful load, startup or refresh, stacks one more entry.
     * commitAllowingStateLoss lets the commit go through even if the response arrives after the
     * activity has saved its state, though that change is then not restored.
     */
    protected void pushFragment(int id, Fragment fragment) {
        if (fragment == null)
            return;
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        ft.addToBackStack(null);
        ft.replace(id, fragment);
        ft.commitAllowingStateLoss();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // There is no break, so after finish() the item still reaches
            // super.onOptionsItemSelected.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super pops the top pushed fragment if there is one, and finish() then closes the
        // activity anyway, so Back ends the activity even while fragments remain on the back
        // stack.
        finish();
    }

    @Override
    public void onRefresh() {
        // Each swipe starts a new task, and its completion goes through stopRefresh like the
        // startup load.
        new getFixedDepositDetails().execute();
    }

    /**
     * Counts completed requests, the startup load included (or counted at once when offline). The
     * spinner is cleared only from the second completion onward, so the startup load alone never
     * clears it, but a refresh after it does.
     */
    private void stopRefresh()
    {
        serviceCount += 1 ;

        if(serviceCount >= 2)
        {
            swipeLayout.setRefreshing(false);
        }
    }

    private class getFixedDepositDetails extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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
                // Sends the token as the only parameter. Any exception here or in parsing leaves
                // resultData null, which onPostExecute reports as no response.
                strResponse = ServiceCall.initializeClient(mContext, URL, params_key, params_value);
                resultData = CommonParse.pasreResponse(strResponse);

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return resultData;

        }

        @Override
        protected void onPostExecute(String[] result) {

            // Called first, before any branch, so the spinner count advances even when the result
            // is null or malformed.
            stopRefresh();
            if(result != null)
            {
                try {
                    // Index 0 is a status code and index 1 its payload. "999" means the payload is
                    // a message to show, "1" means success, and any other status means the payload
                    // is JSON carrying errorMsg.
                    String status = result[0];
                    String resultData = result[1];

                    if(status.equals("999")) //Error Occur
                    {
                        ToastMessage.show(mContext, resultData);
                    }
                    else if(status.equals("1")){
                        info = resultData ;
                        pushFragment(R.id.FrameLayout, new FixedDepositTabFragment());

                    }

                    else {
                        JSONObject jsonObject = new JSONObject(resultData);
                        ToastMessage.show(mContext, jsonObject.getString("errorMsg"));
                    }

                }catch (Exception e)
                {
                    // Reached on index or JSON failures in the response.
                    Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
                }


            }
            else
            {
                ToastMessage.show(mContext, "Unable to get response, please try again.");
            }
        }
    }
}
