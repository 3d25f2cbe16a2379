/*
 * Holds one conflict group: a cancellable flag and an optional list of DVR items. Because
 * isCancellable is a primitive, its presence is tracked separately in a one-slot boolean array.
 * conflictItems counts as set exactly when it is non-null. The value constructor and
 * setIsCancellable raise the presence flag, while clear and unsetIsCancellable lower it. equals,
 * hashCode and toString read the stored boolean whatever the flag says, whereas compareTo orders
 * by the flag before the value.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.List;

public class ConflictGroup  {

	/**
	 * isSetIndex 0 matches __ISCANCELLABLE_ISSET_ID, the slot in __isset_vector that records
	 * whether this field was assigned.
	 */
	@TFieldMetadata(id = 1, isSetIndex = 0)
    public boolean isCancellable;
	@TFieldMetadata(id = 2)
    public List<DVRItem> conflictItems;

    /**
     * Fields for serialization
     */
    private boolean[] __isset_vector = new boolean[1];

    /**
     * This is the index into __isset_vector for isCancellable. The array has exactly one slot, so
     * the index must stay 0 unless the array grows.
     */
    private static final int __ISCANCELLABLE_ISSET_ID = 0;

    /**
     * Starts with isCancellable false and unset, and with conflictItems unset.
     */
    public ConflictGroup() {
    }

    /**
     * Marks isCancellable set even when false is passed, so a group built this way reports
     * isSetIsCancellable as true. conflictItems is stored without copying, and null leaves it
     * unset.
     */
    public ConflictGroup(
    	boolean isCancellable,
    	List<DVRItem> conflictItems)
    {
        this();
        this.isCancellable = isCancellable;
        setIsCancellableIsSet(true);
        this.conflictItems = conflictItems;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public ConflictGroup(ConflictGroup other) {
    	// other must be non-null. The flag is copied along with the value, so an unset false stays
    	// distinguishable from an explicit false in the copy.
    	__isset_vector[__ISCANCELLABLE_ISSET_ID] = other.__isset_vector[__ISCANCELLABLE_ISSET_ID];

        this.isCancellable = other.isCancellable;

    	// The item list is rebuilt through DVRItem's copy constructor, so later additions or
    	// removals on either object's list leave the other unchanged.
    	if (other.isSetConflictItems()) {
    		List<DVRItem> __this__conflictItems = new ArrayList<DVRItem>();
    		for (DVRItem other_element : other.conflictItems) {
    			__this__conflictItems.add(new DVRItem(other_element));
    		}
    		this.conflictItems = __this__conflictItems;
        }

    }

    public ConflictGroup deepCopy() {
        return new ConflictGroup(this);
    }

    /**
     * Lowers the flag, resets the value to false and drops the item list, matching a freshly built
     * group.
     */
    public void clear() {
    	setIsCancellableIsSet(false);
    	this.isCancellable = false;

        this.conflictItems = null;
    }

    public boolean isIsCancellable() {
        return this.isCancellable;
    }

    public void setIsCancellable(boolean isCancellable) {
        this.isCancellable = isCancellable;
        setIsCancellableIsSet(true);
    }

    /**
     * Only lowers the flag. The previous value stays in isCancellable and is still returned by
     * isIsCancellable and used by equals and hashCode.
     */
    public void unsetIsCancellable() {
        __isset_vector[__ISCANCELLABLE_ISSET_ID] = false;
    }

    /** Returns true if field isCancellable is set (has been assigned a value) and false otherwise */
    public boolean isSetIsCancellable() {
        return __isset_vector[__ISCANCELLABLE_ISSET_ID];
    }

    /**
     * Unlike the list-field variant, passing true here does mark the field set, without changing
     * the stored value.
     */
    public void setIsCancellableIsSet(boolean value) {
        __isset_vector[__ISCANCELLABLE_ISSET_ID] = value;
    }

    public java.util.List<DVRItem> getConflictItems() {
        return this.conflictItems;
    }

    public void setConflictItems(java.util.List<DVRItem> conflictItems) {
        this.conflictItems = conflictItems;
    }

    public void unsetConflictItems() {
        this.conflictItems = null;
    }

    /** Returns true if field conflictItems is set (has been assigned a value) and false otherwise */
    public boolean isSetConflictItems() {
        return this.conflictItems != null;
    }

    public void setConflictItemsIsSet(boolean value) {
        if (!value) {
            this.conflictItems = null;
        }
    }

    public int getConflictItemsSize() {
        return (this.conflictItems == null) ? 0 : this.conflictItems.size();
    }

    public java.util.Iterator<DVRItem> getConflictItemsIterator() {
        return (this.conflictItems == null) ? null : this.conflictItems.iterator();
    }

    public void addToConflictItems(DVRItem elem) {
        if (this.conflictItems == null) {
            this.conflictItems = new ArrayList<DVRItem>();
        }
        this.conflictItems.add(elem);
    }

    public void validate() throws TException {
    }

    public boolean equals(Object _that) {
        if (_that == null)
            return false;
        if (_that instanceof ConflictGroup)
            return this.equals((ConflictGroup)_that);
        return false;
    }

    public boolean equals(ConflictGroup _that) {
        if (_that == null)
            return false;

    	// Both presence flags are fixed at true, so the set flag is never consulted. A group whose
    	// flag was lowered by unsetIsCancellable still equals one holding the same stored value.
    	boolean this_present_isCancellable = true;
    	boolean that_present_isCancellable = true;
    	if (this_present_isCancellable || that_present_isCancellable) {
    		if (!(this_present_isCancellable && that_present_isCancellable))
    			return false;
    		if (!(this.isCancellable == _that.isCancellable))
    			return false;
    	}

    	// The item lists must be both null, or both set and equal under List.equals.
    	boolean this_present_conflictItems = true && isSetConflictItems();
    	boolean that_present_conflictItems = true && _that.isSetConflictItems();
    	if (this_present_conflictItems || that_present_conflictItems) {
    		if (!(this_present_conflictItems && that_present_conflictItems))
    			return false;
    		if (!this.conflictItems.equals(_that.conflictItems))
    			return false;
    	}

        return true;
    }

    @Override
    public int hashCode() {
    	HashCodeBuilder builder = new HashCodeBuilder();

        // As in equals, the stored value is always hashed, and the flag plays no part in the
        // result.
        boolean present_isCancellable = true;
        builder.append(present_isCancellable);
        if (present_isCancellable)
            builder.append(isCancellable);

        boolean present_conflictItems = true && (isSetConflictItems());
        builder.append(present_conflictItems);
        if (present_conflictItems)
            builder.append(conflictItems);

        return builder.toHashCode();
    }

    public int compareTo(Object other) {
        if (!getClass().equals(other.getClass())) {
        	return getClass().getName().compareTo(other.getClass().getName() );
        }

        int lastComparison = 0;
        ConflictGroup typedOther = (ConflictGroup)other;

        // other must be non-null. The set flag is compared before the value, and the value is
        // compared only when this side's flag is set.
        lastComparison = TBaseHelper.compareTo(this.isSetIsCancellable(), typedOther.isSetIsCancellable());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.isSetIsCancellable()) {
            lastComparison = TBaseHelper.compareTo(this.isCancellable, typedOther.isCancellable);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.isSetConflictItems(), typedOther.isSetConflictItems());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.isSetConflictItems()) {
            lastComparison = TBaseHelper.compareTo(this.conflictItems, typedOther.conflictItems);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * isCancellable always prints its stored value, whether set or not. For example, a freshly
     * built group prints ConflictGroup(isCancellable:false, conflictItems:null).
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("ConflictGroup(");
        buf.append("isCancellable:");
        buf.append(this.isCancellable);
        buf.append(", ");
        buf.append("conflictItems:");
        if (this.conflictItems == null) {
            buf.append("null");
        } else {
            buf.append(this.conflictItems);
        }
        buf.append(")");
        return buf.toString();
    }

}
