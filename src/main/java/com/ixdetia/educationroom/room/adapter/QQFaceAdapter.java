/*
 * Face picker adapter over two ExpressionUtil arrays read at the same position, so they must match
 * in length; the count follows the token array.
 */
package com.ixdetia.educationroom.room.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetia.educationroom.util.ExpressionUtil;

/**
 * The face picker grid: each cell shows a face and carries its token as the view's tag; the item id
 * is the face's drawable.
 */
public class QQFaceAdapter extends BaseAdapter {
    private Context mContext;

    public QQFaceAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return ExpressionUtil.FACE_TOKENS.length;
    }

    @Override
    public Object getItem(int position) {
        return ExpressionUtil.FACE_TOKENS[position];
    }

    @Override
    public long getItemId(int position) {
        return ExpressionUtil.FACE_IMAGES[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are the ImageViews built below, so the cast holds.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 40dp in pixels; density 2.0 gives 80-pixel square cells.
            int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        imageView.setImageResource(ExpressionUtil.FACE_IMAGES[position]);
        // Reset on every bind because a recycled cell may still carry another face's token.
        imageView.setTag(ExpressionUtil.FACE_TOKENS[position]);
        return imageView;
    }
}
