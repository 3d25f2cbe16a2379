/*
 * Holds one updated entry keyed by a payload identifier, with a deletion flag and a
 * RecordedProgram payload. It offers the copy, clear, compare, equality, hash and print operations
 * expected of a struct used with the whisperplay Thrift helpers. payloadId and payload count as
 * present when non-null. isDeleted is a primitive, so its presence is kept in a one-element
 * boolean array that the constructor, setIsDeleted, unsetIsDeleted and clear update. Ordering
 * honours that presence bit, while equality and hashing read only the boolean value.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class UpdatedRecord_RP
{
  /**
   * Slot in __isset_vector for isDeleted, matching isSetIndex=0 in its annotation.
   */
  private static final int __ISDELETED_ISSET_ID = 0;
  /**
   * All false at construction, so isDeleted reads as unset until a setter or the full constructor
   * marks it.
   */
  private boolean[] __isset_vector = new boolean[1];
  @TFieldMetadata(id=2, isSetIndex=0)
  public boolean isDeleted;
  @TFieldMetadata(id=3)
  public RecordedProgram payload;
  @TFieldMetadata(id=1)
  public String payloadId;

  public UpdatedRecord_RP() {}

  /**
   * Presence bits are copied before the fields. payloadId is shared since strings are immutable,
   * and a non-null payload goes through RecordedProgram's copy constructor to give the copy its
   * own instance.
   */
  public UpdatedRecord_RP(UpdatedRecord_RP other)
  {
    boolean[] otherIssetVector = other.__isset_vector;
    System.arraycopy(otherIssetVector, 0, this.__isset_vector, 0, otherIssetVector.length);
    if (other.payloadId != null)
      this.payloadId = other.payloadId;
    this.isDeleted = other.isDeleted;
    if (other.payload != null)
      this.payload = new RecordedProgram(other.payload);
  }

  /**
   * Always marks isDeleted as set; a null payloadId or payload leaves that field unset.
   */
  public UpdatedRecord_RP(String payloadId, boolean isDeleted, RecordedProgram payload)
  {
    this();
    this.payloadId = payloadId;
    this.isDeleted = isDeleted;
    setIsDeletedIsSet(true);
    this.payload = payload;
  }

  /**
   * Clears both the isDeleted bit and its value, so the result equals a no-argument instance.
   */
  public void clear()
  {
    this.payloadId = null;
    setIsDeletedIsSet(false);
    this.isDeleted = false;
    this.payload = null;
  }

  /**
   * Objects of another class are ordered by class name. Same-class objects are compared field by
   * field in id order, presence first, then value. For example, if both have a payloadId and the
   * strings differ, that string comparison is returned and neither isDeleted nor payload is
   * examined.
   */
  public int compareTo(Object other)
  {
    if (!getClass().equals(other.getClass()))
      return getClass().getName().compareTo(other.getClass().getName());
    UpdatedRecord_RP that = (UpdatedRecord_RP)other;
    int result = TBaseHelper.compareTo(isSetPayloadId(), that.isSetPayloadId());
    if (result != 0)
      return result;
    if (isSetPayloadId())
    {
      result = TBaseHelper.compareTo(this.payloadId, that.payloadId);
      if (result != 0)
        return result;
    }
    // Uses the bit vector for isDeleted presence, so a set false and an unset false do not compare
    // as equal.
    result = TBaseHelper.compareTo(this.__isset_vector[__ISDELETED_ISSET_ID], that.__isset_vector[__ISDELETED_ISSET_ID]);
    if (result != 0)
      return result;
    if (this.__isset_vector[__ISDELETED_ISSET_ID])
    {
      result = TBaseHelper.compareTo(this.isDeleted, that.isDeleted);
      if (result != 0)
        return result;
    }
    result = TBaseHelper.compareTo(isSetPayload(), that.isSetPayload());
    if (result != 0)
      return result;
    if (isSetPayload())
    {
      result = this.payload.compareTo(that.payload);
      if (result != 0)
        return result;
    }
    return 0;
  }

  public UpdatedRecord_RP deepCopy()
  {
    return new UpdatedRecord_RP(this);
  }

  /**
   * Both payloadIds null counts as a match. isDeleted is checked by value only, ignoring its
   * presence bit.
   */
  public boolean equals(UpdatedRecord_RP other)
  {
    if (other == null)
      return false;
    boolean thisHasPayloadId = isSetPayloadId();
    boolean thatHasPayloadId = other.isSetPayloadId();
    if (thisHasPayloadId || thatHasPayloadId)
    {
      if (!thisHasPayloadId || !thatHasPayloadId)
        return false;
      if (!this.payloadId.equals(other.payloadId))
        return false;
    }
    if (this.isDeleted != other.isDeleted)
      return false;
    boolean thisHasPayload = isSetPayload();
    boolean thatHasPayload = other.isSetPayload();
    if (thisHasPayload || thatHasPayload)
    {
      if (!thisHasPayload || !thatHasPayload)
        return false;
      if (!this.payload.equals(other.payload))
        return false;
    }
    return true;
  }

  public boolean equals(Object other)
  {
    if (other == null)
      return false;
    if (other instanceof UpdatedRecord_RP)
      return equals((UpdatedRecord_RP)other);
    return false;
  }

  public RecordedProgram getPayload()
  {
    return this.payload;
  }

  public String getPayloadId()
  {
    return this.payloadId;
  }

  /**
   * A constant true stands where isDeleted's presence bit would be, so hashing agrees with equals,
   * which also ignores that bit.
   */
  public int hashCode()
  {
    HashCodeBuilder builder = new HashCodeBuilder();
    boolean hasPayloadId = isSetPayloadId();
    builder.append(hasPayloadId);
    if (hasPayloadId)
      builder.append(this.payloadId);
    builder.append(true);
    builder.append(this.isDeleted);
    boolean hasPayload = isSetPayload();
    builder.append(hasPayload);
    if (hasPayload)
      builder.append(this.payload);
    return builder.toHashCode();
  }

  public boolean isIsDeleted()
  {
    return this.isDeleted;
  }

  public boolean isSetIsDeleted()
  {
    return this.__isset_vector[__ISDELETED_ISSET_ID];
  }

  public boolean isSetPayload()
  {
    return this.payload != null;
  }

  public boolean isSetPayloadId()
  {
    return this.payloadId != null;
  }

  public void setIsDeleted(boolean isDeleted)
  {
    this.isDeleted = isDeleted;
    setIsDeletedIsSet(true);
  }

  public void setIsDeletedIsSet(boolean value)
  {
    this.__isset_vector[__ISDELETED_ISSET_ID] = value;
  }

  public void setPayload(RecordedProgram payload)
  {
    this.payload = payload;
  }

  public void setPayloadId(String payloadId)
  {
    this.payloadId = payloadId;
  }

  /**
   * Only false does anything, nulling payloadId; true cannot mark it present because presence
   * means non-null.
   */
  public void setPayloadIdIsSet(boolean value)
  {
    if (!value)
      this.payloadId = null;
  }

  public void setPayloadIsSet(boolean value)
  {
    if (!value)
      this.payload = null;
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer("UpdatedRecord_RP(");
    buffer.append("payloadId:");
    Object value = this.payloadId;
    if (value == null)
      buffer.append("null");
    else
      buffer.append(value);
    buffer.append(", ");
    buffer.append("isDeleted:");
    buffer.append(this.isDeleted);
    buffer.append(", ");
    buffer.append("payload:");
    value = this.payload;
    if (value == null)
      buffer.append("null");
    else
      buffer.append(value);
    buffer.append(")");
    return buffer.toString();
  }

  /**
   * Resets the presence bit but keeps the stored boolean, which isIsDeleted, equals and toString
   * still see.
   */
  public void unsetIsDeleted()
  {
    this.__isset_vector[__ISDELETED_ISSET_ID] = false;
  }

  public void unsetPayload()
  {
    this.payload = null;
  }

  public void unsetPayloadId()
  {
    this.payloadId = null;
  }

  /**
   * Contains no checks, so no combination of set and unset fields is rejected.
   */
  public void validate()
    throws TException
  {
  }
}
