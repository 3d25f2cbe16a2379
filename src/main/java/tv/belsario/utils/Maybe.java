/*
 * Wraps a value that may be null; the private constructors mean instances come only from of and
 * ofNothing. An absent value is simply a null field, so of(null) behaves the same as ofNothing.
 */
package tv.belsario.utils;

public class Maybe<T> {

    public static <T> Maybe<T> of(T value) {
        return new Maybe<T>(value);
    }

    public static <T> Maybe<T> ofNothing() {
        return new Maybe<T>();
    }

    // ----------------------------------------------------------------------
    //
    // fields
    //
    // ----------------------------------------------------------------------

    private final T value;

    // ----------------------------------------------------------------------
    //
    // constructors and initializers
    //
    // ----------------------------------------------------------------------

    private Maybe() {
        // Delegates to the value constructor with null, so hasValue is false.
        this (null);
    }

    private Maybe(T value) {
        this.value = value;
    }

    // ----------------------------------------------------------------------
    //
    // public methods
    //
    // ----------------------------------------------------------------------

    public T getValue() {
        return this.value;
    }

    public T getValueOrDefault(T defaultV) {
        // The default is returned only when the wrapped value is null.
        if (value != null) {
            return value;
        } else {
            return defaultV;
        }
    }

    public boolean hasValue() {
        return value != null;
    }
}
