/*
 * Lists courses in a RecyclerView. Each row shows the teacher's name and avatar, the start time,
 * the title with an optional class name, the duration in minutes and a status badge chosen by
 * status code. mData is replaced by refresh, extended by loadMore and shortened by
 * deleteClassById, and each of these rebinds the whole list. A row tap goes through
 * TouchChangeColorCardView to the item listener with a two-second debounce and a status text from
 * getLiveText. The share icon is shown only when the adapter's type is "0". fillData reads both
 * listeners at bind time, so they should be set before rows are bound.
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.ralneren.basic.education.R;
import com.ralneren.education.bean.CourseListBean1;
import com.ralneren.education.global.DateTool;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ralneren.education.ui.widget.TouchChangeColorCardView;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.MyViewHolder>
{
    /**
     * Status codes are compared as strings with bean.getStatus(). The "0" constant is also
     * compared with the adapter's type to decide whether the share icon appears.
     */
    private static final String COURSE_PRE = "1";
    private static final String COURSE_PRO = "2";
    private static final String COURSE_END = "3";
    private static final String COURSE_COM = "4";
    private static final String COURSE_NOT = "0";
    private List<CourseListBean1.ListBean> mData;
    private Context                        mContext;
    private OnItemClickListener listener;
    private OnItemClickListener  shareListener;
    private String               type;
    /**
     * Shared by all rows, so a tap on any row blocks taps on every row for the next 2000 ms.
     */
    private long                 lastClickTime;

    public interface OnItemClickListener
    {
        void onItemClick(CourseListBean1.ListBean course, String liveText);
    }

    /**
     * 构造函数
     */

    public CourseAdapter(Context context, String type)
    {
        mContext = context;
        mData = new ArrayList<>();
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_course, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // The bean is stored as the view's tag, and the click handler reads the tag at tap time to
        // get the item currently bound to this row.
        holder.itemView.setTag(mData.get(position));
        fillData(holder, position);
    }

    @Override
    public int getItemCount()
    {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 填充数据的方法
     */
    protected void fillData(final MyViewHolder holder, final int position)
    {
        final CourseListBean1.ListBean bean = mData.get(position);
        String class_btime = bean.getClass_btime();
        holder.teacher_name.setText(bean.getTeacher_name());
        // A start time of "0" means no time is known and shows the fallback text. Any other value
        // is formatted by DateTool.stampToDate.
        if (!"0".equals(class_btime))
        {
            holder.tv_create_time.setText(DateTool.stampToDate(class_btime));
        }
        else
        {
            holder.tv_create_time.setText("未知");
        }

        setLiveIcon(bean.getStatus(), holder.course_list_state_tv);
        // For course "Math" and class "A1" the title is "Math | A1". With an empty or null class
        // name it is just "Math".
        holder.tv_title.setText(bean.getCourse_name() + (TextUtils.isEmpty(bean.getClass_name()) ? "" : " | " + bean.getClass_name()));
        holder.tv_duration.setText(bean.getDuration() + "分钟");

        // The avatar URL needs the teacher id as a long. Long.parseLong throws
        // NumberFormatException if the id is non-empty but not numeric.
        if (!TextUtils.isEmpty(bean.getTeacherId()))
        {
            String headImageUrl = RoomStore.getInstance().getHeadImageUrl(Long.parseLong(bean.getTeacherId()), bean.getTeacher_avatar());
            Glide.with(mContext).load(headImageUrl).into(holder.teacher_head_img);
        }
        else
        {
            // Clearing the Glide request first stops a pending load from an earlier bind of this
            // recycled row from replacing the placeholder colour.
            Glide.with(mContext).clear(holder.teacher_head_img);
            holder.teacher_head_img.setImageResource(R.color.color_ffdddddd);
        }

        if (shareListener != null)
        {
            // throttleFirst lets the first tap through and drops further taps for 200 ms.
            RxView.clicks(holder.img_share).throttleFirst(200L, TimeUnit.MILLISECONDS)
                    .subscribe(v -> shareListener.onItemClick(bean, ""));
        }

        // For type "0" this subscribes a second time; with no share listener set a tap does nothing.
        if (COURSE_NOT.equals(type))
        {
            holder.img_share.setVisibility(View.VISIBLE);

            // The filter checks at tap time whether a share listener exists, so a listener set
            // after binding is still used here.
            RxView.clicks(holder.img_share).throttleFirst(200L, TimeUnit.MILLISECONDS).filter(v -> shareListener != null)
                    .subscribe(v -> shareListener.onItemClick(bean, ""));
        }
        else
        {
            holder.img_share.setVisibility(View.GONE);
        }

        //设置背景的view
        if (holder.itemView instanceof TouchChangeColorCardView)
        {
            TouchChangeColorCardView itemView = (TouchChangeColorCardView) holder.itemView;
            itemView.setSelectBgView(holder.select_bg);
            itemView.setTextView(holder.tv_title);
            // With no listener at bind time, no click handler is set on this row. A listener set
            // later applies only to rows bound after that.
            if (listener != null)
            {
                itemView.setOnClickListener(new TouchChangeColorCardView.OnClickListener2()
                {
                    @Override
                    public void onItemClick()
                    {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Example: a tap at t=10000 fires and is recorded, a tap at 11500 (1500 ms
                        // later) is dropped, and a tap at 12100 fires.
                        if (currentTimeMillis - lastClickTime > 2000)
                        {
                            lastClickTime = currentTimeMillis;
                            CourseListBean1.ListBean course = (CourseListBean1.ListBean) holder.itemView.getTag();
                            String liveText = getLiveText(course.getStatus());
                            listener.onItemClick(course, liveText);
                        }

                    }
                });
            }
        }
    }

    /**
     * Static holder that caches the row's child views, found once when the row is inflated.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView            tv_title;
        private TextView            tv_create_time;
        private TextView            tv_duration;
        private CircleImageView     teacher_head_img;
        private TextView            teacher_name;
        private ImageView           img_share;
        private TextView            course_list_state_tv;
        private FrameLayout         select_bg;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            teacher_head_img = itemView.findViewById(R.id.teacher_head_img);
            teacher_name = itemView.findViewById(R.id.teacher_name);
            img_share = itemView.findViewById(R.id.img_share);
            course_list_state_tv = itemView.findViewById(R.id.course_list_state_tv);
            select_bg = itemView.findViewById(R.id.select_bg);
        }
    }

    /**
     * Maps "0" to live_unStart, "3" to live_pre, and "1", "2" and "4" to running. Any other code
     * gives "". A null status throws NullPointerException in the string switch.
     */
    private String getLiveText(String status)
    {
        String liveText = "";
        switch (status)
        {
            case COURSE_NOT:
                liveText = mContext.getString(R.string.live_unStart);

                break;
            case COURSE_PRE:
                liveText = mContext.getString(R.string.running);

                break;
            case COURSE_PRO:
                liveText = mContext.getString(R.string.running);

                break;
            case COURSE_END:
                liveText = mContext.getString(R.string.live_pre);

                break;
            case COURSE_COM:
                liveText = mContext.getString(R.string.running);
                break;
        }

        return liveText;
    }

    /**
     * 设置状态
     */

    private void setLiveIcon(String status, TextView textView)
    {
        // "0" and "3" use their own text and background. "1" shows running in blue. "2" and "4"
        // use the grey style with the live_finish and live_end texts. An unknown code leaves the
        // recycled TextView as it was last styled.
        switch (status)
        {
            case COURSE_NOT: // 未开始
                textView.setText(mContext.getResources().getString(R.string.live_unStart));
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_background_not_yet_begun));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_ffdddddd));
                break;
            case COURSE_END: // 未开始.暖场
                textView.setText(mContext.getResources().getString(R.string.live_pre));
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_background_pre_class));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_FF5AC0DF));
                break;
            case COURSE_PRE: // 上课
                textView.setText(mContext.getResources().getString(R.string.running));
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_background_have_in_hand));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_FF1093ED));
                break;
            case COURSE_COM: //  即直播结束后。
                textView.setText(mContext.getResources().getString(R.string.live_end));
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_background_not_yet_begun));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_ffdddddd));
                break;
            case COURSE_PRO: // 回放
                textView.setText(mContext.getResources().getString(R.string.live_finish));
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_background_not_yet_begun));
                textView.setTextColor(mContext.getResources().getColor(R.color.color_ffdddddd));
                break;

        }
    }

    /**
     * 刷新数据，原先的数据会被清除
     */
    public void refresh(List<CourseListBean1.ListBean> list)
    {
        // Only null is rejected, so an empty list clears every row.
        if (list == null || list.size() < 0)
        {
            return;
        }

        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();

    }

    //删除课程
    public void deleteClassById(String id)
    {
        //查找包含当前id的位置
        int position = -1;
        // Scans in order and removes only the first course whose class id matches. id must be
        // non-null because equals is called on it. If nothing matches, the list is not rebound.
        for (int i = 0; i < mData.size(); i++)
        {
            String target = mData.get(i).getClass_id();
            if (id.equals(target))
            {
                position = i;
                break;
            }
        }
        if (position != -1)
        {
            mData.remove(position);
            notifyDataSetChanged();
        }

    }

    /**
     * 加载更多
     */
    public void loadMore(List<CourseListBean1.ListBean> datas)
    {
        if (datas == null || datas.size() < 0)
        {
            return;
        }
        // New items go at the end with no duplicate check.
        mData.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public List<CourseListBean1.ListBean> getmData()
    {
        // Returns the adapter's own list, not a copy. Changes made through it show only after the
        // adapter is notified.
        return mData;
    }

    public void setListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Used both for the unconditional share subscription and for the one added when type is "0".
     */
    public void setShareListener(OnItemClickListener listener)
    {
        this.shareListener = listener;
    }
}
