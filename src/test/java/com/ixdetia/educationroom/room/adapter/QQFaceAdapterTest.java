/*
 * Checks every face cell the QQFaceAdapter builds: the cell's item id must be a drawable resource,
 * and the token stored as its tag must turn into exactly one ImageSpan when run through
 * ExpressionUtil with the bracket pattern.
 */
package com.ixdetia.educationroom.room.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;

import com.ixdetia.educationroom.util.ExpressionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QQFaceAdapterTest {

    @Test
    public void everyFaceCellCarriesATokenThatIsShownAsItsImage() {
        Context context = RuntimeEnvironment.getApplication();
        QQFaceAdapter adapter = new QQFaceAdapter(context);
        GridView grid = new GridView(context);
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            String token = cell.getTag().toString();
            // what a tap puts in the input: the token, drawn with the cell's image
            assertNotNull(context.getResources().getDrawable((int) adapter.getItemId(i)));
            // The pattern matches text inside one pair of square brackets with no brackets within
            // it, so each token must be a single bracketed name to yield exactly one span.
            SpannableString shown = ExpressionUtil.getExpressionString(context, token, "\\[([^\\[\\]]+)\\]", 50);
            assertEquals(token, 1, shown.getSpans(0, token.length(), ImageSpan.class).length);
        }
    }
}
