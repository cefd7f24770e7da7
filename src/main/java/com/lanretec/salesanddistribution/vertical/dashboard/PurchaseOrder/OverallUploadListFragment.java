/*
 * Shows the overall list of uploaded purchase orders in a RecyclerView and lets the user view,
 * edit or delete one. Each time the view is built, initviews sends a token-authenticated request
 * through the overAllPoList task. Its onPostExecute either fills overalllist and swaps in a new
 * adapter, or shows an error or the no-data text. Tapping a row's menu button sets mPosition,
 * which the view and edit hand-off to listener and the delete confirmation both read;
 * deleteUploadPo then removes that row on success. setData must be called before a view or edit
 * choice is made, because it is the only place listener is set.
 */
package com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.utils.CommonParse;
import com.lanretec.salesanddistribution.utils.MobileConnectivity;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.utils.ToastMessage;
import com.lanretec.salesanddistribution.vertical.Adapters.OverallUploadListAdapter;
import com.lanretec.salesanddistribution.vertical.PojoClasses.POListPOJO;
import com.lanretec.salesanddistribution.vertical.common.POListData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverallUploadListFragment extends Fragment {
    private String TAG = "OverallUploadListFragment";
    private Context mContext;
    private TextView noDataAvailableTV;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private OverallUploadListAdapter mAdapter;
    private String token;
    /**
     * The load of the current view. It is cancelled, and its dialog closed, when the view is
     * destroyed, since a view built again sends its own.
     */
    private overAllPoList loadTask;
    /**
     * Backing list shared by both adapters this class creates and by the click and delete
     * handlers. It lives in the fragment instance, which is retained, so it outlasts a rebuilt
     * view.
     */
    private ArrayList<POListPOJO> overalllist = new ArrayList<>();
    private POListData listener;
    /**
     * Index of the row whose menu was tapped last. The popup choice, the delete request and the
     * removal after a successful delete all read it later.
     */
    private int mPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_overall_upload_list_fragment, container, false);
        mContext = getActivity();
        // The stored session token is read once per view and sent with both the list request and
        // the delete request.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        initviews(view);
        return view;
    }

    /**
     * Both views start in the list state, and only a "No data available" error switches to the
     * text. The adapter is bound to the possibly still empty list first, so the RecyclerView has
     * one before any data arrives.
     */
    private void initviews(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.uploadList_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new OverallUploadListAdapter(overalllist);
        mRecyclerView.setAdapter(mAdapter);
        noDataAvailableTV = (TextView) view.findViewById(R.id.noDataAvailable);
        mRecyclerView.setVisibility(View.VISIBLE);
        noDataAvailableTV.setVisibility(View.GONE);
        // With no connection no request is made; a toast is the only feedback and the list keeps
        // its current rows.
        if (MobileConnectivity.CheckInternet(mContext)) {
            loadTask = new overAllPoList();
            loadTask.execute();
        } else {
            Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    /**
     * Turns the success payload, a JSON array of objects, into POListPOJO rows in array order, so
     * an array of two objects gives two rows. The list is cleared first, so a reload replaces rows
     * instead of adding to them. Every listed key must be present: getString throws JSONException
     * on a missing one, and the caller's catch turns that into the "contact admin" toast.
     */
    private void populatePoListJSONArray(String data) throws JSONException {
        JSONArray polistArray = new JSONArray(data);
        overalllist.clear();
        for (int i = 0; i < polistArray.length(); i++) {
            JSONObject polistObject = polistArray.getJSONObject(i);
            POListPOJO poListPOJO = new POListPOJO();
            String getId = polistObject.getString("id");
            String getaccount = polistObject.getString("account");
            String getaccountBranch = polistObject.getString("accountBranch");
            String getaccManager = polistObject.getString("accManager");
            String getStatus = polistObject.getString("status");
            String getuploadDate = polistObject.getString("uploadDate");
            String getsequenceNo = polistObject.getString("sequenceNo");
            String getaccManagerId = polistObject.getString("accManagerId");
            String getaccountId = polistObject.getString("accountId");
            String getaccountBrId = polistObject.getString("accountBrId");
            poListPOJO.accountBrId = getaccountBrId;
            poListPOJO.accountId = getaccountId;
            poListPOJO.accManagerId = getaccManagerId;
            poListPOJO.id = getId;
            poListPOJO.account = getaccount;
            poListPOJO.accountBranch = getaccountBranch;
            poListPOJO.accountManager = getaccManager;
            poListPOJO.Status = getStatus;
            poListPOJO.uploadDate = getuploadDate;
            poListPOJO.sequenceNo = getsequenceNo;
            overalllist.add(poListPOJO);
        }
        // A new adapter built with the context replaces the one from initviews, and
        // notifyDataSetChanged then redraws from overalllist.
        mAdapter = new OverallUploadListAdapter(mContext, overalllist);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The click listener is attached on every resume, to whichever adapter mAdapter holds at that
     * moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAdapter.setOnItemClickListener(new OverallUploadListAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                mPosition = position;
                // Only taps on a row's menu button open the popup; other taps just record the
                // position.
                if (v.getId() == R.id.menuImageButton) {
                    PopupMenu popup = new PopupMenu(mContext, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_uploadlistfragment, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            if (id == R.id.action_view) {
                                // Code "1" asks the parent to open the purchase order for viewing
                                // and "2" for editing. Both pass the row's names and ids in the
                                // order getResponse declares them.
                                listener.getResponse("1", overalllist.get(mPosition).account, overalllist.get(mPosition).accountBranch, overalllist.get(mPosition).accountManager, overalllist.get(mPosition).id, overalllist.get(mPosition).accManagerId, overalllist.get(mPosition).accountId, overalllist.get(mPosition).accountBrId);
                            } else if (id == R.id.action_edit) {
                                listener.getResponse("2", overalllist.get(mPosition).account, overalllist.get(mPosition).accountBranch, overalllist.get(mPosition).accountManager, overalllist.get(mPosition).id, overalllist.get(mPosition).accManagerId, overalllist.get(mPosition).accountId, overalllist.get(mPosition).accountBrId);
                            } else if (id == R.id.action_delete) {
                                // Delete only asks for confirmation here; the request goes out
                                // from the dialog's Ok button.
                                deletePO();
                            }
                            return false;
                        }
                    });
                    popup.show();
                }
            }
        });
    }

    public void setData(POListTabFragment poListTabFragment) {
        this.listener = poListTabFragment;
    }

    /**
     * Cancel does nothing and the row stays. On Ok the connection is checked again at that moment,
     * and the id of the row at mPosition is sent.
     */
    private void deletePO(){
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Do you want to delete this PO?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (MobileConnectivity.CheckInternet(mContext)) {
                    new deleteUploadPo().execute(overalllist.get(mPosition).id);
                } else {
                    Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Sends the delete for one purchase order id and, on a "1" status, drops the row at mPosition
     * from overalllist. Its dialog cannot be cancelled, so it stays up until onPostExecute
     * dismisses it.
     */
    private class deleteUploadPo extends AsyncTask<String, Void, String[]> {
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
            // Stays null when the call or the parse throws. onPostExecute then dismisses the
            // dialog and asks the user to try again.
            String[] resultData = null;
            String id = params[0];
            try {
                String URL = "https://sd-server.example/sd/ws/deleteUploadPo";
                String[] paramsKey = new String[]{"token", "uploadPoId"};
                String[] paramsValue = new String[]{token, id};
                // The key and value arrays are matched by index, so token goes with "token" and id
                // goes with "uploadPoId".
                String response = ServiceCall.initializeClient(mContext, URL, paramsKey, paramsValue);
                // The parsed result holds the status at index 0 and the message at index 1, as
                // onPostExecute reads them.
                resultData = CommonParse.pasreResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] resultData) {
            progressDialog.dismiss();
            if (resultData != null) {
                try {
                    String status = resultData[0];
                    String message = resultData[1];
                    // Status "999" carries a message that is shown as it is, and "1" means
                    // success. Any other status has a JSON object with an errorMsg field as its
                    // message. A message that is not such JSON lands in the catch and shows the
                    // "contact admin" toast.
                    if (status.equals("999")) {
                        ToastMessage.show(mContext, message);
                    } else if (status.equals("1")) {
                        // remove shifts later rows up by one: deleting index 2 of 5 leaves 4 rows,
                        // and the old index 3 is now at 2. notifyDataSetChanged then redraws all
                        // of them.
                        overalllist.remove(mPosition);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        JSONObject info = new JSONObject(message);
                        ToastMessage.show(mContext, info.getString("errorMsg"));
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
    public void onDestroyView() {
        super.onDestroyView();
        // loadTask stays null when no view has sent a load, for example when there was no
        // connection. Dismissing its dialog here covers a load that is still running; for a
        // finished load, onPostExecute has already dismissed it.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.progressDialog.dismiss();
        }
    }

    /**
     * Fetches every uploaded purchase order for the token, sending only the "token" parameter. It
     * hands a success payload to populatePoListJSONArray and shows any error to the user.
     */
    private class overAllPoList extends AsyncTask<String, Void, String[]> {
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
            try {
                String URL = "https://sd-server.example/sd/ws/overAllUploadPoList";
                String[] paramsKey = new String[]{"token"};
                String[] paramsValue = new String[]{token};
                String response = ServiceCall.initializeClient(mContext, URL, paramsKey, paramsValue);
                resultData = CommonParse.pasreResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] resultData) {
            progressDialog.dismiss();
            // The try also covers populatePoListJSONArray, so a malformed list payload ends in the
            // "contact admin" toast instead of an uncaught exception.
            try {
                // As in the delete task, a null result is reported to the user.
                if (resultData != null) {
                    String status = resultData[0];
                    String message = resultData[1];
                    if (status.equals("999")) {
                        ToastMessage.show(mContext, message);
                    } else if (status.equals("1")) {
                        populatePoListJSONArray(message);
                    } else {
                        JSONObject info = new JSONObject(message);
                        ToastMessage.show(mContext, info.getString("errorMsg"));
                        // Only this exact errorMsg text switches to the empty state; any other
                        // error keeps the list visible with its current rows.
                        if (info.getString("errorMsg").equals("No data available")) {
                            mRecyclerView.setVisibility(View.GONE);
                            noDataAvailableTV.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, including overalllist and listener, is kept across configuration changes.
        // onCreateView still runs again and sends a new load.
        setRetainInstance(true);
    }
}
