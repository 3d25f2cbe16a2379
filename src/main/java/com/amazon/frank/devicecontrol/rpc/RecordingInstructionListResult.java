/*
 * Bundles an int result code with an optional RecordingInstructionList, and tracks whether each
 * field is present. The int cannot be null, so its presence lives in a one-slot boolean vector;
 * the list counts as present exactly when it is non-null. equals and hashCode always compare the
 * int by value and ignore its flag. compareTo orders by that flag first and compares the values
 * only when the flag is set. The copy constructor and deepCopy copy the flags and build a new
 * RecordingInstructionList from the source's list.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;

public class RecordingInstructionListResult{
    /**
     * Leaves resultCode at 0 with its flag clear and the list null, so neither field reports as
     * set.
     */
    public RecordingInstructionListResult() {
    }

    /**
     * Marks resultCode as set even when 0 is passed; a null list leaves that field unset.
     */
    public RecordingInstructionListResult(
        int resultCode,
        RecordingInstructionList recordingInstructionList) {
        this();
        this.resultCode = resultCode;
        this.__isset_vector[__RESULTCODE_ISSET_ID] = true;
        this.recordingInstructionList = recordingInstructionList;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public RecordingInstructionListResult(RecordingInstructionListResult other) {
        // Copying the flags keeps presence intact, so a source whose resultCode was never set
        // gives a copy that also reports it unset.
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        this.resultCode = other.resultCode;
        // Skipping a null list leaves the copy's field null instead of passing null to the list's
        // copy constructor.
        if (other.isSetRecordingInstructionList()) {
            this.recordingInstructionList = new RecordingInstructionList(other.recordingInstructionList);
        }
    }

    public RecordingInstructionListResult deepCopy() {
        return new RecordingInstructionListResult(this);
    }

    /**
     * isSetIndex ties this field to slot 0 of __isset_vector, which records whether it holds a
     * value.
     */
    @com.amazon.whisperplay.thrift.TFieldMetadata(id=1, isSetIndex=__RESULTCODE_ISSET_ID)
    public int resultCode;

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        this.__isset_vector[__RESULTCODE_ISSET_ID] = true;
    }

    /**
     * Only clears the flag; the stored number stays and still shows in getResultCode and toString.
     */
    public void unsetResultCode() {
        this.__isset_vector[__RESULTCODE_ISSET_ID] = false;
    }

    /** Returns true if field resultCode is set (has been assigned a value) and false otherwise */
    public boolean isSetResultCode() {
        return this.__isset_vector[__RESULTCODE_ISSET_ID];
    }

    /**
     * Unlike setResultCode this changes only the flag, so passing true marks whatever value is
     * stored, such as a default 0, as set.
     */
    public void setResultCodeIsSet(boolean __value) {
        this.__isset_vector[__RESULTCODE_ISSET_ID] = __value;
    }

    @com.amazon.whisperplay.thrift.TFieldMetadata(id=2)
    public RecordingInstructionList recordingInstructionList;

    public RecordingInstructionList getRecordingInstructionList() {
        return this.recordingInstructionList;
    }

    public void setRecordingInstructionList(RecordingInstructionList recordingInstructionList) {
        this.recordingInstructionList = recordingInstructionList;
    }

    public void unsetRecordingInstructionList() {
        this.recordingInstructionList = null;
    }

    /** Returns true if field recordingInstructionList is set (has been assigned a value) and false otherwise */
    public boolean isSetRecordingInstructionList() {
        return this.recordingInstructionList != null;
    }

    /**
     * Passing true does nothing, because the list's presence is read from its being non-null.
     */
    public void setRecordingInstructionListIsSet(boolean __value) {
        if (!__value) {
            this.recordingInstructionList = null;
        }
    }

     /**
      * Performs no checks, so validation always succeeds whatever the fields hold.
      */
     public void validate() throws com.amazon.whisperplay.thrift.TException {
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof RecordingInstructionListResult)
            return this.equals((RecordingInstructionListResult)that);
        return false;
    }

    public boolean equals(RecordingInstructionListResult that) {
        if (that == null)
            return false;

        // Both presence values are fixed to true, so the isset flag is never consulted: a set 5
        // and an unset 5 compare equal here.
        boolean this_present_resultCode = true;
        boolean that_present_resultCode = true;
        if (this_present_resultCode || that_present_resultCode) {
            if (!(this_present_resultCode && that_present_resultCode))
                return false;
            if (this.resultCode != that.resultCode)
                return false;
        }

        boolean this_present_recordingInstructionList = this.isSetRecordingInstructionList();
        boolean that_present_recordingInstructionList = that.isSetRecordingInstructionList();
        // Both null counts as equal, exactly one null as unequal, and two non-null lists defer to
        // the list's equals.
        if (this_present_recordingInstructionList || that_present_recordingInstructionList) {
            if (!(this_present_recordingInstructionList && that_present_recordingInstructionList))
                return false;
            if (!this.recordingInstructionList.equals(that.recordingInstructionList))
                return false;
        }

        return true;
    }

    /**
     * Mirrors equals: resultCode always goes in with a true marker, and a null list adds only its
     * false marker, so objects that are equal hash alike.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_resultCode = true;
        builder.append(present_resultCode);
        if (present_resultCode)
            builder.append(resultCode);

        boolean present_recordingInstructionList = true && (isSetRecordingInstructionList());
        builder.append(present_recordingInstructionList);
        if (present_recordingInstructionList)
            builder.append(recordingInstructionList);

        return builder.toHashCode();
    }

    /**
     * Unlike equals, this checks the resultCode flag, so two objects that equals accepts can still
     * compare nonzero when only one has the flag set.
     */
    public int compareTo(Object otherObject) {
        // Objects of another class are ordered by class name; a null argument throws
        // NullPointerException at getClass.
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }

        RecordingInstructionListResult other = (RecordingInstructionListResult) otherObject;
        int lastComparison = 0;

        lastComparison = TBaseHelper.compareTo(__isset_vector[__RESULTCODE_ISSET_ID], other.__isset_vector[__RESULTCODE_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        // By this point both flags match, so testing this side alone decides whether the values
        // are compared.
        if (__isset_vector[__RESULTCODE_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(this.resultCode, other.resultCode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetRecordingInstructionList(), other.isSetRecordingInstructionList());
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Both lists are non-null here, because a mismatch in presence already returned above.
        if (isSetRecordingInstructionList()) {
            lastComparison = this.recordingInstructionList.compareTo(other.recordingInstructionList);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Returns the object to the same state as the no-argument constructor.
     */
    public void clear() {
        this.setResultCodeIsSet(false);
        this.resultCode = 0;
        this.recordingInstructionList = null;
    }

    /**
     * Prints resultCode even when its flag is clear, so an unset code shows its stored value.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer("RecordingInstructionListResult(");
        ret.append("resultCode:");
        ret.append(this.resultCode);
        ret.append(", ");
        ret.append("recordingInstructionList:");
        if (this.recordingInstructionList == null) {
            ret.append("null");
        } else {
            ret.append(this.recordingInstructionList);
        }
        ret.append(")");

        return ret.toString();
    }

    private static final int __RESULTCODE_ISSET_ID = 0;
    private boolean[] __isset_vector = new boolean[1];
}
