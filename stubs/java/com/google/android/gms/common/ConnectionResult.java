package com.google.android.gms.common;

/** Stand-in for Play services: why a connection to the Play services app failed. */
public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
