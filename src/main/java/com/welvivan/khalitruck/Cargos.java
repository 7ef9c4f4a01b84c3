/*
 * Lists cargo loads that match the route, date and type from the launching intent, fetching them
 * page by page from a search script. onCreate builds the URL for page 0 and starts an
 * AsyncHttpTask. The scroll listener's onLoadMore bumps the page and fetches the next one. Each
 * task downloads the reply in the background, and onPostExecute parses it into mGridData, which
 * grows across pages, then rebuilds the adapter and restores the scroll position. The loading,
 * no-result and network-error panels are toggled along the way.
 */
package com.welvivan.khalitruck;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    public class Cargos extends AppCompatActivity {
        private static String LOG_TAG = "CardViewActivity";
        private RecyclerView.LayoutManager mLayoutManager;
        /**
         * Search filters from the intent extras, reused for every page URL.
         */
        String from, too, date;
        String type = "";
        int pastVisiblesItems, visibleItemCount, totalItemCount;
        List<String> list;
        private boolean loading = true;
        MyRecyclerViewAdapter adapter;
        InputStream is = null;
        StringBuilder sb = null;
        boolean more = true;
        /**
         * URL of the most recent request. reloadscn retries this one, so after scrolling a retry
         * fetches the latest page again.
         */
        private String FEED_URL = "";
        /**
         * Every load fetched so far, across all pages. Each parsed page is appended; nothing is
         * replaced.
         */
        private ArrayList<Ploaditem> mGridData;
        /**
         * Zero-based page index sent to the script. It is increased before each extra request.
         */
        int page=0;
        ConnectionDetector cd;
        private RecyclerView mRecyclerView;
        private RecyclerView.Adapter mAdapter;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_cargos);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            getSupportActionBar().setTitle("Cargo Loads");
            Intent i = getIntent();
            date = i.getStringExtra("date");
            from = i.getStringExtra("from");
            too = i.getStringExtra("to");
            type = i.getStringExtra("type");
            // Values go into the query as they are, and only spaces are replaced. For example,
            // "North Yard" becomes "North%20Yard", and a missing extra appears as the text null.
            FEED_URL = "http://app.example/Android_app/searchcargos.php?from=" + from + "&to=" + too + "&date=" + date+ "&page=" + page+ "&type=" + type;
            FEED_URL = FEED_URL.replace(" ", "%20");
            cd = new ConnectionDetector(this);
            mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            showloading();
            hidenoresult();
            mGridData = new ArrayList<Ploaditem>();

            // The adapter gets the same list object, so rows that parseResult appends become
            // visible once it is notified.
            adapter = new MyRecyclerViewAdapter(this, mGridData);
            adapter.setGridData(mGridData);
            mRecyclerView.setAdapter(adapter);
            // Fetches page 0. The loading panel shown above is hidden when the task completes.
            new AsyncHttpTask().execute(FEED_URL);
            mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) mLayoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                        // The listener's current_page argument is not used; this class keeps its
                        // own page counter.
                        page=page+1;
                        // The parameters come in a different order from the first URL, but the
                        // same five query values are sent.
                        FEED_URL = "http://app.example/Android_app/searchcargos.php?from=" + from + "&to=" + too + "&date=" + date+ "&type=" + type+ "&page=" + page;
                        FEED_URL = FEED_URL.replace(" ", "%20");
                        new AsyncHttpTask().execute(FEED_URL);
                }
            });
        }
        /**
         * Appends one Ploaditem for each element of the list array and prefixes each id with RLPI,
         * so id 42 becomes RLPI42. Fields missing from an element become empty strings, because
         * optString returns "" for them.
         */
        private void parseResult(String result) {
            try {
                JSONObject response = new JSONObject(result);
                JSONArray posts = response.optJSONArray("list");
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject post = posts.optJSONObject(i);
                    Ploaditem item = new Ploaditem();
                    item.setid("RLPI" +post.optString("id"));
                    item.setexpired(post.optString("expired"));
                    item.setfrom(post.optString("from"));
                    item.setto(post.optString("to"));
                    item.setfromarea(post.optString("fromarea"));
                    item.settoarea(post.optString("toarea"));
                    item.setmaterial(post.optString("material"));
                    item.setton(post.optString("ton"));
                    item.setleft(post.optString("left"));
                    if(post.optString("more").equals("no")){
                        more= false;
                    }
                    mGridData.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not a JSON object is rethrown unchecked. onPostExecute catches
                // it and shows the network error panel.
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
        public void hidenoresult() {
            findViewById(R.id.noresult).setVisibility(View.INVISIBLE);
        }
        public void shownoresult() {
            findViewById(R.id.noresult).setVisibility(View.VISIBLE);
        }
        /**
         * Retry from the error panel. When online, it shows the loading panel and repeats the last
         * request.
         */
        public void reloadscn(View view) {
            if (!cd.isConnectingToInternet()) {
                shownetworkerror();
            } else {
                hidenetworkerror();
                showloading();
                new AsyncHttpTask().execute(FEED_URL);
            }
        }
        public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
            // the reply, parsed into the list on the UI thread that shows it
            String body;

            @Override
            protected void onPreExecute() {
                // This runs on the UI thread before the download. It only updates the error panel
                // and does not cancel the download when offline.
                if (!cd.isConnectingToInternet()) {
                    shownetworkerror();

                } else {
                    hidenetworkerror();
                }
            }
            @Override
            protected Integer doInBackground(String... params) {
                // 0 means failure (a non-200 status or an exception). 1 means success, with body
                // filled in.
                Integer result = 0;
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(params[0]);
                    urlConnection = (HttpURLConnection) url
                            .openConnection();
                    urlConnection.setRequestMethod("GET");
                    int statusCode = urlConnection.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String line;
                        // Lines are joined without their line breaks, which JSON parsing does not
                        // need.
                        while ((line = r.readLine()) != null) {
                            response.append(line);
                        }
                        body = response.toString();
                        result = 1;
                    } else {
                        result = 0;
                    }
                } catch (Exception e) {
                    // Any failure during the request, such as no connection, is logged and leaves
                    // result at 0.
                    Log.e("APP_TAG", "STACKTRACE");
                    Log.e("APP_TAG", Log.getStackTraceString(e));
                } finally {
                    // The connection is released whether the read succeeded or threw.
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
                    try {
                        parseResult(body);
                        // This checks the total across all pages, so the no-result panel appears
                        // only when nothing at all has been found.
                        if(mGridData.isEmpty()){
                            shownoresult();
                        }
                        // a new adapter starts the list at its top, so the first row shown is kept
                        pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                        adapter = new MyRecyclerViewAdapter(Cargos.this, mGridData);
                        adapter.setGridData(mGridData);
                        mRecyclerView.setAdapter(adapter);
                        mRecyclerView.scrollToPosition(pastVisiblesItems);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // Parse failures also land here, so a malformed reply is shown the same
                        // way as a network error.
                        shownetworkerror();
                    }
                } else {
                    // Result 0 covers both non-200 replies and exceptions during the request.
                    shownetworkerror();
                }
            }
        }
    }
