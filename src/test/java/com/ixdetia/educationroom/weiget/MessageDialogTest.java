/*
 * Shows a MessageDialog and clicks both buttons to check that the left one reaches onCancelClick
 * and the right one reaches onCommitClick, each once and in click order.
 */
package com.ixdetia.educationroom.weiget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixdetia.educationroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void leftButtonReachesOnCancelClickAndRightOneOnCommitClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        MessageDialog dialog = new MessageDialog(activity);
        // Each callback only records its name, which leaves the dialog's own behaviour out of the
        // check.
        dialog.setMessageDialogListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onCancelClick(MessageDialog d) {
                clicks.add("cancel");
            }

            @Override
            public void onCommitClick(MessageDialog d) {
                clicks.add("commit");
            }
        });
        dialog.show();

        dialog.findViewById(R.id.bt_message_left).performClick();
        dialog.findViewById(R.id.bt_message_right).performClick();
        // The list's toString keeps the order, so a swapped mapping would read [commit, cancel].
        assertEquals("[cancel, commit]", clicks.toString());
    }
}
