/*
 * Holds a result code and an optional list of ongoing streaming items as a message object whose
 * fields carry metadata ids 1 and 2. Because the int resultCode can never be null, a one-slot
 * boolean array records whether it was assigned, while items counts as present only when it is
 * non-null. Constructors and setters raise that flag, unsetResultCode and clear lower it, and
 * compareTo consults it; equals, hashCode and toString read resultCode regardless of it. The copy
 * constructor rebuilds the list, so a deepCopy result does not share its list with the source.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetOngoingStreamingSessionsResult {
    private static final int __RESULTCODE_ISSET_ID = 0;

    /**
     * Slot 0 is resultCode's assigned flag. It starts false, so a no-arg instance reports
     * resultCode as unset even though it reads 0.
     */
    private boolean[] __isset_vector = new boolean[1];
    @TFieldMetadata(id=1, isSetIndex = 0)
    public int resultCode;
    @TFieldMetadata(id=2)
    public List<OngoingStreamingItem> items;

    public GetOngoingStreamingSessionsResult() {
    }

    public GetOngoingStreamingSessionsResult(int resultCode, List<OngoingStreamingItem> items)
    {
        this();
        this.resultCode = resultCode;
        // Marks resultCode as assigned even when the value is 0, so isSetResultCode can tell an
        // explicit 0 from the default.
        setResultCodeIsSet(true);
        // The caller's list is stored by reference, not copied, so later changes the caller makes
        // to it show through here.
        this.items = items;
    }

    public GetOngoingStreamingSessionsResult(GetOngoingStreamingSessionsResult other) {
        // Copies the assigned flag before the values. A null other throws NullPointerException
        // here.
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        this.resultCode = other.resultCode;
        if (other.items != null) {
            // Builds a new ArrayList and passes each element through OngoingStreamingItem's copy
            // constructor, so the two results hold distinct list and element objects. A null
            // source list stays null.
            List<OngoingStreamingItem> __this__items = new ArrayList<OngoingStreamingItem>();
            for (OngoingStreamingItem other_element : other.items) {
                __this__items.add(new OngoingStreamingItem(other_element));
            }
            this.items = __this__items;
        }
    }

    public GetOngoingStreamingSessionsResult deepCopy() {
        return new GetOngoingStreamingSessionsResult(this);
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int rArg_resultCode) {
        this.resultCode = rArg_resultCode;
        setResultCodeIsSet(true);
    }

    public void unsetResultCode() {
        // Only lowers the flag. resultCode keeps its old value, which getResultCode and toString
        // still return.
        __isset_vector[__RESULTCODE_ISSET_ID] = false;
    }

    /**
        * Returns true if field resultCode is set (has been assigned a value) and false otherwise
        */
    public boolean isSetResultCode() {
        return __isset_vector[__RESULTCODE_ISSET_ID];
    }

    public void setResultCodeIsSet(boolean value) {
        __isset_vector[__RESULTCODE_ISSET_ID] = value;
    }

    public int getItemsSize() {
        // Reports 0 for a null list, but getItemsIterator returns null in the same case, so
        // callers must check for null before iterating.
        return (this.items == null) ? 0 : this.items.size();
    }

    public Iterator<OngoingStreamingItem> getItemsIterator() {
        return (this.items == null) ? null : this.items.iterator();
    }

    public void addToItems(OngoingStreamingItem elem) {
        // Creates the list on the first add, which also makes isSetItems true.
        if (this.items == null) {
            this.items = new ArrayList<OngoingStreamingItem>();
        }
        this.items.add(elem);
    }

    public List<OngoingStreamingItem> getItems() {
        return this.items;
    }

    public void setItems(List<OngoingStreamingItem> rArg_items) {
        this.items = rArg_items;
    }

    public void unsetItems() {
        this.items = null;
    }

    /**
        * Returns true if field items is set (has been assigned a value) and false otherwise
        */
    public boolean isSetItems() {
        return (this.items != null);
    }

    public void setItemsIsSet(boolean value) {
        // Passing true does nothing, because items becomes set only when a list is assigned.
        if (!value) {
            this.items = null;
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof GetOngoingStreamingSessionsResult)
            return this.equals((GetOngoingStreamingSessionsResult)that);
        return false;
    }

    public boolean equals(GetOngoingStreamingSessionsResult that) {
        if (that == null)
            return false;

        // resultCode counts as always present here, so two results with equal codes are equal even
        // if only one has its flag set.
        boolean this_present_resultCode = true;
        boolean that_present_resultCode = true;
        if (this_present_resultCode || that_present_resultCode) {
            if (!(this_present_resultCode && that_present_resultCode))
                return false;
            if (this.resultCode != that.resultCode)
                return false;
        }

        boolean this_present_items = (this.items != null);
        boolean that_present_items = (that.items != null);
        // Both lists null counts as equal and one null as unequal. Otherwise List.equals compares
        // the elements in order.
        if (this_present_items || that_present_items) {
            if (!(this_present_items && that_present_items))
                return false;
            if (!this.items.equals(that.items))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_resultCode = true;
        // A presence flag is appended before each value. For example, code 4 with null items feeds
        // true, 4, false.
        builder.append(present_resultCode);
        if (present_resultCode)
            builder.append(resultCode);

        boolean present_items = (this.items != null);
        builder.append(present_items);
        if (present_items)
            builder.append(items);

        return builder.toHashCode();
    }

    public int compareTo(Object other) {
        // Objects of different classes are ordered by class name. A null other throws
        // NullPointerException.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        GetOngoingStreamingSessionsResult typedOther = (GetOngoingStreamingSessionsResult)other;

        // Fields are compared in id order, presence first. An assigned resultCode sorts after an
        // unassigned one, and with both assigned, codes 3 and 7 give a negative result before
        // items are looked at.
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
        lastComparison = TBaseHelper.compareTo((this.items != null), (typedOther.items != null));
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

    public void clear() {
        // Unlike unsetResultCode, this resets both the flag and the value to 0, and it also drops
        // the list.
        setResultCodeIsSet(false);
        this.resultCode = 0;
        this.items = null;
    }

    /**
     * No field is required, so every state passes.
     */
    public void validate() throws TException {
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("GetOngoingStreamingSessionsResult(resultCode:");
        // Prints resultCode whether or not its flag is set, so an unset code shows its current int
        // value.
        sb.append(this.resultCode);
        sb.append(", ");
        sb.append("items:");
        if (this.items == null) {
            sb.append("null");
        } else {
            sb.append(this.items);
        }
        sb.append(")");
        return sb.toString();
    }

}
