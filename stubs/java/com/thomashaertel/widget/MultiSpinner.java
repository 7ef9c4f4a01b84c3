package com.thomashaertel.widget;

/**
 * Stand-in for the MultiSpinner library: only its listener type, which the app makes and hands
 * nowhere.
 */
public class MultiSpinner {

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }
}
