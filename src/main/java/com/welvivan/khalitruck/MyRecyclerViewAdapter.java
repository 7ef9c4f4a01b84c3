/*
 * Shows posted loads as cards in a recycler view wrapped with a header and a footer. Each item row
 * copies the route, material, tonnage and remaining-amount fields from a Ploaditem. It then uses
 * the item's expired string to decide two things: whether the expiry overlay shows, and whether a
 * tap opens Loaddetails. Header and footer rows come from shared layouts and receive no data.
 */
package com.welvivan.khalitruck;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.hfrecyclerview.HFRecyclerView;

import java.util.ArrayList;

public class MyRecyclerViewAdapter extends HFRecyclerView<Ploaditem> {

    Context c;
    private int layoutResourceId;
    private ArrayList<Ploaditem> mGridData = new ArrayList<Ploaditem>();

    public MyRecyclerViewAdapter(Context c , ArrayList<Ploaditem> mGridData) {
        // Header and footer are both on, so item rows start at adapter position 1.
        super(mGridData, true, true);
        this.mGridData = mGridData;
        this.c=c;
    }

    public void setGridData(ArrayList<Ploaditem> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Subtracting one skips the header, so position 3 shows list index 2.
            final Ploaditem item = mGridData.get(position-1);
            itemViewHolder.from.setText(item.getfrom());
            itemViewHolder.to.setText(item.getto());
            itemViewHolder.fromarea.setText(item.getfromarea());
            itemViewHolder.toarea.setText(item.gettoarea());
            itemViewHolder.material.setText(item.getmaterial());
            itemViewHolder.ton.setText(item.getton());
            itemViewHolder.left.setText(item.getleft());
            // The overlay becomes visible only for the exact string "true". Any other value hides
            // it with INVISIBLE, which still keeps its space in the layout.
            if(item.getexpired().equals("true")) {
                itemViewHolder.expl.setVisibility(View.VISIBLE);
            }
            else {
                itemViewHolder.expl.setVisibility(View.INVISIBLE);
            }
            // A click acts only when expired is exactly "false". A value that is neither "true"
            // nor "false" therefore shows no overlay yet opens nothing. Because the item is
            // captured as final, each rebind installs a listener for the row's current item.
            itemViewHolder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vs) {
                    if(item.getexpired().equals("false")) {
                    Intent i = new Intent(c,Loaddetails.class);
                    i.putExtra("id",item.getid());
                    c.startActivity(i);
                }
                }
            });
            } else if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof FooterViewHolder) {

        }
    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        return new ItemViewHolder(inflater.inflate(R.layout.postload_item, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.ploaditem_header, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        return new FooterViewHolder(inflater.inflate(R.layout.ploaditem_footer, parent, false));
    }

    /**
     * Caches the card's child views once. expl is the overlay that the expiry state toggles.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView from,to,fromarea,toarea,material,ton,left;
        CardView cv;
        RelativeLayout expl;

        public ItemViewHolder(View v) {
            super(v);
            from=(TextView)v.findViewById(R.id.from);
            to=(TextView)v.findViewById(R.id.to);
            fromarea=(TextView)v.findViewById(R.id.fromarea);
            toarea=(TextView)v.findViewById(R.id.toarea);
            material=(TextView)v.findViewById(R.id.material);
            ton=(TextView)v.findViewById(R.id.ton);
            left=(TextView)v.findViewById(R.id.left);
            cv=(CardView)v.findViewById(R.id.card_view);
            expl=(RelativeLayout)v.findViewById(R.id.expirelayout);
        }
    }
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View headerView) {
            super(headerView);
        }
    }
}
