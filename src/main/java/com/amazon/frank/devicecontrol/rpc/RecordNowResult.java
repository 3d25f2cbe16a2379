/*
 * Carries a result code and an optional recording id. The set state of resultCode is kept in a
 * one-slot flag array, and recordingId counts as set when non-null. The full constructor and
 * setResultCode raise the flag, while unsetResultCode and clear lower it. compareTo orders by
 * resultCode presence and value and then by recordingId, while equals and hashCode compare the
 * resultCode value alone and disregard its flag.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class RecordNowResult {
   
  @TFieldMetadata(id=1,isSetIndex=0) 
  public int resultCode; 
  @TFieldMetadata(id=2) 
  public String recordingId; 

  /**
   * A single slot at index 0, matching isSetIndex=0 on resultCode.
   */
  private boolean[] __isset_vector = new boolean[1];
  private static final int __RESULTCODE_ISSET_ID = 0;

  public RecordNowResult() {
  }

  /**
   * Always flags resultCode as set, even when it is passed 0.
   */
  public RecordNowResult(
    int resultCode,
    String recordingId )
  {
    this();
    this.resultCode = resultCode;
    setResultCodeIsSet(true);
    this.recordingId = recordingId;
  }

  public RecordNowResult(RecordNowResult other) {
    // The flag is copied first so the copy's isSetResultCode matches the original; resultCode
    // itself is copied regardless.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    this.resultCode = other.resultCode;
    if (other.isSetRecordingId()) {
      this.recordingId = other.recordingId;
    }
  }

  public RecordNowResult deepCopy() {
    return new RecordNowResult(this);
  }

  /**
   * Lowers the flag and zeroes the code, so isSetResultCode returns false afterwards.
   */
  public void clear() {
    setResultCodeIsSet(false);
    this.resultCode = 0;
    this.recordingId = null;
  }

  public int getResultCode() {
    return this.resultCode;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
    setResultCodeIsSet(true);
  }

  /**
   * Only the flag drops; resultCode keeps its value, which equals and toString still see.
   */
  public void unsetResultCode() {
    __isset_vector[__RESULTCODE_ISSET_ID] = false;
  }

  // Returns true if field resultCode is set (has been asigned a value) and false otherwise
  public boolean isSetResultCode() {
    return __isset_vector[__RESULTCODE_ISSET_ID];
  }

  public void setResultCodeIsSet(boolean value) {
    __isset_vector[__RESULTCODE_ISSET_ID] = value;
  }

  public String getRecordingId() {
    return this.recordingId;
  }

  public void setRecordingId(String recordingId) {
    this.recordingId = recordingId;
  }

  public void unsetRecordingId() {
    this.recordingId = null;
  }

  // Returns true if field recordingId is set (has been asigned a value) and false otherwise
  public boolean isSetRecordingId() {
    return this.recordingId != null;
  }

  public void setRecordingIdIsSet(boolean value) {
    if (!value) {
      this.recordingId = null;
    }
  }

  public void validate() throws TException {
  }

  /**
   * resultCode comes first: if only one side has it flagged, the flags decide. Example: if both
   * are flagged with codes 3 and 5, the result is negative before recordingId is examined.
   * otherValue must not be null.
   */
  public int compareTo(Object otherValue) {
    if (!getClass().equals(otherValue.getClass()))
    {
      return getClass().getName().compareTo(otherValue.getClass().getName());
    }

    RecordNowResult other = (RecordNowResult)otherValue;
    int lastComparison = 0;

    lastComparison = TBaseHelper.compareTo(this.__isset_vector[__RESULTCODE_ISSET_ID], other.__isset_vector[__RESULTCODE_ISSET_ID]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.__isset_vector[__RESULTCODE_ISSET_ID]) {
      lastComparison = TBaseHelper.compareTo(this.resultCode, other.resultCode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    lastComparison = TBaseHelper.compareTo(isSetRecordingId(), other.isSetRecordingId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecordingId()) {
      lastComparison = TBaseHelper.compareTo(this.recordingId, other.recordingId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }


  public boolean equals(Object otherValue) {
    if (otherValue == null)
    {
      return false;
    }
    if (otherValue instanceof RecordNowResult)
      return this.equals((RecordNowResult)otherValue);
    return false;
  }

  /**
   * resultCode is always treated as present, so two results with the same code are equal whether
   * or not either has it flagged; recordingId must be both null or equal.
   */
  public boolean equals(RecordNowResult otherValue) {
    if (otherValue == null)
    {
      return false;
    }

    boolean this_present_resultCode = true;
    boolean that_present_resultCode = true;
    if (this_present_resultCode || that_present_resultCode)
    {
      if (!(this_present_resultCode && that_present_resultCode))
        return false;
      if (this.resultCode != otherValue.resultCode)
        return false;
    }

    boolean this_present_recordingId = true && this.isSetRecordingId();
    boolean that_present_recordingId = true && otherValue.isSetRecordingId();
    if (this_present_recordingId || that_present_recordingId)
    {
      if (!(this_present_recordingId && that_present_recordingId))
        return false;
      if (!this.recordingId.equals(otherValue.recordingId))
        return false;
    }

    return true;
  }

  /**
   * Mirrors equals: resultCode is always included, and recordingId only when it is set.
   */
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();
    boolean present_resultCode = true;
    builder.append(present_resultCode);
    if (present_resultCode)
      builder.append(resultCode);

    boolean present_recordingId = true && (isSetRecordingId());
    builder.append(present_recordingId);
    if (present_recordingId)
      builder.append(recordingId);

    return builder.toHashCode();
  }

  /**
   * resultCode is printed even when unset, showing whatever value it holds.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer("RecordNowResult(");
    sb.append("resultCode:");
    sb.append(this.resultCode);
    sb.append(", ");
    sb.append("recordingId:");
    if (this.recordingId == null) {
      sb.append("null");
    } else {
      sb.append(this.recordingId);
    }
    sb.append(")");
    return sb.toString();
  }

}
