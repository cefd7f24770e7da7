package com.lanretec.salesanddistribution;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.lanretec.salesanddistribution.vertical.common.LoginActivity;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens in Robolectric as a user would, against the stand-in server that the
 * test command starts.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds, giving the app's background tasks time. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting on the app");
            }
            Thread.sleep(20);
        }
    }

    /** Does the action, then waits for the toast it shows and returns its text. */
    public static String toastAfter(Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts one of the given type, and starts it as Android would. */
    public static <T extends Activity> T waitForStarted(Activity from, Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /**
     * The app's launcher activity, started from the manifest's launch intent, once the background
     * tasks that an earlier test left running have finished.
     */
    public static LoginActivity launch() throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /** Types the user name and taps the organisation button. */
    public static void findOrganisations(LoginActivity login, String userName) {
        ((EditText) login.findViewById(R.id.loginUsernameEditText)).setText(userName);
        login.findViewById(R.id.organisationImageButton).performClick();
    }

    /** Picks the organisation from the menu the organisation field opens. */
    public static void pickOrganisation(LoginActivity login, String orgCode) {
        login.findViewById(R.id.organisationEditText).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().toString().equals(orgCode)) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("No organisation " + orgCode);
    }

    /** Types the password and taps Login. */
    public static void logIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.loginPasswordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    /**
     * Signs in through the sign-in screen (picking orgCode from the menu when the user has
     * several organisations) and opens the dashboard the way the app does.
     */
    public static BottomNavigationActivity signIn(String userName, String password, String orgCode) throws Exception {
        LoginActivity login = launch();
        findOrganisations(login, userName);
        waitUntil(() -> login.findViewById(R.id.passwordLayout).isShown()
                || login.findViewById(R.id.organizationLayout).isShown());
        if (login.findViewById(R.id.organizationLayout).isShown()) {
            pickOrganisation(login, orgCode);
        }
        logIn(login, password);
        return waitForStarted(login, BottomNavigationActivity.class);
    }
}
