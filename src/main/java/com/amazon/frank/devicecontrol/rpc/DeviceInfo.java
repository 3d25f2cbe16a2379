/*
 * Holds descriptive data about a device as one struct: six reference fields (five strings and a
 * string-to-string map) plus a primitive tunerCount, each tagged with a field id through
 * TFieldMetadata. A reference field counts as present when it is non-null. The primitive
 * tunerCount instead keeps its presence in a one-slot boolean vector, which its setters, the
 * six-argument constructor and clear update. The copy constructor and deepCopy duplicate a struct,
 * giving the copy its own extendedInfo map. equals, hashCode and compareTo walk the fields in id
 * order, and toString renders them as text.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.HashMap;
import java.util.Map;

/**
 * The DeviceInfo is a container struct holding device information.
 */
public class DeviceInfo {

    /**
     * The version of the service implemented.
     */
	@TFieldMetadata(id= 1)
    public String version;

    /**
     * The serial number of the device.
     */
	@TFieldMetadata(id= 2)
    public String deviceSerial;

    /**
     * The device model.
     */
	@TFieldMetadata(id= 3)
    public String deviceModel;

    /**
     * The device OS version.
     */
	@TFieldMetadata(id= 4)
    public String deviceOSVersion;

    /**
     * The number of tuners available on the device.
     */
	@TFieldMetadata(id= 5, isSetIndex= 0)
    public int tunerCount;

    /**
     * The directed account id.
     */
	@TFieldMetadata(id= 6)
    public String directedAccountId;

    /**
     * Any extended information as key/value pairs.
     */
	@TFieldMetadata(id= 7)
    public Map<String,String> extendedInfo;
	
    /**
     * Presence flags for primitive fields. Slot 0, named by __TUNERCOUNT_ISSET_ID, matches the
     * isSetIndex of 0 on tunerCount. A tunerCount of 0 by itself cannot tell "never set" from "set
     * to zero", so this flag carries that distinction.
     */
    private boolean[] __isset_vector = new boolean[1];
    private static final int __TUNERCOUNT_ISSET_ID = 0;

    public DeviceInfo() {
    }

    /**
     * Leaves extendedInfo null, so isSetExtendedInfo stays false until putToExtendedInfo or
     * setExtendedInfo is called.
     */
    public DeviceInfo(
        String version,
        String deviceSerial,
        String deviceModel,
        String deviceOSVersion,
        int tunerCount,
        String directedAccountId)
    {
        this();
        this.version = version;
        this.deviceSerial = deviceSerial;
        this.deviceModel = deviceModel;
        this.deviceOSVersion = deviceOSVersion;
        this.tunerCount = tunerCount;
        // Marks tunerCount as present even when the passed count is 0.
        setTunerCountIsSet(true);;
        this.directedAccountId = directedAccountId;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public DeviceInfo(DeviceInfo other) {
        // Copies the presence flags first, so isSetTunerCount on the copy matches the source.
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        // Strings are immutable, so sharing the reference gives an independent value; a null
        // source field leaves this field at its default null.
        if (other.version != null) {
            this.version = other.version;
        }
        if (other.deviceSerial != null) {
            this.deviceSerial = other.deviceSerial;
        }
        if (other.deviceModel != null) {
            this.deviceModel = other.deviceModel;
        }
        if (other.deviceOSVersion != null) {
            this.deviceOSVersion = other.deviceOSVersion;
        }
        this.tunerCount = other.tunerCount;
        if (other.directedAccountId != null) {
            this.directedAccountId = other.directedAccountId;
        }
        if (other.extendedInfo != null) {
            // Builds a fresh HashMap so later puts on either struct do not appear in the other;
            // the string keys and values themselves are reused as they are.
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
    }

    /**
     * Same result as calling the copy constructor directly.
     */
    public DeviceInfo deepCopy() {
        return new DeviceInfo(this);
    }

    /**
     * Returns every field to its default and drops the tunerCount flag, so every isSet method
     * reads false afterwards.
     */
    public void clear() {
        this.version = null;
        this.deviceSerial = null;
        this.deviceModel = null;
        this.deviceOSVersion = null;
        setTunerCountIsSet(false);
        this.tunerCount = 0;
        this.directedAccountId = null;
        this.extendedInfo = null;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void unsetVersion() {
        this.version = null;
    }

    // Returns true if field version is set (has been assigned a value) and false otherwise
    public boolean isSetVersion() {
        return this.version != null;
    }

    /**
     * Passing true has no effect, because presence of a reference field is simply a non-null
     * value; only false changes anything, by nulling the field. The other string fields' IsSet
     * setters follow the same rule.
     */
    public void setVersionIsSet(boolean __value) {
        if (!__value) {
            this.version = null;
        }
    }

    public String getDeviceSerial() {
        return this.deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void unsetDeviceSerial() {
        this.deviceSerial = null;
    }

    // Returns true if field deviceSerial is set (has been assigned a value) and false otherwise
    public boolean isSetDeviceSerial() {
        return this.deviceSerial != null;
    }

    public void setDeviceSerialIsSet(boolean __value) {
        if (!__value) {
            this.deviceSerial = null;
        }
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void unsetDeviceModel() {
        this.deviceModel = null;
    }

    // Returns true if field deviceModel is set (has been assigned a value) and false otherwise
    public boolean isSetDeviceModel() {
        return this.deviceModel != null;
    }

    public void setDeviceModelIsSet(boolean __value) {
        if (!__value) {
            this.deviceModel = null;
        }
    }

    public String getDeviceOSVersion() {
        return this.deviceOSVersion;
    }

    public void setDeviceOSVersion(String deviceOSVersion) {
        this.deviceOSVersion = deviceOSVersion;
    }

    public void unsetDeviceOSVersion() {
        this.deviceOSVersion = null;
    }

    // Returns true if field deviceOSVersion is set (has been assigned a value) and false otherwise
    public boolean isSetDeviceOSVersion() {
        return this.deviceOSVersion != null;
    }

    public void setDeviceOSVersionIsSet(boolean __value) {
        if (!__value) {
            this.deviceOSVersion = null;
        }
    }

    public int getTunerCount() {
        return this.tunerCount;
    }

    /**
     * Also raises the flag, so setTunerCount(0) can be told apart from a struct whose count was
     * never set.
     */
    public void setTunerCount(int tunerCount) {
        this.tunerCount = tunerCount;
        setTunerCountIsSet(true);
    }

    /**
     * Clears only the flag; the old number stays in tunerCount, and getTunerCount still returns
     * it.
     */
    public void unsetTunerCount() {
        __isset_vector[__TUNERCOUNT_ISSET_ID] = false;
    }

    // Returns true if field tunerCount is set (has been assigned a value) and false otherwise
    public boolean isSetTunerCount() {
        return __isset_vector[__TUNERCOUNT_ISSET_ID];
    }

    /**
     * Lets callers mark the count present or absent without changing the stored number.
     */
    public void setTunerCountIsSet(boolean __value) {
        __isset_vector[__TUNERCOUNT_ISSET_ID] = __value;
    }

    public String getDirectedAccountId() {
        return this.directedAccountId;
    }

    public void setDirectedAccountId(String directedAccountId) {
        this.directedAccountId = directedAccountId;
    }

    public void unsetDirectedAccountId() {
        this.directedAccountId = null;
    }

    // Returns true if field directedAccountId is set (has been assigned a value) and false otherwise
    public boolean isSetDirectedAccountId() {
        return this.directedAccountId != null;
    }

    public void setDirectedAccountIdIsSet(boolean __value) {
        if (!__value) {
            this.directedAccountId = null;
        }
    }

    /**
     * Reports 0 both for a null map and for an empty one, so a size of 0 does not show whether the
     * field is set.
     */
    public int getExtendedInfoSize() {
        return (this.extendedInfo == null) ? 0 : this.extendedInfo.size();
    }

    /**
     * Returns the live map rather than a copy, so changes made through it alter this struct.
     */
    public Map<String,String> getExtendedInfo() {
        return this.extendedInfo;
    }

    /**
     * Creates the map on the first put, so isSetExtendedInfo turns true after the first entry. A
     * repeated key replaces the earlier value, as HashMap.put does.
     */
    public void putToExtendedInfo(String key, String val) {
        if (this.extendedInfo == null) {
        this.extendedInfo = new HashMap<String,String>();
        }
        this.extendedInfo.put(key, val);
    }

    /**
     * Stores the caller's map by reference without copying it; passing null unsets the field.
     */
    public void setExtendedInfo(Map<String,String> extendedInfo) {
        this.extendedInfo = extendedInfo;
    }

    public void unsetExtendedInfo() {
        this.extendedInfo = null;
    }

    // Returns true if field extendedInfo is set (has been assigned a value) and false otherwise
    public boolean isSetExtendedInfo() {
        return this.extendedInfo != null;
    }

    public void setExtendedInfoIsSet(boolean __value) {
        if (!__value) {
            this.extendedInfo = null;
        }
    }

    /**
     * Performs no checks, so any combination of set and unset fields passes.
     */
    public void validate() throws TException {
    }


    /**
     * Two structs are equal when each reference field is either absent in both or present in both
     * with equal values. For example, a null version on one side and "1" on the other returns
     * false. tunerCount is compared by value only, without consulting its presence flag, so an
     * unset count of 0 equals a set count of 0.
     */
    public boolean equals(DeviceInfo that) {
        if (that == null)
            return false;

        boolean this_present_version = true && this.isSetVersion();
        boolean that_present_version = true && that.isSetVersion();
        if (this_present_version || that_present_version) {
            if (!(this_present_version && that_present_version))
                return false;
            if (!this.version.equals(that.version))
                return false;
        }

        boolean this_present_deviceSerial = true && this.isSetDeviceSerial();
        boolean that_present_deviceSerial = true && that.isSetDeviceSerial();
        if (this_present_deviceSerial || that_present_deviceSerial) {
            if (!(this_present_deviceSerial && that_present_deviceSerial))
                return false;
            if (!this.deviceSerial.equals(that.deviceSerial))
                return false;
        }

        boolean this_present_deviceModel = true && this.isSetDeviceModel();
        boolean that_present_deviceModel = true && that.isSetDeviceModel();
        if (this_present_deviceModel || that_present_deviceModel) {
            if (!(this_present_deviceModel && that_present_deviceModel))
                return false;
            if (!this.deviceModel.equals(that.deviceModel))
                return false;
        }

        boolean this_present_deviceOSVersion = true && this.isSetDeviceOSVersion();
        boolean that_present_deviceOSVersion = true && that.isSetDeviceOSVersion();
        if (this_present_deviceOSVersion || that_present_deviceOSVersion) {
            if (!(this_present_deviceOSVersion && that_present_deviceOSVersion))
                return false;
            if (!this.deviceOSVersion.equals(that.deviceOSVersion))
                return false;
        }

        // Both presence values are fixed at true, so this block reduces to a plain comparison of
        // the two counts.
        boolean this_present_tunerCount = true;
        boolean that_present_tunerCount = true;
        if (this_present_tunerCount || that_present_tunerCount) {
            if (!(this_present_tunerCount && that_present_tunerCount))
                return false;
            if (this.tunerCount != that.tunerCount)
                return false;
        }

        boolean this_present_directedAccountId = true && this.isSetDirectedAccountId();
        boolean that_present_directedAccountId = true && that.isSetDirectedAccountId();
        if (this_present_directedAccountId || that_present_directedAccountId) {
            if (!(this_present_directedAccountId && that_present_directedAccountId))
                return false;
            if (!this.directedAccountId.equals(that.directedAccountId))
                return false;
        }

        boolean this_present_extendedInfo = true && this.isSetExtendedInfo();
        boolean that_present_extendedInfo = true && that.isSetExtendedInfo();
        if (this_present_extendedInfo || that_present_extendedInfo) {
            if (!(this_present_extendedInfo && that_present_extendedInfo))
                return false;
            // Map equality compares the entries, not the insertion order or the identity of the
            // map.
            if (!this.extendedInfo.equals(that.extendedInfo))
                return false;
        }

        return true;
    }

    /**
     * Routes any DeviceInfo argument to the typed overload; every other type, and null, yields
     * false.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof DeviceInfo)
            return this.equals((DeviceInfo)that);
        return false;
    }

    /**
     * o must not be null, because o.getClass() is called first. Objects of different classes are
     * ordered by class name. Otherwise the fields are compared in id order, first by presence and
     * then, if present, by value, and the first nonzero result is returned. Unlike equals, this
     * method uses tunerCount's presence flag, so a set count of 0 and an unset count of 0 compare
     * as different.
     */
    public int compareTo(Object o) {
        if (!getClass().equals(o.getClass())) {
            return getClass().getName().compareTo(o.getClass().getName());
        }

        int lastComparison = 0;
        DeviceInfo other = (DeviceInfo)o;

        // Presence is compared before value, so a struct that lacks a field is ordered apart from
        // one that has it, whatever the values.
        lastComparison = TBaseHelper.compareTo(isSetVersion(), other.isSetVersion());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetVersion()) {
            lastComparison = TBaseHelper.compareTo(this.version, other.version);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetDeviceSerial(), other.isSetDeviceSerial());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDeviceSerial()) {
            lastComparison = TBaseHelper.compareTo(this.deviceSerial, other.deviceSerial);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetDeviceModel(), other.isSetDeviceModel());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDeviceModel()) {
            lastComparison = TBaseHelper.compareTo(this.deviceModel, other.deviceModel);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetDeviceOSVersion(), other.isSetDeviceOSVersion());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDeviceOSVersion()) {
            lastComparison = TBaseHelper.compareTo(this.deviceOSVersion, other.deviceOSVersion);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetTunerCount(), other.isSetTunerCount());
        if (lastComparison != 0) {
            return lastComparison;
        }
        // The values are compared only when both sides are flagged, since the check above already
        // returned if only one was.
        if (isSetTunerCount()) {
            lastComparison = TBaseHelper.compareTo(this.tunerCount, other.tunerCount);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetDirectedAccountId(), other.isSetDirectedAccountId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDirectedAccountId()) {
            lastComparison = TBaseHelper.compareTo(this.directedAccountId, other.directedAccountId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetExtendedInfo(), other.isSetExtendedInfo());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetExtendedInfo()) {
            lastComparison = TBaseHelper.compareTo(this.extendedInfo, other.extendedInfo);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }
    /**
     * Appends, for each field in id order, a presence flag and then the value when present,
     * following the presence rules of equals: tunerCount is always appended as present.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_version = true && (isSetVersion());
        builder.append(present_version);
        if (present_version)
            builder.append(version);

        boolean present_deviceSerial = true && (isSetDeviceSerial());
        builder.append(present_deviceSerial);
        if (present_deviceSerial)
            builder.append(deviceSerial);

        boolean present_deviceModel = true && (isSetDeviceModel());
        builder.append(present_deviceModel);
        if (present_deviceModel)
            builder.append(deviceModel);

        boolean present_deviceOSVersion = true && (isSetDeviceOSVersion());
        builder.append(present_deviceOSVersion);
        if (present_deviceOSVersion)
            builder.append(deviceOSVersion);

        boolean present_tunerCount = true;
        builder.append(present_tunerCount);
        if (present_tunerCount)
            builder.append(tunerCount);

        boolean present_directedAccountId = true && (isSetDirectedAccountId());
        builder.append(present_directedAccountId);
        if (present_directedAccountId)
            builder.append(directedAccountId);

        boolean present_extendedInfo = true && (isSetExtendedInfo());
        builder.append(present_extendedInfo);
        if (present_extendedInfo)
            builder.append(extendedInfo);

        return builder.toHashCode();
    }


    /**
     * Always prints the five string fields and tunerCount, writing "null" for missing strings;
     * extendedInfo appears only when it is non-null. For example, a cleared struct renders as
     * DeviceInfo(version:null, deviceSerial:null, deviceModel:null, deviceOSVersion:null,
     * tunerCount:0, directedAccountId:null).
     */
    @Override
    public String toString() {
        StringBuffer __sb = new StringBuffer("DeviceInfo(");
        boolean __first = true;
        __sb.append("version:");
        if (this.version == null) {
          __sb.append("null");
        } else {
          __sb.append(this.version);
        }
        __first = false;
        if (!__first) __sb.append(", ");
        __sb.append("deviceSerial:");
        if (this.deviceSerial == null) {
          __sb.append("null");
        } else {
          __sb.append(this.deviceSerial);
        }
        __first = false;
        if (!__first) __sb.append(", ");
        __sb.append("deviceModel:");
        if (this.deviceModel == null) {
          __sb.append("null");
        } else {
          __sb.append(this.deviceModel);
        }
        __first = false;
        if (!__first) __sb.append(", ");
        __sb.append("deviceOSVersion:");
        if (this.deviceOSVersion == null) {
          __sb.append("null");
        } else {
          __sb.append(this.deviceOSVersion);
        }
        __first = false;
        if (!__first) __sb.append(", ");
        __sb.append("tunerCount:");
        // Printed whatever the state of its presence flag, so an unset count shows as its stored
        // number.
        __sb.append(this.tunerCount);
        __first = false;
        if (!__first) __sb.append(", ");
        __sb.append("directedAccountId:");
        if (this.directedAccountId == null) {
          __sb.append("null");
        } else {
          __sb.append(this.directedAccountId);
        }
        if (this.extendedInfo != null) {
          if (!__first) __sb.append(", ");
        __sb.append("extendedInfo:");
        if (this.extendedInfo == null) {
          __sb.append("null");
        } else {
          __sb.append(this.extendedInfo);
        }
          __first = false;
        }
        __sb.append(")");
        return __sb.toString();
    }
}
