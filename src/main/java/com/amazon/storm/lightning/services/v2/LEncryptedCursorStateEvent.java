/*
 * Holds an initialization vector and an encrypted state-event payload as two required binary
 * fields, and converts them to and from Thrift wire form. read and write look up the protocol's
 * scheme class in the static schemes map. They then hand off to one of two schemes: the standard
 * scheme tags each value with its field id and type and skips unknown fields, while the tuple
 * scheme writes both values back to back in a fixed order. Set-ness is not tracked apart from the
 * fields: a field counts as set exactly when it is non-null, so every unset and IsSet(false) call
 * just nulls it. Java serialization goes through the same Thrift code using the compact protocol.
 */
package com.amazon.storm.lightning.services.v2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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

public class LEncryptedCursorStateEvent
        implements Serializable, Cloneable, TBase<LEncryptedCursorStateEvent, LEncryptedCursorStateEvent._Fields> {
    /**
     * Each descriptor pairs a field name with wire type 11 (binary) and its field id; the standard
     * scheme writes one ahead of each value.
     */
    private static final TField ENCRYPTED_STATE_EVENT_FIELD_DESC;
    private static final TField INIT_VECTOR_FIELD_DESC;
    /**
     * Built once in the static block, wrapped as unmodifiable and registered for this class with
     * FieldMetaData.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Keyed by the scheme class a protocol reports through getScheme(); read and write use it to
     * pick the standard or tuple reader/writer.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes;
    private static final TStruct STRUCT_DESC;
    /**
     * Public and mutable; null means the field is unset, and validate rejects that.
     */
    public ByteBuffer encryptedStateEvent;
    public ByteBuffer initVector;

    /**
     * Wire ids are 1 for initVector and 2 for encryptedStateEvent; the standard scheme writes
     * fields in that id order.
     */
    public enum _Fields implements TFieldIdEnum {
        INIT_VECTOR((short) 1, "initVector"),
        ENCRYPTED_STATE_EVENT((short) 2, "encryptedStateEvent");

        /**
         * Filled by the static block below with each constant's wire name, so
         * findByName("initVector") returns INIT_VECTOR.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();
        private final String _fieldName;
        private final short _thriftId;

        static {
            Iterator it = EnumSet.allOf(_Fields.class).iterator();
            while (it.hasNext()) {
                _Fields field = (_Fields) it.next();
                byName.put(field.getFieldName(), field);
            }
        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        /**
         * Example: id 2 gives ENCRYPTED_STATE_EVENT, while any other id such as 3 gives null,
         * which lets callers treat it as an unknown field.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return INIT_VECTOR;
                case 2:
                    return ENCRYPTED_STATE_EVENT;
                default:
                    return null;
            }
        }

        /**
         * For id 3 this throws IllegalArgumentException with the message "Field 3 doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields != null) {
                return fields;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        public String getFieldName() {
            return this._fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }
    }

    private static class LEncryptedCursorStateEventStandardScheme extends StandardScheme<LEncryptedCursorStateEvent> {
        private LEncryptedCursorStateEventStandardScheme() {
        }

        /**
         * Reads field headers until the STOP marker (type 0), then calls validate, so input
         * missing either field fails here even if every byte parsed. A known id whose type is not
         * 11 (binary), or any id other than 1 or 2, is passed to TProtocolUtil.skip, which leaves
         * that member as it was.
         */
        public void read(TProtocol iprot, LEncryptedCursorStateEvent struct) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == (byte) 0) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }
                switch (schemeField.id) {
                    case (short) 1:
                        if (schemeField.type == (byte) 11) {
                            struct.initVector = iprot.readBinary();
                            struct.setInitVectorIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    case (short) 2:
                        if (schemeField.type == (byte) 11) {
                            struct.encryptedStateEvent = iprot.readBinary();
                            struct.setEncryptedStateEventIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                }
                // Runs after every field, skipped ones included, so each readFieldBegin is matched
                // before the next header is read.
                iprot.readFieldEnd();
            }
        }

        /**
         * Validates before writing anything, so no partial struct reaches the stream. It then
         * writes initVector (id 1) before encryptedStateEvent (id 2) and ends with the STOP marker
         * the reader loops on.
         */
        public void write(TProtocol oprot, LEncryptedCursorStateEvent struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(LEncryptedCursorStateEvent.STRUCT_DESC);
            if (struct.initVector != null) {
                oprot.writeFieldBegin(LEncryptedCursorStateEvent.INIT_VECTOR_FIELD_DESC);
                oprot.writeBinary(struct.initVector);
                oprot.writeFieldEnd();
            }
            if (struct.encryptedStateEvent != null) {
                oprot.writeFieldBegin(LEncryptedCursorStateEvent.ENCRYPTED_STATE_EVENT_FIELD_DESC);
                oprot.writeBinary(struct.encryptedStateEvent);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class LEncryptedCursorStateEventStandardSchemeFactory implements SchemeFactory {
        private LEncryptedCursorStateEventStandardSchemeFactory() {
        }

        public LEncryptedCursorStateEventStandardScheme getScheme() {
            return new LEncryptedCursorStateEventStandardScheme();
        }
    }

    /**
     * No ids, types or stop marker are written, so both ends must agree on the order initVector
     * then encryptedStateEvent, and the reader takes both as present.
     */
    private static class LEncryptedCursorStateEventTupleScheme extends TupleScheme<LEncryptedCursorStateEvent> {
        private LEncryptedCursorStateEventTupleScheme() {
        }

        public void write(TProtocol prot, LEncryptedCursorStateEvent struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            oprot.writeBinary(struct.initVector);
            oprot.writeBinary(struct.encryptedStateEvent);
        }

        public void read(TProtocol prot, LEncryptedCursorStateEvent struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            struct.initVector = iprot.readBinary();
            struct.setInitVectorIsSet(true);
            struct.encryptedStateEvent = iprot.readBinary();
            struct.setEncryptedStateEventIsSet(true);
        }
    }

    private static class LEncryptedCursorStateEventTupleSchemeFactory implements SchemeFactory {
        private LEncryptedCursorStateEventTupleSchemeFactory() {
        }

        public LEncryptedCursorStateEventTupleScheme getScheme() {
            return new LEncryptedCursorStateEventTupleScheme();
        }
    }

    static {
        STRUCT_DESC = new TStruct("LEncryptedCursorStateEvent");
        INIT_VECTOR_FIELD_DESC = new TField("initVector", (byte) 11, (short) 1);
        ENCRYPTED_STATE_EVENT_FIELD_DESC = new TField("encryptedStateEvent", (byte) 11, (short) 2);
        schemes = new HashMap();
        schemes.put(StandardScheme.class, new LEncryptedCursorStateEventStandardSchemeFactory());
        schemes.put(TupleScheme.class, new LEncryptedCursorStateEventTupleSchemeFactory());
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
        tmpMap.put(_Fields.INIT_VECTOR, new FieldMetaData("initVector", (byte) 1, new FieldValueMetaData((byte) 11, true)));
        tmpMap.put(_Fields.ENCRYPTED_STATE_EVENT, new FieldMetaData("encryptedStateEvent", (byte) 1, new FieldValueMetaData((byte) 11, true)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(LEncryptedCursorStateEvent.class, metaDataMap);
    }

    public LEncryptedCursorStateEvent() {
    }

    /**
     * Stores the given buffers by reference, with no copy, so later changes to them show through
     * this struct.
     */
    public LEncryptedCursorStateEvent(ByteBuffer initVector, ByteBuffer encryptedStateEvent) {
        this();
        this.initVector = initVector;
        this.encryptedStateEvent = encryptedStateEvent;
    }

    /**
     * Deep copy: copyBinary gives each set buffer its own bytes, and unset fields stay null.
     */
    public LEncryptedCursorStateEvent(LEncryptedCursorStateEvent other) {
        if (other.isSetInitVector()) {
            this.initVector = TBaseHelper.copyBinary(other.initVector);
        }
        if (other.isSetEncryptedStateEvent()) {
            this.encryptedStateEvent = TBaseHelper.copyBinary(other.encryptedStateEvent);
        }
    }

    public LEncryptedCursorStateEvent deepCopy() {
        return new LEncryptedCursorStateEvent(this);
    }

    /**
     * Leaves the struct failing validate until both fields are set again.
     */
    public void clear() {
        this.initVector = null;
        this.encryptedStateEvent = null;
    }

    /**
     * rightSize replaces the stored buffer with one whose backing array holds exactly the
     * remaining bytes, so array() returns just the payload. For example, a 16-byte vector viewed
     * inside a 64-byte array becomes its own 16-byte array. The returned array is the struct's own
     * storage.
     */
    public byte[] getInitVector() {
        setInitVector(TBaseHelper.rightSize(this.initVector));
        return this.initVector == null ? null : this.initVector.array();
    }

    /**
     * Wraps the array without copying; null unsets the field.
     */
    public LEncryptedCursorStateEvent setInitVector(byte[] initVector) {
        setInitVector(initVector == null ? (ByteBuffer) null : ByteBuffer.wrap(initVector));
        return this;
    }

    public ByteBuffer bufferForInitVector() {
        return this.initVector;
    }

    public LEncryptedCursorStateEvent setInitVector(ByteBuffer initVector) {
        this.initVector = initVector;
        return this;
    }

    public void unsetInitVector() {
        this.initVector = null;
    }

    public boolean isSetInitVector() {
        return this.initVector != null;
    }

    /**
     * Passing true does nothing, because set means non-null; only false clears the field. Both
     * schemes call it with true after they assign the value.
     */
    public void setInitVectorIsSet(boolean value) {
        if (!value) {
            this.initVector = null;
        }
    }

    /**
     * Same right-sizing as getInitVector: the stored buffer may be swapped for a trimmed copy
     * before its backing array is returned.
     */
    public byte[] getEncryptedStateEvent() {
        setEncryptedStateEvent(TBaseHelper.rightSize(this.encryptedStateEvent));
        return this.encryptedStateEvent == null ? null : this.encryptedStateEvent.array();
    }

    public LEncryptedCursorStateEvent setEncryptedStateEvent(byte[] encryptedStateEvent) {
        setEncryptedStateEvent(encryptedStateEvent == null ? (ByteBuffer) null : ByteBuffer.wrap(encryptedStateEvent));
        return this;
    }

    public ByteBuffer bufferForEncryptedStateEvent() {
        return this.encryptedStateEvent;
    }

    public LEncryptedCursorStateEvent setEncryptedStateEvent(ByteBuffer encryptedStateEvent) {
        this.encryptedStateEvent = encryptedStateEvent;
        return this;
    }

    public void unsetEncryptedStateEvent() {
        this.encryptedStateEvent = null;
    }

    public boolean isSetEncryptedStateEvent() {
        return this.encryptedStateEvent != null;
    }

    public void setEncryptedStateEventIsSet(boolean value) {
        if (!value) {
            this.encryptedStateEvent = null;
        }
    }

    /**
     * A non-null value must be a ByteBuffer for either field, and null unsets the field.
     * getFieldValue, by contrast, returns byte[].
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case INIT_VECTOR:
                if (value == null) {
                    unsetInitVector();
                    return;
                } else {
                    setInitVector((ByteBuffer) value);
                    return;
                }
            case ENCRYPTED_STATE_EVENT:
                if (value == null) {
                    unsetEncryptedStateEvent();
                    return;
                } else {
                    setEncryptedStateEvent((ByteBuffer) value);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Goes through the byte[] getters, so reading a field can replace its stored buffer with a
     * right-sized one.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case INIT_VECTOR:
                return getInitVector();
            case ENCRYPTED_STATE_EVENT:
                return getEncryptedStateEvent();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * A null field is rejected with IllegalArgumentException before the switch.
     */
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case INIT_VECTOR:
                return isSetInitVector();
            case ENCRYPTED_STATE_EVENT:
                return isSetEncryptedStateEvent();
            default:
                throw new IllegalStateException();
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof LEncryptedCursorStateEvent) {
            return equals((LEncryptedCursorStateEvent) that);
        }
        return false;
    }

    /**
     * Fields match when both are unset, or both are set with equal ByteBuffer contents.
     * ByteBuffer.equals compares only the remaining bytes, so buffers with different capacities or
     * offsets can still be equal.
     */
    public boolean equals(LEncryptedCursorStateEvent that) {
        if (that == null) {
            return false;
        }
        boolean this_present_initVector = isSetInitVector();
        boolean that_present_initVector = that.isSetInitVector();
        if ((this_present_initVector || that_present_initVector) && (!this_present_initVector || !that_present_initVector || !this.initVector.equals(that.initVector))) {
            return false;
        }
        boolean this_present_encryptedStateEvent = isSetEncryptedStateEvent();
        boolean that_present_encryptedStateEvent = that.isSetEncryptedStateEvent();
        if (this_present_encryptedStateEvent || that_present_encryptedStateEvent) {
            return this_present_encryptedStateEvent && that_present_encryptedStateEvent && this.encryptedStateEvent.equals(that.encryptedStateEvent);
        } else {
            return true;
        }
    }

    public int hashCode() {
        return 0;
    }

    /**
     * Within each field, unset sorts before set, because Boolean false compares below true.
     * initVector decides first, and encryptedStateEvent only breaks ties. Example: this struct
     * with a vector against one without gives 1 before any bytes are compared.
     */
    public int compareTo(LEncryptedCursorStateEvent other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = Boolean.valueOf(isSetInitVector()).compareTo(Boolean.valueOf(other.isSetInitVector()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetInitVector()) {
            lastComparison = TBaseHelper.compareTo(this.initVector, other.initVector);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetEncryptedStateEvent()).compareTo(Boolean.valueOf(other.isSetEncryptedStateEvent()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetEncryptedStateEvent()) {
            return TBaseHelper.compareTo(this.encryptedStateEvent, other.encryptedStateEvent);
        }
        return 0;
    }

    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * The scheme comes from the protocol, so the same struct reads field-tagged or tuple input
     * depending on the protocol passed in.
     */
    public void read(TProtocol iprot) throws TException {
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * Buffer contents are rendered through TBaseHelper.toString, and validate uses this text in
     * its error messages.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("LEncryptedCursorStateEvent(");
        sb.append("initVector:");
        if (this.initVector == null) {
            sb.append("null");
        } else {
            TBaseHelper.toString(this.initVector, sb);
        }
        sb.append(", ");
        sb.append("encryptedStateEvent:");
        if (this.encryptedStateEvent == null) {
            sb.append("null");
        } else {
            TBaseHelper.toString(this.encryptedStateEvent, sb);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * initVector is checked first, so when both fields are null the message names only initVector.
     */
    public void validate() throws TException {
        if (this.initVector == null) {
            throw new TProtocolException("Required field 'initVector' was not present! Struct: " + toString());
        } else if (this.encryptedStateEvent == null) {
            throw new TProtocolException("Required field 'encryptedStateEvent' was not present! Struct: " + toString());
        }
    }

    /**
     * Java serialization hook: writes the compact Thrift encoding straight onto the object stream
     * and wraps TException in IOException to fit the hook's signature.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Mirrors writeObject; since the compact protocol uses the standard scheme, the read ends with
     * validate.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }
}
