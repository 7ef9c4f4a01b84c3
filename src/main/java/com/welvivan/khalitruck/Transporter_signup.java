/*
 * Runs a two-step signup screen for a transporter. On creation it binds the form views, reads the
 * mobile number passed in the launching intent and the Firebase token, then fetches city and state
 * lists with a background GET. The parsed lists feed the district picker dialog and two
 * multi-select spinners. The first button checks the three required fields and swaps step one for
 * step two. Submitting gathers the checked vehicle-type labels, spinner choices and text fields
 * and posts them to the signup endpoint in a background task; a numeric reply stores a session and
 * opens the home screen.
 */
package com.welvivan.khalitruck;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.thomashaertel.widget.MultiSpinner;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transporter_signup extends AppCompatActivity {
    InputStream is = null;
    StringBuilder sb = null;
    private String FEED_URL = "";
    ConnectionDetector cd;
    SessionManager session;
    String refreshedToken = "";
    String trucks = "";
    String[] distictdata = null;
    /**
     * Labels of the checked vehicle-type boxes, rebuilt on the UI thread in the upload task's
     * onPreExecute and read in its doInBackground.
     */
    List<String> selectedStrings = new ArrayList<String>();
    EditText transname, fname, distict, acn, ntrucks;
    ScrollView step1, step2;
    CheckBox fb, hb, mt15,mt20,mt30,mt35,hb32, hb34, hb36, hb40, fb40,fb20,co40,co32,co20,ta,tatr,wata,watatr,bk,dp;
    private MultiSpinnerSearch cityspinner, statespinner;
    Button gstep2, signup;
    private ArrayAdapter<String> options, options2;
    private MultiSpinner.MultiSpinnerListener onSelectedListener = new MultiSpinner.MultiSpinnerListener() {
        @Override
        public void onItemsSelected(boolean[] selected) {

        }
    };
    /**
     * Snapshots of the form taken on the UI thread before the upload starts, so the background
     * thread reads these strings rather than the views.
     */
    String transnamev, fnamev, distictv, acnv, fromcity, tostate;
    private String UPLOAD_URL = "https://transport-app.example/Android_app/signup.php";
    SpinnerDialog spinnerDialog;
    /**
     * District names from the reply's "city" array; each open of the picker dialog builds the
     * dialog over this same list.
     */
    ArrayList<String> items = new ArrayList<String>();
    String mobile;
    /**
     * Filled from the reply's "loadcity" array for the city picker. The reference is final, and
     * a retry loads again only while no load has succeeded.
     */
    final List< KeyPairBoolData > listArray0 = new ArrayList < KeyPairBoolData > ( );
    /**
     * Filled from the reply's "loadstate" array for the state picker, in the same way as
     * listArray0.
     */
    final List < KeyPairBoolData > listArray1 = new ArrayList < KeyPairBoolData > ( );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transporter_signup);
        cd = new ConnectionDetector(this);
        // hide loading
        hideloading();

        // check if network present
        if (cd.isConnectingToInternet()) {
            hidenetworkerror();
        }
        // Session Manager
        session = new SessionManager(getApplicationContext());
        step1 = (ScrollView) findViewById(R.id.step1);
        step2 = (ScrollView) findViewById(R.id.step2);

        transname = (EditText) findViewById(R.id.transportname);
        fname = (EditText) findViewById(R.id.firstname);
        fb = (CheckBox) findViewById(R.id.fb);
        hb = (CheckBox) findViewById(R.id.hb);
        hb32 = (CheckBox) findViewById(R.id.hb32);
        hb34 = (CheckBox) findViewById(R.id.hb34);
        hb36 = (CheckBox) findViewById(R.id.hb36);
        hb40 = (CheckBox) findViewById(R.id.hb40);
        fb40 = (CheckBox) findViewById(R.id.fb40);

        fb20 = (CheckBox) findViewById(R.id.fb20);
        co40 = (CheckBox) findViewById(R.id.co40);
        co32 = (CheckBox) findViewById(R.id.co32);
        co20 = (CheckBox) findViewById(R.id.co20);
        ta = (CheckBox) findViewById(R.id.ta);
        tatr = (CheckBox) findViewById(R.id.tatr);
        wata = (CheckBox) findViewById(R.id.wata);
        watatr = (CheckBox) findViewById(R.id.watatr);
        bk = (CheckBox) findViewById(R.id.bk);
        dp = (CheckBox) findViewById(R.id.dp);

        mt15 = (CheckBox) findViewById(R.id.mt15);
        mt20 = (CheckBox) findViewById(R.id.mt20);
        mt30 = (CheckBox) findViewById(R.id.mt30);
        mt35 = (CheckBox) findViewById(R.id.mt35);

        gstep2 = (Button) findViewById(R.id.step1b);
        distict = (EditText) findViewById(R.id.distict);
        acn = (EditText) findViewById(R.id.amn);
        // Intent.getStringExtra gives null when the launching intent has no "mobile" extra; the
        // value is sent with the signup and stored in the session.
        mobile = getIntent().getStringExtra("mobile");

        ntrucks = (EditText) findViewById(R.id.trucks);

        signup = (Button) findViewById(R.id.signup);
        // Read once when the screen is created and sent unchanged as the "token" field of the
        // signup.
        refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // on distict click
        distict.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click over the shared items list, so it shows
                // whatever the load has added so far. Picking an entry replaces the text and
                // clears any "Required" error left by the step-one check.
                spinnerDialog=new SpinnerDialog(Transporter_signup.this,items,"Select or Search City",R.style.DialogAnimations_SmileWindow);// With 	Animation
                 spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
                     @Override
                     public void onClick(String item, int position) {
                         distict.setText(item);
                         distict.setError(null);
                     }
                 });
                 spinnerDialog.showSpinerDialog();
            }
        } );

        loaddisticts();
        // on click 1st step done
        gstep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three checks run before the combined test, so every missing field is marked
                // in one press rather than only the first.
                if (transname.getText().toString().isEmpty()) {
                    transname.setError("Required");
                }
                if (fname.getText().toString().isEmpty()) {
                    fname.setError("Required");
                }
                // "Select City" is the text the load writes once cities arrive; a city picked in
                // the dialog replaces it, so this text means nothing was chosen.
                if (distict.getText().toString().equals("Select City")) {
                    distict.setError("Required");
                }
                if (!transname.getText().toString().isEmpty() && !fname.getText().toString().isEmpty()  && !distict.getText().toString().equals("Select City")) {
                    gotostep2();
                }

            }
        });

        // on submit click
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
        options = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        options2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);



        // These are assigned after loaddisticts starts, which still works because onPostExecute is
        // posted to the main thread and cannot run until onCreate returns.
        cityspinner = (MultiSpinnerSearch) findViewById(R.id.multiselectcity);
        statespinner = (MultiSpinnerSearch) findViewById(R.id.multiselectstate);
    }

    // api call to load disticts
    public void loaddisticts() {

        // The URL is stored in the field and passed to the task as its only parameter, read there
        // as params[0].
        FEED_URL = "https://transport-app.example/Android_app/loadcity.php";
        new AsyncHttpTask_loaddisticts().execute(FEED_URL);
    }

    public class AsyncHttpTask_loaddisticts extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            showloading();
            // The request is started whether or not a connection is reported; this only decides if
            // the error screen is hidden first.
            if (cd.isConnectingToInternet()) {
                hidenetworkerror();
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            // The result stays 0 when an exception is thrown, and onPostExecute then shows the
            // network error screen.
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                int statusCode = urlConnection.getResponseCode();

                // Any status other than 200 skips parsing, so the lists stay as they were and
                // onPostExecute shows the error screen.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the body is joined into one line before it
                    // reaches the JSON parser.
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }
                    // Parsing runs on the background thread and fills items, listArray0 and
                    // listArray1, which the UI thread reads only after this method returns.
                    parseResult_loaddisticts(response.toString());
                    result = 1; // Successful
                } else {
                    result = 0; // Failed to fetch data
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

                distict.setText("Select City");

                // The listener only logs the entries that are selected; the selection itself is
                // read later through getSelectednames when signup starts.
                cityspinner.setItems(listArray0, -1, new SpinnerListener() {
                    @Override
                    public void onItemsSelected(List<KeyPairBoolData> items) {
                        for ( int i = 0; i < items.size(); i++ ) {
                            if ( items.get ( i ).isSelected ( ) ) {
                                Log.i ( "selected", i + " : " + items.get ( i ).getName ( ) + " : " + items.get ( i ).isSelected ( ) );
                            }
                        }
                    }
                });

                statespinner.setItems(listArray1, -1, new SpinnerListener() {
                    @Override
                    public void onItemsSelected(List<KeyPairBoolData> items) {
                        for ( int i = 0; i < items.size(); i++ ) {
                            if ( items.get ( i ).isSelected ( ) ) {
                                Log.i ( "selected", i + " : " + items.get ( i ).getName ( ) + " : " + items.get ( i ).isSelected ( ) );
                            }
                        }
                    }
                });

            } else {
                shownetworkerror();
            }
        }
    }

    private void parseResult_loaddisticts(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // optJSONArray gives null for a missing key, and the length call below then throws a
            // NullPointerException that this catch does not take. A reply that is not JSON is
            // thrown on as well. doInBackground's catch then leaves the result at 0, so the error
            // screen is shown.
            JSONArray city = response.optJSONArray("city");
            JSONArray loadcity = response.optJSONArray("loadcity");
            JSONArray loadstate = response.optJSONArray("loadstate");
            distictdata = new String[city.length()];
            // An element that is not a JSON object gives null from optJSONObject, and the
            // optString call then throws, ending the load with result 0. An object without "item"
            // adds an empty string.
            for (int i = 0; i < city.length(); i++) {
                JSONObject post = city.optJSONObject(i);
                items.add( post.optString("item") );
            }
            for (int i = 0; i < loadcity.length(); i++) {
                JSONObject post = loadcity.optJSONObject(i);
                KeyPairBoolData h = new KeyPairBoolData();
                // Ids start at 1, so the third entry of the array gets id 3.
                h.setId(i+1);
                h.setName(post.optString("item"));
                h.setSelected(false);
                h.setDisabled(false);
                listArray0.add(h);
            }
            for (int i = 0; i < loadstate.length(); i++) {
                JSONObject post = loadstate.optJSONObject(i);
                KeyPairBoolData h = new KeyPairBoolData();
                h.setId(i+1);
                h.setName(post.optString("item"));
                h.setSelected(false);
                h.setDisabled(false);
                listArray1.add(h);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Rethrown unchecked so doInBackground's catch of Exception takes it and the load ends
            // with result 0.
            throw new RuntimeException(e);
        }
    }

    // show network error
    public void shownetworkerror() {
        findViewById(R.id.neterrorscn).setVisibility(View.VISIBLE);
    }

    // hide network error
    public void hidenetworkerror() {
        findViewById(R.id.neterrorscn).setVisibility(View.INVISIBLE);
    }

    // hide loading
    public void hideloading() {
        findViewById(R.id.loadingdcrn).setVisibility(View.INVISIBLE);
    }

    // show loading
    public void showloading() {
        findViewById(R.id.loadingdcrn).setVisibility(View.VISIBLE);
    }

    // on reload network error button
    public void reloadscn(View v) {
        // Offline, only the error screen is shown and no request is made.
        if (!cd.isConnectingToInternet()) {
            // show network error
            shownetworkerror();
        } else {
            hidenetworkerror();
            // the district reads "Select City" or the chosen city once the cities have loaded
            if (distict.getText().toString().isEmpty()) {
                loaddisticts();
            }
        }
    }

    // goto second step on clicking first step next
    public void gotostep2() {
        // GONE removes step one from the layout, so step two takes its space; the next button is
        // hidden and the submit button shown in its place.
        step1.setVisibility(View.GONE);
        step2.setVisibility(View.VISIBLE);
        gstep2.setVisibility(View.INVISIBLE);
        signup.setVisibility(View.VISIBLE);
    }

    // signup process: post details to server
    private void signup() {

        // Read here on the UI thread, since the background task must not touch the views.
        transnamev = transname.getText().toString();
        fnamev = fname.getText().toString();
        distictv = distict.getText().toString();
        acnv = acn.getText().toString();

        // With no connection nothing is sent and the error screen is shown.
        if (!cd.isConnectingToInternet()) {
            // show network error
            shownetworkerror();
        } else {

            // A local class, so it reads and writes the activity's fields directly, including the
            // snapshots taken above.
            class UploadImage extends AsyncTask<Bitmap, Void, String> {

                RequestHandler rh = new RequestHandler();

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showloading();
                    // start fresh so a retried signup does not repeat vehicle types
                    selectedStrings.clear();
                    // get vehicle type
                    if (fb.isChecked()) {
                        selectedStrings.add(fb.getText().toString());
                    }
                    if (hb.isChecked()) {
                        selectedStrings.add(hb.getText().toString());
                    }
                    if (hb32.isChecked()) {
                        selectedStrings.add(hb32.getText().toString());
                    }
                    if (hb34.isChecked()) {
                        selectedStrings.add(hb34.getText().toString());
                    }
                    if (hb36.isChecked()) {
                        selectedStrings.add(hb36.getText().toString());
                    }
                    if (hb40.isChecked()) {
                        selectedStrings.add(hb40.getText().toString());
                    }
                    if (fb40.isChecked()) {
                        selectedStrings.add(fb40.getText().toString());
                    }

                    if (fb20.isChecked()) {
                        selectedStrings.add(fb20.getText().toString());
                    }
                    if (co40.isChecked()) {
                        selectedStrings.add(co40.getText().toString());
                    }
                    if (co32.isChecked()) {
                        selectedStrings.add(co32.getText().toString());
                    }
                    if (co20.isChecked()) {
                        selectedStrings.add(co20.getText().toString());
                    }

                    if (ta.isChecked()) {
                        selectedStrings.add(ta.getText().toString());
                    }
                    if (tatr.isChecked()) {
                        selectedStrings.add(tatr.getText().toString());
                    }
                    if (wata.isChecked()) {
                        selectedStrings.add(wata.getText().toString());
                    }
                    if (watatr.isChecked()) {
                        selectedStrings.add(watatr.getText().toString());
                    }
                    if (bk.isChecked()) {
                        selectedStrings.add(bk.getText().toString());
                    }
                    if (dp.isChecked()) {
                        selectedStrings.add(dp.getText().toString());
                    }

                    if (mt15.isChecked()) {
                        selectedStrings.add(mt15.getText().toString());
                    }
                    if (mt20.isChecked()) {
                        selectedStrings.add(mt20.getText().toString());
                    }
                    if (mt30.isChecked()) {
                        selectedStrings.add(mt30.getText().toString());
                    }
                    if (mt35.isChecked()) {
                        selectedStrings.add(mt35.getText().toString());
                    }

                    // The spinner selections and truck count are captured here on the UI thread;
                    // AsyncTask runs onPreExecute before doInBackground, so the background thread
                    // sees these values.
                    fromcity = cityspinner.getSelectednames();
                    tostate = statespinner.getSelectednames();
                    trucks = ntrucks.getText().toString();


                }

                @Override
                protected void onPostExecute(String s) {
                    // Success needs a reply made only of digits. TextUtils.isDigitsOnly returns
                    // true for an empty string, so the isEmpty test is what turns an empty reply
                    // away. Any other reply hides the loading view, says the signup failed and
                    // leaves step two on screen.
                    super.onPostExecute(s);
                    hideloading();
                    // if inserted sucessfully the server returns a numeric id

                    if (TextUtils.isDigitsOnly(s) && !s.isEmpty()) {
                        // save session
                        session.createSession(fnamev, s, mobile);
                        Toast.makeText(getApplicationContext(), "Signup Sucessfull", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(Transporter_signup.this, Home.class);
                        startActivity(i);
                        // finish removes the signup screen, so going back from the home screen
                        // does not return here.
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(), "Signup Failed. Try Again", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                protected String doInBackground(Bitmap... params) {

                    HashMap<String, String> data = new HashMap<>();
                    data.put("transportname", transnamev);
                    data.put("fname", fnamev);
                    data.put("mobile", mobile);
                    data.put("distict", distictv);
                    // The list text is turned into a plain comma list: for the labels A and B,
                    // "[A, B]" becomes "A,B", and an empty list becomes "".
                    data.put("items", selectedStrings.toString().replace("[", "")
                            .replace("]", "")
                            .replace(", ", ","));
                    data.put("altermob", acnv);
                    data.put("loadcity", fromcity);
                    data.put("tostate", tostate);
                    data.put("trucks", trucks);
                    data.put("token", refreshedToken);


                    // The reply string is handed to onPostExecute unchanged as s.
                    String result = rh.sendPostRequest(UPLOAD_URL, data);
                    return result;
                }
            }

            UploadImage ui = new UploadImage();
            ui.execute();
            // Hides the error screen as soon as the task is started, before any reply arrives.
            hidenetworkerror();
        }
    }

    // check value contains only digits, '.', '-' or '+'
    public boolean isNumber(String value) {
        // Each character is compared with all 13 allowed ones; as they are distinct, a character
        // matches at most once, so count equals the length only when every character is allowed.
        boolean bool = false;
        char[] chc = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', '-', '+'};
        short count = 0;

        // For "12.5" the count is 4, equal to the length, giving true. For "1a" it is 1 against 2,
        // giving false. The empty string gives 0 against 0 and so returns true. Order is not
        // checked, so "+-." also passes.
        for (char c : value.toCharArray()) {
            for (int i = 0; i < chc.length; i++)
                if (c == chc[i]) count++;
        }

        if (count == value.length()) bool = true;
        return bool;
    }
}
