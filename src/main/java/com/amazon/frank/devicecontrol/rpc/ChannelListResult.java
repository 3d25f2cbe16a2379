/*
 * Pairs a result code with a nested ChannelList in the same Thrift-style record form. resultCode
 * is a primitive, so its presence is kept in a one-flag vector. The two-argument constructor and
 * setResultCode raise that flag, and clear, unsetResultCode and setResultCodeIsSet(false) lower
 * it. channelList counts as present when it is non-null. The copy constructor, compareTo and
 * equals step into the nested ChannelList, so its rules for version and channel entries apply
 * inside these results.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

@SuppressWarnings("all")
public class ChannelListResult {
    /**
     * Slot for resultCode in __isset_vector, matching isSetIndex = 0.
     */
    private static final int __RESULTCODE_ISSET_ID = 0;
    private boolean[] __isset_vector = new boolean[1];

    @TFieldMetadata(id = 1, isSetIndex = 0)
    public int resultCode;

    @TFieldMetadata(id = 2)
    public ChannelList channelList;

    public ChannelListResult() {
    }

    public ChannelListResult(
            int resultCode,
            ChannelList channelList) {
        this();
        this.resultCode = resultCode;
        // Raises the flag even when the code is 0.
        this.__isset_vector[__RESULTCODE_ISSET_ID] = true;
        // Stores the ChannelList by reference; deepCopy gives an independent one.
        this.channelList = channelList;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public ChannelListResult(ChannelListResult other) {
        // Copies the flag so that an unset code stays unset; the int value itself is copied as is.
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        this.resultCode = other.resultCode;
        if (other.channelList != null) {
            // Uses ChannelList's copy constructor, which rebuilds the channel metadata list, so
            // the copy shares no list with other.
            this.channelList = new ChannelList(other.channelList);
        }
    }

    /**
     * Returns the object to the state of a new one: flag cleared, code zeroed and list dropped.
     */
    public void clear() {
        setResultCodeIsSet(false);
        this.resultCode = 0;
        this.channelList = null;
    }

    /**
     * Orders by class name when the classes differ; otherwise by resultCode's flag and value, then
     * channelList presence, and finally ChannelList.compareTo, which compares version before
     * channel entries. other must be non-null.
     */
    public int compareTo(Object other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison;
        ChannelListResult typedOther = (ChannelListResult) other;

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

        lastComparison = TBaseHelper.compareTo(this.channelList != null, typedOther.channelList != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.channelList != null) {
            // Presence matched above, so typedOther.channelList is non-null here.
            lastComparison = this.channelList.compareTo(typedOther.channelList);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public ChannelListResult deepCopy() {
        return new ChannelListResult(this);
    }

    public boolean equals(ChannelListResult that) {
        if (that == null) {
            return false;
        }

        // Only the code value counts, so a never-set result and one set to 0 are equal.
        if (this.resultCode != that.resultCode) {
            return false;
        }

        boolean this_present_channelList = this.channelList != null;
        boolean that_present_channelList = that.channelList != null;
        if (this_present_channelList || that_present_channelList) {
            if (!(this_present_channelList && that_present_channelList))
                return false;
            // Delegates to ChannelList.equals(ChannelList), which checks version and then channel
            // metadata.
            if (!this.channelList.equals(that.channelList))
                return false;
        }

        return true;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }

        if (that instanceof ChannelListResult) {
            return equals((ChannelListResult) that);
        }
        return false;
    }

    public ChannelList getChannelList() {
        return this.channelList;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        // A constant stands in for resultCode's presence, which agrees with equals ignoring the
        // flag.
        builder.append(true);
        builder.append(resultCode);

        boolean present_channelList = true && (this.channelList != null);
        builder.append(present_channelList);
        if (present_channelList)
            builder.append(channelList);

        return builder.toHashCode();
    }

    public boolean isSetChannelList() {
        return this.channelList != null;
    }

    public boolean isSetResultCode() {
        return this.__isset_vector[__RESULTCODE_ISSET_ID];
    }

    public void setChannelList(ChannelList channelList) {
        this.channelList = channelList;
    }

    /**
     * false drops the nested list; true does nothing.
     */
    public void setChannelListIsSet(boolean value) {
        if (!value) {
            this.channelList = null;
        }
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        this.__isset_vector[__RESULTCODE_ISSET_ID] = true;
    }

    /**
     * Changes only the flag and leaves resultCode's value as it is.
     */
    public void setResultCodeIsSet(boolean value) {
        this.__isset_vector[__RESULTCODE_ISSET_ID] = value;
    }

    /**
     * Performs no checks and never throws.
     */
    public void validate() throws TException {
    }

    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer("ChannelListResult(");

        ret.append("resultCode:");
        // Printed whatever the flag says, so an unset code appears as 0.
        ret.append(this.resultCode);
        ret.append(", ");

        ret.append("channelList:");
        if (this.channelList == null) {
            ret.append("null");
        } else {
            ret.append(this.channelList);
        }

        ret.append(")");
        return ret.toString();
    }

    public void unsetChannelList() {
        this.channelList = null;
    }

    public void unsetResultCode() {
        __isset_vector[__RESULTCODE_ISSET_ID] = false;
    }
}
