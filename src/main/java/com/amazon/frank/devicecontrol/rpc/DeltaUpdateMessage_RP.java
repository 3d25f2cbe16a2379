/*
 * Carries a version range, previousVersion and nextVersion, together with a list of
 * UpdatedRecord_RP entries. Each long has a flag in a two-slot boolean array, and the list counts
 * as present whenever it is non-null. The list can be passed whole, through the constructor or
 * setRecordsList, or grown entry by entry with addToRecordsList. The copy constructor duplicates
 * every record, and compareTo, equals, hashCode and toString walk the fields in field-id order.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;

public class DeltaUpdateMessage_RP {
  /**
   * Slots 0 and 1 of __isset_vector belong to previousVersion and nextVersion; each must match the
   * isSetIndex in its field's annotation.
   */
  private static final int __PREVIOUSVERSION_ISSET_ID = 0;
  private static final int __NEXTVERSION_ISSET_ID = 1;
  private boolean[] __isset_vector = new boolean[2];

  @TFieldMetadata(id=1, isSetIndex=__PREVIOUSVERSION_ISSET_ID)
  public long previousVersion;

  @TFieldMetadata(id=2, isSetIndex=__NEXTVERSION_ISSET_ID)
  public long nextVersion;

  @TFieldMetadata(id=3)
  public java.util.List<UpdatedRecord_RP> recordsList;

  public DeltaUpdateMessage_RP() {
  }

  public DeltaUpdateMessage_RP(
    long previousVersion,
    long nextVersion,
    java.util.List<UpdatedRecord_RP> recordsList)
  {
    this();
    this.previousVersion = previousVersion;
    setPreviousVersionIsSet(true);
    this.nextVersion = nextVersion;
    setNextVersionIsSet(true);
    // The list reference is kept rather than copied, so later edits by the caller show up in this
    // message.
    this.recordsList = recordsList;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public DeltaUpdateMessage_RP(DeltaUpdateMessage_RP other) {
    // Copying the flags keeps each version's presence along with its value.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    this.previousVersion = other.previousVersion;
    this.nextVersion = other.nextVersion;
    // Only a non-null list is rebuilt, and each entry passes through the UpdatedRecord_RP copy
    // constructor, so the copy and its source hold separate record objects; a null list stays null
    // instead of becoming empty.
    if (other.isSetRecordsList()) {
      java.util.List<UpdatedRecord_RP> __this__recordsList = new ArrayList<UpdatedRecord_RP>();
      for (UpdatedRecord_RP other_element : other.recordsList) {
        __this__recordsList.add(new UpdatedRecord_RP(other_element));
      }
      this.recordsList = __this__recordsList;
    }
  }

  public DeltaUpdateMessage_RP deepCopy() {
    return new DeltaUpdateMessage_RP(this);
  }

  public void clear() {
    // The flags and the values reset together, so a cleared message equals one made by the
    // no-argument constructor.
    setPreviousVersionIsSet(false);
    this.previousVersion = 0;

    setNextVersionIsSet(false);
    this.nextVersion = 0;

    this.recordsList = null;

  }

  public long getPreviousVersion() {
    return this.previousVersion;
  }

  public void setPreviousVersion(long previousVersion) {
    this.previousVersion = previousVersion;
    setPreviousVersionIsSet(true);
  }

  /**
   * Clears only the flag; previousVersion keeps its value, and equals, hashCode and toString still
   * read it.
   */
  public void unsetPreviousVersion() {
    __isset_vector[__PREVIOUSVERSION_ISSET_ID] = false;
  }

  /** Returns true if field previousVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetPreviousVersion() {
    return __isset_vector[__PREVIOUSVERSION_ISSET_ID];
  }

  public void setPreviousVersionIsSet(boolean value) {
    __isset_vector[__PREVIOUSVERSION_ISSET_ID] = value;
  }

  public long getNextVersion() {
    return this.nextVersion;
  }

  public void setNextVersion(long nextVersion) {
    this.nextVersion = nextVersion;
    setNextVersionIsSet(true);
  }

  public void unsetNextVersion() {
    __isset_vector[__NEXTVERSION_ISSET_ID] = false;
  }

  /** Returns true if field nextVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetNextVersion() {
    return __isset_vector[__NEXTVERSION_ISSET_ID];
  }

  public void setNextVersionIsSet(boolean value) {
    __isset_vector[__NEXTVERSION_ISSET_ID] = value;
  }

  public int getRecordsListSize() {
    // Reports 0 for both a null list and an empty one; only isSetRecordsList separates the two.
    return (this.recordsList == null) ? 0 : this.recordsList.size();
  }

  public java.util.Iterator<UpdatedRecord_RP> getRecordsListIterator() {
    // Gives null rather than an empty iterator when no list is set, so callers must check before
    // looping.
    return (this.recordsList == null) ? null : this.recordsList.iterator();
  }

  public void addToRecordsList(UpdatedRecord_RP elem) {
    // Builds the list on first use, which also marks recordsList as set from then on.
    if (this.recordsList == null) {
      this.recordsList = new ArrayList<UpdatedRecord_RP>();
    }
    this.recordsList.add(elem);
  }

  public java.util.List<UpdatedRecord_RP> getRecordsList() {
    // Hands out the live list, so changes made through it change this message.
    return this.recordsList;
  }

  public void setRecordsList(java.util.List<UpdatedRecord_RP> recordsList) {
    this.recordsList = recordsList;
  }

  public void unsetRecordsList() {
    this.recordsList = null;
  }

  /** Returns true if field recordsList is set (has been assigned a value) and false otherwise */
  public boolean isSetRecordsList() {
    return this.recordsList != null;
  }

  public void setRecordsListIsSet(boolean value) {
    // Passing true does nothing, because only a non-null list marks the field as set.
    if (!value) {
      this.recordsList = null;
    }
  }

  /**
   * Orders by class name when the classes differ. Otherwise it checks previousVersion, then
   * nextVersion, then recordsList, comparing presence before value and stopping at the first
   * nonzero result. For example, set previousVersions of 7 and 9 decide the order alone; if both
   * are 7, nextVersion decides. other must be non-null.
   */
  public int compareTo(Object other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    DeltaUpdateMessage_RP typedOther = (DeltaUpdateMessage_RP)other;

    lastComparison = TBaseHelper.compareTo(__isset_vector[__PREVIOUSVERSION_ISSET_ID], typedOther.__isset_vector[__PREVIOUSVERSION_ISSET_ID]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (__isset_vector[__PREVIOUSVERSION_ISSET_ID]) {
      lastComparison = TBaseHelper.compareTo(previousVersion, typedOther.previousVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(__isset_vector[__NEXTVERSION_ISSET_ID], typedOther.__isset_vector[__NEXTVERSION_ISSET_ID]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (__isset_vector[__NEXTVERSION_ISSET_ID]) {
      lastComparison = TBaseHelper.compareTo(nextVersion, typedOther.nextVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetRecordsList(), typedOther.isSetRecordsList());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecordsList()) {
      lastComparison = TBaseHelper.compareTo(recordsList, typedOther.recordsList);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public void validate() throws TException {
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof DeltaUpdateMessage_RP)
      return this.equals((DeltaUpdateMessage_RP)that);
    return false;
  }

  public boolean equals(DeltaUpdateMessage_RP that) {
    if (that == null)
      return false;

    // Both versions are compared as raw longs whatever their flags say.
    boolean this_present_previousVersion = true;
    boolean that_present_previousVersion = true;
    if (this_present_previousVersion || that_present_previousVersion) {
      if (!(this_present_previousVersion && that_present_previousVersion))
        return false;
      if (this.previousVersion != that.previousVersion)
        return false;
    }

    boolean this_present_nextVersion = true;
    boolean that_present_nextVersion = true;
    if (this_present_nextVersion || that_present_nextVersion) {
      if (!(this_present_nextVersion && that_present_nextVersion))
        return false;
      if (this.nextVersion != that.nextVersion)
        return false;
    }

    // A null list and an empty list differ, because the first is absent and the second present.
    boolean this_present_recordsList = true && this.isSetRecordsList();
    boolean that_present_recordsList = true && that.isSetRecordsList();
    if (this_present_recordsList || that_present_recordsList) {
      if (!(this_present_recordsList && that_present_recordsList))
        return false;
      if (!this.recordsList.equals(that.recordsList))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();

    // Both versions always feed the hash, as in equals; a null list adds only its false presence
    // marker.
    boolean present_previousVersion = true;
    builder.append(present_previousVersion);
    if (present_previousVersion)
      builder.append(previousVersion);

    boolean present_nextVersion = true;
    builder.append(present_nextVersion);
    if (present_nextVersion)
      builder.append(nextVersion);

    boolean present_recordsList = true && (isSetRecordsList());
    builder.append(present_recordsList);
    if (present_recordsList)
      builder.append(recordsList);

    return builder.toHashCode();
  }

  @Override
  public java.lang.String toString() {
    StringBuffer ret = new StringBuffer("DeltaUpdateMessage_RP(");
    ret.append("previousVersion:");
    ret.append(this.previousVersion);
    ret.append(", ");
    ret.append("nextVersion:");
    ret.append(this.nextVersion);
    ret.append(", ");
    ret.append("recordsList:");
    // Printing null for a missing list keeps it distinct from an empty list, which prints as [].
    if (this.recordsList == null) {
      ret.append("null");
    } else {
      ret.append(this.recordsList);
    }
    ret.append(")");
    return ret.toString();
  }
}
