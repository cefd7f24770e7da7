/*
 * Drives the home activity after sign-in: the drawer header, the sales tabs chosen by login flags,
 * push token registration (checked by asking the server), the storage permission detour, screen
 * switching from the bottom bar, drawer and toolbar, refresh, and logout. The private helpers wrap
 * toolbar menu picks and dialog taps with Screens.idle, so posted UI work has run before the next
 * assertion.
 */
package com.lanretec.salesanddistribution;

import android.content.DialogInterface;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lanretec.salesanddistribution.utils.MacAddress;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.vertical.common.LoginActivity;
import com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder.POListTabFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder.UpLoadPOFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.TabFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static com.lanretec.salesanddistribution.Screens.app;
import static com.lanretec.salesanddistribution.Screens.pref;
import static com.lanretec.salesanddistribution.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void shellShowsTheUserRegistersThePushTokenAndSwitchesScreens() throws Exception {
        // The push token the push service stored before sign-in.
        String pushToken = "shell-" + UUID.randomUUID();
        // The random suffix keeps the token unique, so registered below can match only a record
        // made by this run.
        SharedPreferencesData.saveSharedPreference(app(), new String[]{"fcmToken"}, new String[]{pushToken});
        BottomNavigationActivity shell = Screens.signIn("asha", "asha@123", "LANRE");
        NavigationView drawer = shell.findViewById(R.id.nav_view);
        assertEquals("asha", Screens.text(drawer.getHeaderView(0), R.id.userName));
        // asha in LANRE has both the team and the overall flag set, so all six tabs appear in
        // TabFragment's order.
        assertEquals(Arrays.asList("My Sales", "Team Sales", "Overall Sales", "Current Year", "Previous Years", "Graph"),
                Screens.tabTitles(Screens.waitForTabs(shell)));
        // The registration went out before the dashboard summary (one task after the other).
        assertTrue(registered(pushToken, MacAddress.getMacAddress(app())));

        // Without the storage permission the app sends the user to its settings to grant it.
        shell.findViewById(R.id.navigation_upload).performClick();
        // The click starts the app details settings screen, and the check below shows the
        // dashboard fragment was not replaced.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(shell).getNextStartedActivity().getAction());
        assertTrue(shown(shell) instanceof TabFragment);
        Screens.grantStorage();

        // Clicked again after the grant, the same item now opens the upload screen.
        shell.findViewById(R.id.navigation_upload).performClick();
        assertScreen(shell, "Upload PO", UpLoadPOFragment.class);
        Screens.pickDrawerItem(shell, R.id.nav_po_list);
        assertScreen(shell, "PO List", POListTabFragment.class);
        Screens.pickDrawerItem(shell, R.id.nav_Dashboard);
        assertScreen(shell, "Dashboard", TabFragment.class);

        // The refresh action must swap in a new dashboard fragment, which loads again and rebuilds
        // its six tabs.
        Fragment before = shown(shell);
        pickMenuItem(shell, R.id.action_refresh);
        assertNotSame(before, shown(shell));
        assertEquals(6, Screens.tabTitles(Screens.waitForTabs(shell)).size());
    }

    @Test
    public void loginFlagsHideTabsAndDrawerItems() throws Exception {
        // ravi in LANRE: team yes, overall no, bank guarantees yes, fixed deposits no.
        BottomNavigationActivity shell = Screens.signIn("ravi", "ravi@123", "LANRE");
        // Overall Sales is left out, and the other tabs keep their order.
        assertEquals(Arrays.asList("My Sales", "Team Sales", "Current Year", "Previous Years", "Graph"),
                Screens.tabTitles(Screens.waitForTabs(shell)));
        assertEquals(Arrays.asList(true, false), drawerItemsShown(shell));

        // ravi in LANRE-EXP: the other way round.
        shell = Screens.signIn("ravi", "ravi@123", "LANRE-EXP");
        assertEquals(Arrays.asList("My Sales", "Overall Sales", "Current Year", "Previous Years", "Graph"),
                Screens.tabTitles(Screens.waitForTabs(shell)));
        assertEquals(Arrays.asList(false, true), drawerItemsShown(shell));
    }

    @Test
    public void logoutAsksThenClearsTheSessionButKeepsThePushToken() throws Exception {
        // A push token saved before sign-in shows that logout keeps it while clearing the session
        // values.
        SharedPreferencesData.saveSharedPreference(app(), new String[]{"fcmToken"}, new String[]{"token-before-logout"});
        BottomNavigationActivity shell = Screens.signIn("asha", "asha@123", "LANRE");

        AlertDialog dialog = askToLogout(shell);
        // The dialog's title carries the signed-in user's name.
        assertEquals("User Name: asha",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Do you really want to logout?", Screens.message(dialog));
        tap(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves the session token in place.
        assertFalse(pref("token").isEmpty());

        tap(askToLogout(shell), DialogInterface.BUTTON_POSITIVE);
        // Confirming empties the token and user name while fcmToken survives, and the login screen
        // is then started.
        assertEquals("", pref("token"));
        assertEquals("", pref("username"));
        assertEquals("token-before-logout", pref("fcmToken"));
        Screens.waitForStarted(shell, LoginActivity.class);
    }

    private static AlertDialog askToLogout(BottomNavigationActivity shell) {
        pickMenuItem(shell, R.id.action_logout);
        // Returns the latest dialog Robolectric saw shown, which is the one the logout action just
        // opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tap(AlertDialog dialog, int button) {
        // Idling after the click lets the button's handler, and anything it posts, run before the
        // assertions.
        dialog.getButton(button).performClick();
        Screens.idle();
    }

    /** Picks an item of the options menu that the activity put in its toolbar. */
    private static void pickMenuItem(BottomNavigationActivity shell, int id) {
        // Idling first lets the activity build its options menu into the toolbar before the pick;
        // idling afterwards runs what the picked action posted.
        Screens.idle();
        ((Toolbar) shell.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        Screens.idle();
    }

    private static void assertScreen(BottomNavigationActivity shell, String title, Class<? extends Fragment> type) {
        // Checks both the shown fragment's type and the action bar title that screen set.
        assertTrue(type.isInstance(shown(shell)));
        assertEquals(title, shell.getSupportActionBar().getTitle());
    }

    /** Whether the drawer shows Bank Guarantee and Fixed Deposit. */
    private static List<Boolean> drawerItemsShown(BottomNavigationActivity shell) {
        NavigationView drawer = shell.findViewById(R.id.nav_view);
        return Arrays.asList(drawer.getMenu().findItem(R.id.nav_Bank_Guarantee).isVisible(),
                drawer.getMenu().findItem(R.id.nav_Fixed_Deposit).isVisible());
    }

    /** Whether the server recorded this push token and MAC address for the signed-in user. */
    private static boolean registered(String pushToken, String macAddress) throws Exception {
        // Asks the server with the signed-in session token. The answer's msg field holds the
        // device list as a JSON string, hence the second parse.
        String answer = ServiceCall.initializeClient(app(),
                "https://sd-service.example/stub/deviceRegistrations?token=" + pref("token"));
        JSONArray devices = new JSONArray(new JSONObject(answer).getString("msg"));
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            // A match needs all three values: this push token, this device's MAC address and the
            // SD sub-module code.
            if (device.getString("registration_id").equals(pushToken) && device.getString("mac_address").equals(macAddress)
                    && device.getString("sub_module_code").equals("SD")) {
                return true;
            }
        }
        // An empty list, or no record that matches fully, gives false.
        return false;
    }
}
