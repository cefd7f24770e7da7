/*
 * Loads the user's uploaded purchase orders from the server into a list, and lets each row be
 * viewed, edited or deleted from a popup menu. Building the view starts a background task that
 * sends the stored token, turns the reply into row objects and installs a new adapter over the
 * shared row list. The popup actions read the row at the position recorded by the last click: view
 * and edit pass it to the listener set through setData, so setData must be called before those
 * actions are used. Delete asks for confirmation, sends the row id and removes the row locally
 * when the server reports success.
 */
package com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.lanretec.salesanddistribution.vertical.Adapters.UploadListAdapter;
import com.lanretec.salesanddistribution.vertical.PojoClasses.POListPOJO;
import com.lanretec.salesanddistribution.vertical.common.POListData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadListFragment extends Fragment {

    private String TAG = "UploadListFragment";
    private Context mContext;
    private String token;
    /**
     * The load of the current view. It is cancelled, and its dialog closed, when the view is
     * destroyed, since a view built again sends its own.
     */
    private myUploadPoList loadTask;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private UploadListAdapter mAdapter;
    /**
     * Rows behind the adapter. A successful load clears and refills this list, and a successful
     * delete removes one entry; menu actions and the delete result index it with mPosition.
     */
    private ArrayList<POListPOJO> uploadPolist = new ArrayList<>();
    /**
     * Receives view and edit requests. It is assigned only by setData and stays null until then.
     */
    private POListData listener;
    /**
     * Adapter position of the last clicked row. The menu actions and the delete result read it
     * later, so a reload or removal in between changes which row it points at.
     */
    private int mPosition;
    private TextView noDataAvailableTV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_uploadlistfragment, container, false);
        mContext = getActivity();
        // Read before initviews, because the load started there sends this token.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        initviews(view);

        return view;
    }

    /**
     * Sets up the list over uploadPolist and starts with the list shown and the empty label
     * hidden. It starts a load only when the connectivity check passes; otherwise it shows a toast
     * and the list stays as it is.
     */
    private void initviews(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.uploadList_recycler_view);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // This first adapter gets no context. A successful load replaces it with one built with
        // the context.
        mAdapter = new UploadListAdapter(uploadPolist);
        mRecyclerView.setAdapter(mAdapter);

        noDataAvailableTV = (TextView) view.findViewById(R.id.noDataAvailable);
        mRecyclerView.setVisibility(View.VISIBLE);
        noDataAvailableTV.setVisibility(View.GONE);

        if (MobileConnectivity.CheckInternet(mContext)) {
            loadTask = new myUploadPoList();
            loadTask.execute();
        } else {
            Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its row list, token and task field, across configuration
        // changes. The view is still rebuilt, so onCreateView runs again and starts a new load.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask skips onPostExecute, so the dismiss there would never run. The
        // dialog is closed here instead. The dialog is never null at this point, because execute
        // runs onPreExecute on this thread before loadTask is read again.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.progressDialog.dismiss();
        }
    }

    /**
     * Fetches the row list. CommonParse turns the raw reply into an array whose first entry is a
     * status code and whose second is the body.
     */
    private class myUploadPoList extends AsyncTask<String, Void, String[]> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading...");
            // A dialog that cannot be cancelled blocks input until onPostExecute or onDestroyView
            // closes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... params) {
            // Stays null if the call or the parse throws. onPostExecute reports that case as no
            // response.
            String[] resultData = null;
            String[] paramKeys = new String[]{"token"};
            String URL = "https://sd-server.example/sd/ws/myUploadPoList";
            try {
                // Parameter names and values pair up by index, so both arrays must keep the same
                // order.
                String response = ServiceCall.initializeClient(mContext, URL, paramKeys, new String[]{token});
                resultData = CommonParse.pasreResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] resultData) {
            // Dismissed before any branch runs, so every outcome closes the dialog, including the
            // exception path.
            progressDialog.dismiss();
            try {
                if (resultData != null) {
                    String statuscode = resultData[0];
                    String response = resultData[1];

                    // Status "1" sends the body to be parsed as a JSON array of rows. Status "999"
                    // shows the body as a plain message. Any other code, such as "0", parses the
                    // body as a JSON object and shows its errorMsg.
                    if (!statuscode.equals("999")) {
                        if (statuscode.equals("1")) {
                            populatePoListJSONArray(response);
                        } else {
                            JSONObject jsonObject = new JSONObject(response);
                            ToastMessage.show(mContext, jsonObject.getString("errorMsg"));
                            // Only this exact message swaps the list for the empty label; any
                            // other error leaves the current rows on screen.
                            if (jsonObject.getString("errorMsg").equals("No data available")) {
                                mRecyclerView.setVisibility(View.GONE);
                                noDataAvailableTV.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastMessage.show(mContext, response);
                    }
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Each element must carry all ten keys, because getString throws on a missing key. Since the
     * list is cleared first, a failure leaves it holding only the rows before the bad element. For
     * example, if the third of three elements lacks "status", two rows remain and no new adapter
     * is installed.
     */
    private void populatePoListJSONArray(String response) throws JSONException {
        JSONArray polistArray = new JSONArray(response);
        // Cleared so that a repeated load does not append duplicates.
        uploadPolist.clear();
        for (int i = 0; i < polistArray.length(); i++) {
            JSONObject polistObject = polistArray.getJSONObject(i);
            POListPOJO poListPOJO = new POListPOJO();

            String getaccount = polistObject.getString("account");
            String getid = polistObject.getString("id");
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
            poListPOJO.account = getaccount;
            poListPOJO.accountBranch = getaccountBranch;
            poListPOJO.accountManager = getaccManager;
            poListPOJO.Status = getStatus;
            poListPOJO.uploadDate = getuploadDate;
            poListPOJO.sequenceNo = getsequenceNo;
            poListPOJO.id = getid;

            uploadPolist.add(poListPOJO);

        }

        // Replaces the adapter from initviews with one that also has the context, over the same
        // list.
        mAdapter = new UploadListAdapter(mContext, uploadPolist);
        mRecyclerView.setAdapter(mAdapter);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the click handler on whichever adapter is installed when the fragment resumes.
        mAdapter.setOnItemClickListener(new UploadListAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                mPosition = position;
                // Every click records the position, but only the row's menu button opens the
                // popup.
                if (v.getId() == R.id.menuImageButton) {
                    PopupMenu popup = new PopupMenu(mContext, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_uploadlistfragment, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            if (id == R.id.action_view) {
                                // Code "1" asks the listener to view the row. The arguments are
                                // account, branch, manager, id, manager id, account id and branch
                                // id, in that order.
                                listener.getResponse("1", uploadPolist.get(mPosition).account, uploadPolist.get(mPosition).accountBranch
                                        , uploadPolist.get(mPosition).accountManager, uploadPolist.get(mPosition).id,
                                        uploadPolist.get(mPosition).accManagerId,
                                        uploadPolist.get(mPosition).accountId, uploadPolist.get(mPosition).accountBrId);
                            } else if (id == R.id.action_edit) {
                                // Same arguments as view, with code "2" for edit.
                                listener.getResponse("2", uploadPolist.get(mPosition).account, uploadPolist.get(mPosition).accountBranch
                                        , uploadPolist.get(mPosition).accountManager, uploadPolist.get(mPosition).id,
                                        uploadPolist.get(mPosition).accManagerId,
                                        uploadPolist.get(mPosition).accountId, uploadPolist.get(mPosition).accountBrId);
                            } else if (id == R.id.action_delete) {
                                deletePO();
                            }
                            return true;
                        }

                    });
                    popup.show();

                }
            }

        });
    }

    /**
     * Replaces whatever is in the container with frag and adds the change to the back stack, so
     * Back returns to this list. It gives frag a new empty arguments bundle, and a null frag does
     * nothing.
     */
    protected void pushFragment(int containerId, Fragment frag) {
        if (frag != null) {
            FragmentManager mFragmentManager = getFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            Bundle args = new Bundle();
            frag.setArguments(args);
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.replace(containerId, frag);
            mFragmentTransaction.commit();
        }

    }

    /**
     * Nothing is sent unless the user presses Ok and the connectivity check passes. The id is read
     * from the row at mPosition at the moment Ok is pressed.
     */
    private void deletePO() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Do you want to delete this PO?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (MobileConnectivity.CheckInternet(mContext)) {
                    new deleteUploadPo().execute(uploadPolist.get(mPosition).id);
                } else {
                    Toast.makeText(mContext, "Please check your internet connection, and try again.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.show();
    }

    public void setData(POListTabFragment poListTabFragment) {
        // The tab fragment is stored as the POListData listener used by the view and edit actions.
        this.listener = poListTabFragment;
    }

    /**
     * Sends the token and the row id to the delete service. On status "1" it removes the row at
     * mPosition from the local list.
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
            String[] resultData = null;
            // The row id passed by deletePO.
            String id = params[0];
            // Keys pair with the values array by index, so token comes first and then the id.
            String[] paramKeys = new String[]{"token", "uploadPoId"};
            String URL = "https://sd-server.example/sd/ws/deleteUploadPo";
            try {
                String response = ServiceCall.initializeClient(mContext, URL, paramKeys, new String[]{token, id});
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
                    String statuscode = resultData[0];
                    String response = resultData[1];

                    if (!statuscode.equals("999")) {
                        if (statuscode.equals("1")) {
                            // The int overload removes by index, using mPosition as it stands when
                            // the reply arrives. Deleting position 2 of five rows leaves four
                            // rows, and the former rows 3 and 4 move up to 2 and 3.
                            uploadPolist.remove(mPosition);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            JSONObject jsonObject = new JSONObject(response);
                            ToastMessage.show(mContext, jsonObject.getString("errorMsg"));
                        }
                    } else {
                        ToastMessage.show(mContext, response);
                    }
                } catch (Exception e) {
                    // Covers a body that is not JSON or that has no errorMsg. The dialog is
                    // already closed at this point.
                    Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastMessage.show(mContext, "Unable to get response, please try again.");
            }
        }
    }
}
