/*
 * Acts as the IMetrics entry point. At construction it picks one delegate for the life of the
 * instance: SenderMetricsImpl when IDUtils.isTypeRemote() is true, and ReceiverMetricsImpl
 * otherwise. log then hands each event and its properties to that delegate on a background task
 * from AsyncManager.
 */
package tv.belsario.metrics;

import android.content.Context;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.metrics.internal.ReceiverMetricsImpl;
import tv.belsario.metrics.internal.SenderMetricsImpl;
import tv.belsario.utils.Async.AsyncManager;

public class BelsarioMetrics implements IMetrics {

    // Metrics
    private final IMetrics metricsImpl;

    public BelsarioMetrics(Context context, ConfigManager configManager) {
        this.metricsImpl = createMetricsImpl(context, configManager);
    }

    private IMetrics createMetricsImpl(Context context, ConfigManager configManager) {
        if (IDUtils.isTypeRemote()) {
            return new SenderMetricsImpl(context, configManager);
        }
        else {
            return new ReceiverMetricsImpl(context, configManager);
        }
    }

    @Override
    public void log(final MetricsEvent event, final MetricsProperties properties) {
        // The delegate call runs off the caller's thread, so log returns before the event is
        // handled, and the properties object is read later by reference.
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                metricsImpl.log(event, properties);
            }
        });

    }

}
