package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id service, which needs the Play services app: the instance of
 * this app gets one token, made the first time it is asked for and kept for the process.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
