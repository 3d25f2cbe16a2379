/*
 * Holds an int itemType and a String id, and tracks whether each field is present. The int's
 * presence is kept in a one-slot boolean array, because an int cannot be null. The String counts
 * as present whenever it is non-null. The set, unset and isSet methods keep each value and its
 * presence in step, and compareTo, equals, hashCode and toString read the fields in field-id
 * order.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class DVRItem {
  /**
   * Index of itemType's flag in __isset_vector; it must match the isSetIndex given in the field's
   * annotation.
   */
  private static final int __ITEMTYPE_ISSET_ID = 0;
  private boolean[] __isset_vector = new boolean[1];

  @TFieldMetadata(id=1, isSetIndex=__ITEMTYPE_ISSET_ID)
  public int itemType;

  @TFieldMetadata(id=2)
  public java.lang.String id;

  public DVRItem() {
  }

  public DVRItem(
    int itemType,
    java.lang.String id)
  {
    this();
    this.itemType = itemType;
    // The flag is raised even for 0, so an explicit zero can be told apart from the default.
    setItemTypeIsSet(true);
    this.id = id;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public DVRItem(DVRItem other) {
    // Copying the flags first carries itemType's presence over with its value; id is shared by
    // reference and stays null when other's is unset.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    this.itemType = other.itemType;
    if (other.isSetId()) {
      this.id = other.id;
    }
  }

  public DVRItem deepCopy() {
    return new DVRItem(this);
  }

  public void clear() {
    setItemTypeIsSet(false);
    // Zeroing the value as well as the flag lets a cleared item equal a new one, because equals
    // and hashCode read itemType without checking its flag.
    this.itemType = 0;

    this.id = null;

  }

  public int getItemType() {
    return this.itemType;
  }

  public void setItemType(int itemType) {
    this.itemType = itemType;
    setItemTypeIsSet(true);
  }

  /**
   * Only the flag drops; itemType keeps its old value, which toString, equals and hashCode still
   * use.
   */
  public void unsetItemType() {
    __isset_vector[__ITEMTYPE_ISSET_ID] = false;
  }

  /** Returns true if field itemType is set (has been assigned a value) and false otherwise */
  public boolean isSetItemType() {
    return __isset_vector[__ITEMTYPE_ISSET_ID];
  }

  public void setItemTypeIsSet(boolean value) {
    __isset_vector[__ITEMTYPE_ISSET_ID] = value;
  }

  public java.lang.String getId() {
    return this.id;
  }

  public void setId(java.lang.String id) {
    this.id = id;
  }

  public void unsetId() {
    this.id = null;
  }

  /** Returns true if field id is set (has been assigned a value) and false otherwise */
  public boolean isSetId() {
    return this.id != null;
  }

  /**
   * Passing true does nothing, since id's presence is defined by a non-null value and can only be
   * raised through setId.
   */
  public void setIdIsSet(boolean value) {
    if (!value) {
      this.id = null;
    }
  }

  /**
   * Orders by class name when the classes differ. Otherwise it checks each field's presence and
   * then its value, in id order, and returns at the first nonzero step. For example, set itemTypes
   * 2 and 5 decide at once, and id is never read. other must be non-null.
   */
  public int compareTo(Object other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    DVRItem typedOther = (DVRItem)other;

    lastComparison = TBaseHelper.compareTo(__isset_vector[__ITEMTYPE_ISSET_ID], typedOther.__isset_vector[__ITEMTYPE_ISSET_ID]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (__isset_vector[__ITEMTYPE_ISSET_ID]) {
      lastComparison = TBaseHelper.compareTo(itemType, typedOther.itemType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetId(), typedOther.isSetId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetId()) {
      lastComparison = TBaseHelper.compareTo(id, typedOther.id);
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
    if (that instanceof DVRItem)
      return this.equals((DVRItem)that);
    return false;
  }

  public boolean equals(DVRItem that) {
    if (that == null)
      return false;

    // itemType is treated as always present, so an unset item holding 0 equals a set one holding
    // 0.
    boolean this_present_itemType = true;
    boolean that_present_itemType = true;
    if (this_present_itemType || that_present_itemType) {
      if (!(this_present_itemType && that_present_itemType))
        return false;
      if (this.itemType != that.itemType)
        return false;
    }

    // Two null ids match, while a null and a non-null id fail here before String.equals is
    // reached.
    boolean this_present_id = true && this.isSetId();
    boolean that_present_id = true && that.isSetId();
    if (this_present_id || that_present_id) {
      if (!(this_present_id && that_present_id))
        return false;
      if (!this.id.equals(that.id))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();

    boolean present_itemType = true;
    builder.append(present_itemType);
    if (present_itemType)
      builder.append(itemType);

    boolean present_id = true && (isSetId());
    builder.append(present_id);
    if (present_id)
      builder.append(id);

    return builder.toHashCode();
  }

  @Override
  public java.lang.String toString() {
    StringBuffer ret = new StringBuffer("DVRItem(");
    ret.append("itemType:");
    ret.append(this.itemType);
    ret.append(", ");
    ret.append("id:");
    ret.append(this.id == null ? "null" : this.id);
    ret.append(")");
    return ret.toString();
  }
}
