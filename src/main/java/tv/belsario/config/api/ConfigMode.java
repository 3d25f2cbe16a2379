/*
 * Four plain states; nothing here enforces moves between them.
 */
package tv.belsario.config.api;

/**
 * Where the config fetch stands.
 */
public enum ConfigMode {
    NO_CONFIG_MODE,
    CONFIG_SERVICE_MODE,
    CONFIG_FETCH_NOT_STARTED_MODE,
    CONFIG_FETCH_IN_PROGRESS_MODE
}
