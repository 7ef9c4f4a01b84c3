package com.google.android.gms.common.api;

/** Stand-in for Play services: the answer of a call, with its status. */
public interface Result {
    Status getStatus();
}
