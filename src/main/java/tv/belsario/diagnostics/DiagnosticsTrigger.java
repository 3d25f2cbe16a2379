/*
 * Registers a listener with BelsarioContext in its constructor and keeps no state. The listener
 * logs the event with empty metrics properties.
 */
package tv.belsario.diagnostics;

import tv.belsario.api.BelsarioContext;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * Made at SDK init: when the SDK first becomes active (config fetched, metrics enabled), it logs the
 * SDK_INIT_DIAGNOSTICS metrics event, once.
 */
public class DiagnosticsTrigger {

    public DiagnosticsTrigger() {
        BelsarioContext.getInstance().addListener(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean active) {
                // The listener removes itself before logging, so later success calls never log
                // again. A failure is ignored and leaves the listener registered.
                BelsarioContext.getInstance().removeListener(this);
                MetricsLogger.logEvent(MetricsEvent.SDK_INIT_DIAGNOSTICS, new MetricsProperties());
            }

            @Override
            public void onFailure(BelsarioError error) {
            }
        });
    }
}
