/*
 * Robolectric tests, run with native graphics, cover the dashboard's PO list tab and the upload
 * form that a row's menu opens. A test signs in, uploads a PO through upload and finds its new id
 * in the server's list. It then opens the PO list and compares both tab lists row by row with the
 * server's lists. Next it uses a row's pop-up menu to view, edit or delete that PO, and checks the
 * file the server stores for it through Screens.storedUpload. The helpers find the tab fragments
 * under POListTabFragment, scroll rows into view and search every window for the pop-up's
 * ListView. They also wait for the spinners and lists to finish loading.
 */
package com.lanretec.salesanddistribution;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder.OverallUploadListFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder.POListTabFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder.UploadListFragment;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.lanretec.salesanddistribution.Screens.ids;
import static com.lanretec.salesanddistribution.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoListTest {

    /**
     * The rule comes from Screens and is applied around every test in this class.
     */
    @Rule
    public final TestRule uploadForm = Screens.uploadFormRule();

    @Test
    public void listsShowTheServersPosAndARowsMenuViewsEditsAndDeletesIt() throws Exception {
        BottomNavigationActivity dashboard = Screens.signIn("asha", "asha@123", "LANRE");
        // upload returns the id that appears in the server's list only after the submit.
        String id = upload(dashboard, "105", "1051", Screens.file("first.pdf", "%PDF first"));
        // The stored copy keeps the attached file's extension, so the first file is read back
        // under "pdf".
        assertEquals("%PDF first", stored(id, "pdf"));

        // My uploads and Overall uploads hold the server's rows, in its order.
        openPoList(dashboard);
        List<JSONObject> mine = Screens.serverList("myUploadPoList");
        List<JSONObject> overall = Screens.serverList("overAllUploadPoList");
        assertRows(list(dashboard, UploadListFragment.class), mine, false);
        assertRows(list(dashboard, OverallUploadListFragment.class), overall, true);
        // The overall tab holds more rows than the user's own, so the two tabs are not showing the
        // same list.
        assertTrue(overall.size() > mine.size());

        // View: the form shows the PO and can't be changed or sent.
        menu(row(list(dashboard, UploadListFragment.class), ids(mine).indexOf(id)), "View");
        waitForForm(dashboard);
        assertEquals("Nilgiri Textiles", selected(dashboard, R.id.upload_po_selectAccount));
        assertEquals("Tiruppur Unit", selected(dashboard, R.id.upload_po_selectBranch));
        assertEquals("Asha Rao", selected(dashboard, R.id.upload_po_selectAccountManager));
        // In View mode the account spinner is disabled, and both the submit button and the attach
        // button are hidden.
        assertFalse(dashboard.findViewById(R.id.upload_po_selectAccount).isEnabled());
        assertFalse(dashboard.findViewById(R.id.upload_po_submitButton).isShown());
        assertFalse(dashboard.findViewById(R.id.uploadDocumentImageview).isShown());
        // The file label shows a fixed "Uploaded PO" here instead of a file name.
        assertEquals("Uploaded PO", text(dashboard, R.id.FileNameTextView));

        // Edit: the stored PO's file is replaced by a newly attached document.
        openPoList(dashboard);
        menu(row(list(dashboard, UploadListFragment.class), ids(mine).indexOf(id)), "Edit");
        waitForForm(dashboard);
        assertEquals("Nilgiri Textiles", selected(dashboard, R.id.upload_po_selectAccount));
        assertTrue(dashboard.findViewById(R.id.upload_po_selectAccount).isEnabled());
        // The stored file listed on the form is removed first, so the submit carries only the
        // newly attached document.
        removeListedFile(dashboard);
        dashboard.findViewById(R.id.uploadDocumentImageview).performClick();
        dashboard.findViewById(R.id.pdfImageButton).performClick();
        // Answers the open-document request that the pdf button started with a text file, whose
        // name then shows on the form.
        Screens.answerPicker(dashboard, Intent.ACTION_OPEN_DOCUMENT, Screens.file("revised.txt", "revised order"));
        assertEquals("revised.txt", text(dashboard, R.id.FileNameTextView));
        assertEquals("Successfully updated.",
                Screens.toastAfter(() -> dashboard.findViewById(R.id.upload_po_submitButton).performClick()));
        assertEquals("revised order", stored(id, "txt"));
        // After the update only the txt copy exists, so the new file replaced the old one instead
        // of being added beside it.
        assertFalse(Screens.storedUpload(id, "pdf").exists());

        // Delete, on the dashboard the app returns to: asked first, then the row goes.
        BottomNavigationActivity back = Screens.waitForStarted(dashboard, BottomNavigationActivity.class);
        openPoList(back);
        RecyclerView myList = list(back, UploadListFragment.class);
        // The list is read just before the delete, so its index for the id matches the adapter
        // position in myList.
        List<JSONObject> before = Screens.serverList("myUploadPoList");
        menu(row(myList, ids(before).indexOf(id)), "Delete");
        // Delete asks first through an AlertDialog, and the latest dialog is that confirmation.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete this PO?", Screens.message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row count drops by exactly one once the server answers, so the test waits for that
        // instead of checking at once.
        Screens.waitUntil(() -> myList.getAdapter().getItemCount() == before.size() - 1);
        List<JSONObject> left = Screens.serverList("myUploadPoList");
        assertFalse(ids(left).contains(id));
        assertRows(myList, left, false);
        // Deleting the PO also removes its stored file.
        assertFalse(Screens.storedUpload(id, "txt").exists());
    }

    @Test
    public void anUpdateWithoutANewFileKeepsTheStoredFile() throws Exception {
        BottomNavigationActivity dashboard = Screens.signIn("asha", "asha@123", "LANRE");
        String id = upload(dashboard, "105", "1051", Screens.file("kept.pdf", "%PDF kept"));
        openPoList(dashboard);
        int position = ids(Screens.serverList("myUploadPoList")).indexOf(id);
        menu(row(list(dashboard, UploadListFragment.class), position), "Edit");
        waitForForm(dashboard);

        // Changing the account reloads the branches; the branch spinner holds three entries for
        // the new account, so the test waits for that before picking.
        Screens.pick(dashboard.findViewById(R.id.upload_po_selectAccount), "Bharat Pumps");
        Screens.waitUntil(() -> ((Spinner) dashboard.findViewById(R.id.upload_po_selectBranch)).getCount() == 3);
        Screens.pick(dashboard.findViewById(R.id.upload_po_selectBranch), "Pune Depot");
        assertEquals("Successfully updated.",
                Screens.toastAfter(() -> dashboard.findViewById(R.id.upload_po_submitButton).performClick()));

        List<JSONObject> rows = Screens.serverList("myUploadPoList");
        JSONObject po = rows.get(ids(rows).indexOf(id));
        assertEquals("Bharat Pumps", po.getString("account"));
        assertEquals("Pune Depot", po.getString("accountBranch"));
        // No file was attached during the edit, so the stored PDF from the first upload is still
        // there.
        assertEquals("%PDF kept", stored(id, "pdf"));
        // Ends by deleting the uploaded PO through the server's deleteUploadPo call.
        Screens.answer("deleteUploadPo", "uploadPoId", id);
    }

    @Test
    public void aPoStoredWithoutAManagerIsUpdatedWithoutOnBehalfOf() throws Exception {
        BottomNavigationActivity dashboard = Screens.signIn("meena", "meena@123", "LANRE-EXP");
        openPoList(dashboard);
        // data.json: meena's open PO 5009 has no account manager.
        menu(row(list(dashboard, UploadListFragment.class), ids(Screens.serverList("myUploadPoList")).indexOf("5009")), "Edit");
        waitForForm(dashboard);
        // A PO stored with no account manager shows "N/A" in the manager spinner.
        assertEquals("N/A", selected(dashboard, R.id.upload_po_selectAccountManager));
        // The on-behalf-of checkbox is tapped, and the update is still accepted although there is
        // no manager to send.
        dashboard.findViewById(R.id.onBehalfOfCheckbox).performClick();
        assertEquals("Successfully updated.",
                Screens.toastAfter(() -> dashboard.findViewById(R.id.upload_po_submitButton).performClick()));
    }

    @Test
    public void anEmptyListSaysNoDataAvailable() throws Exception {
        BottomNavigationActivity dashboard = Screens.signIn("kiran", "kiran@123", "LANRE");
        // Precondition: this user's own upload list is empty on the server.
        assertTrue(Screens.serverList("myUploadPoList").isEmpty());
        dashboard.findViewById(R.id.navigation_polist).performClick();
        // page is null until the PO list fragment and its tabs exist, so it is checked before
        // getView is called.
        Screens.waitUntil(() -> page(dashboard, UploadListFragment.class) != null
                && page(dashboard, UploadListFragment.class).getView().findViewById(R.id.noDataAvailable).isShown());
        View myPage = page(dashboard, UploadListFragment.class).getView();
        assertEquals("No data available", text(myPage, R.id.noDataAvailable));
        // With no rows, the RecyclerView is hidden and the message shows in its place.
        assertFalse(myPage.findViewById(R.id.uploadList_recycler_view).isShown());
    }

    /** Opens PO List from the bottom bar and waits until both tabs have the server's answer. */
    private static void openPoList(BottomNavigationActivity dashboard) throws Exception {
        // The wait requires a fragment different from this one, so a page left over from before
        // the tap cannot satisfy it.
        Fragment before = Screens.shown(dashboard);
        dashboard.findViewById(R.id.navigation_polist).performClick();
        Screens.waitUntil(() -> Screens.shown(dashboard) != before && loaded(page(dashboard, UploadListFragment.class))
                && loaded(page(dashboard, OverallUploadListFragment.class)));
    }

    /**
     * A tab counts as loaded once its list has a row or its no-data message shows; a page or view
     * that does not exist yet counts as not loaded.
     */
    private static boolean loaded(Fragment page) {
        if (page == null || page.getView() == null) {
            return false;
        }
        RecyclerView list = page.getView().findViewById(R.id.uploadList_recycler_view);
        return list.getAdapter().getItemCount() > 0 || page.getView().findViewById(R.id.noDataAvailable).isShown();
    }

    /**
     * Returns the tab fragment of the given type only while POListTabFragment is the shown
     * fragment, searching that fragment's child fragments; otherwise it returns null.
     */
    private static Fragment page(BottomNavigationActivity dashboard, Class<? extends Fragment> type) {
        Fragment shown = Screens.shown(dashboard);
        if (shown instanceof POListTabFragment) {
            for (Fragment page : shown.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Callers must have loaded the tab first, because a null page throws here.
     */
    private static RecyclerView list(BottomNavigationActivity dashboard, Class<? extends Fragment> type) {
        return page(dashboard, type).getView().findViewById(R.id.uploadList_recycler_view);
    }

    /** The list's row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) throws Exception {
        // A position of -1 means the id was not in the server's list, so the test fails here
        // instead of scrolling.
        assertTrue(position >= 0);
        list.scrollToPosition(position);
        // Scrolling lays out the row later, so the test waits until a view holder is bound at that
        // position.
        Screens.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Checks that the list shows the server's rows, in its order. */
    private static void assertRows(RecyclerView list, List<JSONObject> rows, boolean showsManager) throws Exception {
        assertEquals(rows.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < rows.size(); i++) {
            View row = row(list, i);
            JSONObject po = rows.get(i);
            // Serial numbers start at 1, so row 0 shows "1".
            assertEquals(String.valueOf(i + 1), text(row, R.id.serialNumber));
            assertEquals(": " + po.getString("account"), text(row, R.id.uploadlist_account));
            assertEquals(": " + po.getString("accountBranch"), text(row, R.id.uploadlist_accountBranch));
            assertEquals(": " + po.getString("status"), text(row, R.id.uploadlist_status));
            assertEquals(": " + po.getString("uploadDate"), text(row, R.id.uploadDate));
            // A null sequenceNo is shown as ": N/A"; any other value is shown after the ": "
            // prefix like the other fields.
            assertEquals(po.isNull("sequenceNo") ? ": N/A" : ": " + po.getString("sequenceNo"), text(row, R.id.sequenceNo));
            // The manager line is visible only where showsManager is true, which is the overall
            // tab in these tests.
            assertEquals(showsManager, row.findViewById(R.id.accountManagerLayout_POList).isShown());
            if (showsManager) {
                assertEquals(": " + po.getString("accManager"), text(row, R.id.uploadlist_accountManager));
            }
        }
    }

    /** Taps the row's menu button and picks the item from the pop-up menu it shows. */
    private static void menu(View row, String title) throws Exception {
        row.findViewById(R.id.menuImageButton).performClick();
        // Idling lets the pop-up window attach before the window roots are searched.
        Screens.idle();
        // The pop-up menu lives in its own window, outside the activity's views, so every root
        // view registered with the window manager is searched.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView items = findList(windows.getRootView(name));
            // A root with no ListView gives null, and the loop condition then skips that root.
            for (int i = 0; items != null && i < items.getAdapter().getCount(); i++) {
                Object item = items.getAdapter().getItem(i);
                if (item instanceof MenuItem && title.equals(((MenuItem) item).getTitle().toString())) {
                    items.performItemClick(items.getChildAt(i), i, items.getAdapter().getItemId(i));
                    Screens.idle();
                    return;
                }
            }
        }
        // No window held a menu item with this title.
        throw new AssertionError("No menu item " + title);
    }

    /**
     * Depth-first search that returns the first ListView found under the view, or null.
     */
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
            // The form counts as ready once the account and manager spinners hold more than one
            // entry each and all three spinners have a selected view.
            return accounts != null && accounts.getCount() > 1 && accounts.getSelectedView() != null
                    && branches.getSelectedView() != null && managers.getCount() > 1 && managers.getSelectedView() != null;
        });
    }

    private static String selected(Activity activity, int spinnerId) {
        // String.valueOf gives "null" for an empty selection instead of throwing.
        return String.valueOf(((Spinner) activity.findViewById(spinnerId)).getSelectedItem());
    }

    /** Taps the listed file's cancel button and confirms. */
    private static void removeListedFile(Activity activity) throws Exception {
        ViewGroup files = activity.findViewById(R.id.filesLayout);
        ArrayList<View> found = new ArrayList<>();
        // The cancel button is found by its content description, and the first match is tapped.
        files.findViewsWithText(found, "Remove file", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming empties filesLayout once the removal is done, so the test waits for no
        // children.
        Screens.waitUntil(() -> files.getChildCount() == 0);
    }

    private static String stored(String id, String extension) throws Exception {
        // Reads the text of the file the server stored for the PO under that extension.
        return Screens.read(Screens.storedUpload(id, extension));
    }

    /** Sends a PO of the signed-in user with the app's multipart task, as the upload form does. */
    private static String upload(Activity activity, String accountId, String branchId, File file) throws Exception {
        // The ids are taken before the submit, so the new PO is the one id that was not there
        // before.
        List<String> before = ids(Screens.serverList("myUploadPoList"));
        assertEquals("Successfully updated.",
                Screens.toastAfter(() -> Screens.submitPo(activity, Screens.pref("token"), accountId, branchId, file)));
        // Takes the activity start that the submit queued, so it is not left as the next started
        // activity for later lookups.
        shadowOf(activity).getNextStartedActivity();
        for (String id : ids(Screens.serverList("myUploadPoList"))) {
            if (!before.contains(id)) {
                return id;
            }
        }
        // No new id appeared, so the upload did not reach the server's list.
        throw new AssertionError("Not uploaded");
    }
}
