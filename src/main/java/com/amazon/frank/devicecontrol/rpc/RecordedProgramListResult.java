/*
 * Pairs an integer result code with an optional RecordedProgramList. Because an int field cannot
 * be null, its set state lives in a one-slot boolean array indexed by __RESULTCODE_ISSET_ID, which
 * the constructors, setResultCode and unsetResultCode keep up to date; the list field counts as
 * set when it is non-null. equals and hashCode always use the raw int and ignore that flag,
 * whereas compareTo checks the flag first, so the two can disagree: a fresh instance and one given
 * setResultCode(0) are equal yet compare as different.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class RecordedProgramListResult {


  public RecordedProgramListResult() {
  }

  public RecordedProgramListResult(
      int resultCode,
      RecordedProgramList recordedProgramList)
  {
    this();
    this.resultCode = resultCode;
    // The value alone does not mark the field as set, so the flag is raised explicitly; the
    // no-argument constructor leaves the flag false and resultCode at 0.
    setResultCodeIsSet(true);
    this.recordedProgramList = recordedProgramList;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RecordedProgramListResult(RecordedProgramListResult other) {
    // Copies the flags by value into this instance's own array, so later set or unset calls on
    // either object stay separate.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    this.resultCode = other.resultCode;
    if (other.isSetRecordedProgramList()) {
      // The nested list is rebuilt through RecordedProgramList's copy constructor, which also
      // copies each of its elements.
      this.recordedProgramList = new RecordedProgramList(other.recordedProgramList);
    }
  }

  public RecordedProgramListResult deepCopy() {
    return new RecordedProgramListResult(this);
  }

  @TFieldMetadata(id=1,isSetIndex=0)
  public int resultCode;
  private static final int __RESULTCODE_ISSET_ID = 0;
  /**
   * Slot 0 records whether resultCode has been assigned; it starts out false.
   */
  private boolean[] __isset_vector = new boolean[1];

  @TFieldMetadata(id=2)
  public RecordedProgramList recordedProgramList;

  public int getResultCode() {
    return this.resultCode;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
    setResultCodeIsSet(true);
  }

  public void unsetResultCode() {
    // Clears only the flag; the old int stays in resultCode and still counts in equals, hashCode
    // and toString.
    __isset_vector[__RESULTCODE_ISSET_ID] = false;
  }

  /** Returns true if field resultCode is set (has been assigned a value) and false otherwise */
  public boolean isSetResultCode() {
    return __isset_vector[__RESULTCODE_ISSET_ID];
  }

  public void setResultCodeIsSet(boolean __value) {
    __isset_vector[__RESULTCODE_ISSET_ID] = __value;
  }

  public RecordedProgramList getRecordedProgramList() {
    return this.recordedProgramList;
  }

  public void setRecordedProgramList(RecordedProgramList recordedProgramList) {
    this.recordedProgramList = recordedProgramList;
  }

  public void unsetRecordedProgramList() {
    this.recordedProgramList = null;
  }

  /** Returns true if field recordedProgramList is set (has been assigned a value) and false otherwise */
  public boolean isSetRecordedProgramList() {
    return this.recordedProgramList != null;
  }

  /**
   * Passing true has no effect, because presence is derived from the reference.
   */
  public void setRecordedProgramListIsSet(boolean __value) {
    if (!__value) {
      this.recordedProgramList = null;
    }
  }

  @Override
  public boolean equals(Object _that) {
    if (_that == null)
      return false;
    if (_that instanceof RecordedProgramListResult)
      return this.equals((RecordedProgramListResult)_that);
    return false;
  }

  public boolean equals(RecordedProgramListResult _that) {
    if (_that == null)
      return false;

    // Both flags are fixed at true, so the result codes are always compared directly, whether or
    // not they were set.
    boolean this_present_resultCode = true;
    boolean that_present_resultCode = true;
    if (this_present_resultCode || that_present_resultCode) {
      if (!(this_present_resultCode && that_present_resultCode))
        return false;
      if (this.resultCode != _that.resultCode)
        return false;
    }

    boolean this_present_recordedProgramList = true && this.isSetRecordedProgramList();
    boolean that_present_recordedProgramList = true && _that.isSetRecordedProgramList();
    if (this_present_recordedProgramList || that_present_recordedProgramList) {
      if (!(this_present_recordedProgramList && that_present_recordedProgramList))
        return false;
      if (!this.recordedProgramList.equals(_that.recordedProgramList))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();

    // Always true, which keeps the hash in step with equals, since equals also ignores the set
    // flag.
    boolean present_resultCode = true;
    builder.append(present_resultCode);
    if (present_resultCode)
      builder.append(resultCode);

    boolean present_recordedProgramList = true && (isSetRecordedProgramList());
    builder.append(present_recordedProgramList);
    if (present_recordedProgramList)
      builder.append(recordedProgramList);

    return builder.toHashCode();
  }

  public int compareTo(Object otherObject) {
    if (!getClass().equals(otherObject.getClass())) {
      return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    RecordedProgramListResult other = (RecordedProgramListResult)otherObject;
    int lastComparison = 0;

    // Unlike equals, this treats an unset result code and a set one as different even when both
    // hold the same number.
    lastComparison = TBaseHelper.compareTo(__isset_vector[__RESULTCODE_ISSET_ID], other.__isset_vector[__RESULTCODE_ISSET_ID]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (__isset_vector[__RESULTCODE_ISSET_ID]) {
      lastComparison = TBaseHelper.compareTo(resultCode, other.resultCode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    lastComparison = TBaseHelper.compareTo(isSetRecordedProgramList(), other.isSetRecordedProgramList());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecordedProgramList()) {
      // Delegates to RecordedProgramList.compareTo, which orders by class name, then version, then
      // the program list.
      lastComparison = recordedProgramList.compareTo(other.recordedProgramList);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    return 0;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer("RecordedProgramListResult(");
    sb.append("resultCode:");
    // Printed even when unset, in which case it shows whatever value the field last held, which is
    // 0 for a fresh instance.
    sb.append(this.resultCode);
    sb.append(", ");
    sb.append("recordedProgramList:");
    if (this.recordedProgramList == null) {
      sb.append("null");
    } else {
      sb.append(this.recordedProgramList);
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
