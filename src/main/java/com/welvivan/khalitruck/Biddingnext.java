/*
 * Shows a driver and truck form prefilled from the launching intent and posts it to a server
 * script for the bid named by the id extra. onCreate fills the three fields from the name, phone
 * and truck extras and shows the network error panel when offline. Tapping submit calls signup,
 * which reads the fields, checks connectivity and runs a background POST. A "success" reply plays
 * a horn sound, opens OrderDetails with the same bid id and closes this screen.
 */
package com.welvivan.khalitruck;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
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

public class Biddingnext extends AppCompatActivity {
    EditText drivername, phone, truckno;
    Button signup;
    /**
     * bid is the intent's id extra. It is posted as the id field and also passed on to
     * OrderDetails.
     */
    String drivernamev, phonev, trucknov, bid;
    ConnectionDetector cd;
    SessionManager session;
    InputStream is = null;
    StringBuilder sb = null;
    private String UPLOAD_URL = "http://app.example/Android_app/biddingtruck.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biddingnext);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Truck Details");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow goes through the normal back handling, which this class does not
                // override, so it leaves the screen.
                onBackPressed();

            }
        });
        Intent i = getIntent();
        bid = i.getStringExtra("id");
        drivername = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        truckno = (EditText) findViewById(R.id.truck);
        // A missing extra gives null, and TextView shows null as an empty field, so the form also
        // opens cleanly without prefill.
        drivername.setText(i.getStringExtra("name"));
        phone.setText(i.getStringExtra("phone"));
        truckno.setText(i.getStringExtra("truck"));
        signup = (Button) findViewById(R.id.submit);
        cd = new ConnectionDetector(Biddingnext.this);
        hideloading();
        if (!cd.isConnectingToInternet()) {
            shownetworkerror();
        } else {
            hidenetworkerror();
        }
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No field is validated before sending, so empty fields are posted as empty
                // strings.
                signup();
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

    public void reloadscn(View view) {
        if (!cd.isConnectingToInternet()) {
            shownetworkerror();
        } else {
            hidenetworkerror();
        }
    }

    private void signup() {

        // Field values are copied on the UI thread before the task starts, so the background step
        // reads strings rather than the views.
        drivernamev = drivername.getText().toString();
        phonev = phone.getText().toString();
        trucknov = truckno.getText().toString();

        if (!cd.isConnectingToInternet()) {

            shownetworkerror();

        } else {
            // This task has the same shape as the one in Bankdetails. Its Bitmap parameters are
            // never read.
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
                    // Other replies only hide the loading panel and leave the form open for
                    // another try.
                    if (s.equals("success")) {
                        // The player releases itself when the sound ends, so the activity can
                        // finish right away without holding on to it.
                        MediaPlayer mPlayer = MediaPlayer.create(Biddingnext.this, R.raw.horn);
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mPlayer.start();
                        Toast.makeText(getApplicationContext(), "Saved Sucessfully", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(Biddingnext.this, OrderDetails.class);
                        i.putExtra("id", bid);
                        startActivity(i);
                        finish();
                    }
                }

                @Override
                protected String doInBackground(Bitmap... params) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("name", drivernamev);
                    data.put("phone", phonev);
                    data.put("truck", trucknov);
                    data.put("id", bid);

                    String result = rh.sendPostRequest(UPLOAD_URL, data);
                    return result;
                }
            }

            UploadImage ui = new UploadImage();
            ui.execute();
            // The network panel is hidden once the upload has started, since the connectivity
            // check passed.
            hidenetworkerror();
        }
    }
}
