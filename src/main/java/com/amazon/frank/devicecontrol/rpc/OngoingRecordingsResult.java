/*
 * Carries an integer result code together with a list of RecordedProgram entries for recordings in
 * progress, with presence tracking, deep copy, equality, hashing, ordering and a string form. The
 * code's presence is kept in a one-slot boolean array, while the list counts as present whenever
 * it is non-null. The list can be built up one entry at a time with addToOngoingRecordings, which
 * creates it on first use.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OngoingRecordingsResult {
	@TFieldMetadata(id=1, isSetIndex=RESULT_CODE_ISSET_ID)
	public int resultCode;
	/**
	 * List of recordings currently in progress.
	 */
	@TFieldMetadata(id=2)
	public List<RecordedProgram> ongoingRecordings;
	
	/**
	 * Only slot in __isset_vector, holding the flag for the primitive resultCode.
	 */
	private static final int RESULT_CODE_ISSET_ID = 0;

    private boolean[] __isset_vector = new boolean[1];

    /**
     * Marks the code as set even when it is 0. The list is stored by reference, not copied, so
     * later changes to the caller's list show through.
     */
    public OngoingRecordingsResult(int resultCode, List<RecordedProgram> ongoingRecordings) {
        this();
        this.resultCode = resultCode;
        setResultCodeIsSet(true);
        this.ongoingRecordings = ongoingRecordings;
    }

    public OngoingRecordingsResult() {
    }

    /**
     * Builds a new ArrayList and fills it with a RecordedProgram copy of each element, so adding
     * or removing entries in either list does not touch the other. A null source list stays null
     * rather than becoming empty.
     */
    public OngoingRecordingsResult(OngoingRecordingsResult other) {
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0,  other.__isset_vector.length);
        this.resultCode = other.resultCode;
        if (other.ongoingRecordings != null) {
            List<RecordedProgram> __this__ongoingRecordings = new ArrayList<RecordedProgram>();
            for (RecordedProgram other_element : other.ongoingRecordings) {
                __this__ongoingRecordings.add(new RecordedProgram(other_element));
            }
            this.ongoingRecordings = __this__ongoingRecordings;
        }
    }

    public OngoingRecordingsResult deepCopy() {
        return new OngoingRecordingsResult(this);
    }

    public void clear() {
        setResultCodeIsSet(false);
        this.resultCode = 0;
        this.ongoingRecordings = null;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        setResultCodeIsSet(true);
    }

    /**
     * Clears only the flag; getResultCode keeps returning the last stored value.
     */
    public void unsetResultCode() {
        setResultCodeIsSet(false);
    }

    /** Returns true if field resultCode is set (has been assigned a value) and false otherwise */
    public boolean isSetResultCode() {
        return __isset_vector[RESULT_CODE_ISSET_ID];
    }

    public void setResultCodeIsSet(boolean value) {
        __isset_vector[RESULT_CODE_ISSET_ID] = value;
    }

    /**
     * Counts a missing list as size 0, so callers can read the count without a null check.
     */
    public int getOngoingRecordingsSize() {
        return (this.ongoingRecordings == null) ? 0 : this.ongoingRecordings.size();
    }

    /**
     * Returns null rather than an empty iterator when the list is absent, so callers must check
     * before iterating.
     */
    public Iterator<RecordedProgram> getOngoingRecordingsIterator() {
        return (this.ongoingRecordings == null) ? null : this.ongoingRecordings.iterator();
    }

    /**
     * The list is created on first add, so the first call also makes isSetOngoingRecordings return
     * true.
     */
    public void addToOngoingRecordings(RecordedProgram elem) {
        if (this.ongoingRecordings == null) {
            this.ongoingRecordings = new ArrayList<RecordedProgram>();
        }
        this.ongoingRecordings.add(elem);
    }

    public List<RecordedProgram> getOngoingRecordings() {
        return this.ongoingRecordings;
    }

    public void setOngoingRecordings(List<RecordedProgram> ongoingRecordings) {
        this.ongoingRecordings = ongoingRecordings;
    }

    public void unsetOngoingRecordings() {
        this.ongoingRecordings = null;
    }

    /** Returns true if field ongoingRecordings is set (has been assigned a value) and false otherwise */
    public boolean isSetOngoingRecordings() {
        return this.ongoingRecordings != null;
    }

    /**
     * True does nothing; the list becomes set only by assigning or adding to it.
     */
    public void setOngoingRecordingsIsSet(boolean value) {
        if (!value) {
            this.ongoingRecordings = null;
        }
    }

    public void validate() throws TException {
    }

    /**
     * The result code is compared as always present, whatever its flag. The lists are compared
     * with List.equals, so order matters and elements are matched through RecordedProgram's
     * equals. An empty list and a null list differ, because only one of them counts as present.
     */
    public boolean equals(OngoingRecordingsResult that) {
        if (that == null) {
            return false;
        }

        boolean this_present_resultCode = true;
        boolean that_present_resultCode = true;
        if (this_present_resultCode || that_present_resultCode) {
            if (!(this_present_resultCode && that_present_resultCode)) {
                return false;
            }
            if (this.resultCode != that.resultCode) {
                return false;
            }
        }

        boolean this_present_ongoingRecordings = true && this.isSetOngoingRecordings();
        boolean that_present_ongoingRecordings = true && that.isSetOngoingRecordings();
        if (this_present_ongoingRecordings || that_present_ongoingRecordings) {
            if (!(this_present_ongoingRecordings && that_present_ongoingRecordings)) {
                return false;
            }
            if (!this.ongoingRecordings.equals(that.ongoingRecordings)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }

        if (that instanceof OngoingRecordingsResult) {
            return this.equals((OngoingRecordingsResult) that);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the code unconditionally, then a presence boolean and, when the list is non-null,
        // the whole list object.
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_resultCode = true;
        builder.append(present_resultCode);
        if (present_resultCode) {
            builder.append(resultCode);
        }

        boolean present_ongoingRecordings = true && (isSetOngoingRecordings());
        builder.append(present_ongoingRecordings);
        if (present_ongoingRecordings) {
            builder.append(ongoingRecordings);
        }

        return builder.toHashCode();
    }

    /**
     * Differing classes are ordered by class name. Then come the code's set flag and value, then
     * list presence and the two lists through TBaseHelper. Unlike equals, the code's flag counts,
     * so equal codes with different flags do not compare as 0.
     */
    public int compareTo(Object that) {
        if (!getClass().equals(that.getClass())) {
            return getClass().getName().compareTo(that.getClass().getName());
        }

        OngoingRecordingsResult other = (OngoingRecordingsResult)that;
        int lastComparison = 0;
        lastComparison = TBaseHelper.compareTo(__isset_vector[RESULT_CODE_ISSET_ID], other.__isset_vector[RESULT_CODE_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (__isset_vector[RESULT_CODE_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(this.resultCode, other.resultCode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = TBaseHelper.compareTo(isSetOngoingRecordings(), other.isSetOngoingRecordings());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetOngoingRecordings()) {
            lastComparison = TBaseHelper.compareTo(this.ongoingRecordings, other.ongoingRecordings);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        return 0;
    }

    @Override
    public String toString() {
        // The list is appended through its own toString, so element text comes from each
        // RecordedProgram.
        StringBuffer ret = new StringBuffer("OngoingRecordingsResult(");
        ret.append("resultCode:");
        ret.append(this.resultCode);
        ret.append(", ");
        ret.append("ongoingRecordings:");
        if (this.ongoingRecordings == null) {
            ret.append("null");
        } else {
            ret.append(this.ongoingRecordings);
        }
        ret.append(")");
        return ret.toString();
    }

}
