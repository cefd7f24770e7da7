/*
 * Signs a user in through two server calls. Editing the user name hides the organisation, password
 * and login rows. Tapping the organisation button sends the name to a check endpoint, and the
 * reply either fills in a single organisation code or builds a popup menu from a comma-separated
 * list. Once a code is chosen, the password row and login button appear. Login posts the user
 * name, hashed password and code, saves the returned token and dashboard flags to shared
 * preferences, and opens BottomNavigationActivity; selectedOrgId and popupMenu carry state between
 * these steps.
 */
package com.lanretec.salesanddistribution.vertical.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.utils.CommonParse;
import com.lanretec.salesanddistribution.utils.HashingSha1;
import com.lanretec.salesanddistribution.utils.Keyboard;
import com.lanretec.salesanddistribution.utils.MobileConnectivity;
import com.lanretec.salesanddistribution.utils.RequestUserPermission;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.utils.ToastMessage;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;

import org.json.JSONObject;

import java.net.URLEncoder;

public class LoginActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    private EditText userNameET, passwordET, organisationET;
    private Button login;
    private ImageButton organisationIB, dropDownIB;
    private LinearLayout organizationLL, passwordLL, loginButtonLL;
    private Context mContext;
    /**
     * getUserName and getPassword are fields, not getters: they are filled from the text boxes
     * just before a task starts and read again by doInBackground on the background thread.
     * selectedOrgId starts null and is set to "" on each user name edit, to the single returned
     * code, or to a menu choice.
     */
    private String getUserName, getPassword, selectedOrgId,TAG = "LoginActivity";
    /**
     * Built only when the check reply lists several organisations, and set back to null on every
     * user name edit so a menu from an earlier name is not reused.
     */
    private PopupMenu popupMenu;
    private RequestUserPermission requestUserPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = LoginActivity.this;
        userNameET = (EditText) findViewById(R.id.loginUsernameEditText);
        passwordET = (EditText) findViewById(R.id.loginPasswordEditText);
        organisationET = (EditText) findViewById(R.id.organisationEditText);
        login = (Button) findViewById(R.id.loginButton);
        organisationIB = (ImageButton) findViewById(R.id.organisationImageButton);
        dropDownIB = (ImageButton)findViewById(R.id.organisationDropDownImageButton);
        organizationLL = (LinearLayout) findViewById(R.id.organizationLayout);
        passwordLL = (LinearLayout) findViewById(R.id.passwordLayout);
        loginButtonLL = (LinearLayout) findViewById(R.id.loginButtonLayout);

        // Only the user name box is watched; edits in the organisation or password boxes do not
        // reset the form.
        userNameET.addTextChangedListener(this);
        organisationIB.setOnClickListener(this);
        dropDownIB.setOnClickListener(this);
        organisationET.setOnClickListener(this);
        login.setOnClickListener(this);

        // Storage permission is requested at start if it is not held; onCreate goes on without
        // waiting for the answer.
        requestUserPermission = new RequestUserPermission(LoginActivity.this);
        if (!requestUserPermission.verifyStoragePermissions()) {
            requestUserPermission.providePermission();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Any change to the user name makes the earlier organisation lookup stale. The organisation
     * and password text are cleared, the chosen code and menu are dropped, and all three lower
     * rows are hidden until the check runs again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        userNameET.setImeOptions(EditorInfo.IME_ACTION_DONE);
        organisationET.setText("");
        passwordET.setText("");
        selectedOrgId = "";
        popupMenu = null;
        organizationLL.setVisibility(View.GONE);
        passwordLL.setVisibility(View.GONE);
        loginButtonLL.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.organisationImageButton:
                // The name is stored in the field because GetOrganisationTask takes no arguments
                // and reads getUserName directly.
                getUserName = userNameET.getText().toString();
                if (!getUserName.equals("")) {
                    Keyboard.hide(mContext, v);
                    getOrganisationFromServiceCall();
                } else {
                    ToastMessage.show(mContext, "Please enter username.");
                }
                break;
            // The drop-down button and the organisation box open the same menu, which must first
            // have been built by a check reply that listed several codes.
            case R.id.organisationDropDownImageButton:
            case R.id.organisationEditText:
                    showOrganisations(organisationET);
                break;
            case R.id.loginButton:
                Keyboard.hide(LoginActivity.this,v);
                login();
                break;
        }
    }

    /**
     * Attaches a new click listener each time and then shows the menu anchored to the organisation
     * box. Picking an item takes its title as the organisation code, shows it, and reveals the
     * password row and login button; returning false leaves the click unconsumed.
     */
    private void showOrganisations(View v) {
        Keyboard.hide(mContext, v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                selectedOrgId = item.getTitle().toString();
                organisationET.setText(selectedOrgId);
                passwordLL.setVisibility(View.VISIBLE);
                loginButtonLL.setVisibility(View.VISIBLE);
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Connectivity is checked first so no task or progress dialog starts while offline; any
     * exception here is only printed.
     */
    private void getOrganisationFromServiceCall() {
        try {
            if (!MobileConnectivity.CheckInternet(getApplicationContext())) {
                ToastMessage.show(mContext, "Please check your internet connection, and try again.");
            } else {
                new GetOrganisationTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server which organisation codes the entered user name belongs to and reshapes the
     * form from the reply.
     */
    private class GetOrganisationTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading...");
            // The dialog cannot be closed by back or outside taps, so the form stays blocked until
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            String resultData = null;
            try {
                // The name is URL-encoded as UTF-8 so spaces and symbols survive in the query
                // string, e.g. "a b" is sent as "a+b".
                String URL = "https://sd-portal.example/sd/login/check?userName=" + URLEncoder.encode(getUserName, "UTF-8");
                resultData = ServiceCall.initializeClient(mContext, URL);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String resultData) {
            progressDialog.dismiss();

            try {
                // pasreResponse yields the status at index 0 and a message at index 1; a null
                // array leaves the screen unchanged and shows nothing.
                String[] array = CommonParse.pasreResponse(resultData);
                if (array != null) {
                    String status = array[0];
                    String message = array[1];
                    // Status "999" shows the server's message as is. Any other status parses the
                    // whole reply as JSON, and only "1" counts as a known user.
                    if (!status.equals("999")) {
                        JSONObject jsonObject = new JSONObject(resultData);
                        if (status.equals("1")) {
                            String orgCode = jsonObject.getString("orgCode");

                            // Several codes come back comma-separated, e.g. "A,B" builds a menu
                            // with items A and B. The password row stays hidden until one item is
                            // picked.
                            if (orgCode.contains(",")) {
                                selectedOrgId = "";
                                organisationET.setText("--Select--");
                                // Removing the key listener makes the box read-only, so the code
                                // can only come from the reply or the menu, while clicks still
                                // reach onClick.
                                organisationET.setKeyListener(null);
                                organisationET.requestFocus();
                                organizationLL.setVisibility(View.VISIBLE);
                                passwordLL.setVisibility(View.GONE);
                                passwordET.setText("");
                                loginButtonLL.setVisibility(View.GONE);
                                popupMenu = new PopupMenu(mContext, organisationET);
                                Menu menu = popupMenu.getMenu();
                                String[] orgCodeValues = orgCode.split(",");
                                for (int i = 0; i < orgCodeValues.length; i++) {
                                    menu.add(orgCodeValues[i]);
                                }

                            } else {
                                // A single code is taken as chosen right away, so the organisation
                                // row stays hidden and the password row and button appear
                                // directly.
                                selectedOrgId = orgCode;
                                organisationET.setText(selectedOrgId);
                                organisationET.setKeyListener(null);
                                organisationET.requestFocus();
                                organizationLL.setVisibility(View.GONE);
                                passwordLL.setVisibility(View.VISIBLE);
                                passwordET.setText("");
                                loginButtonLL.setVisibility(View.VISIBLE);
                            }
                            Log.d("data","user orgCode : "+orgCode);
                        }
                        else {
                            ToastMessage.show(mContext,"Invalid User Name");
                        }
                    } else {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any JSON error, such as a reply without orgCode, ends in this generic toast.
                Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Validation runs in this order: connectivity, user name, selected organisation, then
     * password. The first missing item is shown as a toast, and LoginTask starts only when all of
     * them are present.
     */
    private void login() {
        try {
            if (!MobileConnectivity.CheckInternet(mContext)) {
                ToastMessage.show(mContext, "Please check your internet connection, and try again.");
            } else {
                    // Both values are read again from the boxes so the task uses what is on screen
                    // now. LoginTask reads these fields rather than its execute arguments.
                    getUserName = userNameET.getText().toString();
                    getPassword = passwordET.getText().toString();
                    if (!getUserName.equals("")) {
                        if (!selectedOrgId.equals("")) {
                            if (!getPassword.equals("")) {
                                LoginTask loginTask = new LoginTask();
                                loginTask.execute(getUserName, getPassword);
                            }
                            else {
                                ToastMessage.show(mContext, "Please enter password.");
                            }
                        } else {
                            ToastMessage.show(mContext,"Please select organisation.");
                        }
                    } else {
                        ToastMessage.show(mContext, "Please enter user name.");
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }


    private class LoginTask extends AsyncTask<String, Void, String> {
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
        protected String doInBackground(String... params) {
            String resultData = null;
            try {
                HashingSha1 hashing = new HashingSha1();
                // Only the value returned by getCypherText is posted as the password; the typed
                // text itself is not sent.
                String hashCode = hashing.getCypherText(getPassword);
                String URL = "https://sd-portal.example/sd/ws/login";
                // Keys and values are paired by position in the two arrays, so their order must be
                // kept in step.
                resultData = ServiceCall.initializeClient(mContext, URL, new String[]{"userName", "password", "orgCode"},
                        new String[]{getUserName, hashCode, selectedOrgId});

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String resultData) {
            // Dismissed before parsing so the dialog closes even if the code below throws.
            progressDialog.dismiss();

            try {
                String[] array = CommonParse.pasreResponse(resultData);
                if (array != null) {
                    String status = array[0];
                    String message = array[1];
                    if (!status.equals("999")) {
                        if (status.equals("1")) {
                            // Unlike the organisation check, the success payload is the message
                            // element parsed as JSON. Each of the six keys read below must be
                            // present, or getString throws and the generic toast is shown.
                            JSONObject jsonObject = new JSONObject(message);
                            String token = jsonObject.getString("token");
                            String orgId = jsonObject.getString("orgId");
                            String overAllDashboardStatus = jsonObject.getString("overAllDashboardStatus");
                            String myTeamDashboardStatus = jsonObject.getString("myTeamDashboardStatus");
                            String bgDashboard = jsonObject.getString("bgDashboard");
                            String fdDashboard = jsonObject.getString("fdDashboard");
                            // The seven keys and seven values line up by position, and they are
                            // saved before the next activity is started.
                            SharedPreferencesData.saveSharedPreference(mContext, new String[]{"username", "token", "orgId", "overAllDashboardStatus",
                                                    "myTeamDashboardStatus", "bgDashboard","fdDashboard"}, new String[]{getUserName, token, orgId, overAllDashboardStatus,
                                               myTeamDashboardStatus,bgDashboard,fdDashboard});

                            // Starts the dashboard without finishing this activity.
                            Intent intent = new Intent(mContext, BottomNavigationActivity.class);
                            startActivity(intent);
                        } else {
                            // Any status other than "1" or "999" is reported as a wrong password.
                            Toast.makeText(mContext, "Invalid Password", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Back sends the user to the home screen through a HOME intent instead of finishing this
     * activity.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
}
