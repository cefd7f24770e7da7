/*
 * Holds the inputs of one upload as a mutable bean with only getters and setters. Nothing here
 * checks that just one of the two field groups is filled, or that the parallel arrays have the
 * same length.
 */
package com.lanretec.salesanddistribution.vertical.common;

import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Either one attached file (uri, fileName, uploadView, fileDir, filePath) or one multipart
 * request (URL, filePathArr, uriArr, keyArr, valueArr).
 */
public class UploadPOJO {

    /**
     * The array setters store the caller's array references, not copies, so a later change to an
     * array the caller still holds also shows through the getter.
     */
    private String URL;
    private String[] filePathArr;
    private Uri[] uriArr;
    private String[] keyArr;
    private String[] valueArr;

    /**
     * Every field starts null, and each getter returns null until its setter has run.
     */
    private Uri uri;
    private String fileName;
    private View uploadView;
    private File fileDir;
    private String filePath;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String[] getFilePathArr() {
        return filePathArr;
    }

    public void setFilePathArr(String[] filePathArr) {
        this.filePathArr = filePathArr;
    }

    public Uri[] getUriArr() {
        return uriArr;
    }

    public void setUriArr(Uri[] uriArr) {
        this.uriArr = uriArr;
    }

    public String[] getKeyArr() {
        return keyArr;
    }

    public void setKeyArr(String[] keyArr) {
        this.keyArr = keyArr;
    }

    public String[] getValueArr() {
        return valueArr;
    }

    public void setValueArr(String[] valueArr) {
        this.valueArr = valueArr;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public View getUploadView() {
        return uploadView;
    }

    public void setUploadView(View uploadView) {
        this.uploadView = uploadView;
    }

    public File getFileDir() {
        return fileDir;
    }

    public void setFileDir(File fileDir) {
        this.fileDir = fileDir;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
