package com.google.firebase.iid;

import java.util.UUID;

/**
 * Plain stand-in for Firebase's FirebaseInstanceId: hands out this process's push token, a
 * generated one made when the class is first used.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    static String token = "stand-in-token-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
