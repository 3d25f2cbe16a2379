/*
 * Holds a result code and a list of NotificationInfo entries as a Thrift-style record whose two
 * fields carry TFieldMetadata ids 1 and 2. An int cannot be null, so the presence of resultCode is
 * kept in a one-slot boolean vector. The notifications list counts as present whenever it is
 * non-null. The two-argument constructor, setResultCode and clear keep that flag in step with the
 * field, and compareTo and the copy constructor read or copy it alongside the values.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The result of retrieving the active notifications list.
 */

@SuppressWarnings("all")
public class ActiveNotificationsResult {
    /**
     * Index of resultCode's flag in __isset_vector; it matches isSetIndex = 0 in the field's
     * metadata.
     */
    private static final int __RESULTCODE_ISSET_ID = 0;
    /**
     * Stays false until resultCode is assigned through setResultCode or the two-argument
     * constructor.
     */
    private boolean[] __isset_vector = new boolean[1];

    @TFieldMetadata(id = 1, isSetIndex = 0)
    public int resultCode;

    /**
     * Absent when null; no separate flag is kept for it.
     */
    @TFieldMetadata(id = 2)
    public List<NotificationInfo> notifications;

    public ActiveNotificationsResult() {
    }

    public ActiveNotificationsResult(
            int resultCode,
            List<NotificationInfo> notifications) {
        this();
        this.resultCode = resultCode;
        // Marks the code present even when the passed value is 0, so an explicit zero can be told
        // apart from an unset code.
        this.__isset_vector[__RESULTCODE_ISSET_ID] = true;
        // The caller's list is stored by reference, so later changes to that list show through
        // this object.
        this.notifications = notifications;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public ActiveNotificationsResult(ActiveNotificationsResult other) {
        // Flags are copied first so that an unset resultCode stays unset in the copy, even though
        // its value of 0 is copied too.
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        this.resultCode = other.resultCode;
        if (other.notifications != null) {
            // Builds a new list holding a NotificationInfo made from each entry, so adding or
            // removing entries on the copy leaves other's list alone; a null list in other stays
            // null here.
            List<NotificationInfo> __this__notifications = new ArrayList<NotificationInfo>();
            for (NotificationInfo other_element : other.notifications) {
                __this__notifications.add(new NotificationInfo(other_element));
            }
            this.notifications = __this__notifications;
        }
    }

    /**
     * Creates the list on the first add, so on a fresh object one call turns the absent field into
     * a one-element list.
     */
    public void addToNotifications(NotificationInfo elem) {
        if (this.notifications == null) {
            this.notifications = new ArrayList<NotificationInfo>();
        }
        this.notifications.add(elem);
    }

    /**
     * Returns the object to the state of a newly constructed one: flag cleared, code zeroed and
     * list dropped.
     */
    public void clear() {
        setResultCodeIsSet(false);
        this.resultCode = 0;
        this.notifications = null;
    }

    /**
     * Orders by class name when the classes differ; otherwise by resultCode's flag, then its
     * value, then list presence, then list contents. other must not be null, because getClass is
     * called on it.
     */
    public int compareTo(Object other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison;
        ActiveNotificationsResult typedOther = (ActiveNotificationsResult) other;

        lastComparison = TBaseHelper.compareTo(__isset_vector[__RESULTCODE_ISSET_ID], typedOther.__isset_vector[__RESULTCODE_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        // The flags are already equal here, so checking only this side's flag is enough.
        if (__isset_vector[__RESULTCODE_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(this.resultCode, typedOther.resultCode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        // A null list and a non-null one differ on presence alone, even when the non-null list is
        // empty.
        lastComparison = TBaseHelper.compareTo(this.notifications != null, typedOther.notifications != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.notifications != null) {
            lastComparison = TBaseHelper.compareTo(this.notifications, typedOther.notifications);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public ActiveNotificationsResult deepCopy() {
        return new ActiveNotificationsResult(this);
    }

    /**
     * Compares resultCode by value only and ignores its flag, so a never-set result with code 0
     * equals one that was explicitly set to 0.
     */
    public boolean equals(ActiveNotificationsResult that) {
        if (that == null) {
            return false;
        }

        if (this.resultCode != that.resultCode) {
            return false;
        }

        boolean this_present_notifications = this.notifications != null;
        boolean that_present_notifications = that.notifications != null;
        // Two null lists match, while a null list and an empty one do not; non-null lists use
        // List.equals, which compares entries in order.
        if (this_present_notifications || that_present_notifications) {
            if (!(this_present_notifications && that_present_notifications))
                return false;
            if (!this.notifications.equals(that.notifications))
                return false;
        }

        return true;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }

        if (that instanceof ActiveNotificationsResult) {
            return equals((ActiveNotificationsResult) that);
        }
        return false;
    }

    public List<NotificationInfo> getNotifications() {
        return this.notifications;
    }

    /**
     * Returns null rather than an empty iterator when the list is absent, whereas
     * getNotificationsSize reports 0 in that case.
     */
    public Iterator<NotificationInfo> getNotificationsIterator() {
        return (this.notifications == null) ? null : this.notifications.iterator();
    }

    public int getNotificationsSize() {
        return (this.notifications == null) ? 0 : this.notifications.size();
    }

    public int getResultCode() {
        return this.resultCode;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        // A constant true stands in for resultCode's presence whatever the flag says, which agrees
        // with equals ignoring the flag.
        builder.append(true);
        builder.append(resultCode);

        // The presence bit is fed in before the contents, so a null list and an empty list give
        // different inputs to the builder.
        boolean present_notifications = true && (this.notifications != null);
        builder.append(present_notifications);
        if (present_notifications)
            builder.append(notifications);

        return builder.toHashCode();
    }

    public boolean isSetNotifications() {
        return this.notifications != null;
    }

    public boolean isSetResultCode() {
        return this.__isset_vector[__RESULTCODE_ISSET_ID];
    }

    public void setNotifications(List<NotificationInfo> notifications) {
        this.notifications = notifications;
    }

    /**
     * Only false has an effect, and it drops the list; true cannot make a null list present.
     */
    public void setNotificationsIsSet(boolean __value) {
        if (!__value) {
            this.notifications = null;
        }
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        this.__isset_vector[__RESULTCODE_ISSET_ID] = true;
    }

    /**
     * Changes only the flag, so clearing it leaves the old code readable through getResultCode and
     * toString.
     */
    public void setResultCodeIsSet(boolean __value) {
        this.__isset_vector[__RESULTCODE_ISSET_ID] = __value;
    }

    /**
     * Performs no checks and never throws.
     */
    public void validate() throws TException {
    }

    @Override
    public String toString() {
        // Prints resultCode whatever its flag says, so an unset code shows as 0.
        StringBuffer ret = new StringBuffer("ActiveNotificationsResult(");

        ret.append("resultCode:");
        ret.append(this.resultCode);
        ret.append(", ");

        ret.append("notifications:");
        if (this.notifications == null) {
            ret.append("null");
        } else {
            ret.append(this.notifications);
        }

        ret.append(")");
        return ret.toString();
    }

    public void unsetNotifications() {
        this.notifications = null;
    }

    public void unsetResultCode() {
        __isset_vector[__RESULTCODE_ISSET_ID] = false;
    }
}
