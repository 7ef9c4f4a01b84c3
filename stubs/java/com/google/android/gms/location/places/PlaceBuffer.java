package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

/** Stand-in for Play services: the places a place-by-id query found, with the query's status. */
public class PlaceBuffer implements Result {

    private final Status status;
    private final List<Place> places;

    public PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = places;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Place get(int index) {
        return places.get(index);
    }

    public CharSequence getAttributions() {
        return null;
    }

    public void release() {
    }
}
