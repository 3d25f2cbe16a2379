/*
 * Carries an int resultCode and an optional String callId as a message object with field ids 1 and
 * 2. A one-slot boolean array tracks whether resultCode was assigned, since an int has no null.
 * callId counts as present only when it is non-null. Setters and the two-argument constructor
 * raise the flag, unsetResultCode and clear lower it, and only compareTo reads it; equals,
 * hashCode and toString use resultCode as it stands.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class GetRecordingsRequest {
    private static final int __RESULTCODE_ISSET_ID = 0;

    /**
     * Slot 0 holds resultCode's assigned flag. It is false after the no-arg constructor, even
     * though resultCode reads 0.
     */
    private boolean[] __isset_vector = new boolean[1];
    @TFieldMetadata(id=1, isSetIndex = 0)
    public int resultCode;
    @TFieldMetadata(id=2)
    public String callId;

    public GetRecordingsRequest() {
    }

    public GetRecordingsRequest(int resultCode, String callId)
    {
        this();
        this.resultCode = resultCode;
        // Raises the flag even for a code of 0, so an explicit 0 is told apart from the default.
        setResultCodeIsSet(true);
        this.callId = callId;
    }

    public GetRecordingsRequest(GetRecordingsRequest other) {
        // Copies the flag first. A null other throws NullPointerException.
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        this.resultCode = other.resultCode;
        if (other.callId != null) {
            // The String reference is shared, which is enough because String is immutable. A null
            // callId stays null.
            this.callId = other.callId;
        }
    }

    public GetRecordingsRequest deepCopy() {
        return new GetRecordingsRequest(this);
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int rArg_resultCode) {
        this.resultCode = rArg_resultCode;
        setResultCodeIsSet(true);
    }

    public void unsetResultCode() {
        // Lowers the flag but leaves the stored int in place.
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

    public String getCallId() {
        return this.callId;
    }

    public void setCallId(String rArg_callId) {
        this.callId = rArg_callId;
    }

    public void unsetCallId() {
        this.callId = null;
    }

    /**
        * Returns true if field callId is set (has been assigned a value) and false otherwise
        */
    public boolean isSetCallId() {
        // Presence is defined purely by non-null, so an empty string still counts as set.
        return (this.callId != null);
    }

    public void setCallIdIsSet(boolean value) {
        // Only false has an effect: it nulls callId. Passing true does not create a value.
        if (!value) {
            this.callId = null;
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof GetRecordingsRequest)
            return this.equals((GetRecordingsRequest)that);
        return false;
    }

    public boolean equals(GetRecordingsRequest that) {
        if (that == null)
            return false;

        // resultCode is treated as always present, so equality ignores the assigned flag and
        // compares only the int values.
        boolean this_present_resultCode = true;
        boolean that_present_resultCode = true;
        if (this_present_resultCode || that_present_resultCode) {
            if (!(this_present_resultCode && that_present_resultCode))
                return false;
            if (this.resultCode != that.resultCode)
                return false;
        }

        boolean this_present_callId = (this.callId != null);
        boolean that_present_callId = (that.callId != null);
        // Both null is equal and one null is unequal. Otherwise String.equals decides.
        if (this_present_callId || that_present_callId) {
            if (!(this_present_callId && that_present_callId))
                return false;
            if (!this.callId.equals(that.callId))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_resultCode = true;
        // Presence flags are hashed alongside values. A request with code 2 and no callId feeds
        // true, 2, false.
        builder.append(present_resultCode);
        if (present_resultCode)
            builder.append(resultCode);

        boolean present_callId = (this.callId != null);
        builder.append(present_callId);
        if (present_callId)
            builder.append(callId);

        return builder.toHashCode();
    }

    public int compareTo(Object other) {
        // Mismatched classes are ordered by class name. A null other throws NullPointerException.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        GetRecordingsRequest typedOther = (GetRecordingsRequest)other;

        // Presence is compared before values, field by field in id order. With both flags set,
        // codes 1 and 5 return a negative result without looking at callId.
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
        lastComparison = TBaseHelper.compareTo((this.callId != null), (typedOther.callId != null));
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Reached only when both callIds are non-null, since differing presence has already
        // returned.
        if (this.callId != null) {
            lastComparison = TBaseHelper.compareTo(this.callId, typedOther.callId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public void clear() {
        // Clears the flag and zeroes the value, unlike unsetResultCode, which keeps the value.
        setResultCodeIsSet(false);
        this.resultCode = 0;
        this.callId = null;
    }

    /**
     * Every state is accepted because no field is required.
     */
    public void validate() throws TException {
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("GetRecordingsRequest(resultCode:");
        // Prints resultCode even when its flag is unset.
        sb.append(this.resultCode);
        sb.append(", ");
        sb.append("callId:");
        sb.append(this.callId == null ? "null" : this.callId);
        sb.append(")");
        return sb.toString();
    }

}
