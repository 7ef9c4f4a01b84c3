/*
 * Collects tax and bank details for a bid, checks them on the device and posts them to a server
 * script. onCreate takes the bid id from the launching intent and the user id from the session,
 * wires up the form, and shows a network error panel when offline. The submit handler validates
 * the fields in order and calls signup only when every check passes. signup runs a background POST
 * and, on a "success" reply, opens Biddingnext with the same bid id and closes this screen.
 */
package com.welvivan.khalitruck;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Bankdetails extends AppCompatActivity {
    EditText stax, pan, accno, ifsc, accname;
    Button signup;
    /**
     * These values are read from the form at submit time. bid is the intent's id extra; it is
     * passed on to the next screen but not posted.
     */
    String staxv, panv, accnov, ifscv, accnamev, bid;
    ConnectionDetector cd;
    SessionManager session;
    /**
     * User id from the session. This value, not bid, goes out as the id field of the POST.
     */
    String tid = "";
    InputStream is = null;
    StringBuilder sb = null;
    private String UPLOAD_URL = "https://app.example/Android_app/bankdetails.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankdetails);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Bank Details");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow only shows a prompt and does not leave the screen. onBackPressed below does
        // the same, so neither back route closes the form.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Enter Details", Toast.LENGTH_LONG).show();

            }
        });
        bid = getIntent().getStringExtra("id");
        session = new SessionManager(getApplicationContext());
        tid = session.getUserDetails().get("id");

        stax = (EditText) findViewById(R.id.stax);
        pan = (EditText) findViewById(R.id.pancard);
        accno = (EditText) findViewById(R.id.accno);
        accname = (EditText) findViewById(R.id.accnane);
        ifsc = (EditText) findViewById(R.id.ifsc);
        signup = (Button) findViewById(R.id.submit);
        cd = new ConnectionDetector(Bankdetails.this);

        // The loading panel starts hidden. The network panel shows connectivity at creation only;
        // reloadscn and signup check it again later.
        hideloading();
        if (!cd.isConnectingToInternet()) {
            shownetworkerror();

        } else {

            hidenetworkerror();
        }
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                staxv = stax.getText().toString();
                panv = pan.getText().toString();
                accnov = accno.getText().toString();
                accnamev = accname.getText().toString();
                ifscv = ifsc.getText().toString();
                // After trimming, the PAN must be exactly five capital letters, four digits and
                // one capital letter. "ABCDE1234F" passes, "abcde1234f" fails on case, and
                // "ABCD12345F" fails on the letter count.
                Pattern pattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}");
                Matcher matcherObj = pattern.matcher(panv.trim());
                // The checks stop at the first failure, so each tap marks at most one field. The
                // service tax field is not checked and may be sent empty.
                if (panv.isEmpty()) {
                    pan.setError("Required");
                }
                else if (!matcherObj.matches()) {
                    pan.setError("Invalid PAN");
                }
                else if (accnov.isEmpty()) {
                    accno.setError("Required");
                }

                else if (accnamev.isEmpty()) {
                    accname.setError("Required");
                }

                else if (ifscv.isEmpty()) {
                    ifsc.setError("Required");
                }
                else {
                    signup();
                }
            }
        });
    }

    public void shownetworkerror() {
        findViewById(R.id.neterrorscn).setVisibility(View.VISIBLE);
    }

    public void hidenetworkerror() {
        findViewById(R.id.neterrorscn).setVisibility(View.INVISIBLE);
    }

    public void hideloading() {

        findViewById(R.id.loadingdcrn).setVisibility(View.INVISIBLE);
    }

    public void showloading() {
        findViewById(R.id.loadingdcrn).setVisibility(View.VISIBLE);
    }

    /**
     * Rechecks connectivity and updates the error panel. It does not resubmit the form.
     */
    public void reloadscn(View view) {
        if (!cd.isConnectingToInternet()) {
            shownetworkerror();
        } else {
            hidenetworkerror();
        }
    }

    /**
     * Connectivity is checked again because it may have changed since onCreate. When offline, the
     * form stays filled and nothing is sent.
     */
    private void signup() {

        if (!cd.isConnectingToInternet()) {

            shownetworkerror();

        } else {
            // The task never reads its Bitmap parameters. It posts only the text fields that the
            // click handler captured before execute.
            class UploadImage extends AsyncTask<Bitmap, Void, String> {
                RequestHandler rh = new RequestHandler();

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showloading();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    hideloading();
                    // Any reply other than "success" only hides the loading panel, which leaves
                    // the user on the form to try again.
                    if (s.equals("success")) {
                        Toast.makeText(getApplicationContext(), "Bidding Submitted Sucessfully.", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(Bankdetails.this, Biddingnext.class);
                        i.putExtra("id", bid);
                        startActivity(i);
                        finish();
                    }
                }

                @Override
                protected String doInBackground(Bitmap... params) {
                    // This runs off the UI thread and reads the plain strings copied from the
                    // views before the task started.
                    HashMap<String, String> data = new HashMap<>();
                    data.put("stax", staxv);
                    data.put("pan", panv);
                    data.put("accno", accnov);
                    data.put("ifsc", ifscv);
                    data.put("accname", accnamev);
                    data.put("id", tid);
                    String result = rh.sendPostRequest(UPLOAD_URL, data);
                    return result;
                }
            }

            UploadImage ui = new UploadImage();
            ui.execute();
            // The network panel is hidden here because the connectivity check above passed.
            hidenetworkerror();
        }
    }
    @Override
    public void onBackPressed() {
        // Back shows a prompt instead of closing, so the screen stays open until a submit
        // succeeds.
        Toast.makeText(getApplicationContext(), "Enter Details", Toast.LENGTH_LONG).show();
    }
}
