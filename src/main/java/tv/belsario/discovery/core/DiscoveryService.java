/*
 * Defines the common shape of a discovery service: one process-wide scan state read through static
 * helpers, plus per-instance start, pause and stop methods that subclasses must implement and
 * onActive, onPassive and onStopped hooks that do nothing by default.
 */
package tv.belsario.discovery.core;

public abstract class DiscoveryService {

  private static final String TAG = "tv.belsario.d.b.b.a";

  // static

  public enum ServiceState {
    ACTIVE,
    PASSIVE,
    STOPPED
  }
  ;

  // Shared by all discovery services
  public static ServiceState state = ServiceState.STOPPED;

  /**
   * Replaces the single static state for every subclass at once; this method calls no instance
   * hooks, so callers decide when to invoke them.
   */
  public static void setState(ServiceState newState) {
    state = newState;
  }

  public static boolean isActive() {
    return (state == ServiceState.ACTIVE);
  }

  public static boolean isPassive() {
    return state == ServiceState.PASSIVE;
  }

  public static String getStateName() {
    switch (state) {
      case ACTIVE:
        return "ACTIVE";
      case PASSIVE:
        return "PASSIVE";
      case STOPPED:
        return "STOPPED";
    }
    return "UNKNOWN";
  }

  // instance

  private DiscoverySource source;

  public DiscoveryService(DiscoverySource source) {
    this.source = source;
  }

  public abstract void start();

  public abstract void pause();

  public abstract void stop();

  public void onActive() {}

  public void onPassive() {}

  public void onStopped() {}
}
