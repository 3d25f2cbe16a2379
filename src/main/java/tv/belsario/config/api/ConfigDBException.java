package tv.belsario.config.api;

/*
 * This exception is thrown by ConfigManager APIs when the Belsario SDK
 * is not active and data cannot be retrieved.
 */

public class ConfigDBException extends Exception {

    private String message;

    /**
     * toString returns this text. getMessage() still returns null because the text is not passed
     * to Exception.
     */
    public ConfigDBException() {
        this("ConfigManager could not ");
    }

    public ConfigDBException(String clientMethodNotAllowed) {
        message = clientMethodNotAllowed;
    }

    @Override
    public String toString() {
        return message;
    }

}
