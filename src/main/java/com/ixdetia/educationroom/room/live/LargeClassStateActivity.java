/*
 * Shows a message for why a large class ended, and closes when its button is tapped. A caller
 * builds the Intent with createIntent, which stores the state code as an int extra. initView reads
 * that code back and picks the text, and the close button only finishes this activity.
 */
package com.ixdetia.educationroom.room.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.base.BaseActivityAar;

/**
 * The screen a large class ends on when it ends early: 3 kicked out, 5 disconnected, 7 room entry
 * failed, 8 class time over.
 */
public class LargeClassStateActivity extends BaseActivityAar {
    /**
     * The same key is used by createIntent to write the code and by initView to read it, so both
     * must stay in step.
     */
    private static final String KEY_STATE_CODE = "key_state_code";

    private TextView tvClassState;
    private View btClassStateClose;

    public static Intent createIntent(Context context, int stateCode) {
        Intent intent = new Intent(context, LargeClassStateActivity.class);
        intent.putExtra(KEY_STATE_CODE, stateCode);
        return intent;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_largeclass_state;
    }

    @Override
    protected void findView() {
        tvClassState = findViewById(R.id.tv_class_state);
        btClassStateClose = findViewById(R.id.bt_class_state_close);
    }

    @Override
    protected void initView() {
        // A missing extra reads as 0. Like any code other than 3, 5, 7 or 8, it falls to the
        // default and shows the generic ended text.
        switch (getIntent().getIntExtra(KEY_STATE_CODE, 0)) {
            case 3:
                tvClassState.setText(R.string.large_state_kicked);
                break;
            case 5:
                tvClassState.setText(R.string.large_state_disconnected);
                break;
            case 7:
                tvClassState.setText(R.string.large_state_enter_failed);
                break;
            case 8:
                tvClassState.setText(R.string.large_state_class_over);
                break;
            default:
                tvClassState.setText(R.string.large_state_ended);
                break;
        }
        // Tapping the button finishes only this activity.
        btClassStateClose.setOnClickListener(v -> finish());
    }
}
