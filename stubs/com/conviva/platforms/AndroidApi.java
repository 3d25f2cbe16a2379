// Stand-in for the Conviva quality-of-experience SDK (not served): its Android platform layer.
package com.conviva.platforms;

import android.content.Context;

public class AndroidApi {
    private final Context context;

    public AndroidApi(Context context) {
        this.context = context;
    }
}
