/*
 * Shows one load request fetched from the server and lets the signed-in user bid on it. onCreate
 * reads the request id from the Intent and the user id from the session, builds FEED_URL and
 * starts AsyncHttpTask. That task's background step fills the shared item and the iserror, errors
 * and errortype fields through parseResult, and its onPostExecute copies them into the views. The
 * submit button checks the entered load and rate against item, then submit() posts the bid with a
 * second task and opens whichever screen the server's reply names. The loading and network-error
 * overlays are switched by both tasks and by reloadscn.
 */
package com.welvivan.khalitruck;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Loaddetails extends AppCompatActivity  {
    /**
     * User id from the session; it is sent as uid in the details query and as tid in the bid.
     */
    String tid = "";
    TextView  fromv, tov,  fromareav,toareav,materialv,tonv,leftv, trucktypev, addedv, cashv,pricev;
    RadioButton cr,or;
    /**
     * Built in onCreate once id and tid are known; reloadscn reuses it for retries.
     */
    private String FEED_URL = "";
    /**
     * Filled by parseResult on the background thread, then read on the UI thread by onPostExecute
     * and by the submit checks.
     */
    Ploaditem item;
    ConnectionDetector cd;
    EditText loads;
    EditText rate;
    /**
     * Endpoint that receives the bid as a POST from submit().
     */
    String UPLOAD_URL = "http://freight.example/Android_app/addbid.php";
    /**
     * id is the request id from the Intent; ratev and loadv hold the values captured by submit()
     * for the upload task.
     */
    String id,ratev,loadv;
    /**
     * Server-side block flag; while true the submit button opens the contact screen instead of
     * bidding. It stays false until the first details parse.
     */
    Boolean iserror=false;
    String errors;
    String errortype="";
    SessionManager session;
    Button submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loaddetails);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Request Details");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        item = new Ploaditem();

        fromv = (TextView) findViewById(R.id.from);
        tov = (TextView) findViewById(R.id.to);
        fromareav = (TextView) findViewById(R.id.fromarea);
        toareav = (TextView) findViewById(R.id.toarea);
        materialv = (TextView) findViewById(R.id.material);
        tonv = (TextView) findViewById(R.id.ton);
        leftv=(TextView) findViewById(R.id.tcdatetime);
        trucktypev=(TextView) findViewById(R.id.mtrucktype);
        addedv = (TextView) findViewById(R.id.datetime);
        cashv=(TextView) findViewById(R.id.price) ;
        pricev=(TextView) findViewById(R.id.cprice);
        cr=(RadioButton) findViewById(R.id.cr);
        or=(RadioButton) findViewById(R.id.or) ;
        loads=(EditText)findViewById(R.id.loads);
        rate=(EditText)findViewById(R.id.rate);
        submit=(Button)findViewById(R.id.submit);
        Intent i=getIntent();
        session = new SessionManager(getApplicationContext());
        // checkLogin runs before the user id is read, because tid comes from the session's stored
        // details.
        session.checkLogin();
        tid= session.getUserDetails().get("id");

        id=i.getStringExtra("id");
        // With id 7 and tid 3, the query string ends in ?id=7&uid=3.
        FEED_URL = "http://freight.example/Android_app/requestdetails.php?id="+id+"&uid="+tid;
        // Focusing the rate field means the user is entering their own rate, so it selects the or
        // option.
        rate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    or.setChecked(true);
                }
            }
        });
        cr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Choosing the listed price disables the rate field; submit() then sends item's
                // price as the rate instead of the field text.
                if(isChecked)
                {
                    rate.clearFocus();
                    rate.setEnabled(false);
                    cr.requestFocus();
                }
            }
        });
        or.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if(isChecked)
                {
                    rate.setEnabled(true);
                    rate.requestFocus();

                }


            }

        });
        cd = new ConnectionDetector(Loaddetails.this);
        // The fetch starts once the listeners are set, and its results arrive later in
        // onPostExecute.
        new AsyncHttpTask().execute(FEED_URL);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the server marked the request as blocked, the button opens the contact
                // screen, and no bid is checked or sent.
                if(iserror)
                {
                    Intent i = new Intent(Loaddetails.this, Contact_us.class);
                    startActivity(i);
                }
                else
                {
                    if(cr.isChecked())
                    {
                        // An empty field is flagged as required. Otherwise the load must not
                        // exceed item's tonnage; if either side is not a number, the comparison is
                        // false and the load error is shown.
                        if(loads.getText().toString().isEmpty())
                        {
                            loads.setError("Required");
                        }
                        else if(number(loads.getText().toString()) <= number(item.getton()))
                        {
                            submit();
                        }
                        else
                        {
                            loads.setError("Not More than Load Available");
                        }

                    }
                    else
                    {
                        if(rate.getText().toString().isEmpty())
                        {
                            rate.setError("Required");
                        }
                        else
                        {
                            Double price= number(item.getprice());
                            // Accepted rates run from half the listed price up to ten percent
                            // above it. For a price of 1000, min is 500 and max is 1100, so 499
                            // and 1101 are rejected while 500 and 1100 pass.
                            Double min= price - (price/2);
                            Double max= price + (price/10);
                            // A listed price that is not a number rejects every rate.
                            if(price.isNaN() || number(rate.getText().toString()) < min)
                            {
                                rate.setError("Price Not Valid");

                            }
                            else if(number(rate.getText().toString()) > max)
                            {
                                rate.setError("Price Not Valid");
                            }
                            else
                            {
                                // Once the rate is in range, the same load check as in the
                                // listed-price branch applies.
                                if(loads.getText().toString().isEmpty())
                                {
                                    loads.setError("Required");
                                }
                                else if(number(loads.getText().toString()) <= number(item.getton()))
                                {
                                    submit();
                                }
                                else
                                {
                                    loads.setError("Not More than Load Available");
                                }

                            }
                        }
                    }
                }

            }
        });

    }
    /**
     * Downloads the request details for FEED_URL. It returns 1 only when the server answered HTTP
     * 200 and parsing did not throw, and 0 otherwise.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            showloading();
            // The connectivity check only switches the error overlay; the request is still
            // attempted.
            if (!cd.isConnectingToInternet()) {
                shownetworkerror();
            }
            else
            {
                hidenetworkerror();
            }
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
                    // Lines are joined without separators, which is enough for a JSON body.
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }

                    // Parsing runs here on the background thread; a RuntimeException from
                    // parseResult is caught below and leaves result at 0.
                    parseResult(response.toString());
                    result = 1;
                } else {
                    result = 0;
                }
            } catch (Exception e) {
                // Any failure, including a malformed body, is only logged, and the method returns
                // 0.
                Log.e("APP_TAG", "STACKTRACE");
                Log.e("APP_TAG", Log.getStackTraceString(e));

            } finally {
                // Disconnect runs on every path, so the connection is released even after an
                // error.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The loading overlay is hidden before the result is checked, so it never stays up
            // after a failure.
            hideloading();
            if (result == 1) {

                try {

                    fromv.setText(item.getfrom());
                    tov.setText(item.getto());
                    fromareav.setText(item.getfromarea());
                    toareav.setText(item.gettoarea());
                    materialv.setText(item.getmaterial());
                    // Tonnage gets a metric-ton suffix, e.g. 12 becomes "12 mt".
                    tonv.setText(item.getton() + " mt");
                    leftv.setText(item.getleft());
                    trucktypev.setText(item.gettrucktype());
                    addedv.setText(item.getdatetime());
                    cashv.setText(item.getcash());
                    pricev.setText("KT Price - ₹ "+item.getprice()+" / mt");
                    cr.setText("₹ "+item.getprice());
                    // In both branches the button shows the server's errors text. errortype "1"
                    // colours it green, "0" colours it red, and any other value leaves the
                    // background unchanged.
                    if(iserror)
                    {
                        submit.setText(errors);
                        if(errortype.equals("1"))
                        {
                            submit.setBackgroundResource(R.color.green);
                        }
                        else if(errortype.equals("0"))
                        {
                            submit.setBackgroundResource(R.color.Red);
                        }

                    }
                    else
                    {
                        submit.setText(errors);
                        if(errortype.equals("1"))
                        {
                            submit.setBackgroundResource(R.color.green);
                        }
                        else if(errortype.equals("0"))
                        {
                            submit.setBackgroundResource(R.color.Red);
                        }

                    }

                } catch (Exception e) {
                    Log.e("APP_TAG", "STACKTRACE");
                    Log.e("APP_TAG", Log.getStackTraceString(e));
                }

            } else {
                // A failed fetch shows the network-error overlay, from which reloadscn can retry.
                shownetworkerror();
            }
        }

    }
    /**
     * Copies each entry of the detail array into the one shared item, so if the array holds
     * several entries, the last one's values remain. iserror, errors and errortype are read from
     * the same entries. A JSONException is rethrown unchecked so that doInBackground's catch turns
     * it into result 0.
     */
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("detail");


            for (int i = 0; i < posts.length(); i++) {

                JSONObject post = posts.optJSONObject(i);
                item.setfromarea(post.optString("fromarea"));
                item.setfrom(post.optString("from"));
                item.setton( post.optString("ton"));
                item.setto( post.optString("to"));
                item.settoarea( post.optString("toarea"));
                item.setmaterial(post.optString("material"));
                item.setcash(post.optString("cash"));
                item.setprice(post.optString("price"));
                item.setdatetime( post.optString("added"));
                item.settrucktype( post.optString("trucktype"));
                item.setleft( post.optString("left"));
                // Only the exact string "yes" sets the block flag; any other value, including a
                // missing key, clears it.
                if(post.optString("iserror").equals("yes"))
                {
                    iserror=true;
                }
                else
                {
                    iserror=false;
                }
                errors= post.optString("errors");
                errortype= post.optString("errortype");
            }

        } catch (JSONException e) {
            Log.e("APP_TAG", "STACKTRACE");
            Log.e("APP_TAG", Log.getStackTraceString(e));
            throw new RuntimeException(e);
        }
    }
    // the number in a text, or NaN, which passes no comparison, when there is none
    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
    /**
     * Used by both tasks and by reloadscn; INVISIBLE keeps the overlay's layout space reserved.
     */
    public void shownetworkerror() {
        View myView = findViewById(R.id.neterrorscn);
        myView.setVisibility(View.VISIBLE);
    }
    public void hidenetworkerror() {
        View myView = findViewById(R.id.neterrorscn);
        myView.setVisibility(View.INVISIBLE);
    }
    public void hideloading() {
        View myView = findViewById(R.id.loadingdcrn);
        myView.setVisibility(View.INVISIBLE);
    }
    public void showloading() {
        View myView = findViewById(R.id.loadingdcrn);
        myView.setVisibility(View.VISIBLE);
    }
    /**
     * Retries the details fetch only when a connection is reported; otherwise it leaves the error
     * overlay visible.
     */
    public void reloadscn(View v) {
        if (!cd.isConnectingToInternet()) {
            shownetworkerror();
        } else {
            hidenetworkerror();
            new AsyncHttpTask().execute(FEED_URL);
        }
    }


    /**
     * Copies the field values into ratev and loadv before the upload task starts, so the
     * background step sends what was validated at click time.
     */
    private void submit() {
        ratev=rate.getText().toString();
        loadv=loads.getText().toString();
        if(cr.isChecked())
        {
            // With the listed-price option chosen the rate field is disabled, so the listed price
            // is sent instead of the field text.
            ratev=item.getprice();
        }
        if (!cd.isConnectingToInternet()) {
            shownetworkerror();
        } else {

            // Posts tid, bid, rate and load to UPLOAD_URL through RequestHandler, then routes the
            // user according to the reply.
            class UploadImage extends AsyncTask<Bitmap, Void, String> {

                RequestHandler rh = new RequestHandler();

                protected void onPreExecute() {
                    super.onPreExecute();
                    showloading();
                }

                @Override
                protected String doInBackground(Bitmap... params) {

                    HashMap<String, String> data = new HashMap<>();
                    data.put("tid", tid);
                    // The request id goes out under the key bid.
                    data.put("bid",id);
                    data.put("rate",ratev);
                    data.put("load",loadv);
                    String result = rh.sendPostRequest(UPLOAD_URL, data);
                    return result;
                }

                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    hideloading();

                    try {
                        JSONObject response = new JSONObject(s);
                        JSONArray posts = response.getJSONArray("detail");


                        for (int i = 0; i < posts.length(); i++) {

                            JSONObject post = posts.optJSONObject(i);
                            // Path "bank" leads to bank details and "next" leads to the next
                            // bidding step. Each passes the returned id with empty truck, phone
                            // and name extras and closes this screen; any other path asks the user
                            // to try again.
                            if(post.optString("path").equals("bank"))
                            {
                                Intent in = new Intent(Loaddetails.this, Bankdetails.class);
                                in.putExtra("id",post.optString("id"));
                                in.putExtra("truck","");
                                in.putExtra("phone","");
                                in.putExtra("name","");
                                startActivity(in);
                                finish();
                            }else if(post.optString("path").equals("next"))
                            {
                                Intent in = new Intent(Loaddetails.this, Biddingnext.class);
                                in.putExtra("id",post.optString("id"));
                                in.putExtra("truck","");
                                in.putExtra("phone","");
                                in.putExtra("name","");
                                startActivity(in);
                                finish();
                                Toast.makeText(getApplicationContext(), "Bidding Submitted Sucessfully.", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Try Again.", Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (JSONException e) {
                        // A reply without a detail array, or with a malformed body, lands here and
                        // asks the user to retry.
                        Log.e("APP_TAG", "STACKTRACE");
                        Log.e("APP_TAG", Log.getStackTraceString(e));
                        Toast.makeText(getApplicationContext(), "Try Again.", Toast.LENGTH_LONG).show();
                    }

                }
            }


            UploadImage ui = new UploadImage();
            ui.execute();
            // The error overlay is hidden right after the upload is queued, because a connection
            // was just reported.
            hidenetworkerror();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result ;
        int id = item.getItemId();

        // The home action opens Home and finishes this screen; other items go to the superclass.
        if (id == R.id.action_home) {
            Intent i = new Intent(this, Home.class);
            startActivity(i);
            this.finish();
            result=true;
        }
        else
        {
            result= super.onOptionsItemSelected(item);
        }
        return result;
    }

}
