/*
 * Pages through image paths, each page a zoomable PhotoView that Glide loads with a cross-fade.
 * instantiateItem inflates a layout, takes the PhotoView out of it, adds that view straight to the
 * container and returns it as the page key. destroyItem removes that same view, and
 * isViewFromObject matches pages by identity.
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ralneren.basic.education.R;

import java.util.List;

public class TeacherPagerAdapter extends PagerAdapter
{
	private Context mContext;
	private List<String> listString;
	/**
	 * Holds only the view of the most recently created page.
	 */
	private PhotoView photoView;

	public TeacherPagerAdapter(Context context, List<String> listString)
	{
		mContext = context;
		this.listString = listString;
	}
	@Override
	public int getCount()
	{
		return listString!=null?listString.size():0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.adapter_courseware, null);
		photoView = (PhotoView) view.findViewById(R.id.courseware_photoView);
		photoView.enable();
		photoView.setScaleType(ImageView.ScaleType.FIT_START);
		//防报错 IllegalStateException
		ViewGroup parent = (ViewGroup) photoView.getParent();
		// The PhotoView still belongs to the inflated layout. Removing it first lets
		// container.addView accept it without throwing IllegalStateException.
		if (parent != null)
		{
			parent.removeAllViews();
		}

		// position must be within listString, whose size getCount reports.
		String path = listString.get(position);
		Glide.with(mContext).load(path).transition(DrawableTransitionOptions.withCrossFade()).into(photoView);
		container.addView(photoView);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
