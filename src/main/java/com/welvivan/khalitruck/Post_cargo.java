/*
 * Collects a cargo-load posting from a form and uploads it to a server. onCreate builds the form:
 * two place fields with suggestions from the Google Places API, four pick-only lists filled from
 * the string arrays, a date picker and plain text fields. Clicking a place suggestion records the
 * field's text and requests that place's details, and the reply callbacks store its coordinates in
 * src or dest. savepost checks every field and that both places still read their picked text, then
 * post snapshots the values, adds a rounded great-circle distance and sends them in a background
 * task. The loading and network-error views are toggled around these steps, and a successful
 * upload opens a fresh copy of this screen.
 */
package com.welvivan.khalitruck;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Registered with the Places client as both its connection listener and its failure listener, so
 * onConnected, onConnectionSuspended and onConnectionFailed below run on this activity.
 */
public class Post_cargo extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {
    /**
     * Coordinates of the picked source and destination. Both start null, and savepost sends
     * nothing unless both are set.
     */
    LatLng src=null,dest;
    // the place texts that src and dest were picked with
    String srcplace, destplace;
    /**
     * Read once in onCreate to fill usermobile and usertype, which go into every upload.
     */
    SessionManager session;
    String usermobile;
    String usertype;
    /**
     * Each of these four arrays feeds one pick-only list field, and the entry text the user picks
     * is sent unchanged.
     */
    String[] trucktypes = {"10 Axle Trailer", "Canters(14-17 feet)", "Canters(19 feet)", "Canters(9-13 feet)", "Car Carriers(Close body)", "Car Carriers(Open body)",
            "Cargo Carriers", "Cement Bulkers", "Concrete Mixer", "Container Close Body(20-40 feet)", "Container Close Body(32-36 feet)",
            "Container Fixed(40-70 feet)", "Container Trucks", "Container Opem Body(20-40 feet)", "Dala Body",
            "DCM Canter/Tata Mazda", "Double Dacker", "Flat Bed", "Flat Bed Trailer(20-32 feet)"};
    /**
     * Weight choices are plain strings such as "6-10"; the chosen text is sent as weight without
     * being parsed.
     */
    String[] weights = {"1-5","6-10","11-15","16-20","21-25","26-30","31-35","35 & Above"};
    String[] pacakings = {"Pallets less than 100 kg" , "Pallets more than 100 kg" , "Jute/plastics  begs" , "Drums","Tanks","Loose","Wooden Boxes" , "Cartons  Boxes","Others" };
    String[] cargotype = {"Building Material" , "Chemicals" , "Rice /Wheat’s" , "Agriculture products","Coal & Ash","Agriculture products - Perishables"
    ,"Furniture", "House Hold","Metals /Scraps", "Height Value - Metals" , "Height Value -Other items" ,"Electronics items", "Glass Item", "Heave Equipment’s - Need extra space and care","Others"};

    Button save;
    AutoCompleteTextView packagingv;
    AutoCompleteTextView cargotypev;
    AutoCompleteTextView trtype,weightsv;
    EditText addrsv,mobilev,datev,driverv;
    /**
     * Filled by post on the UI thread so the background upload reads these strings instead of
     * touching the views.
     */
    String cargotypee,drivername,from, to, trucktype, address, mob, pacakingtype,weight,date;
    String htruck, model, vec;


    /**
     * Holds the chosen date. It starts at the current time and seeds the picker, so reopening the
     * picker shows the last choice.
     */
    Calendar myCalendar = Calendar.getInstance();

    String LOG_TAG = "MainActivity";
    private static final int GOOGLE_API_CLIENT_ID = 0;
    private AutoCompleteTextView mAutocompleteTextViews;
    private AutoCompleteTextView mAutocompleteTextViewd;
    /**
     * Passed to both place adapters when they are created.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    private PlaceArrayAdapter mPlaceArrayAdapters;
    private PlaceArrayAdapter mPlaceArrayAdapterd;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set by post from CalculationByDistance, e.g. "111 Km".
     */
    String distance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_cargo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle("Post Cargo Load");

        // Connectivity is checked here only to show or hide the error view at startup; post checks
        // again before sending.
        cd = new ConnectionDetector(this);
        hideloading();
        if (!cd.isConnectingToInternet())
            shownetworkerror();
        else
            hidenetworkerror();
        session = new SessionManager(getApplicationContext());

        // The upload reads the session's "mobile" and "type" entries; a missing key leaves the
        // matching field null.
        HashMap<String, String> user = session.getUserDetails();
        usermobile = user.get("mobile");
        usertype = user.get("type");
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // reports failures to onConnectionFailed; the place adapters get the client only in
        // onConnected.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                 .enableAutoManage(this, GOOGLE_API_CLIENT_ID, this)
                .addConnectionCallbacks(this)
                .build();

        mAutocompleteTextViews = (AutoCompleteTextView) findViewById(R.id.source);
        // Suggestions are requested only after three characters are typed.
        mAutocompleteTextViews.setThreshold(3);
        mAutocompleteTextViews.setOnItemClickListener(mAutocompleteClickListeners);
        // Each place field has its own adapter, and its click listener reads the picked item from
        // that same adapter by position.
        mPlaceArrayAdapters = new PlaceArrayAdapter(this, android.R.layout.simple_list_item_1,
                BOUNDS_MOUNTAIN_VIEW, null);
        mAutocompleteTextViews.setAdapter(mPlaceArrayAdapters);

        mAutocompleteTextViewd = (AutoCompleteTextView)
                findViewById(R.id.destination);
        mAutocompleteTextViewd.setThreshold(3);
        mAutocompleteTextViewd.setOnItemClickListener(mAutocompleteClickListenersd);
        mPlaceArrayAdapterd = new PlaceArrayAdapter(this, android.R.layout.simple_list_item_1,
                BOUNDS_MOUNTAIN_VIEW, null);
        mAutocompleteTextViewd.setAdapter(mPlaceArrayAdapterd);

         // All four list fields follow one pattern: made non-focusable so they cannot be typed
         // into, a touch opens the full list, and picking an entry fills the text.
         packagingv = (AutoCompleteTextView)
                findViewById(R.id.type_of_packaging);
        ArrayAdapter adaptercp = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, pacakings);
        packagingv.setCursorVisible(false);
        packagingv.setFocusableInTouchMode(false);
        packagingv.setFocusable(false);
        packagingv.setAdapter(adaptercp);
        packagingv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    packagingv.showDropDown();
                }
                // Clearing the error here removes a "Required" mark left by savepost once the user
                // returns to the field.
                packagingv.setError(null);

            }
        });
        packagingv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                packagingv.showDropDown();
                packagingv.setError(null);
                // Returning false lets the field go on handling the touch itself after the list is
                // shown.
                return false;
            }
        });

        cargotypev = (AutoCompleteTextView)
                findViewById(R.id.cargo);
        ArrayAdapter adapterc = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, cargotype);
        cargotypev.setCursorVisible(false);
        cargotypev.setFocusableInTouchMode(false);
        cargotypev.setFocusable(false);
        cargotypev.setAdapter(adapterc);
        cargotypev.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cargotypev.showDropDown();
                }
                cargotypev.setError(null);

            }
        });
        cargotypev.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cargotypev.showDropDown();
                cargotypev.setError(null);
                return false;
            }
        });
        trtype = (AutoCompleteTextView)
                findViewById(R.id.trucktype);
        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, trucktypes);
        trtype.setCursorVisible(false);
        trtype.setFocusableInTouchMode(false);
        trtype.setFocusable(false);
        trtype.setAdapter(adapter);
        trtype.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    trtype.showDropDown();
                }
                trtype.setError(null);

            }
        });
        trtype.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                trtype.showDropDown();
                trtype.setError(null);
                return false;
            }
        });
        weightsv = (AutoCompleteTextView)
                findViewById(R.id.weight);
        ArrayAdapter adapter2 = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, weights);
        weightsv.setCursorVisible(false);
        weightsv.setFocusableInTouchMode(false);
        weightsv.setFocusable(false);
        weightsv.setAdapter(adapter2);
        weightsv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    weightsv.showDropDown();
                }
                weightsv.setError(null);

            }
        });
        weightsv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                weightsv.showDropDown();
                weightsv.setError(null);
                return false;
            }
        });

        // Pick-only like the lists; its text is set only by updateLabel after a date is chosen.
        datev= (EditText) findViewById(R.id.date);
        datev.setCursorVisible(false);
        datev.setFocusableInTouchMode(false);
        datev.setFocusable(false);
        // The picker reports a zero-based month, which is stored as is because Calendar.MONTH is
        // also zero-based.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
        datev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at myCalendar's current values, so the first open shows today.
                new DatePickerDialog(Post_cargo.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        addrsv=(EditText) findViewById(R.id.address);
        mobilev=(EditText) findViewById(R.id.mobile);
        driverv=(EditText) findViewById(R.id.driver_name);
        save=(Button)findViewById(R.id.post);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savepost();
            }
        });
    }
    /**
     * Marks every empty field with "Required" and every unconfirmed place with "Invalid Place" in
     * one pass, so the user sees all problems at once. It calls post only when all eight text
     * fields are filled and both coordinates are set.
     */
    public void savepost()
    {
        // dest and src are set only by the place-details callbacks, and hold only while the place
        // fields still read the suggestions picked.
        if(!mAutocompleteTextViewd.getText().toString().equals(destplace))
        {
            // Example: the user picks a destination suggestion, then edits the text; the text no
            // longer equals destplace, so dest is dropped and the field shows "Invalid Place". A
            // save pressed before the details reply arrives also fails here, since dest is still
            // null.
            dest=null;
        }
        if(!mAutocompleteTextViews.getText().toString().equals(srcplace))
        {
            src=null;
        }
        if(dest==null)
        {
            mAutocompleteTextViewd.setError("Invalid Place");
        }
        if(src==null)
        {
            mAutocompleteTextViews.setError("Invalid Place");
        }
        if(datev.getText().toString().isEmpty()){
            datev.setError("Required");
        }
        if(cargotypev.getText().toString().isEmpty()){
            cargotypev.setError("Required");
        }
        if(mobilev.getText().toString().isEmpty()){
            mobilev.setError("Required");
        }
        if(driverv.getText().toString().isEmpty()){
            driverv.setError("Required");
        }
        if(packagingv.getText().toString().isEmpty()){
            packagingv.setError("Required");
        }
        if(addrsv.getText().toString().isEmpty()){
            addrsv.setError("Required");
        }
        if(trtype.getText().toString().isEmpty()){
            trtype.setError("Required");
        }
        if(weightsv.getText().toString().isEmpty()){
            weightsv.setError("Required");
        }
        // Re-reads each field rather than tracking flags from the checks above, so those checks
        // only set error marks.
        if(!weightsv.getText().toString().isEmpty()&&!trtype.getText().toString().isEmpty()&&!addrsv.getText().toString().isEmpty()&&
                !cargotypev.getText().toString().isEmpty()&&!driverv.getText().toString().isEmpty()&&!mobilev.getText().toString().isEmpty()
                &&!packagingv.getText().toString().isEmpty()&&!datev.getText().toString().isEmpty()&&dest!=null&&src!=null) {
            post();
            return;
        }
    }
    private void updateLabel() {

        // A day picked as zero-based month 2, day 5 shows as year/03/05.
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        datev.setText(sdf.format(myCalendar.getTime()));
        // Clears any "Required" mark now that a date is present.
        datev.setError(null);
    }


    /**
     * Created in onCreate and used again by post before each upload.
     */
    ConnectionDetector cd = null;
    public void shownetworkerror()
    {
        // INVISIBLE, not GONE, is used on hiding, so these views keep their layout space.
        View v = findViewById(R.id.neterrorscn);
        v.setVisibility(View.VISIBLE);
    }
    public void hidenetworkerror()
    {
        View v = findViewById(R.id.neterrorscn);
        v.setVisibility(View.INVISIBLE);
    }


    public void hideloading()
    {
        View v = findViewById(R.id.loadingdcrn);
        v.setVisibility(View.INVISIBLE);
    }

    public void showloading()
    {
        View v = findViewById(R.id.loadingdcrn);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a pick in the source field; the destination listener below mirrors it with its own
     * adapter, text and callback.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListeners
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*
             Retrieve the place ID of the selected item from the Adapter.
              */
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapters.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            // The field text at click time becomes the reference savepost compares against to
            // decide whether src still applies.
            srcplace = mAutocompleteTextViews.getText().toString();
            Log.i(LOG_TAG, "Selected: " + item.description);
            /*
             Issue a request to the Places Geo Data API to retrieve a Place object with additional
              details about the place.
              */
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            // The reply arrives asynchronously; src stays unchanged until
            // mUpdatePlaceDetailsCallbacks runs.
            placeResult.setResultCallback(mUpdatePlaceDetailsCallbacks);
            Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);

        }
    };

    private AdapterView.OnItemClickListener mAutocompleteClickListenersd
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*
             Retrieve the place ID of the selected item from the Adapter.
              */
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapterd.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            // Reference text for the destination check in savepost.
            destplace = mAutocompleteTextViewd.getText().toString();
            Log.i(LOG_TAG, "Selected: " + item.description);
            /*
             Issue a request to the Places Geo Data API to retrieve a Place object with additional
              details about the place.
              */
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallbackd);
            Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);

        }
    };


    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallbackd
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // A failed lookup still releases the buffer before returning; every path here must
            // release it.
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e(LOG_TAG, "Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);

            CharSequence attributions = places.getAttributions();
            // This is the only place dest gets a place, and savepost needs it before it will post.
            dest = place.getLatLng();
            // Released only after the LatLng has been read, since places taken from the buffer
            // should not be used after release.
            places.release();


        }
    };
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallbacks
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e(LOG_TAG, "Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);

            CharSequence attributions = places.getAttributions();
            // The coordinates are copied out before release for the same reason.
            final LatLng s = place.getLatLng();
            places.release();
             // This is the only place src gets a place, and savepost needs it before it will post.
             src = s;

        }
    };

    @Override
    public void onConnected(Bundle bundle) {
        // The adapters receive the client only after it connects, and lose it again in
        // onConnectionSuspended.
        mPlaceArrayAdapters.setGoogleApiClient(mGoogleApiClient);
        mPlaceArrayAdapterd.setGoogleApiClient(mGoogleApiClient);
        Log.i(LOG_TAG, "Google Places API connected.");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Log.e(LOG_TAG, "Google Places API connection failed with error code: "
                + connectionResult.getErrorCode());

        // Shows the connection error code to the user as well as logging it.
        Toast.makeText(this,
                "Google Places API connection failed with error code:" +
                        connectionResult.getErrorCode(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
        mPlaceArrayAdapters.setGoogleApiClient(null);
        mPlaceArrayAdapterd.setGoogleApiClient(null);
        Log.e(LOG_TAG, "Google Places API connection suspended.");

    }

    /**
     * Great-circle distance by the haversine formula on a sphere of radius 6371 km. Example: two
     * points one degree of latitude apart on one meridian give dLat about 0.017453 rad, a about
     * 0.00007615, c about 0.017453, and about 111.19 km, returned as "111 Km".
     */
    public String CalculationByDistance(LatLng StartP, LatLng EndP) {
        int Radius = 6371;//radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        // kmInDec and meterInDec are only logged; the returned text is built separately with
        // Math.round.
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec = Integer.valueOf(newFormat.format(valueResult));
        // For 111.19 km this remainder is 111.19, which formats to 111 for the log line.
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        Log.i("Radius Value", "" + valueResult + "   KM  " + kmInDec
                + " Meter   " + meterInDec);

        // Math.round rounds half up, so 111.5 km would read "112 Km".
        return Math.round(Radius * c) + " Km";

    }

    /**
     * Endpoint passed to sendPostRequest along with the form map.
     */
    private String UPLOAD_URL = "https://cargo-posts.example/Android_app/post_cl.php";
    private void post() {

        // Every value is copied from the views here, on the UI thread, before the task starts.
        address = addrsv.getText().toString();
        drivername = driverv.getText().toString();
        from = mAutocompleteTextViews.getText().toString();
        to = mAutocompleteTextViewd.getText().toString();
        trucktype = trtype.getText().toString();
        cargotypee = cargotypev.getText().toString();
        mob = mobilev.getText().toString();
        weight = weightsv.getText().toString();
        pacakingtype=packagingv.getText().toString();
        // Both arguments were checked non-null by savepost; the haversine result is the same in
        // either order.
        distance=CalculationByDistance(dest,src);
        date= datev.getText().toString();

        // Connectivity is checked again at send time; with no connection nothing is sent and the
        // error view is shown.
        if (!cd.isConnectingToInternet())
            shownetworkerror();
        else {


            // Declared locally so it can read this activity's snapshot fields and call its loading
            // and toast helpers.
            class UploadImage extends AsyncTask<Bitmap, Void, String> {

                /**
                 * A new RequestHandler is created for each upload.
                 */
                RequestHandler rh = new RequestHandler();

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Runs on the UI thread before the background work, so the loading view covers
                    // the whole upload.
                    showloading();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    hideloading();
                    // Only the exact reply "success" counts as posted; any other text shows the
                    // retry toast.
                    if (s.equals("success")) {
                        Toast.makeText(getApplicationContext(), "Posted Sucessfull", Toast.LENGTH_LONG).show();
                        // Starts a new instance of this screen and finishes the current one, so
                        // the user gets an empty form.
                        Intent i = new Intent(Post_cargo.this, Post_cargo.class);
                        startActivity(i);
                        finish();
                    } else
                        Toast.makeText(getApplicationContext(),"Network Error Try Again",Toast.LENGTH_LONG).show();


                }

                @Override
                protected String doInBackground(Bitmap... params) {
                    // Keys are the form names sent to the server; values come from the snapshot
                    // taken in post.
                    HashMap<String, String> data = new HashMap<>();
                    data.put("usermobile",usermobile );
                    data.put("usertype",usertype);
                    data.put("cargotype",cargotypee);
                    data.put("drivername",drivername);
                    data.put("from",from);
                    data.put("to",to);
                    data.put("trucktype",trucktype);
                    data.put("packaging",pacakingtype);
                    data.put("mob",mob);
                    data.put("weight",weight);
                    data.put("addrs",address);
                    data.put("distance",distance);
                    data.put("date",date);


                    // Runs on a background thread; the returned text goes to onPostExecute on the
                    // UI thread.
                    String result = rh.sendPostRequest(UPLOAD_URL, data);
                    return result;
                }
            }
            UploadImage ui = new UploadImage();
            ui.execute();
            // Hides the error view once the upload has been queued, in case an earlier check had
            // shown it.
            hidenetworkerror();
        }
    }

}
