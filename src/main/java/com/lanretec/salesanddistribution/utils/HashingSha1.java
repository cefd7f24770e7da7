/*
 * Hashes the UTF-8 bytes of a text with SHA-1 and returns the 20-byte digest as 40 lowercase hex
 * characters.
 */
package com.lanretec.salesanddistribution.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a text, as lowercase hex.
 */
public class HashingSha1 {

    public String getCypherText(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff maps negative bytes to 0–255, so %02x always gives two digits. For
            // example, byte -1 becomes "ff" and 10 becomes "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
