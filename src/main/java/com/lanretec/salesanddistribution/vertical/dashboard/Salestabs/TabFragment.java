/*
 * Fetches the dashboard summary in the background when online, copies its parts into static fields
 * of the current-year, previous-year and graph tab fragments, and only then builds the tab pager,
 * so the content tabs it creates can read them. Offline, or after a failed or refused answer, the
 * pager is still built, and those tabs see whatever the static fields already held.
 */
package com.lanretec.salesanddistribution.vertical.dashboard.Salestabs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.utils.CommonParse;
import com.lanretec.salesanddistribution.utils.MobileConnectivity;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.utils.ToastMessage;
import com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder.POListTabFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.contenttabs.CurrentYearListViewFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.contenttabs.GraphViewFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.contenttabs.PreviousYearListViewFragment;

import org.json.JSONObject;

/**
 * The dashboard: loads the dashboard summary into the content tabs' fields, then shows the sales
 * tabs (team and overall by the login's flags) and the content tabs.
 */
public class TabFragment extends Fragment {
    private Context mContext;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        mContext = getActivity();
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        if (MobileConnectivity.CheckInternet(mContext)) {
            new DashboardSummary().execute();
        } else {
            ToastMessage.show(mContext, "Please check your internet connection, and try again.");
            setupViewPager();
        }
        return view;
    }

    private void setupViewPager() {
        POListTabFragment.ViewPagerAdapter adapter = new POListTabFragment.ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new MySalesDashboardFragment(), "My Sales");
        // Only the exact value "Y" adds the tab; with team "Y" and overall "N" the pager holds
        // five tabs: My Sales, Team Sales, Current Year, Previous Years, Graph.
        if (SharedPreferencesData.getSharedPrefStringValue(mContext, "myTeamDashboardStatus").equals("Y")) {
            adapter.addFragment(new TeamSalesFragment(), "Team Sales");
        }
        if (SharedPreferencesData.getSharedPrefStringValue(mContext, "overAllDashboardStatus").equals("Y")) {
            adapter.addFragment(new OverallSalesFragment(), "Overall Sales");
        }
        adapter.addFragment(new CurrentYearListViewFragment(), "Current Year");
        adapter.addFragment(new PreviousYearListViewFragment(), "Previous Years");
        adapter.addFragment(new GraphViewFragment(), "Graph");
        viewPager.setAdapter(adapter);
        // Linking the tab strip after the adapter is set gives it one tab per added fragment,
        // titled with the names passed above.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Runs one summary request. Its progress dialog can't be cancelled by back or by an outside
     * touch, so the user waits until onPostExecute dismisses it.
     */
    private class DashboardSummary extends AsyncTask<String, Void, String[]> {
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
            // Stays null when the call or the parse throws, and onPostExecute reports that as no
            // response.
            String[] resultData = null;
            try {
                String URL = "https://sales-portal.example/sd/ws/dashboardSummaryByManager";
                String response = ServiceCall.initializeClient(mContext, URL, new String[]{"token"},
                        new String[]{SharedPreferencesData.getSharedPrefStringValue(mContext, "token")});
                resultData = CommonParse.pasreResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            // The dialog is dismissed before the isAdded check so it never stays on screen. The
            // return then skips the toasts and the pager set-up when the fragment is no longer in
            // an activity.
            progressDialog.dismiss();
            if (!isAdded()) {
                return;
            }
            try {
                if (s == null) {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                } else if (s[0].equals("1")) {
                    JSONObject jsonObject = new JSONObject(s[1]);
                    CurrentYearListViewFragment.poObjectSummary = jsonObject.getJSONObject("poSummary");
                    CurrentYearListViewFragment.invoiceObjectSummary = jsonObject.getJSONObject("invoiceSummary");
                    CurrentYearListViewFragment.previousDueObjectSummary = jsonObject.getJSONObject("previousDueSummary");
                    GraphViewFragment.poObjectSummary = CurrentYearListViewFragment.poObjectSummary;
                    GraphViewFragment.invoiceObjectSummary = CurrentYearListViewFragment.invoiceObjectSummary;
                    PreviousYearListViewFragment.orgYear = jsonObject.getInt("orgStartYear");
                } else if (s[0].equals("999")) {
                    ToastMessage.show(mContext, s[1]);
                } else {
                    ToastMessage.show(mContext, new JSONObject(s[1]).getString("errorMsg"));
                }
            } catch (Exception e) {
                // A JSON error here, for example a missing poSummary or a non-JSON body under an
                // unknown code, leaves any static fields already set in place and shows a generic
                // toast.
                ToastMessage.show(mContext, "Please contact to admin.");
            }
            // Runs after every outcome of the request, so the tabs appear even when the summary
            // failed.
            setupViewPager();
        }
    }
}
