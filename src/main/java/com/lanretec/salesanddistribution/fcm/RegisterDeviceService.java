/*
 * Registers this device's push token with the sales server in the background. onHandleIntent reads
 * the session token and the stored "fcmToken" from shared preferences, gets the MAC address, and
 * builds one JSON entry per sub-module code. It posts them with the session token, and on a
 * "success" reply records "deviceRegWithServer" in preferences. Failures in the call or in reading
 * the reply are written out through CheckSaveLog.
 */
package com.lanretec.salesanddistribution.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lanretec.salesanddistribution.utils.CheckSaveLog;
import com.lanretec.salesanddistribution.utils.MacAddress;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceService extends IntentService {

    JSONArray fildjsonArray = new JSONArray();
    /**
     * Each code here adds one entry to the posted array; with only "SD" listed, one entry is sent.
     */
    String[] sub_module_code = {"SD"};

    public RegisterDeviceService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        String userToken = SharedPreferencesData.getSharedPrefStringValue(getApplicationContext(), "token");
        String regId = SharedPreferencesData.getSharedPrefStringValue(getApplicationContext(), "fcmToken");
        String macAddress = MacAddress.getMacAddress(getApplicationContext());


            try {

                for (int j = 0; j < sub_module_code.length; j++) {
                    JSONObject obj = new JSONObject();
                    obj.put("sub_module_code", sub_module_code[j]);
                    obj.put("registration_id", regId);
                    obj.put("mac_address", macAddress);
                    fildjsonArray.put(obj);
                }

                Log.e("TAG", "obj : " + fildjsonArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        String URL = "https://sales-portal.example/sd/ws/fcmRegistration";

        try {
            // The array goes as its JSON text under "data", next to the session token under
            // "token".
            String result = ServiceCall.initializeClient(this, URL
                    , new String[]{"token", "data"}
                    , new String[]{userToken, String.valueOf(fildjsonArray)});

            // A reply that is not a JSON object or has no "msg" throws into the catch below; any
            // other msg leaves the flag unset.
            JSONObject reader = new JSONObject(result);
            String Msg = reader.getString("msg");
            if (Msg.equals("success")) {
                SharedPreferencesData.saveSharedPreference(getApplicationContext(), new String[]{"deviceRegWithServer"},
                        new String[]{"deviceRegWithServer"});
            }

        } catch (Exception e) {
            e.printStackTrace();
            String sw = Log.getStackTraceString(e);
            CheckSaveLog.checkToWriteFile(getApplicationContext(), sw);
        }

        stopService(new Intent(getApplicationContext(), RegisterDeviceService.class));
    }
}
