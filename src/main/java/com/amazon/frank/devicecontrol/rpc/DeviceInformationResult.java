/*
 * Holds a device's reported status as five optional fields: a numeric timestamp, a time-zone id,
 * nested device and storage info records, and a string-to-string map of extra entries. Reference
 * fields count as present when non-null, while the primitive timestamp keeps its own presence flag
 * in issetVector, which the setters, clear, the copy constructor and compareTo read or write.
 * Copying, comparison, equality, hashing and printing each walk the fields in the same declaration
 * order, checking each reference field for null before its value is used.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.HashMap;
import java.util.Map;

public class DeviceInformationResult {

    /**
     * Index of the timestamp's slot in issetVector; the annotation on currentTimestamp names the
     * same index.
     */
    private static final int CURRENT_TIMESTAMP_ISSET_ID = 0;

    public DeviceInformationResult() {
    }

    /**
     * Sets the timestamp and marks it present, then sets the time zone; the device, storage and
     * map fields stay null. Passing null for timeZoneId leaves that field absent.
     */
    public DeviceInformationResult(long currentTimestamp, String timeZoneId) {
        this();
        this.currentTimestamp = currentTimestamp;
        setCurrentTimestampIsSet(true);
        this.timeZoneId = timeZoneId;
    }

    /**
     * Copies the timestamp value and its flag unconditionally, then each reference field only when
     * present. Device and storage info go through their own copy constructors, and the map is
     * rebuilt entry by entry into a new HashMap, so later puts on either instance do not show in
     * the other.
     */
    public DeviceInformationResult(DeviceInformationResult other) {
        // Copies by the source array length; both arrays are created with length 1, so the copy
        // fits.
        System.arraycopy(other.issetVector, 0, this.issetVector, 0, other.issetVector.length);
        this.currentTimestamp = other.currentTimestamp;
        if (other.isSetTimeZoneId()) {
            this.timeZoneId = other.timeZoneId;
        }
        if (other.isSetDeviceInfoResult()) {
            this.deviceInfoResult = new DeviceInfoResult(other.deviceInfoResult);
        }
        if (other.isSetStorageInfoResult()) {
            this.storageInfoResult = new StorageInfoResult(other.storageInfoResult);
        }
        if (other.isSetExtendedInfo()) {
            Map<String, String> __this__extendedInfo = new HashMap<>();
            for (Map.Entry<String, String> other_element : other.extendedInfo.entrySet()) {
                __this__extendedInfo.put(other_element.getKey(), other_element.getValue());
            }
            this.extendedInfo = __this__extendedInfo;
        }
    }

    /**
     * Field ids 1 to 5 tag each field for the thrift library; only the timestamp names a presence
     * slot, since a long cannot be null.
     */
    @TFieldMetadata(id=1, isSetIndex=CURRENT_TIMESTAMP_ISSET_ID)
    public long currentTimestamp;
    @TFieldMetadata(id=2)
    public String timeZoneId;
    @TFieldMetadata(id=3)
    public DeviceInfoResult deviceInfoResult;
    @TFieldMetadata(id=4)
    public StorageInfoResult storageInfoResult;
    @TFieldMetadata(id=5)
    public Map<String, String> extendedInfo;

    // Tracks whether the primitive currentTimestamp field has been set
    private boolean[] issetVector = new boolean[1];

    /**
     * Returns every field to its absent state: the timestamp flag goes false and its value to 0,
     * and every reference field goes to null.
     */
    public void clear() {
        setCurrentTimestampIsSet(false);
        this.currentTimestamp = 0;
        this.timeZoneId = null;
        this.deviceInfoResult = null;
        this.storageInfoResult = null;
        this.extendedInfo = null;
    }

    public void validate() throws TException {
    }

    /**
     * Orders an instance of another class by class name. For two of this class, fields are
     * compared in declaration order and the first nonzero result is returned. For each field the
     * presence flags are compared first, so a present field and an absent one differ whatever the
     * value, and values are compared only when both sides have the field. Example: two records
     * with equal timestamps, one with timeZoneId "A" and one without, are decided at the time-zone
     * presence step.
     */
    public int compareTo(Object other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        DeviceInformationResult tother = (DeviceInformationResult) other;
        int lastComparison = TBaseHelper.compareTo(this.issetVector[CURRENT_TIMESTAMP_ISSET_ID], tother.issetVector[CURRENT_TIMESTAMP_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Checking only this side is enough because the flags were just found equal.
        if (this.issetVector[CURRENT_TIMESTAMP_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(this.currentTimestamp, tother.currentTimestamp);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.timeZoneId != null, tother.timeZoneId != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.timeZoneId != null) {
            lastComparison = TBaseHelper.compareTo(this.timeZoneId, tother.timeZoneId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.deviceInfoResult != null, tother.deviceInfoResult != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.deviceInfoResult != null) {
            lastComparison = this.deviceInfoResult.compareTo(tother.deviceInfoResult);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.storageInfoResult != null, tother.storageInfoResult != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.storageInfoResult != null) {
            lastComparison = this.storageInfoResult.compareTo(tother.storageInfoResult);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.extendedInfo != null, tother.extendedInfo != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.extendedInfo != null) {
            lastComparison = TBaseHelper.compareTo(this.extendedInfo, tother.extendedInfo);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Delegates to the copy constructor, so the copy gets its own map and its own nested info
     * objects.
     */
    public DeviceInformationResult deepCopy() {
        return new DeviceInformationResult(this);
    }

    /**
     * Compares the timestamp by value alone, without its presence flag, so a set 0 and an unset 0
     * match here. Each reference field matches when both are null, or both are non-null and equal
     * by their own equals.
     */
    public boolean equals(DeviceInformationResult that) {
        if (that == null) {
            return false;
        }
        if (this.currentTimestamp != that.currentTimestamp) {
            return false;
        }
        boolean this_present_timeZoneId = this.timeZoneId != null;
        boolean that_present_timeZoneId = that.timeZoneId != null;
        if (this_present_timeZoneId || that_present_timeZoneId) {
            if (!this_present_timeZoneId || !that_present_timeZoneId || !this.timeZoneId.equals(that.timeZoneId)) {
                return false;
            }
        }
        boolean this_present_deviceInfoResult = this.deviceInfoResult != null;
        boolean that_present_deviceInfoResult = that.deviceInfoResult != null;
        if (this_present_deviceInfoResult || that_present_deviceInfoResult) {
            if (!this_present_deviceInfoResult || !that_present_deviceInfoResult || !this.deviceInfoResult.equals(that.deviceInfoResult)) {
                return false;
            }
        }
        boolean this_present_storageInfoResult = this.storageInfoResult != null;
        boolean that_present_storageInfoResult = that.storageInfoResult != null;
        if (this_present_storageInfoResult || that_present_storageInfoResult) {
            if (!this_present_storageInfoResult || !that_present_storageInfoResult || !this.storageInfoResult.equals(that.storageInfoResult)) {
                return false;
            }
        }
        boolean this_present_extendedInfo = this.extendedInfo != null;
        boolean that_present_extendedInfo = that.extendedInfo != null;
        if (this_present_extendedInfo || that_present_extendedInfo) {
            if (!this_present_extendedInfo || !that_present_extendedInfo || !this.extendedInfo.equals(that.extendedInfo)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hands instances of this class to the typed overload; anything else, including null, is
     * unequal.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof DeviceInformationResult) {
            return equals((DeviceInformationResult) that);
        }
        return false;
    }

    public long getCurrentTimestamp() {
        return this.currentTimestamp;
    }

    public DeviceInfoResult getDeviceInfoResult() {
        return this.deviceInfoResult;
    }

    public Map<String, String> getExtendedInfo() {
        return this.extendedInfo;
    }

    /**
     * Returns 0 when the map is absent, so callers need no null check.
     */
    public int getExtendedInfoSize() {
        return this.extendedInfo == null ? 0 : this.extendedInfo.size();
    }

    public StorageInfoResult getStorageInfoResult() {
        return this.storageInfoResult;
    }

    public String getTimeZoneId() {
        return this.timeZoneId;
    }

    /**
     * Mixes a fixed true, then the timestamp value, then for each reference field a presence flag
     * followed by the value when present, following the same fields that equals compares so equal
     * instances hash alike.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(true);
        builder.append(this.currentTimestamp);
        boolean present_timeZoneId = this.timeZoneId != null;
        builder.append(present_timeZoneId);
        if (present_timeZoneId) {
            builder.append(this.timeZoneId);
        }
        boolean present_deviceInfoResult = this.deviceInfoResult != null;
        builder.append(present_deviceInfoResult);
        if (present_deviceInfoResult) {
            builder.append(this.deviceInfoResult);
        }
        boolean present_storageInfoResult = this.storageInfoResult != null;
        builder.append(present_storageInfoResult);
        if (present_storageInfoResult) {
            builder.append(this.storageInfoResult);
        }
        boolean present_extendedInfo = this.extendedInfo != null;
        builder.append(present_extendedInfo);
        if (present_extendedInfo) {
            builder.append(this.extendedInfo);
        }
        return builder.toHashCode();
    }

    /**
     * Reads the flag only; the stored value may still be nonzero after unsetCurrentTimestamp.
     */
    public boolean isSetCurrentTimestamp() {
        return this.issetVector[CURRENT_TIMESTAMP_ISSET_ID];
    }

    public boolean isSetDeviceInfoResult() {
        return this.deviceInfoResult != null;
    }

    public boolean isSetExtendedInfo() {
        return this.extendedInfo != null;
    }

    public boolean isSetStorageInfoResult() {
        return this.storageInfoResult != null;
    }

    public boolean isSetTimeZoneId() {
        return this.timeZoneId != null;
    }

    /**
     * Creates the map on first use, so on a fresh instance putToExtendedInfo("k", "v") leaves
     * getExtendedInfoSize() at 1; a repeated key overwrites its earlier value.
     */
    public void putToExtendedInfo(String key, String val) {
        if (this.extendedInfo == null) {
            this.extendedInfo = new HashMap<>();
        }
        this.extendedInfo.put(key, val);
    }

    /**
     * Marks the timestamp present so isSetCurrentTimestamp and compareTo see it, even when the
     * value is 0.
     */
    public void setCurrentTimestamp(long currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
        setCurrentTimestampIsSet(true);
    }

    public void setCurrentTimestampIsSet(boolean value) {
        this.issetVector[CURRENT_TIMESTAMP_ISSET_ID] = value;
    }

    public void setDeviceInfoResult(DeviceInfoResult deviceInfoResult) {
        this.deviceInfoResult = deviceInfoResult;
    }

    /**
     * For reference fields presence means non-null, so passing true changes nothing and false
     * clears the field; the other IsSet setters below follow the same rule.
     */
    public void setDeviceInfoResultIsSet(boolean value) {
        if (!value) {
            this.deviceInfoResult = null;
        }
    }

    public void setExtendedInfo(Map<String, String> extendedInfo) {
        this.extendedInfo = extendedInfo;
    }

    public void setExtendedInfoIsSet(boolean value) {
        if (!value) {
            this.extendedInfo = null;
        }
    }

    public void setStorageInfoResult(StorageInfoResult storageInfoResult) {
        this.storageInfoResult = storageInfoResult;
    }

    public void setStorageInfoResultIsSet(boolean value) {
        if (!value) {
            this.storageInfoResult = null;
        }
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setTimeZoneIdIsSet(boolean value) {
        if (!value) {
            this.timeZoneId = null;
        }
    }

    /**
     * Always prints the timestamp and the time zone, the latter as the text null when absent; the
     * device, storage and map fields appear only when present.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("DeviceInformationResult(");
        sb.append("currentTimestamp:");
        sb.append(this.currentTimestamp);
        sb.append(", ");
        sb.append("timeZoneId:");
        String str = this.timeZoneId;
        if (str == null) {
            str = "null";
        }
        sb.append(str);
        if (isSetDeviceInfoResult()) {
            sb.append(", ");
            sb.append("deviceInfoResult:");
            DeviceInfoResult deviceInfoResult = this.deviceInfoResult;
            if (deviceInfoResult == null) {
                sb.append("null");
            } else {
                sb.append(deviceInfoResult);
            }
        }
        if (isSetStorageInfoResult()) {
            sb.append(", ");
            sb.append("storageInfoResult:");
            StorageInfoResult storageInfoResult = this.storageInfoResult;
            if (storageInfoResult == null) {
                sb.append("null");
            } else {
                sb.append(storageInfoResult);
            }
        }
        if (isSetExtendedInfo()) {
            sb.append(", ");
            sb.append("extendedInfo:");
            Map<String, String> map = this.extendedInfo;
            if (map == null) {
                sb.append("null");
            } else {
                sb.append(map);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Clears only the flag and keeps the stored value, which equals, hashCode and toString still
     * use.
     */
    public void unsetCurrentTimestamp() {
        this.issetVector[CURRENT_TIMESTAMP_ISSET_ID] = false;
    }

    public void unsetDeviceInfoResult() {
        this.deviceInfoResult = null;
    }

    public void unsetExtendedInfo() {
        this.extendedInfo = null;
    }

    public void unsetStorageInfoResult() {
        this.storageInfoResult = null;
    }

    public void unsetTimeZoneId() {
        this.timeZoneId = null;
    }
}
