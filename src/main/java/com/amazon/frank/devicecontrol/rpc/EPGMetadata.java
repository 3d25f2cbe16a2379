/*
 * Holds one program's schedule data as a Thrift-style struct with six fields. The two long times
 * record whether they were assigned in a two-slot isset vector. The four reference fields count as
 * present simply when non-null. Time setters raise the matching flag, while the unset and
 * setXxxIsSet methods lower it or null the reference. The copy constructor, equals, hashCode,
 * compareTo and toString each walk the fields in id order, which makes that order the tie-break
 * order when sorting.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.HashMap;
import java.util.Map;

/**
 * Program metadata taken from the EPG.
 */
public class EPGMetadata {
    /**
     * A long cannot be null, so each primitive field gets a flag here. Slot 0 is the start time
     * and slot 1 the end time, matching the ISSET_ID constants and the isSetIndex values in the
     * field annotations.
     */
    private boolean[] __isset_vector = new boolean[2];

    @TFieldMetadata(id=1, isSetIndex=0)
    public long programStartTime;

    @TFieldMetadata(id=2, isSetIndex=1)
    public long programEndTime;

    @TFieldMetadata(id=3)
    public String programId;

    @TFieldMetadata(id=4)
    public String programTitle;

    /** 
     * extended String to String key-value pair info
     */
    @TFieldMetadata(id=5)
    public Map<String,String> extendedInfo;

    /**
     * Field id 6 has no isset slot; like the other reference fields it counts as set only while
     * non-null.
     */
    @TFieldMetadata(id=6)
    public String airdate;
    /**
     * Indexes into __isset_vector; each must equal the isSetIndex of its field's annotation or the
     * flags would describe the wrong field.
     */
    private static final int __PROGRAMSTARTTIME_ISSET_ID = 0;
    private static final int __PROGRAMENDTIME_ISSET_ID = 1;

    /**
     * Leaves both isset flags false even though programStartTime gets 1, so isSetProgramStartTime
     * reports false on a fresh object.
     */
    public EPGMetadata(){
        this.programStartTime = 1;
    }

    /**
     * Raises both time flags and stores the three reference arguments; airdate stays null, so a
     * caller that needs it calls setAirdate afterwards.
     */
    public EPGMetadata(
        long programStartTime, 
        long programEndTime, 
        String programId, 
        String programTitle, 
        Map<String,String> extendedInfo){
        // Runs the no-argument constructor first; its start-time value is then overwritten on the
        // next line.
        this();
        this.programStartTime = programStartTime;
        __isset_vector[__PROGRAMSTARTTIME_ISSET_ID] = true;
        this.programEndTime = programEndTime;
        __isset_vector[__PROGRAMENDTIME_ISSET_ID] = true;
        this.programId = programId;
        this.programTitle = programTitle;
        this.extendedInfo = extendedInfo;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public EPGMetadata(EPGMetadata other) {
        // Copies the flags by value, so later flag changes on either object do not affect the
        // other. Both instances allocate two slots, so the lengths match.
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        this.programStartTime = other.programStartTime;
        this.programEndTime = other.programEndTime;
        // Strings are immutable, so sharing the reference is enough; a null source field leaves
        // this one null.
        if (other.programId != null) {
            this.programId = other.programId;
        }
        if (other.programTitle != null) {
            this.programTitle = other.programTitle;
        }
        if (other.extendedInfo != null) {
            // Builds a fresh HashMap so puts on the copy never reach the source map; the String
            // keys and values themselves are shared. For example, a source map with one entry
            // yields a new map holding that same single entry.
            Map<String,String> __this__extendedInfo = new HashMap<String,String>();
            for (Map.Entry<String, String> other_element : other.extendedInfo.entrySet()) {

                String other_element_key = other_element.getKey();
                String other_element_value = other_element.getValue();

                String __this__extendedInfo_copy_key = other_element_key;

                String __this__extendedInfo_copy_value = other_element_value;

                __this__extendedInfo.put(__this__extendedInfo_copy_key, __this__extendedInfo_copy_value);
            }
            this.extendedInfo = __this__extendedInfo;
        }
        if (other.airdate != null) {
            this.airdate = other.airdate;
        }
    }

    /**
     * Delegates to the copy constructor, so the result shares neither the flags array nor the map
     * with this object.
     */
    public EPGMetadata deepCopy() {
        return new EPGMetadata(this);
    }

    /**
     * Lowers the end-time flag and nulls every reference field, so isSetProgramId,
     * isSetProgramTitle, isSetExtendedInfo and isSetAirdate all return false afterwards.
     */
    public void clear() {
        this.programStartTime = 1;
        setProgramEndTimeIsSet(false);
        this.programEndTime = 0;
        this.programId = null;
        this.programTitle = null;
        this.extendedInfo = null;
        this.airdate = null;
    }

    public long getProgramStartTime() {
        return this.programStartTime;
    }

    /**
     * Going through the setter raises the flag; writing the public field directly changes the
     * value but leaves the flag as it was.
     */
    public void setProgramStartTime(long programStartTime) {
        this.programStartTime = programStartTime;
        __isset_vector[__PROGRAMSTARTTIME_ISSET_ID] = true;
    }

    /**
     * Only lowers the flag; the stored value stays and is still returned by the getter and
     * compared by equals.
     */
    public void unsetProgramStartTime() {
        __isset_vector[__PROGRAMSTARTTIME_ISSET_ID] = false;
    }

    /** Returns true if field programStartTime is set (has been assigned a value) and false otherwise */
    public boolean isSetProgramStartTime() {
        return __isset_vector[__PROGRAMSTARTTIME_ISSET_ID];
    }

    /**
     * Lowering the flag this way does not reset the stored value.
     */
    public void setProgramStartTimeIsSet(boolean value) {
        __isset_vector[__PROGRAMSTARTTIME_ISSET_ID] = value;
    }

    public long getProgramEndTime() {
        return this.programEndTime;
    }

    public void setProgramEndTime(long programEndTime) {
        this.programEndTime = programEndTime;
        __isset_vector[__PROGRAMENDTIME_ISSET_ID] = true;
    }

    public void unsetProgramEndTime() {
        __isset_vector[__PROGRAMENDTIME_ISSET_ID] = false;
    }

    /** Returns true if field programEndTime is set (has been assigned a value) and false otherwise */
    public boolean isSetProgramEndTime() {
        return __isset_vector[__PROGRAMENDTIME_ISSET_ID];
    }

    public void setProgramEndTimeIsSet(boolean value) {
        __isset_vector[__PROGRAMENDTIME_ISSET_ID] = value;
    }

    public String getProgramId() {
        return this.programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void unsetProgramId() {
        this.programId = null;
    }

    /** Returns true if field programId is set (has been assigned a value) and false otherwise */
    public boolean isSetProgramId() {
        return this.programId != null;
    }

    /**
     * Passing true does nothing, because a reference field becomes set only by giving it a
     * non-null value.
     */
    public void setProgramIdIsSet(boolean value) {
        if (!value) {
            this.programId = null;
        }
    }

    public String getProgramTitle() {
        return this.programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public void unsetProgramTitle() {
        this.programTitle = null;
    }

    /** Returns true if field programTitle is set (has been assigned a value) and false otherwise */
    public boolean isSetProgramTitle() {
        return this.programTitle != null;
    }

    public void setProgramTitleIsSet(boolean value) {
        if (!value) {
            this.programTitle = null;
        }
    }

    /**
     * Treats a null map as empty, so callers need no null check; for example, after
     * unsetExtendedInfo this returns 0.
     */
    public int getExtendedInfoSize() {
        return (this.extendedInfo == null) ? 0 : this.extendedInfo.size();
    }

    /**
     * extended String to String key-value pair info
     */
    public Map<String,String> getExtendedInfo() {
        // Returns the live map, not a copy, so puts through it change this object, its equality
        // and its hash.
        return this.extendedInfo;
    }

    /**
     * extended String to String key-value pair info
     */
    public void setExtendedInfo(Map<String,String> extendedInfo) {
        // Stores the caller's map itself, so later changes by the caller show through here.
        this.extendedInfo = extendedInfo;
    }

    public void unsetExtendedInfo() {
        this.extendedInfo = null;
    }

    /** Returns true if field extendedInfo is set (has been assigned a value) and false otherwise */
    public boolean isSetExtendedInfo() {
        // An empty map still counts as set; only null means absent.
        return this.extendedInfo != null;
    }

    public void setExtendedInfoIsSet(boolean value) {
        if (!value) {
            this.extendedInfo = null;
        }
    }

    /**
     * Creates the map lazily on the first put. A repeated key replaces its earlier value, as
     * HashMap.put does.
     */
    public void putToExtendedInfo(String key, String val) {
        if (this.extendedInfo == null) {
            this.extendedInfo = new HashMap<String,String>();
        }
        this.extendedInfo.put(key, val);
    }

    public String getAirdate() {
        return this.airdate;
    }

    public void setAirdate(String airdate) {
        this.airdate = airdate;
    }

    public void unsetAirdate() {
        this.airdate = null;
    }

    /** Returns true if field airdate is set (has been assigned a value) and false otherwise */
    public boolean isSetAirdate() {
        return this.airdate != null;
    }

    public void setAirdateIsSet(boolean value) {
        if (!value) {
            this.airdate = null;
        }
    }

    @Override
    public boolean equals(Object that) {
        // Routes only EPGMetadata instances, including subclasses, to the typed overload; any
        // other type compares unequal.
        if (that == null)
            return false;
        if (that instanceof EPGMetadata)
            return this.equals((EPGMetadata)that);
        return false;
    }

    public boolean equals(EPGMetadata that) {
        if (that == null)
            return false;

        // Both times count as always present, so they are compared by value whatever their isset
        // flags hold.
        boolean this_present_programStartTime = true;
        boolean that_present_programStartTime = true;
        if (this_present_programStartTime || that_present_programStartTime) {
            if (!(this_present_programStartTime && that_present_programStartTime))
                return false;
            if (this.programStartTime != that.programStartTime)
                return false;
        }

        boolean this_present_programEndTime = true;
        boolean that_present_programEndTime = true;
        if (this_present_programEndTime || that_present_programEndTime) {
            if (!(this_present_programEndTime && that_present_programEndTime))
                return false;
            if (this.programEndTime != that.programEndTime)
                return false;
        }

        // For each reference field, both sides must be null together, or both non-null and equal;
        // one null and one not returns false.
        boolean this_present_programId = this.programId != null;
        boolean that_present_programId = that.programId != null;
        if (this_present_programId || that_present_programId) {
            if (!(this_present_programId && that_present_programId))
                return false;
            // Reaching here means both values are non-null, so this equals call never runs on a
            // null receiver.
            if (!this.programId.equals(that.programId))
                return false;
        }

        boolean this_present_programTitle = this.programTitle != null;
        boolean that_present_programTitle = that.programTitle != null;
        if (this_present_programTitle || that_present_programTitle) {
            if (!(this_present_programTitle && that_present_programTitle))
                return false;
            if (!this.programTitle.equals(that.programTitle))
                return false;
        }

        boolean this_present_extendedInfo = this.extendedInfo != null;
        boolean that_present_extendedInfo = that.extendedInfo != null;
        if (this_present_extendedInfo || that_present_extendedInfo) {
            if (!(this_present_extendedInfo && that_present_extendedInfo))
                return false;
            // Map.equals compares entries, so two maps with the same keys and values match
            // regardless of their class or insertion order.
            if (!this.extendedInfo.equals(that.extendedInfo))
                return false;
        }

        boolean this_present_airdate = this.airdate != null;
        boolean that_present_airdate = that.airdate != null;
        if (this_present_airdate || that_present_airdate) {
            if (!(this_present_airdate && that_present_airdate))
                return false;
            if (!this.airdate.equals(that.airdate))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Appends a presence flag before each value, following the same field order as equals. The
        // times always contribute, and each reference field contributes its value only when
        // non-null.
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_programStartTime = true;
        builder.append(present_programStartTime);
        if (present_programStartTime)
            builder.append(programStartTime);

        boolean present_programEndTime = true;
        builder.append(present_programEndTime);
        if (present_programEndTime)
            builder.append(programEndTime);

        boolean present_programId = true && (isSetProgramId());
        builder.append(present_programId);
        if (present_programId)
            builder.append(programId);

        boolean present_programTitle = true && (isSetProgramTitle());
        builder.append(present_programTitle);
        if (present_programTitle)
            builder.append(programTitle);

        boolean present_extendedInfo = true && (isSetExtendedInfo());
        builder.append(present_extendedInfo);
        if (present_extendedInfo)
            builder.append(extendedInfo);

        boolean present_airdate = true && (isSetAirdate());
        builder.append(present_airdate);
        if (present_airdate)
            builder.append(airdate);

        return builder.toHashCode();
    }

    /**
     * Objects of different classes are ordered by class name. Otherwise fields are compared in id
     * order, returning at the first difference. For each field, a difference in presence decides
     * the result before any value is examined.
     */
    public int compareTo(Object otherObject) {
        if (!getClass().equals(otherObject.getClass())) {
            return getClass().getName().compareTo(otherObject.getClass().getName());
        }

        EPGMetadata other = (EPGMetadata)otherObject;
        int lastComparison = 0;

        // The times are ranked by their isset flags here, whereas equals compares them by value
        // alone.
        lastComparison = TBaseHelper.compareTo(__isset_vector[__PROGRAMSTARTTIME_ISSET_ID], other.__isset_vector[__PROGRAMSTARTTIME_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Reached only when both flags agree, so this side's flag alone decides whether both
        // values take part.
        if(__isset_vector[__PROGRAMSTARTTIME_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(programStartTime, other.programStartTime);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(__isset_vector[__PROGRAMENDTIME_ISSET_ID], other.__isset_vector[__PROGRAMENDTIME_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if(__isset_vector[__PROGRAMENDTIME_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(programEndTime, other.programEndTime);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Reference fields use non-null as presence; the value comparison that follows runs only
        // when both sides are non-null, which the presence check has already ensured.
        lastComparison = TBaseHelper.compareTo(this.programId != null, other.programId != null);
        if (lastComparison != 0) {
            return lastComparison;
        }

        if (this.programId != null) {
            lastComparison = TBaseHelper.compareTo(this.programId, other.programId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = TBaseHelper.compareTo(this.programTitle != null, other.programTitle != null);
        if (lastComparison != 0) {
            return lastComparison;
        }

        if (this.programTitle != null) {
            lastComparison = TBaseHelper.compareTo(this.programTitle, other.programTitle);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = TBaseHelper.compareTo(this.extendedInfo != null, other.extendedInfo != null);
        if (lastComparison != 0) {
            return lastComparison;
        }

        if (this.extendedInfo != null) {
            lastComparison = TBaseHelper.compareTo(this.extendedInfo, other.extendedInfo);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = TBaseHelper.compareTo(this.airdate != null, other.airdate != null);
        if (lastComparison != 0) {
            return lastComparison;
        }

        if (this.airdate != null) {
            lastComparison = TBaseHelper.compareTo(this.airdate, other.airdate);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        return 0;
    }

    @Override
    public String toString() {
        // Prints every field, with null references shown as the word null, except airdate, which
        // appears only when non-null. For example, a fresh object prints
        // EPGMetadata(programStartTime:1, programEndTime:0, programId:null, programTitle:null,
        // extendedInfo:null).
        StringBuffer sb = new StringBuffer("EPGMetadata(");

        // first is false after the leading field, so every later field is preceded by a comma and
        // a space.
        boolean first = true;
        sb.append("programStartTime:");
        sb.append(this.programStartTime);
        first = false;
        if (!first) sb.append(", ");
        sb.append("programEndTime:");
        sb.append(this.programEndTime);
        first = false;
        if (!first) sb.append(", ");
        sb.append("programId:");
        if (this.programId == null) {
            sb.append("null");
        } else {
            sb.append(this.programId);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("programTitle:");
        if (this.programTitle == null) {
            sb.append("null");
        } else {
            sb.append(this.programTitle);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("extendedInfo:");
        if (this.extendedInfo == null) {
            sb.append("null");
        } else {
            sb.append(this.extendedInfo);
        }
        first = false;
        if (isSetAirdate()) {
            if (!first) sb.append(", ");
            sb.append("airdate:");
            if (this.airdate == null) {
                sb.append("null");
            } else {
                sb.append(this.airdate);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Succeeds for every state because no field is required; all six may be absent.
     */
    public void validate() throws TException {
        // no required fields to check
    }

}
