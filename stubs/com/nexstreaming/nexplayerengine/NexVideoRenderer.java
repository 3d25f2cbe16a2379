// Stand-in for the NexPlayer engine (not served): the view that the engine draws video into. Nothing is decoded
// here (see NexPlayer), so it draws nothing and has no video size.
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

public class NexVideoRenderer extends View {
    private IListener listener;

    /** Told of the changes of the view's and the video's sizes. */
    public interface IListener {
    }

    public NexVideoRenderer(Context context) {
        super(context);
    }

    public void init(NexPlayer player) { }
    public void setListener(IListener listener) { this.listener = listener; }
    public void setScreenPixelFormat(int pixelFormat) { }
    public void setOutputPos(int left, int top, int width, int height) { }
    public void clearCanvas() { }

    public void getVideoSize(Point size) {
        size.set(0, 0);
    }
}
