/*
 * Reads status, message and an optional targetCode from a JSON response into a three-element
 * array. If anything fails, it returns the defaults {"0","fail",null}.
 */
package com.lanretec.salesanddistribution.utils;

import org.json.JSONObject;

public class CommonParse {
    public static String[] pasreResponse(String result) {
        String status = "0";
        String msg = "fail";
        String targetCode = null;
        try {
            JSONObject jsonObject = ParseJson.parseJsonObject(result);
            String message = jsonObject.getString(Constants.MSG);
            // msg is assigned only after both required keys are read, so a missing key leaves the
            // status and message defaults in place together. If "msg" is missing, status stays "0"
            // even when a status key is present.
            status = jsonObject.getString(Constants.STATUS);
            // optString does not throw; a missing targetCode gives an empty string rather than
            // null.
            targetCode = jsonObject.optString("targetCode");
            msg = message;
        } catch (Exception ex) {
            // Unparseable response: keep the failure defaults
        }
        return new String[]{status, msg, targetCode};
    }
}
