/*
 * Holds an address string and its mask string as a Thrift-style struct whose fields carry ids 1
 * and 2 through TFieldMetadata. A field counts as set exactly when it is non-null, so the isSet,
 * unset and setXIsSet methods read or clear the field itself rather than a separate flag.
 * Equality, hashing and ordering all walk the fields in the same order, address then mask,
 * checking presence before value, so instances equal under equals also hash alike.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class IPAddress {

  @TFieldMetadata(id = 1)
  public String address;

  @TFieldMetadata(id = 2)
  public String mask;

  public IPAddress() {
  }

  /**
   * Each field starts null, so copying only non-null values gives the same result as plain
   * assignment; the copy shares the source's String references, which is harmless as Strings are
   * immutable.
   */
  public IPAddress(IPAddress other) {
    if (other.address != null) {
      this.address = other.address;
    }
    if (other.mask != null) {
      this.mask = other.mask;
    }
  }

  public IPAddress(
      String address,
      String mask) {
    this();
    this.address = address;
    this.mask = mask;
  }

  public void clear() {
    this.address = null;
    this.mask = null;
  }

  public int compareTo(Object o) {
    // An object of another class is ordered by class name instead; a null argument throws
    // NullPointerException here.
    if (!getClass().equals(o.getClass())) {
      return getClass().getName().compareTo(o.getClass().getName());
    }
    int lastComparison = 0;
    IPAddress typedOther = (IPAddress)o;
    // Presence is compared before value, so a set and an unset field are ordered by presence
    // alone; the value comparison runs only when both sides are set, since equal presence and a
    // non-null field on this side imply a non-null field on the other.
    lastComparison = TBaseHelper.compareTo(this.address != null, typedOther.address != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.address != null) {
      lastComparison = TBaseHelper.compareTo(this.address, typedOther.address);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.mask != null, typedOther.mask != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.mask != null) {
      lastComparison = TBaseHelper.compareTo(this.mask, typedOther.mask);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public IPAddress deepCopy() {
        return new IPAddress(this);
  }

  public boolean equals(IPAddress other) {
    if (other == null) {
      return false;
    }
    boolean this_present_address = true && (this.address != null);
    boolean other_present_address = true && (other.address != null);
    if (this_present_address || other_present_address) {
      if (!(this_present_address && other_present_address)) {
        return false;
      }
      if (!(this.address.equals(other.address))) {
        return false;
      }
    }
    boolean this_present_mask = true && (this.mask != null);
    boolean other_present_mask = true && (other.mask != null);
    if (this_present_mask || other_present_mask) {
      if (!(this_present_mask && other_present_mask)) {
        return false;
      }
      if (!(this.mask.equals(other.mask))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof IPAddress) {
      return this.equals((IPAddress)that);
    }
    return false;
  }

  /**
   * @return The IP address as a string.
   */
  public String getAddress() {
    return address;
  }

  /**
   * @return The mask of the IP address as a string.
   */
  public String getMask() {
    return mask;
  }

  @Override
  public int hashCode() {
    // A presence flag goes in before each value, matching how equals treats null fields.
    HashCodeBuilder builder = new HashCodeBuilder();

    boolean present_address = true && (address != null);
    builder.append(present_address);
    if (present_address)
      builder.append(address);

    boolean present_mask = true && (mask != null);
    builder.append(present_mask);
    if (present_mask)
      builder.append(mask);

    return builder.toHashCode();
  }

  public boolean isSetAddress() {
    return this.address != null;
  }

  public boolean isSetMask() {
    return this.mask != null;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  /**
   * Passing true does nothing, since a String field is set just by being non-null; only false has
   * an effect.
   */
  public void setAddressIsSet(boolean value) {
    if (!value) {
      this.address = null;
    }
  }

  public void setMask(String mask) {
    this.mask = mask;
  }

  public void setMaskIsSet(boolean value) {
    if (!value) {
      this.mask = null;
    }
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer("IPAddress(");
    sb.append("address:");
    if (this.address == null) {
      sb.append("null");
    } else {
      sb.append(this.address);
    }
    sb.append(", ");
    sb.append("mask:");
    if (this.mask == null) {
      sb.append("null");
    } else {
      sb.append(this.mask);
    }
    sb.append(")");
    return sb.toString();
  }

  public void unsetAddress() {
    this.address = null;
  }

  public void unsetMask() {
    this.mask = null;
  }

  /**
   * Performs no checks, so instances with either field null pass.
   */
  public void validate() throws TException {
  }

}
