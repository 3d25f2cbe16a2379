/*
 * Pairs an int result code with a single optional RecordingInstruction, keeping presence for the
 * int in a boolean slot and deriving presence of the instruction from a null check. Copying goes
 * through the copy constructor, which builds a new RecordingInstruction from the source's
 * instruction. equality and hashing treat the code as always present, while ordering consults its
 * flag. That makes compareTo stricter than equals.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;

public class RecordingInstructionResult{
    /**
     * Starts with resultCode 0 and unset, and no instruction.
     */
    public RecordingInstructionResult() {
    }

    /**
     * The flag is set unconditionally, so a code of 0 still counts as assigned; passing null for
     * the instruction leaves it absent.
     */
    public RecordingInstructionResult(
        int resultCode,
        RecordingInstruction recordingInstruction) {
        this();
        this.resultCode = resultCode;
        this.__isset_vector[__RESULTCODE_ISSET_ID] = true;
        this.recordingInstruction = recordingInstruction;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public RecordingInstructionResult(RecordingInstructionResult other) {
        // The flag array is copied before the value so that presence carries over exactly,
        // including an unset code.
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        this.resultCode = other.resultCode;
        // A null instruction is left null in the copy rather than passed to RecordingInstruction's
        // copy constructor.
        if (other.isSetRecordingInstruction()) {
            this.recordingInstruction = new RecordingInstruction(other.recordingInstruction);
        }
    }

    public RecordingInstructionResult deepCopy() {
        return new RecordingInstructionResult(this);
    }

    /**
     * Slot 0 of __isset_vector, named by isSetIndex, records whether this primitive has been
     * assigned.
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
     * The number itself is kept; only presence is cleared, so equals still compares it.
     */
    public void unsetResultCode() {
        this.__isset_vector[__RESULTCODE_ISSET_ID] = false;
    }

    /** Returns true if field resultCode is set (has been assigned a value) and false otherwise */
    public boolean isSetResultCode() {
        return this.__isset_vector[__RESULTCODE_ISSET_ID];
    }

    /**
     * Sets or clears presence without changing the value, unlike setResultCode, which does both.
     */
    public void setResultCodeIsSet(boolean __value) {
        this.__isset_vector[__RESULTCODE_ISSET_ID] = __value;
    }

    @com.amazon.whisperplay.thrift.TFieldMetadata(id=2)
    public RecordingInstruction recordingInstruction;

    public RecordingInstruction getRecordingInstruction() {
        return this.recordingInstruction;
    }

    public void setRecordingInstruction(RecordingInstruction recordingInstruction) {
        this.recordingInstruction = recordingInstruction;
    }

    public void unsetRecordingInstruction() {
        this.recordingInstruction = null;
    }

    /** Returns true if field recordingInstruction is set (has been assigned a value) and false otherwise */
    public boolean isSetRecordingInstruction() {
        return this.recordingInstruction != null;
    }

    /**
     * Only false has an effect, clearing the instruction; true cannot create one.
     */
    public void setRecordingInstructionIsSet(boolean __value) {
        if (!__value) {
            this.recordingInstruction = null;
        }
    }

     /**
      * Has no body, so it never throws and accepts any combination of fields.
      */
     public void validate() throws com.amazon.whisperplay.thrift.TException {
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof RecordingInstructionResult)
            return this.equals((RecordingInstructionResult)that);
        return false;
    }

    public boolean equals(RecordingInstructionResult that) {
        if (that == null)
            return false;

        // These constants make the first block compare only the int values; for example, two
        // results with code 3, one flagged and one not, pass this check.
        boolean this_present_resultCode = true;
        boolean that_present_resultCode = true;
        if (this_present_resultCode || that_present_resultCode) {
            if (!(this_present_resultCode && that_present_resultCode))
                return false;
            if (this.resultCode != that.resultCode)
                return false;
        }

        boolean this_present_recordingInstruction = this.isSetRecordingInstruction();
        boolean that_present_recordingInstruction = that.isSetRecordingInstruction();
        // A lone null instruction makes the objects unequal; two nulls pass, and two instructions
        // are compared with their own equals.
        if (this_present_recordingInstruction || that_present_recordingInstruction) {
            if (!(this_present_recordingInstruction && that_present_recordingInstruction))
                return false;
            if (!this.recordingInstruction.equals(that.recordingInstruction))
                return false;
        }

        return true;
    }

    /**
     * Follows the same presence rules as equals, adding the instruction only when it is non-null,
     * which keeps equal objects on equal hashes.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_resultCode = true;
        builder.append(present_resultCode);
        if (present_resultCode)
            builder.append(resultCode);

        boolean present_recordingInstruction = true && (isSetRecordingInstruction());
        builder.append(present_recordingInstruction);
        if (present_recordingInstruction)
            builder.append(recordingInstruction);

        return builder.toHashCode();
    }

    /**
     * Ordering sees the resultCode flag where equals does not, so a flagged and an unflagged
     * result with the same code compare nonzero yet are equal.
     */
    public int compareTo(Object otherObject) {
        // A different runtime class is ordered by class name; a null argument fails with
        // NullPointerException.
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }

        RecordingInstructionResult other = (RecordingInstructionResult) otherObject;
        int lastComparison = 0;

        lastComparison = TBaseHelper.compareTo(__isset_vector[__RESULTCODE_ISSET_ID], other.__isset_vector[__RESULTCODE_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        // The earlier step returned unless both flags agree, so this one flag decides for both
        // sides.
        if (__isset_vector[__RESULTCODE_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(this.resultCode, other.resultCode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetRecordingInstruction(), other.isSetRecordingInstruction());
        if (lastComparison != 0) {
            return lastComparison;
        }
        // The presence check above guarantees both instructions are non-null before compareTo is
        // called on them.
        if (isSetRecordingInstruction()) {
            lastComparison = this.recordingInstruction.compareTo(other.recordingInstruction);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Leaves the object as the no-argument constructor creates it: code 0, unset, and no
     * instruction.
     */
    public void clear() {
        this.setResultCodeIsSet(false);
        this.resultCode = 0;
        this.recordingInstruction = null;
    }

    /**
     * The code is printed regardless of its flag, so an unset code appears as its stored number,
     * such as 0.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer("RecordingInstructionResult(");
        ret.append("resultCode:");
        ret.append(this.resultCode);
        ret.append(", ");
        ret.append("recordingInstruction:");
        if (this.recordingInstruction == null) {
            ret.append("null");
        } else {
            ret.append(this.recordingInstruction);
        }
        ret.append(")");

        return ret.toString();
    }

    private static final int __RESULTCODE_ISSET_ID = 0;
    private boolean[] __isset_vector = new boolean[1];
}
