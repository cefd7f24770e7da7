/*
 * Hosts the bank guarantee screen. It fetches the same service data as the fragments, and on
 * success stores the payload in a static field and swaps a new BankGuaranteeTabFragment into its
 * frame. The first fetch starts in onCreate when a connection is reported, and each
 * swipe-to-refresh starts another. Every completion goes through stopRefresh, whose counter
 * decides when the swipe indicator is cleared. Up and back both end the activity.
 */
package com.lanretec.salesanddistribution.vertical.BankGuarentee;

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

public class BankGuaranteeActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private String token;
    private String TAG = "BankGuaranteeActivity";
    /**
     * Counts loads that finished or were skipped offline; stopRefresh reads it to decide when the
     * spinner clears.
     */
    private int serviceCount = 0;

    private SwipeRefreshLayout swipeLayout;

    /**
     * Static, so it is shared by all instances and outlives this activity. Each success overwrites
     * it before the tab fragment is pushed.
     */
    public static String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_guarantee);
        mContext = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Bank Guarantee");

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.parseColor("#7AD9FF"), Color.parseColor("#B00E0E"),
                Color.parseColor("#00FFCC"), Color.parseColor("#B7683F"));

        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");

        if (MobileConnectivity.CheckInternet(mContext)) {
            new getBankGuaranteeDetails().execute();
        } else {
            // The first load that did not run counts as done, so the first refresh clears the spinner.
            serviceCount++;
            Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    protected void pushFragment(int containerId, Fragment fragment) {
        if (fragment == null)
            return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // Each pushed fragment gets a new, empty Bundle as its arguments.
        fragment.setArguments(bundle);
        // Each success adds a back stack entry, so repeated refreshes stack replaced fragments.
        // Back still closes the activity because onBackPressed finishes after popping.
        ft.addToBackStack(null);
        ft.replace(containerId, fragment);
        // Allows the commit after state has been saved, which can happen because this runs when an
        // asynchronous load completes.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up closes the activity rather than moving to a parent screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs even when super only popped a back stack entry, so one back press leaves
        // this screen.
        finish();
    }

    private class getBankGuaranteeDetails extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... params) {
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
            // Runs before any branch, so success and failure both count toward clearing the
            // indicator.
            stopRefresh();
            if (resultData != null) {
                try {
                    String response_code = resultData[0];
                    String Data = resultData[1];

                    if (!response_code.equals("999")) {
                        if (response_code.equals("1")) {
                            // The payload is stored before the tab fragment is created.
                            data = Data;
                            pushFragment(R.id.FrameLayout, new BankGuaranteeTabFragment());
                        } else {
                            JSONObject object = new JSONObject(Data);
                            ToastMessage.show(mContext, object.getString("errorMsg"));
                        }
                    } else {
                        ToastMessage.show(mContext, Data);
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastMessage.show(mContext, "Unable to get response, please try again.");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Each swipe starts its own task, even while an earlier one is still running, and every
        // completion passes through stopRefresh.
        new getBankGuaranteeDetails().execute();
    }

    /**
     * The first completion, normally the initial load (counted at once when offline), only raises
     * the count to 1. From the second
     * onward the indicator is cleared; for example, initial load gives 1 and no change, then the
     * first swipe gives 2 and stops the spinner.
     */
    private void stopRefresh() {
        serviceCount++;
        // The count is never reset, so once it reaches 2, every later completion clears the
        // indicator.
        if (serviceCount >= 2) {
            swipeLayout.setRefreshing(false);
        }
    }
}
