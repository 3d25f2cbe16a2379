/*
 * Two plain states; nothing here switches between them.
 */
package tv.belsario.config.api;

/**
 * Whether the SDK runs: ACTIVE once the cloud config has been fetched.
 */
public enum SDKMode {
    ACTIVE,
    INACTIVE
}
