/*
 * Checks OrderDetails against an order built at the test back end, then follows its edit and bilty
 * buttons. Edit opens Biddingnext filled with the driver and truck. The bilty button opens
 * Uploadbuilty, which needs a picked photo before it uploads and then returns to OrderDetails. The
 * upload is checked at the back end, where the bid's bilty field holds the image base64-encoded. A
 * second test shows that a reply which is not JSON brings up the network error screen.
 */
package com.welvivan.khalitruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

/**
 * Native graphics make Bitmap drawing and compression produce real image bytes, which the picked
 * PNG and the JPEG check at the end rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderDetailsTest extends JobTest {

    private static OrderDetails order(String id) {
        OrderDetails order = open(OrderDetails.class, new Intent().putExtra("id", id));
        // The details are in once the loading screen hides.
        waitFor(() -> !shown(order, R.id.loadingdcrn));
        return order;
    }

    @Test
    public void anOrderShowsItsDetailsAndTakesItsBiltyOnce() {
        String tid = loggedIn("Ravi", "9111111111");
        postLoad("Pune, Maharashtra, India", "Surat, Gujarat, India", 3);
        post("addbid.php", "tid", tid, "bid", "RLPI1", "rate", "850", "load", "4");
        // Gives order 1 the driver, phone and truck that the details and the edit screen then
        // show.
        post("biddingtruck.php", "id", "1", "name", "Mohan", "phone", "9800000000", "truck", "MH12AB1234");

        OrderDetails order = order("1");
        assertEquals("Pune", text(order, R.id.from));
        assertEquals("Surat", text(order, R.id.to));
        assertEquals("4 mt", text(order, R.id.ton));
        assertEquals("Rate - ₹ 850 / mt", text(order, R.id.cprice));
        // The amount due is rate times tonnes: 850 × 4 = 3400.
        assertEquals("₹ 3400", text(order, R.id.pdue));
        assertEquals("Mohan", text(order, R.id.dname));
        assertEquals("MH12AB1234", text(order, R.id.tknb));
        // Before any upload, the bilty button is offered.
        assertEquals(View.VISIBLE, order.findViewById(R.id.bulty).getVisibility());

        order.findViewById(R.id.edit).performClick();
        Biddingnext edit = follow(order, Biddingnext.class);
        assertEquals("Mohan", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        assertEquals("9800000000", ((EditText) edit.findViewById(R.id.phone)).getText().toString());
        assertEquals("MH12AB1234", ((EditText) edit.findViewById(R.id.truck)).getText().toString());

        order.findViewById(R.id.bulty).performClick();
        Uploadbuilty upload = follow(order, Uploadbuilty.class);
        upload.findViewById(R.id.upload).performClick();
        // Without a chosen photo, the upload only shows a toast: nothing is started and the bid
        // gets no bilty.
        assertEquals("Choose the bilty photo first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(upload).getNextStartedActivity());
        assertFalse(backend.bids.get(0).containsKey("bilty"));

        upload.findViewById(R.id.choose).performClick();
        Intent picker = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // the picker's answer and the picture's content, as the host hands them over
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A 40 by 30 blue bitmap saved as PNG; registering it with the content resolver lets the
        // app open the picked Uri.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        upload.findViewById(R.id.upload).performClick();

        OrderDetails uploaded = follow(upload, OrderDetails.class);
        waitFor(() -> !shown(uploaded, R.id.loadingdcrn));
        // Once the bilty is in, its button is gone and editing is no longer offered.
        assertEquals(View.GONE, uploaded.findViewById(R.id.bulty).getVisibility());
        assertEquals(View.INVISIBLE, uploaded.findViewById(R.id.edit).getVisibility());
        byte[] jpeg = Base64.getDecoder().decode(backend.bids.get(0).get("bilty"));
        // A JPEG begins with FF D8, so the picked PNG is stored re-encoded as JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void aReplyThatIsNotJsonShowsTheNetworkError() {
        // Every reply from orderdetails.php becomes this plain text instead of JSON.
        backend.failing.put("orderdetails.php", "Warning: the database is not available");
        assertTrue(shown(order("1"), R.id.neterrorscn));
    }
}
