/*
 * Packs an upload request's URL, file paths, content URIs and parallel key and value arrays into
 * one UploadPOJO through its setters, passing each array on as given.
 */
package com.lanretec.salesanddistribution.vertical.common;

import android.net.Uri;

public class UploadData {
    public static UploadPOJO setUploadDataArr(String URL, String[] filePath, Uri[] uriArr, String[] keysArr, String[] valuesArr) {
        UploadPOJO uploadPOJO = new UploadPOJO();
        uploadPOJO.setURL(URL);
        uploadPOJO.setFilePathArr(filePath);
        uploadPOJO.setUriArr(uriArr);
        uploadPOJO.setKeyArr(keysArr);
        uploadPOJO.setValueArr(valuesArr);
        return uploadPOJO;
    }
}
