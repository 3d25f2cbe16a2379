// Stand-in for the WhisperPlay device runtime's HashCodeBuilder (not served by any registry): folds
// the appended values into one hash, each step multiplying by 37 from a start of 17.
package com.amazon.whisperplay.thrift;

import java.util.Arrays;

public class HashCodeBuilder {
    private int total = 17;

    private HashCodeBuilder add(int hash) {
        total = total * 37 + hash;
        return this;
    }

    public HashCodeBuilder append(boolean value) {
        return add(value ? 0 : 1);
    }

    public HashCodeBuilder append(byte value) {
        return add(value);
    }

    public HashCodeBuilder append(short value) {
        return add(value);
    }

    public HashCodeBuilder append(int value) {
        return add(value);
    }

    public HashCodeBuilder append(long value) {
        return add(Long.hashCode(value));
    }

    public HashCodeBuilder append(double value) {
        return add(Double.hashCode(value));
    }

    /** Binary values hash by content; null adds 0. */
    public HashCodeBuilder append(Object value) {
        if (value instanceof byte[]) {
            return add(Arrays.hashCode((byte[]) value));
        }
        return add(value == null ? 0 : value.hashCode());
    }

    public int toHashCode() {
        return total;
    }
}
