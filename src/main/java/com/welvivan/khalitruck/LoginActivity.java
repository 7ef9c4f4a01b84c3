/*
 * Signs a user in by phone number with a one-time code. The signup button generates the code and
 * sends it, with the number and the Firebase token, to the server through AsyncHttpTask.
 * parseResult then records whether the code was sent and whether the number already has an
 * account. Once it is sent, the code entry and a two-minute countdown appear. verify compares the
 * typed or SMS-read code with the generated one, then either opens a session and Home or hands the
 * number to Transporter_signup.
 */
package com.welvivan.khalitruck;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import swarajsaaj.smscodereader.interfaces.OTPListener;
import swarajsaaj.smscodereader.receivers.OtpReader;

public class LoginActivity extends AppCompatActivity implements OTPListener{

    private static final int REQUEST_READ_CONTACTS = 0;

    private static final String[] DUMMY_CREDENTIALS = new String[]{
            "foo@example.com:hello", "bar@example.com:world"
    };
    private View mProgressView;
    ConnectionDetector cd;
    Button verifyb;
    private View mLoginFormView;
    private EditText mPasswordView;
    private EditText mobileb;
    private EditText otpb;
    /**
     * Null until the first reply; onPostExecute uses Boolean.TRUE.equals, so null counts as not
     * sent.
     */
    Boolean sent;
    TextView mobilenumber,textTimer;
    InputStream is=null;
    StringBuilder sb=null;
    private String FEED_URL = "";
    /**
     * Set together with name and id when the server reports the number as registered; it decides
     * where verify goes.
     */
    Boolean isalready=false;
    SessionManager session;
    String id;
    ProgressBar barTimer;
    private CountDownTimer countDownTimer;
    /**
     * otp holds the code generated on signup and starts empty.
     */
    String mobile,name="",otp="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // READ_SMS is requested up front so the SMS reader can pick up the code; the request is
        // asynchronous and its answer is not awaited here.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            int MY_PERMISSIONS_REQUEST_READ_SMS = 0;
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_SMS},
                    MY_PERMISSIONS_REQUEST_READ_SMS);
        }
        mobileb = (EditText) findViewById(R.id.mobile);
        otpb = (EditText) findViewById(R.id.otp);
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(LoginActivity.this);

        hideloading();
        mobilenumber = (TextView) findViewById(R.id.mobilenumber);
        verifyb = (Button) findViewById(R.id.verifyb);
        textTimer = (TextView) findViewById(R.id.time);
        barTimer = (ProgressBar) findViewById(R.id.progressBar);
        verifyb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verify();
            }
        });

        Button signup=(Button)findViewById(R.id.signup);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Both checks read the same text: empty shows Required, and a non-empty number
                // must be exactly 10 characters.
                if (mobileb.getText().toString().isEmpty()) {
                    mobileb.setError("Required");
                }
                if (!mobileb.getText().toString().isEmpty()) {
                    if (mobileb.getText().toString().length() == 10) {
                        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                        // A missing token is sent as an empty parameter; otherwise it is
                        // URL-encoded so characters such as ':' survive the query string.
                        if (refreshedToken == null) {
                            refreshedToken = "";
                        } else {
                            try {
                                refreshedToken = URLEncoder.encode(refreshedToken, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        mobile = mobileb.getText().toString();
                        // Only the display adds the +91 prefix; the server receives the bare 10
                        // digits.
                        mobilenumber.setText("+91" + mobile);
                        SecureRandom r = new SecureRandom();
                         // nextInt(20000) yields 0 to 19999, so the code is a five-digit number
                         // from 10000 to 29999.
                         otp = String.valueOf(10000 + r.nextInt(20000));
                        FEED_URL = "https://freight.example/Android_app/sendotp.php?mobile=" + mobile + "&otp=" + otp + "&token=" + refreshedToken;
                        new AsyncHttpTask().execute(FEED_URL);

                    } else {
                        mobileb.setError("Invalid Number");
                    }
                }
            }
        });
        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);

        // Registers this activity as the OTPListener, so received codes arrive in otpReceived.
        OtpReader.bind(LoginActivity.this,"KTRUCK");
    }


    @Override
    public void otpReceived(String messageText) {
        // Non-digits are stripped, so "Code 12345" becomes "12345"; any other digits in the
        // message are kept as well.
        otpb.setText(messageText.replaceAll("[^0-9]",""));
        verify();
    }

    /**
     * Reads the result array. An entry with sent "true" marks the code as delivered, and if it
     * also has isalready "true", its name and id are kept for the session. A JSONException is only
     * printed, and the flags keep their earlier values.
     */
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("result");

            for (int i = 0; i < posts.length(); i++) {

                JSONObject post = posts.optJSONObject(i);
                if(post.optString("sent").equals("true"))
                {
                    sent=true;
                    if(post.optString("isalready").equals("true"))
                    {

                        name=post.optString("name");
                        id=post.optString("id");
                        isalready=true;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void showotp() {
        View myView = findViewById(R.id.enterotp);
        myView.setVisibility(View.VISIBLE);
        // A two-minute countdown starts each time the code entry is shown.
        startTimer(2);
    }
    public void hideloading() {
        View myView = findViewById(R.id.loadingdcrn);
        myView.setVisibility(View.INVISIBLE);
    }
    public void showloading() {
        View myView = findViewById(R.id.loadingdcrn);
        myView.setVisibility(View.VISIBLE);
    }
    public void verify()
    {
        // The check is against the locally generated code, so verification makes no server call.
        if(otp.equals(otpb.getText().toString()))
        {
            Toast.makeText(getApplicationContext(), "Number verified", Toast.LENGTH_LONG).show();
            if(isalready)
            {
                session.createSession(name, id, mobile);
                Intent i = new Intent(getApplicationContext(), Home.class);
                startActivity(i);
                finish();
            }
            else {
                Intent i = new Intent(getApplicationContext(), Transporter_signup.class);
                i.putExtra("mobile",mobile);
                startActivity(i);
                finish();
            }
        }
        else
        {
            otpb.setError("Wrong Otp");
        }
    }
    /**
     * Any running countdown is cancelled first, so two timers never update the same views. With 2
     * minutes the timer lasts 120000 ms and ticks every 500 ms. At 90500 ms left, seconds is 90,
     * the bar shows 30 of 120 and the text reads 01:30.
     */
    private void startTimer(final int minutes) {
        barTimer.setMax(120);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(minutes*60*1000, 500) {
            public void onTick(long leftTimeInMilliseconds) {
                long seconds = leftTimeInMilliseconds / 1000;

                barTimer.setProgress((120 - (int) seconds));
                textTimer.setText(
                        String.format("%02d", seconds/60) + ":" + String.format("%02d", seconds%60));
            }

            // If the last tick left "00:00", the text becomes STOP; otherwise it resets to 2:00
            // with the bar full.
            public void onFinish() {
                if (textTimer.getText().equals("00:00"))
                    textTimer.setText("STOP");
                else {
                    textTimer.setText("2:00");
                    barTimer.setProgress(minutes*60);
                }
            }}.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks from touching this activity's views after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sends the code request; it returns 1 for an HTTP 200 reply that was read and parsed, and 0
     * otherwise.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            showloading();
        }

        @Override
        protected Integer doInBackground(String... params) {
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                /* Forming th java.net.URL object */
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");

                /* Indicates if the server returned an error code */
                int statusCode = urlConnection.getResponseCode();

                /* Through 200 code, the request has been successfully served,
                go for collecting data */
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }

                    // parseResult runs on the background thread and sets sent, isalready, name and
                    // id before onPostExecute reads them.
                    parseResult(response.toString());
                    result = 1;
                } else {
                    result = 0;
                }
            } catch (Exception e) {
                Log.e("APP_TAG", "STACKTRACE");
                Log.e("APP_TAG", Log.getStackTraceString(e));

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            hideloading();
            if (result == 1) {

                // A 200 reply without a sent confirmation asks the user to try again; a failed
                // request reports a network error.
                if (Boolean.TRUE.equals(sent)) {
                    showotp();
                } else {
                    Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_LONG).show();
                }


            } else {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();

            }
        }

    }
}
