package tv.belsario.ui.presentations.fragments;

/**
 * Interface for Callbacks to receive messages
 */
public interface ContentCallback<T> {

    /**
     * Receive the controller that the card reports to.
     */
    void setController(T controller);

    /**
     * Receive an error.
     */
    void onError(String errorMessage);

}
