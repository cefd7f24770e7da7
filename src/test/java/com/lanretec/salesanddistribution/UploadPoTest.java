/*
 * Two Robolectric tests drive the dashboard's Upload PO form the way a user would. One fills every
 * field, attaches a gallery image and then checks the PO and the image file that the server
 * stored. The other walks through the form's checks and the removal of a file, and confirms that
 * the server's upload list has not changed. Both start from openUploadForm, and both find the
 * server's new rows by comparing the upload ids listed before and after the action.
 */
package com.lanretec.salesanddistribution;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lanretec.salesanddistribution.utils.UploadFileAsyncTask;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives real bitmap encoding and decoding, which the image checks depend on: the
 * MIME type and the pixel size of the stored WEBP file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadPoTest {

    /**
     * A field rule runs around each test: it sets the real-spinner-selection property before the
     * test and clears it afterwards, so the property does not leak into other test classes.
     */
    @Rule
    public final TestRule uploadForm = Screens.uploadFormRule();

    @Test
    public void uploadsAPoWithACompressedGalleryImageOnBehalfOfAManager() throws Exception {
        BottomNavigationActivity dashboard = openUploadForm();
        // This snapshot of ids lets the loop further down tell the newly uploaded PO apart from
        // rows that were already on the server.
        List<String> before = Screens.ids(Screens.serverList("myUploadPoList"));

        Screens.pick(dashboard.findViewById(R.id.upload_po_selectAccount), "Deccan Motors");
        Spinner branches = dashboard.findViewById(R.id.upload_po_selectBranch);
        // The branches load in the background after an account is picked; a count of 4 means the
        // prompt plus three branches.
        Screens.waitUntil(() -> branches.getCount() == 4);
        assertEquals(Arrays.asList("Select Branch", "Hyderabad Assembly", "Bengaluru Service Centre", "Chennai Depot"),
                Screens.choices(branches));
        Screens.pick(branches, "Chennai Depot");
        // Ticking the checkbox is what makes the account manager spinner visible; openUploadForm
        // asserts that it starts hidden.
        dashboard.findViewById(R.id.onBehalfOfCheckbox).performClick();
        Spinner managers = dashboard.findViewById(R.id.upload_po_selectAccountManager);
        assertTrue(managers.isShown());
        assertEquals(Arrays.asList("Select Account Manager", "Ravi Kumar", "Kiran Shah"), Screens.choices(managers));
        Screens.pick(managers, "Ravi Kumar");

        dashboard.findViewById(R.id.uploadDocumentImageview).performClick();
        assertTrue(dashboard.findViewById(R.id.galleryImageButton).isShown());
        dashboard.findViewById(R.id.galleryImageButton).performClick();
        // The picker is answered with a 1280 x 960 JPEG, so the 640 x 480 upload checked below
        // means each side was halved.
        Screens.answerPicker(dashboard, Intent.ACTION_GET_CONTENT, jpeg("po-photo.jpg", 1280, 960));
        LinearLayout files = dashboard.findViewById(R.id.filesLayout);
        assertEquals(1, files.getChildCount());
        assertEquals("po-photo.jpg", Screens.text(files, R.id.FileNameTextView));

        // Tapping the listed image shows it.
        ((ViewGroup) files.getChildAt(0)).getChildAt(0).performClick();
        // The preview dialog is the most recent dialog, because tapping the first view of the
        // listed file's row opens it.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertTrue(((ImageView) preview.findViewById(R.id.billImageView)).getDrawable() instanceof BitmapDrawable);
        preview.dismiss();

        assertEquals("Successfully updated.",
                Screens.toastAfter(() -> dashboard.findViewById(R.id.upload_po_submitButton).performClick()));
        // After a successful upload the app starts the dashboard activity again.
        assertEquals(BottomNavigationActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // The upload's client checks that the server's certificate names the host it called.
        SSLSocketFactory tls = (SSLSocketFactory) new UploadFileAsyncTask(dashboard, null).getNewHttpClient(true)
                .getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory();
        // The client is built the same way the upload builds it, and its https scheme must use the
        // strict hostname verifier.
        assertSame(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER, tls.getHostnameVerifier());

        // This keeps the last row whose id was not in the earlier snapshot; the test expects
        // exactly one such row.
        JSONObject po = null;
        for (JSONObject row : Screens.serverList("myUploadPoList")) {
            if (!before.contains(row.getString("id"))) {
                po = row;
            }
        }
        assertEquals("Deccan Motors", po.getString("account"));
        assertEquals("Chennai Depot", po.getString("accountBranch"));
        assertEquals("Ravi Kumar", po.getString("accManager"));
        assertEquals("Open", po.getString("status"));
        // The server holds the image as the app compressed it: WEBP within 640 x 480.
        File stored = Screens.storedUpload(po.getString("id"), "webp");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header, which fills outMimeType, outWidth and
        // outHeight without allocating the pixels.
        try (FileInputStream in = new FileInputStream(stored)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals("image/webp", bounds.outMimeType);
        assertEquals(640, bounds.outWidth);
        assertEquals(480, bounds.outHeight);

        // Deleting the PO returns the server's upload list to where it started, so the other
        // test's before-and-after comparison still holds.
        Screens.answer("deleteUploadPo", "uploadPoId", po.getString("id"));
    }

    @Test
    public void eachFormCheckShowsItsMessageAndSendsNothing() throws Exception {
        BottomNavigationActivity dashboard = openUploadForm();
        List<String> before = Screens.ids(Screens.serverList("myUploadPoList"));
        View submit = dashboard.findViewById(R.id.upload_po_submitButton);

        // The checks fire in a fixed order: account, then branch, then account manager (only once
        // the on-behalf box is ticked), then file. Each pick clears one message and shows the
        // next.
        assertEquals("Please select account", Screens.toastAfter(submit::performClick));
        Screens.pick(dashboard.findViewById(R.id.upload_po_selectAccount), "Bharat Pumps");
        Screens.waitUntil(() -> ((Spinner) dashboard.findViewById(R.id.upload_po_selectBranch)).getCount() == 3);
        assertEquals("Please select branch", Screens.toastAfter(submit::performClick));
        Screens.pick(dashboard.findViewById(R.id.upload_po_selectBranch), "Pune Depot");
        // The branch of the account picked before is not sent with another account.
        Screens.pick(dashboard.findViewById(R.id.upload_po_selectAccount), "Deccan Motors");
        // Picking a new account reloads its branches; a count of 4 means the new list has arrived.
        // The submit that follows shows that the old selection was cleared.
        Screens.waitUntil(() -> ((Spinner) dashboard.findViewById(R.id.upload_po_selectBranch)).getCount() == 4);
        assertEquals("Please select branch", Screens.toastAfter(submit::performClick));
        Screens.pick(dashboard.findViewById(R.id.upload_po_selectBranch), "Chennai Depot");
        dashboard.findViewById(R.id.onBehalfOfCheckbox).performClick();
        assertEquals("Please select account manager", Screens.toastAfter(submit::performClick));
        Screens.pick(dashboard.findViewById(R.id.upload_po_selectAccountManager), "Kiran Shah");
        assertEquals("Please upload the file", Screens.toastAfter(submit::performClick));

        dashboard.findViewById(R.id.uploadDocumentImageview).performClick();
        dashboard.findViewById(R.id.pdfImageButton).performClick();
        Screens.answerPicker(dashboard, Intent.ACTION_OPEN_DOCUMENT, Screens.file("po-order.pdf", "%PDF-1.4 order"));
        LinearLayout files = dashboard.findViewById(R.id.filesLayout);
        assertEquals("po-order.pdf", Screens.text(files, R.id.FileNameTextView));
        // While a file is attached, tapping the upload icon again is refused with a toast instead
        // of offering the pickers.
        assertEquals("File already added.",
                Screens.toastAfter(() -> dashboard.findViewById(R.id.uploadDocumentImageview).performClick()));

        // Cancelling a file asks first; only OK removes it.
        ArrayList<View> found = new ArrayList<>();
        // The remove control is found by its content description, because it carries no id that
        // the test uses.
        files.findViewsWithText(found, "Remove file", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View cancel = found.get(0);
        cancel.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to cancel this file?", Screens.message(confirm));
        // The negative button leaves the file in place (one child remains), and only the positive
        // button removes it (zero children).
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals(1, files.getChildCount());
        cancel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(0, files.getChildCount());
        // Refused by the form itself, before anything is sent.
        ShadowToast.reset();
        submit.performClick();
        assertEquals("Please upload the file", ShadowToast.getTextOfLatestToast());

        // An unchanged id list proves that none of the refused submits reached the server.
        assertEquals(before, Screens.ids(Screens.serverList("myUploadPoList")));
    }

    /** Signs in as asha and opens Upload PO from the bottom bar. */
    private static BottomNavigationActivity openUploadForm() throws Exception {
        // signIn picks the organisation from the menu only when the user has more than one
        // organisation.
        BottomNavigationActivity dashboard = Screens.signIn("asha", "asha@123", "LANRE");
        dashboard.findViewById(R.id.navigation_upload).performClick();
        Screens.waitUntil(() -> {
            Spinner accounts = dashboard.findViewById(R.id.upload_po_selectAccount);
            Spinner branches = dashboard.findViewById(R.id.upload_po_selectBranch);
            Spinner managers = dashboard.findViewById(R.id.upload_po_selectAccountManager);
            // A selected view exists only once a spinner has been laid out. A count above 1 means
            // the data has loaded beyond the prompt entry, even for the manager spinner, which is
            // still hidden.
            return accounts != null && accounts.getCount() > 1 && accounts.getSelectedView() != null
                    && branches.getSelectedView() != null && managers.getCount() > 1;
        });
        assertEquals("Select Account", ((Spinner) dashboard.findViewById(R.id.upload_po_selectAccount)).getSelectedItem());
        assertFalse(dashboard.findViewById(R.id.upload_po_selectAccountManager).isShown());
        return dashboard;
    }

    private static File jpeg(String name, int width, int height) throws Exception {
        // A solid-colour ARGB bitmap is saved as a quality-90 JPEG in the app's files folder,
        // which is where the picker answer points.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(Screens.app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
