package tv.belsario.ui.presentations.fragments;

/**
 * Interface for Callbacks to receive messages
 */
public interface ContentCallback<T> {

    /**
     * Receive an object.
     */
    void onContent(T content);

    /**
     * Receive an error.
     */
    void onError(String errorMessage);

}
