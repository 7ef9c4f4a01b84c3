/*
 * Checks the Home screen's orders list against the test back end. orders logs in one transporter
 * and gives them an in-progress bid for each load it posts; each test then opens Home and waits on
 * the RecyclerView as replies arrive. Besides the orders, the adapter holds two more rows, so one
 * order gives 3 rows, none gives 2, and order n sits at adapter position n. The tests cover paging
 * and opening an order, the empty view on the completed tab, and retrying after a network failure.
 */
package com.welvivan.khalitruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

public class HomeTest extends JobTest {

    /**
     * Id the back end returned at sign-up; every bid that orders makes is under it.
     */
    private String tid;

    /** This transporter's bids, in progress, one on each of that many loads. */
    private void orders(int count) {
        tid = loggedIn("Ravi", "9111111111");
        for (int i = 1; i <= count; i++) {
            postLoad("Pune, Maharashtra, India", "Surat, Gujarat, India", 5);
            // i runs from 1, so the bids name RLPI1 up to RLPI followed by count, one for each
            // loop pass.
            post("addbid.php", "tid", tid, "bid", "RLPI" + i, "rate", "850", "load", "2");
        }
    }

    /**
     * Throws a NullPointerException if that position has no laid-out view holder, which is why
     * each call follows a waitFor on findViewHolderForAdapterPosition.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersListsTheBidsPageByPageAndOpensOne() {
        orders(25);
        Home home = open(Home.class, new Intent());
        RecyclerView list = home.findViewById(R.id.my_recycler_view);
        // Waits for position 1, not 0, because the first order sits at position 1.
        waitFor(() -> list.getAdapter().getItemCount() > 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("1", row(list, 1, R.id.oid));
        assertEquals("Pune", row(list, 1, R.id.from));
        assertEquals("Surat", row(list, 1, R.id.to));
        // scrolled past half the list, each time the next page is appended: all three, in order
        dragUntil(list, 27);
        // 25 orders plus the two extra rows give the 27 rows dragged for, so the last order, 25,
        // is at position 25.
        list.scrollToPosition(25);
        waitFor(() -> list.findViewHolderForAdapterPosition(25) != null);
        assertEquals("25", row(list, 25, R.id.oid));
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("1", row(list, 1, R.id.oid));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).performClick();
        // Tapping order 1's card starts OrderDetails with that order's number as the id extra.
        assertEquals("1", follow(home, OrderDetails.class).getIntent().getStringExtra("id"));
        home.findViewById(R.id.post_cargo).performClick();
        follow(home, Post_cargo.class);
    }

    @Test
    public void aTabWithNoOrdersShowsTheEmptyView() {
        orders(1);
        Home home = open(Home.class, new Intent());
        RecyclerView list = home.findViewById(R.id.my_recycler_view);
        // One order plus the two extra rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(shown(home, R.id.empty));
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.compl);
        // The only bid is in progress, so the completed tab has no orders; just the two extra rows
        // remain and the empty view shows.
        waitFor(() -> shown(home, R.id.empty));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineTheRetryReloadsTheOrders() {
        orders(1);
        offline();
        Home home = open(Home.class, new Intent());
        waitFor(() -> shown(home, R.id.neterrorscn));
        home.findViewById(R.id.retry).performClick();
        // Checked straight after the click while still offline: the retry leaves the error screen
        // up.
        assertTrue(shown(home, R.id.neterrorscn));
        online();
        home.findViewById(R.id.retry).performClick();
        RecyclerView list = home.findViewById(R.id.my_recycler_view);
        // Both the error and loading screens must hide, and at least the 3 rows of one order must
        // arrive.
        waitFor(() -> !shown(home, R.id.neterrorscn) && !shown(home, R.id.loadingdcrn) && list.getAdapter().getItemCount() >= 3);
    }
}
