/*
 * Pairs a pass or fail flag with an untyped payload that is fixed at construction, so callers cast
 * getInfo() to whatever the producer stored.
 */
package tv.belsario.utils;

/**
 * A result that carries whether a check passed and the object it found.
 */
public class SuccessBlock {

    private final boolean successStatus;
    private final Object info;

    public SuccessBlock(boolean successStatus, Object info) {
        this.successStatus = successStatus;
        this.info = info;
    }

    public boolean isSuccessStatus() {
        return successStatus;
    }

    public Object getInfo() {
        return info;
    }
}
