/*
 * Holds the reply of a DVR-items query. It carries an int resultCode, whose presence is tracked in
 * a one-slot boolean vector, and a list of DVRItem, whose presence is simply being non-null. The
 * constructors, setters and clear keep the flag and the value in step. The copy constructor and
 * deepCopy rebuild the list item by item. compareTo, equals, hashCode and toString read the fields
 * in the order resultCode, then items.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetDVRItemsResult {
    /**
     * Index of resultCode's flag in __isset_vector. An int cannot be null, so this flag is the
     * only way to tell unset apart from a real 0.
     */
    private static final int __RESULTCODE_ISSET_ID = 0;

    private boolean[] __isset_vector = new boolean[1];

    @TFieldMetadata(id = 1, isSetIndex = __RESULTCODE_ISSET_ID)
    public int resultCode;

    /**
     * Has no flag slot; isSetItems, unsetItems and setItemsIsSet all work through null.
     */
    @TFieldMetadata(id = 2)
    public List<DVRItem> items;

    public GetDVRItemsResult() {
    }

    /**
     * Marks resultCode as set even when 0 is passed, so new GetDVRItemsResult(0, null) reports
     * isSetResultCode true, while the no-arg constructor reports false.
     */
    public GetDVRItemsResult(int resultCode, List<DVRItem> items) {
        this();
        this.resultCode = resultCode;
        __isset_vector[__RESULTCODE_ISSET_ID] = true;
        this.items = items;
    }

    /**
     * Copies the flag first. It then builds a fresh ArrayList holding a new DVRItem constructed
     * from each element, so adding to or removing from one copy's list leaves the other's alone; a
     * null list stays null.
     */
    public GetDVRItemsResult(GetDVRItemsResult other) {
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        this.resultCode = other.resultCode;
        if (other.items != null) {
            List<DVRItem> __this__items = new ArrayList<DVRItem>();
            for (DVRItem other_element : other.items) {
                __this__items.add(new DVRItem(other_element));
            }
            this.items = __this__items;
        }
    }

    /**
     * Creates the list on first use, so adding to a cleared or default instance works without a
     * prior setItems.
     */
    public void addToItems(DVRItem elem) {
        if (this.items == null) {
            this.items = new ArrayList<DVRItem>();
        }
        this.items.add(elem);
    }

    /**
     * Returns the object to the no-arg constructor's state: flag false, value 0, items null.
     */
    public void clear() {
        setResultCodeIsSet(false);
        this.resultCode = 0;
        this.items = null;
    }

    /**
     * Orders first by class name when the types differ. It then compares resultCode's set flag,
     * the value only when this side's flag is set, then whether items is null, and then the list
     * contents. A null other throws NullPointerException at getClass.
     */
    public int compareTo(Object other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        GetDVRItemsResult typedOther = (GetDVRItemsResult) other;

        lastComparison = TBaseHelper.compareTo(__isset_vector[__RESULTCODE_ISSET_ID],
                typedOther.__isset_vector[__RESULTCODE_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (__isset_vector[__RESULTCODE_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(this.resultCode, typedOther.resultCode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.items != null, typedOther.items != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.items != null) {
            lastComparison = TBaseHelper.compareTo(this.items, typedOther.items);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public GetDVRItemsResult deepCopy() {
        return new GetDVRItemsResult(this);
    }

    /**
     * Compares resultCode by value without reading its set flag. Two null lists count as equal,
     * and exactly one null list makes the result false.
     */
    public boolean equals(GetDVRItemsResult other) {
        if (other == null) {
            return false;
        }

        if (!(this.resultCode == other.resultCode)) {
            return false;
        }
        boolean this_present_items = true && (this.items != null);
        boolean other_present_items = true && (other.items != null);
        if (this_present_items || other_present_items) {
            if (!(this_present_items && other_present_items)) {
                return false;
            }
            if (!(this.items.equals(other.items))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof GetDVRItemsResult) {
            return equals((GetDVRItemsResult) other);
        }
        return false;
    }

    public List<DVRItem> getItems() {
        return this.items;
    }

    /**
     * Returns null rather than an empty iterator when items is null, while getItemsSize returns 0
     * in the same case.
     */
    public Iterator<DVRItem> getItemsIterator() {
        return (this.items == null) ? null : this.items.iterator();
    }

    public int getItemsSize() {
        return (this.items == null) ? 0 : this.items.size();
    }

    public int getResultCode() {
        return this.resultCode;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        // present_resultCode is fixed at true, so resultCode always feeds the hash, while items
        // adds its contents only when non-null.
        boolean present_resultCode = true;
        builder.append(present_resultCode);
        if (present_resultCode)
            builder.append(resultCode);

        boolean present_items = true && (items != null);
        builder.append(present_items);
        if (present_items)
            builder.append(items);

        return builder.toHashCode();
    }

    public boolean isSetItems() {
        return this.items != null;
    }

    public boolean isSetResultCode() {
        return __isset_vector[__RESULTCODE_ISSET_ID];
    }

    public void setItems(List<DVRItem> items) {
        this.items = items;
    }

    /**
     * Passing true does nothing; only false has an effect, clearing items, because presence here
     * is the list itself.
     */
    public void setItemsIsSet(boolean value) {
        if (!value) {
            this.items = null;
        }
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        __isset_vector[__RESULTCODE_ISSET_ID] = true;
    }

    /**
     * Changes only the flag; resultCode keeps whatever value it held.
     */
    public void setResultCodeIsSet(boolean value) {
        __isset_vector[__RESULTCODE_ISSET_ID] = value;
    }

    @Override
    public String toString() {
        // Prints resultCode even when its flag is unset, so an unset result shows as resultCode:0.
        StringBuffer ret = new StringBuffer("GetDVRItemsResult(");
        ret.append("resultCode:");
        ret.append(this.resultCode);

        ret.append(", ");
        ret.append("items:");
        if (this.items == null) {
            ret.append("null");
        } else {
            ret.append(this.items);
        }

        ret.append(")");
        return ret.toString();
    }

    public void unsetItems() {
        this.items = null;
    }

    public void unsetResultCode() {
        __isset_vector[__RESULTCODE_ISSET_ID] = false;
    }

    public void validate() throws TException {
    }
}
