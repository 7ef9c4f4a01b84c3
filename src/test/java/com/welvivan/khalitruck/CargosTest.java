/*
 * Checks the load list that Home's search opens in Cargos: route matching, row text, paging on
 * scroll, the expired marker and the no-result view. Each test posts loads, searches through
 * Home's fields and button, waits for the loading view to go, and then waits on the adapter count
 * and on bound rows before reading them.
 */
package com.welvivan.khalitruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

public class CargosTest extends JobTest {

    private static final String PUNE = "Pune, Maharashtra, India";
    private static final String SURAT = "Surat, Gujarat, India";

    /** Searches from Home, as the user does, and opens the list it starts. */
    private static Cargos search(String from, String to) {
        Home home = open(Home.class, new Intent());
        ((EditText) home.findViewById(R.id.search_from)).setText(from);
        ((EditText) home.findViewById(R.id.search_to)).setText(to);
        home.findViewById(R.id.find_loads).performClick();
        Cargos cargos = follow(home, Cargos.class);
        waitFor(() -> !shown(cargos, R.id.loadingdcrn));
        return cargos;
    }

    /**
     * Rows are bound during layout, so this waits until the holder for that position exists.
     */
    private static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aRouteSearchListsThatRoutesLoadsPageByPage() {
        loggedIn("Ravi", "9111111111");
        postLoad("Mumbai, Maharashtra, India", "Chennai, Tamil Nadu, India", 3);
        for (int i = 0; i < 11; i++) {
            postLoad(PUNE, SURAT, 3);
        }
        Cargos cargos = search("Pune", "Surat");
        RecyclerView list = cargos.findViewById(R.id.my_recycler_view);
        // The counts in these tests fit two extra rows besides the loads, with loads starting at
        // position 1: 10 + 2 = 12 here, 11 + 2 = 13 after the next page, and 2 + 2 = 4 and 0 + 2 =
        // 2 further down.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Row 1 is the first Pune to Surat load, and each place is split at its first comma into
        // the city and the rest.
        View first = row(list, 1);
        assertEquals("Pune", text(first, R.id.from));
        assertEquals("Maharashtra, India", text(first, R.id.fromarea));
        assertEquals("Surat", text(first, R.id.to));
        assertEquals("Steel", text(first, R.id.material));
        assertEquals("10", text(first, R.id.ton));
        // The 3 passed to postLoad shows as 3 days left.
        assertEquals("3 days left", text(first, R.id.left));
        assertFalse(shown(cargos, R.id.noresult));

        // scrolled to its end, the list takes the next page below the rows shown and stays there
        list.scrollBy(0, 100000);
        // Waiting on isLayoutRequested lets the list settle after the new row arrives, before its
        // position is read.
        waitFor(() -> list.getAdapter().getItemCount() == 13 && !list.isLayoutRequested());
        // A first visible position past 0 shows that adding the page did not jump the list back to
        // the top.
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        list.scrollToPosition(0);
        row(list, 1).findViewById(R.id.card_view).performClick();
        // RLPI2 is the first route match, because RLPI1 is the Mumbai load the search left out.
        assertEquals("RLPI2", follow(cargos, Loaddetails.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void anExpiredLoadIsMarkedAndDoesNotOpen() {
        // Judging by the rows below, -1 days has expired and 0 has not; RLPI1 is the expired load.
        postLoad(PUNE, SURAT, -1);
        postLoad(PUNE, SURAT, 0);
        Cargos cargos = search("", "");
        RecyclerView list = cargos.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        View expired = row(list, 1);
        assertEquals(View.VISIBLE, expired.findViewById(R.id.expirelayout).getVisibility());
        expired.findViewById(R.id.card_view).performClick();
        assertNull(shadowOf(cargos).getNextStartedActivity());
        View live = row(list, 2);
        assertEquals(View.INVISIBLE, live.findViewById(R.id.expirelayout).getVisibility());
        live.findViewById(R.id.card_view).performClick();
        assertEquals("RLPI2", shadowOf(cargos).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aSearchThatMatchesNothingSaysSo() {
        postLoad(PUNE, SURAT, 3);
        // An empty destination matches any destination, so only Kolkata as the origin rules out
        // the one load.
        Cargos cargos = search("Kolkata", "");
        waitFor(() -> shown(cargos, R.id.noresult));
        // Even with no match the adapter holds 2 rows, the two extra rows counted above.
        assertTrue(((RecyclerView) cargos.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount() == 2);
    }
}
