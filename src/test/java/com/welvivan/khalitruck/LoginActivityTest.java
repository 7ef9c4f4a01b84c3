/*
 * Drives the login screen through sending a code to a mobile number and verifying it, using the
 * test back end's record of the SMS texts it sent. sendCode and enterCode fill a field and press
 * its button. The code reaches the app either by stripping the SMS text to digits and typing them,
 * or by broadcasting the SMS as a received message built by pdu and septets. A number the back end
 * does not know goes on to Transporter_signup with that mobile, a signed-up one lands on Home with
 * its session filled, and bad input sets field errors and starts no screen.
 */
package com.welvivan.khalitruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Telephony;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import backend.Backend;

public class LoginActivityTest extends JobTest {

    private LoginActivity login() {
        return open(LoginActivity.class, new Intent());
    }

    private static void sendCode(LoginActivity activity, String mobile) {
        EditText number = activity.findViewById(R.id.mobile);
        number.setText(mobile);
        // Also sets the activity's current focus to the number field, so getCurrentFocus() returns
        // it rather than null while the click runs.
        number.requestFocus();
        shadowOf(activity).setCurrentFocus(number);
        activity.findViewById(R.id.signup).performClick();
    }

    private static void enterCode(LoginActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.otp)).setText(code);
        activity.findViewById(R.id.verifyb).performClick();
    }

    /** The code as the user reads it in the SMS the back end sent. */
    private String smsCode(String mobile) {
        // Keeps only the digits, so any text around a code such as 1234 reduces to "1234".
        return backend.sms.get(mobile).replaceAll("[^0-9]", "");
    }

    @Test
    public void theLauncherIsTheLoginScreenWithNumberFieldAndSendButton() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = open(LoginActivity.class, launch);
        assertEquals("Mobile number (10 digits)", ((EditText) activity.findViewById(R.id.mobile)).getHint().toString());
        assertEquals("Send Code", ((Button) activity.findViewById(R.id.signup)).getText().toString());
    }

    @Test
    public void aNewNumberGoesOnToSignUpWithThatMobile() {
        LoginActivity activity = login();
        sendCode(activity, "9876543210");
        waitFor(() -> shown(activity, R.id.enterotp));
        // The screen shows the number with +91 in front, while the signup intent carries the ten
        // digits as typed.
        assertEquals("+919876543210", ((android.widget.TextView) activity.findViewById(R.id.mobilenumber)).getText().toString());
        enterCode(activity, smsCode("9876543210"));
        Transporter_signup signup = follow(activity, Transporter_signup.class);
        assertEquals("9876543210", signup.getIntent().getStringExtra("mobile"));
    }

    @Test
    public void aSignedUpNumberLogsInWithTheCodeReadFromTheSms() throws Exception {
        String id = loggedIn("Ravi", "9123456780");
        // Clears the saved session so the app starts logged out, while the back end still knows
        // the number from loggedIn.
        RuntimeEnvironment.getApplication().getSharedPreferences("TransporterSession", 0).edit().clear().commit();
        LoginActivity activity = login();
        sendCode(activity, "9123456780");
        waitFor(() -> shown(activity, R.id.enterotp));

        // The app has to read the code itself: READ_SMS is granted in JobTest, and the PDU carries
        // the back end's sender and the full SMS text in 3GPP format.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{pdu(Backend.SMS_SENDER, backend.sms.get("9123456780"))});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);

        // No code is typed, so reaching Home shows the broadcast SMS was read and verified.
        follow(activity, Home.class);
        HashMap<String, String> user = new SessionManager(activity).getUserDetails();
        assertEquals(id, user.get("id"));
        assertEquals("Ravi", user.get("name"));
        assertEquals("9123456780", user.get("mobile"));
    }

    @Test
    public void mistakesAreMarkedAndGoNowhere() {
        LoginActivity activity = login();
        EditText number = activity.findViewById(R.id.mobile);
        sendCode(activity, "");
        assertEquals("Required", number.getError().toString());
        // Nine digits, one short of the ten the hint asks for.
        sendCode(activity, "987654321");
        assertEquals("Invalid Number", number.getError().toString());
        assertFalse(shown(activity, R.id.enterotp));

        sendCode(activity, "9876543210");
        waitFor(() -> shown(activity, R.id.enterotp));
        String code = smsCode("9876543210");
        // Types 10000 unless that is the real code, in which case it types 10001, so the code
        // entered is always wrong.
        enterCode(activity, code.equals("10000") ? "10001" : "10000");
        assertEquals("Wrong Otp", ((EditText) activity.findViewById(R.id.otp)).getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** An SMS-DELIVER PDU from an alphanumeric sender, as the radio hands it on. */
    private static byte[] pdu(String sender, String body) throws Exception {
        // Written in order: two leading bytes, the sender's length, a fixed byte, the packed
        // sender, nine fixed bytes, then the body's length and the packed body.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // n letters take n*7 bits, counted here in 4-bit halves rounded up; for example, a
        // 6-letter sender gives (42+3)/4 = 11.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.write(septets(sender));
        pdu.write(new byte[]{0x00, 0x00, 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00});
        // The length counts characters, not packed bytes.
        pdu.write(body.length());
        pdu.write(septets(body));
        return pdu.toByteArray();
    }

    /** GSM 7-bit packing; letters, digits, space, '.' and '-' have their ASCII values there. */
    private static byte[] septets(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            // Each character's low 7 bits go in above the bits still pending, and whenever 8 or
            // more are pending the lowest byte is written out. For "AB", 0x41 fills 7 bits; 0x42
            // shifted by 7 makes 0x2141; byte 0x41 is written, leaving 0x21 in 6 bits.
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Leftover bits go out as a last byte padded with zero bits, so "AB" packs to 0x41 0x21.
        if (bits > 0) {
            out.write(acc & 0xFF);
        }
        return out.toByteArray();
    }
}
