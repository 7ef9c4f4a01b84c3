/*
 * Called by MultiSpinnerSearch on OK with every item, checked or not.
 */
package com.welvivan.khalitruck;

import java.util.List;

public interface SpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> items);
}
