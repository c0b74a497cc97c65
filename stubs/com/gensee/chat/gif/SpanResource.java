// Stand-in for the Gensee SDK: the emoji set, text keys with plain round coloured drawables, written from the app's calls; not the vendor's code.
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpanResource {

    private static final String[] NAMES = {"微笑", "大笑", "鼓掌", "赞", "疑问", "再见", "鲜花", "握手",
            "流泪", "惊讶", "得意", "害羞", "OK", "加油", "爱心", "礼物"};

    public static Map<String, Drawable> getBrowMap(Context context) {
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        Map<String, Drawable> map = new LinkedHashMap<>();
        for (int i = 0; i < NAMES.length; i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(Color.HSVToColor(new float[]{i * 360f / NAMES.length, 0.6f, 0.95f}));
            d.setSize(size, size);
            map.put("[" + NAMES[i] + "]", d);
        }
        return map;
    }
}
