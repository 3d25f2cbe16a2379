/*
 * Holds a state event made of an LStateEventType, a timestamp and an optional int extraData, with
 * copy, compare, equality and validation methods. Presence of the two numeric fields is kept in
 * __isset_vector, slot 0 for timestamp and slot 1 for extraData, and their setters raise the
 * matching flag; the type counts as present when non-null. A new instance starts with type Unknown
 * and both flags false, so validate fails until the timestamp is set.
 */
package com.amazon.storm.lightning.services.v2;

import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;
import com.amazon.whisperplay.thrift.TProtocolException;

public class LStateEvent {
    private static final int __EXTRADATA_ISSET_ID = 1;
    private static final int __TIMESTAMP_ISSET_ID = 0;
    /**
     * Two presence flags indexed by the __*_ISSET_ID constants; the primitive fields cannot be
     * null, so these flags are their only unset marker.
     */
    private boolean[] __isset_vector;
    /**
     * isSetIndex 1 matches __EXTRADATA_ISSET_ID.
     */
    @TFieldMetadata(id = 3, isSetIndex = 1)
    public int extraData;
    @TFieldMetadata(id = 1)
    public LStateEventType stateEventType;
    /**
     * isSetIndex 0 matches __TIMESTAMP_ISSET_ID; the type field has no index because null marks it
     * unset.
     */
    @TFieldMetadata(id = 2, isSetIndex = 0)
    public long timestamp;

    public LStateEvent() {
        this.__isset_vector = new boolean[2];
        this.stateEventType = LStateEventType.Unknown;
    }

    /**
     * Copies the flags first so the copy reports the same fields as set; the enum reference and
     * primitives are copied by value.
     */
    public LStateEvent(LStateEvent __this__) {
        this.__isset_vector = new boolean[2];
        System.arraycopy(__this__.__isset_vector, 0, this.__isset_vector, 0,
                __this__.__isset_vector.length);
        if (__this__.stateEventType != null) {
            this.stateEventType = __this__.stateEventType;
        }
        this.timestamp = __this__.timestamp;
        this.extraData = __this__.extraData;
    }

    /**
     * Marks the timestamp set, so with a non-null type the result passes validate; extraData stays
     * unset.
     */
    public LStateEvent(LStateEventType stateEventType, long timestamp) {
        this();
        this.stateEventType = stateEventType;
        this.timestamp = timestamp;
        setTimestampIsSet(true);
    }

    /**
     * Returns to the constructor's state: type back to Unknown rather than null, both flags
     * cleared, values zeroed.
     */
    public void clear() {
        this.stateEventType = LStateEventType.Unknown;
        setTimestampIsSet(false);
        this.timestamp = 0;
        setExtraDataIsSet(false);
        this.extraData = 0;
    }

    /**
     * Order is class name when classes differ, then type presence and type, then timestamp flag
     * and value, then extraData flag and value. A value is compared only when its flag is set, and
     * the flags were already found equal, so timestamps 5 and 9 with both flags unset do not
     * decide the result.
     */
    public int compareTo(Object other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison;
        LStateEvent typedOther = (LStateEvent) other;
        lastComparison = TBaseHelper
                .compareTo(this.stateEventType != null, typedOther.stateEventType != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.stateEventType != null && (lastComparison = TBaseHelper
                .compareTo(this.stateEventType, typedOther.stateEventType)) != 0) {
            return lastComparison;
        }
        lastComparison = TBaseHelper
                .compareTo(this.__isset_vector[__TIMESTAMP_ISSET_ID], typedOther.__isset_vector[__TIMESTAMP_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.__isset_vector[__TIMESTAMP_ISSET_ID] && (lastComparison = TBaseHelper
                .compareTo(this.timestamp, typedOther.timestamp)) != 0) {
            return lastComparison;
        }
        lastComparison = TBaseHelper
                .compareTo(this.__isset_vector[__EXTRADATA_ISSET_ID], typedOther.__isset_vector[__EXTRADATA_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.__isset_vector[__EXTRADATA_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(this.extraData, typedOther.extraData);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public LStateEvent deepCopy() {
        return new LStateEvent(this);
    }

    /**
     * The timestamp is compared by value alone, without its flag, while extraData counts only when
     * flagged on both sides; two events with extraData unset and stored values 3 and 4 are still
     * equal.
     */
    public boolean equals(LStateEvent that) {
        if (that == null) {
            return false;
        }
        boolean this_present_stateEventType = this.stateEventType != null;
        boolean that_present_stateEventType = that.stateEventType != null;
        if ((this_present_stateEventType || that_present_stateEventType) && (!this_present_stateEventType
                || !that_present_stateEventType || !this.stateEventType
                .equals(that.stateEventType))) {
            return false;
        }
        if (this.timestamp != that.timestamp) {
            return false;
        }
        boolean this_present_extraData = this.__isset_vector[__EXTRADATA_ISSET_ID];
        boolean that_present_extraData = that.__isset_vector[__EXTRADATA_ISSET_ID];
        return !(this_present_extraData || that_present_extraData) || (this_present_extraData
                && that_present_extraData && this.extraData == that.extraData);
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof LStateEvent) {
            return equals((LStateEvent) that);
        }
        return false;
    }

    public int getExtraData() {
        return this.extraData;
    }

    public LStateEventType getStateEventType() {
        return this.stateEventType;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Every instance hashes to 0, which stays consistent with equals.
     */
    public int hashCode() {
        return 0;
    }

    public boolean isSetExtraData() {
        return this.__isset_vector[__EXTRADATA_ISSET_ID];
    }

    /**
     * A new or cleared event reports true here, since its type is Unknown, not null.
     */
    public boolean isSetStateEventType() {
        return this.stateEventType != null;
    }

    public boolean isSetTimestamp() {
        return this.__isset_vector[__TIMESTAMP_ISSET_ID];
    }

    public void setExtraData(int extraData) {
        this.extraData = extraData;
        setExtraDataIsSet(true);
    }

    public void setExtraDataIsSet(boolean value) {
        this.__isset_vector[__EXTRADATA_ISSET_ID] = value;
    }

    public void setStateEventType(LStateEventType stateEventType) {
        this.stateEventType = stateEventType;
    }

    /**
     * Only false has an effect, nulling the type; true leaves it as it is.
     */
    public void setStateEventTypeIsSet(boolean value) {
        if (!value) {
            this.stateEventType = null;
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        setTimestampIsSet(true);
    }

    public void setTimestampIsSet(boolean value) {
        this.__isset_vector[__TIMESTAMP_ISSET_ID] = value;
    }

    /**
     * The timestamp is printed whether set or not, and extraData only when flagged, e.g.
     * "LStateEvent(stateEventType:Heartbeat, timestamp:42, extraData:7)".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("LStateEvent(");
        buffer.append("stateEventType:");
        if (this.stateEventType == null) {
            buffer.append("null");
        } else {
            buffer.append(this.stateEventType);
        }
        buffer.append(", ");
        buffer.append("timestamp:");
        buffer.append(this.timestamp);
        if (this.__isset_vector[__EXTRADATA_ISSET_ID]) {
            buffer.append(", ");
            buffer.append("extraData:");
            buffer.append(this.extraData);
        }
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * Clears the flag but keeps the stored number, which getExtraData still returns.
     */
    public void unsetExtraData() {
        this.__isset_vector[__EXTRADATA_ISSET_ID] = false;
    }

    public void unsetStateEventType() {
        this.stateEventType = null;
    }

    public void unsetTimestamp() {
        this.__isset_vector[__TIMESTAMP_ISSET_ID] = false;
    }

    /**
     * The type is checked before the timestamp, so when both are missing only the type is
     * reported.
     */
    public void validate() throws TException {
        if (this.stateEventType == null) {
            throw new TProtocolException(
                    "Required field 'stateEventType' is unset! Struct:" + toString());
        } else if (!this.__isset_vector[__TIMESTAMP_ISSET_ID]) {
            throw new TProtocolException(
                    "Required field 'timestamp' is unset! Struct:" + toString());
        }
    }
}
