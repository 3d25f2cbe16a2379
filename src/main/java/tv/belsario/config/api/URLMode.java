/*
 * Four URL modes: production and staging, each with a test variant.
 */
package tv.belsario.config.api;

public enum URLMode {
    PRODUCTION,
    PRODUCTION_TEST,
    STAGING,
    STAGING_TEST

}
