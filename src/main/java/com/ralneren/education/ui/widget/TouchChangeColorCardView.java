/*
 * Keeps a card's pressed look in step with its press state: each setPressed call shows or hides
 * the optional select background and switches the optional title between one highlight colour and
 * the colours it had when attached. Either view may be left unset, and then only the card's own
 * pressed state changes.
 */
package com.ralneren.education.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralneren.basic.education.R;

/**
 * A card that shows its select background and recolours its title while pressed, and reports a
 * completed tap to its {@link OnClickListener2}.
 */
public class TouchChangeColorCardView extends CardView {
    private View selectBgView;
    private TextView textView;
    /**
     * The title's colour list as setTextView found it, put back on release so any state-based
     * colours keep working.
     */
    private ColorStateList textColors;

    public interface OnClickListener2 {
        void onItemClick();
    }

    public TouchChangeColorCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectBgView(View selectBgView) {
        this.selectBgView = selectBgView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        textColors = textView.getTextColors();
    }

    public void setOnClickListener(final OnClickListener2 listener) {
        // Wraps the listener in a plain View click, so it fires for a completed tap and not on the
        // press itself.
        setOnClickListener(v -> listener.onItemClick());
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (selectBgView != null) {
            // INVISIBLE rather than GONE keeps the background's space in the layout.
            selectBgView.setVisibility(pressed ? VISIBLE : INVISIBLE);
        }
        if (textView != null) {
            if (pressed) {
                textView.setTextColor(getResources().getColor(R.color.color_FF1093ED));
            } else {
                textView.setTextColor(textColors);
            }
        }
    }
}
