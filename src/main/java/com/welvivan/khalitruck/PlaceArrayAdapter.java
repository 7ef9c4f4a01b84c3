/*
 * Feeds an autocomplete field with place suggestions. When the field filters, performFiltering
 * runs on the filter's worker thread and calls getPredictions. That method blocks on the Places
 * autocomplete query for the typed text within mBounds and mPlaceFilter, copies each prediction's
 * place id and full text into a PlaceAutocomplete, and releases the buffer. publishResults then
 * swaps the new list in on the main thread. getCount and getItem read only mResultList, not
 * ArrayAdapter's own storage.
 */
package com.welvivan.khalitruck;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

// place suggestions for the typed text, asked of the place service while a client is set
public class PlaceArrayAdapter extends ArrayAdapter<PlaceArrayAdapter.PlaceAutocomplete> implements Filterable {

    private static final String TAG = "PlaceArrayAdapter";
    private GoogleApiClient mGoogleApiClient;
    private AutocompleteFilter mPlaceFilter;
    private LatLngBounds mBounds;
    /**
     * Replaced as a whole on each non-empty result and never edited in place; it starts empty, so
     * getCount is 0 at first.
     */
    private ArrayList<PlaceAutocomplete> mResultList = new ArrayList<>();

    public PlaceArrayAdapter(Context context, int resource, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, resource);
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    // null clears the client, and then nothing is suggested
    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        return mResultList.get(position);
    }

    private ArrayList<PlaceAutocomplete> getPredictions(CharSequence constraint) {
        // With no client there is no query, and the null result leaves the filter's count at 0.
        if (mGoogleApiClient == null) {
            return null;
        }
        // await blocks until the query finishes, which is why this runs only from performFiltering
        // and off the main thread.
        AutocompletePredictionBuffer predictions = Places.GeoDataApi
                .getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter)
                .await();
        // A failed query is logged and its buffer is released before returning, just as on the
        // success path.
        if (!predictions.getStatus().isSuccess()) {
            Log.e(TAG, "Place query did not complete. Error: " + predictions.getStatus().toString());
            predictions.release();
            return null;
        }
        ArrayList<PlaceAutocomplete> resultList = new ArrayList<>();
        for (AutocompletePrediction prediction : predictions) {
            // getFullText(null) returns the text without any style spans applied.
            resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
        }
        predictions.release();
        return resultList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint or a failed query leaves count at 0.
                if (constraint != null) {
                    ArrayList<PlaceAutocomplete> list = getPredictions(constraint);
                    if (list != null) {
                        results.values = list;
                        results.count = list.size();
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Zero results leave mResultList as it was and only mark the data invalid; a
                // non-empty result replaces the list and redraws.
                if (results != null && results.count > 0) {
                    mResultList = (ArrayList<PlaceAutocomplete>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * One suggestion: the place id for a later lookup and the text the dropdown shows, which comes
     * from toString.
     */
    public class PlaceAutocomplete {

        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            return description.toString();
        }
    }
}
