/*
 * Checks that the saveLogStatus preference decides whether an upload failure's stack trace is
 * appended to a log file on external storage. A PO submission with no session serves as the
 * failure.
 */
package com.lanretec.salesanddistribution;

import android.app.Activity;
import android.os.Environment;

import com.lanretec.salesanddistribution.utils.SharedPreferencesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogTest {

    @Test
    public void uploadErrorIsAppendedToTheLogWhenSaveLogStatusIsOn() throws Exception {
        Activity login = Screens.launch();
        setSaveLogStatus(login, true);

        // In both tests the user sees the same generic toast; only the log file differs.
        assertEquals("Please contact to admin.", Screens.toastAfter(() -> uploadWithoutSession(login)));
        String text = Screens.read(log());
        // The log must name the exception type and the method that caught it. The log text is the
        // assertion message, so a failure prints the log.
        assertTrue(text, text.contains("org.json.JSONException"));
        assertTrue(text, text.contains("UploadFileAsyncTask.onPostExecute"));
    }

    @Test
    public void nothingIsLoggedWhileSaveLogStatusIsOff() throws Exception {
        Activity login = Screens.launch();
        setSaveLogStatus(login, false);

        assertEquals("Please contact to admin.", Screens.toastAfter(() -> uploadWithoutSession(login)));
        // With logging off, the log file must not exist at all.
        assertFalse(log().exists());
    }

    private static File log() {
        return new File(Environment.getExternalStorageDirectory(), "SD/Logs/log");
    }

    private static void setSaveLogStatus(Activity activity, boolean on) {
        SharedPreferencesData.saveSharedPreferenceBoolean(activity, new String[]{"saveLogStatus"}, new boolean[]{on});
    }

    /**
     * Submits a PO as the upload screen does, with no session: the server's plain "session
     * expired" message is not the JSON error the upload task reads.
     */
    private static void uploadWithoutSession(Activity activity) {
        Screens.submitPo(activity, "", "", "", null);
    }
}
