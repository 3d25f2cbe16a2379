/*
 * Generic in the result type, so each call decides what onSuccess carries; failures always arrive
 * as a BelsarioError.
 */
package tv.belsario.utils;

/**
 * The outcome of an asynchronous call: exactly one of the two methods is called.
 */
public interface ICommandCallback<T> {

    void onSuccess(T result);

    void onFailure(BelsarioError error);
}
