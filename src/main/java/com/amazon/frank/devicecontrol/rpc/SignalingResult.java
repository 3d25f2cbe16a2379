/*
 * Holds the outcome of a signaling call: an integer result code and optional signaling text, as a
 * struct whose fields carry TFieldMetadata ids 1 and 2. The result code is a primitive, so whether
 * it was assigned is tracked in a one-slot boolean array; the string counts as present whenever it
 * is non-null. Constructors, setters and clear keep that flag in step with the value. compareTo
 * reads the flag, while equals and hashCode look only at the stored int. deepCopy goes through the
 * copy constructor.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class SignalingResult {
    /**
     * Index of the result code's presence flag in __isset_vector; isSetIndex=0 on the field points
     * at the same slot.
     */
    private static final int __RESULTCODE_ISSET_ID = 0;
    /**
     * One slot per primitive field; object fields need none because null already means unset.
     */
    private boolean[] __isset_vector = new boolean[1];
    @TFieldMetadata(id=1, isSetIndex=0) public int resultCode;
    @TFieldMetadata(id=2) public String signalingData;

    public SignalingResult() {
    }

    /**
     * Assigning through this constructor marks the code as set even when it is 0, so
     * isSetResultCode reports true afterwards.
     */
    public SignalingResult(int resultCode, String signalingData) {
        this();
        this.resultCode = resultCode;
        setResultCodeIsSet(true);
        this.signalingData = signalingData;
    }

    /**
     * Copies the flag values into this object's own array rather than sharing it, so later flag
     * changes on either object leave the other untouched. The String reference is reused, as
     * Strings cannot change. A null argument throws NullPointerException at the array read.
     */
    public SignalingResult(SignalingResult signalingResult) {
        boolean[] issetFlags = signalingResult.__isset_vector;
        System.arraycopy(issetFlags, 0, this.__isset_vector, 0, issetFlags.length);
        this.resultCode = signalingResult.resultCode;
        String data = signalingResult.signalingData;
        if (data != null) {
            this.signalingData = data;
        }
    }

    /**
     * Returns the object to the state of the no-argument constructor: flag cleared, code zero, no
     * data.
     */
    public void clear() {
        setResultCodeIsSet(false);
        this.resultCode = 0;
        this.signalingData = null;
    }

    /**
     * Orders by class name when the types differ, then field by field in id order: whether the
     * code is set, the code value, whether data is present, then the data. Example: codes 3 and 5,
     * both set, return the comparison of 3 with 5 and never reach signalingData. A null argument
     * throws NullPointerException at getClass.
     */
    public int compareTo(Object obj) {
        int resultCodeComparison;
        if (!getClass().equals(obj.getClass())) {
            return getClass().getName().compareTo(obj.getClass().getName());
        }
        SignalingResult signalingResult = (SignalingResult) obj;
        int issetComparison = TBaseHelper.compareTo(this.__isset_vector[__RESULTCODE_ISSET_ID], signalingResult.__isset_vector[__RESULTCODE_ISSET_ID]);
        if (issetComparison != 0) {
            return issetComparison;
        }
        // Both flags are already equal here, so checking this side's flag alone shows whether both
        // codes were assigned.
        if (this.__isset_vector[__RESULTCODE_ISSET_ID] && (resultCodeComparison = TBaseHelper.compareTo(this.resultCode, signalingResult.resultCode)) != 0) {
            return resultCodeComparison;
        }
        int signalingDataComparison = TBaseHelper.compareTo(this.signalingData != null, signalingResult.signalingData != null);
        if (signalingDataComparison != 0) {
            return signalingDataComparison;
        }
        String data = this.signalingData;
        // Presence already matched, so a null here means both strings are null and the objects
        // tie.
        if (data == null || (signalingDataComparison = TBaseHelper.compareTo(data, signalingResult.signalingData)) == 0) {
            return 0;
        }
        return signalingDataComparison;
    }

    public SignalingResult deepCopy() {
        return new SignalingResult(this);
    }

    /**
     * Compares the result code by value regardless of its presence flag, so an unset code and an
     * explicit 0 count as equal. The data matches when both strings are null or both are equal.
     */
    public boolean equals(SignalingResult signalingResult) {
        if (signalingResult == null || this.resultCode != signalingResult.resultCode) {
            return false;
        }
        boolean thisHasData = this.signalingData != null;
        boolean thatHasData = signalingResult.signalingData != null;
        return (!thisHasData && !thatHasData) || (thisHasData && thatHasData && this.signalingData.equals(signalingResult.signalingData));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SignalingResult)) {
            return false;
        }
        return equals((SignalingResult) obj);
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getSignalingData() {
        return this.signalingData;
    }

    /**
     * Mixes in a constant true for the code, then the code, then a presence bit, and the data only
     * when present. These are the same fields equals inspects, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(true);
        hashCodeBuilder.append(this.resultCode);
        boolean hasData = this.signalingData != null;
        hashCodeBuilder.append(hasData);
        if (hasData) {
            hashCodeBuilder.append(this.signalingData);
        }
        return hashCodeBuilder.toHashCode();
    }

    public boolean isSetResultCode() {
        return this.__isset_vector[__RESULTCODE_ISSET_ID];
    }

    public boolean isSetSignalingData() {
        return this.signalingData != null;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        setResultCodeIsSet(true);
    }

    /**
     * Lets the constructors and clear toggle presence without touching the stored value.
     */
    public void setResultCodeIsSet(boolean value) {
        this.__isset_vector[__RESULTCODE_ISSET_ID] = value;
    }

    public void setSignalingData(String signalingData) {
        this.signalingData = signalingData;
    }

    /**
     * Only false has an effect, clearing the string; true cannot create a value, so data presence
     * follows from setSignalingData alone.
     */
    public void setSignalingDataIsSet(boolean value) {
        if (!value) {
            this.signalingData = null;
        }
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("SignalingResult(");
        stringBuffer.append("resultCode:");
        // Prints the code even when its flag is unset, so the output cannot tell an unset code
        // from 0.
        stringBuffer.append(this.resultCode);
        stringBuffer.append(", ");
        stringBuffer.append("signalingData:");
        String data = this.signalingData;
        if (data == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(data);
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    public void unsetResultCode() {
        this.__isset_vector[__RESULTCODE_ISSET_ID] = false;
    }

    public void unsetSignalingData() {
        this.signalingData = null;
    }

    /**
     * No checks run and neither field is treated as required, so this never throws.
     */
    public void validate() throws TException {
    }
}
