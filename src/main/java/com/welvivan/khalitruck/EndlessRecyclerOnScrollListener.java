/*
 * Turns the scroll events of a linear list into numbered page requests, so onLoadMore receives 1,
 * then 2, and so on. A request locks the listener, and it unlocks only when the item count rises
 * above the count it last saw. If a page adds no items, the listener stays locked and asks for
 * nothing more.
 */
package com.welvivan.khalitruck;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

// asks for the next page once each time the list is scrolled to its end after it has grown
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager mLinearLayoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int current_page = 0;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = mLinearLayoutManager.getItemCount();
        // For example, 10 rows unlock it with previousTotal at 10, and after page 1 is requested
        // it stays locked until the count passes 10, say to 20.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // dy > 0 counts only downward scrolls, and a last visible position of count - 1 means the
        // final row is on screen.
        if (!loading && dy > 0 && mLinearLayoutManager.findLastVisibleItemPosition() >= totalItemCount - 1) {
            loading = true;
            current_page++;
            onLoadMore(current_page);
        }
    }

    public abstract void onLoadMore(int current_page);
}
