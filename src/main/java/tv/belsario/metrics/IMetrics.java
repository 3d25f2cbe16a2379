package tv.belsario.metrics;

/**
 * Implementations receive an event with its property bag; callers build the MetricsProperties
 * before calling log.
 */
public interface IMetrics {

	// API to log events
    void log(MetricsEvent event, MetricsProperties properties);

}
