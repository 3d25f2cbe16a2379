/*
 * Holds a version string and a list of RecordedProgram entries as two optional fields, each
 * counting as set exactly when it is non-null. The copy constructor and deepCopy build an
 * independent list of element copies, while the setters and getRecordedPrograms share the caller's
 * list by reference. equals, hashCode and compareTo all check whether each field is present before
 * looking at its value, taking version first and then the list, so two instances with both fields
 * unset are equal.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordedProgramList {

  public RecordedProgramList() {
  }

  public RecordedProgramList(
      String version,
      List<RecordedProgram> recordedPrograms)
  {
    this();
    this.version = version;
    this.recordedPrograms = recordedPrograms;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RecordedProgramList(RecordedProgramList other) {
    // The version string is shared rather than copied, since Java strings are immutable; the list
    // is rebuilt so that adding or removing elements on either instance does not affect the other.
    if (other.isSetVersion()) {
      this.version = other.version;
    }
    if (other.isSetRecordedPrograms()) {
      List<RecordedProgram> __this__recordedPrograms = new ArrayList<RecordedProgram>();
      for (RecordedProgram other_element : other.recordedPrograms) {
        // Each element goes through RecordedProgram's copy constructor, so the copy holds new
        // element objects rather than the same references.
        __this__recordedPrograms.add(new RecordedProgram(other_element));
      }
      this.recordedPrograms = __this__recordedPrograms;
    }
  }

  public RecordedProgramList deepCopy() {
    return new RecordedProgramList(this);
  }

  @TFieldMetadata(id=1)
  public String version;

  @TFieldMetadata(id=2)
  public List<RecordedProgram> recordedPrograms;

  public String getVersion() {
    return this.version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void unsetVersion() {
    this.version = null;
  }

  /** Returns true if field version is set (has been assigned a value) and false otherwise */
  public boolean isSetVersion() {
    return this.version != null;
  }

  /**
   * Passing true does nothing, because presence is derived from the reference; only false has an
   * effect, and it clears the version.
   */
  public void setVersionIsSet(boolean __value) {
    if (!__value) {
      this.version = null;
    }
  }

  /**
   * Returns 0 both for an unset list and for an empty one, so use isSetRecordedPrograms to tell
   * the two apart.
   */
  public int getRecordedProgramsSize() {
    return (this.recordedPrograms == null) ? 0 : this.recordedPrograms.size();
  }

  public Iterator<RecordedProgram> getRecordedProgramsIterator() {
    // Yields null rather than an empty iterator when the list is unset, so callers must check
    // before iterating.
    return (this.recordedPrograms == null) ? null : this.recordedPrograms.iterator();
  }

  public void addToRecordedPrograms(RecordedProgram elem) {
    // Creates the list on the first add, so adding to an unset field makes it set; one add on a
    // fresh instance gives a size of 1.
    if (this.recordedPrograms == null) {
      this.recordedPrograms = new ArrayList<RecordedProgram>();
    }
    this.recordedPrograms.add(elem);
  }

  public List<RecordedProgram> getRecordedPrograms() {
    // Returns the stored list itself, so changes made through it change this object.
    return this.recordedPrograms;
  }

  public void setRecordedPrograms(List<RecordedProgram> recordedPrograms) {
    this.recordedPrograms = recordedPrograms;
  }

  public void unsetRecordedPrograms() {
    this.recordedPrograms = null;
  }

  /** Returns true if field recordedPrograms is set (has been assigned a value) and false otherwise */
  public boolean isSetRecordedPrograms() {
    return this.recordedPrograms != null;
  }

  public void setRecordedProgramsIsSet(boolean __value) {
    if (!__value) {
      this.recordedPrograms = null;
    }
  }

  @Override
  public boolean equals(Object _that) {
    if (_that == null)
      return false;
    if (_that instanceof RecordedProgramList)
      return this.equals((RecordedProgramList)_that);
    return false;
  }

  public boolean equals(RecordedProgramList _that) {
    if (_that == null)
      return false;

    boolean this_present_version = true && this.isSetVersion();
    boolean that_present_version = true && _that.isSetVersion();
    // A field absent on both sides counts as matching; a field absent on only one side makes the
    // objects unequal.
    if (this_present_version || that_present_version) {
      if (!(this_present_version && that_present_version))
        return false;
      if (!this.version.equals(_that.version))
        return false;
    }

    boolean this_present_recordedPrograms = true && this.isSetRecordedPrograms();
    boolean that_present_recordedPrograms = true && _that.isSetRecordedPrograms();
    if (this_present_recordedPrograms || that_present_recordedPrograms) {
      if (!(this_present_recordedPrograms && that_present_recordedPrograms))
        return false;
      // List equality is element by element in order and relies on RecordedProgram's equals.
      if (!this.recordedPrograms.equals(_that.recordedPrograms))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();

    boolean present_version = true && (isSetVersion());
    // The presence flag goes in before the value so that the hash follows the same rules as
    // equals: an unset field adds only a false flag.
    builder.append(present_version);
    if (present_version)
      builder.append(version);

    boolean present_recordedPrograms = true && (isSetRecordedPrograms());
    builder.append(present_recordedPrograms);
    if (present_recordedPrograms)
      builder.append(recordedPrograms);

    return builder.toHashCode();
  }

  public int compareTo(Object otherObject) {
    // An argument of another class is ordered by class name instead of by fields; a null argument
    // throws NullPointerException here.
    if (!getClass().equals(otherObject.getClass())) {
      return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    RecordedProgramList other = (RecordedProgramList)otherObject;
    int lastComparison = 0;

    // Presence is compared before the value, and the first field that differs decides the result,
    // so the list is only compared when the versions match.
    lastComparison = TBaseHelper.compareTo(isSetVersion(), other.isSetVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetVersion()) {
      lastComparison = TBaseHelper.compareTo(version, other.version);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    lastComparison = TBaseHelper.compareTo(isSetRecordedPrograms(), other.isSetRecordedPrograms());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecordedPrograms()) {
      lastComparison = TBaseHelper.compareTo(recordedPrograms, other.recordedPrograms);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    return 0;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer("RecordedProgramList(");
    sb.append("version:");
    if (this.version == null) {
      sb.append("null");
    } else {
      sb.append(this.version);
    }
    sb.append(", ");
    sb.append("recordedPrograms:");
    if (this.recordedPrograms == null) {
      sb.append("null");
    } else {
      sb.append(this.recordedPrograms);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Performs no checks; any mix of set and unset fields passes.
   */
  public void validate() throws TException {
  }

}
