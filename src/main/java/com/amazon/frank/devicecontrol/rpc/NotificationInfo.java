/*
 * Holds one notification record (a long time, a NotificationLevel, a text string and a payload
 * string) and tracks which of its fields are present, with copying, equality, hashing, ordering
 * and a readable dump. Presence of the primitive time is kept in a one-slot boolean array, while
 * each of the three reference fields counts as present whenever it is non-null. The setters and
 * the IsSet methods keep both kinds of presence in step. equals, hashCode and compareTo each walk
 * the fields in declaration order, checking presence before value.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

/**
 * Object for Notifications.
 * 
 */
public class NotificationInfo {
	/**
	 * Field id 1; isSetIndex names the slot of __isset_vector that records whether this primitive
	 * has been assigned, since a long cannot be null.
	 */
	@TFieldMetadata(id=1, isSetIndex=NOTIFICATION_TIME_ISSET_ID)
	public long notificationTime;
	/**
	 * Ids 2 to 4 carry no isSetIndex; for these reference fields null means unset.
	 */
	@TFieldMetadata(id=2)
	public NotificationLevel notificationLevel;
	@TFieldMetadata(id=3)
	public String notificationString;
	@TFieldMetadata(id=4)
	public String notificationPayload;
	
	/**
	 * Index of the time flag in __isset_vector; it is the only slot, so the array has length 1.
	 */
	private static final int NOTIFICATION_TIME_ISSET_ID = 0;

    /**
     * Presence flags for primitive fields start all false, so a no-arg instance reports the time
     * as unset even though its value reads 0.
     */
    private boolean[] __isset_vector = new boolean[1];

    /**
     * Marks the time as set whatever its value, so passing 0 still counts as assigned; null
     * reference arguments leave those fields unset.
     */
    public NotificationInfo(long notificationTime, NotificationLevel notificationLevel, String notificationString, String notificationPayload) {
        this();
        this.notificationTime = notificationTime;
        setNotificationTimeIsSet(true);
        this.notificationLevel = notificationLevel;
        this.notificationString = notificationString;
        this.notificationPayload = notificationPayload;
    }

    public NotificationInfo() {
    }

    /**
     * The flag array is copied element by element rather than shared, so later set or unset calls
     * on either instance leave the other alone. The reference fields are assigned directly and
     * share the same enum and String instances; a null source field leaves the new field at its
     * default null.
     */
    public NotificationInfo(NotificationInfo other) {
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0,  other.__isset_vector.length);
        this.notificationTime = other.notificationTime;
        if (other.notificationLevel != null) {
            this.notificationLevel = other.notificationLevel;
        }
        if (other.notificationString != null) {
            this.notificationString = other.notificationString;
        }
        if (other.notificationPayload != null) {
            this.notificationPayload = other.notificationPayload;
        }
    }

    public NotificationInfo deepCopy() {
        return new NotificationInfo(this);
    }

    /**
     * Returns the object to the same state as the no-arg constructor: flag cleared, time 0,
     * reference fields null.
     */
    public void clear() {
        setNotificationTimeIsSet(false);
        this.notificationTime = 0;
        this.notificationLevel = null;
        this.notificationString = null;
        this.notificationPayload = null;
    }

    public long getNotificationTime() {
        return this.notificationTime;
    }

    public void setNotificationTime(long notificationTime) {
        this.notificationTime = notificationTime;
        setNotificationTimeIsSet(true);
    }

    /**
     * Only clears the flag; the stored number stays, so getNotificationTime still returns the old
     * value.
     */
    public void unsetNotificationTime() {
        setNotificationTimeIsSet(false);
    }

    /** Returns true if field notificationTime is set (has been assigned a value) and false otherwise */
    public boolean isSetNotificationTime() {
        return __isset_vector[NOTIFICATION_TIME_ISSET_ID];
    }

    /**
     * Every time setter and the full constructor go through here; it is the single write point for
     * the time flag.
     */
    public void setNotificationTimeIsSet(boolean value) {
        __isset_vector[NOTIFICATION_TIME_ISSET_ID] = value;
    }

    public NotificationLevel getNotificationLevel() {
        return this.notificationLevel;
    }

    public void setNotificationLevel(NotificationLevel notificationLevel) {
        this.notificationLevel = notificationLevel;
    }

    public void unsetNotificationLevel() {
        this.notificationLevel = null;
    }

    /** Returns true if field notificationLevel is set (has been assigned a value) and false otherwise */
    public boolean isSetNotificationLevel() {
        return this.notificationLevel != null;
    }

    /**
     * Passing true has no effect, because a reference field becomes set only by assigning a
     * non-null value; false nulls the field.
     */
    public void setNotificationLevelIsSet(boolean value) {
        if (!value) {
            this.notificationLevel = null;
        }
    }

    public String getNotificationString() {
        return this.notificationString;
    }

    public void setNotificationString(String notificationString) {
        this.notificationString = notificationString;
    }

    public void unsetNotificationString() {
        this.notificationString = null;
    }

    /** Returns true if field notificationString is set (has been assigned a value) and false otherwise */
    public boolean isSetNotificationString() {
        return this.notificationString != null;
    }

    public void setNotificationStringIsSet(boolean value) {
        if (!value) {
            this.notificationString = null;
        }
    }

    public String getNotificationPayload() {
        return this.notificationPayload;
    }

    public void setNotificationPayload(String notificationPayload) {
        this.notificationPayload = notificationPayload;
    }

    public void unsetNotificationPayload() {
        this.notificationPayload = null;
    }

    /** Returns true if field notificationPayload is set (has been assigned a value) and false otherwise */
    public boolean isSetNotificationPayload() {
        return this.notificationPayload != null;
    }

    public void setNotificationPayloadIsSet(boolean value) {
        if (!value) {
            this.notificationPayload = null;
        }
    }

    /**
     * Performs no checks: any field may be absent and the call never throws.
     */
    public void validate() throws TException {
    }

    /**
     * The time is treated as always present, so its set flag plays no part here. For example, a
     * fresh instance and one built with time 0 and three null fields are equal. Each reference
     * field must be null in both objects or equal in both.
     */
    public boolean equals(NotificationInfo that) {
        if (that == null) {
            return false;
        }

        boolean this_present_notificationTime = true;
        boolean that_present_notificationTime = true;
        // Both presence values are the constant true, so this block reduces to a plain comparison
        // of the two time values.
        if (this_present_notificationTime || that_present_notificationTime) {
            if (!(this_present_notificationTime && that_present_notificationTime)) {
                return false;
            }
            if (this.notificationTime != that.notificationTime) {
                return false;
            }
        }

        boolean this_present_notificationLevel = true && this.isSetNotificationLevel();
        boolean that_present_notificationLevel = true && that.isSetNotificationLevel();
        if (this_present_notificationLevel || that_present_notificationLevel) {
            if (!(this_present_notificationLevel && that_present_notificationLevel)) {
                return false;
            }
            if (!this.notificationLevel.equals(that.notificationLevel)) {
                return false;
            }
        }

        boolean this_present_notificationString = true && this.isSetNotificationString();
        boolean that_present_notificationString = true && that.isSetNotificationString();
        if (this_present_notificationString || that_present_notificationString) {
            if (!(this_present_notificationString && that_present_notificationString)) {
                return false;
            }
            if (!this.notificationString.equals(that.notificationString)) {
                return false;
            }
        }

        boolean this_present_notificationPayload = true && this.isSetNotificationPayload();
        boolean that_present_notificationPayload = true && that.isSetNotificationPayload();
        if (this_present_notificationPayload || that_present_notificationPayload) {
            if (!(this_present_notificationPayload && that_present_notificationPayload)) {
                return false;
            }
            if (!this.notificationPayload.equals(that.notificationPayload)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Anything that is not a NotificationInfo yields false; otherwise the call goes to the typed
     * overload.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }

        if (that instanceof NotificationInfo) {
            return this.equals((NotificationInfo) that);
        }

        return false;
    }

    /**
     * Follows the same field order as equals. The time is hashed unconditionally. Each reference
     * field adds a presence boolean, then its value only when non-null.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_notificationTime = true;
        builder.append(present_notificationTime);
        if (present_notificationTime) {
            builder.append(notificationTime);
        }

        boolean present_notificationLevel = true && (isSetNotificationLevel());
        builder.append(present_notificationLevel);
        if (present_notificationLevel) {
            // The level is hashed through its getValue() result rather than through the enum
            // object itself.
            builder.append(notificationLevel.getValue());
        }

        boolean present_notificationString = true && (isSetNotificationString());
        builder.append(present_notificationString);
        if (present_notificationString) {
            builder.append(notificationString);
        }

        boolean present_notificationPayload = true && (isSetNotificationPayload());
        builder.append(present_notificationPayload);
        if (present_notificationPayload) {
            builder.append(notificationPayload);
        }

        return builder.toHashCode();
    }

    /**
     * When the classes differ, the class names decide the order. Otherwise fields are compared in
     * declaration order: TBaseHelper compares the two presence flags first, and values only when
     * both are present. The time's set flag does count here, so a fresh instance and one built
     * with time 0 do not compare as 0, although equals calls them equal.
     */
    public int compareTo(Object that) {
        if (!getClass().equals(that.getClass())) {
            return getClass().getName().compareTo(that.getClass().getName());
        }

        NotificationInfo other = (NotificationInfo)that;
        int lastComparison = 0;
        // A difference in the flags decides the result here, so past this point both flags agree
        // and checking only this instance's flag is enough.
        lastComparison = TBaseHelper.compareTo(__isset_vector[NOTIFICATION_TIME_ISSET_ID], other.__isset_vector[NOTIFICATION_TIME_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (__isset_vector[NOTIFICATION_TIME_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(this.notificationTime, other.notificationTime);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = TBaseHelper.compareTo(isSetNotificationLevel(), other.isSetNotificationLevel());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetNotificationLevel()) {
            lastComparison = TBaseHelper.compareTo(this.notificationLevel, other.notificationLevel);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = TBaseHelper.compareTo(isSetNotificationString(), other.isSetNotificationString());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetNotificationString()) {
            lastComparison = TBaseHelper.compareTo(this.notificationString, other.notificationString);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        lastComparison = TBaseHelper.compareTo(isSetNotificationPayload(), other.isSetNotificationPayload());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetNotificationPayload()) {
            lastComparison = TBaseHelper.compareTo(this.notificationPayload, other.notificationPayload);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }

        return 0;
    }

    @Override
    public String toString() {
        // Prints the time even when its flag is clear, and writes null for absent reference
        // fields; a fresh instance prints NotificationInfo(notificationTime:0,
        // notificationLevel:null, notificationString:null, notificationPayload:null).
        StringBuffer ret = new StringBuffer("NotificationInfo(");
        ret.append("notificationTime:");
        ret.append(this.notificationTime);
        ret.append(", ");
        ret.append("notificationLevel:");
        if (this.notificationLevel == null) {
            ret.append("null");
        } else {
            ret.append(this.notificationLevel);
        }
        ret.append(", ");
        ret.append("notificationString:");
        if (this.notificationString == null) {
            ret.append("null");
        } else {
            ret.append(this.notificationString);
        }
        ret.append(", ");
        ret.append("notificationPayload:");
        if (this.notificationPayload == null) {
            ret.append("null");
        } else {
            ret.append(this.notificationPayload);
        }
        ret.append(")");
        return ret.toString();
    }

}
