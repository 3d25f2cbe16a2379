/*
 * Wraps an int resultCode and an optional String value as a message object with field ids 1 and 2.
 * A one-slot boolean array records whether resultCode was assigned, because the int itself cannot
 * show absence. value is present only when it is non-null. Constructors and setters raise the
 * flag, unsetResultCode and clear lower it, and compareTo is the only comparison that reads it;
 * equals and hashCode compare resultCode directly.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class GetSettingResult {
    private static final int __RESULTCODE_ISSET_ID = 0;

    /**
     * Slot 0 holds resultCode's assigned flag, which starts false for the no-arg constructor.
     */
    private boolean[] __isset_vector = new boolean[1];
    @TFieldMetadata(id=1, isSetIndex = 0)
    public int resultCode;
    @TFieldMetadata(id=2)
    public String value;

    public GetSettingResult() {
    }

    public GetSettingResult(int resultCode, String value)
    {
        this();
        this.resultCode = resultCode;
        // Marks resultCode as assigned even when 0 is passed.
        setResultCodeIsSet(true);
        // A null value leaves the field absent, so isSetValue reports false.
        this.value = value;
    }

    public GetSettingResult(GetSettingResult other) {
        // The flag is copied first. A null other throws NullPointerException.
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        this.resultCode = other.resultCode;
        if (other.value != null) {
            // The String is shared rather than duplicated, which is harmless since strings are
            // immutable.
            this.value = other.value;
        }
    }

    public GetSettingResult deepCopy() {
        return new GetSettingResult(this);
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int rArg_resultCode) {
        this.resultCode = rArg_resultCode;
        setResultCodeIsSet(true);
    }

    public void unsetResultCode() {
        // Only the flag changes. getResultCode still returns the last assigned int.
        __isset_vector[__RESULTCODE_ISSET_ID] = false;
    }

    /**
        * Returns true if field resultCode is set (has been assigned a value) and false otherwise
        */
    public boolean isSetResultCode() {
        return __isset_vector[__RESULTCODE_ISSET_ID];
    }

    public void setResultCodeIsSet(boolean value) {
        __isset_vector[__RESULTCODE_ISSET_ID] = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String rArg_value) {
        this.value = rArg_value;
    }

    public void unsetValue() {
        this.value = null;
    }

    /**
        * Returns true if field value is set (has been assigned a value) and false otherwise
        */
    public boolean isSetValue() {
        // Any non-null string, including an empty one, counts as set.
        return (this.value != null);
    }

    public void setValueIsSet(boolean value) {
        // Passing true is ignored. Only false has an effect, and it clears value.
        if (!value) {
            this.value = null;
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof GetSettingResult)
            return this.equals((GetSettingResult)that);
        return false;
    }

    public boolean equals(GetSettingResult that) {
        if (that == null)
            return false;

        // resultCode is always treated as present, so results with the same int are equal whatever
        // their flags say.
        boolean this_present_resultCode = true;
        boolean that_present_resultCode = true;
        if (this_present_resultCode || that_present_resultCode) {
            if (!(this_present_resultCode && that_present_resultCode))
                return false;
            if (this.resultCode != that.resultCode)
                return false;
        }

        boolean this_present_value = (this.value != null);
        boolean that_present_value = (that.value != null);
        // Two null values are equal and a single null is unequal. Otherwise String.equals compares
        // the text.
        if (this_present_value || that_present_value) {
            if (!(this_present_value && that_present_value))
                return false;
            if (!this.value.equals(that.value))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_resultCode = true;
        // A presence flag precedes each value in the hash. Code 0 with value "x" feeds true, 0,
        // true, "x".
        builder.append(present_resultCode);
        if (present_resultCode)
            builder.append(resultCode);

        boolean present_value = (this.value != null);
        builder.append(present_value);
        if (present_value)
            builder.append(value);

        return builder.toHashCode();
    }

    public int compareTo(Object other) {
        // Different classes order by class name. A null other throws NullPointerException.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        GetSettingResult typedOther = (GetSettingResult)other;

        // An unassigned resultCode sorts before an assigned one. When both are assigned, the ints
        // decide before value is compared.
        lastComparison = TBaseHelper.compareTo(__isset_vector[__RESULTCODE_ISSET_ID], typedOther.__isset_vector[__RESULTCODE_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (__isset_vector[__RESULTCODE_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(this.resultCode, typedOther.resultCode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo((this.value != null), (typedOther.value != null));
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Only reached when both values are non-null, because unequal presence returned earlier.
        if (this.value != null) {
            lastComparison = TBaseHelper.compareTo(this.value, typedOther.value);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public void clear() {
        // Clears the flag, zeroes the code and drops value, leaving the same state as a fresh
        // no-arg instance.
        setResultCodeIsSet(false);
        this.resultCode = 0;
        this.value = null;
    }

    /**
     * Performs no checks, so any combination of set and unset fields passes.
     */
    public void validate() throws TException {
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("GetSettingResult(resultCode:");
        // The int is printed whether or not its flag is set.
        sb.append(this.resultCode);
        sb.append(", ");
        sb.append("value:");
        sb.append(this.value == null ? "null" : this.value);
        sb.append(")");
        return sb.toString();
    }

}
