/*
 * Each showSpinerDialog builds a new dialog over a copy of the items, so filtering never changes
 * the bound list; typing refills the adapter with items containing the text, ignoring case, and a
 * tap reports the item's indexOf in the full list, the first match if items repeat.
 */
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Stand-in for the spinner dialog library: a dialog with a title, a search box that filters the
 * items and the list; a tap on an item reports it with its position in the full list and closes.
 */
public class SpinnerDialog {

    private final Activity context;
    private final ArrayList<String> items;
    private final String dTitle;
    private final int style;
    private OnSpinerItemClick onSpinerItemClick;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String dialogTitle, int style) {
        this.context = activity;
        this.items = items;
        this.dTitle = dialogTitle;
        this.style = style;
    }

    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        this.onSpinerItemClick = onSpinerItemClick;
    }

    public void showSpinerDialog() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new ArrayList<>(items));
        EditText search = new EditText(context);
        search.setHint("Search");
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);

        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(dTitle).setView(layout).create();
        if (style != 0) {
            dialog.getWindow().getAttributes().windowAnimations = style;
        }
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.clear();
                for (String item : items) {
                    if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                        adapter.add(item);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = adapter.getItem(position);
                if (onSpinerItemClick != null) {
                    onSpinerItemClick.onClick(item, items.indexOf(item));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
