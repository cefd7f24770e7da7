/*
 * Hosts the sales dashboard, where a side drawer and a bottom bar both swap fragments into one
 * container through pushFragment. Switches from either menu first check storage permission through
 * RequestUserPermission. onCreate reads the saved user name and the bgDashboard and fdDashboard
 * flags from shared preferences to fill the drawer header and show or hide two drawer entries. It
 * then builds a JSON array of device details and posts it with the session token in the
 * fcmRegistration background task. The options menu offers refresh and a logout that keeps only
 * fcmToken, and leaving needs two back presses within two seconds.
 */
package com.lanretec.salesanddistribution.vertical.dashboard.Salestabs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.utils.KillTopActivity;
import com.lanretec.salesanddistribution.utils.MacAddress;
import com.lanretec.salesanddistribution.utils.RequestUserPermission;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.vertical.BankGuarentee.BankGuaranteeTabFragment;
import com.lanretec.salesanddistribution.vertical.FixedDeposit.FixedDepositTabFragment;
import com.lanretec.salesanddistribution.vertical.common.LoginActivity;
import com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder.POListTabFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder.UpLoadPOFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomNavigationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private View navHeader;
    private TextView userNameTV;

    /**
     * Read once in onCreate and reused later as the logout dialog title.
     */
    private String userName;
    /**
     * Raw preference strings; only the exact values "Y" and "N" change drawer item visibility in
     * onCreate.
     */
    private String bgDashboard,fdDashboard;
    private Context mContext;
    public DrawerLayout drawer;

    private String token;

    /**
     * One JSON object is built per entry, so with the single "SD" code the registration array
     * holds exactly one object.
     */
    String[] sub_module_code={"SD"};
    /**
     * Filled in onCreate before fcmRegistration is started; doInBackground reads it, so the fill
     * must come first or an empty array is sent.
     */
    JSONArray fildjsonArray = new JSONArray();
    private String TAG="BottomNavigationActivity";
    /**
     * Created in onCreate and called by both navigation listeners, so every menu-driven fragment
     * switch depends on its permission check.
     */
    private RequestUserPermission requestUserPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation_dashboard);
        mContext = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar below relies on this toolbar having been installed as the action bar
        // first.
        setSupportActionBar(toolbar);
        setStatusBarColor();

        getSupportActionBar().setTitle("Dashboard");
        drawer = findViewById(R.id.drawer_layout);

        // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header index 0 is the first header layout of the navigation view, which holds the user
        // name label.
        navHeader = navigationView.getHeaderView(0);
        userName = SharedPreferencesData.getSharedPrefStringValue(mContext, "username");
        userNameTV = (TextView) navHeader.findViewById(R.id.userName);
        userNameTV.setText(userName);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        // The first dashboard is shown without the permission check the menus apply, and like
        // every push it is recorded on the back stack.
        pushFragment(R.id.DashboardFrameLayout,new TabFragment());
        requestUserPermission = new RequestUserPermission(this);
        // The returned boolean is ignored here; the listeners call this again on each click and
        // act on the result.
        requestUserPermission.verifyStoragePermissions();

        bgDashboard= SharedPreferencesData.getSharedPrefStringValue(mContext, "bgDashboard");
        fdDashboard= SharedPreferencesData.getSharedPrefStringValue(mContext, "fdDashboard");

        Menu menu = navigationView.getMenu();
        MenuItem nav_Bank_Guarantee = menu.findItem(R.id.nav_Bank_Guarantee);
        MenuItem nav_Fixed_Deposit = menu.findItem(R.id.nav_Fixed_Deposit);

        // Both flags must be non-empty and not the text "null" before either is applied. For
        // example, bgDashboard "N" with fdDashboard "" hides nothing, and each item keeps the
        // visibility set by the menu resource.
        if (!(bgDashboard.equals("null")) && !(bgDashboard.equals("")) && !(fdDashboard.equals("null")) && !(fdDashboard.equals(""))) {
            if (bgDashboard.equals("N")){
                nav_Bank_Guarantee.setVisible(false);
            }else if(bgDashboard.equals("Y")){
                nav_Bank_Guarantee.setVisible(true);
            }
            if (fdDashboard.equals("N")){
                nav_Fixed_Deposit.setVisible(false);
            }else if(fdDashboard.equals("Y")){
                nav_Fixed_Deposit.setVisible(true);
            }
        }

        token = SharedPreferencesData.getSharedPrefStringValue(getApplicationContext(),"token");
        String regId = SharedPreferencesData.getSharedPrefStringValue(getApplicationContext(), "fcmToken");
        String macAddress= MacAddress.getMacAddress(getApplicationContext());

        try{

            // Each module code gets its own object carrying the same FCM registration id and MAC
            // address.
            for (int i=0; i<sub_module_code.length; i++){

                JSONObject obj = new JSONObject();
                obj.put("sub_module_code", sub_module_code[i]);
                obj.put("registration_id", regId);
                obj.put("mac_address", macAddress);
                fildjsonArray.put(obj);

            }
            Log.e("TAG","obj : "+fildjsonArray);

        }catch(JSONException e){
            e.printStackTrace();
        }
        // The task is started from onCreate, so registration is posted again every time the
        // activity is created anew.
        new fcmRegistration().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG,"onResume onResume");
    }

    private void setStatusBarColor(){
        // Only API 21 and above get the translucent status bar; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // If permission is refused, no fragment changes and forceFullOpenPermission is called. The
        // drawer is still closed and true is still returned.
        if (requestUserPermission.verifyStoragePermissions()) {
            if (id == R.id.nav_Dashboard) {
                getSupportActionBar().setTitle("Dashboard");
                pushFragment(R.id.DashboardFrameLayout, new TabFragment());
            } else if (id == R.id.nav_upload_po) {
                getSupportActionBar().setTitle("Upload PO");
                pushFragment(R.id.DashboardFrameLayout, new UpLoadPOFragment());
            } else if (id == R.id.nav_po_list) {
                getSupportActionBar().setTitle("PO List");
                pushFragment(R.id.DashboardFrameLayout, new POListTabFragment());
            } else if (id == R.id.nav_Bank_Guarantee) {
                getSupportActionBar().setTitle("Bank Guarantee");
                pushFragment(R.id.DashboardFrameLayout, new BankGuaranteeTabFragment());
            } else if (id == R.id.nav_Fixed_Deposit) {
                getSupportActionBar().setTitle("Fixed Deposit");
                pushFragment(R.id.DashboardFrameLayout, new FixedDepositTabFragment());
            }
        }else {
            requestUserPermission.forceFullOpenPermission();
        }

        // The drawer field is looked up again before closing.
        drawer =  findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returning true marks the tapped drawer item as selected even when the permission check
        // failed and no fragment was shown.
        return true;
    }

    /**
     * Armed by the first back press and cleared by a runnable posted for 2000 ms later, so a
     * second press counts only inside that window.
     */
    boolean doubleBackToExitPressedOnce = false;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returns true only after a fragment is pushed. A refused permission or an unlisted id
            // returns false, so the bar keeps its previous selection.
            if (requestUserPermission.verifyStoragePermissions()) {
                switch (item.getItemId()) {
                    case R.id.navigation_dashboard:
                        getSupportActionBar().setTitle("Dashboard");
                        pushFragment(R.id.DashboardFrameLayout,new TabFragment());
                        return true;
                    case R.id.navigation_upload:
                        getSupportActionBar().setTitle("Upload PO");
                        pushFragment(R.id.DashboardFrameLayout,new UpLoadPOFragment());
                        return true;
                    case R.id.navigation_polist:
                        getSupportActionBar().setTitle("PO List");
                        pushFragment(R.id.DashboardFrameLayout,new POListTabFragment());
                        return true;
                }
            }else {
                requestUserPermission.forceFullOpenPermission();
            }
            return false;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    /**
     * Replaces whatever is in the container and records the change on the back stack; a null
     * fragment is ignored. The new empty Bundle replaces any arguments set by the caller.
     */
    protected void pushFragment(int Container,Fragment fragment){
        if (fragment != null){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            ft.addToBackStack(null);
            // Because onBackPressed calls super only on the second press and then finishes, this
            // back stack is not walked one screen per back press.
            ft.replace(Container, fragment);
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Logout only opens a confirmation dialog. Both handled ids still fall through to super
        // instead of returning true.
        if (id == R.id.action_logout) {
            logout();
        } else if (id == R.id.action_refresh) {
            getSupportActionBar().setTitle("Dashboard");
            pushFragment(R.id.DashboardFrameLayout, new TabFragment());
        }
        return super.onOptionsItemSelected(item);
    }

    private void logout(){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("User Name: "+userName);
        builder.setMessage("Do you really want to logout?");

        // fcmToken is read before the preferences are cleared and written back afterwards, so the
        // device token survives logout while other saved values are removed.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String fcmToken = SharedPreferencesData.getSharedPrefStringValue(mContext, "fcmToken");
                SharedPreferencesData.clearSharedPreference(mContext);
                SharedPreferencesData.saveSharedPreference(mContext,new String[]{"fcmToken"},new String[]{fcmToken});
                // Sends the user back to the login screen once the session data is gone.
                KillTopActivity.start(mContext,LoginActivity.class);

            }
        });

        // Cancel does nothing beyond the default dismissal, leaving the session intact.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * A first press arms the flag, moves the bottom bar to the dashboard and starts the two-second
     * timer. A second press within that time exits to the home screen.
     */
    public void onBackPressed() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // selectedID holds the view id of the navigation view itself, not the id of a selected
        // menu item.
        int selectedID = navigationView.getId();
        if (doubleBackToExitPressedOnce)
        {
            super.onBackPressed();
            // The home intent with FLAG_ACTIVITY_NEW_TASK brings the launcher forward, and finish
            // then removes this activity.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            finish();
        }
        else
        {
            doubleBackToExitPressedOnce = true;
            if (R.id.nav_Bank_Guarantee != selectedID){
                setHomeItem(BottomNavigationActivity.this);
            }
            // The Handler is created on the main thread, so the reset runs there; after 2000 ms
            // another single press is needed to exit.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    doubleBackToExitPressedOnce =  false;
                }
            }, 2000);
        }
    }
    /**
     * Works for any activity whose layout has bottom_navigation. Changing the selected id fires
     * that bar's listener, which here pushes a new TabFragment when permission is granted.
     */
    public static void setHomeItem(Activity activity) {
        BottomNavigationView bottomNavigationView = (BottomNavigationView)activity.findViewById(R.id.bottom_navigation);
        bottomNavigationView.setSelectedItemId(R.id.navigation_dashboard);
    }

    //FCM Registration API
    private class fcmRegistration extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String resultData=null;
            try {
                String URL = "https://sd-service.example/sd/ws/fcmRegistration";
                String[] parameters = {"token", "data"};
                // String.valueOf gives the array's JSON text, for example one object with
                // sub_module_code "SD", the registration id and the MAC address.
                String[] parametersData = {token, String.valueOf(fildjsonArray)};
                resultData = ServiceCall.initializeClient(mContext, URL, parameters, parametersData);

            } catch (Exception e){
                e.printStackTrace();
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(String resultData) {

        }
    }
}
