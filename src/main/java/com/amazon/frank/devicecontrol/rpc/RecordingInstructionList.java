/*
 * Wraps an optional version string and an optional list of recording instructions as a
 * Thrift-style struct whose fields count as present when non-null. The copy constructor, and
 * deepCopy through it, duplicates every contained instruction, whereas the list constructor and
 * the setter keep the caller's list. equals, hashCode and compareTo each handle version before the
 * list and treat absence as a distinct state, with element comparison left to
 * RecordingInstruction.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordingInstructionList {

    @TFieldMetadata(id = 1)
    public String version;

    @TFieldMetadata(id = 2)
    public List<RecordingInstruction> recordingInstructions;

    public RecordingInstructionList() {
    }

    /**
     * Each element is copied through RecordingInstruction's copy constructor, so the copy shares
     * no mutable instruction with the source; every element must be non-null, because that
     * constructor reads the fields of its argument.
     */
    public RecordingInstructionList(RecordingInstructionList other) {
        if (other.version != null) {
            this.version = other.version;
        }
        if (other.recordingInstructions != null) {
            List<RecordingInstruction> __this__recordingInstructions = new ArrayList<>();
            for (RecordingInstruction other_element : other.recordingInstructions) {
                __this__recordingInstructions.add(new RecordingInstruction(other_element));
            }
            this.recordingInstructions = __this__recordingInstructions;
        }
    }

    /**
     * Stores the given list by reference, so later changes the caller makes to it show through in
     * this object.
     */
    public RecordingInstructionList(String version, List<RecordingInstruction> recordingInstructions) {
        this();
        this.version = version;
        this.recordingInstructions = recordingInstructions;
    }

    /**
     * Creates the list lazily; when a list was supplied by the caller, the instruction is appended
     * to that same list.
     */
    public void addToRecordingInstructions(RecordingInstruction elem) {
        if (this.recordingInstructions == null) {
            this.recordingInstructions = new ArrayList<>();
        }
        this.recordingInstructions.add(elem);
    }

    public void clear() {
        this.version = null;
        this.recordingInstructions = null;
    }

    /**
     * Compares version first and then the list, checking presence before values. Once both lists
     * have the same presence, the last step returns 0 when both are null or when the helper finds
     * them equal, and otherwise returns the helper's result. Another class is ordered by class
     * name.
     */
    public int compareTo(Object other) {
        if (getClass().equals(other.getClass())) {
            int lastComparison;
            RecordingInstructionList recordingInstructionList = (RecordingInstructionList) other;
            int lastComparison2 = TBaseHelper.compareTo(this.version != null, recordingInstructionList.version != null);
            if (lastComparison2 != 0) {
                return lastComparison2;
            }
            if (this.version != null && (lastComparison = TBaseHelper.compareTo(this.version, recordingInstructionList.version)) != 0) {
                return lastComparison;
            }
            int lastComparison3 = TBaseHelper.compareTo(this.recordingInstructions != null, recordingInstructionList.recordingInstructions != null);
            if (lastComparison3 != 0) {
                return lastComparison3;
            }
            if (this.recordingInstructions == null || (lastComparison = TBaseHelper.compareTo(this.recordingInstructions, recordingInstructionList.recordingInstructions)) == 0) {
                return 0;
            }
            return lastComparison;
        }
        return getClass().getName().compareTo(other.getClass().getName());
    }

    public RecordingInstructionList deepCopy() {
        return new RecordingInstructionList(this);
    }

    /**
     * A field matches when both sides are absent, or both are present and equal. version is
     * checked first, and a mismatch there returns false without looking at the list. The lists are
     * compared with List.equals, which calls RecordingInstruction.equals(Object) on each pair of
     * elements in order.
     */
    public boolean equals(RecordingInstructionList that) {
        if (that == null) {
            return false;
        }
        boolean this_present_version = this.version != null;
        boolean that_present_version = that.version != null;
        if ((!this_present_version && !that_present_version) || (this_present_version && that_present_version && this.version.equals(that.version))) {
            boolean this_present_recordingInstructions = this.recordingInstructions != null;
            boolean that_present_recordingInstructions = that.recordingInstructions != null;
            return (!this_present_recordingInstructions && !that_present_recordingInstructions) || (this_present_recordingInstructions && that_present_recordingInstructions && this.recordingInstructions.equals(that.recordingInstructions));
        }
        return false;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof RecordingInstructionList) {
            return equals((RecordingInstructionList) that);
        }
        return false;
    }

    public List<RecordingInstruction> getRecordingInstructions() {
        return this.recordingInstructions;
    }

    /**
     * Returns null, not an empty iterator, when the list is unset; getRecordingInstructionsSize
     * gives 0 in that case.
     */
    public Iterator<RecordingInstruction> getRecordingInstructionsIterator() {
        if (this.recordingInstructions == null) {
            return null;
        }
        return this.recordingInstructions.iterator();
    }

    public int getRecordingInstructionsSize() {
        if (this.recordingInstructions == null) {
            return 0;
        }
        return this.recordingInstructions.size();
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Adds a presence flag before each value, matching the absent-versus-present rule in equals,
     * so objects that equals treats as equal hash alike.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_version = this.version != null;
        builder.append(present_version);
        if (present_version) {
            builder.append(this.version);
        }
        boolean present_recordingInstructions = this.recordingInstructions != null;
        builder.append(present_recordingInstructions);
        if (present_recordingInstructions) {
            builder.append(this.recordingInstructions);
        }
        return builder.toHashCode();
    }

    public boolean isSetRecordingInstructions() {
        return this.recordingInstructions != null;
    }

    public boolean isSetVersion() {
        return this.version != null;
    }

    public void setRecordingInstructions(List<RecordingInstruction> recordingInstructions) {
        this.recordingInstructions = recordingInstructions;
    }

    /**
     * Passing true does nothing; only false changes state, by dropping the list.
     */
    public void setRecordingInstructionsIsSet(boolean value) {
        if (!value) {
            this.recordingInstructions = null;
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionIsSet(boolean value) {
        if (!value) {
            this.version = null;
        }
    }

    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer("RecordingInstructionList(");
        ret.append("version:");
        if (this.version == null) {
            ret.append("null");
        } else {
            ret.append(this.version);
        }
        ret.append(", ");
        ret.append("recordingInstructions:");
        if (this.recordingInstructions == null) {
            ret.append("null");
        } else {
            // The list is rendered through its own toString, which prints each instruction through
            // RecordingInstruction.toString.
            ret.append(this.recordingInstructions);
        }
        ret.append(")");
        return ret.toString();
    }

    public void unsetRecordingInstructions() {
        this.recordingInstructions = null;
    }

    public void unsetVersion() {
        this.version = null;
    }

    /**
     * No checks are made, so any state is accepted.
     */
    public void validate() throws TException {
    }
}
