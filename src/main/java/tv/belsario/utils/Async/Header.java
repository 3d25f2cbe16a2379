/*
 * Holds a fixed name and value pair. The list constructor joins several values into one, so [a, b]
 * gives "a, b", while a null list gives a null value.
 */
package tv.belsario.utils.Async;

import android.text.TextUtils;

import java.util.List;

/**
 * One HTTP header of a response; a header sent several times keeps its values joined by ", ".
 */
public class Header {

    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public Header(String name, List<String> values) {
        this(name, values == null ? null : TextUtils.join(", ", values));
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null name or value prints as "null", for example "X: null".
        return name + ": " + value;
    }
}
