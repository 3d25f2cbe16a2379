/*
 * Wraps an integer result code and an optional DeviceInfo in one struct. Presence of the primitive
 * resultCode is tracked in a one-slot flag vector, while deviceInfo counts as present when it is
 * non-null. Copying, equality and ordering hand the nested struct to DeviceInfo's own copy
 * constructor, equals and compareTo, and hashCode passes it to HashCodeBuilder as a single object.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

/**
 * The container for a DeviceInfo request result.
 */
public class DeviceInfoResult {

    /**
     * Specifies the result for the request.
     */
	@TFieldMetadata(id= 1, isSetIndex= 0)
    public int resultCode;

    /**
     * The device information.
     * @see DeviceInfo
     */
	@TFieldMetadata(id= 2)
    public DeviceInfo deviceInfo;
	
    /**
     * Slot 0, named by __RESULTCODE_ISSET_ID, matches the isSetIndex of 0 on resultCode and
     * records whether the code was assigned.
     */
    private boolean[] __isset_vector = new boolean[1];
    private static final int __RESULTCODE_ISSET_ID = 0;

    public DeviceInfoResult() {
    }

    public DeviceInfoResult(
        int resultCode,
        DeviceInfo deviceInfo)
    {
        this();
        this.resultCode = resultCode;
        // Marks the code as present even when it is 0.
        setResultCodeIsSet(true);;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public DeviceInfoResult(DeviceInfoResult other) {
        // Copies the presence flag so isSetResultCode on the copy matches the source.
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        this.resultCode = other.resultCode;
        if (other.deviceInfo != null) {
            // Copies the nested struct through DeviceInfo's copy constructor, so the copy gets its
            // own extendedInfo map instead of sharing the source's.
            this.deviceInfo = new DeviceInfo(other.deviceInfo);
        }
    }

    public DeviceInfoResult deepCopy() {
        return new DeviceInfoResult(this);
    }

    /**
     * Clears the flag as well as zeroing the code, so isSetResultCode reads false afterwards.
     */
    public void clear() {
        setResultCodeIsSet(false);
        this.resultCode = 0;
        this.deviceInfo = null;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        setResultCodeIsSet(true);
    }

    /**
     * Clears only the flag; getResultCode still returns the old number.
     */
    public void unsetResultCode() {
        __isset_vector[__RESULTCODE_ISSET_ID] = false;
    }

    // Returns true if field resultCode is set (has been assigned a value) and false otherwise
    public boolean isSetResultCode() {
        return __isset_vector[__RESULTCODE_ISSET_ID];
    }

    public void setResultCodeIsSet(boolean __value) {
        __isset_vector[__RESULTCODE_ISSET_ID] = __value;
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    /**
     * Stores the given struct by reference, not as a copy.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void unsetDeviceInfo() {
        this.deviceInfo = null;
    }

    // Returns true if field deviceInfo is set (has been assigned a value) and false otherwise
    public boolean isSetDeviceInfo() {
        return this.deviceInfo != null;
    }

    public void setDeviceInfoIsSet(boolean __value) {
        if (!__value) {
            this.deviceInfo = null;
        }
    }

    public void validate() throws TException {
    }


    /**
     * resultCode is compared by value only, without its presence flag. deviceInfo must be null on
     * both sides, or non-null on both and equal under DeviceInfo.equals.
     */
    public boolean equals(DeviceInfoResult that) {
        if (that == null)
            return false;

        boolean this_present_resultCode = true;
        boolean that_present_resultCode = true;
        if (this_present_resultCode || that_present_resultCode) {
            if (!(this_present_resultCode && that_present_resultCode))
                return false;
            if (this.resultCode != that.resultCode)
                return false;
        }

        boolean this_present_deviceInfo = true && this.isSetDeviceInfo();
        boolean that_present_deviceInfo = true && that.isSetDeviceInfo();
        if (this_present_deviceInfo || that_present_deviceInfo) {
            if (!(this_present_deviceInfo && that_present_deviceInfo))
                return false;
            if (!this.deviceInfo.equals(that.deviceInfo))
                return false;
        }

        return true;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof DeviceInfoResult)
            return this.equals((DeviceInfoResult)that);
        return false;
    }

    /**
     * o must not be null. Unlike equals, the resultCode presence flag takes part here: a flagged
     * struct and an unflagged one differ even when both codes are 0.
     */
    public int compareTo(Object o) {
        if (!getClass().equals(o.getClass())) {
            return getClass().getName().compareTo(o.getClass().getName());
        }

        int lastComparison = 0;
        DeviceInfoResult other = (DeviceInfoResult)o;

        lastComparison = TBaseHelper.compareTo(isSetResultCode(), other.isSetResultCode());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetResultCode()) {
            lastComparison = TBaseHelper.compareTo(this.resultCode, other.resultCode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetDeviceInfo(), other.isSetDeviceInfo());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDeviceInfo()) {
            // Both sides are known to be present at this point, so DeviceInfo.compareTo receives a
            // non-null argument.
            lastComparison = this.deviceInfo.compareTo(other.deviceInfo);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }
    /**
     * Appends the presence flags and values in field order; resultCode is always appended as
     * present, as in equals.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_resultCode = true;
        builder.append(present_resultCode);
        if (present_resultCode)
            builder.append(resultCode);

        boolean present_deviceInfo = true && (isSetDeviceInfo());
        builder.append(present_deviceInfo);
        if (present_deviceInfo)
            builder.append(deviceInfo);

        return builder.toHashCode();
    }


    /**
     * Renders the nested struct through DeviceInfo.toString. For example, a cleared result prints
     * DeviceInfoResult(resultCode:0, deviceInfo:null).
     */
    @Override
    public String toString() {
        StringBuffer __sb = new StringBuffer("DeviceInfoResult(");
        boolean __first = true;
        __sb.append("resultCode:");
        __sb.append(this.resultCode);
        __first = false;
        if (!__first) __sb.append(", ");
        __sb.append("deviceInfo:");
        if (this.deviceInfo == null) {
          __sb.append("null");
        } else {
          __sb.append(this.deviceInfo);
        }
        __first = false;
        __sb.append(")");
        return __sb.toString();
    }
}
