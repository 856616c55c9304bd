/*
 * Feeds the live room's bottom tool bar: each LiveToolBean becomes a row showing its icon, with a
 * red badge shown only on the item named "chat". Tapping a row hands its bean to the registered
 * listener. Callers change items through notify payloads (updateItem, updateRedItem), which the
 * payload bind turns into icon swaps or badge toggles. They can also insert or remove items by
 * name, which resets the grid so its column count equals the item count. The adapter keeps the
 * caller's list object and edits it in place.
 */
package com.ixdetia.educationroom.room.viewtool;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.util.MaterialBadgeTextView;

import java.util.List;

/**
 * 直播间下面的工具栏数据管理类
 */
public class LiveToolAdapter extends RecyclerView.Adapter<LiveToolAdapter.MyHolder> {
	private static final String TAG_LOG = LiveToolAdapter.class.getSimpleName();
	private Context mContext;
	private RecyclerView rvLiveToolView;//recycleview 控件
	private List<LiveToolBean> liveToolBeanList;//item list
	private LiveButtonToolOnClickListener liveOnclickListener;
	/**
	 * Badge state shared by both binds so a full rebind keeps the dot; only the payload bind
	 * changes it, and updateRedItem reads it to skip notifications that would change nothing.
	 */
	private boolean chatRedDotShown = false;
	private String CHAT = "chat";
	private static String UNRAISE = "unRaise";
	private static String RAISE = "raise";
	private static final String ICONWHITEBOARD = "whiteboard";
	private static final String ICONPERSONNEL = "personnel";

	/**
	 * The RecyclerView is kept so that insert and removal can replace its layout manager.
	 */
	public LiveToolAdapter(Context context, List<LiveToolBean> toolBeanList, RecyclerView recyclerView) {
		this.mContext = context;
		this.liveToolBeanList = toolBeanList;
		this.rvLiveToolView = recyclerView;
	}

	public List<LiveToolBean> getLiveToolBeanList() {
		return liveToolBeanList;
	}

	//ViewHolder 类声明
	public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView iv_image_tool;//box子类里面的ImageView控件
		private MaterialBadgeTextView standard_mbtv_chat_red;

		public MyHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			iv_image_tool = itemView.findViewById(R.id.iv_live_tool_image_view);
			standard_mbtv_chat_red = itemView.findViewById(R.id.standard_mbtv_chat_red);
		}

		@Override
		public void onClick(View v) {
			// Reads the position at click time, so the right item is passed after inserts or
			// removals; a tap while the row has no position yet is ignored. A listener must be set
			// before the first click.
			if (getAdapterPosition() != RecyclerView.NO_POSITION) {
				liveOnclickListener.buttonToolOnClick(liveToolBeanList.get(getAdapterPosition()));//动态得到位置
			}
		}
	}

	/**
	 * 暴露给外界使用
	 *
	 * @param liveButtonToolOnClickListener
	 */
	public void setButtonOnClickListener(LiveButtonToolOnClickListener liveButtonToolOnClickListener) {
		this.liveOnclickListener = liveButtonToolOnClickListener;
	}


	@Override
	public LiveToolAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.live_recycle_item, parent, false);//xml的title的layout
		return new MyHolder(inflate);
	}

	@Override
	public void onBindViewHolder(@NonNull LiveToolAdapter.MyHolder holder, int position) {
		// The drawable id comes from the bean, which the payload bind may have rewritten, so a
		// full rebind shows the latest hand icon.
		holder.iv_image_tool.setImageDrawable(mContext.getResources().getDrawable(liveToolBeanList.get(position).getIconNormal()));//给控件动态赋值
		// Rows are recycled, so the badge is set explicitly on every bind, and hidden for each
		// item not named chat.
		if (CHAT.equals(liveToolBeanList.get(position).getIconName())) {
			if (chatRedDotShown) {
				holder.standard_mbtv_chat_red.setVisibility(View.VISIBLE);
			} else {
				holder.standard_mbtv_chat_red.setVisibility(View.GONE);
			}
		} else {
			holder.standard_mbtv_chat_red.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// A null list is shown as empty.
		return liveToolBeanList == null ? 0 : liveToolBeanList.size();
	}

	/**
	 * 局部刷新：按 payload 更新举手图标和聊天红点
	 */
	@Override
	public void onBindViewHolder(@NonNull LiveToolAdapter.MyHolder holder, int position, @NonNull List<Object> payloads) {
		// 没有 payload 时整项刷新
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position);
		} else {
			for (int i = 0; i < payloads.size(); i++) {//按钮状态更新
				// raiseNormal acts only on an item currently named raise: it shows the disabled
				// hand and renames the bean unRaise. raiseDisable does the reverse without
				// checking the name. Both write to the bean, so later full binds keep the change.
				if ("raiseNormal".equals(payloads.get(i))) {
					if (RAISE.equals(liveToolBeanList.get(position).getIconName())) {
						holder.iv_image_tool.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_hand_disable));
						liveToolBeanList.get(position).setIconNormal(R.drawable.icon_hand_disable);
						liveToolBeanList.get(position).setIconName(UNRAISE);
					}
				} else if ("raiseDisable".equals(payloads.get(i))) {
					holder.iv_image_tool.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_hand_normal));
					liveToolBeanList.get(position).setIconNormal(R.drawable.icon_hand_normal);
					liveToolBeanList.get(position).setIconName(RAISE);
				}
				// Chat payloads are checked apart from the raise ones, so one pass can apply both
				// kinds to the same row.
				if ("chatDisplay".equals(payloads.get(i))) {
					if (CHAT.equals(liveToolBeanList.get(position).getIconName())) {
						holder.standard_mbtv_chat_red.setVisibility(View.VISIBLE);
						chatRedDotShown = true;
					} else {
						holder.standard_mbtv_chat_red.setVisibility(View.GONE);
					}
				} else if ("chatHide".equals(payloads.get(i))) {//聊天是否显示红点
					if (CHAT.equals(liveToolBeanList.get(position).getIconName())) {
						holder.standard_mbtv_chat_red.setVisibility(View.GONE);
						chatRedDotShown = false;
					}
				}
			}
		}
	}

	//点击每个item的监听回调事件
	public interface LiveButtonToolOnClickListener {
		void buttonToolOnClick(LiveToolBean liveToolBean);
	}

	/**
	 * 获取指定名称之后的位置（下标 + 1），没有时返回 -1
	 *
	 * @param name
	 */
	public int getItemPosition(String name) {
		//利用索引遍历list
		int num = -1;
		// The loop keeps the last match, so with duplicates the slot after the last one wins; e.g.
		// chat, personnel, raise with name personnel gives 2.
		for (int i = 0; i < getLiveToolBeanList().size(); i++) {
			if (name.equals(getLiveToolBeanList().get(i).getIconName())) {
				num = i + 1;
			}
		}
		return num;
	}

	/**
	 * 提供给外部调用，使用接口
	 * 当添加白板的时候
	 *
	 * @param name
	 */
	public void setAddLiveToolItem(String name) {
		switch (name) {
			case ICONWHITEBOARD:
				// The whiteboard goes right after the personnel item, e.g. index 2 in the list
				// above; without personnel nothing is added, and names other than whiteboard are
				// ignored.
				int addwhiteboard = getItemPosition(ICONPERSONNEL);
				if (addwhiteboard != -1) {
					LiveToolBean whiteboard = new LiveToolBean(addwhiteboard, R.drawable.icon_pen_normal, ICONWHITEBOARD);
					addItem(whiteboard, addwhiteboard);//(要插入的数据,要插入的位置)
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 添加数据
	 */
	private void addItem(LiveToolBean liveToolBean, int position) {//(要插入的数据,要插入的位置)
		//同名的数据已存在时不添加
		int flag = -1;
		if (liveToolBeanList != null && liveToolBeanList.size() > 0) {
			for (int i = 0; i < liveToolBeanList.size(); i++) {
				// Any item with the same name blocks the insert, so calling this twice still adds
				// only one whiteboard.
				if (liveToolBeanList.get(i).getIconName().equals(liveToolBean.getIconName())) {
					flag = i;
				}
			}
		}
		//修改 原list集合对象
		if (flag == -1) {
			if (liveToolBeanList != null) {
				liveToolBeanList.add(position, liveToolBean);
				//通知适配器刷新数据
				notifyItemInserted(position);
				// A grid with one span per item keeps all buttons on a single row, so it is
				// rebuilt whenever the count changes.
				rvLiveToolView.setLayoutManager(new GridLayoutManager(mContext, liveToolBeanList.size()));
			}
		}
	}

	/**
	 * Payload strings such as raiseNormal or chatDisplay reach the three-argument
	 * onBindViewHolder; a string it does not match leaves the row unchanged.
	 */
	public void updateItem(int position, String payload) {//(修改的位置,修改的内容(数据))
		notifyItemChanged(position, payload);//刷新局部,即刷新某一个
	}

	/**
	 * 修改红点
	 */
	public void updateRedItem(boolean show) {
		// Nothing is sent when the dot is already in the requested state. chatRedDotShown itself only
		// changes once the payload bind runs.
		if (chatRedDotShown && show) {
			return;
		}
		if (!chatRedDotShown && !show) {
			return;
		}
		int position = -1;
		if (liveToolBeanList != null && liveToolBeanList.size() > 0) {
			for (int i = 0; i < liveToolBeanList.size(); i++) {
				// When several items are named chat, the last one is the row notified.
				if (CHAT.equals(liveToolBeanList.get(i).getIconName())) {
					position = i;
				}
			}
		}
		if (show) {
			if (position != -1) {
				notifyItemChanged(position, "chatDisplay");//刷新局部,即刷新某一个
			}
		} else {
			if (position != -1) {
				notifyItemChanged(position, "chatHide");//刷新局部,即刷新某一个
			}
		}
	}

	/**
	 * 删除数据
	 *
	 * @param data
	 */
	private void removeItem(LiveToolBean data) {
		int position = liveToolBeanList.indexOf(data);
		//修改  原来的Item的集合对象
		liveToolBeanList.remove(position);
		// Only this row is removed and the rows after it shift, instead of a full rebind.
		notifyItemRemoved(position);
	}

	/*
		移除指定名称的按钮，并按剩余数量重设列数
	 */
	public void goneIconItem(String iconName) {
		for (int i = 0; i < liveToolBeanList.size(); i++) {
			if (liveToolBeanList.get(i).getIconName().equals(iconName)) {
				//根据具体得item，进行remove删除动作
				removeItem(liveToolBeanList.get(i));
			}
			// The span count is reset after each pass of the loop; on an empty list the loop body
			// never runs, so no reset happens.
			rvLiveToolView.setLayoutManager(new GridLayoutManager(mContext, liveToolBeanList.size()));
		}
	}

	public RecyclerView getRvLiveToolView() {
		return rvLiveToolView;
	}

	public void setRvLiveToolView(RecyclerView rvLiveToolView) {
		this.rvLiveToolView = rvLiveToolView;
	}
}
