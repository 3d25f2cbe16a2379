/*
 * Holds a version string and a list of ChannelMetadata entries as a Thrift-style record with field
 * ids 1 and 2. Both fields are references, so each counts as present exactly when it is non-null,
 * and no isset flags are kept. Copying, ordering, equality, hashing and printing all follow the
 * same pattern in field order: check presence first, then deal with the value. ChannelListResult
 * nests an instance and hands its own copying, ordering and equality for this field to it.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("all")
public class ChannelList {


    /**
     * Absent when null.
     */
    @TFieldMetadata(id = 1)
    public String version;

    @TFieldMetadata(id = 2)
    public List<ChannelMetadata> channelMetadata;

    public ChannelList() {
    }

    /**
     * Stores both references as given, so the list is shared with the caller and not copied.
     */
    public ChannelList(
            String version,
            List<ChannelMetadata> channelMetadata) {
        this();
        this.version = version;
        this.channelMetadata = channelMetadata;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public ChannelList(ChannelList other) {
        // Strings are immutable, so sharing the reference is enough for the copy.
        if (other.version != null) {
            this.version = other.version;
        }
        if (other.channelMetadata != null) {
            // Puts a ChannelMetadata built from each entry into a new list, so adding or removing
            // entries on one object's list does not reach the other's.
            List<ChannelMetadata> __this__channelMetadata = new ArrayList<ChannelMetadata>();
            for (ChannelMetadata other_element : other.channelMetadata) {
                __this__channelMetadata.add(new ChannelMetadata(other_element));
            }
            this.channelMetadata = __this__channelMetadata;
        }
    }

    /**
     * Creates the list on first use, so with a null channelMetadata the first call yields a
     * one-element list.
     */
    public void addToChannelMetadata(ChannelMetadata elem) {
        if (this.channelMetadata == null) {
            this.channelMetadata = new ArrayList<ChannelMetadata>();
        }
        this.channelMetadata.add(elem);
    }

    /**
     * Both fields go back to absent, the same state as after new ChannelList().
     */
    public void clear() {
        this.version = null;
        this.channelMetadata = null;
    }

    /**
     * Class name decides when the classes differ; otherwise version and then channelMetadata are
     * compared, each by presence first. For example, a null version against "2" is decided by the
     * presence flags alone, before any string comparison. other must be non-null.
     */
    public int compareTo(Object other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison;
        ChannelList typedOther = (ChannelList) other;

        lastComparison = TBaseHelper.compareTo(this.version != null, typedOther.version != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Presence matched above, so typedOther.version is also non-null here.
        if (this.version != null) {
            lastComparison = TBaseHelper.compareTo(this.version, typedOther.version);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = TBaseHelper.compareTo(this.channelMetadata != null, typedOther.channelMetadata != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.channelMetadata != null) {
            lastComparison = TBaseHelper.compareTo(this.channelMetadata, typedOther.channelMetadata);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public ChannelList deepCopy() {
        return new ChannelList(this);
    }

    /**
     * Two absent fields match, and absent against present never matches. Present values use
     * String.equals and List.equals, so the lists must hold equal entries in the same order.
     */
    public boolean equals(ChannelList that) {
        if (that == null) {
            return false;
        }

        boolean this_present_version = this.version != null;
        boolean that_present_version = that.version != null;
        if (this_present_version || that_present_version) {
            if (!(this_present_version && that_present_version))
                return false;
            if (!this.version.equals(that.version))
                return false;
        }

        boolean this_present_channelMetadata = this.channelMetadata != null;
        boolean that_present_channelMetadata = that.channelMetadata != null;
        if (this_present_channelMetadata || that_present_channelMetadata) {
            if (!(this_present_channelMetadata && that_present_channelMetadata))
                return false;
            if (!this.channelMetadata.equals(that.channelMetadata))
                return false;
        }

        return true;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }

        if (that instanceof ChannelList) {
            return equals((ChannelList) that);
        }
        return false;
    }

    public List<ChannelMetadata> getChannelMetadata() {
        return this.channelMetadata;
    }

    /**
     * Returns null rather than an empty iterator when the list is absent, whereas the size
     * accessor returns 0 in that case.
     */
    public Iterator<ChannelMetadata> getChannelMetadataIterator() {
        return (this.channelMetadata == null) ? null : this.channelMetadata.iterator();
    }

    public int getChannelMetadataSize() {
        return (this.channelMetadata == null) ? 0 : this.channelMetadata.size();
    }

    public String getVersion() {
        return this.version;
    }

    @Override
    public int hashCode() {
        // Feeds in each field's presence bit and, only when the field is present, its value, which
        // follows the same null rules as equals.
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_version = true && (this.version != null);
        builder.append(present_version);
        if (present_version)
            builder.append(version);

        boolean present_channelMetadata = true && (this.channelMetadata != null);
        builder.append(present_channelMetadata);
        if (present_channelMetadata)
            builder.append(channelMetadata);

        return builder.toHashCode();
    }

    public boolean isSetChannelMetadata() {
        return this.channelMetadata != null;
    }

    public boolean isSetVersion() {
        return this.version != null;
    }

    public void setChannelMetadata(List<ChannelMetadata> channelMetadata) {
        this.channelMetadata = channelMetadata;
    }

    /**
     * Only false has an effect, and it drops the list; true cannot make a null list present.
     */
    public void setChannelMetadataIsSet(boolean value) {
        if (!value) {
            this.channelMetadata = null;
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Like the list variant, false drops the version and true changes nothing.
     */
    public void setVersionIsSet(boolean value) {
        if (!value) {
            this.version = null;
        }
    }

    /**
     * Performs no checks and never throws.
     */
    public void validate() throws TException {
    }

    @Override
    public String toString() {
        // Absent fields print as the word null, and a present list prints through its own
        // toString.
        StringBuffer ret = new StringBuffer("ChannelList(");

        ret.append("version:");
        if (this.version == null) {
            ret.append("null");
        } else {
            ret.append(this.version);
        }
        ret.append(", ");

        ret.append("channelMetadata:");
        if (this.channelMetadata == null) {
            ret.append("null");
        } else {
            ret.append(this.channelMetadata);
        }

        ret.append(")");
        return ret.toString();
    }

    public void unsetChannelMetadata() {
        this.channelMetadata = null;
    }

    public void unsetVersion() {
        this.version = null;
    }
}
