/*
 * Holds a device status record made of one timestamp and six optional version strings. The
 * annotations give each field an id and a set-index for a Thrift-style serializer. Whether the
 * timestamp holds a real value is tracked in a one-slot boolean vector, while each string counts
 * as present whenever it is non-null. The constructors, deepCopy and clear build or reset that
 * state, and the timestamp setters keep its flag in step with its value. equals, hashCode,
 * compareTo and toString read the fields in declaration order. equals and hashCode always include
 * the timestamp value, but compareTo checks the timestamp's flag first.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class DeviceStatus {
  /**
   * This field is primitive, so it can never be null. Whether it holds an assigned value is
   * recorded in __isset_vector at the slot named by isSetIndex, which is 0.
   */
  @TFieldMetadata(id = 1, isSetIndex = 0) public long currentTimestamp;

  @TFieldMetadata(id = 2) public String deviceInfoVersion = null;

  @TFieldMetadata(id = 3) public String channelListVersion = null;

  @TFieldMetadata(id = 4) public String recordedProgramListVersion = null;

  @TFieldMetadata(id = 5) public String storageInfoVersion = null;

  @TFieldMetadata(id = 6) public String recordingSettingsVersion = null;

  @TFieldMetadata(id = 7) public String recordingInstructionListVersion = null;

  /**
   * This index is 0, the same as the isSetIndex in the timestamp's annotation, so both point at
   * the same flag slot.
   */
  private static final int __CURRENTTIMESTAMP_ISSET_ID = 0;
  /**
   * There is one flag per primitive field, so this array has one slot. The six strings need no
   * flag because null marks them unset. New instances start with the flag false.
   */
  private boolean[] __isset_vector = new boolean[1];

  /**
   * This constructor leaves the timestamp at 0 with its flag false and every string null, so no
   * field counts as set.
   */
  public DeviceStatus() {
  }

  public DeviceStatus(
      long currentTimestamp,
      String deviceInfoVersion,
      String channelListVersion,
      String recordedProgramListVersion,
      String storageInfoVersion,
      String recordingSettingsVersion,
      String recordingInstructionListVersion) {
    // This runs the no-arg constructor first and then marks the timestamp set even when the value
    // passed is 0. A timestamp of 0 given here is therefore told apart from one that was never
    // assigned.
    this();
    this.currentTimestamp = currentTimestamp;
    __isset_vector[__CURRENTTIMESTAMP_ISSET_ID] = true;
    this.deviceInfoVersion = deviceInfoVersion;
    this.channelListVersion = channelListVersion;
    this.recordedProgramListVersion = recordedProgramListVersion;
    this.storageInfoVersion = storageInfoVersion;
    this.recordingSettingsVersion = recordingSettingsVersion;
    this.recordingInstructionListVersion = recordingInstructionListVersion;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public DeviceStatus(DeviceStatus other) {
    // The flags are copied into this object's own array instead of sharing the other's array.
    // Later set or unset calls on one object then leave the other unchanged.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    this.currentTimestamp = other.currentTimestamp;
    // A null string is skipped, which leaves the field at its null default, the same result as
    // copying it. A non-null string reference is shared, which still gives an independent copy
    // because String is immutable.
    if (other.deviceInfoVersion != null) {
      this.deviceInfoVersion = other.deviceInfoVersion;
    }
    if (other.channelListVersion != null) {
      this.channelListVersion = other.channelListVersion;
    }
    if (other.recordedProgramListVersion != null) {
      this.recordedProgramListVersion = other.recordedProgramListVersion;
    }
    if (other.storageInfoVersion != null) {
      this.storageInfoVersion = other.storageInfoVersion;
    }
    if (other.recordingSettingsVersion != null) {
      this.recordingSettingsVersion = other.recordingSettingsVersion;
    }
    if (other.recordingInstructionListVersion != null) {
      this.recordingInstructionListVersion = other.recordingInstructionListVersion;
    }
  }

  public DeviceStatus deepCopy() {
    return new DeviceStatus(this);
  }

  /**
   * This returns the object to the no-arg constructor's state: the timestamp flag is false, the
   * timestamp value is 0 and every string is null.
   */
  public void clear() {
    setCurrentTimestampIsSet(false);
    this.currentTimestamp = 0;
    this.deviceInfoVersion = null;
    this.channelListVersion = null;
    this.recordedProgramListVersion = null;
    this.storageInfoVersion = null;
    this.recordingSettingsVersion = null;
    this.recordingInstructionListVersion = null;
  }

  public long getCurrentTimestamp() {
    return this.currentTimestamp;
  }

  public void setCurrentTimestamp(long currentTimestamp) {
    this.currentTimestamp = currentTimestamp;
    __isset_vector[__CURRENTTIMESTAMP_ISSET_ID] = true;
  }

  /**
   * This clears only the flag. The old value stays in the field, and getCurrentTimestamp still
   * returns it.
   */
  public void unsetCurrentTimestamp() {
    __isset_vector[__CURRENTTIMESTAMP_ISSET_ID] = false;
  }

  /** Returns true if field currentTimestamp is set (has been assigned a value) and false otherwise */
  public boolean isSetCurrentTimestamp() {
    return __isset_vector[__CURRENTTIMESTAMP_ISSET_ID];
  }

  /**
   * Unlike setCurrentTimestamp, this changes only the flag. Passing true marks whatever value the
   * field already holds, 0 by default, as set.
   */
  public void setCurrentTimestampIsSet(boolean __value) {
    __isset_vector[__CURRENTTIMESTAMP_ISSET_ID] = __value;
  }

  public String getDeviceInfoVersion() {
    return this.deviceInfoVersion;
  }

  /**
   * Passing null here has the same effect as calling unsetDeviceInfoVersion.
   */
  public void setDeviceInfoVersion(String deviceInfoVersion) {
    this.deviceInfoVersion = deviceInfoVersion;
  }

  public void unsetDeviceInfoVersion() {
    this.deviceInfoVersion = null;
  }

  /** Returns true if field deviceInfoVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetDeviceInfoVersion() {
    return this.deviceInfoVersion != null;
  }

  /**
   * Only false has an effect, and it nulls the field. Passing true cannot mark a null string as
   * set; to make it set, assign a non-null value. The other string fields' IsSet methods below
   * follow the same rule.
   */
  public void setDeviceInfoVersionIsSet(boolean __value) {
    if (!__value) {
      this.deviceInfoVersion = null;
    }
  }

  public String getChannelListVersion() {
    return this.channelListVersion;
  }

  public void setChannelListVersion(String channelListVersion) {
    this.channelListVersion = channelListVersion;
  }

  public void unsetChannelListVersion() {
    this.channelListVersion = null;
  }

  /** Returns true if field channelListVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetChannelListVersion() {
    return this.channelListVersion != null;
  }

  public void setChannelListVersionIsSet(boolean __value) {
    if (!__value) {
      this.channelListVersion = null;
    }
  }

  public String getRecordedProgramListVersion() {
    return this.recordedProgramListVersion;
  }

  public void setRecordedProgramListVersion(String recordedProgramListVersion) {
    this.recordedProgramListVersion = recordedProgramListVersion;
  }

  public void unsetRecordedProgramListVersion() {
    this.recordedProgramListVersion = null;
  }

  /** Returns true if field recordedProgramListVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetRecordedProgramListVersion() {
    return this.recordedProgramListVersion != null;
  }

  public void setRecordedProgramListVersionIsSet(boolean __value) {
    if (!__value) {
      this.recordedProgramListVersion = null;
    }
  }

  public String getStorageInfoVersion() {
    return this.storageInfoVersion;
  }

  public void setStorageInfoVersion(String storageInfoVersion) {
    this.storageInfoVersion = storageInfoVersion;
  }

  public void unsetStorageInfoVersion() {
    this.storageInfoVersion = null;
  }

  /** Returns true if field storageInfoVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetStorageInfoVersion() {
    return this.storageInfoVersion != null;
  }

  public void setStorageInfoVersionIsSet(boolean __value) {
    if (!__value) {
      this.storageInfoVersion = null;
    }
  }

  public String getRecordingSettingsVersion() {
    return this.recordingSettingsVersion;
  }

  public void setRecordingSettingsVersion(String recordingSettingsVersion) {
    this.recordingSettingsVersion = recordingSettingsVersion;
  }

  public void unsetRecordingSettingsVersion() {
    this.recordingSettingsVersion = null;
  }

  /** Returns true if field recordingSettingsVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetRecordingSettingsVersion() {
    return this.recordingSettingsVersion != null;
  }

  public void setRecordingSettingsVersionIsSet(boolean __value) {
    if (!__value) {
      this.recordingSettingsVersion = null;
    }
  }

  public String getRecordingInstructionListVersion() {
    return this.recordingInstructionListVersion;
  }

  public void setRecordingInstructionListVersion(String recordingInstructionListVersion) {
    this.recordingInstructionListVersion = recordingInstructionListVersion;
  }

  public void unsetRecordingInstructionListVersion() {
    this.recordingInstructionListVersion = null;
  }

  /** Returns true if field recordingInstructionListVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetRecordingInstructionListVersion() {
    return this.recordingInstructionListVersion != null;
  }

  public void setRecordingInstructionListVersionIsSet(boolean __value) {
    if (!__value) {
      this.recordingInstructionListVersion = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof DeviceStatus) {
      return this.equals((DeviceStatus)that);
    }
    return false;
  }

  /**
   * Fields are compared in declaration order, and the method returns false at the first
   * difference.
   */
  public boolean equals(DeviceStatus that) {
    if (that == null) {
      return false;
    }

    // Both presence values are fixed true, so the timestamp values are always compared and its
    // isset flag plays no part. For example, an unset timestamp of 0 equals a set timestamp of 0.
    boolean this_present_currentTimestamp = true;
    boolean that_present_currentTimestamp = true;
    if (this_present_currentTimestamp || that_present_currentTimestamp) {
      if (!(this_present_currentTimestamp && that_present_currentTimestamp)) {
        return false;
      }
      if (this.currentTimestamp != that.currentTimestamp) {
        return false;
      }
    }

    // Two strings match when both are null, or when both are non-null and equal by String.equals.
    // If one is null and the other is not, equals returns false, for example null against "a".
    // When the equals call below runs, the checks above have already shown that both values are
    // non-null.
    boolean this_present_deviceInfoVersion = true && this.isSetDeviceInfoVersion();
    boolean that_present_deviceInfoVersion = true && that.isSetDeviceInfoVersion();
    if (this_present_deviceInfoVersion || that_present_deviceInfoVersion) {
      if (!(this_present_deviceInfoVersion && that_present_deviceInfoVersion)) {
        return false;
      }
      if (!this.deviceInfoVersion.equals(that.deviceInfoVersion)) {
        return false;
      }
    }

    boolean this_present_channelListVersion = true && this.isSetChannelListVersion();
    boolean that_present_channelListVersion = true && that.isSetChannelListVersion();
    if (this_present_channelListVersion || that_present_channelListVersion) {
      if (!(this_present_channelListVersion && that_present_channelListVersion)) {
        return false;
      }
      if (!this.channelListVersion.equals(that.channelListVersion)) {
        return false;
      }
    }

    boolean this_present_recordedProgramListVersion = true && this.isSetRecordedProgramListVersion();
    boolean that_present_recordedProgramListVersion = true && that.isSetRecordedProgramListVersion();
    if (this_present_recordedProgramListVersion || that_present_recordedProgramListVersion) {
      if (!(this_present_recordedProgramListVersion && that_present_recordedProgramListVersion)) {
        return false;
      }
      if (!this.recordedProgramListVersion.equals(that.recordedProgramListVersion)) {
        return false;
      }
    }

    boolean this_present_storageInfoVersion = true && this.isSetStorageInfoVersion();
    boolean that_present_storageInfoVersion = true && that.isSetStorageInfoVersion();
    if (this_present_storageInfoVersion || that_present_storageInfoVersion) {
      if (!(this_present_storageInfoVersion && that_present_storageInfoVersion)) {
        return false;
      }
      if (!this.storageInfoVersion.equals(that.storageInfoVersion)) {
        return false;
      }
    }

    boolean this_present_recordingSettingsVersion = true && this.isSetRecordingSettingsVersion();
    boolean that_present_recordingSettingsVersion = true && that.isSetRecordingSettingsVersion();
    if (this_present_recordingSettingsVersion || that_present_recordingSettingsVersion) {
      if (!(this_present_recordingSettingsVersion && that_present_recordingSettingsVersion)) {
        return false;
      }
      if (!this.recordingSettingsVersion.equals(that.recordingSettingsVersion)) {
        return false;
      }
    }

    boolean this_present_recordingInstructionListVersion = true && this.isSetRecordingInstructionListVersion();
    boolean that_present_recordingInstructionListVersion = true && that.isSetRecordingInstructionListVersion();
    if (this_present_recordingInstructionListVersion || that_present_recordingInstructionListVersion) {
      if (!(this_present_recordingInstructionListVersion && that_present_recordingInstructionListVersion)) {
        return false;
      }
      if (!this.recordingInstructionListVersion.equals(that.recordingInstructionListVersion)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    // For each field, a presence flag is appended and then the value, but only when the value is
    // present. The fields go in the same order equals uses, so objects that are equal under equals
    // get the same hash.
    HashCodeBuilder builder = new HashCodeBuilder();
  
    // This is always true, as in equals, so the timestamp value is hashed whether or not its flag
    // is set.
    boolean present_currentTimestamp = true;
    builder.append(present_currentTimestamp);
    if (present_currentTimestamp)
      builder.append(currentTimestamp);

    // A null string contributes only a false flag, which keeps null distinct from any present
    // string.
    boolean present_deviceInfoVersion = true && (isSetDeviceInfoVersion());
    builder.append(present_deviceInfoVersion);
    if (present_deviceInfoVersion)
      builder.append(deviceInfoVersion);

    boolean present_channelListVersion = true && (isSetChannelListVersion());
    builder.append(present_channelListVersion);
    if (present_channelListVersion)
      builder.append(channelListVersion);

    boolean present_recordedProgramListVersion = true && (isSetRecordedProgramListVersion());
    builder.append(present_recordedProgramListVersion);
    if (present_recordedProgramListVersion)
      builder.append(recordedProgramListVersion);

    boolean present_storageInfoVersion = true && (isSetStorageInfoVersion());
    builder.append(present_storageInfoVersion);
    if (present_storageInfoVersion)
      builder.append(storageInfoVersion);

    boolean present_recordingSettingsVersion = true && (isSetRecordingSettingsVersion());
    builder.append(present_recordingSettingsVersion);
    if (present_recordingSettingsVersion)
      builder.append(recordingSettingsVersion);

    boolean present_recordingInstructionListVersion = true && (isSetRecordingInstructionListVersion());
    builder.append(present_recordingInstructionListVersion);
    if (present_recordingInstructionListVersion)
      builder.append(recordingInstructionListVersion);

    return builder.toHashCode();
  }

  /**
   * When the classes differ, the result orders by class name, so any non-null object is accepted.
   * A null argument throws NullPointerException at that.getClass().
   */
  public int compareTo(Object that) {
    if (!getClass().equals(that.getClass())) {
      return getClass().getName().compareTo(that.getClass().getName());
    }

    DeviceStatus typedOther = (DeviceStatus)that;

    int lastComparison = 0;

    // For each field in declaration order, presence is compared first, and the values are compared
    // only when both sides have them. The first nonzero result is returned. Unlike equals, this
    // reads the timestamp's isset flag, so two objects that differ only in that flag compare
    // nonzero while equals reports them equal.
    lastComparison = TBaseHelper.compareTo(isSetCurrentTimestamp(), typedOther.isSetCurrentTimestamp());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // The flags on both sides were just found equal, so checking this side's flag is enough to
    // know both values are present. The same holds for each field below.
    if (isSetCurrentTimestamp()) {
      lastComparison = TBaseHelper.compareTo(this.currentTimestamp, typedOther.currentTimestamp);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetDeviceInfoVersion(), typedOther.isSetDeviceInfoVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDeviceInfoVersion()) {
      lastComparison = TBaseHelper.compareTo(this.deviceInfoVersion, typedOther.deviceInfoVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetChannelListVersion(), typedOther.isSetChannelListVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetChannelListVersion()) {
      lastComparison = TBaseHelper.compareTo(this.channelListVersion, typedOther.channelListVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetRecordedProgramListVersion(), typedOther.isSetRecordedProgramListVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecordedProgramListVersion()) {
      lastComparison = TBaseHelper.compareTo(this.recordedProgramListVersion, typedOther.recordedProgramListVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetStorageInfoVersion(), typedOther.isSetStorageInfoVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStorageInfoVersion()) {
      lastComparison = TBaseHelper.compareTo(this.storageInfoVersion, typedOther.storageInfoVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetRecordingSettingsVersion(), typedOther.isSetRecordingSettingsVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecordingSettingsVersion()) {
      lastComparison = TBaseHelper.compareTo(this.recordingSettingsVersion, typedOther.recordingSettingsVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetRecordingInstructionListVersion(), typedOther.isSetRecordingInstructionListVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecordingInstructionListVersion()) {
      lastComparison = TBaseHelper.compareTo(this.recordingInstructionListVersion, typedOther.recordingInstructionListVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * The method has no checks, so it never throws, and any field may be absent.
   */
  public void validate() throws TException {
  }

  @Override
  public String toString() {
    // The output has the form DeviceStatus(currentTimestamp:..., deviceInfoVersion:..., ...), with
    // all seven fields listed. The timestamp is printed even when its flag is false, and a null
    // string prints as null.
    StringBuffer sb = new StringBuffer("DeviceStatus(");
    sb.append("currentTimestamp:");
    sb.append(this.currentTimestamp);
    sb.append(", ");
    sb.append("deviceInfoVersion:");
    if (this.deviceInfoVersion == null) {
      sb.append("null");
    } else {
      sb.append(this.deviceInfoVersion);
    }
    sb.append(", ");
    sb.append("channelListVersion:");
    if (this.channelListVersion == null) {
      sb.append("null");
    } else {
      sb.append(this.channelListVersion);
    }
    sb.append(", ");
    sb.append("recordedProgramListVersion:");
    if (this.recordedProgramListVersion == null) {
      sb.append("null");
    } else {
      sb.append(this.recordedProgramListVersion);
    }
    sb.append(", ");
    sb.append("storageInfoVersion:");
    if (this.storageInfoVersion == null) {
      sb.append("null");
    } else {
      sb.append(this.storageInfoVersion);
    }
    sb.append(", ");
    sb.append("recordingSettingsVersion:");
    if (this.recordingSettingsVersion == null) {
      sb.append("null");
    } else {
      sb.append(this.recordingSettingsVersion);
    }
    sb.append(", ");
    sb.append("recordingInstructionListVersion:");
    if (this.recordingInstructionListVersion == null) {
      sb.append("null");
    } else {
      sb.append(this.recordingInstructionListVersion);
    }
    sb.append(")");
    return sb.toString();
  }

}
