package com.lanretec.salesanddistribution;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanretec.salesanddistribution.utils.CommonParse;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadPoTest {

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
    public void uploadsAPoWithACompressedGalleryImageOnBehalfOfAManager() throws Exception {
        BottomNavigationActivity dashboard = openUploadForm();
        List<String> before = ids(serverList(dashboard, "myUploadPoList"));

        pick(dashboard, R.id.upload_po_selectAccount, "Deccan Motors");
        Spinner branches = dashboard.findViewById(R.id.upload_po_selectBranch);
        Screens.waitUntil(() -> branches.getCount() == 4);
        assertEquals(Arrays.asList("Select Branch", "Hyderabad Assembly", "Bengaluru Service Centre", "Chennai Depot"),
                choices(branches));
        pick(dashboard, R.id.upload_po_selectBranch, "Chennai Depot");
        dashboard.findViewById(R.id.onBehalfOfCheckbox).performClick();
        Spinner managers = dashboard.findViewById(R.id.upload_po_selectAccountManager);
        assertTrue(managers.isShown());
        assertEquals(Arrays.asList("Select Account Manager", "Ravi Kumar", "Kiran Shah"), choices(managers));
        pick(dashboard, R.id.upload_po_selectAccountManager, "Ravi Kumar");

        dashboard.findViewById(R.id.uploadDocumentImageview).performClick();
        assertTrue(dashboard.findViewById(R.id.galleryImageButton).isShown());
        dashboard.findViewById(R.id.galleryImageButton).performClick();
        answerPicker(dashboard, Intent.ACTION_GET_CONTENT, jpeg("po-photo.jpg", 1280, 960));
        LinearLayout files = dashboard.findViewById(R.id.filesLayout);
        assertEquals(1, files.getChildCount());
        assertEquals("po-photo.jpg", ((TextView) files.findViewById(R.id.FileNameTextView)).getText().toString());

        // Tapping the listed image shows it.
        ((ViewGroup) files.getChildAt(0)).getChildAt(0).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertTrue(((ImageView) preview.findViewById(R.id.billImageView)).getDrawable() instanceof BitmapDrawable);
        preview.dismiss();

        assertEquals("Successfully updated.",
                Screens.toastAfter(() -> dashboard.findViewById(R.id.upload_po_submitButton).performClick()));
        assertEquals(BottomNavigationActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        JSONObject po = null;
        for (JSONObject row : serverList(dashboard, "myUploadPoList")) {
            if (!before.contains(row.getString("id"))) {
                po = row;
            }
        }
        assertEquals("Deccan Motors", po.getString("account"));
        assertEquals("Chennai Depot", po.getString("accountBranch"));
        assertEquals("Ravi Kumar", po.getString("accManager"));
        assertEquals("Open", po.getString("status"));
        // The server holds the image as the app compressed it: WEBP within 640 x 480.
        File stored = new File("stubs/server/uploads/" + po.getString("id") + ".webp");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(stored)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals("image/webp", bounds.outMimeType);
        assertEquals(640, bounds.outWidth);
        assertEquals(480, bounds.outHeight);

        call(dashboard, "deleteUploadPo", po.getString("id"));
    }

    @Test
    public void eachFormCheckShowsItsMessageAndSendsNothing() throws Exception {
        BottomNavigationActivity dashboard = openUploadForm();
        List<String> before = ids(serverList(dashboard, "myUploadPoList"));
        View submit = dashboard.findViewById(R.id.upload_po_submitButton);

        assertEquals("Please select account", Screens.toastAfter(submit::performClick));
        pick(dashboard, R.id.upload_po_selectAccount, "Bharat Pumps");
        Screens.waitUntil(() -> ((Spinner) dashboard.findViewById(R.id.upload_po_selectBranch)).getCount() == 3);
        assertEquals("Please select branch", Screens.toastAfter(submit::performClick));
        pick(dashboard, R.id.upload_po_selectBranch, "Pune Depot");
        dashboard.findViewById(R.id.onBehalfOfCheckbox).performClick();
        assertEquals("Please select account manager", Screens.toastAfter(submit::performClick));
        pick(dashboard, R.id.upload_po_selectAccountManager, "Kiran Shah");
        assertEquals("Please upload the file", Screens.toastAfter(submit::performClick));

        dashboard.findViewById(R.id.uploadDocumentImageview).performClick();
        dashboard.findViewById(R.id.pdfImageButton).performClick();
        answerPicker(dashboard, Intent.ACTION_OPEN_DOCUMENT, file("po-order.pdf", "%PDF-1.4 order".getBytes("UTF-8")));
        LinearLayout files = dashboard.findViewById(R.id.filesLayout);
        assertEquals("po-order.pdf", ((TextView) files.findViewById(R.id.FileNameTextView)).getText().toString());
        assertEquals("File already added.",
                Screens.toastAfter(() -> dashboard.findViewById(R.id.uploadDocumentImageview).performClick()));

        // Cancelling a file asks first; only OK removes it.
        ArrayList<View> found = new ArrayList<>();
        files.findViewsWithText(found, "Remove file", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View cancel = found.get(0);
        cancel.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to cancel this file?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitUntil(() -> true);
        assertEquals(1, files.getChildCount());
        cancel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> true);
        assertEquals(0, files.getChildCount());

        assertEquals(before, ids(serverList(dashboard, "myUploadPoList")));
    }

    /** Signs in as asha, as a user would grants storage, and opens Upload PO from the bottom bar. */
    private static BottomNavigationActivity openUploadForm() throws Exception {
        BottomNavigationActivity dashboard = Screens.signIn("asha", "asha@123", "LANRE");
        dashboard.findViewById(R.id.navigation_upload).performClick();
        Screens.waitUntil(() -> {
            Spinner accounts = dashboard.findViewById(R.id.upload_po_selectAccount);
            Spinner branches = dashboard.findViewById(R.id.upload_po_selectBranch);
            Spinner managers = dashboard.findViewById(R.id.upload_po_selectAccountManager);
            return accounts != null && accounts.getCount() > 1 && accounts.getSelectedView() != null
                    && branches.getSelectedView() != null && managers.getCount() > 1;
        });
        assertEquals("Select Account", ((Spinner) dashboard.findViewById(R.id.upload_po_selectAccount)).getSelectedItem());
        assertFalse(dashboard.findViewById(R.id.upload_po_selectAccountManager).isShown());
        return dashboard;
    }

    /** Picks a spinner's choice as its drop-down does, once the spinner is on screen. */
    private static void pick(Activity activity, int spinnerId, String choice) throws Exception {
        Spinner spinner = activity.findViewById(spinnerId);
        Screens.waitUntil(() -> spinner.getSelectedView() != null);
        int position = choices(spinner).indexOf(choice);
        assertTrue(choice + " not in " + choices(spinner), position >= 0);
        spinner.setSelection(position);
        Screens.waitUntil(() -> choice.equals(((TextView) spinner.getSelectedView()).getText().toString()));
    }

    private static List<String> choices(Spinner spinner) {
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            choices.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return choices;
    }

    /** Answers the picker the form started, as Android would, with the file the user chose. */
    private static void answerPicker(Activity activity, String action, File chosen) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        Screens.waitUntil(() -> true);
    }

    private static File jpeg(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static File file(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /** The rows of a PO list as the server gives them to the signed-in user. */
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
