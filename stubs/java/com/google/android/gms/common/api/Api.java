package com.google.android.gms.common.api;

/** Stand-in for Play services: names an API a GoogleApiClient is built with. */
public final class Api {
}
