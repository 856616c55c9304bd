package com.ixdetia.educationroom.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.ixdetia.educationroom.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat faces: each token "[name]" in a message stands for one face image. QQFaceAdapter offers
 * the same table for picking.
 */
public class ExpressionUtil {

    /**
     * FACE_TOKENS and FACE_IMAGES are matched by index, so both must keep the same length and
     * order.
     */
    public static final String[] FACE_TOKENS = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
            "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]"};

    public static final int[] FACE_IMAGES = {
            R.drawable.qq_face_0, R.drawable.qq_face_1, R.drawable.qq_face_2, R.drawable.qq_face_3,
            R.drawable.qq_face_4, R.drawable.qq_face_5, R.drawable.qq_face_6, R.drawable.qq_face_7,
            R.drawable.qq_face_8, R.drawable.qq_face_9, R.drawable.qq_face_10, R.drawable.qq_face_11,
            R.drawable.qq_face_12, R.drawable.qq_face_13, R.drawable.qq_face_14, R.drawable.qq_face_15};

    /**
     * The face image of a token, 0 when the token is not a face.
     */
    private static int getFaceImage(String token) {
        for (int i = 0; i < FACE_TOKENS.length; i++) {
            if (FACE_TOKENS[i].equals(token)) {
                return FACE_IMAGES[i];
            }
        }
        // 0 is never a valid resource id, so it can safely mean "no face".
        return 0;
    }

    /**
     * The text with every face token that the regex finds shown as its image, sizePx square; other
     * text, and bracketed words that are no face, stay as they are.
     */
    public static SpannableString getExpressionString(Context context, String text, String regex, int sizePx) {
        SpannableString spannable = new SpannableString(text);
        // The regex only finds candidates; a candidate gets an image only when it equals a token
        // exactly.
        Matcher matcher = Pattern.compile(regex).matcher(spannable);
        while (matcher.find()) {
            int image = getFaceImage(matcher.group());
            if (image != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, image);
                // A new Drawable has zero-size bounds, so without this the face would draw at no
                // size.
                drawable.setBounds(0, 0, sizePx, sizePx);
                // EXCLUSIVE_EXCLUSIVE covers exactly the token, and ALIGN_BOTTOM lines the image
                // up with the bottom of the text.
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
