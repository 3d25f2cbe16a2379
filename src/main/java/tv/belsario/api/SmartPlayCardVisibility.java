/*
 * Plain constants; the configuration-based one defers to the layouts config, and the two Force
 * values override it.
 */
package tv.belsario.api;

/**
 * Whether SmartPlay shows its device card: always, never, or as the layouts config decides.
 */
public enum SmartPlayCardVisibility {
    SmartPlayCardVisibilityShowHideBasedOnConfiguration,
    SmartPlayCardVisibilityForceShow,
    SmartPlayCardVisibilityForceHide
}
