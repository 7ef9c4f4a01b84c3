/*
 * Shows a filterable list of checkable rows. It keeps the full list and a filtered list, and binds
 * the rows from the filtered one. Selection is stored in the row objects themselves, and the
 * filtered list holds the same objects as the full list, so a tick survives a change of filter.
 * filter and clearfilter do their work on a new thread and hand the result back to the UI thread,
 * which requires the context to be an Activity.
 */
package com.welvivan.khalitruck;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CardViewDataAdapter extends RecyclerView.Adapter<CardViewDataAdapter.ViewHolder> {

    /**
     * The full list as given by the caller. Both getters return this list, not the filtered one.
     */
    private List<InfoRowdata> stList;
    /**
     * The rows currently shown. It starts as a copy of the full list.
     */
    private List<InfoRowdata> filterList;
    private Context mContext;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvEmailId;
        public InfoRowdata singlestudent;
        public CheckBox chkSelected;
        public RelativeLayout rlInner;
        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.name);
            rlInner = (RelativeLayout) v.findViewById(R.id.rlInner);
            chkSelected = (CheckBox) v.findViewById(R.id.chkSelected);
        }
    }

    public CardViewDataAdapter(Context mContext, List<InfoRowdata> stList) {
        this.mContext = mContext;
        this.stList = stList;
        this.filterList = new ArrayList<InfoRowdata>();
        this.filterList.addAll(this.stList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_row, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.tvName.setText(filterList.get(position).getName());
        viewHolder.chkSelected.setChecked(filterList.get(position).isSelected());
        // The row object is stored on the checkbox, so the click listener can update that object
        // directly.
        viewHolder.chkSelected.setTag(filterList.get(position));
        viewHolder.rlInner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row is forwarded to the checkbox. This toggles it and runs
                // its listener below.
                viewHolder.chkSelected.performClick();
            }
        });
        viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                InfoRowdata contact = (InfoRowdata) cb.getTag();
                contact.setSelected(cb.isChecked());
                // This also updates the item at the bound position in the filtered list. If the
                // list has not changed since binding, it is the same object as the tag.
                filterList.get(position).setSelected(cb.isChecked());

            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != filterList ? filterList.size() : 0);
    }

    public List<InfoRowdata> getInfoRowdataList() {
        return stList;
    }
    public List<InfoRowdata> getlist() {
        return stList;
    }

    /**
     * Unticks every row in the full list, including rows hidden by the current filter, then
     * redraws on the UI thread.
     */
    public void clearfilter() {
    new Thread(new Runnable() {
        public void run() {
            for (InfoRowdata st : stList) {
                st.setSelected(false);
            }
            ((Activity)mContext).runOnUiThread(new Runnable() {
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }).start();
}
    public void filter(final String text) {
    new Thread(new Runnable() {
        public void run() {
            // filled here and handed to the list on the UI thread, which alone reads filterList
            final List<InfoRowdata> found = new ArrayList<InfoRowdata>();
            // TextUtils.isEmpty is true for null as well as "", so both show every row.
            if (TextUtils.isEmpty(text)) {
                found.addAll(stList);
            } else {
                for (InfoRowdata item : stList) {
                    // The match is a case-insensitive substring test on the name. For example,
                    // "ruck" matches a row named "Truck A".
                    if (item.name.toLowerCase().contains(text.toLowerCase())) {
                        found.add(item);
                    }
                }
            }
            ((Activity)mContext).runOnUiThread(new Runnable() {
                public void run() {
                    filterList = found;
                    notifyDataSetChanged();
                }
            });
        }
    }).start();

}
}
