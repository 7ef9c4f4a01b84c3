package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services and Google's place service, which can't be had here: GeoDataApi
 * answers from the small table of Indian places below. Autocomplete suggests every place whose
 * description contains the typed text (the bounds only bias the real service, so they are not a
 * filter); a place-by-id query finds the place, or answers with a status that is not a success.
 */
public final class Places {

    private static final Object[][] TABLE = {
            {"in-mumbai", "Mumbai, Maharashtra, India", 19.0760, 72.8777},
            {"in-pune", "Pune, Maharashtra, India", 18.5204, 73.8567},
            {"in-nagpur", "Nagpur, Maharashtra, India", 21.1458, 79.0882},
            {"in-delhi", "New Delhi, Delhi, India", 28.6139, 77.2090},
            {"in-ahmedabad", "Ahmedabad, Gujarat, India", 23.0225, 72.5714},
            {"in-surat", "Surat, Gujarat, India", 21.1702, 72.8311},
            {"in-jaipur", "Jaipur, Rajasthan, India", 26.9124, 75.7873},
            {"in-bengaluru", "Bengaluru, Karnataka, India", 12.9716, 77.5946},
            {"in-chennai", "Chennai, Tamil Nadu, India", 13.0827, 80.2707},
            {"in-hyderabad", "Hyderabad, Telangana, India", 17.3850, 78.4867},
            {"in-kolkata", "Kolkata, West Bengal, India", 22.5726, 88.3639},
            {"in-lucknow", "Lucknow, Uttar Pradesh, India", 26.8467, 80.9462},
    };

    public static final Api GEO_DATA_API = new Api();

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
                String query, LatLngBounds bounds, AutocompleteFilter filter) {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Object[] row : TABLE) {
                if (((String) row[1]).toLowerCase().contains(query.trim().toLowerCase())) {
                    predictions.add(new AutocompletePrediction((String) row[0], (String) row[1]));
                }
            }
            return new PendingResult<>(new AutocompletePredictionBuffer(Status.SUCCESS, predictions));
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            List<Place> places = new ArrayList<>();
            for (String placeId : placeIds) {
                for (Object[] row : TABLE) {
                    if (row[0].equals(placeId)) {
                        places.add(new Place(new LatLng((Double) row[2], (Double) row[3])));
                    }
                }
            }
            Status status = places.size() == placeIds.length ? Status.SUCCESS : new Status(9011, "NOT_FOUND");
            return new PendingResult<>(new PlaceBuffer(status, places));
        }
    };

    private Places() {
    }
}
