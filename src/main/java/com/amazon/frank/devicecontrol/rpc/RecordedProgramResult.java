/*
 * Pairs an integer result code with an optional single RecordedProgram. The code's set state is
 * kept in a one-slot boolean array because an int cannot be null, and the program counts as set
 * when it is non-null. equals and hashCode compare the raw int regardless of that flag, while
 * compareTo orders by the flag first, then the value, then program presence and finally the
 * program itself. As a result, an instance whose code was never set and one explicitly set to 0
 * are equal but do not compare as 0.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class RecordedProgramResult {

  public RecordedProgramResult() {
  }

  public RecordedProgramResult(
      int resultCode,
      RecordedProgram recordedProgram)
  {
    this();
    this.resultCode = resultCode;
    // Storing the value does not raise the flag by itself, so it is set here; the no-argument
    // constructor leaves the flag false and the code at 0.
    setResultCodeIsSet(true);
    this.recordedProgram = recordedProgram;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RecordedProgramResult(RecordedProgramResult other) {
    // The flag array is copied element by element into this instance's own array, so the two
    // objects' set states stay independent afterwards.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    this.resultCode = other.resultCode;
    if (other.isSetRecordedProgram()) {
      // The program is duplicated with RecordedProgram's copy constructor rather than shared, so
      // the copy does not share a program object with the original.
      this.recordedProgram = new RecordedProgram(other.recordedProgram);
    }
  }

  public RecordedProgramResult deepCopy() {
    return new RecordedProgramResult(this);
  }

  @TFieldMetadata(id=1,isSetIndex=0)
  public int resultCode;
  private static final int __RESULTCODE_ISSET_ID = 0;
  /**
   * Slot 0 tracks whether resultCode has been assigned and starts out false.
   */
  private boolean[] __isset_vector = new boolean[1];

  @TFieldMetadata(id=2)
  public RecordedProgram recordedProgram;

  public int getResultCode() {
    return this.resultCode;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
    setResultCodeIsSet(true);
  }

  public void unsetResultCode() {
    // Only the flag is cleared; resultCode keeps its last number, which equals, hashCode and
    // toString still use.
    __isset_vector[__RESULTCODE_ISSET_ID] = false;
  }

  /** Returns true if field resultCode is set (has been assigned a value) and false otherwise */
  public boolean isSetResultCode() {
    return __isset_vector[__RESULTCODE_ISSET_ID];
  }

  public void setResultCodeIsSet(boolean __value) {
    __isset_vector[__RESULTCODE_ISSET_ID] = __value;
  }

  public RecordedProgram getRecordedProgram() {
    return this.recordedProgram;
  }

  public void setRecordedProgram(RecordedProgram recordedProgram) {
    this.recordedProgram = recordedProgram;
  }

  public void unsetRecordedProgram() {
    this.recordedProgram = null;
  }

  /** Returns true if field recordedProgram is set (has been assigned a value) and false otherwise */
  public boolean isSetRecordedProgram() {
    return this.recordedProgram != null;
  }

  /**
   * Only false does anything here, clearing the program; true is ignored because presence follows
   * the reference.
   */
  public void setRecordedProgramIsSet(boolean __value) {
    if (!__value) {
      this.recordedProgram = null;
    }
  }

  @Override
  public boolean equals(Object _that) {
    if (_that == null)
      return false;
    if (_that instanceof RecordedProgramResult)
      return this.equals((RecordedProgramResult)_that);
    return false;
  }

  public boolean equals(RecordedProgramResult _that) {
    if (_that == null)
      return false;

    // Hard-coded to true, so the stored integers are compared even when neither side has set its
    // code.
    boolean this_present_resultCode = true;
    boolean that_present_resultCode = true;
    if (this_present_resultCode || that_present_resultCode) {
      if (!(this_present_resultCode && that_present_resultCode))
        return false;
      if (this.resultCode != _that.resultCode)
        return false;
    }

    boolean this_present_recordedProgram = true && this.isSetRecordedProgram();
    boolean that_present_recordedProgram = true && _that.isSetRecordedProgram();
    if (this_present_recordedProgram || that_present_recordedProgram) {
      if (!(this_present_recordedProgram && that_present_recordedProgram))
        return false;
      if (!this.recordedProgram.equals(_that.recordedProgram))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();

    // Fixed at true to match equals, so the set flag never influences the hash.
    boolean present_resultCode = true;
    builder.append(present_resultCode);
    if (present_resultCode)
      builder.append(resultCode);

    boolean present_recordedProgram = true && (isSetRecordedProgram());
    builder.append(present_recordedProgram);
    if (present_recordedProgram)
      builder.append(recordedProgram);

    return builder.toHashCode();
  }

  public int compareTo(Object otherObject) {
    if (!getClass().equals(otherObject.getClass())) {
      return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    RecordedProgramResult other = (RecordedProgramResult)otherObject;
    int lastComparison = 0;

    // The set flags are compared before the numbers, which equals does not do.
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

    lastComparison = TBaseHelper.compareTo(isSetRecordedProgram(), other.isSetRecordedProgram());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecordedProgram()) {
      // Ordering of two present programs is left to RecordedProgram.compareTo.
      lastComparison = recordedProgram.compareTo(other.recordedProgram);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    return 0;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer("RecordedProgramResult(");
    sb.append("resultCode:");
    // Appended without checking the flag, so an unset code shows its leftover value, 0 on a fresh
    // instance.
    sb.append(this.resultCode);
    sb.append(", ");
    sb.append("recordedProgram:");
    if (this.recordedProgram == null) {
      sb.append("null");
    } else {
      sb.append(this.recordedProgram);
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
