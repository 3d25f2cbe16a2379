/*
 * Holds the outcome of a disk format as two int codes, each with its own presence flag in a
 * two-slot boolean vector. The annotated field ids and set-indexes serve a Thrift-style
 * serializer. The setters and the two-argument constructor raise a flag together with its value,
 * while the unset methods lower only the flag. equals and hashCode compare the two values whatever
 * their flags say, but compareTo orders by each flag before its value.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class DiskFormatResult { 

  /**
   * Slot 0 of __isset_vector records whether resultCode has been assigned.
   */
  @TFieldMetadata(id = 1, isSetIndex = 0) public int resultCode;

  @TFieldMetadata(id = 2, isSetIndex = 1) public int executionResult;

  private static final int __RESULTCODE_ISSET_ID = 0;
  private static final int __EXECUTIONRESULT_ISSET_ID = 1;
  /**
   * Both flags start false. Indexes 0 and 1 match the isSetIndex values on the two fields.
   */
  private boolean[] __isset_vector = new boolean[2];

  public DiskFormatResult() {
  }

  public DiskFormatResult(
      int resultCode,
      int executionResult) {
    // Both flags are set here even when the arguments are 0.
    this();
    this.resultCode = resultCode;
    __isset_vector[__RESULTCODE_ISSET_ID] = true;
    this.executionResult = executionResult;
    __isset_vector[__EXECUTIONRESULT_ISSET_ID] = true;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public DiskFormatResult(DiskFormatResult other) {
    // Both fields are primitives and the flag array is copied, so the new object shares no state
    // with other.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    this.resultCode = other.resultCode;
    this.executionResult = other.executionResult;
  }

  public DiskFormatResult deepCopy() {
    return new DiskFormatResult(this);
  }

  public void clear() {
    setResultCodeIsSet(false);
    this.resultCode = 0;
    setExecutionResultIsSet(false);
    this.executionResult = 0;
  }

  public int getResultCode() {
    return this.resultCode;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
    __isset_vector[__RESULTCODE_ISSET_ID] = true;
  }

  /**
   * This lowers only the flag, and the resultCode value stays in place. unsetExecutionResult does
   * the same for its own field.
   */
  public void unsetResultCode() {
    __isset_vector[__RESULTCODE_ISSET_ID] = false;
  }

  /** Returns true if field resultCode is set (has been assigned a value) and false otherwise */
  public boolean isSetResultCode() {
    return __isset_vector[__RESULTCODE_ISSET_ID];
  }

  /**
   * This changes only the flag, so passing true marks the current value, 0 by default, as set.
   */
  public void setResultCodeIsSet(boolean __value) {
    __isset_vector[__RESULTCODE_ISSET_ID] = __value;
  }

  public int getExecutionResult() {
    return this.executionResult;
  }

  public void setExecutionResult(int executionResult) {
    this.executionResult = executionResult;
    __isset_vector[__EXECUTIONRESULT_ISSET_ID] = true;
  }

  public void unsetExecutionResult() {
    __isset_vector[__EXECUTIONRESULT_ISSET_ID] = false;
  }

  /** Returns true if field executionResult is set (has been assigned a value) and false otherwise */
  public boolean isSetExecutionResult() {
    return __isset_vector[__EXECUTIONRESULT_ISSET_ID];
  }

  public void setExecutionResultIsSet(boolean __value) {
    __isset_vector[__EXECUTIONRESULT_ISSET_ID] = __value;
  }

  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof DiskFormatResult) {
      return this.equals((DiskFormatResult)that);
    }
    return false;
  }

  public boolean equals(DiskFormatResult that) {
    if (that == null) {
      return false;
    }

    // Both presence values are fixed true, so only the int values decide equality. A
    // default-constructed object equals new DiskFormatResult(0, 0) even though its flags are
    // false.
    boolean this_present_resultCode = true;
    boolean that_present_resultCode = true;
    if (this_present_resultCode || that_present_resultCode) {
      if (!(this_present_resultCode && that_present_resultCode)) {
        return false;
      }
      if (this.resultCode != that.resultCode) {
        return false;
      }
    }

    boolean this_present_executionResult = true;
    boolean that_present_executionResult = true;
    if (this_present_executionResult || that_present_executionResult) {
      if (!(this_present_executionResult && that_present_executionResult)) {
        return false;
      }
      if (this.executionResult != that.executionResult) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();
  
    // As in equals, both values are always hashed, so objects that are equal under equals hash
    // alike.
    boolean present_resultCode = true;
    builder.append(present_resultCode);
    if (present_resultCode)
      builder.append(resultCode);

    boolean present_executionResult = true;
    builder.append(present_executionResult);
    if (present_executionResult)
      builder.append(executionResult);

    return builder.toHashCode();
  }

  public int compareTo(Object that) {
    // A null argument throws NullPointerException at that.getClass(). When the classes differ, the
    // result orders by class name.
    if (!getClass().equals(that.getClass())) {
      return getClass().getName().compareTo(that.getClass().getName());
    }

    DiskFormatResult typedOther = (DiskFormatResult)that;

    int lastComparison = 0;

    // Flags are compared before values. So a default-constructed object and new
    // DiskFormatResult(0, 0) compare nonzero even though equals reports them equal.
    lastComparison = TBaseHelper.compareTo(isSetResultCode(), typedOther.isSetResultCode());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetResultCode()) {
      lastComparison = TBaseHelper.compareTo(this.resultCode, typedOther.resultCode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetExecutionResult(), typedOther.isSetExecutionResult());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExecutionResult()) {
      lastComparison = TBaseHelper.compareTo(this.executionResult, typedOther.executionResult);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public void validate() throws TException {
  }

  @Override
  public String toString() {
    // Both codes are printed even when their flags are false, for example
    // DiskFormatResult(resultCode:0, executionResult:0).
    StringBuffer sb = new StringBuffer("DiskFormatResult(");
    sb.append("resultCode:");
    sb.append(this.resultCode);
    sb.append(", ");
    sb.append("executionResult:");
    sb.append(this.executionResult);
    sb.append(")");
    return sb.toString();
  }

}
