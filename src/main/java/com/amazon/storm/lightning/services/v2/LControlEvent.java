/*
 * Holds a Thrift struct of eight optional fields, two booleans and six strings, and converts it to
 * and from Thrift protocols. Callers fill it through chained setters or the generic setFieldValue,
 * and read/write pick either a field-tagged or a tuple encoding by looking up the protocol's
 * scheme class in the static schemes map. Whether a boolean is present is kept as a bit in a
 * shared bitfield, while a string counts as present exactly when it is non-null. equals,
 * compareTo, toString and both encodings go by that presence rather than by raw values, and Java
 * serialization is routed through the compact Thrift protocol.
 */
package com.amazon.storm.lightning.services.v2;

import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.orig.EncodingUtils;
import org.apache.thrift.orig.TBase;
import org.apache.thrift.orig.TBaseHelper;
import org.apache.thrift.orig.TException;
import org.apache.thrift.orig.TFieldIdEnum;
import org.apache.thrift.orig.meta_data.FieldMetaData;
import org.apache.thrift.orig.meta_data.FieldValueMetaData;
import org.apache.thrift.orig.protocol.TCompactProtocol;
import org.apache.thrift.orig.protocol.TField;
import org.apache.thrift.orig.protocol.TProtocol;
import org.apache.thrift.orig.protocol.TProtocolUtil;
import org.apache.thrift.orig.protocol.TStruct;
import org.apache.thrift.orig.protocol.TTupleProtocol;
import org.apache.thrift.orig.scheme.IScheme;
import org.apache.thrift.orig.scheme.SchemeFactory;
import org.apache.thrift.orig.scheme.StandardScheme;
import org.apache.thrift.orig.scheme.TupleScheme;
import org.apache.thrift.orig.transport.TIOStreamTransport;

/**
 * Implements TBase so that Thrift utilities can drive it through _Fields and metaDataMap.
 * Serializable goes through the private readObject/writeObject pair below rather than default
 * field serialization.
 */
public class LControlEvent
  implements TBase<LControlEvent, LControlEvent._Fields>, Serializable, Cloneable
{
  /**
   * Struct descriptor passed to writeStructBegin by the field-tagged writer.
   */
  private static final TStruct STRUCT_DESC = new TStruct("LControlEvent");
  /**
   * Each descriptor pairs a wire name with a Thrift type code (2 is bool, 11 is string) and the
   * field id. The standard writer emits it before a present value, and the standard reader's
   * switch checks the same id and type code.
   */
  private static final TField SHOW_TUTORIAL_FIELD_DESC = new TField("showTutorial", (byte)2, (short)1);
  private static final TField INSTALLATION_UUID_FIELD_DESC = new TField("installationUuid", (byte)11, (short)2);
  private static final TField APP_VERSION_FIELD_DESC = new TField("appVersion", (byte)11, (short)3);
  private static final TField BUILD_INFO_FIELD_DESC = new TField("buildInfo", (byte)11, (short)4);
  private static final TField OS_VERSION_FIELD_DESC = new TField("osVersion", (byte)11, (short)5);
  private static final TField FRIENDLY_NAME_FIELD_DESC = new TField("friendlyName", (byte)11, (short)6);
  private static final TField DSN_FIELD_DESC = new TField("dsn", (byte)11, (short)7);
  private static final TField UNENCRYPTED_INPUTS_FIELD_DESC = new TField("unencryptedInputs", (byte)2, (short)8);
  /**
   * Maps a scheme class to the factory that builds the matching encoder. read and write look up
   * protocol.getScheme() here, so a protocol whose scheme class is not registered finds no entry.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
  /**
   * The annotation ties this field to Thrift id 1 and bit index 0, the same bit that the
   * showTutorial presence accessors test in __isset_bitfield.
   */
  @TFieldMetadata(id = 1, isSetIndex = 0)
  public boolean showTutorial;
  @TFieldMetadata(id = 2)
  public String installationUuid;
  
  static {
    // Registered in a static block placed after the map's declaration, so the map already exists.
    // Both entries are in place before any instance can be read or written.
    schemes.put(StandardScheme.class, new LControlEventStandardSchemeFactory());
    schemes.put(TupleScheme.class, new LControlEventTupleSchemeFactory());
  }
  
  /**
   * String fields carry no isSetIndex because their presence is their non-null state.
   */
  @TFieldMetadata(id = 3)
  public String appVersion;
  @TFieldMetadata(id = 4)
  public String buildInfo;
  @TFieldMetadata(id = 5)
  public String osVersion;
  @TFieldMetadata(id = 6)
  public String friendlyName;
  @TFieldMetadata(id = 7)
  public String dsn;
  /**
   * Bit index 1 matches the bit that the unencryptedInputs presence accessors use.
   */
  @TFieldMetadata(id = 8, isSetIndex = 1)
  public boolean unencryptedInputs;
  /**
   * Unmodifiable per-field metadata, filled by the static block near the end of the class and
   * registered globally under this class.
   */
  public static final Map<LControlEvent._Fields, FieldMetaData> metaDataMap;
  /**
   * Names the bit positions that the boolean accessors use as literal 0 and 1.
   */
  private static final int __SHOWTUTORIAL_ISSET_ID = 0;
  private static final int __UNENCRYPTEDINPUTS_ISSET_ID = 1;
  /**
   * Bit 0 records whether showTutorial is present and bit 1 whether unencryptedInputs is. A
   * primitive boolean cannot be null, so without these bits false could not be told apart from
   * absent.
   */
  private byte __isset_bitfield = 0;
  private LControlEvent._Fields[] optionals = { LControlEvent._Fields.SHOW_TUTORIAL, LControlEvent._Fields.INSTALLATION_UUID, LControlEvent._Fields.APP_VERSION, LControlEvent._Fields.BUILD_INFO, LControlEvent._Fields.OS_VERSION, LControlEvent._Fields.FRIENDLY_NAME, LControlEvent._Fields.DSN, LControlEvent._Fields.UNENCRYPTED_INPUTS };
  
  /**
   * Starts with every field absent: both presence bits are clear and all strings are null.
   */
  public LControlEvent() {}
  
  /**
   * Copies presence as well as values, so the copy encodes, compares and prints the same as the
   * source.
   */
  public LControlEvent(LControlEvent other)
  {
    // Copying the whole byte carries over both boolean presence bits in one step, which is why the
    // two boolean values are copied without a presence check.
    this.__isset_bitfield = other.__isset_bitfield;
    this.showTutorial = other.showTutorial;
    if (other.isSetInstallationUuid()) {
      this.installationUuid = other.installationUuid;
    }
    if (other.isSetAppVersion()) {
      this.appVersion = other.appVersion;
    }
    if (other.isSetBuildInfo()) {
      this.buildInfo = other.buildInfo;
    }
    if (other.isSetOsVersion()) {
      this.osVersion = other.osVersion;
    }
    if (other.isSetFriendlyName()) {
      this.friendlyName = other.friendlyName;
    }
    if (other.isSetDsn()) {
      this.dsn = other.dsn;
    }
    this.unencryptedInputs = other.unencryptedInputs;
  }
  
  /**
   * Java deserialization runs no constructor or field initializer for this class, so the state is
   * rebuilt from the compact Thrift bytes that writeObject produced. A TException is wrapped in an
   * IOException to fit the serialization contract.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // Clears the presence bits first so that only fields actually found in the stream end up
      // marked present.
      this.__isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }
  
  /**
   * Writes the object as compact-protocol Thrift instead of Java's default field layout;
   * readObject must decode with the same protocol.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }
  
  /**
   * Strings are immutable, so sharing them through the copy constructor still yields an object
   * whose changes never reach the original.
   */
  public LControlEvent deepCopy() {
    return new LControlEvent(this);
  }
  
  /**
   * Returns the object to the no-argument constructor's state. The booleans need both their bit
   * cleared and their value reset, while the strings only need nulling.
   */
  public void clear()
  {
    setShowTutorialIsSet(false);
    this.showTutorial = false;
    this.installationUuid = null;
    this.appVersion = null;
    this.buildInfo = null;
    this.osVersion = null;
    this.friendlyName = null;
    this.dsn = null;
    setUnencryptedInputsIsSet(false);
    this.unencryptedInputs = false;
  }
  
  public boolean isShowTutorial() {
    return this.showTutorial;
  }
  
  /**
   * Setting any value, false included, marks the field present. For example,
   * setShowTutorial(false) makes isSetShowTutorial() true and causes the field to be written.
   */
  public LControlEvent setShowTutorial(boolean showTutorial) {
    this.showTutorial = showTutorial;
    setShowTutorialIsSet(true);
    return this;
  }
  
  /**
   * Only the presence bit is cleared. The stored value stays, but equals, compareTo, toString and
   * both writers then ignore it.
   */
  public void unsetShowTutorial() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
  }
  
  public boolean isSetShowTutorial() {
    return EncodingUtils.testBit(this.__isset_bitfield, 0);
  }
  
  public void setShowTutorialIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
  }
  
  public String getInstallationUuid() {
    return this.installationUuid;
  }
  
  /**
   * Passing null makes the field absent, because presence for strings is defined as non-null.
   */
  public LControlEvent setInstallationUuid(String installationUuid) {
    this.installationUuid = installationUuid;
    return this;
  }
  
  public void unsetInstallationUuid() {
    this.installationUuid = null;
  }
  
  public boolean isSetInstallationUuid() {
    return this.installationUuid != null;
  }
  
  /**
   * Only false has an effect, by nulling the string. true cannot make a null string present, so
   * the readers' calls with true just document intent after the string has been assigned.
   */
  public void setInstallationUuidIsSet(boolean value) {
    if (!value)
      this.installationUuid = null;
  }
  
  public String getAppVersion() {
    return this.appVersion;
  }
  
  public LControlEvent setAppVersion(String appVersion) {
    this.appVersion = appVersion;
    return this;
  }
  
  public void unsetAppVersion() {
    this.appVersion = null;
  }
  
  public boolean isSetAppVersion() {
    return this.appVersion != null;
  }
  
  public void setAppVersionIsSet(boolean value) {
    if (!value)
      this.appVersion = null;
  }
  
  public String getBuildInfo() {
    return this.buildInfo;
  }
  
  public LControlEvent setBuildInfo(String buildInfo) {
    this.buildInfo = buildInfo;
    return this;
  }
  
  public void unsetBuildInfo() {
    this.buildInfo = null;
  }
  
  public boolean isSetBuildInfo() {
    return this.buildInfo != null;
  }
  
  public void setBuildInfoIsSet(boolean value) {
    if (!value)
      this.buildInfo = null;
  }
  
  public String getOsVersion() {
    return this.osVersion;
  }
  
  public LControlEvent setOsVersion(String osVersion) {
    this.osVersion = osVersion;
    return this;
  }
  
  public void unsetOsVersion() {
    this.osVersion = null;
  }
  
  public boolean isSetOsVersion() {
    return this.osVersion != null;
  }
  
  public void setOsVersionIsSet(boolean value) {
    if (!value)
      this.osVersion = null;
  }
  
  public String getFriendlyName() {
    return this.friendlyName;
  }
  
  public LControlEvent setFriendlyName(String friendlyName) {
    this.friendlyName = friendlyName;
    return this;
  }
  
  public void unsetFriendlyName() {
    this.friendlyName = null;
  }
  
  public boolean isSetFriendlyName() {
    return this.friendlyName != null;
  }
  
  public void setFriendlyNameIsSet(boolean value) {
    if (!value)
      this.friendlyName = null;
  }
  
  public String getDsn() {
    return this.dsn;
  }
  
  public LControlEvent setDsn(String dsn) {
    this.dsn = dsn;
    return this;
  }
  
  public void unsetDsn() {
    this.dsn = null;
  }
  
  public boolean isSetDsn() {
    return this.dsn != null;
  }
  
  public void setDsnIsSet(boolean value) {
    if (!value)
      this.dsn = null;
  }
  
  public boolean isUnencryptedInputs() {
    return this.unencryptedInputs;
  }
  
  /**
   * As with showTutorial, any value sets bit 1, so false is still encoded and compared.
   */
  public LControlEvent setUnencryptedInputs(boolean unencryptedInputs) {
    this.unencryptedInputs = unencryptedInputs;
    setUnencryptedInputsIsSet(true);
    return this;
  }
  
  /**
   * Leaves the stored boolean untouched; only bit 1 is cleared.
   */
  public void unsetUnencryptedInputs() {
    this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 1);
  }
  
  public boolean isSetUnencryptedInputs() {
    return EncodingUtils.testBit(this.__isset_bitfield, 1);
  }
  
  public void setUnencryptedInputsIsSet(boolean value) {
    this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
  }
  
  /**
   * Generic setter keyed by field. A null value unsets the field; any other value is cast to
   * Boolean or String according to the field, so a value of the wrong type throws
   * ClassCastException. A null field makes the enum switch throw NullPointerException.
   */
  public void setFieldValue(LControlEvent._Fields field, Object value)
  {
    switch (field) {
    case SHOW_TUTORIAL:
      // For booleans, null is the only way through this method to mark the field absent, because
      // any Boolean sets its bit.
      if (value == null) {
        unsetShowTutorial();
      } else {
        setShowTutorial(((Boolean)value).booleanValue());
      }
      break;
    case INSTALLATION_UUID:
      if (value == null) {
        unsetInstallationUuid();
      } else {
        setInstallationUuid((String)value);
      }
      break;
    case APP_VERSION:
      if (value == null) {
        unsetAppVersion();
      } else {
        setAppVersion((String)value);
      }
      break;
    case BUILD_INFO:
      if (value == null) {
        unsetBuildInfo();
      } else {
        setBuildInfo((String)value);
      }
      break;
    case OS_VERSION:
      if (value == null) {
        unsetOsVersion();
      } else {
        setOsVersion((String)value);
      }
      break;
    case FRIENDLY_NAME:
      if (value == null) {
        unsetFriendlyName();
      } else {
        setFriendlyName((String)value);
      }
      break;
    case DSN:
      if (value == null) {
        unsetDsn();
      } else {
        setDsn((String)value);
      }
      break;
    case UNENCRYPTED_INPUTS:
      if (value == null) {
        unsetUnencryptedInputs();
      } else {
        setUnencryptedInputs(((Boolean)value).booleanValue());
      }
      break;
    }
  }
  
  /**
   * Returns booleans boxed and strings as stored. A boolean is returned even when its presence bit
   * is clear, so callers needing presence should call isSet first.
   */
  public Object getFieldValue(LControlEvent._Fields field)
  {
    switch (field) {
    case SHOW_TUTORIAL:
      return isShowTutorial() ? Boolean.valueOf(true) : Boolean.valueOf(false);
    case INSTALLATION_UUID:
      return getInstallationUuid();
    case APP_VERSION:
      return getAppVersion();
    case BUILD_INFO:
      return getBuildInfo();
    case OS_VERSION:
      return getOsVersion();
    case FRIENDLY_NAME:
      return getFriendlyName();
    case DSN:
      return getDsn();
    case UNENCRYPTED_INPUTS:
      return isUnencryptedInputs() ? Boolean.valueOf(true) : Boolean.valueOf(false);
    }
    throw new IllegalStateException();
  }
  
  /**
   * Routes to the per-field presence test. A null field is rejected up front with
   * IllegalArgumentException, unlike the other generic accessors.
   */
  public boolean isSet(LControlEvent._Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }
    switch (field) {
    case SHOW_TUTORIAL:
      return isSetShowTutorial();
    case INSTALLATION_UUID:
      return isSetInstallationUuid();
    case APP_VERSION:
      return isSetAppVersion();
    case BUILD_INFO:
      return isSetBuildInfo();
    case OS_VERSION:
      return isSetOsVersion();
    case FRIENDLY_NAME:
      return isSetFriendlyName();
    case DSN:
      return isSetDsn();
    case UNENCRYPTED_INPUTS:
      return isSetUnencryptedInputs();
    }
    throw new IllegalStateException();
  }
  
  /**
   * Only another LControlEvent can be equal; anything else, including null, gives false.
   */
  public boolean equals(Object that)
  {
    if (that == null)
      return false;
    if ((that instanceof LControlEvent))
      return equals((LControlEvent)that);
    return false;
  }
  
  /**
   * Compares field by field in id order. A field absent on both sides is skipped, present on one
   * side only gives false, and present on both compares values. For example, two objects with
   * showTutorial unset but holding true and false internally are still equal.
   */
  public boolean equals(LControlEvent that) {
    if (that == null)
      return false;
    boolean this_present_showTutorial = isSetShowTutorial();
    boolean that_present_showTutorial = that.isSetShowTutorial();
    // This test is false only when both sides lack the field, which is the case where the stored
    // values are deliberately not compared.
    if ((this_present_showTutorial) || (that_present_showTutorial)) {
      if ((!this_present_showTutorial) || (!that_present_showTutorial))
        return false;
      if (this.showTutorial != that.showTutorial)
        return false;
    }
    boolean this_present_installationUuid = isSetInstallationUuid();
    boolean that_present_installationUuid = that.isSetInstallationUuid();
    if ((this_present_installationUuid) || (that_present_installationUuid)) {
      if ((!this_present_installationUuid) || (!that_present_installationUuid))
        return false;
      // The presence check just above guarantees both strings are non-null here, so calling equals
      // cannot throw.
      if (!this.installationUuid.equals(that.installationUuid))
        return false;
    }
    boolean this_present_appVersion = isSetAppVersion();
    boolean that_present_appVersion = that.isSetAppVersion();
    if ((this_present_appVersion) || (that_present_appVersion)) {
      if ((!this_present_appVersion) || (!that_present_appVersion))
        return false;
      if (!this.appVersion.equals(that.appVersion))
        return false;
    }
    boolean this_present_buildInfo = isSetBuildInfo();
    boolean that_present_buildInfo = that.isSetBuildInfo();
    if ((this_present_buildInfo) || (that_present_buildInfo)) {
      if ((!this_present_buildInfo) || (!that_present_buildInfo))
        return false;
      if (!this.buildInfo.equals(that.buildInfo))
        return false;
    }
    boolean this_present_osVersion = isSetOsVersion();
    boolean that_present_osVersion = that.isSetOsVersion();
    if ((this_present_osVersion) || (that_present_osVersion)) {
      if ((!this_present_osVersion) || (!that_present_osVersion))
        return false;
      if (!this.osVersion.equals(that.osVersion))
        return false;
    }
    boolean this_present_friendlyName = isSetFriendlyName();
    boolean that_present_friendlyName = that.isSetFriendlyName();
    if ((this_present_friendlyName) || (that_present_friendlyName)) {
      if ((!this_present_friendlyName) || (!that_present_friendlyName))
        return false;
      if (!this.friendlyName.equals(that.friendlyName))
        return false;
    }
    boolean this_present_dsn = isSetDsn();
    boolean that_present_dsn = that.isSetDsn();
    if ((this_present_dsn) || (that_present_dsn)) {
      if ((!this_present_dsn) || (!that_present_dsn))
        return false;
      if (!this.dsn.equals(that.dsn))
        return false;
    }
    boolean this_present_unencryptedInputs = isSetUnencryptedInputs();
    boolean that_present_unencryptedInputs = that.isSetUnencryptedInputs();
    if ((this_present_unencryptedInputs) || (that_present_unencryptedInputs)) {
      if ((!this_present_unencryptedInputs) || (!that_present_unencryptedInputs))
        return false;
      if (this.unencryptedInputs != that.unencryptedInputs)
        return false;
    }
    return true;
  }
  
  public int hashCode()
  {
    return 0;
  }
  
  /**
   * Orders by each field in id order. For every field, presence is compared first, and Boolean
   * ordering puts an absent field before a present one; values are compared only when both are
   * present. The first difference decides the result.
   */
  public int compareTo(LControlEvent other) {
    // An object of a different runtime class is ordered by class name, so it is never treated as
    // equal.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }
    
    int lastComparison = 0;
    
    // For example, with showTutorial unset here and set on other, false compares below true, so
    // this object sorts first no matter what the later fields hold.
    lastComparison = Boolean.valueOf(isSetShowTutorial()).compareTo(Boolean.valueOf(other.isSetShowTutorial()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Reaching this point means both sides agree on presence, so testing only this side is enough.
    if (isSetShowTutorial()) {
      lastComparison = TBaseHelper.compareTo(this.showTutorial, other.showTutorial);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInstallationUuid()).compareTo(Boolean.valueOf(other.isSetInstallationUuid()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInstallationUuid()) {
      lastComparison = TBaseHelper.compareTo(this.installationUuid, other.installationUuid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAppVersion()).compareTo(Boolean.valueOf(other.isSetAppVersion()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAppVersion()) {
      lastComparison = TBaseHelper.compareTo(this.appVersion, other.appVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBuildInfo()).compareTo(Boolean.valueOf(other.isSetBuildInfo()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBuildInfo()) {
      lastComparison = TBaseHelper.compareTo(this.buildInfo, other.buildInfo);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetOsVersion()).compareTo(Boolean.valueOf(other.isSetOsVersion()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOsVersion()) {
      lastComparison = TBaseHelper.compareTo(this.osVersion, other.osVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFriendlyName()).compareTo(Boolean.valueOf(other.isSetFriendlyName()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFriendlyName()) {
      lastComparison = TBaseHelper.compareTo(this.friendlyName, other.friendlyName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDsn()).compareTo(Boolean.valueOf(other.isSetDsn()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDsn()) {
      lastComparison = TBaseHelper.compareTo(this.dsn, other.dsn);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUnencryptedInputs()).compareTo(Boolean.valueOf(other.isSetUnencryptedInputs()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnencryptedInputs()) {
      lastComparison = TBaseHelper.compareTo(this.unencryptedInputs, other.unencryptedInputs);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }
  
  /**
   * Returns null for an id outside 1 to 8, following _Fields.findByThriftId.
   */
  public LControlEvent._Fields fieldForId(int fieldId) {
    return LControlEvent._Fields.findByThriftId(fieldId);
  }
  
  /**
   * Looks up the encoder for the protocol's scheme class and delegates to it. A fresh scheme
   * object is built on each call, and fields missing from the input keep whatever this object
   * already held.
   */
  public void read(TProtocol iprot) throws org.apache.thrift.orig.TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }
  
  /**
   * Dispatched the same way as read, so a protocol uses the same encoding in both directions.
   */
  public void write(TProtocol oprot) throws org.apache.thrift.orig.TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }
  
  /**
   * Lists only present fields, in id order, as name:value pairs. first decides whether a ", "
   * separator is needed. For example, an object where only dsn is set to x prints
   * LControlEvent(dsn:x), and an empty one prints LControlEvent().
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder("LControlEvent(");
    boolean first = true;
    
    if (isSetShowTutorial()) {
      sb.append("showTutorial:");
      sb.append(this.showTutorial);
      first = false;
    }
    if (isSetInstallationUuid()) {
      if (!first) sb.append(", ");
      sb.append("installationUuid:");
      if (this.installationUuid == null) {
        sb.append("null");
      } else {
        sb.append(this.installationUuid);
      }
      first = false;
    }
    if (isSetAppVersion()) {
      if (!first) sb.append(", ");
      sb.append("appVersion:");
      if (this.appVersion == null) {
        sb.append("null");
      } else {
        sb.append(this.appVersion);
      }
      first = false;
    }
    if (isSetBuildInfo()) {
      if (!first) sb.append(", ");
      sb.append("buildInfo:");
      if (this.buildInfo == null) {
        sb.append("null");
      } else {
        sb.append(this.buildInfo);
      }
      first = false;
    }
    if (isSetOsVersion()) {
      if (!first) sb.append(", ");
      sb.append("osVersion:");
      if (this.osVersion == null) {
        sb.append("null");
      } else {
        sb.append(this.osVersion);
      }
      first = false;
    }
    if (isSetFriendlyName()) {
      if (!first) sb.append(", ");
      sb.append("friendlyName:");
      if (this.friendlyName == null) {
        sb.append("null");
      } else {
        sb.append(this.friendlyName);
      }
      first = false;
    }
    if (isSetDsn()) {
      if (!first) sb.append(", ");
      sb.append("dsn:");
      if (this.dsn == null) {
        sb.append("null");
      } else {
        sb.append(this.dsn);
      }
      first = false;
    }
    if (isSetUnencryptedInputs()) {
      if (!first) sb.append(", ");
      sb.append("unencryptedInputs:");
      sb.append(this.unencryptedInputs);
      first = false;
    }
    sb.append(")");
  
    return sb.toString();
  }
  
  /**
   * No field is required, so there is nothing to check. Both standard scheme methods still call
   * it, around decoding and before encoding.
   */
  public void validate()
    throws org.apache.thrift.orig.TException
  {}
  
  static
  {
    // Builds per-field metadata in an EnumMap keyed by _Fields. Requirement code 2 is Thrift's
    // optional, and the value type is 2 for the booleans and 11 for the strings, matching the
    // field descriptors above.
    Map tmpMap = new EnumMap(LControlEvent._Fields.class);
    tmpMap.put(LControlEvent._Fields.SHOW_TUTORIAL, new FieldMetaData("showTutorial", (byte)2, new FieldValueMetaData((byte)2)));
    
    tmpMap.put(LControlEvent._Fields.INSTALLATION_UUID, new FieldMetaData("installationUuid", (byte)2, new FieldValueMetaData((byte)11)));
    
    tmpMap.put(LControlEvent._Fields.APP_VERSION, new FieldMetaData("appVersion", (byte)2, new FieldValueMetaData((byte)11)));
    
    tmpMap.put(LControlEvent._Fields.BUILD_INFO, new FieldMetaData("buildInfo", (byte)2, new FieldValueMetaData((byte)11)));
    
    tmpMap.put(LControlEvent._Fields.OS_VERSION, new FieldMetaData("osVersion", (byte)2, new FieldValueMetaData((byte)11)));
    
    tmpMap.put(LControlEvent._Fields.FRIENDLY_NAME, new FieldMetaData("friendlyName", (byte)2, new FieldValueMetaData((byte)11)));
    
    tmpMap.put(LControlEvent._Fields.DSN, new FieldMetaData("dsn", (byte)2, new FieldValueMetaData((byte)11)));
    
    tmpMap.put(LControlEvent._Fields.UNENCRYPTED_INPUTS, new FieldMetaData("unencryptedInputs", (byte)2, new FieldValueMetaData((byte)2)));
    
    // Wrapped as unmodifiable before publication, so the shared public map cannot be altered by
    // callers.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under this class so that Thrift's metadata lookup can find it by class.
    FieldMetaData.addStructMetaDataMap(LControlEvent.class, metaDataMap);
  }
  
  /**
   * Hands out a new field-tagged encoder each time read or write selects StandardScheme.
   */
  private static class LControlEventStandardSchemeFactory implements SchemeFactory {
    private LControlEventStandardSchemeFactory() {}
    
    @Override
    public LControlEvent.LControlEventStandardScheme getScheme() { return new LControlEvent.LControlEventStandardScheme(); }
  }
  
  /**
   * Field-tagged encoding: each present value is preceded by its id and type code, and the struct
   * ends with a stop marker. This lets a reader skip fields it does not know.
   */
  private static class LControlEventStandardScheme extends StandardScheme<LControlEvent> {
    private LControlEventStandardScheme() {}
    
    /**
     * Reads fields until the stop marker and assigns each known id whose type code matches. Fields
     * are not cleared beforehand, so any field missing from the input keeps its earlier value.
     */
    public void read(TProtocol iprot, LControlEvent struct) throws org.apache.thrift.orig.TException {
      iprot.readStructBegin();
      for (;;)
      {
        TField schemeField = iprot.readFieldBegin();
        // Type code 0 is the stop marker that the writer emits after the last field.
        if (schemeField.type == 0) {
          break;
        }
        switch (schemeField.id) {
        case 1: 
          // The type check protects against a peer that sends id 1 with another type: such a value
          // is skipped rather than misread as a bool.
          if (schemeField.type == 2) {
            struct.showTutorial = iprot.readBool();
            struct.setShowTutorialIsSet(true);
          } else {
            // Skipping consumes the whole value whatever its type, so the stream stays aligned for
            // the next field header.
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 2: 
          if (schemeField.type == 11) {
            struct.installationUuid = iprot.readString();
            struct.setInstallationUuidIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 3: 
          if (schemeField.type == 11) {
            struct.appVersion = iprot.readString();
            struct.setAppVersionIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 4: 
          if (schemeField.type == 11) {
            struct.buildInfo = iprot.readString();
            struct.setBuildInfoIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 5: 
          if (schemeField.type == 11) {
            struct.osVersion = iprot.readString();
            struct.setOsVersionIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 6: 
          if (schemeField.type == 11) {
            struct.friendlyName = iprot.readString();
            struct.setFriendlyNameIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 7: 
          if (schemeField.type == 11) {
            struct.dsn = iprot.readString();
            struct.setDsnIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        case 8: 
          if (schemeField.type == 2) {
            struct.unencryptedInputs = iprot.readBool();
            struct.setUnencryptedInputsIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        // Unknown ids, such as fields added by a peer that knows more fields, are skipped and
        // dropped, so decoding still succeeds.
        default: 
          TProtocolUtil.skip(iprot, schemeField.type);
        }
        
        
        iprot.readFieldEnd();
      }
      
      iprot.readStructEnd();
      
      // Runs after the whole struct has been consumed, so a validation failure cannot leave the
      // stream part-read.
      struct.validate();
    }
    
    /**
     * Emits only present fields, in id order, each with its descriptor, and then the stop marker.
     * An absent field leaves no bytes behind, so the reader keeps its own value for it.
     */
    public void write(TProtocol oprot, LControlEvent struct) throws org.apache.thrift.orig.TException
    {
      struct.validate();
      
      oprot.writeStructBegin(LControlEvent.STRUCT_DESC);
      if (struct.isSetShowTutorial()) {
        oprot.writeFieldBegin(LControlEvent.SHOW_TUTORIAL_FIELD_DESC);
        oprot.writeBool(struct.showTutorial);
        oprot.writeFieldEnd();
      }
      // Both tests express the same non-null condition. Together they ensure writeString never
      // receives a null.
      if ((struct.installationUuid != null) && (struct.isSetInstallationUuid())) {
        oprot.writeFieldBegin(LControlEvent.INSTALLATION_UUID_FIELD_DESC);
        oprot.writeString(struct.installationUuid);
        oprot.writeFieldEnd();
      }
      if ((struct.appVersion != null) && (struct.isSetAppVersion())) {
        oprot.writeFieldBegin(LControlEvent.APP_VERSION_FIELD_DESC);
        oprot.writeString(struct.appVersion);
        oprot.writeFieldEnd();
      }
      if ((struct.buildInfo != null) && (struct.isSetBuildInfo())) {
        oprot.writeFieldBegin(LControlEvent.BUILD_INFO_FIELD_DESC);
        oprot.writeString(struct.buildInfo);
        oprot.writeFieldEnd();
      }
      if ((struct.osVersion != null) && (struct.isSetOsVersion())) {
        oprot.writeFieldBegin(LControlEvent.OS_VERSION_FIELD_DESC);
        oprot.writeString(struct.osVersion);
        oprot.writeFieldEnd();
      }
      if ((struct.friendlyName != null) && (struct.isSetFriendlyName())) {
        oprot.writeFieldBegin(LControlEvent.FRIENDLY_NAME_FIELD_DESC);
        oprot.writeString(struct.friendlyName);
        oprot.writeFieldEnd();
      }
      if ((struct.dsn != null) && (struct.isSetDsn())) {
        oprot.writeFieldBegin(LControlEvent.DSN_FIELD_DESC);
        oprot.writeString(struct.dsn);
        oprot.writeFieldEnd();
      }
      if (struct.isSetUnencryptedInputs()) {
        oprot.writeFieldBegin(LControlEvent.UNENCRYPTED_INPUTS_FIELD_DESC);
        oprot.writeBool(struct.unencryptedInputs);
        oprot.writeFieldEnd();
      }
      // Without this marker the reader's loop would not know where the struct ends.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }
  
  /**
   * Hands out a new tuple encoder each time read or write selects TupleScheme.
   */
  private static class LControlEventTupleSchemeFactory implements SchemeFactory
  {
    private LControlEventTupleSchemeFactory() {}
    
    public LControlEvent.LControlEventTupleScheme getScheme() {
      return new LControlEvent.LControlEventTupleScheme();
    }
  }
  
  /**
   * Compact positional encoding with no field ids: an 8-bit presence mask followed by the present
   * values in fixed order. Both peers must agree on the field list and its order, because nothing
   * on the wire identifies a value.
   */
  private static class LControlEventTupleScheme extends TupleScheme<LControlEvent> {
    private LControlEventTupleScheme() {}
    
    /**
     * The cast assumes that selecting TupleScheme implies a TTupleProtocol; any other protocol
     * class fails with ClassCastException.
     */
    public void write(TProtocol prot, LControlEvent struct) throws org.apache.thrift.orig.TException {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      // Bit i stands for the field with id i + 1. For example, with only showTutorial and dsn set,
      // bits 0 and 6 are set, and the values follow as a bool and then a string.
      BitSet optionals = new BitSet();
      if (struct.isSetShowTutorial()) {
        optionals.set(0);
      }
      if (struct.isSetInstallationUuid()) {
        optionals.set(1);
      }
      if (struct.isSetAppVersion()) {
        optionals.set(2);
      }
      if (struct.isSetBuildInfo()) {
        optionals.set(3);
      }
      if (struct.isSetOsVersion()) {
        optionals.set(4);
      }
      if (struct.isSetFriendlyName()) {
        optionals.set(5);
      }
      if (struct.isSetDsn()) {
        optionals.set(6);
      }
      if (struct.isSetUnencryptedInputs()) {
        optionals.set(7);
      }
      // The width of 8 must match the readBitSet(8) in read, or the values that follow would be
      // misaligned.
      oprot.writeBitSet(optionals, 8);
      // Values must be written in the same order as the mask bits, since read consumes them in
      // that order.
      if (struct.isSetShowTutorial()) {
        oprot.writeBool(struct.showTutorial);
      }
      if (struct.isSetInstallationUuid()) {
        oprot.writeString(struct.installationUuid);
      }
      if (struct.isSetAppVersion()) {
        oprot.writeString(struct.appVersion);
      }
      if (struct.isSetBuildInfo()) {
        oprot.writeString(struct.buildInfo);
      }
      if (struct.isSetOsVersion()) {
        oprot.writeString(struct.osVersion);
      }
      if (struct.isSetFriendlyName()) {
        oprot.writeString(struct.friendlyName);
      }
      if (struct.isSetDsn()) {
        oprot.writeString(struct.dsn);
      }
      if (struct.isSetUnencryptedInputs()) {
        oprot.writeBool(struct.unencryptedInputs);
      }
    }
    
    /**
     * Mirrors write: the mask tells which values follow, and they are read in id order. Fields
     * whose bit is clear are not touched, so they keep any earlier state.
     */
    public void read(TProtocol prot, LControlEvent struct) throws org.apache.thrift.orig.TException {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      // Reads the same 8-bit width that write produced.
      BitSet incoming = iprot.readBitSet(8);
      if (incoming.get(0)) {
        struct.showTutorial = iprot.readBool();
        struct.setShowTutorialIsSet(true);
      }
      if (incoming.get(1)) {
        struct.installationUuid = iprot.readString();
        struct.setInstallationUuidIsSet(true);
      }
      if (incoming.get(2)) {
        struct.appVersion = iprot.readString();
        struct.setAppVersionIsSet(true);
      }
      if (incoming.get(3)) {
        struct.buildInfo = iprot.readString();
        struct.setBuildInfoIsSet(true);
      }
      if (incoming.get(4)) {
        struct.osVersion = iprot.readString();
        struct.setOsVersionIsSet(true);
      }
      if (incoming.get(5)) {
        struct.friendlyName = iprot.readString();
        struct.setFriendlyNameIsSet(true);
      }
      if (incoming.get(6)) {
        struct.dsn = iprot.readString();
        struct.setDsnIsSet(true);
      }
      if (incoming.get(7)) {
        struct.unencryptedInputs = iprot.readBool();
        struct.setUnencryptedInputsIsSet(true);
      }
    }
  }
  
  /**
   * Maps each field to its Thrift id and wire name. These are the keys used by the generic
   * accessors, metaDataMap and fieldForId.
   */
  public static enum _Fields
    implements TFieldIdEnum
  {
    SHOW_TUTORIAL((short)1, "showTutorial"), 
    INSTALLATION_UUID((short)2, "installationUuid"), 
    APP_VERSION((short)3, "appVersion"), 
    BUILD_INFO((short)4, "buildInfo"), 
    OS_VERSION((short)5, "osVersion"), 
    FRIENDLY_NAME((short)6, "friendlyName"), 
    DSN((short)7, "dsn"), 
    UNENCRYPTED_INPUTS((short)8, "unencryptedInputs");
    
    /**
     * Name lookup table, filled once in the static block from every constant.
     */
    private static final Map<String, _Fields> byName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;
    
    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }
    

    /**
     * Translates a wire id to its constant. Ids outside 1 to 8 give null rather than an exception.
     */
    public static _Fields findByThriftId(int fieldId)
    {
      switch (fieldId) {
      case 1: 
        return SHOW_TUTORIAL;
      case 2: 
        return INSTALLATION_UUID;
      case 3: 
        return APP_VERSION;
      case 4: 
        return BUILD_INFO;
      case 5: 
        return OS_VERSION;
      case 6: 
        return FRIENDLY_NAME;
      case 7: 
        return DSN;
      case 8: 
        return UNENCRYPTED_INPUTS;
      }
      return null;
    }
    
    /**
     * Strict form of findByThriftId. For example, id 9 throws IllegalArgumentException with the
     * message "Field 9 doesn't exist!".
     */
    public static _Fields findByThriftIdOrThrow(int fieldId)
    {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }
    

    /**
     * Exact, case-sensitive lookup by wire name; an unknown name gives null.
     */
    public static _Fields findByName(String name)
    {
      return byName.get(name);
    }
    
    private _Fields(short thriftId, String fieldName) {
      this._thriftId = thriftId;
      this._fieldName = fieldName;
    }
    
    public short getThriftFieldId() {
      return this._thriftId;
    }
    
    public String getFieldName() {
      return this._fieldName;
    }
  }
}
