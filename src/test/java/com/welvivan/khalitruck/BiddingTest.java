/*
 * Drives the bidding flow screen by screen: Loaddetails, then Bankdetails when it is needed, then
 * Biddingnext, ending at OrderDetails. Each test sets up a logged-in user and posted loads through
 * the JobTest helpers. It then types and clicks, follows each activity that starts, and checks
 * both the screens and what reached backend's bids, transporters and loads. details waits until
 * the loading view is gone, so the checks read a finished screen.
 */
package com.welvivan.khalitruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

public class BiddingTest extends JobTest {

    private static final String PUNE = "Pune, Maharashtra, India";
    private static final String SURAT = "Surat, Gujarat, India";

    private static Loaddetails details(String id) {
        Loaddetails load = open(Loaddetails.class, new Intent().putExtra("id", id));
        waitFor(() -> !shown(load, R.id.loadingdcrn));
        return load;
    }

    /**
     * Gives null when the field shows no error, so the checks can compare plain strings.
     */
    private static String error(android.app.Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void aFirstBidGoesThroughBankAndTruckDetailsToTheOrder() {
        String tid = loggedIn("Ravi", "9111111111");
        postLoad(PUNE, SURAT, 3);
        Loaddetails load = details("RLPI1");
        assertEquals("Place Bid", ((Button) load.findViewById(R.id.submit)).getText().toString());
        // Without R.id.or the bid takes the rate shown on cr, here 850, and the stored bid's rate
        // below confirms it.
        assertEquals("₹ 850", ((Button) load.findViewById(R.id.cr)).getText().toString());
        // Bids 4 of the 10 tonnes; the last check expects 10 - 4 = 6 left available.
        type(load, R.id.loads, "4");
        load.findViewById(R.id.submit).performClick();

        // A first bid with no bank details on record goes through Bankdetails before the truck
        // screen.
        Bankdetails bank = follow(load, Bankdetails.class);
        type(bank, R.id.pancard, "ABCDE1234F");
        type(bank, R.id.accno, "001122334455");
        type(bank, R.id.accnane, "Ravi Roadlines");
        type(bank, R.id.ifsc, "SBIN0000123");
        bank.findViewById(R.id.submit).performClick();

        Biddingnext truck = follow(bank, Biddingnext.class);
        type(truck, R.id.name, "Mohan");
        type(truck, R.id.phone, "9800000000");
        type(truck, R.id.truck, "MH12AB1234");
        // the host's media data for the horn
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.horn),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        truck.findViewById(R.id.submit).performClick();

        // The bid becomes order 1, and OrderDetails opens with that id.
        assertEquals("1", follow(truck, OrderDetails.class).getIntent().getStringExtra("id"));
        Map<String, String> bid = backend.bids.get(0);
        assertEquals(tid, bid.get("tid"));
        assertEquals("850", bid.get("rate"));
        assertEquals("4", bid.get("tonnes"));
        assertEquals("MH12AB1234", bid.get("tkno"));
        assertEquals("ABCDE1234F", backend.transporters.get(0).get("pan"));
        assertEquals("6", backend.loads.get(0).get("available"));
    }

    @Test
    public void bidRulesAndWhereEachBidGoes() {
        String tid = loggedIn("Ravi", "9111111111");
        postLoad(PUNE, SURAT, 3);
        postLoad(PUNE, SURAT, 3);
        Loaddetails load = details("RLPI2");
        // An empty tonnage is refused first.
        load.findViewById(R.id.submit).performClick();
        assertEquals("Required", error(load, R.id.loads));
        // R.id.or switches to an own rate, which must stay in a band: 424 and 936 are both
        // refused, while 425, half of 850, passes.
        load.findViewById(R.id.or).performClick();
        for (String rate : new String[]{"424", "936"}) {
            type(load, R.id.rate, rate);
            load.findViewById(R.id.submit).performClick();
            assertEquals("Price Not Valid", error(load, R.id.rate));
        }
        type(load, R.id.rate, "425");
        // 11 tonnes is more than the 10 available, so it is refused even with a valid rate.
        type(load, R.id.loads, "11");
        load.findViewById(R.id.submit).performClick();
        assertEquals("Not More than Load Available", error(load, R.id.loads));

        // with bank details given on an earlier bid, the next bid goes straight to the truck details
        assertEquals("success", post("bankdetails.php", "id", tid, "pan", "ABCDE1234F", "accno", "1", "ifsc", "S", "accname", "R", "stax", ""));
        post("addbid.php", "tid", tid, "bid", "RLPI1", "rate", "850", "load", "2");
        type(load, R.id.loads, "10");
        load.findViewById(R.id.submit).performClick();
        Biddingnext truck = follow(load, Biddingnext.class);
        // The truck name starts blank, the toast confirms the bid, and the stored rate is the
        // typed 425.
        assertEquals("", ((EditText) truck.findViewById(R.id.name)).getText().toString());
        assertEquals("Bidding Submitted Sucessfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("425", backend.bids.get(1).get("rate"));

        Loaddetails again = details("RLPI1");
        // Once a bid exists, the submit button's label changes and a tap opens Contact_us instead
        // of placing a second bid.
        assertEquals("You have already bid on this load", ((Button) again.findViewById(R.id.submit)).getText().toString());
        again.findViewById(R.id.submit).performClick();
        Contact_us contact = follow(again, Contact_us.class);
        assertEquals("Contact Us", ((Toolbar) contact.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(shadowOf(again).clickMenuItem(R.id.action_home));
        follow(again, Home.class);
    }

    @Test
    public void aBidOnALoadWithNoDetailsOrThatTheServerCannotTakeGoesNowhere() {
        loggedIn("Ravi", "9111111111");
        // RLPI5 is opened before any load is posted, so 4 tonnes is more than is available and 850
        // falls outside the rate band.
        Loaddetails gone = details("RLPI5");
        type(gone, R.id.loads, "4");
        gone.findViewById(R.id.submit).performClick();
        assertEquals("Not More than Load Available", error(gone, R.id.loads));
        gone.findViewById(R.id.or).performClick();
        type(gone, R.id.rate, "850");
        gone.findViewById(R.id.submit).performClick();
        assertEquals("Price Not Valid", error(gone, R.id.rate));

        postLoad(PUNE, SURAT, 3);
        Loaddetails load = details("RLPI1");
        // backend.failing makes addbid.php answer with an error body, and the screen responds with
        // a Try Again toast instead of moving on.
        backend.failing.put("addbid.php", "{\"error\":\"Database error\"}");
        type(load, R.id.loads, "4");
        load.findViewById(R.id.submit).performClick();
        waitFor(() -> !shown(load, R.id.loadingdcrn));
        assertEquals("Try Again.", ShadowToast.getTextOfLatestToast());
        // Neither screen started anything: the refused bid and the failed bid both stay where they
        // are.
        assertNull(shadowOf(load).getNextStartedActivity());
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void bankDetailsNeedThePanAndCannotBeLeft() {
        loggedIn("Ravi", "9111111111");
        // Opened directly with transporter id 1, without going through a bid.
        Bankdetails bank = open(Bankdetails.class, new Intent().putExtra("id", "1"));
        type(bank, R.id.accno, "001122334455");
        bank.findViewById(R.id.submit).performClick();
        assertEquals("Required", error(bank, R.id.pancard));
        bank.onBackPressed();
        // Back is refused with a toast while details are missing, so the screen stays open and no
        // PAN is stored.
        assertEquals("Enter Details", ShadowToast.getTextOfLatestToast());
        assertFalse(bank.isFinishing());
        assertFalse(backend.transporters.get(0).containsKey("pan"));
    }
}
