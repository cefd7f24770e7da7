package com.lanretec.salesanddistribution;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lanretec.salesanddistribution.vertical.common.LoginActivity;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.lanretec.salesanddistribution.Screens.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsUserNameAndOrganisationButton() throws Exception {
        LoginActivity login = Screens.launch();
        assertTrue(login.findViewById(R.id.loginUsernameEditText).isShown());
        assertTrue(login.findViewById(R.id.organisationImageButton).isShown());
        assertFalse(login.findViewById(R.id.passwordLayout).isShown());
    }

    @Test
    public void signInWithOneOrganisationSavesTheSessionAndOpensTheDashboard() throws Exception {
        LoginActivity login = Screens.launch();
        Screens.findOrganisations(login, "asha");
        Screens.waitUntil(() -> login.findViewById(R.id.passwordLayout).isShown());
        assertEquals("LANRE", Screens.text(login, R.id.organisationEditText));

        Screens.logIn(login, "asha@123");
        Screens.waitForStarted(login, BottomNavigationActivity.class);
        assertEquals("asha", pref("username"));
        assertEquals("1", pref("orgId"));
        assertNotEquals("", pref("token"));
        assertEquals("Y", pref("overAllDashboardStatus"));
        assertEquals("Y", pref("myTeamDashboardStatus"));
        assertEquals("Y", pref("bgDashboard"));
        assertEquals("Y", pref("fdDashboard"));
    }

    @Test
    public void signInWithSeveralOrganisationsPicksOneFromTheMenu() throws Exception {
        LoginActivity login = Screens.launch();
        Screens.findOrganisations(login, "ravi");
        Screens.waitUntil(() -> login.findViewById(R.id.organizationLayout).isShown());
        assertFalse(login.findViewById(R.id.passwordLayout).isShown());

        Screens.pickOrganisation(login, "LANRE-EXP");
        assertTrue(login.findViewById(R.id.passwordLayout).isShown());
        Screens.logIn(login, "ravi@123");
        Screens.waitForStarted(login, BottomNavigationActivity.class);
        assertEquals("2", pref("orgId"));
        assertEquals("N", pref("myTeamDashboardStatus"));
    }

    @Test
    public void signInMistakesAreRefused() throws Exception {
        LoginActivity login = Screens.launch();
        assertEquals("Please enter username.", Screens.toastAfter(() -> Screens.findOrganisations(login, "")));
        assertEquals("Invalid User Name", Screens.toastAfter(() -> Screens.findOrganisations(login, "nobody")));
        assertEquals(View.GONE, login.findViewById(R.id.passwordLayout).getVisibility());

        Screens.findOrganisations(login, "asha");
        Screens.waitUntil(() -> login.findViewById(R.id.passwordLayout).isShown());
        assertEquals("Invalid Password", Screens.toastAfter(() -> Screens.logIn(login, "wrong")));
        assertEquals("", pref("token"));
    }

    @Test
    public void signInWithoutNetworkAsksToCheckTheConnection() throws Exception {
        ConnectivityManager connectivity = Screens.app().getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        LoginActivity login = Screens.launch();
        assertEquals("Please check your internet connection, and try again.",
                Screens.toastAfter(() -> Screens.findOrganisations(login, "asha")));
    }
}
