/*
 * Lists web view tool beans as icon-and-label rows: the selected one is drawn with its hover icon
 * and a highlight text color, the rest with their normal icon and a grey label. Tapping a row
 * passes its bean to the listener set through setItemOnClickListener, which must be set before the
 * first tap. update swaps in a new list and redraws every row.
 */
package com.ixdetia.educationroom.room.viewtool;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetia.educationroom.R;

import java.util.List;

public class RightWhiteToolAdapter extends RecyclerView.Adapter<RightWhiteToolAdapter.ToolViewHolder> {

	private Context mContext;
	private List<WebViewToolBean> mToolBeanList;
	private ToolItemOnClickListener mToolItemOnClickListener;


	public void setItemOnClickListener(ToolItemOnClickListener onClickListener) {
		this.mToolItemOnClickListener = onClickListener;
	}
	public RightWhiteToolAdapter(Context context, List<WebViewToolBean> webViewToolBeans){
		this.mContext = context;
		this.mToolBeanList = webViewToolBeans;

	}



	@NonNull
	@Override
	public ToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.right_white_tool_view, parent, false);
		return new ToolViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder(@NonNull ToolViewHolder holder, int position) {
		// Both branches set the icon and the text color, so a recycled row never keeps the
		// selection look of a previous item.
		if(mToolBeanList.get(position).isSelected()){
			holder.iv_white_tool.setImageDrawable(mContext.getResources().getDrawable(mToolBeanList.get(position).getIconHover()));
			holder.tv_white_tool.setTextColor(mContext.getResources().getColor(R.color.color_FF1093ED));
		}else {
			holder.iv_white_tool.setImageDrawable(mContext.getResources().getDrawable(mToolBeanList.get(position).getIconNormal()));
			holder.tv_white_tool.setTextColor(mContext.getResources().getColor(R.color.color_FF666666));
		}
		holder.tv_white_tool.setText(mToolBeanList.get(position).getName());

		// The listener is set again on every bind and reads the bean at the position this bind
		// received.
		holder.itemView.setOnClickListener(v->{
			mToolItemOnClickListener.toolItemListener(mToolBeanList.get(position));
		});
	}

	@Override
	public int getItemCount() {
		// A null list is shown as empty.
		return mToolBeanList == null ? 0 : mToolBeanList.size();
	}


	public class ToolViewHolder extends RecyclerView.ViewHolder{

		private ImageView iv_white_tool;
		private TextView tv_white_tool;

		public ToolViewHolder(View itemView) {
			super(itemView);
			iv_white_tool = itemView.findViewById(R.id.iv_white_tool);
			tv_white_tool = itemView.findViewById(R.id.tv_white_tool);
		}
	}

	public void update(List<WebViewToolBean> webViewToolBeans) {
		// The new list reference is stored as given, and notifyDataSetChanged rebinds every row;
		// passing null shows an empty list.
		this.mToolBeanList=webViewToolBeans;
		notifyDataSetChanged();
	}

	public interface ToolItemOnClickListener{
		void toolItemListener(WebViewToolBean toolBean);
	}
}
