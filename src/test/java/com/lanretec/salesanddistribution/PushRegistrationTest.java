/*
 * Tests what the instance-id service does with a refreshed push token. refreshToken starts
 * MyFirebaseInstanceIDService with the instance-id event. When signed in, the new token is saved
 * as fcmToken and a RegisterDeviceService start is queued, which the test runs itself before
 * waiting for the deviceRegWithServer flag. When signed out, the token is still saved but no
 * service starts. An empty token is neither saved nor registered.
 */
package com.lanretec.salesanddistribution;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanretec.salesanddistribution.fcm.MyFirebaseInstanceIDService;
import com.lanretec.salesanddistribution.fcm.RegisterDeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static com.lanretec.salesanddistribution.Screens.app;
import static com.lanretec.salesanddistribution.Screens.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Test
    public void refreshedTokenIsSavedAndRegisteredForTheSignedInUser() throws Exception {
        Screens.signIn("asha", "asha@123", "LANRE");
        // Right after sign-in the device is not registered yet.
        assertEquals("", pref("deviceRegWithServer"));

        refreshToken();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotEquals("", token);
        assertEquals(token, pref("fcmToken"));

        // Robolectric records a service start without running it, so the test builds
        // RegisterDeviceService from the recorded intent and runs it by hand.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(RegisterDeviceService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegisterDeviceService.class, started).create().startCommand(0, 1);
        // Set only when the server knows the session token and answers "success".
        Screens.waitUntil(() -> pref("deviceRegWithServer").equals("deviceRegWithServer"));
    }

    @Test
    public void noRegistrationWhileSignedOutOrWithoutAToken() throws Exception {
        // Signed out, the token is still saved, but no registration service is queued.
        refreshToken();
        String saved = FirebaseInstanceId.getInstance().getToken();
        assertEquals(saved, pref("fcmToken"));
        assertNull(shadowOf(app()).getNextStartedService());

        Screens.signIn("asha", "asha@123", "LANRE");
        // The push service hands out an empty token.
        Field token = FirebaseInstanceId.class.getDeclaredField("token");
        token.setAccessible(true);
        Object handedOut = token.get(null);
        token.set(null, "");
        try {
            refreshToken();
        } finally {
            token.set(null, handedOut);
        }
        // The empty token did not overwrite the token saved earlier.
        assertEquals(saved, pref("fcmToken"));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /** Starts the token service as the push service does when the instance id changes. */
    private static void refreshToken() {
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app().getPackageName());
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);
    }
}
