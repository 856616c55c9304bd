/*
 * refresh copies the given files into the adapter's own list and redraws every row. Binding
 * chooses the row kind per file. A picture gets a Glide thumbnail and a click handler. Any other
 * file gets the fixed icon, with its Glide request cleared and its click handler removed, because
 * a recycled holder may still carry both from a picture.
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralneren.basic.education.R;
import com.ralneren.education.bean.CloudDiskData.FileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A cloud disk's files: pictures with their thumbnail, other files with a file icon. A tapped
 * picture is handed on with all the disk's pictures.
 */
public class CloudDiskAdapter extends RecyclerView.Adapter<CloudDiskAdapter.MyHolder> {
    private Context mContext;
    private List<FileBean> mData = new ArrayList<>();
    private OnPictureClickListener listener;

    public interface OnPictureClickListener {
        void onPictureClick(List<String> pictureUrls, int index);
    }

    public CloudDiskAdapter(Context context, OnPictureClickListener listener) {
        mContext = context;
        this.listener = listener;
    }

    /**
     * The old rows are cleared before the new ones are added, so a null list ends in an exception
     * with the adapter already emptied.
     */
    public void refresh(List<FileBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cloud_disk, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        FileBean file = mData.get(position);
        holder.name.setText(file.getName());
        if (file.isImage()) {
            Glide.with(mContext).load(file.getUrl()).into(holder.icon);
            holder.itemView.setOnClickListener(v -> {
                // The list is built at tap time from the current data, so it matches what is shown
                // then. For files a.png, b.doc, c.png, tapping c.png sends [a.png, c.png] with
                // index 1.
                List<String> pictures = new ArrayList<>();
                for (FileBean bean : mData) {
                    if (bean.isImage()) {
                        pictures.add(bean.getUrl());
                    }
                }
                // indexOf returns the first match, so two pictures with the same URL both open at
                // the first of them.
                listener.onPictureClick(pictures, pictures.indexOf(file.getUrl()));
            });
        } else {
            Glide.with(mContext).clear(holder.icon);
            holder.icon.setImageResource(R.drawable.ic_disk_file);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        MyHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.disk_file_icon);
            name = itemView.findViewById(R.id.disk_file_name);
        }
    }
}
