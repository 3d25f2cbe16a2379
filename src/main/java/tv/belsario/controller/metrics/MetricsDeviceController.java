/*
 * Wraps another controller as a DeviceClientExtension and, after the superclass's loadVideo
 * returns, logs a new TV view with the same VideoInfo.
 */
package tv.belsario.controller.metrics;

import tv.belsario.command.VideoInfo;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.extension.DeviceClientExtension;
import tv.belsario.metrics.MetricsLogger;

/**
 * A decorator for SyncDeviceController that reports video starts to metrics.
 */
public class MetricsDeviceController extends DeviceClientExtension {

    public MetricsDeviceController(SyncDeviceController innerDeviceController) {
        super(innerDeviceController);
    }

    @Override
    public void loadVideo(VideoInfo videoInfo, long offset) {
        super.loadVideo(videoInfo, offset);

        // Logged only after the super call returns, so an exception thrown there skips the metric.
        MetricsLogger.logNewTvView(videoInfo);
    }
}
