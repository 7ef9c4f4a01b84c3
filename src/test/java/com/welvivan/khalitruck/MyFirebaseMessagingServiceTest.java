/*
 * Starts MyFirebaseMessagingService with a message intent and checks what the NotificationManager
 * then holds. A "bidding" message posts one notification that opens Loaddetails, an "order"
 * message posts one that opens OrderDetails, each carrying the message's id as an extra, and a
 * message of another type posts none.
 */
package com.welvivan.khalitruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MyFirebaseMessagingServiceTest extends JobTest {

    /** Starts the service as the Play services app does, with the message's data as extras. */
    private static List<Notification> deliver(String type, String id) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("type", type).putExtra("title", "KTruck").putExtra("message", "News on " + id).putExtra("id", id);
        // create and then startCommand run the service's handling of this one message.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification posted so far; each test gets a fresh application, so only
        // this delivery's notifications are in it.
        return shadowOf(manager).getAllNotifications();
    }

    private static void assertOpens(Notification notification, Class<?> screen, String id) {
        assertEquals("KTruck", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("News on " + id, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.kticon, notification.getSmallIcon().getResId());
        // The saved intent of the content PendingIntent is the one fired when the notification is
        // tapped.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), opens.getComponent().getClassName());
        assertEquals(id, opens.getStringExtra("id"));
    }

    @Test
    public void aBiddingMessageOpensTheLoad() {
        List<Notification> posted = deliver("bidding", "12");
        assertEquals(1, posted.size());
        assertOpens(posted.get(0), Loaddetails.class, "12");
    }

    @Test
    public void anOrderMessageOpensTheOrder() {
        List<Notification> posted = deliver("order", "7");
        assertEquals(1, posted.size());
        assertOpens(posted.get(0), OrderDetails.class, "7");
    }

    @Test
    public void aMessageOfAnotherTypePostsNothing() {
        // "promo" is neither of the two types that post a notification.
        assertTrue(deliver("promo", "3").isEmpty());
    }
}
