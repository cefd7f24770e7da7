/*
 * Opens one HttpURLConnection per call, with 30-second connect and read timeouts. For https URLs
 * it also sets a socket factory whose trust comes from a PKCS12 store in the app's raw resources,
 * and that store is loaded again on every HTTPS call. The GET form reads the reply directly. The
 * POST form first builds a URL-encoded body, sends it with a fixed length and then reads the
 * reply. Each connection is disconnected in a finally block, even when reading throws.
 */
package com.lanretec.salesanddistribution.utils;

import android.content.Context;

import com.lanretec.salesanddistribution.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Plain HTTP calls to the server. HTTPS connections trust the certificates in R.raw.keystore.
 * Both calls return the response body as text, whatever the HTTP status.
 */
public class ServiceCall {

    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * GET request.
     */
    public static String initializeClient(Context context, String url) throws IOException, GeneralSecurityException {
        HttpURLConnection connection = openConnection(context, url);
        try {
            connection.setRequestMethod("GET");
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * POST request with names[i]=values[i] sent as URL-encoded form fields.
     */
    public static String initializeClient(Context context, String url, String[] names, String[] values) throws IOException, GeneralSecurityException {
        StringBuilder form = new StringBuilder();
        // Names and values pair by index: values needs at least names.length entries, and any
        // extra values are ignored. Example: names {a, b} and values {"x y", "1&2"} give
        // a=x+y&b=1%262.
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(names[i], "UTF-8")).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");

        HttpURLConnection connection = openConnection(context, url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends Content-Length up front and streams the body without
            // buffering it, so exactly body.length bytes must be written.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection openConnection(Context context, String url) throws IOException, GeneralSecurityException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Plain http URLs keep an ordinary connection with no custom trust.
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(getSSLContext(context).getSocketFactory());
        }
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return connection;
    }

    private static SSLContext getSSLContext(Context context) throws IOException, GeneralSecurityException {
        InputStream caInput = context.getResources().openRawResource(R.raw.keystore);
        // The trust managers are built from this store alone, so its certificates are the only
        // anchors used for these HTTPS connections.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try {
            trusted.load(caInput, "123456".toCharArray());
        } finally {
            caInput.close();
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trusted);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        return sslContext;
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        // For status 400 and above, the body is only available through getErrorStream, because
        // getInputStream throws there. getErrorStream can be null, for example when no body was
        // sent, and that case returns "".
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        // Decodes as UTF-8 whatever charset the response declares.
        return body.toString("UTF-8");
    }
}
