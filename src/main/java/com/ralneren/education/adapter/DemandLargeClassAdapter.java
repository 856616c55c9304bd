/*
 * The flat list keeps recordings in arrival order. rows() regroups them on every call into the
 * large section and then the standard one, with null marking each title. getItemCount,
 * getItemViewType and onBindViewHolder each rebuild rows(), so they agree on positions only while
 * the list is unchanged between calls. addLargeDate and addStandardDate both only append: a bean's
 * section comes from its type, not from which method added it. Neither method notifies the
 * adapter, so new rows show only after the caller triggers a notify.
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralneren.basic.education.R;
import com.ralneren.education.bean.DemandListDate.DemandListBean;
import com.ralneren.education.ui.room.DemandPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Recorded lessons in two sections, large class (type "0") first, then standard; each non-empty
 * section starts with a title row. All rows come from the one list {@link #getSmglist()}, so
 * clearing it clears both sections.
 */
public class DemandLargeClassAdapter extends RecyclerView.Adapter<DemandLargeClassAdapter.MyHolder> {
    private static final int VIEW_TITLE = 0;
    private static final int VIEW_ITEM = 1;
    private Context mContext;
    private List<DemandListBean> smglist = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(DemandListBean bean);

        /** @param bean the first recording of the tapped section */
        void onTitleClick(DemandListBean bean);
    }

    public DemandLargeClassAdapter(Context context, List<DemandListBean> data, RecyclerView recyclerView) {
        mContext = context;
        // The beans are copied into the adapter's own list; a null list leaves it empty.
        if (data != null) {
            smglist.addAll(data);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addLargeDate(List<DemandListBean> data) {
        smglist.addAll(data);
    }

    public void addStandardDate(List<DemandListBean> data) {
        smglist.addAll(data);
    }

    /**
     * This is the live list, not a copy. A caller's add or clear shows up in rows() on the next
     * layout without any notify.
     */
    public List<DemandListBean> getSmglist() {
        return smglist;
    }

    /** The rows: null for a section title, followed by that section's recordings. */
    private List<DemandListBean> rows() {
        List<DemandListBean> rows = new ArrayList<>();
        // Two passes over the whole list: first the beans whose type equals TYPE_LARGE, then all
        // others, including a null type. For A("1"), B("0"), C("1") the rows are [null, B, null,
        // A, C].
        for (boolean large : new boolean[]{true, false}) {
            List<DemandListBean> section = new ArrayList<>();
            for (DemandListBean bean : smglist) {
                if (DemandPresenter.TYPE_LARGE.equals(bean.getType()) == large) {
                    section.add(bean);
                }
            }
            if (!section.isEmpty()) {
                // A title is added only for a non-empty section, so every null is followed by at
                // least one bean.
                rows.add(null);
                rows.addAll(section);
            }
        }
        return rows;
    }

    @Override
    public int getItemViewType(int position) {
        // Rebuilds the rows, so each call makes a pass over the whole list.
        return rows().get(position) == null ? VIEW_TITLE : VIEW_ITEM;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TITLE ? R.layout.item_demand_title : R.layout.item_demand;
        return new MyHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        List<DemandListBean> rows = rows();
        DemandListBean bean = rows.get(position);
        if (bean == null) {
            // position + 1 never runs past the end, because a title is always followed by a bean.
            // That first bean's type picks the section label.
            DemandListBean first = rows.get(position + 1);
            holder.title.setText(DemandPresenter.TYPE_LARGE.equals(first.getType()) ? R.string.demand_section_large : R.string.demand_section_standard);
            // The title click passes the section's first bean as it was at bind time.
            holder.itemView.setOnClickListener(v -> listener.onTitleClick(first));
        } else {
            holder.name.setText(bean.getClass_name());
            holder.teacher.setText(bean.getTeacher_name());
            holder.itemView.setOnClickListener(v -> listener.onItemClick(bean));
        }
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView name;
        TextView teacher;

        MyHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.demand_section_title);
            name = itemView.findViewById(R.id.demand_class_name);
            teacher = itemView.findViewById(R.id.demand_teacher_name);
        }
    }
}
