package com.google.android.gms.location.places;

/** Stand-in for Play services: narrows autocomplete to kinds of places (the app passes none). */
public class AutocompleteFilter {
}
