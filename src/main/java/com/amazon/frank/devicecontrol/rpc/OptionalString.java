/*
 * Wraps one String so that it can be carried as a field that may be absent. The value counts as
 * set exactly when it is non-null, and copying, clearing, ordering, equality and hashing all
 * follow that one rule.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class OptionalString {
   
  @TFieldMetadata(id=1) 
  public String value; 

  public OptionalString() {
  }

  public OptionalString(
    String value )
  {
    this();
    this.value = value;
  }

  /**
   * The reference is copied only when set; otherwise value keeps its default null, so the copy is
   * unset too.
   */
  public OptionalString(OptionalString other) {
    if (other.isSetValue()) {
      this.value = other.value;
    }
  }

  public OptionalString deepCopy() {
    return new OptionalString(this);
  }

  public void clear() {
    this.value = null;
  }

  public String getValue() {
    return this.value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void unsetValue() {
    this.value = null;
  }

  // Returns true if field value is set (has been asigned a value) and false otherwise
  public boolean isSetValue() {
    return this.value != null;
  }

  /**
   * Passing true leaves value unchanged; only false has an effect, clearing it to null.
   */
  public void setValueIsSet(boolean value) {
    if (!value) {
      this.value = null;
    }
  }

  public void validate() throws TException {
  }

  /**
   * otherValue must not be null. A set value and an unset one are ordered by the presence check
   * alone; two unset values compare as 0, and two set ones compare by their strings.
   */
  public int compareTo(Object otherValue) {
    if (!getClass().equals(otherValue.getClass()))
    {
      return getClass().getName().compareTo(otherValue.getClass().getName());
    }

    OptionalString other = (OptionalString)otherValue;
    int lastComparison = 0;

    lastComparison = TBaseHelper.compareTo(isSetValue(), other.isSetValue());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetValue()) {
      lastComparison = TBaseHelper.compareTo(this.value, other.value);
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
    if (otherValue instanceof OptionalString)
      return this.equals((OptionalString)otherValue);
    return false;
  }

  /**
   * Two unset values are equal, and one set and one unset are not; that check keeps value.equals
   * from being called on null.
   */
  public boolean equals(OptionalString otherValue) {
    if (otherValue == null)
    {
      return false;
    }

    boolean this_present_value = true && this.isSetValue();
    boolean that_present_value = true && otherValue.isSetValue();
    if (this_present_value || that_present_value)
    {
      if (!(this_present_value && that_present_value))
        return false;
      if (!this.value.equals(otherValue.value))
        return false;
    }

    return true;
  }

  /**
   * Presence is appended before the value, matching equals, so equal objects give equal hash
   * codes.
   */
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();
    boolean present_value = true && (isSetValue());
    builder.append(present_value);
    if (present_value)
      builder.append(value);

    return builder.toHashCode();
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer("OptionalString(");
    sb.append("value:");
    if (this.value == null) {
      sb.append("null");
    } else {
      sb.append(this.value);
    }
    sb.append(")");
    return sb.toString();
  }

}
