/*
 * Carries a version range, previousVersion and nextVersion, together with a list of
 * UpdatedRecord_RI entries. Each long has a flag in a two-slot boolean array, and the list counts
 * as present whenever it is non-null. The list can be supplied whole, through the constructor or
 * setRecordsList, or built up one entry at a time with addToRecordsList. The copy constructor
 * duplicates every record, and compareTo, equals, hashCode and toString walk the fields in
 * field-id order.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;

public class DeltaUpdateMessage_RI {
  /**
   * Slots 0 and 1 of __isset_vector hold the flags for previousVersion and nextVersion; each index
   * must match the isSetIndex in its field's annotation.
   */
  private static final int __PREVIOUSVERSION_ISSET_ID = 0;
  private static final int __NEXTVERSION_ISSET_ID = 1;
  private boolean[] __isset_vector = new boolean[2];

  @TFieldMetadata(id=1, isSetIndex=__PREVIOUSVERSION_ISSET_ID)
  public long previousVersion;

  @TFieldMetadata(id=2, isSetIndex=__NEXTVERSION_ISSET_ID)
  public long nextVersion;

  @TFieldMetadata(id=3)
  public java.util.List<UpdatedRecord_RI> recordsList;

  public DeltaUpdateMessage_RI() {
  }

  public DeltaUpdateMessage_RI(
    long previousVersion,
    long nextVersion,
    java.util.List<UpdatedRecord_RI> recordsList)
  {
    this();
    this.previousVersion = previousVersion;
    setPreviousVersionIsSet(true);
    this.nextVersion = nextVersion;
    setNextVersionIsSet(true);
    // The caller's list is stored as is, not copied, so later changes to it show through this
    // message.
    this.recordsList = recordsList;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public DeltaUpdateMessage_RI(DeltaUpdateMessage_RI other) {
    // The flags are copied so both versions keep their presence together with their values.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    this.previousVersion = other.previousVersion;
    this.nextVersion = other.nextVersion;
    // Only a non-null list is rebuilt, with each record passed through the UpdatedRecord_RI copy
    // constructor, so the copy shares no record objects with its source; a null list stays null
    // rather than becoming empty.
    if (other.isSetRecordsList()) {
      java.util.List<UpdatedRecord_RI> __this__recordsList = new ArrayList<UpdatedRecord_RI>();
      for (UpdatedRecord_RI other_element : other.recordsList) {
        __this__recordsList.add(new UpdatedRecord_RI(other_element));
      }
      this.recordsList = __this__recordsList;
    }
  }

  public DeltaUpdateMessage_RI deepCopy() {
    return new DeltaUpdateMessage_RI(this);
  }

  public void clear() {
    // The flags and the values return to false and 0 together, so a cleared message equals one
    // built by the no-argument constructor.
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
   * Clears only the flag; previousVersion keeps its value, which equals, hashCode and toString
   * still read.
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
    // A null list reports size 0, the same as an empty list; isSetRecordsList tells the two apart.
    return (this.recordsList == null) ? 0 : this.recordsList.size();
  }

  public java.util.Iterator<UpdatedRecord_RI> getRecordsListIterator() {
    // Returns null rather than an empty iterator when no list is set, so callers must check before
    // iterating.
    return (this.recordsList == null) ? null : this.recordsList.iterator();
  }

  public void addToRecordsList(UpdatedRecord_RI elem) {
    // Creates the list lazily on the first add, which also makes recordsList count as set.
    if (this.recordsList == null) {
      this.recordsList = new ArrayList<UpdatedRecord_RI>();
    }
    this.recordsList.add(elem);
  }

  public java.util.List<UpdatedRecord_RI> getRecordsList() {
    // Returns the live list, so edits made through it change this message.
    return this.recordsList;
  }

  public void setRecordsList(java.util.List<UpdatedRecord_RI> recordsList) {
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
    // Passing true is a no-op, because only a non-null list marks the field as set.
    if (!value) {
      this.recordsList = null;
    }
  }

  /**
   * Orders by class name when the classes differ. Otherwise it compares previousVersion,
   * nextVersion and recordsList in turn, presence before value, and returns at the first nonzero
   * result. For example, set previousVersions 7 and 9 settle the order on that field alone; if
   * both are 7, nextVersion decides. other must be non-null.
   */
  public int compareTo(Object other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    DeltaUpdateMessage_RI typedOther = (DeltaUpdateMessage_RI)other;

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
    if (that instanceof DeltaUpdateMessage_RI)
      return this.equals((DeltaUpdateMessage_RI)that);
    return false;
  }

  public boolean equals(DeltaUpdateMessage_RI that) {
    if (that == null)
      return false;

    // Both versions are compared as raw longs regardless of their flags.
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

    // A null list and an empty list are unequal here, since one is absent and the other present.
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

    // Each version is always hashed, as in equals; a null list contributes only its false presence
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
    StringBuffer ret = new StringBuffer("DeltaUpdateMessage_RI(");
    ret.append("previousVersion:");
    ret.append(this.previousVersion);
    ret.append(", ");
    ret.append("nextVersion:");
    ret.append(this.nextVersion);
    ret.append(", ");
    ret.append("recordsList:");
    // A missing list prints as null, which keeps it distinct from an empty list, which prints as
    // [].
    if (this.recordsList == null) {
      ret.append("null");
    } else {
      ret.append(this.recordsList);
    }
    ret.append(")");
    return ret.toString();
  }
}
