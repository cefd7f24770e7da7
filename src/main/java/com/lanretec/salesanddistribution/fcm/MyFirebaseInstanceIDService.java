package com.lanretec.salesanddistribution.fcm;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        // The token can be null or empty; sendRegistrationToServer logs that case instead of
        // saving.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String refreshedToken) {

//        store token in preferences for further use

        String userToken = SharedPreferencesData.getSharedPrefStringValue(getApplicationContext(), "token");

        // Only a usable token is stored, under "fcmToken"; while a user is signed in (userToken
        // holds the session token) RegisterDeviceService is started to send it as the registration
        // id.
        if (refreshedToken != null && !refreshedToken.isEmpty()) {

            SharedPreferencesData.saveSharedPreference(getApplicationContext(),
                    new String[]{"fcmToken"},
                    new String[]{refreshedToken});
            if (!userToken.isEmpty()) {
                startService(new Intent(getApplicationContext(), RegisterDeviceService.class));
            }
        } else {
            Log.e(TAG, "Registration failed.");
        }
    }
}
