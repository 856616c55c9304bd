/*
 * Quiz option grid where position n shows the n-th capital letter; a tap adds or removes that
 * letter in one list owned by the adapter, which getSelectContent hands out as is, so a caller
 * holding it sees later taps. Highlight state lives in the list, not the views, so rebinding
 * redraws recycled cells correctly.
 */
package com.ixdetia.educationroom.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetia.educationroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Option cells of a quiz ("A", "B", ... one per option); a tap toggles the option in the selection.
 */
public class ProfessionRecyclerViewAdapter extends RecyclerView.Adapter<ProfessionRecyclerViewAdapter.OptionViewHolder> {

    private Context mContext;
    private int mOptionCount;
    private List<String> mSelectContent = new ArrayList<>();

    public ProfessionRecyclerViewAdapter(Context context, int optionCount) {
        this.mContext = context;
        this.mOptionCount = optionCount;
    }

    /**
     * The live selection: the letters picked, in the order they were picked.
     */
    public List<String> getSelectContent() {
        return mSelectContent;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_profession_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        // Position 0 gives "A" and 2 gives "C"; positions past 25 give characters after 'Z'.
        String option = String.valueOf((char) ('A' + position));
        holder.tv_option.setText(option);
        holder.tv_option.setSelected(mSelectContent.contains(option));
        holder.itemView.setOnClickListener(v -> {
            // remove returns true when the letter was there, so taps toggle: A, B, then A again
            // leaves [B].
            if (!mSelectContent.remove(option)) {
                mSelectContent.add(option);
            }
            // Only this cell is rebound, picking up its new highlight from the list.
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return mOptionCount;
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_option;

        OptionViewHolder(View itemView) {
            super(itemView);
            tv_option = itemView.findViewById(R.id.tv_option);
        }
    }
}
