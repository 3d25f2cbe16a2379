/*
 * Defines a Thrift struct describing one key event: a required input type and key code, plus an
 * optional key action and an optional flag for whether the key code is a character. The two enum
 * fields count as set when non-null, while the int and boolean fields track presence in a bit
 * field, so the setters, unsetters, equals, compareTo and both schemes must keep the value and its
 * flag in step. Serialization goes through read and write, which pick the standard (tagged) or
 * tuple (positional) scheme by the protocol's scheme class. Java serialization is routed through
 * the compact protocol.
 */
package com.amazon.storm.lightning.services.v2;

import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.orig.EncodingUtils;
import org.apache.thrift.orig.TBase;
import org.apache.thrift.orig.scheme.IScheme;
import org.apache.thrift.orig.scheme.SchemeFactory;
import org.apache.thrift.orig.scheme.StandardScheme;
import org.apache.thrift.orig.scheme.TupleScheme;

@SuppressWarnings("all")
public class LKeyEvent implements java.io.Serializable, Cloneable, TBase<LKeyEvent,LKeyEvent._Fields> {
  /**
   * Struct and field descriptors written by the standard scheme; the ids here must match the cases
   * in the readers and in _Fields.findByThriftId.
   */
  private static final org.apache.thrift.orig.protocol.TStruct STRUCT_DESC = new org.apache.thrift.orig.protocol.TStruct("LKeyEvent");

  private static final org.apache.thrift.orig.protocol.TField INPUT_TYPE_FIELD_DESC = new org.apache.thrift.orig.protocol.TField("inputType", org.apache.thrift.orig.protocol.TType.I32, (short)1);
  private static final org.apache.thrift.orig.protocol.TField KEY_CODE_FIELD_DESC = new org.apache.thrift.orig.protocol.TField("keyCode", org.apache.thrift.orig.protocol.TType.I32, (short)2);
  private static final org.apache.thrift.orig.protocol.TField KEY_ACTION_FIELD_DESC = new org.apache.thrift.orig.protocol.TField("keyAction", org.apache.thrift.orig.protocol.TType.I32, (short)3);
  /**
   * The field id jumps from 3 to 5; no field uses id 4, so a field 4 arriving on the wire falls
   * into the default branch of the standard reader and is skipped.
   */
  private static final org.apache.thrift.orig.protocol.TField IS_KEY_CODE_CHAR_FIELD_DESC = new org.apache.thrift.orig.protocol.TField("isKeyCodeChar", org.apache.thrift.orig.protocol.TType.BOOL, (short)5);

  /**
   * Maps the protocol's scheme class to a factory for this struct's reader and writer; read and
   * write look up this map on every call.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new LKeyEventStandardSchemeFactory());
    schemes.put(TupleScheme.class, new LKeyEventTupleSchemeFactory());
  }

  /**
   * 
   * @see LInputType
   */
  public LInputType inputType; // required
  /**
   * Primitive, so its presence is tracked by bit __KEYCODE_ISSET_ID rather than by null; its value
   * stays 0 until set.
   */
  public int keyCode; // required
  /**
   * 
   * @see KeyAction
   */
  public KeyAction keyAction; // optional
  /**
   * Primitive like keyCode, with presence held in bit __ISKEYCODECHAR_ISSET_ID.
   */
  public boolean isKeyCodeChar; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.orig.TFieldIdEnum {
    /**
     * 
     * @see LInputType
     */
    INPUT_TYPE((short)1, "inputType"),
    KEY_CODE((short)2, "keyCode"),
    /**
     * 
     * @see KeyAction
     */
    KEY_ACTION((short)3, "keyAction"),
    IS_KEY_CODE_CHAR((short)5, "isKeyCodeChar");

    /**
     * Filled once in the static block below from every constant, keyed by the Thrift field name,
     * so findByName is a single map lookup.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps wire ids to constants; id 4 and any other unknown id return null, which the caller
      // must handle.
      switch(fieldId) {
        case 1: // INPUT_TYPE
          return INPUT_TYPE;
        case 2: // KEY_CODE
          return KEY_CODE;
        case 3: // KEY_ACTION
          return KEY_ACTION;
        case 5: // IS_KEY_CODE_CHAR
          return IS_KEY_CODE_CHAR;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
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
  private static final int __KEYCODE_ISSET_ID = 0;
  /**
   * Bit positions inside __isset_bitfield: bit 0 marks keyCode as set and bit 1 marks
   * isKeyCodeChar; a byte leaves room for six more.
   */
  private static final int __ISKEYCODECHAR_ISSET_ID = 1;
  private byte __isset_bitfield = 0;
  private _Fields optionals[] = {_Fields.KEY_ACTION,_Fields.IS_KEY_CODE_CHAR};
  public static final Map<_Fields, org.apache.thrift.orig.meta_data.FieldMetaData> metaDataMap;
  static {
    // Builds the per-field metadata in an EnumMap, wraps it read-only, and registers it under this
    // class so generic Thrift code can look up requirement levels and types.
    Map<_Fields, org.apache.thrift.orig.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.orig.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.INPUT_TYPE, new org.apache.thrift.orig.meta_data.FieldMetaData("inputType", org.apache.thrift.orig.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.orig.meta_data.EnumMetaData(org.apache.thrift.orig.protocol.TType.ENUM, LInputType.class)));
    tmpMap.put(_Fields.KEY_CODE, new org.apache.thrift.orig.meta_data.FieldMetaData("keyCode", org.apache.thrift.orig.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.orig.meta_data.FieldValueMetaData(org.apache.thrift.orig.protocol.TType.I32)));
    tmpMap.put(_Fields.KEY_ACTION, new org.apache.thrift.orig.meta_data.FieldMetaData("keyAction", org.apache.thrift.orig.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.orig.meta_data.EnumMetaData(org.apache.thrift.orig.protocol.TType.ENUM, KeyAction.class)));
    tmpMap.put(_Fields.IS_KEY_CODE_CHAR, new org.apache.thrift.orig.meta_data.FieldMetaData("isKeyCodeChar", org.apache.thrift.orig.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.orig.meta_data.FieldValueMetaData(org.apache.thrift.orig.protocol.TType.BOOL)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    org.apache.thrift.orig.meta_data.FieldMetaData.addStructMetaDataMap(LKeyEvent.class, metaDataMap);
  }

  /**
   * Starts with inputType EV_BTN and keyAction ACTION_DOWN_UP, so both enum fields already count
   * as set, while keyCode and isKeyCodeChar have their bits clear.
   */
  public LKeyEvent() {
    this.inputType = com.amazon.storm.lightning.services.v2.LInputType.EV_BTN;

    this.keyAction = com.amazon.storm.lightning.services.v2.KeyAction.ACTION_DOWN_UP;

  }

  /**
   * Sets the two required fields on top of the no-arg defaults; keyAction keeps its default and
   * isKeyCodeChar stays unset.
   */
  public LKeyEvent(
    LInputType inputType,
    int keyCode)
  {
    this();
    this.inputType = inputType;
    this.keyCode = keyCode;
    setKeyCodeIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LKeyEvent(LKeyEvent other) {
    // Copies the bit field first so keyCode and isKeyCodeChar keep the other object's set or unset
    // state; the enum fields are immutable constants, so sharing their references is enough.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetInputType()) {
      this.inputType = other.inputType;
    }
    this.keyCode = other.keyCode;
    if (other.isSetKeyAction()) {
      this.keyAction = other.keyAction;
    }
    this.isKeyCodeChar = other.isKeyCodeChar;
  }

  public LKeyEvent deepCopy() {
    return new LKeyEvent(this);
  }

  /**
   * Restores the same state as the no-arg constructor: enum defaults back in place, both bits
   * cleared and the primitives zeroed.
   */
  @Override
  public void clear() {
    this.inputType = com.amazon.storm.lightning.services.v2.LInputType.EV_BTN;

    setKeyCodeIsSet(false);
    this.keyCode = 0;
    this.keyAction = com.amazon.storm.lightning.services.v2.KeyAction.ACTION_DOWN_UP;

    setIsKeyCodeCharIsSet(false);
    this.isKeyCodeChar = false;
  }

  /**
   * 
   * @see LInputType
   */
  public LInputType getInputType() {
    return this.inputType;
  }

  /**
   * 
   * @see LInputType
   */
  public LKeyEvent setInputType(LInputType inputType) {
    this.inputType = inputType;
    return this;
  }

  /**
   * The only presence signal for inputType is null, so unsetting clears the value itself.
   */
  public void unsetInputType() {
    this.inputType = null;
  }

  /** Returns true if field inputType is set (has been assigned a value) and false otherwise */
  public boolean isSetInputType() {
    return this.inputType != null;
  }

  /**
   * Passing true does nothing here; an enum field becomes set only by assigning a non-null value.
   */
  public void setInputTypeIsSet(boolean value) {
    if (!value) {
      this.inputType = null;
    }
  }

  public int getKeyCode() {
    return this.keyCode;
  }

  /**
   * Storing the value and raising its bit together keeps isSetKeyCode true after any explicit set,
   * including a set to 0.
   */
  public LKeyEvent setKeyCode(int keyCode) {
    this.keyCode = keyCode;
    setKeyCodeIsSet(true);
    return this;
  }

  /**
   * Clears only the presence bit; the old keyCode stays in the field and is still returned by
   * getKeyCode.
   */
  public void unsetKeyCode() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __KEYCODE_ISSET_ID);
  }

  /** Returns true if field keyCode is set (has been assigned a value) and false otherwise */
  public boolean isSetKeyCode() {
    return EncodingUtils.testBit(__isset_bitfield, __KEYCODE_ISSET_ID);
  }

  public void setKeyCodeIsSet(boolean value) {
    // EncodingUtils.setBit sets or clears bit 0 according to value and returns the new byte, which
    // must be stored back.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __KEYCODE_ISSET_ID, value);
  }

  /**
   * 
   * @see KeyAction
   */
  public KeyAction getKeyAction() {
    return this.keyAction;
  }

  /**
   * 
   * @see KeyAction
   */
  public LKeyEvent setKeyAction(KeyAction keyAction) {
    this.keyAction = keyAction;
    return this;
  }

  public void unsetKeyAction() {
    this.keyAction = null;
  }

  /** Returns true if field keyAction is set (has been assigned a value) and false otherwise */
  public boolean isSetKeyAction() {
    return this.keyAction != null;
  }

  public void setKeyActionIsSet(boolean value) {
    if (!value) {
      this.keyAction = null;
    }
  }

  public boolean isIsKeyCodeChar() {
    return this.isKeyCodeChar;
  }

  /**
   * Marks the flag as set even when the value is false, so the standard writer will emit it.
   */
  public LKeyEvent setIsKeyCodeChar(boolean isKeyCodeChar) {
    this.isKeyCodeChar = isKeyCodeChar;
    setIsKeyCodeCharIsSet(true);
    return this;
  }

  /**
   * Like unsetKeyCode, this clears the bit but leaves the stored boolean as it was.
   */
  public void unsetIsKeyCodeChar() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ISKEYCODECHAR_ISSET_ID);
  }

  /** Returns true if field isKeyCodeChar is set (has been assigned a value) and false otherwise */
  public boolean isSetIsKeyCodeChar() {
    return EncodingUtils.testBit(__isset_bitfield, __ISKEYCODECHAR_ISSET_ID);
  }

  public void setIsKeyCodeCharIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ISKEYCODECHAR_ISSET_ID, value);
  }

  /**
   * A null value unsets the field; otherwise the value is cast to the field's type, so a wrong
   * type, or an Integer or Boolean expected for a primitive field, fails with ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case INPUT_TYPE:
      if (value == null) {
        unsetInputType();
      } else {
        setInputType((LInputType)value);
      }
      break;

    case KEY_CODE:
      if (value == null) {
        unsetKeyCode();
      } else {
        setKeyCode((Integer)value);
      }
      break;

    case KEY_ACTION:
      if (value == null) {
        unsetKeyAction();
      } else {
        setKeyAction((KeyAction)value);
      }
      break;

    case IS_KEY_CODE_CHAR:
      if (value == null) {
        unsetIsKeyCodeChar();
      } else {
        setIsKeyCodeChar((Boolean)value);
      }
      break;

    }
  }

  /**
   * Primitive values come back boxed, and they are returned even when unset, for example an
   * Integer 0 for an unset keyCode.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case INPUT_TYPE:
      return getInputType();

    case KEY_CODE:
      return getKeyCode();

    case KEY_ACTION:
      return getKeyAction();

    case IS_KEY_CODE_CHAR:
      return isIsKeyCodeChar();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected up front, before the switch would throw a NullPointerException on
    // it.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case INPUT_TYPE:
      return isSetInputType();
    case KEY_CODE:
      return isSetKeyCode();
    case KEY_ACTION:
      return isSetKeyAction();
    case IS_KEY_CODE_CHAR:
      return isSetIsKeyCodeChar();
    }
    // Reachable only if a constant were added to _Fields without a matching case.
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof LKeyEvent)
      return this.equals((LKeyEvent)that);
    return false;
  }

  /**
   * For each field, a side that has it set but the other does not makes the objects unequal, and
   * when both have it set the values must match.
   */
  public boolean equals(LKeyEvent that) {
    if (that == null)
      return false;

    boolean this_present_inputType = true && this.isSetInputType();
    boolean that_present_inputType = true && that.isSetInputType();
    if (this_present_inputType || that_present_inputType) {
      if (!(this_present_inputType && that_present_inputType))
        return false;
      if (!this.inputType.equals(that.inputType))
        return false;
    }

    // keyCode is treated as always present, so two objects whose stored codes differ are unequal
    // even if neither has its bit set, and equal ones match regardless of their bits.
    boolean this_present_keyCode = true;
    boolean that_present_keyCode = true;
    if (this_present_keyCode || that_present_keyCode) {
      if (!(this_present_keyCode && that_present_keyCode))
        return false;
      if (this.keyCode != that.keyCode)
        return false;
    }

    boolean this_present_keyAction = true && this.isSetKeyAction();
    boolean that_present_keyAction = true && that.isSetKeyAction();
    if (this_present_keyAction || that_present_keyAction) {
      if (!(this_present_keyAction && that_present_keyAction))
        return false;
      if (!this.keyAction.equals(that.keyAction))
        return false;
    }

    // isKeyCodeChar, unlike keyCode, is compared only through its bit: if both are unset,
    // differing stored booleans still compare equal.
    boolean this_present_isKeyCodeChar = true && this.isSetIsKeyCodeChar();
    boolean that_present_isKeyCodeChar = true && that.isSetIsKeyCodeChar();
    if (this_present_isKeyCodeChar || that_present_isKeyCodeChar) {
      if (!(this_present_isKeyCodeChar && that_present_isKeyCodeChar))
        return false;
      if (this.isKeyCodeChar != that.isKeyCodeChar)
        return false;
    }

    return true;
  }

  /**
   * Returns the same value for every instance, which keeps it consistent with equals whatever the
   * fields hold.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders field by field in id order: first by whether the field is set (unset sorts before set,
   * because false compares below true), then by value when both are set; the first difference
   * decides.
   */
  public int compareTo(LKeyEvent other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    LKeyEvent typedOther = other;

    lastComparison = Boolean.valueOf(isSetInputType()).compareTo(typedOther.isSetInputType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInputType()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.inputType, typedOther.inputType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Unlike equals, this comparison honours the keyCode bit, so two objects with unset keyCode
    // and different stored values compare as 0 here.
    lastComparison = Boolean.valueOf(isSetKeyCode()).compareTo(typedOther.isSetKeyCode());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetKeyCode()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.keyCode, typedOther.keyCode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetKeyAction()).compareTo(typedOther.isSetKeyAction());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetKeyAction()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.keyAction, typedOther.keyAction);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsKeyCodeChar()).compareTo(typedOther.isSetIsKeyCodeChar());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsKeyCodeChar()) {
      lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(this.isKeyCodeChar, typedOther.isKeyCodeChar);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Picks the reader matching the protocol's scheme class; a protocol whose scheme is not in the
   * map gives a null lookup and fails with NullPointerException.
   */
  public void read(org.apache.thrift.orig.protocol.TProtocol iprot) throws org.apache.thrift.orig.TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(org.apache.thrift.orig.protocol.TProtocol oprot) throws org.apache.thrift.orig.TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * inputType and keyCode are always printed; keyAction and isKeyCodeChar appear only when set.
   * Example: new LKeyEvent(EV_BTN, 7) prints inputType, keyCode 7 and the default keyAction
   * ACTION_DOWN_UP, but no isKeyCodeChar.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LKeyEvent(");
    boolean first = true;

    sb.append("inputType:");
    if (this.inputType == null) {
      sb.append("null");
    } else {
      sb.append(this.inputType);
    }
    // After the first field, first is false, so every later field is preceded by a comma.
    first = false;
    if (!first) sb.append(", ");
    sb.append("keyCode:");
    sb.append(this.keyCode);
    first = false;
    if (isSetKeyAction()) {
      if (!first) sb.append(", ");
      sb.append("keyAction:");
      if (this.keyAction == null) {
        sb.append("null");
      } else {
        sb.append(this.keyAction);
      }
      first = false;
    }
    if (isSetIsKeyCodeChar()) {
      if (!first) sb.append(", ");
      sb.append("isKeyCodeChar:");
      sb.append(this.isKeyCodeChar);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Only inputType can be checked here; keyCode is a primitive whose absence cannot be seen once
   * the object exists, so the standard reader checks its bit instead.
   */
  public void validate() throws org.apache.thrift.orig.TException {
    // check for required fields
    if (inputType == null) {
      throw new org.apache.thrift.orig.protocol.TProtocolException("Required field 'inputType' was not present! Struct: " + toString());
    }
  }

  /**
   * Java serialization writes the struct in Thrift compact form and wraps any TException in an
   * IOException, which keeps the stream format the same as the Thrift wire form.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new org.apache.thrift.orig.protocol.TCompactProtocol(new org.apache.thrift.orig.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.orig.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // deserialization does not run the constructor, so reset the isset flags here
      __isset_bitfield = 0;
      // Reading fills the fields and raises the bits for each field found, so a stream missing
      // keyCode or inputType fails in the standard reader's required checks.
      read(new org.apache.thrift.orig.protocol.TCompactProtocol(new org.apache.thrift.orig.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.orig.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Each call returns a new reader and writer; the scheme objects keep no state between structs.
   */
  private static class LKeyEventStandardSchemeFactory implements SchemeFactory {
    public LKeyEventStandardScheme getScheme() {
      return new LKeyEventStandardScheme();
    }
  }

  private static class LKeyEventStandardScheme extends StandardScheme<LKeyEvent> {

    /**
     * Reads tagged fields until STOP. Each known id is accepted only with its expected wire type;
     * a wrong type or an unknown id is skipped, so fields from other versions of the schema do not
     * break parsing.
     */
    public void read(org.apache.thrift.orig.protocol.TProtocol iprot, LKeyEvent struct) throws org.apache.thrift.orig.TException {
      org.apache.thrift.orig.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.orig.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // INPUT_TYPE
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.I32) {
              // The wire holds the enum's i32 value, which LInputType.findByValue turns back into
              // a constant.
              struct.inputType = LInputType.findByValue(iprot.readI32());
              struct.setInputTypeIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // KEY_CODE
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.I32) {
              struct.keyCode = iprot.readI32();
              struct.setKeyCodeIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // KEY_ACTION
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.I32) {
              struct.keyAction = KeyAction.findByValue(iprot.readI32());
              struct.setKeyActionIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // IS_KEY_CODE_CHAR
            if (schemeField.type == org.apache.thrift.orig.protocol.TType.BOOL) {
              struct.isKeyCodeChar = iprot.readBool();
              struct.setIsKeyCodeCharIsSet(true);
            } else { 
              org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Any id not handled above, including the unused id 4, is skipped by its declared type
          // so the stream stays aligned.
          default:
            org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      if (!struct.isSetKeyCode()) {
        throw new org.apache.thrift.orig.protocol.TProtocolException("Required field 'keyCode' was not found in serialized data! Struct: " + toString());
      }
      // Runs after the loop because fields may arrive in any order, so inputType can only be
      // checked once the whole struct has been read.
      struct.validate();
    }

    /**
     * Validates before writing anything, so a null inputType fails with no partial struct sent;
     * fields then go out in id order, ending with a STOP marker.
     */
    public void write(org.apache.thrift.orig.protocol.TProtocol oprot, LKeyEvent struct) throws org.apache.thrift.orig.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.inputType != null) {
        oprot.writeFieldBegin(INPUT_TYPE_FIELD_DESC);
        oprot.writeI32(struct.inputType.getValue());
        oprot.writeFieldEnd();
      }
      // keyCode is written with no presence check, so an unset keyCode goes out as whatever value
      // is stored, 0 after construction or clear.
      oprot.writeFieldBegin(KEY_CODE_FIELD_DESC);
      oprot.writeI32(struct.keyCode);
      oprot.writeFieldEnd();
      // For keyAction the null test and isSetKeyAction are the same condition, so the field is
      // written exactly when non-null.
      if (struct.keyAction != null) {
        if (struct.isSetKeyAction()) {
          oprot.writeFieldBegin(KEY_ACTION_FIELD_DESC);
          oprot.writeI32(struct.keyAction.getValue());
          oprot.writeFieldEnd();
        }
      }
      // isKeyCodeChar is written only when its bit is set; a false that was never set is left out,
      // and a reader sees the field as absent.
      if (struct.isSetIsKeyCodeChar()) {
        oprot.writeFieldBegin(IS_KEY_CODE_CHAR_FIELD_DESC);
        oprot.writeBool(struct.isKeyCodeChar);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class LKeyEventTupleSchemeFactory implements SchemeFactory {
    public LKeyEventTupleScheme getScheme() {
      return new LKeyEventTupleScheme();
    }
  }

  /**
   * Positional encoding with no field ids or types: both sides must agree on the exact field order
   * and on the two-bit presence mask, so any change to the field list must change the writer and
   * the reader together.
   */
  private static class LKeyEventTupleScheme extends TupleScheme<LKeyEvent> {

    @Override
    public void write(org.apache.thrift.orig.protocol.TProtocol prot, LKeyEvent struct) throws org.apache.thrift.orig.TException {
      org.apache.thrift.orig.protocol.TTupleProtocol oprot = (org.apache.thrift.orig.protocol.TTupleProtocol) prot;
      // inputType and keyCode are written unconditionally and untagged; getValue is called on
      // inputType directly and validate is not run, so inputType must already be non-null here.
      oprot.writeI32(struct.inputType.getValue());
      oprot.writeI32(struct.keyCode);
      // Bit 0 marks keyAction and bit 1 marks isKeyCodeChar. Example: keyAction set and
      // isKeyCodeChar unset gives the mask {0}, so the output is i32, i32, the mask, then one more
      // i32.
      BitSet optionals = new BitSet();
      if (struct.isSetKeyAction()) {
        optionals.set(0);
      }
      if (struct.isSetIsKeyCodeChar()) {
        optionals.set(1);
      }
      // The mask is written with a width of 2, which must match readBitSet(2) in the reader.
      oprot.writeBitSet(optionals, 2);
      // Optional values follow the mask in the same order as their bits, with nothing written for
      // unset ones.
      if (struct.isSetKeyAction()) {
        oprot.writeI32(struct.keyAction.getValue());
      }
      if (struct.isSetIsKeyCodeChar()) {
        oprot.writeBool(struct.isKeyCodeChar);
      }
    }

    @Override
    public void read(org.apache.thrift.orig.protocol.TProtocol prot, LKeyEvent struct) throws org.apache.thrift.orig.TException {
      org.apache.thrift.orig.protocol.TTupleProtocol iprot = (org.apache.thrift.orig.protocol.TTupleProtocol) prot;
      // Reads in the writer's order: the two required values first, each marked set, then the mask
      // that says which optional values follow.
      struct.inputType = LInputType.findByValue(iprot.readI32());
      struct.setInputTypeIsSet(true);
      struct.keyCode = iprot.readI32();
      struct.setKeyCodeIsSet(true);
      BitSet incoming = iprot.readBitSet(2);
      // A clear bit reads nothing and leaves the field as it was on the target object, so a
      // keyAction left from the no-arg constructor's default would remain.
      if (incoming.get(0)) {
        struct.keyAction = KeyAction.findByValue(iprot.readI32());
        struct.setKeyActionIsSet(true);
      }
      if (incoming.get(1)) {
        struct.isKeyCodeChar = iprot.readBool();
        struct.setIsKeyCodeCharIsSet(true);
      }
    }
  }

}
