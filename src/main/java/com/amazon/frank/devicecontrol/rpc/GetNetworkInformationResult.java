/*
 * Holds the reply of a network-information query. It carries an int resultCode, whose presence is
 * tracked in a one-slot boolean vector, and a NetworkInformation struct, whose presence is being
 * non-null. The constructors, setters and clear keep that flag in step with the value. The copy
 * constructor and deepCopy build a new NetworkInformation from the source's. compareTo, equals,
 * hashCode and toString visit resultCode first and networkInformation second.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class GetNetworkInformationResult {
    /**
     * Slot 0 of __isset_vector records whether resultCode was assigned, since an int field cannot
     * hold null to mean unset.
     */
    private static final int __RESULTCODE_ISSET_ID = 0;

    private boolean[] __isset_vector = new boolean[1];

    @TFieldMetadata(id = 1, isSetIndex = __RESULTCODE_ISSET_ID)
    public int resultCode;

    /**
     * Tracked by null alone; no flag slot exists for it.
     */
    @TFieldMetadata(id = 2)
    public NetworkInformation networkInformation;

    public GetNetworkInformationResult() {
    }

    /**
     * Sets the resultCode flag for any value, including 0, so this constructor and the no-arg one
     * differ in isSetResultCode even when both hold 0.
     */
    public GetNetworkInformationResult(int resultCode, NetworkInformation networkInformation) {
        this();
        this.resultCode = resultCode;
        __isset_vector[__RESULTCODE_ISSET_ID] = true;
        this.networkInformation = networkInformation;
    }

    /**
     * Copies the one flag with arraycopy, then wraps the source's networkInformation in a new
     * NetworkInformation; a null source field leaves this one null.
     */
    public GetNetworkInformationResult(GetNetworkInformationResult other) {
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        this.resultCode = other.resultCode;
        if (other.networkInformation != null) {
            this.networkInformation = new NetworkInformation(other.networkInformation);
        }
    }

    /**
     * Resets to the no-arg constructor's state: flag false, resultCode 0, networkInformation null.
     */
    public void clear() {
        setResultCodeIsSet(false);
        this.resultCode = 0;
        this.networkInformation = null;
    }

    /**
     * Falls back to comparing class names for a different type, and throws NullPointerException
     * for null. It then compares the resultCode flags, the value only when this side's flag is
     * set, then whether networkInformation is null, and finally delegates to
     * NetworkInformation.compareTo.
     */
    public int compareTo(Object other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        GetNetworkInformationResult typedOther = (GetNetworkInformationResult) other;

        lastComparison = TBaseHelper.compareTo(__isset_vector[__RESULTCODE_ISSET_ID],
                typedOther.__isset_vector[__RESULTCODE_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (__isset_vector[__RESULTCODE_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(this.resultCode, typedOther.resultCode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.networkInformation != null,
                typedOther.networkInformation != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.networkInformation != null) {
            lastComparison = this.networkInformation.compareTo(typedOther.networkInformation);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public GetNetworkInformationResult deepCopy() {
        return new GetNetworkInformationResult(this);
    }

    /**
     * Checks resultCode by raw value without its flag, then requires networkInformation to be both
     * null or both non-null and equal.
     */
    public boolean equals(GetNetworkInformationResult other) {
        if (other == null) {
            return false;
        }

        if (!(this.resultCode == other.resultCode)) {
            return false;
        }
        boolean this_present_networkInformation = true && (this.networkInformation != null);
        boolean other_present_networkInformation = true && (other.networkInformation != null);
        if (this_present_networkInformation || other_present_networkInformation) {
            if (!(this_present_networkInformation && other_present_networkInformation)) {
                return false;
            }
            if (!(this.networkInformation.equals(other.networkInformation))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof GetNetworkInformationResult) {
            return equals((GetNetworkInformationResult) other);
        }
        return false;
    }

    public NetworkInformation getNetworkInformation() {
        return this.networkInformation;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        // present_resultCode is always true, so resultCode is hashed unconditionally, while
        // networkInformation is hashed only when non-null.
        boolean present_resultCode = true;
        builder.append(present_resultCode);
        if (present_resultCode)
            builder.append(resultCode);

        boolean present_networkInformation = true && (networkInformation != null);
        builder.append(present_networkInformation);
        if (present_networkInformation)
            builder.append(networkInformation);

        return builder.toHashCode();
    }

    public boolean isSetNetworkInformation() {
        return this.networkInformation != null;
    }

    public boolean isSetResultCode() {
        return __isset_vector[__RESULTCODE_ISSET_ID];
    }

    public void setNetworkInformation(NetworkInformation networkInformation) {
        this.networkInformation = networkInformation;
    }

    /**
     * A true argument is ignored; false clears networkInformation, since non-null is what marks it
     * as set.
     */
    public void setNetworkInformationIsSet(boolean value) {
        if (!value) {
            this.networkInformation = null;
        }
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        __isset_vector[__RESULTCODE_ISSET_ID] = true;
    }

    /**
     * Touches only the flag, leaving resultCode's stored value unchanged.
     */
    public void setResultCodeIsSet(boolean value) {
        __isset_vector[__RESULTCODE_ISSET_ID] = value;
    }

    @Override
    public String toString() {
        // Prints resultCode whether or not its flag is set, and prints null for an absent
        // networkInformation.
        StringBuffer ret = new StringBuffer("GetNetworkInformationResult(");
        ret.append("resultCode:");
        ret.append(this.resultCode);

        ret.append(", ");
        ret.append("networkInformation:");
        if (this.networkInformation == null) {
            ret.append("null");
        } else {
            ret.append(this.networkInformation);
        }

        ret.append(")");
        return ret.toString();
    }

    public void unsetNetworkInformation() {
        this.networkInformation = null;
    }

    /**
     * Clears only the flag; the int keeps its value, which still shows in equals, hashCode and
     * toString.
     */
    public void unsetResultCode() {
        __isset_vector[__RESULTCODE_ISSET_ID] = false;
    }

    public void validate() throws TException {
    }
}
