package com.ixdetia.educationroom.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small menu that drops down from a view: one line per appended entry.
 */
public class MiddleViewDropdownView {
    private final Context mContext;
    private final View mAnchor;
    private final LinearLayout mMenu;
    private final PopupWindow mPopupWindow;

    public enum Position {
        /** Below the anchor, centred on it, then 30dp to the left. */
        BOTTOM_CENTER_LEFT30
    }

    /**
     * @param focusable        whether the menu takes focus (and the back key)
     * @param outsideTouchable whether a touch outside closes it
     */
    public MiddleViewDropdownView(Context context, View anchor, boolean focusable, boolean outsideTouchable) {
        mContext = context;
        mAnchor = anchor;
        mMenu = new LinearLayout(context);
        mMenu.setOrientation(LinearLayout.VERTICAL);
        // Dark grey at about 90% opacity (alpha 0xE6 of 0xFF).
        mMenu.setBackgroundColor(0xE6333333);
        mPopupWindow = new PopupWindow(mMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(outsideTouchable);
    }

    public void appendChild(String label, View.OnClickListener listener) {
        int padding = dp(12);
        TextView item = new TextView(mContext);
        item.setText(label);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(listener);
        mMenu.addView(item);
    }

    public void popupWindwShowing(Position position) {
        // UNSPECIFIED gives the menu its natural width before it is shown, which the offset needs.
        mMenu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: an anchor of 200px, a menu of 100px and density 2 give (200-100)/2 - 60 = -10.
        int x = (mAnchor.getWidth() - mMenu.getMeasuredWidth()) / 2 - dp(30);
        mPopupWindow.showAsDropDown(mAnchor, x, 0);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private int dp(int value) {
        // Truncates: 30dp at density 1.33 is 39.9, giving 39px.
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }
}
