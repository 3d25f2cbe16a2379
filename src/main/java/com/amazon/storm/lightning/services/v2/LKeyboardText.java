/*
 * Holds a piece of keyboard text and an integer sequence number, and moves them across a Thrift
 * connection. Callers fill the struct through the constructors or chained setters.
 * write(TProtocol) then looks up the protocol's scheme class in the static schemes map and hands
 * the object to either the field-tagged standard scheme or the positional tuple scheme.
 * read(TProtocol) goes the same way in reverse. The text counts as present when it is non-null,
 * while the int's presence is tracked in one bit of __isset_bitfield, and Java serialization is
 * routed through the same write/read path using the compact protocol.
 */
package com.amazon.storm.lightning.services.v2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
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
import org.apache.thrift.orig.protocol.TProtocolException;
import org.apache.thrift.orig.protocol.TProtocolUtil;
import org.apache.thrift.orig.protocol.TStruct;
import org.apache.thrift.orig.protocol.TTupleProtocol;
import org.apache.thrift.orig.scheme.IScheme;
import org.apache.thrift.orig.scheme.SchemeFactory;
import org.apache.thrift.orig.scheme.StandardScheme;
import org.apache.thrift.orig.scheme.TupleScheme;
import org.apache.thrift.orig.transport.TIOStreamTransport;

@SuppressWarnings({"unchecked"})
public class LKeyboardText implements Serializable, Cloneable, TBase<LKeyboardText, LKeyboardText._Fields> {
    
    // Present exactly when non-null; validate rejects a null value before any standard-scheme
    // write and after any standard-scheme read.
    public String keyboardText;
    
	// A primitive cannot be null, so whether it was assigned is kept separately in bit
	// __SEQUENCEID_ISSET_ID of __isset_bitfield.
	public int sequenceId;
    
	private static final TStruct STRUCT_DESC = new TStruct("LKeyboardText");
    
	// Field id 1 with type code 11 and id 2 with code 8; the standard scheme's read switch tests
	// the same ids and codes, so each pair must be changed in both places together.
	private static final TField KEYBOARD_TEXT_FIELD_DESC   = new TField("keyboardText", (byte) 11, (short) 1);
    private static final TField SEQUENCE_ID_FIELD_DESC     = new TField("sequenceId", (byte) 8, (short) 2);
    
	// Keyed by the scheme class a protocol reports from getScheme(). read and write fetch a fresh
	// scheme from the matching factory on every call, and a protocol reporting any other class
	// finds no entry here.
	private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new java.util.HashMap<Class<? extends IScheme>, SchemeFactory>();
    static {
        schemes.put(StandardScheme.class, new LKeyboardTextStandardSchemeFactory());
        schemes.put(TupleScheme.class, new LKeyboardTextTupleSchemeFactory());
    }
	
    // Bit index 0 of __isset_bitfield; sequenceId is the only primitive field, so this is the only
    // bit in use.
    private static final int __SEQUENCEID_ISSET_ID = 0;
    private byte __isset_bitfield = 0;
    
	public static final Map<_Fields, FieldMetaData> metaDataMap;
    
	static {
        // EnumMap keyed by _Fields, wrapped unmodifiable and registered under this class so
        // generic metadata lookups can find both fields' names and type codes.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.KEYBOARD_TEXT, new FieldMetaData("keyboardText", (byte) 1,
                new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.SEQUENCE_ID, new FieldMetaData("sequenceId", (byte) 1,
                new FieldValueMetaData((byte) 8)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(LKeyboardText.class, metaDataMap);
    }
    
	public LKeyboardText() {
    }
    
	// Marks sequenceId as set, so an object built here passes the standard reader's sequenceId
	// check after a round trip; the no-argument constructor leaves the bit clear.
	public LKeyboardText(String keyboardText, int sequenceId) {
        this();
        this.keyboardText = keyboardText;
        this.sequenceId = sequenceId;
        setSequenceIdIsSet(true);
    }
    
	/**
     * Performs a deep copy on <i>other</i>.
     */
    public LKeyboardText(LKeyboardText other) {
        // Copying the whole bitfield carries over sequenceId's set flag; Strings are immutable, so
        // sharing the reference is enough for the copy to be independent.
        __isset_bitfield = other.__isset_bitfield;
        if (other.isSetKeyboardText()) {
            this.keyboardText = other.keyboardText;
        }
        this.sequenceId = other.sequenceId;
    }
    
	public LKeyboardText deepCopy() {
        return new LKeyboardText(this);
    }
    
	@Override
    public void clear() {
        // Returns the struct to the no-argument constructor's state: null text, cleared bit, zero
        // id.
        this.keyboardText = null;
        setSequenceIdIsSet(false);
        this.sequenceId = 0;
    }
    
	public String getKeyboardText() {
        return this.keyboardText;
    }
    
	public LKeyboardText setKeyboardText(String keyboardText) {
        this.keyboardText = keyboardText;
        return this;
    }
    
	public void unsetKeyboardText() {
        this.keyboardText = null;
    }
    
	/** Returns true if field keyboardText is set (has been assigned a value) and false otherwise */
    public boolean isSetKeyboardText() {
        return this.keyboardText != null;
    }
    
	// Passing true does nothing, since presence of the text is just its non-null value; only false
	// has an effect.
	public void setKeyboardTextIsSet(boolean value) {
        if (!value) {
            this.keyboardText = null;
        }
    }
    
	public int getSequenceId() {
        return this.sequenceId;
    }
    
	public LKeyboardText setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
        setSequenceIdIsSet(true);
        return this;
    }
    
	public void unsetSequenceId() {
        // Only the flag is cleared; the int keeps its old value, which equals() and toString()
        // still use.
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SEQUENCEID_ISSET_ID);
    }
    
	/** Returns true if field sequenceId is set (has been assigned a value) and false otherwise */
    public boolean isSetSequenceId() {
        return EncodingUtils.testBit(__isset_bitfield, __SEQUENCEID_ISSET_ID);
    }
    
	public void setSequenceIdIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SEQUENCEID_ISSET_ID, value);
    }
    
	// A null value unsets the field. Otherwise the value is cast to String or Integer, so a value
	// of another type throws ClassCastException. An Integer is unboxed through setSequenceId,
	// which also sets the bit.
	public void setFieldValue(_Fields field, Object value) {
        switch (field) {
        case KEYBOARD_TEXT:
            if (value == null) {
                unsetKeyboardText();
            } else {
                setKeyboardText((String) value);
            }
            break;

            case SEQUENCE_ID:
                if (value == null) {
                    unsetSequenceId();
                } else {
                    setSequenceId((Integer) value);
                }
                break;
    
        }
    }
    
	public Object getFieldValue(_Fields field) {
        switch (field) {
        case KEYBOARD_TEXT:
            return getKeyboardText();
        case SEQUENCE_ID:
            // The int is boxed to Integer, the same type setFieldValue accepts.
            return getSequenceId();
        }
        throw new IllegalStateException();
    }
    
	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
        // A null field is rejected here with IllegalArgumentException, before the switch is
        // reached.
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
        case KEYBOARD_TEXT:
            return isSetKeyboardText();
        case SEQUENCE_ID:
            return isSetSequenceId();
        }
        throw new IllegalStateException();
    }
    
	@Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof LKeyboardText) {
            return this.equals((LKeyboardText) that);
        }
        return false;
    }
    
	public boolean equals(LKeyboardText that) {
        if (that == null) {
            return false;
        }
        
		// The text is compared presence-first: one null and one non-null are unequal, and two
		// nulls are equal.
		boolean this_present_keyboardText = true && this.isSetKeyboardText();
        boolean that_present_keyboardText = true && that.isSetKeyboardText();
        if (this_present_keyboardText || that_present_keyboardText) {
            if (!(this_present_keyboardText && that_present_keyboardText))
                return false;
            if (!this.keyboardText.equals(that.keyboardText))
                return false;
        }
        
		// Both flags are fixed to true, so sequenceId is compared by value alone and its set bit
		// is ignored. For example, two objects with sequenceId 0, one with the bit set and one
		// without, compare equal.
		boolean this_present_sequenceId = true;
        boolean that_present_sequenceId = true;
        if (this_present_sequenceId || that_present_sequenceId) {
            if (!(this_present_sequenceId && that_present_sequenceId))
                return false;
            if (this.sequenceId != that.sequenceId)
                return false;
        }
        
		return true;
    }
    
	@Override
    public int hashCode() {
        return 0;
    }
    
	// Orders by class name when the classes differ. Otherwise it compares field by field in id
	// order, first by whether the field is set (unset sorts before set, as with
	// Boolean.compareTo), then by value, returning at the first difference. Example: a struct with
	// null text sorts before one with text, whatever their sequence ids.
	public int compareTo(LKeyboardText other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        
		int lastComparison = 0;
        LKeyboardText typedOther = other;
        
		lastComparison = Boolean.valueOf(isSetKeyboardText()).compareTo(typedOther.isSetKeyboardText());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetKeyboardText()) {
            lastComparison = TBaseHelper.compareTo(this.keyboardText, typedOther.keyboardText);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        
		lastComparison = Boolean.valueOf(isSetSequenceId()).compareTo(typedOther.isSetSequenceId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSequenceId()) {
            lastComparison = TBaseHelper.compareTo(this.sequenceId, typedOther.sequenceId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        
		return 0;
    }
    
	public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }
    
	public void read(TProtocol iprot) throws TException {
        // Chooses the standard or tuple scheme from the protocol's reported scheme class; see
        // schemes.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }
    
	public void write(TProtocol oprot) throws TException {
        // Same lookup as read; a compact protocol reaches the standard scheme's write, which
        // validates before emitting anything.
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }
    
	@Override
    public String toString() {
        // Both fields are always printed, whatever their set flags; for text "hi" and id 3 the
        // result is LKeyboardText(keyboardText:hi, sequenceId:3).
        StringBuilder sb = new StringBuilder("LKeyboardText(");
        boolean first = true;

        sb.append("keyboardText:");
        if (this.keyboardText == null) {
            sb.append("null");
        } else {
            sb.append(this.keyboardText);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("sequenceId:");
        sb.append(this.sequenceId);
        first = false;
        sb.append(")");
        return sb.toString();
    }
    
	// Only the text is checked here. sequenceId is a primitive whose absence cannot be seen from
	// its value, so the standard reader checks its bit instead.
	public void validate() throws TException {
        // check for required fields
        if (keyboardText == null) {
            throw new TProtocolException(
                    "Required field 'keyboardText' was not present! Struct: " + toString());
        }
    }
    
	// Java serialization writes the struct through the compact protocol over the object stream, so
	// validate runs and a null text makes serialization fail with the TException wrapped in an
	// IOException.
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }
    
	// Reads back what writeObject wrote; the standard reader then demands both fields, and any
	// TException surfaces as an IOException.
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // java serialization doesn't call the default constructor, so reset the set flags here.
            __isset_bitfield = 0;
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }
    
	/**
     * The fields of the struct.
     */
    public enum _Fields implements TFieldIdEnum {
		KEYBOARD_TEXT((short) 1, "keyboardText"), SEQUENCE_ID((short) 2, "sequenceId");
        
		/**
		 * Filled once from every constant at class initialization; findByName looks names up here,
		 * e.g. "sequenceId" gives SEQUENCE_ID.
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
            // Ids follow the wire field ids: 1 gives KEYBOARD_TEXT, 2 gives SEQUENCE_ID, and any
            // other id gives null.
            switch (fieldId) {
            case 1:
                // KEYBOARD_TEXT
                return KEYBOARD_TEXT;
            case 2:
                // SEQUENCE_ID
                return SEQUENCE_ID;
            default:
                return null;
            }
        }

		/**
         * Find the _Fields constant that matches fieldId, throwing an exception if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null)
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

		/**
         * Find the _Fields constant that matches name, or null if it is not found.
         */
        public static _Fields findByName(String name) {
            // Keys are the camel-case field names, not the constant names, so "KEYBOARD_TEXT"
            // returns null.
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
    
	private static class LKeyboardTextStandardSchemeFactory implements SchemeFactory {
        public LKeyboardTextStandardScheme getScheme() {
            return new LKeyboardTextStandardScheme();
        }
    }
    
	private static class LKeyboardTextStandardScheme extends StandardScheme<LKeyboardText> {
        
		/**
		 * Reads tagged fields in any order until the stop marker. A known id with an unexpected
		 * type code, or an unknown id, is skipped rather than failing, so extra fields from a peer
		 * are ignored. After the loop, the sequenceId bit and then a non-null text are both
		 * required, else TProtocolException.
		 */
		public void read(TProtocol iprot, LKeyboardText struct) throws TException {
            TField schemeField;
            iprot.readStructBegin();
            while (true) {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) { // stop
                    break;
                }
                switch (schemeField.id) {
                case 1: // KEYBOARD_TEXT
                    if (schemeField.type == 11) { // string
                        struct.keyboardText = iprot.readString();
                        // setKeyboardTextIsSet(true) changes nothing; the non-null string assigned
                        // above is what marks the field present.
                        struct.setKeyboardTextIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;
                case 2: // SEQUENCE_ID
                    if (schemeField.type == 8) { // i32
                        struct.sequenceId = iprot.readI32();
                        struct.setSequenceIdIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            
			// check for required fields of primitive type, which can't be checked in the validate method
            if (!struct.isSetSequenceId()) {
                throw new TProtocolException(
                        "Required field 'sequenceId' was not found in serialized data! Struct: " + toString());
            }
            // Runs after the sequenceId check, so a struct missing both fields reports sequenceId
            // first.
            struct.validate();
        }
        
		public void write(TProtocol oprot, LKeyboardText struct) throws TException {
            // Validation runs before anything is written, so a null text fails without emitting a
            // partial struct.
            struct.validate();
            
			oprot.writeStructBegin(STRUCT_DESC);
            if (struct.keyboardText != null) {
                oprot.writeFieldBegin(KEYBOARD_TEXT_FIELD_DESC);
                oprot.writeString(struct.keyboardText);
                oprot.writeFieldEnd();
            }
            // sequenceId is written whether or not its bit is set, so the reader always finds it.
            oprot.writeFieldBegin(SEQUENCE_ID_FIELD_DESC);
            oprot.writeI32(struct.sequenceId);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
        
	}
    
	private static class LKeyboardTextTupleSchemeFactory implements SchemeFactory {
        public LKeyboardTextTupleScheme getScheme() {
            return new LKeyboardTextTupleScheme();
        }
    }
    
	private static class LKeyboardTextTupleScheme extends TupleScheme<LKeyboardText> {
        
		@Override
        public void write(TProtocol prot, LKeyboardText struct) throws TException {
            // The tuple form has no field headers or presence data: the text and then the int are
            // written back to back, so both sides must agree on this order and on both fields
            // being present.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            oprot.writeString(struct.keyboardText);
            oprot.writeI32(struct.sequenceId);
        }
        
		@Override
        public void read(TProtocol prot, LKeyboardText struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Reads in the same order as write and marks both fields set, since nothing on the
            // wire says otherwise; no validate call is made on this path.
            struct.keyboardText = iprot.readString();
            struct.setKeyboardTextIsSet(true);
            struct.sequenceId = iprot.readI32();
            struct.setSequenceIdIsSet(true);
        }
    }
    
}
