/*
 * Fills in the post-cargo form as a user would and checks the load the test back end stores. place
 * types part of a name, waits for suggestions and taps the first one; choose and tap pick
 * drop-down items by position from the latest ListPopupWindow. A full form posts and reopens as an
 * empty form, an empty form marks every field and posts nothing, and a third test checks the
 * distance calculation directly.
 */
package com.welvivan.khalitruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class Post_cargoTest extends JobTest {

    private Post_cargo form() {
        // The logged-in mobile is what the posted load carries as usermobile.
        loggedIn("Ravi", "9111111111");
        return open(Post_cargo.class, new Intent());
    }

    /** Types into a place field and taps the first suggestion. */
    private static void place(Post_cargo activity, int id, String typed) {
        AutoCompleteTextView field = activity.findViewById(id);
        field.requestFocus();
        field.setText(typed);
        // Suggestions arrive asynchronously, so the popup is only opened once the adapter has
        // some.
        waitFor(() -> field.getAdapter().getCount() > 0);
        // the suggestions' popup, which opens by itself in a window that has the focus
        field.showDropDown();
        tap(0);
    }

    /** Taps a drop-down field and its item at that position. */
    private static void choose(Post_cargo activity, int id, int position) {
        AutoCompleteTextView field = activity.findViewById(id);
        field.showDropDown();
        tap(position);
    }

    /** Taps the item at that position in the open drop-down. */
    private static void tap(int position) {
        // Reads the popup that showDropDown has just opened.
        ListPopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertTrue(dropDown.isShowing());
        ListView items = dropDown.getListView();
        // Selecting scrolls the position into view; far items such as 17 have no child view until
        // then, so the click waits until that view exists.
        items.setSelection(position);
        // Children are indexed from the first visible item, so position 17 with 12 first visible
        // is child 5.
        waitFor(() -> items.getChildAt(position - items.getFirstVisiblePosition()) != null);
        dropDown.performItemClick(position);
    }

    @Test
    public void aLoadIsPostedWithBothPlacesTheDistanceAndTheDate() {
        Post_cargo activity = form();
        place(activity, R.id.source, "Pun");
        place(activity, R.id.destination, "mumb");
        // src and dest are set some time after a place is tapped, so the test waits for both
        // before going on.
        waitFor(() -> activity.src != null && activity.dest != null);
        // By position: 5 gives Loose, 0 Building Material, 17 Flat Bed and 1 the 6-10 weight, as
        // checked below.
        choose(activity, R.id.type_of_packaging, 5);
        choose(activity, R.id.cargo, 0);
        choose(activity, R.id.trucktype, 17);
        choose(activity, R.id.weight, 1);
        activity.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 0 is January and the stored date is 2031/01/09.
        picker.updateDate(2031, 0, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((EditText) activity.findViewById(R.id.date)).getText().length() > 0);
        type(activity, R.id.address, "Dock 4, Hadapsar");
        type(activity, R.id.mobile, "9800000000");
        type(activity, R.id.driver_name, "Mohan");

        activity.findViewById(R.id.post).performClick();
        // Posting restarts the form as a new Post_cargo whose fields are empty.
        Post_cargo fresh = follow(activity, Post_cargo.class);
        assertEquals("", ((EditText) fresh.findViewById(R.id.source)).getText().toString());
        Map<String, String> load = backend.loads.get(0);
        assertEquals("Pune, Maharashtra, India", load.get("from"));
        assertEquals("Mumbai, Maharashtra, India", load.get("to"));
        // The distance is worked out from the two picked places, not typed.
        assertEquals("120 Km", load.get("distance"));
        assertEquals("2031/01/09", load.get("date"));
        assertEquals("Loose", load.get("packaging"));
        assertEquals("Building Material", load.get("cargotype"));
        assertEquals("Flat Bed", load.get("trucktype"));
        assertEquals("6-10", load.get("weight"));
        assertEquals("9111111111", load.get("usermobile"));
    }

    @Test
    public void anEmptyFormMarksEveryFieldAndPostsNothing() {
        Post_cargo activity = form();
        // a place picked, then cleared, is no place
        place(activity, R.id.source, "Pun");
        waitFor(() -> activity.src != null);
        // Clearing the text after a pick must still count as no place.
        type(activity, R.id.source, "");
        activity.findViewById(R.id.post).performClick();
        for (int id : new int[]{R.id.source, R.id.destination}) {
            assertEquals("Invalid Place", ((EditText) activity.findViewById(id)).getError().toString());
        }
        for (int id : new int[]{R.id.type_of_packaging, R.id.cargo, R.id.trucktype, R.id.weight, R.id.date,
                R.id.address, R.id.mobile, R.id.driver_name}) {
            // Checked for null first, so a field without an error fails here rather than with a
            // NullPointerException.
            assertNotNull(((EditText) activity.findViewById(id)).getError());
            assertEquals("Required", ((EditText) activity.findViewById(id)).getError().toString());
        }
        assertFalse(shown(activity, R.id.loadingdcrn));
        // Validation stops the post before any request: no loading screen and no stored load.
        assertTrue(backend.loads.isEmpty());
    }

    @Test
    public void oneDegreeOfLatitudeIs111Km() {
        Post_cargo activity = form();
        // Same longitude with latitudes one degree apart; equal points give 0.
        assertEquals("111 Km", activity.CalculationByDistance(new LatLng(10, 75), new LatLng(11, 75)));
        assertEquals("0 Km", activity.CalculationByDistance(new LatLng(10, 75), new LatLng(10, 75)));
    }
}
