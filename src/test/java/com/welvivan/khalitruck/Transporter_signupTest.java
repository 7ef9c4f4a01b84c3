/*
 * Walks through the two-step transporter signup against the test back end. signup opens the screen
 * with a mobile and waits for the city list. stepOne fills in the names, picks a city through a
 * searchable dialog and moves on to step two. pick checks rows in a multi-select search dialog and
 * confirms them. The tests cover what the back end receives and the session it leaves,
 * required-field errors and the network error on submit, and the retry after the city list fails
 * to load.
 */
package com.welvivan.khalitruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;

public class Transporter_signupTest extends JobTest {

    private Transporter_signup signup() {
        Transporter_signup activity = open(Transporter_signup.class, new Intent().putExtra("mobile", "9000000001"));
        // "Select City" appears once the city list has loaded.
        waitFor(() -> text(activity, R.id.distict).equals("Select City"));
        return activity;
    }

    private static void stepOne(Transporter_signup activity) {
        ((EditText) activity.findViewById(R.id.transportname)).setText("Ravi Roadlines");
        ((EditText) activity.findViewById(R.id.firstname)).setText("Ravi");
        activity.findViewById(R.id.distict).performClick();
        // The dialog's views are made in code, so they are found by class under its decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, EditText.class).setText("pun");
        ListView cities = find(dialog, ListView.class);
        // "pun" must narrow the list to a single city so that position 0 is Pune.
        waitFor(() -> cities.getAdapter().getCount() == 1);
        cities.performItemClick(null, 0, 0);
        assertEquals("Pune", text(activity, R.id.distict));
        activity.findViewById(R.id.step1b).performClick();
    }

    /** Opens the picker, checks the rows found by each search, confirms. */
    private static void pick(Transporter_signup activity, int picker, String... searches) {
        activity.findViewById(picker).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText search = find(dialog.getWindow().getDecorView(), EditText.class);
        RecyclerView rows = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        for (String name : searches) {
            search.setText(name);
            // The name check stops a row left over from the previous search, which is also a
            // single row, from being clicked before the new filter applies.
            waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null
                    && name.equals(((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText()));
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        // Rows count as chosen only once the positive button confirms them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aTransporterSignsUpAndReachesHome() {
        Transporter_signup activity = signup();
        stepOne(activity);
        assertTrue(shown(activity, R.id.step2));
        activity.findViewById(R.id.fb).performClick();
        // fb and hb32 each add one item, and they are sent together as "FB,HB 32".
        activity.findViewById(R.id.hb32).performClick();
        ((EditText) activity.findViewById(R.id.trucks)).setText("4");
        pick(activity, R.id.multiselectcity, "Pune", "Mumbai");
        pick(activity, R.id.multiselectstate, "Gujarat");
        // Pune was picked first, yet the text lists Mumbai first, so the order shown is not the
        // order of picking.
        assertEquals("Mumbai,Pune", ((MultiSpinnerSearch) activity.findViewById(R.id.multiselectcity)).getText().toString());

        activity.findViewById(R.id.signup).performClick();
        follow(activity, Home.class);
        Map<String, String> sent = backend.transporters.get(0);
        assertEquals("FB,HB 32", sent.get("items"));
        assertEquals("Mumbai,Pune", sent.get("loadcity"));
        assertEquals("Gujarat", sent.get("tostate"));
        assertEquals("Pune", sent.get("distict"));
        assertEquals("9000000001", sent.get("mobile"));
        // The push token sent is the app's current Firebase token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("token"));
        // The session keeps the id the back end stored for the new transporter.
        assertEquals(sent.get("id"), new SessionManager(activity).getUserDetails().get("id"));
    }

    @Test
    public void stepOneNeedsEveryFieldAndSubmitNeedsTheNetwork() {
        Transporter_signup activity = signup();
        activity.findViewById(R.id.step1b).performClick();
        for (int id : new int[]{R.id.transportname, R.id.firstname, R.id.distict}) {
            assertEquals("Required", ((EditText) activity.findViewById(id)).getError().toString());
        }
        // With errors on the page, the form stays on step one.
        assertTrue(shown(activity, R.id.step1));
        assertFalse(shown(activity, R.id.step2));

        stepOne(activity);
        offline();
        // Offline, submit shows the error screen and sends nothing.
        activity.findViewById(R.id.signup).performClick();
        assertTrue(shown(activity, R.id.neterrorscn));
        assertTrue(backend.transporters.isEmpty());
    }

    @Test
    public void aFailedCityLoadShowsTheErrorAndItsRetryLoadsTheCitiesOnce() throws Exception {
        // Stopping the back end before the screen opens makes the city load fail.
        backend.stop();
        Transporter_signup activity = open(Transporter_signup.class, new Intent().putExtra("mobile", "9000000001"));
        waitFor(() -> shown(activity, R.id.neterrorscn));
        // Assigned back to the field so that stopBackend stops this new instance after the test.
        backend = Backend.start();
        activity.findViewById(R.id.retry).performClick();
        waitFor(() -> text(activity, R.id.distict).equals("Select City"));

        // a later retry keeps the chosen city, and each city is listed once
        stepOne(activity);
        offline();
        activity.findViewById(R.id.signup).performClick();
        online();
        // The retry after the failed submit runs with the network back, and the chosen city must
        // survive it.
        activity.findViewById(R.id.retry).performClick();
        waitFor(() -> !shown(activity, R.id.loadingdcrn));
        assertEquals("Pune", text(activity, R.id.distict));
        // Checked only after the first retry's city load and this later reload have both run.
        assertEquals(12, activity.items.size());
    }
}
