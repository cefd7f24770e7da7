package com.lanretec.salesanddistribution;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanretec.salesanddistribution.utils.CommonParse;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.utils.UploadFileAsyncTask;
import com.lanretec.salesanddistribution.vertical.common.LoginActivity;
import com.lanretec.salesanddistribution.vertical.common.UploadData;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.TabFragment;
import com.lanretec.salesanddistribution.vertical.summary.POSummaryListActivity;
import com.lanretec.salesanddistribution.vertical.summary.SummaryDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens in Robolectric as a user would, against the stand-in server that the
 * test command starts.
 */
public final class Screens {

    /** Last year: the server's data moves with today's year. */
    public static final int LAST_YEAR = Calendar.getInstance().get(Calendar.YEAR) - 1;

    /** The due summary's value views, in the server's period order. */
    private static final int[] PERIOD_VIEWS = {R.id.overDueValueTextView, R.id.todayValueTextView,
            R.id.restOfMonthValueTextView, R.id.restOfQuarterValueTextView, R.id.restOfYearValueTextView,
            R.id.nextYearValueTextView, R.id.remainingValueTextView};

    private Screens() {
    }

    // Waiting on the app.

    /** Runs what the main looper has to do now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, giving the app's background tasks time. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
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

    /** Does the action and waits for its toast; the dashboard behind may show toasts of its own meanwhile. */
    public static void waitForToastAfter(Runnable action, String message) throws Exception {
        ShadowToast.reset();
        action.run();
        waitUntil(() -> ShadowToast.showedToast(message));
    }

    /** Does the action, then waits for the loading dialog that it brings up to close. */
    public static <T> T afterLoad(Callable<T> action) throws Exception {
        int shown = ShadowDialog.getShownDialogs().size();
        T result = action.call();
        waitUntil(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            return dialogs.size() > shown && !dialogs.get(dialogs.size() - 1).isShowing();
        });
        return result;
    }

    /** Waits until the activity starts one of the given type, and starts it as Android would. */
    public static <T extends Activity> T waitForStarted(Activity from, Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Starts the activity with an explicit intent, as another screen of the app does. */
    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
    }

    // Signing in.

    /**
     * The app's launcher activity, started from the manifest's launch intent, once the background
     * tasks that an earlier test left running have finished.
     */
    public static LoginActivity launch() throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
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

    // The app, its preferences and the server.

    /** The app under test. */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A value the app saved in its preferences. */
    public static String pref(String key) {
        return SharedPreferencesData.getSharedPrefStringValue(app(), key);
    }

    /** Swaps the session token for one the server no longer knows. */
    public static void expireSession() {
        SharedPreferencesData.saveSharedPreference(app(), new String[]{"token"}, new String[]{"expired"});
    }

    /** Turns the device's Wi-Fi and mobile data on or off. */
    public static void network(boolean connected) {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Grants the storage permission as the user would when the app asks for it. */
    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A rule for tests of the upload form: storage is granted, and spinners tell their listener of a
     * selection once, after layout, as on Android (Robolectric would also tell it from setSelection,
     * and the form counts every call).
     */
    public static TestRule uploadFormRule() {
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
                grantStorage();
            }

            @Override
            protected void after() {
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }
        };
    }

    /** The server's answer to a call with the signed-in session's token, as the app parses it: status, msg. */
    public static String[] answer(String call, String... namesAndValues) throws Exception {
        String[] names = new String[namesAndValues.length / 2 + 1];
        String[] values = new String[names.length];
        names[0] = "token";
        values[0] = pref("token");
        for (int i = 1; i < names.length; i++) {
            names[i] = namesAndValues[2 * i - 2];
            values[i] = namesAndValues[2 * i - 1];
        }
        return CommonParse.pasreResponse(ServiceCall.initializeClient(app(),
                "https://sales-portal.example/sd/ws/" + call, names, values));
    }

    /** The rows the server lists for the call, none when it answers with an error. */
    public static List<JSONObject> serverList(String call, String... namesAndValues) throws Exception {
        String[] answer = answer(call, namesAndValues);
        List<JSONObject> rows = new ArrayList<>();
        if (answer[0].equals("1")) {
            JSONArray array = new JSONArray(answer[1]);
            for (int i = 0; i < array.length(); i++) {
                rows.add(array.getJSONObject(i));
            }
        }
        return rows;
    }

    /** The "id" of each row. */
    public static List<String> ids(List<JSONObject> rows) throws Exception {
        List<String> ids = new ArrayList<>();
        for (JSONObject row : rows) {
            ids.add(row.getString("id"));
        }
        return ids;
    }

    // Files.

    /** Writes a file for the user to pick, in the app's files folder. */
    public static File file(String name, String content) throws Exception {
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** The file's text. */
    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The file the stand-in server stored for an uploaded PO. */
    public static File storedUpload(String id, String extension) {
        return new File("stubs/server/uploads", id + "." + extension);
    }

    /** Sends a PO, with a file or none, with the app's multipart task as the upload form does. */
    public static void submitPo(Activity activity, String token, String accountId, String branchId, File file) {
        String[] keys = {"token", "onBehalfOf (Y/N)", "accountManagId", "accountId", "accountBranchId", "image"};
        String image = file == null ? "N" : file.getName().substring(file.getName().lastIndexOf('.') + 1);
        new UploadFileAsyncTask(activity, UploadData.setUploadDataArr("https://sd-portal.example/sd/ws/saveUploadPo",
                file == null ? null : new String[]{file.getPath()}, file == null ? null : new Uri[]{Uri.fromFile(file)},
                keys, new String[]{token, "N", "", accountId, branchId, image})).execute();
    }

    /**
     * Answers the picker the form started, as Android would, with the file the user chose: the
     * form's screen stops while the picker shows, starts again and then gets the result.
     */
    public static void answerPicker(Activity activity, String action, File chosen) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, picker.intent.getAction());
        Instrumentation android = new Instrumentation();
        android.callActivityOnPause(activity);
        android.callActivityOnStop(activity);
        android.callActivityOnRestart(activity);
        android.callActivityOnStart(activity);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        android.callActivityOnResume(activity);
        idle();
    }

    // Views.

    /** The text of the view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's view. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of the views, in the order of the ids. */
    public static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(root, id));
        }
        return texts;
    }

    /** The message the dialog shows. */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The spinner's choices. */
    public static List<String> choices(Spinner spinner) {
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            choices.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return choices;
    }

    /** Picks a spinner's choice as its drop-down does, once the spinner is on screen. */
    public static void pick(Spinner spinner, String choice) throws Exception {
        waitUntil(() -> spinner.getSelectedView() != null);
        int position = choices(spinner).indexOf(choice);
        assertTrue(choice + " not in " + choices(spinner), position >= 0);
        spinner.setSelection(position);
        waitUntil(() -> choice.equals(((TextView) spinner.getSelectedView()).getText().toString()));
    }

    /** Every row of the list, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    public static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** The titles of the tabs. */
    public static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** What a pull-down does: the layout shows its spinner and tells its listener. */
    public static void swipe(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    // The dashboard.

    /** The fragment the dashboard shows in its frame, once the main looper has run. */
    public static Fragment shown(BottomNavigationActivity shell) {
        idle();
        return shell.getSupportFragmentManager().findFragmentById(R.id.DashboardFrameLayout);
    }

    /** Picks the drawer's item. */
    public static void pickDrawerItem(BottomNavigationActivity shell, int id) {
        ((NavigationView) shell.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /** Waits until the dashboard shown has loaded its summary and made its tabs, and returns the tabs. */
    public static TabLayout waitForTabs(BottomNavigationActivity shell) throws Exception {
        waitUntil(() -> shown(shell) instanceof TabFragment && shown(shell).getView() != null
                && ((ViewPager) shown(shell).getView().findViewById(R.id.viewPager)).getAdapter() != null);
        return shown(shell).getView().findViewById(R.id.tabLayout);
    }

    /** Signs in and waits for the dashboard's tabs, which come after the dashboard summary. */
    public static BottomNavigationActivity dashboard(String user, String password, String orgCode) throws Exception {
        BottomNavigationActivity shell = signIn(user, password, orgCode);
        waitForTabs(shell);
        return shell;
    }

    /** Taps the dashboard's tab with this title and returns its page once the page is made. */
    public static View selectTab(BottomNavigationActivity shell, String title) throws Exception {
        TabLayout tabs = shell.findViewById(R.id.tabLayout);
        ViewPager pager = shell.findViewById(R.id.viewPager);
        int position = tabTitles(tabs).indexOf(title);
        assertTrue("No tab " + title, position >= 0);
        tabs.getTabAt(position).select();
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitUntil(() -> page.getView() != null);
        return page.getView();
    }

    /** Taps a status row of a year tab and returns the PO list the app opens. */
    public static POSummaryListActivity openList(BottomNavigationActivity shell, View tab, int statusRow) throws Exception {
        tab.findViewById(statusRow).performClick();
        return waitForStarted(shell, POSummaryListActivity.class);
    }

    /** Taps the arrow of a row of the PO list and returns the details screen the app opens. */
    public static SummaryDetails openDetails(POSummaryListActivity list, int row) throws Exception {
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        rows.getChildAt(row).findViewById(R.id.layout_list_arrow).performClick();
        return waitForStarted(list, SummaryDetails.class);
    }

    // Bank guarantees and fixed deposits.

    /** The tab fragment a bank guarantee or fixed deposit screen shows in its frame. */
    public static Fragment shownTabs(AppCompatActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.FrameLayout);
    }

    /** Whether both tabs have their answer: the summary's total and the list's total are filled in. */
    public static boolean totalsShown(Activity screen, int listTotalId) {
        TextView listTotal = screen.findViewById(listTotalId);
        TextView total = screen.findViewById(R.id.totalAmountValueTextView);
        return listTotal != null && listTotal.length() > 0 && total.length() > 0;
    }

    /** ": 12,50,000.00" or "12,50,000.00" as a number. */
    public static BigDecimal amount(String text) {
        return new BigDecimal(text.replace(": ", "").replace(",", ""));
    }

    /** ": 31/03/2026" or "31/03/2026" as a date. */
    public static LocalDate date(String text) {
        return LocalDate.parse(text.replace(": ", ""), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /**
     * Each row's due days run from today to its end date, and each summary figure is the sum of the
     * rows ending in its period: overdue, today, the rest of this month, quarter and financial year
     * (April to March), the next financial year, and later; the total is the sum of all rows.
     */
    public static void assertDueSummaryOfRows(Activity screen, List<View> rows, int amountId, int endDateId) {
        LocalDate today = LocalDate.now();
        LocalDate yearEnd = LocalDate.of(today.getYear() + (today.getMonthValue() > 3 ? 1 : 0), 3, 31);
        LocalDate quarterEnd = today.withDayOfMonth(1).withMonth((today.getMonthValue() + 2) / 3 * 3)
                .with(TemporalAdjusters.lastDayOfMonth());
        LocalDate[] periodEnds = {today.minusDays(1), today, today.with(TemporalAdjusters.lastDayOfMonth()),
                quarterEnd, yearEnd, yearEnd.plusYears(1), LocalDate.MAX};
        BigDecimal[] sums = new BigDecimal[periodEnds.length];
        Arrays.fill(sums, new BigDecimal("0.00"));
        for (View row : rows) {
            LocalDate end = date(text(row, endDateId));
            assertEquals(": " + ChronoUnit.DAYS.between(today, end), text(row, R.id.dueDays));
            int period = 0;
            while (end.isAfter(periodEnds[period])) {
                period++;
            }
            sums[period] = sums[period].add(amount(text(row, amountId)));
        }
        BigDecimal total = new BigDecimal("0.00");
        for (int i = 0; i < sums.length; i++) {
            assertEquals(sums[i], amount(text(screen, PERIOD_VIEWS[i])));
            total = total.add(sums[i]);
        }
        assertEquals(total, amount(text(screen, R.id.totalAmountValueTextView)));
    }
}
