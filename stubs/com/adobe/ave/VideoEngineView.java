// Stand-in for the native video engine's surface view (com.adobe.ave, not served): a plain
// SurfaceView; the engine that would render into it is not part of this build.
package com.adobe.ave;

import android.content.Context;
import android.view.SurfaceView;

public class VideoEngineView extends SurfaceView {
    public VideoEngineView(Context context) {
        super(context);
    }
}
