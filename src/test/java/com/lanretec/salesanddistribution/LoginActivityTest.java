/*
 * Robolectric tests drive the sign-in screen from launch to the dashboard: a username is entered
 * to look up its organisations, and a password then completes sign-in. When the lookup finds one
 * organisation, its code is filled in and the password layout appears at once. When it finds
 * several, the organisation layout shows first and the password layout appears only after a pick.
 * The tests check which views are shown at each step and the toast text for refused input. After
 * the dashboard activity starts, they read the session values that Screens.pref returns.
 */
package com.lanretec.salesanddistribution;

import android.net.ConnectivityManager;
import android.view.View;

import com.lanretec.salesanddistribution.vertical.common.LoginActivity;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // Before any lookup only the username field and the organisation button are shown, and the
        // password layout stays hidden.
        LoginActivity login = Screens.launch();
        assertTrue(login.findViewById(R.id.loginUsernameEditText).isShown());
        assertTrue(login.findViewById(R.id.organisationImageButton).isShown());
        assertFalse(login.findViewById(R.id.passwordLayout).isShown());
    }

    @Test
    public void signInWithOneOrganisationSavesTheSessionAndOpensTheDashboard() throws Exception {
        LoginActivity login = Screens.launch();
        Screens.findOrganisations(login, "asha");
        // The password layout appears only once the lookup has answered, so the test waits for it
        // instead of asserting at once.
        Screens.waitUntil(() -> login.findViewById(R.id.passwordLayout).isShown());
        // This user belongs to a single organisation, so its code lands in the field without any
        // pick from a menu.
        assertEquals("LANRE", Screens.text(login, R.id.organisationEditText));

        Screens.logIn(login, "asha@123");
        // The session values are read only after the dashboard activity has started, because they
        // are checked as the outcome of a completed sign-in.
        Screens.waitForStarted(login, BottomNavigationActivity.class);
        assertEquals("asha", pref("username"));
        assertEquals("1", pref("orgId"));
        // The token comes from the server, so the test checks only that one was stored.
        assertNotEquals("", pref("token"));
        // All four dashboard flags are "Y" for this user; the next test's user gets "N" for the
        // team dashboard.
        assertEquals("Y", pref("overAllDashboardStatus"));
        assertEquals("Y", pref("myTeamDashboardStatus"));
        assertEquals("Y", pref("bgDashboard"));
        assertEquals("Y", pref("fdDashboard"));
    }

    @Test
    public void signInWithSeveralOrganisationsPicksOneFromTheMenu() throws Exception {
        LoginActivity login = Screens.launch();
        Screens.findOrganisations(login, "ravi");
        // This user matches several organisations, so the organisation layout is shown and the
        // password stays hidden until one is picked.
        Screens.waitUntil(() -> login.findViewById(R.id.organizationLayout).isShown());
        assertFalse(login.findViewById(R.id.passwordLayout).isShown());

        // Picking the second organisation is what yields orgId "2" and a team dashboard flag of
        // "N" below.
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
        // An empty username and an unknown one each get their own toast.
        assertEquals("Please enter username.", Screens.toastAfter(() -> Screens.findOrganisations(login, "")));
        assertEquals("Invalid User Name", Screens.toastAfter(() -> Screens.findOrganisations(login, "nobody")));
        // Checked as GONE rather than just not shown, so after both refusals the layout takes no
        // space at all.
        assertEquals(View.GONE, login.findViewById(R.id.passwordLayout).getVisibility());

        Screens.findOrganisations(login, "asha");
        Screens.waitUntil(() -> login.findViewById(R.id.passwordLayout).isShown());
        // A wrong password is refused, and the token stays empty, so no session is saved.
        assertEquals("Invalid Password", Screens.toastAfter(() -> Screens.logIn(login, "wrong")));
        assertEquals("", pref("token"));
    }

    @Test
    public void signInWithoutNetworkAsksToCheckTheConnection() throws Exception {
        // The network is switched off before launch, so the very first lookup already meets it.
        Screens.network(false);
        LoginActivity login = Screens.launch();
        assertEquals("Please check your internet connection, and try again.",
                Screens.toastAfter(() -> Screens.findOrganisations(login, "asha")));
        // A device without mobile data has no mobile network at all.
        shadowOf(Screens.app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // The same message must come whether the mobile network info is present or null.
        assertEquals("Please check your internet connection, and try again.",
                Screens.toastAfter(() -> Screens.findOrganisations(login, "asha")));
    }
}
