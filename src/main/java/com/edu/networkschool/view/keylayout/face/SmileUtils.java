/*
 * Maps the text codes [ee_1] to [ee_35] to drawable resources and swaps them for image spans. A
 * static block fills the lookup map from FACES, deriving each code from the array index, so the
 * map and the array stay in step. getSmiledText scans text with a regex and replaces each known
 * code, and containsKey checks a code against the same map.
 */
package com.edu.networkschool.view.keylayout.face;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.edu.networkschool.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字中的表情代码（如 [ee_1]）显示为对应的表情图片
 * <p>
 * 每个表情有一个与图片同名的公共静态字段，值为它的代码（表情面板按名字反射取代码，不要混淆此类）
 */
public class SmileUtils {

    public static final String ee_1 = "[ee_1]", ee_2 = "[ee_2]", ee_3 = "[ee_3]", ee_4 = "[ee_4]", ee_5 = "[ee_5]";
    public static final String ee_6 = "[ee_6]", ee_7 = "[ee_7]", ee_8 = "[ee_8]", ee_9 = "[ee_9]", ee_10 = "[ee_10]";
    public static final String ee_11 = "[ee_11]", ee_12 = "[ee_12]", ee_13 = "[ee_13]", ee_14 = "[ee_14]", ee_15 = "[ee_15]";
    public static final String ee_16 = "[ee_16]", ee_17 = "[ee_17]", ee_18 = "[ee_18]", ee_19 = "[ee_19]", ee_20 = "[ee_20]";
    public static final String ee_21 = "[ee_21]", ee_22 = "[ee_22]", ee_23 = "[ee_23]", ee_24 = "[ee_24]", ee_25 = "[ee_25]";
    public static final String ee_26 = "[ee_26]", ee_27 = "[ee_27]", ee_28 = "[ee_28]", ee_29 = "[ee_29]", ee_30 = "[ee_30]";
    public static final String ee_31 = "[ee_31]", ee_32 = "[ee_32]", ee_33 = "[ee_33]", ee_34 = "[ee_34]", ee_35 = "[ee_35]";

    /**
     * 表情图片，第 i 个对应 ee_(i+1)
     */
    static final int[] FACES = {
            R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4, R.drawable.ee_5, R.drawable.ee_6, R.drawable.ee_7,
            R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10, R.drawable.ee_11, R.drawable.ee_12, R.drawable.ee_13, R.drawable.ee_14,
            R.drawable.ee_15, R.drawable.ee_16, R.drawable.ee_17, R.drawable.ee_18, R.drawable.ee_19, R.drawable.ee_20, R.drawable.ee_21,
            R.drawable.ee_22, R.drawable.ee_23, R.drawable.ee_24, R.drawable.ee_25, R.drawable.ee_26, R.drawable.ee_27, R.drawable.ee_28,
            R.drawable.ee_29, R.drawable.ee_30, R.drawable.ee_31, R.drawable.ee_32, R.drawable.ee_33, R.drawable.ee_34, R.drawable.ee_35
    };

    /**
     * Matches any number, e.g. [ee_99]; a code with no map entry is left as plain text.
     */
    private static final Pattern CODE = Pattern.compile("\\[ee_\\d+\\]");
    private static final Map<String, Integer> emoticons = new HashMap<String, Integer>();

    static {
        for (int i = 0; i < FACES.length; i++) {
            // Index 0 becomes key "[ee_1]", matching the field values above and FaceLayout's
            // numbering.
            emoticons.put("[ee_" + (i + 1) + "]", FACES[i]);
        }
    }

    /**
     * 把文字中的表情代码换成图片
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Spans go on a separate Spannable built from text, so the images are carried by the
        // returned object.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            Integer res = emoticons.get(matcher.group());
            if (res != null) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a code out of its
                // image span.
                spannable.setSpan(new ImageSpan(context, res), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static boolean containsKey(String key) {
        // Keys include the brackets, so "[ee_3]" is found but "ee_3" is not.
        return emoticons.containsKey(key);
    }
}
