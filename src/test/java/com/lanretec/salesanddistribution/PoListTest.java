package com.lanretec.salesanddistribution;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanretec.salesanddistribution.utils.CommonParse;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.utils.UploadFileAsyncTask;
import com.lanretec.salesanddistribution.vertical.common.UploadData;
import com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder.OverallUploadListFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder.POListTabFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder.UploadListFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoListTest {

    private static final File UPLOADS = new File("stubs/server/uploads");

    @Before
    public void grantStorageAndSelectSpinnersAsAndroidDoes() {
        // Android tells a spinner's listener of a selection once, after layout; without this
        // Robolectric also tells it from setSelection, and the form counts every call.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void restoreSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void listsShowTheServersPosAndARowsMenuViewsEditsAndDeletesIt() throws Exception {
        BottomNavigationActivity dashboard = Screens.signIn("asha", "asha@123", "LANRE");
        String id = upload(dashboard, "105", "1051", file("first.pdf", "%PDF first"));
        assertEquals("%PDF first", stored(id, "pdf"));

        // My uploads and Overall uploads hold the server's rows, in its order.
        openPoList(dashboard);
        List<JSONObject> mine = serverList(dashboard, "myUploadPoList");
        List<JSONObject> overall = serverList(dashboard, "overAllUploadPoList");
        assertRows(list(dashboard, UploadListFragment.class), mine, false);
        assertRows(list(dashboard, OverallUploadListFragment.class), overall, true);
        assertTrue(overall.size() > mine.size());

        // View: the form shows the PO and can't be changed or sent.
        menu(row(list(dashboard, UploadListFragment.class), ids(mine).indexOf(id)), "View");
        waitForForm(dashboard);
        assertEquals("Nilgiri Textiles", selected(dashboard, R.id.upload_po_selectAccount));
        assertEquals("Tiruppur Unit", selected(dashboard, R.id.upload_po_selectBranch));
        assertEquals("Asha Rao", selected(dashboard, R.id.upload_po_selectAccountManager));
        assertFalse(dashboard.findViewById(R.id.upload_po_selectAccount).isEnabled());
        assertFalse(dashboard.findViewById(R.id.upload_po_submitButton).isShown());
        assertFalse(dashboard.findViewById(R.id.uploadDocumentImageview).isShown());
        assertEquals("Uploaded PO", ((TextView) dashboard.findViewById(R.id.FileNameTextView)).getText().toString());

        // Edit: the stored PO's file is replaced by a newly attached document.
        openPoList(dashboard);
        menu(row(list(dashboard, UploadListFragment.class), ids(mine).indexOf(id)), "Edit");
        waitForForm(dashboard);
        assertEquals("Nilgiri Textiles", selected(dashboard, R.id.upload_po_selectAccount));
        assertTrue(dashboard.findViewById(R.id.upload_po_selectAccount).isEnabled());
        removeListedFile(dashboard);
        dashboard.findViewById(R.id.uploadDocumentImageview).performClick();
        dashboard.findViewById(R.id.pdfImageButton).performClick();
        answerPicker(dashboard, Intent.ACTION_OPEN_DOCUMENT, file("revised.txt", "revised order"));
        assertEquals("revised.txt", ((TextView) dashboard.findViewById(R.id.FileNameTextView)).getText().toString());
        assertEquals("Successfully updated.",
                Screens.toastAfter(() -> dashboard.findViewById(R.id.upload_po_submitButton).performClick()));
        assertEquals("revised order", stored(id, "txt"));
        assertFalse(new File(UPLOADS, id + ".pdf").exists());

        // Delete, on the dashboard the app returns to: asked first, then the row goes.
        BottomNavigationActivity back = Screens.waitForStarted(dashboard, BottomNavigationActivity.class);
        openPoList(back);
        RecyclerView myList = list(back, UploadListFragment.class);
        List<JSONObject> before = serverList(back, "myUploadPoList");
        menu(row(myList, ids(before).indexOf(id)), "Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete this PO?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> myList.getAdapter().getItemCount() == before.size() - 1);
        List<JSONObject> left = serverList(back, "myUploadPoList");
        assertFalse(ids(left).contains(id));
        assertRows(myList, left, false);
        assertFalse(new File(UPLOADS, id + ".txt").exists());
    }

    @Test
    public void anUpdateWithoutANewFileKeepsTheStoredFile() throws Exception {
        BottomNavigationActivity dashboard = Screens.signIn("asha", "asha@123", "LANRE");
        String id = upload(dashboard, "105", "1051", file("kept.pdf", "%PDF kept"));
        openPoList(dashboard);
        menu(row(list(dashboard, UploadListFragment.class), ids(serverList(dashboard, "myUploadPoList")).indexOf(id)), "Edit");
        waitForForm(dashboard);

        pick(dashboard, R.id.upload_po_selectAccount, "Bharat Pumps");
        Screens.waitUntil(() -> ((Spinner) dashboard.findViewById(R.id.upload_po_selectBranch)).getCount() == 3);
        pick(dashboard, R.id.upload_po_selectBranch, "Pune Depot");
        assertEquals("Successfully updated.",
                Screens.toastAfter(() -> dashboard.findViewById(R.id.upload_po_submitButton).performClick()));

        List<JSONObject> rows = serverList(dashboard, "myUploadPoList");
        JSONObject po = rows.get(ids(rows).indexOf(id));
        assertEquals("Bharat Pumps", po.getString("account"));
        assertEquals("Pune Depot", po.getString("accountBranch"));
        assertEquals("%PDF kept", stored(id, "pdf"));
        call(dashboard, "deleteUploadPo", id);
    }

    @Test
    public void anEmptyListSaysNoDataAvailable() throws Exception {
        BottomNavigationActivity dashboard = Screens.signIn("kiran", "kiran@123", "LANRE");
        assertTrue(serverList(dashboard, "myUploadPoList").isEmpty());
        dashboard.findViewById(R.id.navigation_polist).performClick();
        Screens.waitUntil(() -> page(dashboard, UploadListFragment.class) != null
                && page(dashboard, UploadListFragment.class).getView().findViewById(R.id.noDataAvailable).isShown());
        View myPage = page(dashboard, UploadListFragment.class).getView();
        assertEquals("No data available", ((TextView) myPage.findViewById(R.id.noDataAvailable)).getText().toString());
        assertFalse(myPage.findViewById(R.id.uploadList_recycler_view).isShown());
    }

    /** Opens PO List from the bottom bar and waits until both tabs have the server's answer. */
    private static void openPoList(BottomNavigationActivity dashboard) throws Exception {
        Fragment before = dashboard.getSupportFragmentManager().findFragmentById(R.id.DashboardFrameLayout);
        dashboard.findViewById(R.id.navigation_polist).performClick();
        Screens.waitUntil(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.DashboardFrameLayout) != before
                && loaded(page(dashboard, UploadListFragment.class)) && loaded(page(dashboard, OverallUploadListFragment.class)));
    }

    private static boolean loaded(Fragment page) {
        if (page == null || page.getView() == null) {
            return false;
        }
        RecyclerView list = page.getView().findViewById(R.id.uploadList_recycler_view);
        return list.getAdapter().getItemCount() > 0 || page.getView().findViewById(R.id.noDataAvailable).isShown();
    }

    private static Fragment page(BottomNavigationActivity dashboard, Class<? extends Fragment> type) {
        Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(R.id.DashboardFrameLayout);
        if (shown instanceof POListTabFragment) {
            for (Fragment page : shown.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return page;
                }
            }
        }
        return null;
    }

    private static RecyclerView list(BottomNavigationActivity dashboard, Class<? extends Fragment> type) {
        return page(dashboard, type).getView().findViewById(R.id.uploadList_recycler_view);
    }

    /** The list's row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) throws Exception {
        assertTrue(position >= 0);
        list.scrollToPosition(position);
        Screens.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Checks that the list shows the server's rows, in its order. */
    private static void assertRows(RecyclerView list, List<JSONObject> rows, boolean showsManager) throws Exception {
        assertEquals(rows.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < rows.size(); i++) {
            View row = row(list, i);
            JSONObject po = rows.get(i);
            assertEquals(String.valueOf(i + 1), text(row, R.id.serialNumber));
            assertEquals(": " + po.getString("account"), text(row, R.id.uploadlist_account));
            assertEquals(": " + po.getString("accountBranch"), text(row, R.id.uploadlist_accountBranch));
            assertEquals(": " + po.getString("status"), text(row, R.id.uploadlist_status));
            assertEquals(": " + po.getString("uploadDate"), text(row, R.id.uploadDate));
            assertEquals(po.isNull("sequenceNo") ? ": N/A" : ": " + po.getString("sequenceNo"), text(row, R.id.sequenceNo));
            assertEquals(showsManager, row.findViewById(R.id.accountManagerLayout_POList).isShown());
            if (showsManager) {
                assertEquals(": " + po.getString("accManager"), text(row, R.id.uploadlist_accountManager));
            }
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the row's menu button and picks the item from the pop-up menu it shows. */
    private static void menu(View row, String title) throws Exception {
        row.findViewById(R.id.menuImageButton).performClick();
        Screens.waitUntil(() -> true);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView items = findList(windows.getRootView(name));
            for (int i = 0; items != null && i < items.getAdapter().getCount(); i++) {
                Object item = items.getAdapter().getItem(i);
                if (item instanceof MenuItem && title.equals(((MenuItem) item).getTitle().toString())) {
                    items.performItemClick(items.getChildAt(i), i, items.getAdapter().getItemId(i));
                    Screens.waitUntil(() -> true);
                    return;
                }
            }
        }
        throw new AssertionError("No menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the upload form a row's menu opened has its accounts, branch and managers. */
    private static void waitForForm(Activity activity) throws Exception {
        Screens.waitUntil(() -> {
            Spinner accounts = activity.findViewById(R.id.upload_po_selectAccount);
            Spinner branches = activity.findViewById(R.id.upload_po_selectBranch);
            Spinner managers = activity.findViewById(R.id.upload_po_selectAccountManager);
            return accounts != null && accounts.getCount() > 1 && accounts.getSelectedView() != null
                    && branches.getSelectedView() != null && managers.getCount() > 1 && managers.getSelectedView() != null;
        });
    }

    private static String selected(Activity activity, int spinnerId) {
        return String.valueOf(((Spinner) activity.findViewById(spinnerId)).getSelectedItem());
    }

    /** Picks a spinner's choice as its drop-down does. */
    private static void pick(Activity activity, int spinnerId, String choice) throws Exception {
        Spinner spinner = activity.findViewById(spinnerId);
        Screens.waitUntil(() -> spinner.getSelectedView() != null);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (choice.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                Screens.waitUntil(() -> choice.equals(((TextView) spinner.getSelectedView()).getText().toString()));
                return;
            }
        }
        throw new AssertionError("No choice " + choice);
    }

    /** Taps the listed file's cancel button and confirms. */
    private static void removeListedFile(Activity activity) throws Exception {
        ViewGroup files = activity.findViewById(R.id.filesLayout);
        ArrayList<View> found = new ArrayList<>();
        files.findViewsWithText(found, "Remove file", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> files.getChildCount() == 0);
    }

    /** Answers the picker the form started, as Android would, with the file the user chose. */
    private static void answerPicker(Activity activity, String action, File chosen) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        Screens.waitUntil(() -> true);
    }

    private static String stored(String id, String extension) throws Exception {
        return new String(Files.readAllBytes(new File(UPLOADS, id + "." + extension).toPath()), "UTF-8");
    }

    /** Sends a PO of the signed-in user with the app's multipart task, as the upload form does. */
    private static String upload(Activity activity, String accountId, String branchId, File file) throws Exception {
        List<String> before = ids(serverList(activity, "myUploadPoList"));
        String token = SharedPreferencesData.getSharedPrefStringValue(activity, "token");
        String name = file.getName();
        String[] keys = {"token", "onBehalfOf (Y/N)", "accountManagId", "accountId", "accountBranchId", "image"};
        String[] values = {token, "N", "", accountId, branchId, name.substring(name.lastIndexOf('.') + 1)};
        assertEquals("Successfully updated.", Screens.toastAfter(() -> new UploadFileAsyncTask(activity,
                UploadData.setUploadDataArr("https://sd-portal.example/sd/ws/saveUploadPo",
                        new String[]{file.getPath()}, new Uri[]{Uri.fromFile(file)}, keys, values)).execute()));
        shadowOf(activity).getNextStartedActivity();
        for (String id : ids(serverList(activity, "myUploadPoList"))) {
            if (!before.contains(id)) {
                return id;
            }
        }
        throw new AssertionError("Not uploaded");
    }

    private static File file(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    private static List<JSONObject> serverList(Activity activity, String call) throws Exception {
        String[] answer = call(activity, call, null);
        List<JSONObject> rows = new ArrayList<>();
        if (answer[0].equals("1")) {
            JSONArray array = new JSONArray(answer[1]);
            for (int i = 0; i < array.length(); i++) {
                rows.add(array.getJSONObject(i));
            }
        }
        return rows;
    }

    private static String[] call(Activity activity, String call, String uploadPoId) throws Exception {
        String token = SharedPreferencesData.getSharedPrefStringValue(activity, "token");
        String url = "https://sd-server.example/sd/ws/" + call;
        return CommonParse.pasreResponse(uploadPoId == null
                ? ServiceCall.initializeClient(activity, url, new String[]{"token"}, new String[]{token})
                : ServiceCall.initializeClient(activity, url, new String[]{"token", "uploadPoId"}, new String[]{token, uploadPoId}));
    }

    private static List<String> ids(List<JSONObject> rows) throws Exception {
        List<String> ids = new ArrayList<>();
        for (JSONObject row : rows) {
            ids.add(row.getString("id"));
        }
        return ids;
    }
}
