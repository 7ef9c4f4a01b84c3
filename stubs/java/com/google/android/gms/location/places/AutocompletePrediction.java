package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/** Stand-in for Play services: one suggested place for typed text. */
public class AutocompletePrediction {

    private final String placeId;
    private final String fullText;

    public AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * Ignores matchStyle; Play services styles the matched text.
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }
}
