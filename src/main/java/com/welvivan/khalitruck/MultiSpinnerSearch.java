/*
 * A text view that doubles as a multi-select picker. setItems supplies the items and a listener. A
 * tap builds a dialog with a search box above a list of those items, and OK writes the checked
 * names into the view and passes the whole list to the listener. The dialog's adapter gets a new
 * list that holds the same item objects, so a check changed on those objects is what
 * getSelectednames reads after OK.
 */
package com.welvivan.khalitruck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

// a multi-picker: a tap opens a searchable list of check boxes, and the view shows the chosen names
public class MultiSpinnerSearch extends AppCompatTextView implements View.OnClickListener {

    /**
     * Starts empty, so getSelectednames gives "" until setItems is called.
     */
    private List<KeyPairBoolData> items = new ArrayList<>();
    private SpinnerListener listener;

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    // position is the library's item to preselect; the app passes -1, none
    public void setItems(List<KeyPairBoolData> items, int position, SpinnerListener listener) {
        // The caller's list is kept as is, not copied, so the caller and this view share each
        // item's checked state.
        this.items = items;
        this.listener = listener;
        // Items that are already checked show at once, before any tap.
        setText(getSelectednames());
    }

    // the checked names in list order, joined with ","
    public String getSelectednames() {
        List<String> names = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                names.add(item.getName());
            }
        }
        return TextUtils.join(",", names);
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a fresh adapter, so any search text from an earlier dialog is gone. The
        // list is widened to InfoRowdata to suit the adapter's constructor.
        final CardViewDataAdapter adapter = new CardViewDataAdapter(getContext(), new ArrayList<InfoRowdata>(items));
        EditText search = new EditText(getContext());
        search.setHint("Search");
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke filters again on the whole current text, not just the change.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        // The dialog cannot be cancelled and OK is its only button, so each dialog ends by
        // refreshing the text and calling the listener.
        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setText(getSelectednames());
                        if (listener != null) {
                            // The listener gets every item, checked or not, and has to test
                            // isSelected itself.
                            listener.onItemsSelected(items);
                        }
                    }
                })
                .show();
    }
}
