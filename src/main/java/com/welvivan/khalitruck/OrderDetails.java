/*
 * Shows one order fetched from the server and lets the user edit it or upload a document for it.
 * onCreate wires up the views, reads the order id from the launching intent and the user id from
 * the session, then starts AsyncHttpTask. The task shows a loading screen and downloads JSON on a
 * background thread, where parseResult fills the shared item and isupload fields. onPostExecute
 * then copies those fields into the views on the main thread. A failed fetch shows a network error
 * screen, and reloadscn can start the task again.
 */
package com.welvivan.khalitruck;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails extends AppCompatActivity {
    TextView fromv,tov,fromareav,toareav,materialv,tonv,trucktypev,cashv,pricev,oid,due,addedv,rec,drivername,mobile,truckno;
    private String FEED_URL = "";
    Orderitem item;
    ConnectionDetector cd;
    ImageView edit;
    String id;
    String tid="";
    Button submit,builty;
    TextView idv;
    EditText loads;
    String loadv;
    SessionManager session;
    EditText rate;
    String ratev;
    /**
     * Set by parseResult from the server's isupload value and read in onPostExecute to show or
     * hide the upload button. It stays false until a fetch succeeds.
     */
    Boolean isupload=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Order Details");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // One Orderitem is created per screen and refilled by each fetch, so the edit listener
        // reads whatever the latest successful parse stored.
        item = new Orderitem();
        fromv=(TextView)findViewById(R.id.from);
        tov=(TextView)findViewById(R.id.to);
        fromareav=(TextView)findViewById(R.id.fromarea);
        toareav=(TextView)findViewById(R.id.toarea);
        materialv=(TextView)findViewById(R.id.material);
        tonv=(TextView)findViewById(R.id.ton);
        trucktypev=(TextView)findViewById(R.id.mtrucktype);
        addedv=(TextView)findViewById(R.id.tcdatetime);
        cashv=(TextView)findViewById(R.id.price);
        pricev=(TextView)findViewById(R.id.cprice);
        oid=(TextView)findViewById(R.id.oid);
        due=(TextView)findViewById(R.id.pdue);
        rec=(TextView)findViewById(R.id.oareceived);
        drivername=(TextView)findViewById(R.id.dname);
        mobile=(TextView)findViewById(R.id.mobile);
        truckno=(TextView)findViewById(R.id.tknb);
        edit=(ImageView)findViewById(R.id.edit);
        builty=(Button)findViewById(R.id.bulty);
        Intent i = getIntent();
        session = new SessionManager(getApplicationContext());
        tid=session.getUserDetails().get("id");
        id = i.getStringExtra("id");
        // The feed address is built once here and reused by reloadscn, so every fetch on this
        // screen asks for the same order.
        FEED_URL="http://freight-portal.example/Android_app/orderdetails.php?id="+id;
       // Passes on the driver name, phone and truck number already held in item. Tapping before
       // the fetch finishes sends the values of a freshly created Orderitem.
       edit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent i = new Intent(OrderDetails.this,Biddingnext.class);
               i.putExtra("id",id);
               i.putExtra("truck",item.getTruckno());
               i.putExtra("phone",item.getMobile());
               i.putExtra("name",item.getdrivername());
               startActivity(i);
           }
       });
        // finish closes this screen after starting the upload screen, so backing out of the upload
        // screen does not return here.
        builty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OrderDetails.this,Uploadbuilty.class);
                i.putExtra("id",id);
                startActivity(i);
                finish();
            }
        });
        cd=new ConnectionDetector(this);
        new AsyncHttpTask().execute(FEED_URL);
    }

    /**
     * Runs on the background thread, called from doInBackground. Each element of the detail array
     * overwrites the same item, so with two entries the screen shows the second entry's values.
     * Keys missing from an entry become empty strings through optString. If detail is absent,
     * optJSONArray returns null and posts.length() throws. That exception, like the wrapped
     * JSONException below, is caught in doInBackground, and the task reports 0.
     */
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("detail");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                item.setfromarea(post.optString("fromarea"));
                item.setfrom(post.optString("from"));
                item.setton(post.optString("ton"));
                item.setto(post.optString("to"));
                item.settoarea(post.optString("toarea"));
                item.setmaterial(post.optString("material"));
                item.setcash(post.optString("cash"));
                item.setprice(post.optString("price"));
                item.setdatetime(post.optString("added"));
                item.settrucktype(post.optString("trucktype"));
                item.setleft(post.optString("left"));
                item.setpdue(post.optString("due"));
                item.setpreceived(post.optString("rec"));
                item.setIseditable(post.optString("isedit"));
                item.setdrivername(post.optString("dname"));
                item.setMobile(post.optString("mobile"));
                item.setTruckno(post.optString("tkno"));
                // Only the exact string "true" enables the upload button; any other value clears
                // the flag.
                if(post.optString("isupload").equals("true")) {
                    isupload = true;
                }
                else {
                    isupload=false;
                }
            }
        } catch (JSONException e) {
            Log.e("APP_TAG", "STACKTRACE");
            Log.e("APP_TAG", Log.getStackTraceString(e));
            // Rethrowing reaches the catch in doInBackground, which leaves the result at 0 so the
            // error screen appears.
            throw new RuntimeException(e);
        }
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
     * Checks connectivity before retrying. When offline it only shows the error screen and starts
     * no request. Its View parameter is not read.
     */
    public void reloadscn(View v) {
        if (!cd.isConnectingToInternet()) {
            shownetworkerror();
        } else {
            hidenetworkerror();
            new AsyncHttpTask().execute(FEED_URL);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isback=false;
        // The home action opens Home and finishes this screen. Every other item falls through to
        // the superclass.
        if (item.getItemId() == R.id.action_home) {
            Intent i = new Intent(OrderDetails.this, Home.class);
            startActivity(i);
            finish();
            isback=true;
        }
        else {
            isback= super.onOptionsItemSelected(item);
        }
        return isback;
    }

    /**
     * As an inner class, the task reaches the activity's views and fields directly. A result of 1
     * means the order was fetched and parsed; 0 means it was not.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            // The loading screen shows even when offline. The request is still attempted, and its
            // failure shows the error screen again in onPostExecute.
            showloading();
            if (!cd.isConnectingToInternet()) {
                shownetworkerror();
            } else {
                hidenetworkerror();
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Starts at 0, so any exception thrown before result is set to 1, including a parse
            // failure, returns failure.
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Only HTTP 200 is read. Any other status returns 0 without reading the body.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine strips the line breaks, and the lines are joined without them,
                    // which JSON parsing does not need.
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }

                    // Parse
                    parseResult(response.toString());
                    result = 1;
                } else {
                    result = 0;
                }
            } catch (Exception e) {
                Log.e("APP_TAG", "STACKTRACE");
                Log.e("APP_TAG", Log.getStackTraceString(e));
            } finally {
                // Disconnect runs on both success and failure, releasing the connection either
                // way.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            hideloading();
            // The views are touched only here, on the main thread, after parseResult has filled
            // item.
            if (result == 1) {
                try {
                    fromv.setText(item.getfrom());
                    tov.setText(item.getto());
                    fromareav.setText(item.getfromarea());
                    toareav.setText(item.gettoarea());
                    materialv.setText(item.getmaterial());
                    tonv.setText(item.getton()+" mt");
                    trucktypev.setText(item.gettrucktype());
                    addedv.setText(item.getdatetime());
                    cashv.setText(item.getcash());
                    pricev.setText("Rate - ₹ "+item.getprice()+" / mt");
                    oid.setText(id);
                    due.setText(item.getpdue());
                    rec.setText(item.getpreceived());
                    drivername.setText(item.getdrivername());
                    mobile.setText(item.getMobile());
                    truckno.setText(item.getTruckno());
                    // The edit icon is hidden only when isedit is exactly "false"; any other value
                    // leaves its visibility as it was.
                    if("false".equals(item.getIseditable())) {
                        edit.setVisibility(View.INVISIBLE);
                    }
                    if(isupload.equals(true)) {
                        builty.setVisibility(View.VISIBLE);
                    }
                    else {
                        // GONE, unlike INVISIBLE, also removes the button's space from the layout.
                        builty.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e("APP_TAG", "STACKTRACE");
                    Log.e("APP_TAG", Log.getStackTraceString(e));
                }
            } else {
                // A result of 0 covers a failed connection, a non-200 status and a parse error
                // alike.
                shownetworkerror();
            }
        }

    }
}
