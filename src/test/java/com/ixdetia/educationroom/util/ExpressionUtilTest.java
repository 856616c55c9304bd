/*
 * Checks that ExpressionUtil turns only bracketed tokens naming a known face into ImageSpans of
 * the given width, while other bracketed text and the string itself stay unchanged.
 */
package com.ixdetia.educationroom.util;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressionUtilTest {

    @Test
    public void faceTokensBecomeImageSpansAndOtherBracketsStayText() {
        String text = "老师[微笑]好[不是表情][难过]";
        SpannableString result = ExpressionUtil.getExpressionString(RuntimeEnvironment.getApplication(), text,
                "\\[([^\\[\\]]+)\\]", 70);

        ImageSpan[] spans = result.getSpans(0, result.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals("[微笑]", spanText(result, spans[0]));
        assertEquals("[难过]", spanText(result, spans[1]));
        // The size argument 70 becomes the drawable's bound width.
        assertEquals(70, spans[0].getDrawable().getBounds().width());
        assertEquals(text, result.toString());
    }

    private static String spanText(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
