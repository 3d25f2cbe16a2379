/*
 * Holds one list of DVRItem records, the conflict items, with a null list standing for the field
 * being unset. The copy constructor and deepCopy build a new list holding a new DVRItem made from
 * each element. The list constructor and setConflictItems keep the caller's list by reference.
 * Equality, hashing and ordering all treat a null list as absent and otherwise defer to comparing
 * the lists themselves.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScheduleRecordingConflictGroup {
    @TFieldMetadata(id = 1)
    public List<DVRItem> conflictItems;

    /**
     * Keeps the given list itself, not a copy, so later changes by the caller show here. A null
     * argument leaves the field unset.
     */
    public ScheduleRecordingConflictGroup(List<DVRItem> conflictItems) {
        this();
        this.conflictItems = conflictItems;
    }

    /**
     * Builds a new ArrayList in which each element is replaced by new DVRItem(element). Adding or
     * removing elements in the copy therefore leaves other's list unchanged. A null list stays
     * null.
     */
    public ScheduleRecordingConflictGroup(ScheduleRecordingConflictGroup other) {
        if (other.conflictItems != null) {
            List<DVRItem> __this__conflictItems = new ArrayList();
            for (DVRItem other_element : other.conflictItems) {
                __this__conflictItems.add(new DVRItem(other_element));
            }
            this.conflictItems = __this__conflictItems;
        }
    }

    public ScheduleRecordingConflictGroup deepCopy() {
        return new ScheduleRecordingConflictGroup(this);
    }

    public void clear() {
        this.conflictItems = null;
    }

    public int getConflictItemsSize() {
        return this.conflictItems == null ? 0 : this.conflictItems.size();
    }

    /**
     * Returns null, not an empty iterator, when the list is unset, so callers must check before
     * iterating.
     */
    public Iterator<DVRItem> getConflictItemsIterator() {
        if (this.conflictItems == null) {
            return null;
        }
        return this.conflictItems.iterator();
    }

    /**
     * Creates an ArrayList on first use. If the list came from a caller, the element goes into
     * that shared list.
     */
    public void addToConflictItems(DVRItem elem) {
        if (this.conflictItems == null) {
            this.conflictItems = new ArrayList();
        }
        this.conflictItems.add(elem);
    }

    public List<DVRItem> getConflictItems() {
        return this.conflictItems;
    }

    public void setConflictItems(List<DVRItem> conflictItems) {
        this.conflictItems = conflictItems;
    }

    public void unsetConflictItems() {
        this.conflictItems = null;
    }

    public boolean isSetConflictItems() {
        return this.conflictItems != null;
    }

    public void setConflictItemsIsSet(boolean value) {
        if (!value) {
            this.conflictItems = null;
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof ScheduleRecordingConflictGroup) {
            return equals((ScheduleRecordingConflictGroup) that);
        }
        return false;
    }

    /**
     * A null list never matches a non-null one. Two non-null lists are compared with List.equals,
     * element by element in order.
     */
    public boolean equals(ScheduleRecordingConflictGroup that) {
        if (that == null) {
            return false;
        }
        boolean this_present_conflictItems = this.conflictItems != null;
        boolean that_present_conflictItems = that.conflictItems != null;
        if (this_present_conflictItems || that_present_conflictItems) {
            if (!this_present_conflictItems) {
                return false;
            }
            if (!that_present_conflictItems) {
                return false;
            }
            if (!this.conflictItems.equals(that.conflictItems)) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        boolean present_conflictItems = this.conflictItems != null;
        hcb.append(present_conflictItems);
        if (present_conflictItems) {
            hcb.append(this.conflictItems);
        }
        return hcb.toHashCode();
    }

    /**
     * Sorts by the set flags first, and compares the lists with TBaseHelper only when both exist.
     * Other classes are ordered by class name, and a null argument throws NullPointerException at
     * getClass.
     */
    public int compareTo(Object other) {
        if (getClass().equals(other.getClass())) {
            ScheduleRecordingConflictGroup typedOther = (ScheduleRecordingConflictGroup) other;
            int lastComparison = TBaseHelper.compareTo(isSetConflictItems(), typedOther.isSetConflictItems());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetConflictItems()) {
                lastComparison = TBaseHelper.compareTo(this.conflictItems, typedOther.conflictItems);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        return getClass().getName().compareTo(other.getClass().getName());
    }

    /**
     * Has no checks and never throws, so a null list passes.
     */
    public void validate() throws TException {
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("ScheduleRecordingConflictGroup(");
        sb.append("conflictItems:");
        if (this.conflictItems == null) {
            sb.append("null");
        } else {
            sb.append(this.conflictItems);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Leaves conflictItems null, so the field starts unset until a list is supplied or an element
     * is added.
     */
    public ScheduleRecordingConflictGroup() {
    }
}
