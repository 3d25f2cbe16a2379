/*
 * Holds one shortcut record as a Thrift struct and moves it to and from a Thrift protocol. Four
 * fields must be present (three strings and the pinned flag) and nine are optional. String fields
 * count as set when they are non-null. Each primitive field has a bit in __isset_bitfield that its
 * setter raises and its unset method clears. read and write look up a standard or tuple scheme in
 * the static schemes map by the protocol's scheme class, and Java serialization reuses that path
 * through a compact protocol. For the optional fields, equals, compareTo, toString and both
 * writers use the same presence checks, so a primitive whose bit is clear counts as absent even
 * though its field still holds a value.
 */
package com.amazon.storm.lightning.services.v2;

import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.orig.EncodingUtils;
import org.apache.thrift.orig.TBase;
import org.apache.thrift.orig.meta_data.FieldMetaData;
import org.apache.thrift.orig.meta_data.FieldValueMetaData;
import org.apache.thrift.orig.protocol.TField;

/**
 * Instances are mutable and have no synchronization. The fields are public and can be written
 * directly. When that is done for a primitive, the caller must also set the matching presence bit,
 * because writers, equals and compareTo read the bit and not the value.
 */
public class LShortcut implements Serializable, Cloneable, TBase<LShortcut, LShortcut._Fields> {
  
  /**
   * Class constructor.
   */
  public LShortcut() {
    
  }

  /**
   * Constructor for copy process.
   */
  public LShortcut(LShortcut rhs) {
    // Copying the bitfield first brings over every primitive presence bit in one step, so the
    // plain assignments below copy values without touching bits. Strings are shared by reference;
    // an absent (null) string simply stays null in the copy.
    __isset_bitfield = rhs.__isset_bitfield;
    if (rhs.isSetId()) {
      this.id = rhs.id;
    }
    if (rhs.isSetFriendlyName()) {
      this.friendlyName = rhs.friendlyName;
    }
    if (rhs.isSetImageUri()) {
      this.imageUri = rhs.imageUri;
    }
    // Primitive values are copied whether or not their bit is set. A value left behind by an unset
    // call therefore travels into the copy while still counting as absent there.
    this.pinned = rhs.pinned;
    this.lastAccessDate = rhs.lastAccessDate;
    this.isInstalled = rhs.isInstalled;
    this.isAdultAsin = rhs.isAdultAsin;
    this.isFavorite = rhs.isFavorite;
    this.isSideloaded = rhs.isSideloaded;
    this.lastUpdateTime = rhs.lastUpdateTime;
    this.firstInstallTime = rhs.firstInstallTime;
    this.versionCode = rhs.versionCode;
    if (rhs.isSetVersionName()) {
      this.versionName = rhs.versionName;
    }
  }

  /**
   * Fills the four required fields. Only pinned needs an explicit presence bit, since the strings
   * count as set by being non-null. If any string argument is null, the result will fail validate,
   * which the standard write calls before emitting anything.
   */
  public LShortcut(
      String id,
      String friendlyName,
      String imageUri,
      boolean pinned)
      {
        // this() leaves __isset_bitfield at 0, so after this constructor only bit 0 (pinned) is
        // on, giving the bitfield the value 1.
        this();
        this.id = id;
        this.friendlyName = friendlyName;
        this.imageUri = imageUri;
        this.pinned = pinned;
        setPinnedIsSet(true);
      }

  /**
   * Restores the object from a Java serialization stream by decoding the Thrift compact encoding
   * written by writeObject. The two methods must stay paired, because writeObject stores no
   * default Java field data for this class.
   */
  private void readObject(java.io.ObjectInputStream in)
      throws java.io.IOException, java.lang.ClassNotFoundException {
    try {
      // deserialization bypasses the constructor, so the isset flags are cleared here
      __isset_bitfield = 0;
      // A compact protocol reports the standard scheme, so the checks at the end of the standard
      // read (pinned present, then validate) also run here. A missing required field surfaces as a
      // TException and is wrapped below.
      read(new org.apache.thrift.orig.protocol.TCompactProtocol(new org.apache.thrift.orig.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.orig.TException te) {
      // Wrapping is required because ObjectInputStream's readObject hook may only throw
      // IOException or ClassNotFoundException.
      throw new java.io.IOException(te);
    }
  }

  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      // Goes through the standard scheme of the compact protocol, so validate runs first and an
      // object with a null required string cannot be serialized; its TException becomes an
      // IOException.
      write(new org.apache.thrift.orig.protocol.TCompactProtocol(new org.apache.thrift.orig.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.orig.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Maps a numeric Thrift field id to its enum constant. Ids outside 1 to 13 give null rather than
   * an exception.
   */
  public com.amazon.storm.lightning.services.v2.LShortcut._Fields fieldForId(int fieldId) {
    return com.amazon.storm.lightning.services.v2.LShortcut._Fields.findByThriftId(fieldId);
  }

  /**
   * Returns the object to its freshly constructed state. Strings become null, and every primitive
   * has both its bit cleared and its value zeroed, so no stale value survives as it does after the
   * single unset methods. After clear, validate fails until the three strings are set again, so a
   * standard write of a cleared object throws.
   */
  public void clear() {
    this.id = null;
    this.friendlyName = null;
    this.imageUri = null;
    setPinnedIsSet(false);
    this.pinned = false;
    setLastAccessDateIsSet(false);
    this.lastAccessDate = 0;
    setIsInstalledIsSet(false);
    this.isInstalled = false;
    setIsAdultAsinIsSet(false);
    this.isAdultAsin = false;
    setIsFavoriteIsSet(false);
    this.isFavorite = false;
    setIsSideloadedIsSet(false);
    this.isSideloaded = false;
    setLastUpdateTimeIsSet(false);
    this.lastUpdateTime = 0;
    setFirstInstallTimeIsSet(false);
    this.firstInstallTime = 0;
    setVersionCodeIsSet(false);
    this.versionCode = 0;
    this.versionName = null;
  }

  /**
   * Relies on the copy constructor: strings are shared, and primitive values and presence bits are
   * copied exactly as they stand.
   */
  public com.amazon.storm.lightning.services.v2.LShortcut deepCopy() {
    return new com.amazon.storm.lightning.services.v2.LShortcut(this);
  }

  public String getId() {
    return id;
  }

  /**
   * Returns this so calls can chain, e.g. new LShortcut().setId(a).setFriendlyName(b). Passing
   * null has the same effect as unsetId, since a string field's presence is only its non-null
   * state.
   */
  public com.amazon.storm.lightning.services.v2.LShortcut setId(String s) {
    this.id = s;
    return this;
  }

  public void unsetId() {
    this.id = null;
  }

  public boolean isSetId() {
    return id != null;
  }

  /**
   * Passing true has no effect, because a string becomes set only by receiving a value; only false
   * does anything, clearing the field to null. The same rule holds for friendlyName, imageUri and
   * versionName.
   */
  public void setIdIsSet(boolean set) {
    if (!set) {
      this.id = null;
    }
  }

  public String getFriendlyName() {
    return friendlyName;
  }

  public com.amazon.storm.lightning.services.v2.LShortcut setFriendlyName(String f) {
    this.friendlyName = f;
    return this;
  }

  public void unsetFriendlyName() {
    this.friendlyName = null;
  }

  public boolean isSetFriendlyName() {
    return friendlyName != null;
  }

  public void setFriendlyNameIsSet(boolean set) {
    if (!set) {
      this.friendlyName = null;
    }
  }

  public String getImageUri() {
    return imageUri;
  }

  public com.amazon.storm.lightning.services.v2.LShortcut setImageUri(String i) {
    this.imageUri = i;
    return this;
  }

  public void unsetImageUri() {
    this.imageUri = null;
  }

  public boolean isSetImageUri() {
    return imageUri != null;
  }

  public void setImageUriIsSet(boolean set) {
    if (!set) {
      this.imageUri = null;
    }
  }

  public boolean isPinned() {
    return pinned;
  }

  /**
   * Stores the value and raises bit 0 of __isset_bitfield. The bit stays on even when the value is
   * false, so an explicit false can be told apart from absence.
   */
  public com.amazon.storm.lightning.services.v2.LShortcut setPinned(boolean p) {
    this.pinned = p;
    setPinnedIsSet(true);
    return this;
  }

  /**
   * Clears only bit 0 and leaves the stored value in place. pinned is still printed by toString,
   * compared by equals and written by both schemes regardless of this bit, so the bit mainly
   * affects isSet and compareTo.
   */
  public void unsetPinned() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __PINNED_ISSET_ID);
  }

  public boolean isSetPinned() {
    return EncodingUtils.testBit(__isset_bitfield, __PINNED_ISSET_ID);
  }

  /**
   * EncodingUtils.setBit returns a new short with the given bit index set or cleared. It must be
   * assigned back, because the short is passed by value.
   */
  public void setPinnedIsSet(boolean set) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __PINNED_ISSET_ID, set);
  }

  public long getLastAccessDate() {
    return lastAccessDate;
  }

  /**
   * Raising bit 1 is what makes both writers include the value. With pinned also set, the bitfield
   * reads 1 + 2 = 3.
   */
  public com.amazon.storm.lightning.services.v2.LShortcut setLastAccessDate(long l) {
    this.lastAccessDate = l;
    setLastAccessDateIsSet(true);
    return this;
  }

  /**
   * Leaves the old number in lastAccessDate, and getLastAccessDate keeps returning it. Writers,
   * toString, equals and compareTo all treat the field as absent. The same holds for every
   * optional primitive unset method below.
   */
  public void unsetLastAccessDate() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __LASTACCESSDATE_ISSET_ID);
  }

  public boolean isSetLastAccessDate() {
    return EncodingUtils.testBit(__isset_bitfield, __LASTACCESSDATE_ISSET_ID);
  }

  public void setLastAccessDateIsSet(boolean set) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LASTACCESSDATE_ISSET_ID, set);
  }

  public boolean isIsInstalled() {
    return isInstalled;
  }

  public com.amazon.storm.lightning.services.v2.LShortcut setIsInstalled(boolean i) {
    // Raises bit 2, which adds 4 to the bitfield value. A stored false is still written once the
    // bit is on.
    this.isInstalled = i;
    setIsInstalledIsSet(true);
    return this;
  }

  public void unsetIsInstalled() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ISINSTALLED_ISSET_ID);
  }

  public boolean isSetIsInstalled() {
    return EncodingUtils.testBit(__isset_bitfield, __ISINSTALLED_ISSET_ID);
  }

  public void setIsInstalledIsSet(boolean set) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ISINSTALLED_ISSET_ID, set);
  }

  public boolean isIsAdultAsin() {
    return isAdultAsin;
  }

  public com.amazon.storm.lightning.services.v2.LShortcut setIsAdultAsin(boolean i) {
    // Raises bit 3, which adds 8 to the bitfield value.
    this.isAdultAsin = i;
    setIsAdultAsinIsSet(true);
    return this;
  }

  public void unsetIsAdultAsin() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ISADULTASIN_ISSET_ID);
  }

  public boolean isSetIsAdultAsin() {
    return EncodingUtils.testBit(__isset_bitfield, __ISADULTASIN_ISSET_ID);
  }

  public void setIsAdultAsinIsSet(boolean set) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ISADULTASIN_ISSET_ID, set);
  }

  public boolean isIsFavorite() {
    return isFavorite;
  }

  public com.amazon.storm.lightning.services.v2.LShortcut setIsFavorite(boolean i) {
    // Raises bit 4, which adds 16 to the bitfield value.
    this.isFavorite = i;
    setIsFavoriteIsSet(true);
    return this;
  }

  public void unsetIsFavorite() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ISFAVORITE_ISSET_ID);
  }

  public boolean isSetIsFavorite() {
    return EncodingUtils.testBit(__isset_bitfield, __ISFAVORITE_ISSET_ID);
  }

  public void setIsFavoriteIsSet(boolean set) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ISFAVORITE_ISSET_ID, set);
  }

  public boolean isIsSideloaded() {
    return isSideloaded;
  }

  public com.amazon.storm.lightning.services.v2.LShortcut setIsSideloaded(boolean i) {
    // Raises bit 5, which adds 32 to the bitfield value.
    this.isSideloaded = i;
    setIsSideloadedIsSet(true);
    return this;
  }

  public void unsetIsSideloaded() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ISSIDELOADED_ISSET_ID);
  }

  public boolean isSetIsSideloaded() {
    return EncodingUtils.testBit(__isset_bitfield, __ISSIDELOADED_ISSET_ID);
  }

  public void setIsSideloadedIsSet(boolean set) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ISSIDELOADED_ISSET_ID, set);
  }

  public long getLastUpdateTime() {
    return lastUpdateTime;
  }

  public com.amazon.storm.lightning.services.v2.LShortcut setLastUpdateTime(long l) {
    // Raises bit 6, which adds 64 to the bitfield value.
    this.lastUpdateTime = l;
    setLastUpdateTimeIsSet(true);
    return this;
  }

  public void unsetLastUpdateTime() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __LASTUPDATETIME_ISSET_ID);
  }

  public boolean isSetLastUpdateTime() {
    return EncodingUtils.testBit(__isset_bitfield, __LASTUPDATETIME_ISSET_ID);
  }

  public void setLastUpdateTimeIsSet(boolean set) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LASTUPDATETIME_ISSET_ID, set);
  }

  public long getFirstInstallTime() {
    return firstInstallTime;
  }

  public com.amazon.storm.lightning.services.v2.LShortcut setFirstInstallTime(long f) {
    // Raises bit 7, which adds 128 to the bitfield value. With every primitive from pinned through
    // this field set, the bitfield reads 255.
    this.firstInstallTime = f;
    setFirstInstallTimeIsSet(true);
    return this;
  }

  public void unsetFirstInstallTime() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __FIRSTINSTALLTIME_ISSET_ID);
  }

  public boolean isSetFirstInstallTime() {
    return EncodingUtils.testBit(__isset_bitfield, __FIRSTINSTALLTIME_ISSET_ID);
  }

  public void setFirstInstallTimeIsSet(boolean set) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __FIRSTINSTALLTIME_ISSET_ID, set);
  }

  public int getVersionCode() {
    return versionCode;
  }

  /**
   * Bit 8 is the highest presence bit in use, which is why the bitfield is a short: a byte could
   * only hold bits 0 to 7. With only this field and pinned set, the bitfield reads 256 + 1 = 257.
   */
  public com.amazon.storm.lightning.services.v2.LShortcut setVersionCode(int v) {
    this.versionCode = v;
    setVersionCodeIsSet(true);
    return this;
  }

  public void unsetVersionCode() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __VERSIONCODE_ISSET_ID);
  }

  public boolean isSetVersionCode() {
    return EncodingUtils.testBit(__isset_bitfield, __VERSIONCODE_ISSET_ID);
  }

  public void setVersionCodeIsSet(boolean set) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __VERSIONCODE_ISSET_ID, set);
  }

  public String getVersionName() {
    return versionName;
  }

  /**
   * versionName is optional, yet like the required strings it marks absence with null rather than
   * with a bit, so passing null here unsets it.
   */
  public com.amazon.storm.lightning.services.v2.LShortcut setVersionName(String v) {
    this.versionName = v;
    return this;
  }

  public void unsetVersionName() {
    this.versionName = null;
  }

  public boolean isSetVersionName() {
    return versionName != null;
  }

  public void setVersionNameIsSet(boolean set) {
    if (!set) {
      this.versionName = null;
    }
  }

  /**
   * Generic setter keyed by enum constant. Null unsets the field. Any other value is cast to the
   * field's boxed type and passed to the typed setter, which for primitives also raises the
   * presence bit. A value of the wrong type fails with ClassCastException, and a null field
   * argument fails at the switch with NullPointerException.
   */
  public void setFieldValue(com.amazon.storm.lightning.services.v2.LShortcut._Fields field, Object value) {
    switch (field) {
    case ID:
      if (value == null) {
        unsetId();
      } else {
      setId((String)value);
      }
      break;

    case FRIENDLY_NAME:
      if (value == null) {
        unsetFriendlyName();
      } else {
      setFriendlyName((String)value);
      }
      break;

    case IMAGE_URI:
      if (value == null) {
        unsetImageUri();
      } else {
      setImageUri((String)value);
      }
      break;

    case PINNED:
      if (value == null) {
        unsetPinned();
      } else {
      // Unboxing passes the plain value on, so a Boolean of either value marks pinned as set.
      setPinned((Boolean)value);
      }
      break;

    case LAST_ACCESS_DATE:
      if (value == null) {
        unsetLastAccessDate();
      } else {
      // The cast needs a Long object exactly; an Integer fails with ClassCastException even though
      // its number would fit.
      setLastAccessDate((Long)value);
      }
      break;

    case IS_INSTALLED:
      if (value == null) {
        unsetIsInstalled();
      } else {
      setIsInstalled((Boolean)value);
      }
      break;

    case IS_ADULT_ASIN:
      if (value == null) {
        unsetIsAdultAsin();
      } else {
      setIsAdultAsin((Boolean)value);
      }
      break;

    case IS_FAVORITE:
      if (value == null) {
        unsetIsFavorite();
      } else {
      setIsFavorite((Boolean)value);
      }
      break;

    case IS_SIDELOADED:
      if (value == null) {
        unsetIsSideloaded();
      } else {
      setIsSideloaded((Boolean)value);
      }
      break;

    case LAST_UPDATE_TIME:
      if (value == null) {
        unsetLastUpdateTime();
      } else {
      setLastUpdateTime((Long)value);
      }
      break;

    case FIRST_INSTALL_TIME:
      if (value == null) {
        unsetFirstInstallTime();
      } else {
      setFirstInstallTime((Long)value);
      }
      break;

    case VERSION_CODE:
      if (value == null) {
        unsetVersionCode();
      } else {
      // Needs an Integer object; a Long or Short holding a small number still fails the cast.
      setVersionCode((Integer)value);
      }
      break;

    case VERSION_NAME:
      if (value == null) {
        unsetVersionName();
      } else {
      setVersionName((String)value);
      }
      break;

    }
  }

  /**
   * Returns strings as stored (null when absent) and primitives boxed, without checking presence.
   * An unset lastAccessDate comes back as its stored number, which is 0 after clear, so callers
   * must use isSet to tell absent from zero.
   */
  public Object getFieldValue(com.amazon.storm.lightning.services.v2.LShortcut._Fields field) {
    switch (field) {
    case ID:
      return getId();

    case FRIENDLY_NAME:
      return getFriendlyName();

    case IMAGE_URI:
      return getImageUri();

    case PINNED:
      return Boolean.valueOf(isPinned());

    case LAST_ACCESS_DATE:
      return Long.valueOf(getLastAccessDate());

    case IS_INSTALLED:
      return Boolean.valueOf(isIsInstalled());

    case IS_ADULT_ASIN:
      return Boolean.valueOf(isIsAdultAsin());

    case IS_FAVORITE:
      return Boolean.valueOf(isIsFavorite());

    case IS_SIDELOADED:
      return Boolean.valueOf(isIsSideloaded());

    case LAST_UPDATE_TIME:
      return Long.valueOf(getLastUpdateTime());

    case FIRST_INSTALL_TIME:
      return Long.valueOf(getFirstInstallTime());

    case VERSION_CODE:
      return Integer.valueOf(getVersionCode());

    case VERSION_NAME:
      return getVersionName();

    }
    // Reached only if the switch has no case for a constant, so each new _Fields entry needs a
    // case here and in the other switches.
    throw new IllegalStateException();
  }

  /**
   * Returns true if the given field is set (has been assigned a value) and false otherwise
   */
  public boolean isSet(com.amazon.storm.lightning.services.v2.LShortcut._Fields field) {
    // A null field is rejected here explicitly, whereas getFieldValue and setFieldValue fail at
    // their switch with NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case ID:
      return isSetId();
    case FRIENDLY_NAME:
      return isSetFriendlyName();
    case IMAGE_URI:
      return isSetImageUri();
    case PINNED:
      return isSetPinned();
    case LAST_ACCESS_DATE:
      return isSetLastAccessDate();
    case IS_INSTALLED:
      return isSetIsInstalled();
    case IS_ADULT_ASIN:
      return isSetIsAdultAsin();
    case IS_FAVORITE:
      return isSetIsFavorite();
    case IS_SIDELOADED:
      return isSetIsSideloaded();
    case LAST_UPDATE_TIME:
      return isSetLastUpdateTime();
    case FIRST_INSTALL_TIME:
      return isSetFirstInstallTime();
    case VERSION_CODE:
      return isSetVersionCode();
    case VERSION_NAME:
      return isSetVersionName();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Any LShortcut, including a subclass instance, goes to the typed comparison. Every other type
    // is unequal.
    if (that instanceof com.amazon.storm.lightning.services.v2.LShortcut)
      return this.equals((com.amazon.storm.lightning.services.v2.LShortcut)that);
    return false;
  }

  /**
   * Compares fields in id order and stops at the first difference. A field present on only one
   * side makes the objects unequal, and a field absent on both sides is skipped. Strings compare
   * with String.equals. Example: two objects that differ only in lastAccessDate values 5 and 9,
   * both with bit 1 clear, are equal.
   */
  public boolean equals(com.amazon.storm.lightning.services.v2.LShortcut that) {
    if (that == null)
      return false;

    boolean this_present_id = true && this.isSetId();
    boolean that_present_id = true && that.isSetId();
    if (this_present_id || that_present_id) {
      if (!(this_present_id && that_present_id))
        return false;
      if (!this.id.equals(that.id))
        return false;
    }

    boolean this_present_friendlyName = true && this.isSetFriendlyName();
    boolean that_present_friendlyName = true && that.isSetFriendlyName();
    if (this_present_friendlyName || that_present_friendlyName) {
      if (!(this_present_friendlyName && that_present_friendlyName))
        return false;
      if (!this.friendlyName.equals(that.friendlyName))
        return false;
    }

    boolean this_present_imageUri = true && this.isSetImageUri();
    boolean that_present_imageUri = true && that.isSetImageUri();
    if (this_present_imageUri || that_present_imageUri) {
      if (!(this_present_imageUri && that_present_imageUri))
        return false;
      if (!this.imageUri.equals(that.imageUri))
        return false;
    }

    // pinned is treated as always present on both sides, so its values are compared whatever the
    // state of bit 0.
    boolean this_present_pinned = true;
    boolean that_present_pinned = true;
    if (this_present_pinned || that_present_pinned) {
      if (!(this_present_pinned && that_present_pinned))
        return false;
      if (this.pinned != that.pinned)
        return false;
    }

    boolean this_present_lastAccessDate = true && this.isSetLastAccessDate();
    boolean that_present_lastAccessDate = true && that.isSetLastAccessDate();
    if (this_present_lastAccessDate || that_present_lastAccessDate) {
      if (!(this_present_lastAccessDate && that_present_lastAccessDate))
        return false;
      if (this.lastAccessDate != that.lastAccessDate)
        return false;
    }

    boolean this_present_isInstalled = true && this.isSetIsInstalled();
    boolean that_present_isInstalled = true && that.isSetIsInstalled();
    if (this_present_isInstalled || that_present_isInstalled) {
      if (!(this_present_isInstalled && that_present_isInstalled))
        return false;
      if (this.isInstalled != that.isInstalled)
        return false;
    }

    boolean this_present_isAdultAsin = true && this.isSetIsAdultAsin();
    boolean that_present_isAdultAsin = true && that.isSetIsAdultAsin();
    if (this_present_isAdultAsin || that_present_isAdultAsin) {
      if (!(this_present_isAdultAsin && that_present_isAdultAsin))
        return false;
      if (this.isAdultAsin != that.isAdultAsin)
        return false;
    }

    boolean this_present_isFavorite = true && this.isSetIsFavorite();
    boolean that_present_isFavorite = true && that.isSetIsFavorite();
    if (this_present_isFavorite || that_present_isFavorite) {
      if (!(this_present_isFavorite && that_present_isFavorite))
        return false;
      if (this.isFavorite != that.isFavorite)
        return false;
    }

    boolean this_present_isSideloaded = true && this.isSetIsSideloaded();
    boolean that_present_isSideloaded = true && that.isSetIsSideloaded();
    if (this_present_isSideloaded || that_present_isSideloaded) {
      if (!(this_present_isSideloaded && that_present_isSideloaded))
        return false;
      if (this.isSideloaded != that.isSideloaded)
        return false;
    }

    boolean this_present_lastUpdateTime = true && this.isSetLastUpdateTime();
    boolean that_present_lastUpdateTime = true && that.isSetLastUpdateTime();
    if (this_present_lastUpdateTime || that_present_lastUpdateTime) {
      if (!(this_present_lastUpdateTime && that_present_lastUpdateTime))
        return false;
      if (this.lastUpdateTime != that.lastUpdateTime)
        return false;
    }

    boolean this_present_firstInstallTime = true && this.isSetFirstInstallTime();
    boolean that_present_firstInstallTime = true && that.isSetFirstInstallTime();
    if (this_present_firstInstallTime || that_present_firstInstallTime) {
      if (!(this_present_firstInstallTime && that_present_firstInstallTime))
        return false;
      if (this.firstInstallTime != that.firstInstallTime)
        return false;
    }

    boolean this_present_versionCode = true && this.isSetVersionCode();
    boolean that_present_versionCode = true && that.isSetVersionCode();
    if (this_present_versionCode || that_present_versionCode) {
      if (!(this_present_versionCode && that_present_versionCode))
        return false;
      if (this.versionCode != that.versionCode)
        return false;
    }

    boolean this_present_versionName = true && this.isSetVersionName();
    boolean that_present_versionName = true && that.isSetVersionName();
    if (this_present_versionName || that_present_versionName) {
      if (!(this_present_versionName && that_present_versionName))
        return false;
      if (!this.versionName.equals(that.versionName))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders objects field by field in id order. For each field, presence is compared first, and
   * absent sorts before present because Boolean false is less than true. Values are compared only
   * when both sides are present. Example: if this has an id and other does not, the result is
   * positive and no later field is examined. A null other throws NullPointerException at getClass.
   */
  public int compareTo(com.amazon.storm.lightning.services.v2.LShortcut other) {
    // Only differs when the runtime classes differ, e.g. a subclass; the ordering then falls back
    // to the class names.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    com.amazon.storm.lightning.services.v2.LShortcut typedOther = other;

    lastComparison = Boolean.valueOf(isSetId()).compareTo(typedOther.isSetId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetId()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.id, typedOther.id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFriendlyName()).compareTo(typedOther.isSetFriendlyName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFriendlyName()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.friendlyName, typedOther.friendlyName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetImageUri()).compareTo(typedOther.isSetImageUri());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetImageUri()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.imageUri, typedOther.imageUri);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Unlike equals, pinned goes through its presence bit here. When earlier fields tie, an object
    // with bit 0 cleared sorts before one with it set, whatever the values.
    lastComparison = Boolean.valueOf(isSetPinned()).compareTo(typedOther.isSetPinned());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPinned()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.pinned, typedOther.pinned);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLastAccessDate()).compareTo(typedOther.isSetLastAccessDate());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastAccessDate()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.lastAccessDate, typedOther.lastAccessDate);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsInstalled()).compareTo(typedOther.isSetIsInstalled());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsInstalled()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.isInstalled, typedOther.isInstalled);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsAdultAsin()).compareTo(typedOther.isSetIsAdultAsin());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsAdultAsin()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.isAdultAsin, typedOther.isAdultAsin);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsFavorite()).compareTo(typedOther.isSetIsFavorite());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsFavorite()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.isFavorite, typedOther.isFavorite);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsSideloaded()).compareTo(typedOther.isSetIsSideloaded());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsSideloaded()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.isSideloaded, typedOther.isSideloaded);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLastUpdateTime()).compareTo(typedOther.isSetLastUpdateTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastUpdateTime()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.lastUpdateTime, typedOther.lastUpdateTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFirstInstallTime()).compareTo(typedOther.isSetFirstInstallTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFirstInstallTime()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.firstInstallTime, typedOther.firstInstallTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetVersionCode()).compareTo(typedOther.isSetVersionCode());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetVersionCode()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.versionCode, typedOther.versionCode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetVersionName()).compareTo(typedOther.isSetVersionName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetVersionName()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.versionName, typedOther.versionName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Picks the factory by the protocol's scheme class and builds a new scheme object on each call.
   * Only the standard and tuple classes are registered; any other class finds no factory, and the
   * call fails with NullPointerException.
   */
  public void read(org.apache.thrift.orig.protocol.TProtocol iprot) throws org.apache.thrift.orig.TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Mirrors read. The chosen scheme decides whether validate runs first (standard) or not (tuple).
   */
  public void write(org.apache.thrift.orig.protocol.TProtocol oprot) throws org.apache.thrift.orig.TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Always prints the four required fields: null strings appear as null, and pinned is printed
   * even when its bit is clear. It then appends each optional field only when present. Example:
   * new LShortcut("a", "b", null, true).setVersionCode(3) prints LShortcut(id:a, friendlyName:b,
   * imageUri:null, pinned:true, versionCode:3).
   */
  public String toString() {
    StringBuilder sb = new StringBuilder("LShortcut(");
    boolean first = true;

    sb.append("id:");
    if (this.id == null) {
      sb.append("null");
    } else {
      sb.append(this.id);
    }
    // first becomes false right after id, so every later entry is preceded by a comma and a space.
    first = false;
    if (!first) sb.append(", ");
    sb.append("friendlyName:");
    if (this.friendlyName == null) {
      sb.append("null");
    } else {
      sb.append(this.friendlyName);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("imageUri:");
    if (this.imageUri == null) {
      sb.append("null");
    } else {
      sb.append(this.imageUri);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("pinned:");
    sb.append(this.pinned);
    first = false;
    if (isSetLastAccessDate()) {
      if (!first) sb.append(", ");
      sb.append("lastAccessDate:");
      sb.append(this.lastAccessDate);
      first = false;
    }
    if (isSetIsInstalled()) {
      if (!first) sb.append(", ");
      sb.append("isInstalled:");
      sb.append(this.isInstalled);
      first = false;
    }
    if (isSetIsAdultAsin()) {
      if (!first) sb.append(", ");
      sb.append("isAdultAsin:");
      sb.append(this.isAdultAsin);
      first = false;
    }
    if (isSetIsFavorite()) {
      if (!first) sb.append(", ");
      sb.append("isFavorite:");
      sb.append(this.isFavorite);
      first = false;
    }
    if (isSetIsSideloaded()) {
      if (!first) sb.append(", ");
      sb.append("isSideloaded:");
      sb.append(this.isSideloaded);
      first = false;
    }
    if (isSetLastUpdateTime()) {
      if (!first) sb.append(", ");
      sb.append("lastUpdateTime:");
      sb.append(this.lastUpdateTime);
      first = false;
    }
    if (isSetFirstInstallTime()) {
      if (!first) sb.append(", ");
      sb.append("firstInstallTime:");
      sb.append(this.firstInstallTime);
      first = false;
    }
    if (isSetVersionCode()) {
      if (!first) sb.append(", ");
      sb.append("versionCode:");
      sb.append(this.versionCode);
      first = false;
    }
    if (isSetVersionName()) {
      if (!first) sb.append(", ");
      sb.append("versionName:");
      if (this.versionName == null) {
        sb.append("null");
      } else {
        sb.append(this.versionName);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only the three required strings. pinned is not checked here, because false is a valid
   * value and cannot mark absence; the standard read checks its bit after the field loop instead.
   * Each message embeds toString so the failing content is visible.
   */
  public void validate() throws org.apache.thrift.orig.TException {
    if (id == null) {
      throw new org.apache.thrift.orig.protocol.TProtocolException("Required field 'id' was not present! Struct: " + toString());
    }
    if (friendlyName == null) {
      throw new org.apache.thrift.orig.protocol.TProtocolException("Required field 'friendlyName' was not present! Struct: " + toString());
    }
    if (imageUri == null) {
      throw new org.apache.thrift.orig.protocol.TProtocolException("Required field 'imageUri' was not present! Struct: " + toString());
    }
  }

  /**
   * Hands out a new standard scheme on each request. The scheme keeps no fields, so the instances
   * are interchangeable.
   */
  private static class LShortcutStandardSchemeFactory implements org.apache.thrift.orig.scheme.SchemeFactory {
    public com.amazon.storm.lightning.services.v2.LShortcut.LShortcutStandardScheme getScheme() {
      return new com.amazon.storm.lightning.services.v2.LShortcut.LShortcutStandardScheme();
    }
  }

  /**
   * Field-tagged encoding: each value is sent with its id and wire type. A reader can therefore
   * skip fields it does not know, and fields may arrive in any order.
   */
  private static class LShortcutStandardScheme extends org.apache.thrift.orig.scheme.StandardScheme<com.amazon.storm.lightning.services.v2.LShortcut> {

    /**
     * Reads into the given object without clearing it first. Values and bits already present
     * survive unless the stream overwrites them, so a caller reusing an object should clear it
     * before reading.
     */
    public void read(org.apache.thrift.orig.protocol.TProtocol iprot, com.amazon.storm.lightning.services.v2.LShortcut struct) throws org.apache.thrift.orig.TException {
      org.apache.thrift.orig.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // The STOP marker ends the struct; the loop has no other exit except an exception from the
        // protocol.
        if (schemeField.type == org.apache.thrift.orig.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // ID
            // A known id with an unexpected wire type is skipped rather than rejected, so the
            // field keeps whatever it held before the read.
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.STRING) {
              struct.id = iprot.readString();
              // With true this call has no effect for a string; the non-null value just read is
              // what marks presence.
              struct.setIdIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // FRIENDLY_NAME
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.STRING) {
              struct.friendlyName = iprot.readString();
              struct.setFriendlyNameIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // IMAGE_URI
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.STRING) {
              struct.imageUri = iprot.readString();
              struct.setImageUriIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // PINNED
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.BOOL) {
              struct.pinned = iprot.readBool();
              // Setting bit 0 here is what lets the required check after the loop pass.
              struct.setPinnedIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // LAST_ACCESS_DATE
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.I64) {
              struct.lastAccessDate = iprot.readI64();
              struct.setLastAccessDateIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // IS_INSTALLED
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.BOOL) {
              struct.isInstalled = iprot.readBool();
              struct.setIsInstalledIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // IS_ADULT_ASIN
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.BOOL) {
              struct.isAdultAsin = iprot.readBool();
              struct.setIsAdultAsinIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // IS_FAVORITE
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.BOOL) {
              struct.isFavorite = iprot.readBool();
              struct.setIsFavoriteIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // IS_SIDELOADED
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.BOOL) {
              struct.isSideloaded = iprot.readBool();
              struct.setIsSideloadedIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // LAST_UPDATE_TIME
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.I64) {
              struct.lastUpdateTime = iprot.readI64();
              struct.setLastUpdateTimeIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // FIRST_INSTALL_TIME
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.I64) {
              struct.firstInstallTime = iprot.readI64();
              struct.setFirstInstallTimeIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // VERSION_CODE
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.I32) {
              struct.versionCode = iprot.readI32();
              struct.setVersionCodeIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 13: // VERSION_NAME
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.STRING) {
              struct.versionName = iprot.readString();
              struct.setVersionNameIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown ids, such as anything above 13, are skipped by wire type, so the rest of the
          // struct still decodes.
          default:
            org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // The check reads bit 0, so a stream without field 4 passes only if the object already had
      // that bit set before the read.
      if (!struct.isSetPinned()) {
        throw new org.apache.thrift.orig.protocol.TProtocolException("Required field 'pinned' was not found in serialized data! Struct: " + toString());
      }
      // validate then rejects a stream that did not supply all three required strings, since
      // nothing else assigns them during the read.
      struct.validate();
    }

    public void write(org.apache.thrift.orig.protocol.TProtocol oprot, com.amazon.storm.lightning.services.v2.LShortcut struct) throws org.apache.thrift.orig.TException {
      // validate throws before writeStructBegin, so no bytes reach the protocol for an object with
      // a null required string.
      struct.validate();
      oprot.writeStructBegin(com.amazon.storm.lightning.services.v2.LShortcut.STRUCT_DESC);
      // validate has just ensured this string is non-null, so this branch and the next two write
      // in any single-threaded call.
      if (struct.id != null) {
        oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.ID_FIELD_DESC);
        oprot.writeString(struct.id);
        oprot.writeFieldEnd();
      }
      if (struct.friendlyName != null) {
        oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.FRIENDLY_NAME_FIELD_DESC);
        oprot.writeString(struct.friendlyName);
        oprot.writeFieldEnd();
      }
      if (struct.imageUri != null) {
        oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.IMAGE_URI_FIELD_DESC);
        oprot.writeString(struct.imageUri);
        oprot.writeFieldEnd();
      }
      // pinned is written unconditionally with whatever value the field holds, even if bit 0 is
      // clear.
      oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.PINNED_FIELD_DESC);
      oprot.writeBool(struct.pinned);
      oprot.writeFieldEnd();
      // Optional primitives are written only when their bit is set; a value left behind by an
      // unset call is not sent.
      if (struct.isSetLastAccessDate()) {
        oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.LAST_ACCESS_DATE_FIELD_DESC);
        oprot.writeI64(struct.lastAccessDate);
        oprot.writeFieldEnd();
      }
      if (struct.isSetIsInstalled()) {
        oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.IS_INSTALLED_FIELD_DESC);
        oprot.writeBool(struct.isInstalled);
        oprot.writeFieldEnd();
      }
      if (struct.isSetIsAdultAsin()) {
        oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.IS_ADULT_ASIN_FIELD_DESC);
        oprot.writeBool(struct.isAdultAsin);
        oprot.writeFieldEnd();
      }
      if (struct.isSetIsFavorite()) {
        oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.IS_FAVORITE_FIELD_DESC);
        oprot.writeBool(struct.isFavorite);
        oprot.writeFieldEnd();
      }
      if (struct.isSetIsSideloaded()) {
        oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.IS_SIDELOADED_FIELD_DESC);
        oprot.writeBool(struct.isSideloaded);
        oprot.writeFieldEnd();
      }
      if (struct.isSetLastUpdateTime()) {
        oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.LAST_UPDATE_TIME_FIELD_DESC);
        oprot.writeI64(struct.lastUpdateTime);
        oprot.writeFieldEnd();
      }
      if (struct.isSetFirstInstallTime()) {
        oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.FIRST_INSTALL_TIME_FIELD_DESC);
        oprot.writeI64(struct.firstInstallTime);
        oprot.writeFieldEnd();
      }
      if (struct.isSetVersionCode()) {
        oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.VERSION_CODE_FIELD_DESC);
        oprot.writeI32(struct.versionCode);
        oprot.writeFieldEnd();
      }
      if (struct.versionName != null) {
        if (struct.isSetVersionName()) {
          oprot.writeFieldBegin(com.amazon.storm.lightning.services.v2.LShortcut.VERSION_NAME_FIELD_DESC);
          oprot.writeString(struct.versionName);
          oprot.writeFieldEnd();
        }
      }
      // The stop marker is what ends the reader's field loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Hands out a new tuple scheme on each request, paired with the TupleScheme key in schemes.
   */
  private static class LShortcutTupleSchemeFactory implements org.apache.thrift.orig.scheme.SchemeFactory {
    public com.amazon.storm.lightning.services.v2.LShortcut.LShortcutTupleScheme getScheme() {
      return new com.amazon.storm.lightning.services.v2.LShortcut.LShortcutTupleScheme();
    }
  }

  /**
   * Positional encoding with no field ids or types. Both sides must agree exactly on field order,
   * types and bit indexes, so reordering, retyping or inserting a field breaks existing data. It
   * works only over TTupleProtocol; with any other protocol the casts fail with
   * ClassCastException.
   */
  private static class LShortcutTupleScheme extends org.apache.thrift.orig.scheme.TupleScheme<com.amazon.storm.lightning.services.v2.LShortcut> {

    @Override
    public void write(org.apache.thrift.orig.protocol.TProtocol prot, com.amazon.storm.lightning.services.v2.LShortcut struct) throws org.apache.thrift.orig.TException {
      org.apache.thrift.orig.protocol.TTupleProtocol oprot = (org.apache.thrift.orig.protocol.TTupleProtocol) prot;
      // Required values go out with no presence marker, and the reader takes them as present
      // unconditionally.
      oprot.writeString(struct.id);
      oprot.writeString(struct.friendlyName);
      oprot.writeString(struct.imageUri);
      oprot.writeBool(struct.pinned);
      // Bit i flags the i-th optional field in id order, from lastAccessDate at 0 to versionName
      // at 8. For the primitive optionals, each index is one less than the field's isset id,
      // because pinned takes isset bit 0 but is not optional.
      java.util.BitSet optionals = new java.util.BitSet();
      if (struct.isSetLastAccessDate()) {
        optionals.set(0);
      }
      if (struct.isSetIsInstalled()) {
        optionals.set(1);
      }
      if (struct.isSetIsAdultAsin()) {
        optionals.set(2);
      }
      if (struct.isSetIsFavorite()) {
        optionals.set(3);
      }
      if (struct.isSetIsSideloaded()) {
        optionals.set(4);
      }
      if (struct.isSetLastUpdateTime()) {
        optionals.set(5);
      }
      if (struct.isSetFirstInstallTime()) {
        optionals.set(6);
      }
      if (struct.isSetVersionCode()) {
        optionals.set(7);
      }
      if (struct.isSetVersionName()) {
        optionals.set(8);
      }
      // Exactly nine bits are written, and the reader asks for the same count. Example: with only
      // lastAccessDate and versionName set, bits 0 and 8 are on, and after the bit set only an i64
      // and a string follow.
      oprot.writeBitSet(optionals, 9);
      // Values follow in the same order as the bits, and nothing is written for absent fields.
      if (struct.isSetLastAccessDate()) {
        oprot.writeI64(struct.lastAccessDate);
      }
      if (struct.isSetIsInstalled()) {
        oprot.writeBool(struct.isInstalled);
      }
      if (struct.isSetIsAdultAsin()) {
        oprot.writeBool(struct.isAdultAsin);
      }
      if (struct.isSetIsFavorite()) {
        oprot.writeBool(struct.isFavorite);
      }
      if (struct.isSetIsSideloaded()) {
        oprot.writeBool(struct.isSideloaded);
      }
      if (struct.isSetLastUpdateTime()) {
        oprot.writeI64(struct.lastUpdateTime);
      }
      if (struct.isSetFirstInstallTime()) {
        oprot.writeI64(struct.firstInstallTime);
      }
      if (struct.isSetVersionCode()) {
        oprot.writeI32(struct.versionCode);
      }
      if (struct.isSetVersionName()) {
        oprot.writeString(struct.versionName);
      }
    }

    @Override
    public void read(org.apache.thrift.orig.protocol.TProtocol prot, com.amazon.storm.lightning.services.v2.LShortcut struct) throws org.apache.thrift.orig.TException {
      // Marks the four required fields present without checking them and does not call validate.
      // Optional fields are read only where the incoming bit is on; all others keep their prior
      // values and bits.
      org.apache.thrift.orig.protocol.TTupleProtocol iprot = (org.apache.thrift.orig.protocol.TTupleProtocol) prot;
      struct.id = iprot.readString();
      struct.setIdIsSet(true);
      struct.friendlyName = iprot.readString();
      struct.setFriendlyNameIsSet(true);
      struct.imageUri = iprot.readString();
      struct.setImageUriIsSet(true);
      struct.pinned = iprot.readBool();
      struct.setPinnedIsSet(true);
      // The count must equal the writer's nine, or the reader would misalign every value that
      // follows.
      java.util.BitSet incoming = iprot.readBitSet(9);
      if (incoming.get(0)) {
        struct.lastAccessDate = iprot.readI64();
        struct.setLastAccessDateIsSet(true);
      }
      if (incoming.get(1)) {
        struct.isInstalled = iprot.readBool();
        struct.setIsInstalledIsSet(true);
      }
      if (incoming.get(2)) {
        struct.isAdultAsin = iprot.readBool();
        struct.setIsAdultAsinIsSet(true);
      }
      if (incoming.get(3)) {
        struct.isFavorite = iprot.readBool();
        struct.setIsFavoriteIsSet(true);
      }
      if (incoming.get(4)) {
        struct.isSideloaded = iprot.readBool();
        struct.setIsSideloadedIsSet(true);
      }
      if (incoming.get(5)) {
        struct.lastUpdateTime = iprot.readI64();
        struct.setLastUpdateTimeIsSet(true);
      }
      if (incoming.get(6)) {
        struct.firstInstallTime = iprot.readI64();
        struct.setFirstInstallTimeIsSet(true);
      }
      if (incoming.get(7)) {
        struct.versionCode = iprot.readI32();
        struct.setVersionCodeIsSet(true);
      }
      if (incoming.get(8)) {
        struct.versionName = iprot.readString();
        struct.setVersionNameIsSet(true);
      }
    }
  }

  /**
   * Keyed by the scheme class a protocol reports; read and write look it up on every call. It is
   * filled once in the static block below and not changed anywhere in this class.
   */
  private static final Map<Class<? extends org.apache.thrift.orig.scheme.IScheme>, org.apache.thrift.orig.scheme.SchemeFactory> schemes = new HashMap<Class<? extends org.apache.thrift.orig.scheme.IScheme>, org.apache.thrift.orig.scheme.SchemeFactory>();
  static {
    schemes.put(org.apache.thrift.orig.scheme.StandardScheme.class, new com.amazon.storm.lightning.services.v2.LShortcut.LShortcutStandardSchemeFactory());
    schemes.put(org.apache.thrift.orig.scheme.TupleScheme.class, new com.amazon.storm.lightning.services.v2.LShortcut.LShortcutTupleSchemeFactory());
  }

  /**
   * Each constant pairs a wire id with a field name. The ids must match the TField descriptors,
   * the read switch cases and the TFieldMetadata ids on the fields.
   */
  public enum _Fields implements org.apache.thrift.orig.TFieldIdEnum {
    ID((short)1, "id"),
    FRIENDLY_NAME((short)2, "friendlyName"),
    IMAGE_URI((short)3, "imageUri"),
    PINNED((short)4, "pinned"),
    LAST_ACCESS_DATE((short)5, "lastAccessDate"),
    IS_INSTALLED((short)6, "isInstalled"),
    IS_ADULT_ASIN((short)7, "isAdultAsin"),
    IS_FAVORITE((short)8, "isFavorite"),
    IS_SIDELOADED((short)9, "isSideloaded"),
    LAST_UPDATE_TIME((short)10, "lastUpdateTime"),
    FIRST_INSTALL_TIME((short)11, "firstInstallTime"),
    VERSION_CODE((short)12, "versionCode"),
    VERSION_NAME((short)13, "versionName");

    /**
     * Name index for findByName, built once when the enum class initializes. Lookups are exact,
     * case-sensitive matches on the names given above.
     */
    private static final Map<String, com.amazon.storm.lightning.services.v2.LShortcut._Fields> byName = new HashMap<String, com.amazon.storm.lightning.services.v2.LShortcut._Fields>();

    static {
      for (com.amazon.storm.lightning.services.v2.LShortcut._Fields field : EnumSet.allOf(com.amazon.storm.lightning.services.v2.LShortcut._Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static com.amazon.storm.lightning.services.v2.LShortcut._Fields findByThriftId(int fieldId) {
      // Ids outside 1 to 13, including 0 and negative values, fall to the default and return null.
      switch(fieldId) {
        case 1: // ID
          return ID;
        case 2: // FRIENDLY_NAME
          return FRIENDLY_NAME;
        case 3: // IMAGE_URI
          return IMAGE_URI;
        case 4: // PINNED
          return PINNED;
        case 5: // LAST_ACCESS_DATE
          return LAST_ACCESS_DATE;
        case 6: // IS_INSTALLED
          return IS_INSTALLED;
        case 7: // IS_ADULT_ASIN
          return IS_ADULT_ASIN;
        case 8: // IS_FAVORITE
          return IS_FAVORITE;
        case 9: // IS_SIDELOADED
          return IS_SIDELOADED;
        case 10: // LAST_UPDATE_TIME
          return LAST_UPDATE_TIME;
        case 11: // FIRST_INSTALL_TIME
          return FIRST_INSTALL_TIME;
        case 12: // VERSION_CODE
          return VERSION_CODE;
        case 13: // VERSION_NAME
          return VERSION_NAME;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static com.amazon.storm.lightning.services.v2.LShortcut._Fields findByThriftIdOrThrow(int fieldId) {
      // Example: findByThriftIdOrThrow(14) gets null from findByThriftId and throws
      // IllegalArgumentException with the message "Field 14 doesn't exist!".
      com.amazon.storm.lightning.services.v2.LShortcut._Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static com.amazon.storm.lightning.services.v2.LShortcut._Fields findByName(String name) {
      // Returns null for an unknown name, and also for a null name, since the HashMap holds no
      // null key.
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __PINNED_ISSET_ID = 0;
  /**
   * Bit positions continue after pinned's 0, one per primitive field in id order up to versionCode
   * at 8. They must agree with the isSetIndex values in the field annotations below and with the
   * bit helpers above.
   */
  private static final int __LASTACCESSDATE_ISSET_ID = 1;
  private static final int __ISINSTALLED_ISSET_ID = 2;
  private static final int __ISADULTASIN_ISSET_ID = 3;
  private static final int __ISFAVORITE_ISSET_ID = 4;
  private static final int __ISSIDELOADED_ISSET_ID = 5;
  private static final int __LASTUPDATETIME_ISSET_ID = 6;
  private static final int __FIRSTINSTALLTIME_ISSET_ID = 7;
  private static final int __VERSIONCODE_ISSET_ID = 8;
  /**
   * Presence bits for the nine primitive fields, where 0 means none are set. Java serialization
   * does not copy it; readObject rebuilds it from the Thrift data.
   */
  private short __isset_bitfield = 0;
  private _Fields[] optionals = {_Fields.LAST_ACCESS_DATE,_Fields.IS_INSTALLED,_Fields.IS_ADULT_ASIN,_Fields.IS_FAVORITE,_Fields.IS_SIDELOADED,_Fields.LAST_UPDATE_TIME,_Fields.FIRST_INSTALL_TIME,_Fields.VERSION_CODE,_Fields.VERSION_NAME};
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  /**
   * These descriptors are used only by the standard writer. Each TField carries the name, wire
   * type and id placed in the field header, and each id must match a case in the standard read
   * switch.
   */
  private static final org.apache.thrift.orig.protocol.TStruct STRUCT_DESC = new org.apache.thrift.orig.protocol.TStruct("LShortcut");
  private static final TField ID_FIELD_DESC = new TField("id", org.apache.thrift.orig.protocol.TType.STRING, (short)1);
  private static final TField FRIENDLY_NAME_FIELD_DESC = new TField("friendlyName", org.apache.thrift.orig.protocol.TType.STRING, (short)2);
  private static final TField IMAGE_URI_FIELD_DESC = new TField("imageUri", org.apache.thrift.orig.protocol.TType.STRING, (short)3);
  private static final TField PINNED_FIELD_DESC = new TField("pinned", org.apache.thrift.orig.protocol.TType.BOOL, (short)4);
  private static final TField LAST_ACCESS_DATE_FIELD_DESC = new TField("lastAccessDate", org.apache.thrift.orig.protocol.TType.I64, (short)5);
  private static final TField IS_INSTALLED_FIELD_DESC = new TField("isInstalled", org.apache.thrift.orig.protocol.TType.BOOL, (short)6);
  private static final TField IS_ADULT_ASIN_FIELD_DESC = new TField("isAdultAsin", org.apache.thrift.orig.protocol.TType.BOOL, (short)7);
  private static final TField IS_FAVORITE_FIELD_DESC = new TField("isFavorite", org.apache.thrift.orig.protocol.TType.BOOL, (short)8);
  private static final TField IS_SIDELOADED_FIELD_DESC = new TField("isSideloaded", org.apache.thrift.orig.protocol.TType.BOOL, (short)9);
  private static final TField LAST_UPDATE_TIME_FIELD_DESC = new TField("lastUpdateTime", org.apache.thrift.orig.protocol.TType.I64, (short)10);
  private static final TField FIRST_INSTALL_TIME_FIELD_DESC = new TField("firstInstallTime", org.apache.thrift.orig.protocol.TType.I64, (short)11);
  private static final TField VERSION_CODE_FIELD_DESC = new TField("versionCode", org.apache.thrift.orig.protocol.TType.I32, (short)12);
  private static final TField VERSION_NAME_FIELD_DESC = new TField("versionName", org.apache.thrift.orig.protocol.TType.STRING, (short)13);
  /**
   * The annotation repeats the Thrift id. For primitive fields, isSetIndex names their bit in
   * __isset_bitfield; string fields have none because null marks absence.
   */
  @TFieldMetadata(id=1)
  public String id; // required
  @TFieldMetadata(id=2)
  public String friendlyName; // required
  @TFieldMetadata(id=3)
  public String imageUri; // required
  /**
   * Although required, pinned has a presence bit like the optional primitives, and it is the only
   * required field whose presence read checks by bit.
   */
  @TFieldMetadata(id=4, isSetIndex=0)
  public boolean pinned; // required
  @TFieldMetadata(id=5, isSetIndex=1)
  public long lastAccessDate; // optional
  @TFieldMetadata(id=6, isSetIndex=2)
  public boolean isInstalled; // optional
  @TFieldMetadata(id=7, isSetIndex=3)
  public boolean isAdultAsin; // optional
  @TFieldMetadata(id=8, isSetIndex=4)
  public boolean isFavorite; // optional
  @TFieldMetadata(id=9, isSetIndex=5)
  public boolean isSideloaded; // optional
  @TFieldMetadata(id=10, isSetIndex=6)
  public long lastUpdateTime; // optional
  @TFieldMetadata(id=11, isSetIndex=7)
  public long firstInstallTime; // optional
  @TFieldMetadata(id=12, isSetIndex=8)
  public int versionCode; // optional
  @TFieldMetadata(id=13)
  public String versionName; // optional

  static {
    // EnumMap keeps entries in enum order. The first byte separates the four fields that validate
    // and the standard read insist on, marked 1, from the nine others, marked 2.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.ID, new FieldMetaData("id", (byte)1, 
        new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.FRIENDLY_NAME, new FieldMetaData("friendlyName", (byte)1, 
        new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.IMAGE_URI, new FieldMetaData("imageUri", (byte)1, 
        new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.PINNED, new FieldMetaData("pinned", (byte)1, 
        new FieldValueMetaData((byte)2)));
    tmpMap.put(_Fields.LAST_ACCESS_DATE, new FieldMetaData("lastAccessDate", (byte)2, 
        new FieldValueMetaData((byte)10)));
    tmpMap.put(_Fields.IS_INSTALLED, new FieldMetaData("isInstalled", (byte)2, 
        new FieldValueMetaData((byte)2)));
    tmpMap.put(_Fields.IS_ADULT_ASIN, new FieldMetaData("isAdultAsin", (byte)2, 
        new FieldValueMetaData((byte)2)));
    tmpMap.put(_Fields.IS_FAVORITE, new FieldMetaData("isFavorite", (byte)2, 
        new FieldValueMetaData((byte)2)));
    tmpMap.put(_Fields.IS_SIDELOADED, new FieldMetaData("isSideloaded", (byte)2, 
        new FieldValueMetaData((byte)2)));
    tmpMap.put(_Fields.LAST_UPDATE_TIME, new FieldMetaData("lastUpdateTime", (byte)2, 
        new FieldValueMetaData((byte)10)));
    tmpMap.put(_Fields.FIRST_INSTALL_TIME, new FieldMetaData("firstInstallTime", (byte)2, 
        new FieldValueMetaData((byte)10)));
    tmpMap.put(_Fields.VERSION_CODE, new FieldMetaData("versionCode", (byte)2, 
        new FieldValueMetaData((byte)8)));
    tmpMap.put(_Fields.VERSION_NAME, new FieldMetaData("versionName", (byte)2, 
        new FieldValueMetaData((byte)11)));
    // Wrapped as unmodifiable because metaDataMap is public; callers can read it but not change
    // it.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under this class in FieldMetaData's shared registry, so code that holds
    // only the class can look up its field metadata.
    FieldMetaData.addStructMetaDataMap(com.amazon.storm.lightning.services.v2.LShortcut.class, metaDataMap);
  }
}
