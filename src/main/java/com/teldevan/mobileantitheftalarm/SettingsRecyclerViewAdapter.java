/*
 * Binds a list of SettingsObject rows into RecyclerView rows inflated from settings_row, one
 * holder per row. Each holder fills its three TextViews from the item at the bound position. A tap
 * on a row reports that row's current adapter position to the single listener set through
 * setOnItemClickListener. The adapter keeps the caller's list by reference, so a changed value
 * shows once that row is bound again.
 */
package com.teldevan.mobileantitheftalarm;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the rows of Settings, each with a title, a text and a value. A tap hands the row's
 * position to the listener.
 */
public class SettingsRecyclerViewAdapter extends RecyclerView
        .Adapter<SettingsRecyclerViewAdapter
        .SettingsObjectHolder> {

    /**
     * This is the caller's own list, not a copy, so a setDesc on one of its items appears the next
     * time that row is bound.
     */
    private ArrayList<SettingsObject> mDataset;
    private MyClickListener myClickListener;

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * The listener must be set before the first tap, because onClick calls it without checking it.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public class SettingsObjectHolder extends RecyclerView.ViewHolder
            implements View
            .OnClickListener {
        TextView title;
        TextView text;
        TextView desc;

        public SettingsObjectHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            text = (TextView) itemView.findViewById(R.id.text);
            desc = (TextView) itemView.findViewById(R.id.desc);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the position at tap time, which can be
            // RecyclerView.NO_POSITION (-1) if the row is being changed or removed.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public SettingsRecyclerViewAdapter(ArrayList<SettingsObject> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public SettingsObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settings_row, parent, false);
        return new SettingsObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingsObjectHolder holder, int position) {
        // Each of the three fields comes from the same position, so a row never mixes values from
        // two items.
        holder.title.setText(mDataset.get(position).getTitle());
        holder.text.setText(mDataset.get(position).getText());
        holder.desc.setText(mDataset.get(position).getDesc());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
