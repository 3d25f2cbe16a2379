/*
 * Collects drawable resource ids named by a prefix plus a number, for ribbon and rectangle
 * backgrounds.
 */
package com.selvotra.apps.phone.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BackgroundUtil {


    public static final String TYPE_RECT = "background_rect";
    public static final String TYPE_RIBBON = "background_ribbon";

    public static List<Integer> getRibbonBackgrounds(Context context) {
       return getBackgrounds(context,TYPE_RIBBON);
    }

    public static List<Integer> getRectBackgrounds(Context context) {
        return getBackgrounds(context,TYPE_RECT);
    }

    public static List<Integer> getBackgrounds(Context context, String type) {
        List<Integer> backgrounds = new ArrayList<>();
        //TODO hard coded max images, may need to increase if there are more.
        for (int i = 0; i < 100; i++) {
            // Probes prefix0 through prefix99 and skips names with no resource (id 0). If
            // background_ribbon0, 1 and 3 exist, that gives three ids in that order. Numbers from
            // 100 up are never found.
            int id = context.getResources().getIdentifier(type + i, "drawable", context.getPackageName());
            if (id != 0) {
                backgrounds.add(id);
            }
        }
        return backgrounds;
    }


}
