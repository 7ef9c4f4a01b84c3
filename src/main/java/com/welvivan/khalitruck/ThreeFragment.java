/*
 * Shows the signed-in user's orders for one status code as a paged list that can be pulled to
 * refresh. onCreateView builds the views, reads the user id from the session and starts the first
 * load. Scrolling past half of the loaded rows asks for the next page, while pull-to-refresh and
 * the bottom navigation tabs go back to page 0. Each load runs an AsyncHttpTask that fetches
 * FEED_URL off the UI thread, then appends the parsed Orderitem rows to the shared mGridData list
 * and rebinds the adapter. FEED_URL, page, status and more are shared by all these paths, so
 * callers set FEED_URL before showlist or refreshlist reads it.
 */
package com.welvivan.khalitruck;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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

public class ThreeFragment extends Fragment {
    Context thiscontext;
    ConnectionDetector cd;
    InputStream is = null;
    StringBuilder sb = null;
    List<String> list ;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Gates paging in onScrolled; cleared once a reply row has more equal to "no", set back to
     * true by refreshlist.
     */
    boolean more = true;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private String FEED_URL = "";
    private ArrayList<Orderitem> mGridData;
    MyOrderRecyclerViewAdapter adapter;
    View layout;
    /**
     * Sent as the page parameter; raised by one for each scroll-triggered load and reset to 0 by
     * refreshlist.
     */
    int page = 0;
    SessionManager session;
    String uid = "";
    /**
     * Sent as the s parameter; the tabs set "2", "1" or "0", and the initial "1" matches the prog
     * tab.
     */
    String status = "1";
    int lastitem = 0;
    int lastvisible = 0;
    RelativeLayout emptyview;
    BottomNavigationView bottomNavigationView;
    int visibleItemCount , totalItemCount,pastVisiblesItems;
    /**
     * Latch so a drag fires at most one page request: cleared when a request starts, set again
     * when a new drag begins.
     */
    private boolean userScrolled = true;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        thiscontext = container.getContext();
        layout = inflater.inflate(R.layout.fragment_three, container, false);
// Initialize recycler view
        getArguments();
        cd = new ConnectionDetector(thiscontext);
        mSwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setEnabled(true);
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.my_recycler_view);
        mLayoutManager = new LinearLayoutManager(thiscontext);
        bottomNavigationView = (BottomNavigationView) layout.findViewById(R.id.navigation);

        mRecyclerView.setLayoutManager(mLayoutManager);
        session = new SessionManager(thiscontext);
        // The session's "id" value goes into every request URL built below.
        uid = session.getUserDetails().get("id");
        emptyview = (RelativeLayout) layout.findViewById(R.id.empty);
        FEED_URL = "http://app.example/Android_app/loadmyorders.php?page=" + page + "&s=" + status + "&uid=" + uid;
        mGridData = new ArrayList<Orderitem>();
        adapter = new MyOrderRecyclerViewAdapter(thiscontext, mGridData);
        adapter.setGridData(mGridData);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState== RecyclerView.SCROLL_STATE_DRAGGING){
                    userScrolled = true;

                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Integer half of the loaded count. Example: 20 rows loaded, 5 on screen and the
                // first visible at position 5 gives 5+5=10 >= 20/2=10, so the next page is
                // requested.
                if(more && userScrolled && (visibleItemCount + pastVisiblesItems) >= totalItemCount/2) {
                    userScrolled = false;
                    // Page is raised before the URL is rebuilt, so the first scroll load asks for
                    // page=1.
                    page = page + 1;
                    FEED_URL = "http://app.example/Android_app/loadmyorders.php?page=" + page + "&s=" + status + "&uid=" + uid;
                    showlist();
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                // Back to page 0 with the current status; refreshlist then clears the list so the
                // reply replaces it.
                FEED_URL = "http://app.example/Android_app/loadmyorders.php?page=0&s="+status+"&uid="+uid;
                refreshlist();
            }
        });
        // First load uses status "1" and page 0.
        refreshlist();
        ProgressBar spinner = new ProgressBar(thiscontext,null,android.R.attr.progressBarStyleLarge);
        spinner.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Each tab sets the status and rebuilds the URL at page 0 before
                        // refreshlist clears the list and resets paging.
                        switch (item.getItemId()) {
                            case R.id.compl:
                                status = "2";
                                FEED_URL = "http://app.example/Android_app/loadmyorders.php?page=0&s="+status+"&uid="+uid;
                                refreshlist();
                                break;
                            case R.id.prog:
                                status = "1";
                                FEED_URL = "http://app.example/Android_app/loadmyorders.php?page=0&s="+status+"&uid="+uid;
                                refreshlist();
                                break;
                            case R.id.incomp:
                                status = "0";
                                FEED_URL = "http://app.example/Android_app/loadmyorders.php?page=0&s="+status+"&uid="+uid;
                                refreshlist();
                                break;
                        }
                        // Returning true marks the tapped item as selected in the navigation bar.
                        return true;


                    }
                });
        return layout;
    }
    /**
     * Clears the rows and resets page and more so the next reply replaces the list rather than
     * appending to it. It does not rebuild FEED_URL, so the caller must already have set it to
     * page 0.
     */
    public void refreshlist(){
        mGridData.clear();
        mSwipeRefreshLayout.setRefreshing(true);
        page = 0;
        more = true;
        showlist();
    }
    /**
     * A new task is made each time because an AsyncTask instance can be executed only once.
     */
    public void showlist(){
        new AsyncHttpTask().execute(FEED_URL);
    }

    /**
     * Runs on the UI thread and appends to mGridData. Malformed JSON is rethrown as a
     * RuntimeException, and a missing "list" array makes posts null, so posts.length() throws.
     * onPostExecute catches both and shows the network error screen.
     */
    private void parseResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("list");
            Orderitem item;
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                item = new Orderitem();
                item.setid(post.optString("id"));
                item.setexpired(post.optString("expired"));
                item.setfrom(post.optString("from"));
                item.setto(post.optString("to"));
                item.setfromarea(post.optString("fromarea"));
                item.settoarea(post.optString("toarea"));
                item.setmaterial(post.optString("material"));
                item.setton(post.optString("ton"));
                item.setleft(post.optString("left"));
                // optString gives "" for a missing key, so only an explicit "no" stops paging.
                // Rows in the same reply are still added.
                if(post.optString("more").equals("no"))
                    more=false;
                mGridData.add(item);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        // the reply, parsed into the list on the UI thread that shows it
        String body;

        /**
         * Runs on the UI thread before the request. The request is still sent even when offline.
         */
        @Override
        protected void onPreExecute() {
            // show the network error screen when offline
            if (!cd.isConnectingToInternet()) {
                shownetworkerror();
            } else {
                hidenetworkerror();
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Starts at 0 so a non-200 status or any exception during the request reports failure
            // to onPostExecute.
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                /* forming th java.net.URL object */
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

         /* for Get request */
                int statusCode = urlConnection.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // Lines are joined without separators, which leaves the JSON text parseable.
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }
                    body = response.toString();
                    result = 1;  // Successful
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
            // The refresh indicator and loading screen are hidden whatever the outcome.
            mSwipeRefreshLayout.setRefreshing(false);
            hideloading();
            /* Download complete. Lets update UI */
            if (result == 1) {
                try {
                    parseResult(body);
                    // The empty screen is shown only when page 0 yields no rows, and it is hidden
                    // whenever rows exist.
                    if (mGridData.isEmpty()) {
                        if(page==0)
                            emptyview.setVisibility(View.VISIBLE);
                    } else
                        emptyview.setVisibility(View.INVISIBLE);
                    // A fresh adapter is bound over the same shared list. The view then scrolls to
                    // pastVisiblesItems, the first visible position last seen in onScrolled, or 0
                    // if no scroll has happened, to keep the user's place after a page is
                    // appended.
                    adapter = new MyOrderRecyclerViewAdapter(thiscontext, mGridData);
                    adapter.setGridData(mGridData);
                    mRecyclerView.setAdapter(adapter);
                    mRecyclerView.scrollToPosition(pastVisiblesItems);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    shownetworkerror();
                }
            } else {
                shownetworkerror();
            }
        }
    }

    /**
     * The error screen is toggled by onPreExecute, onPostExecute and reloadscn.
     */
    public void shownetworkerror(){
        layout.findViewById(R.id.neterrorscn).setVisibility(View.VISIBLE);
    }
    public void hidenetworkerror(){
        layout.findViewById(R.id.neterrorscn).setVisibility(View.INVISIBLE);
    }
    public void hideloading(){
        layout.findViewById(R.id.loadingdcrn).setVisibility(View.INVISIBLE);
    }
    public void showloading(){
        layout.findViewById(R.id.loadingdcrn).setVisibility(View.VISIBLE);
    }
    /**
     * Retries the current FEED_URL without clearing the list, so a failed page request is sent
     * again with the same page number. Offline, it only shows the error screen again.
     */
    public void reloadscn(View v){
        if (!cd.isConnectingToInternet()) {
            shownetworkerror();
        } else {
            hidenetworkerror();
            showloading();
            new AsyncHttpTask().execute(FEED_URL);
        }
    }
}
