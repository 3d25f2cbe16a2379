/*
 * Holds one input event for Thrift encoding: an optional key event or control event, an
 * unreliable-transport flag and two client timestamps, each of which may be present or absent.
 * Presence of the three primitive fields is kept in a bit field, while the two struct fields count
 * as present whenever their reference is non-null. read and write look up a scheme factory by the
 * protocol's scheme class, so field-tagged protocols go through the standard scheme and tuple
 * protocols go through the bitmask scheme. Java serialization reuses the same path by wrapping the
 * object stream in a compact protocol.
 */
package com.amazon.storm.lightning.services.v2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.thrift.orig.EncodingUtils;
import org.apache.thrift.orig.TBase;
import org.apache.thrift.orig.TBaseHelper;
import org.apache.thrift.orig.TException;
import org.apache.thrift.orig.TFieldIdEnum;
import org.apache.thrift.orig.meta_data.FieldMetaData;
import org.apache.thrift.orig.meta_data.FieldValueMetaData;
import org.apache.thrift.orig.meta_data.StructMetaData;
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
 * Mutable and not synchronized; the setters change the object in place and return it, so calls can
 * be chained.
 */
public class LInputEvent implements Serializable, Cloneable, TBase<LInputEvent, LInputEvent._Fields> {

    /**
     * Bit positions inside __isset_bitfield: bit 0 marks unreliableTransport, bit 1 clientTimeInMs
     * and bit 2 clientTimeInMsSyncedTime.
     */
    private static final int __CLIENTTIMEINMSSYNCEDTIME_ISSET_ID = 2;
    private static final int __CLIENTTIMEINMS_ISSET_ID = 1;
    private static final int __UNRELIABLETRANSPORT_ISSET_ID = 0;
    private static final TStruct STRUCT_DESC = new TStruct("LInputEvent");
    /**
     * Each descriptor pairs a name with its Thrift type code (2 boolean, 12 struct, 10 64-bit
     * integer) and its field id; ids 1, 3, 4, 5 and 6 must match the cases in the standard
     * scheme's read switch and in findByThriftId, and id 2 is not used.
     */
    private static final TField UNRELIABLE_TRANSPORT_FIELD_DESC = new TField("unreliableTransport", (byte) 2, (short) 3);
    private static final TField L_KEY_EVENT_FIELD_DESC = new TField("lKeyEvent", (byte) 12, (short) 1);
    private static final TField L_CONTROL_EVENT_FIELD_DESC = new TField("lControlEvent", (byte) 12, (short) 6);
    private static final TField CLIENT_TIME_IN_MS_FIELD_DESC = new TField("clientTimeInMs", (byte) 10, (short) 4);
    private static final TField CLIENT_TIME_IN_MS_SYNCED_TIME_FIELD_DESC = new TField("clientTimeInMsSyncedTime", (byte) 10, (short) 5);

    /**
     * Filled once in the static block; read and write call get with the protocol's scheme class,
     * so a protocol whose scheme class is not a key here yields null and the call fails with a
     * NullPointerException.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<>();

    public static final Map<_Fields, FieldMetaData> metaDataMap;

    /**
     * A primitive cannot be null, so these bits record which primitive fields hold a real value; 0
     * means none of them is set.
     */
    private byte __isset_bitfield = 0;
    private _Fields[] optionals = new _Fields[]{_Fields.UNRELIABLE_TRANSPORT, _Fields.L_KEY_EVENT, _Fields.L_CONTROL_EVENT, _Fields.CLIENT_TIME_IN_MS, _Fields.CLIENT_TIME_IN_MS_SYNCED_TIME};
    /**
     * The fields are public, but assigning a primitive directly does not set its presence bit, so
     * such a value is left out of equals, compareTo, toString and both write schemes until the
     * matching setter or IsSet method is called.
     */
    public boolean unreliableTransport;
    public LKeyEvent lKeyEvent;
    public LControlEvent lControlEvent;
    public long clientTimeInMs;
    public long clientTimeInMsSyncedTime;

    static {
        // Keys are the scheme classes that a protocol reports from getScheme.
        schemes.put(StandardScheme.class, new LInputEventStandardSchemeFactory());
        schemes.put(TupleScheme.class, new LInputEventTupleSchemeFactory());
        // Requirement code 2 marks every field as optional; the map is made read-only and
        // registered under this class for lookup by generic Thrift code.
        Map map = new EnumMap(LInputEvent._Fields.class);
        map.put(_Fields.UNRELIABLE_TRANSPORT, new FieldMetaData("unreliableTransport", (byte) 2, new FieldValueMetaData((byte) 2)));
        map.put(_Fields.L_KEY_EVENT, new FieldMetaData("lKeyEvent", (byte) 2, new StructMetaData((byte) 12, LKeyEvent.class)));
        map.put(_Fields.L_CONTROL_EVENT, new FieldMetaData("lControlEvent", (byte) 2, new StructMetaData((byte) 12, LControlEvent.class)));
        map.put(_Fields.CLIENT_TIME_IN_MS, new FieldMetaData("clientTimeInMs", (byte) 2, new FieldValueMetaData((byte) 10)));
        map.put(_Fields.CLIENT_TIME_IN_MS_SYNCED_TIME, new FieldMetaData("clientTimeInMsSyncedTime", (byte) 2, new FieldValueMetaData((byte) 10)));
        metaDataMap = Collections.unmodifiableMap(map);
        FieldMetaData.addStructMetaDataMap(LInputEvent.class, metaDataMap);
    }

    public LInputEvent() {
    }

    /**
     * Copies the presence bits as a whole so set and unset state carries over; the nested structs
     * are copied through their own copy constructors, while the primitives are copied by value
     * even when unset.
     */
    public LInputEvent(LInputEvent other) {
        this.__isset_bitfield = other.__isset_bitfield;
        this.unreliableTransport = other.unreliableTransport;
        if (other.isSetLKeyEvent()) {
            this.lKeyEvent = new LKeyEvent(other.lKeyEvent);
        }

        if (other.isSetLControlEvent()) {
            this.lControlEvent = new LControlEvent(other.lControlEvent);
        }

        this.clientTimeInMs = other.clientTimeInMs;
        this.clientTimeInMsSyncedTime = other.clientTimeInMsSyncedTime;
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        try {
            // Presence bits are cleared first so that only fields actually found in the stream
            // count as set.
            this.__isset_bitfield = 0;
            // The stream holds Thrift compact encoding, not default Java field serialization, so
            // writeObject must use the same protocol.
            this.read(new TCompactProtocol(new TIOStreamTransport(stream)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(stream)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * Clears every presence bit and resets the values to false, null and 0, leaving an object
     * equal to a freshly constructed one.
     */
    public void clear() {
        this.setUnreliableTransportIsSet(false);
        this.unreliableTransport = false;
        this.lKeyEvent = null;
        this.lControlEvent = null;
        this.setClientTimeInMsIsSet(false);
        this.clientTimeInMs = 0L;
        this.setClientTimeInMsSyncedTimeIsSet(false);
        this.clientTimeInMsSyncedTime = 0L;
    }

    /**
     * Orders first by class name when the classes differ, then field by field in the order
     * unreliableTransport, lKeyEvent, lControlEvent, clientTimeInMs, clientTimeInMsSyncedTime. For
     * each field, presence is compared first, and unset sorts before set because false is below
     * true; values are compared only when both sides are set. Example: if only clientTimeInMs is
     * set on both, 5 against 9, the first three fields tie as unset and the result is negative.
     */
    public int compareTo(LInputEvent other) {
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            int result;
            if ((result = Boolean.valueOf(this.isSetUnreliableTransport()).compareTo(Boolean.valueOf(other.isSetUnreliableTransport()))) != 0) {
                return result;
            } else {
                // Checking only this side's presence is enough here, because the presence
                // comparison just above returned 0, so the other side is set too.
                if (this.isSetUnreliableTransport() && (result = TBaseHelper.compareTo(this.unreliableTransport, other.unreliableTransport)) != 0) {
                    return result;
                } else if ((result = Boolean.valueOf(this.isSetLKeyEvent()).compareTo(Boolean.valueOf(other.isSetLKeyEvent()))) != 0) {
                    return result;
                } else {
                    if (this.isSetLKeyEvent() && (result = TBaseHelper.compareTo(this.lKeyEvent, other.lKeyEvent)) != 0) {
                        return result;
                    } else if ((result = Boolean.valueOf(this.isSetLControlEvent()).compareTo(Boolean.valueOf(other.isSetLControlEvent()))) != 0) {
                        return result;
                    } else {
                        if (this.isSetLControlEvent() && (result = TBaseHelper.compareTo(this.lControlEvent, other.lControlEvent)) != 0) {
                            return result;
                        } else if ((result = Boolean.valueOf(this.isSetClientTimeInMs()).compareTo(Boolean.valueOf(other.isSetClientTimeInMs()))) != 0) {
                            return result;
                        } else {
                            if (this.isSetClientTimeInMs() && (result = TBaseHelper.compareTo(this.clientTimeInMs, other.clientTimeInMs)) != 0) {
                                return result;
                            } else {
                                return (result = Boolean.valueOf(this.isSetClientTimeInMsSyncedTime()).compareTo(Boolean.valueOf(other.isSetClientTimeInMsSyncedTime()))) != 0 ? result : (this.isSetClientTimeInMsSyncedTime() && (result = TBaseHelper.compareTo(this.clientTimeInMsSyncedTime, other.clientTimeInMsSyncedTime)) != 0 ? result : 0);
                            }
                        }
                    }
                }
            }
        }
    }

    public LInputEvent deepCopy() {
        return new LInputEvent(this);
    }

    /**
     * Two fields match when both are unset, or when both are set with equal values; a value left
     * behind after an unset is ignored. Example: after unsetClientTimeInMs on one object, its old
     * number no longer matters, and it equals another object whose clientTimeInMs is also unset.
     */
    public boolean equals(LInputEvent other) {
        if (other == null) {
            return false;
        } else {
            boolean thisSet = this.isSetUnreliableTransport();
            boolean otherSet = other.isSetUnreliableTransport();
            if ((thisSet || otherSet) && (!thisSet || !otherSet || this.unreliableTransport != other.unreliableTransport)) {
                return false;
            } else {
                thisSet = this.isSetLKeyEvent();
                otherSet = other.isSetLKeyEvent();
                if ((thisSet || otherSet) && (!thisSet || !otherSet || !this.lKeyEvent.equals(other.lKeyEvent))) {
                    return false;
                } else {
                    thisSet = this.isSetLControlEvent();
                    otherSet = other.isSetLControlEvent();
                    if ((thisSet || otherSet) && (!thisSet || !otherSet || !this.lControlEvent.equals(other.lControlEvent))) {
                        return false;
                    } else {
                        thisSet = this.isSetClientTimeInMs();
                        otherSet = other.isSetClientTimeInMs();
                        if ((thisSet || otherSet) && (!thisSet || !otherSet || this.clientTimeInMs != other.clientTimeInMs)) {
                            return false;
                        } else {
                            thisSet = this.isSetClientTimeInMsSyncedTime();
                            otherSet = other.isSetClientTimeInMsSyncedTime();
                            return !thisSet && !otherSet || thisSet && otherSet && this.clientTimeInMsSyncedTime == other.clientTimeInMsSyncedTime;
                        }
                    }
                }
            }
        }
    }

    /**
     * Any object that is not an LInputEvent is unequal; otherwise the typed field-by-field check
     * decides.
     */
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else {
            return other instanceof LInputEvent ? this.equals((LInputEvent) other) : false;
        }
    }

    /**
     * Returns null for an id with no field, such as 2 or 7.
     */
    public LInputEvent._Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    public long getClientTimeInMs() {
        return this.clientTimeInMs;
    }

    public long getClientTimeInMsSyncedTime() {
        return this.clientTimeInMsSyncedTime;
    }

    /**
     * Primitive values come back boxed, and the stored value is returned whether or not its field
     * is set.
     */
    public Object getFieldValue(LInputEvent._Fields field) {
        switch (field) {
            case UNRELIABLE_TRANSPORT:
                return this.isUnreliableTransport();
            case L_KEY_EVENT:
                return this.getLKeyEvent();
            case L_CONTROL_EVENT:
                return this.getLControlEvent();
            case CLIENT_TIME_IN_MS:
                return this.getClientTimeInMs();
            case CLIENT_TIME_IN_MS_SYNCED_TIME:
                return this.getClientTimeInMsSyncedTime();
            default:
                throw new IllegalStateException();
        }
    }

    public LControlEvent getLControlEvent() {
        return this.lControlEvent;
    }

    public LKeyEvent getLKeyEvent() {
        return this.lKeyEvent;
    }

    public int hashCode() {
        return 0;
    }

    /**
     * A null field is rejected with IllegalArgumentException before the switch is reached.
     */
    public boolean isSet(LInputEvent._Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        } else {
            switch (field) {
                case UNRELIABLE_TRANSPORT:
                    return this.isSetUnreliableTransport();
                case L_KEY_EVENT:
                    return this.isSetLKeyEvent();
                case L_CONTROL_EVENT:
                    return this.isSetLControlEvent();
                case CLIENT_TIME_IN_MS:
                    return this.isSetClientTimeInMs();
                case CLIENT_TIME_IN_MS_SYNCED_TIME:
                    return this.isSetClientTimeInMsSyncedTime();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    public boolean isSetClientTimeInMs() {
        return EncodingUtils.testBit(this.__isset_bitfield, __CLIENTTIMEINMS_ISSET_ID);
    }

    public boolean isSetClientTimeInMsSyncedTime() {
        return EncodingUtils.testBit(this.__isset_bitfield, __CLIENTTIMEINMSSYNCEDTIME_ISSET_ID);
    }

    /**
     * Presence of a struct field is simply a non-null reference; no bit is involved.
     */
    public boolean isSetLControlEvent() {
        return this.lControlEvent != null;
    }

    public boolean isSetLKeyEvent() {
        return this.lKeyEvent != null;
    }

    public boolean isSetUnreliableTransport() {
        return EncodingUtils.testBit(this.__isset_bitfield, __UNRELIABLETRANSPORT_ISSET_ID);
    }

    public boolean isUnreliableTransport() {
        return this.unreliableTransport;
    }

    /**
     * A fresh scheme instance is obtained on every call, so no parse state is shared between
     * calls.
     */
    public void read(TProtocol protocol) throws TException {
        schemes.get(protocol.getScheme()).getScheme().read(protocol, this);
    }

    /**
     * Stores the value and marks it present in one step, which direct field assignment does not
     * do.
     */
    public LInputEvent setClientTimeInMs(long clientTimeInMs) {
        this.clientTimeInMs = clientTimeInMs;
        this.setClientTimeInMsIsSet(true);
        return this;
    }

    public void setClientTimeInMsIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, __CLIENTTIMEINMS_ISSET_ID, value);
    }

    public LInputEvent setClientTimeInMsSyncedTime(long clientTimeInMsSyncedTime) {
        this.clientTimeInMsSyncedTime = clientTimeInMsSyncedTime;
        this.setClientTimeInMsSyncedTimeIsSet(true);
        return this;
    }

    public void setClientTimeInMsSyncedTimeIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, __CLIENTTIMEINMSSYNCEDTIME_ISSET_ID, value);
    }

    /**
     * Passing null unsets the field; any other value is cast and unboxed, so a value of the wrong
     * type throws ClassCastException, and a null field makes the enum switch throw
     * NullPointerException.
     */
    public void setFieldValue(LInputEvent._Fields field, Object value) {
        switch (field) {
            case UNRELIABLE_TRANSPORT:
                if (value == null) {
                    this.unsetUnreliableTransport();
                } else {
                    this.setUnreliableTransport((Boolean) value);
                }
                break;
            case L_KEY_EVENT:
                if (value == null) {
                    this.unsetLKeyEvent();
                } else {
                    this.setLKeyEvent((LKeyEvent) value);
                }
                break;
            case L_CONTROL_EVENT:
                if (value == null) {
                    this.unsetLControlEvent();
                } else {
                    this.setLControlEvent((LControlEvent) value);
                }
                break;
            case CLIENT_TIME_IN_MS:
                if (value == null) {
                    this.unsetClientTimeInMs();
                } else {
                    this.setClientTimeInMs((Long) value);
                }
                break;
            case CLIENT_TIME_IN_MS_SYNCED_TIME:
                if (value == null) {
                    this.unsetClientTimeInMsSyncedTime();
                } else {
                    this.setClientTimeInMsSyncedTime((Long) value);
                }
        }
    }

    /**
     * Passing null here leaves the field unset, since presence follows the reference.
     */
    public LInputEvent setLControlEvent(LControlEvent lControlEvent) {
        this.lControlEvent = lControlEvent;
        return this;
    }

    /**
     * Only false has an effect; true cannot make a null reference count as set.
     */
    public void setLControlEventIsSet(boolean value) {
        if (!value) {
            this.lControlEvent = null;
        }
    }

    public LInputEvent setLKeyEvent(LKeyEvent lKeyEvent) {
        this.lKeyEvent = lKeyEvent;
        return this;
    }

    public void setLKeyEventIsSet(boolean value) {
        if (!value) {
            this.lKeyEvent = null;
        }
    }

    public LInputEvent setUnreliableTransport(boolean unreliableTransport) {
        this.unreliableTransport = unreliableTransport;
        this.setUnreliableTransportIsSet(true);
        return this;
    }

    public void setUnreliableTransportIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, __UNRELIABLETRANSPORT_ISSET_ID, value);
    }

    /**
     * Only set fields are printed, separated by commas, e.g. LInputEvent(unreliableTransport:true,
     * clientTimeInMs:42); first tracks whether a separator is needed.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("LInputEvent(");
        boolean first = true;
        if (this.isSetUnreliableTransport()) {
            builder.append("unreliableTransport:");
            builder.append(this.unreliableTransport);
            first = false;
        }

        if (this.isSetLKeyEvent()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("lKeyEvent:");
            if (this.lKeyEvent == null) {
                builder.append("null");
            } else {
                builder.append(this.lKeyEvent);
            }

            first = false;
        }

        if (this.isSetLControlEvent()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("lControlEvent:");
            if (this.lControlEvent == null) {
                builder.append("null");
            } else {
                builder.append(this.lControlEvent);
            }

            first = false;
        }

        if (this.isSetClientTimeInMs()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("clientTimeInMs:");
            builder.append(this.clientTimeInMs);
            first = false;
        }

        if (this.isSetClientTimeInMsSyncedTime()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("clientTimeInMsSyncedTime:");
            builder.append(this.clientTimeInMsSyncedTime);
        }

        builder.append(")");
        return builder.toString();
    }

    /**
     * Only the presence bit is cleared; the old number stays in the field until overwritten, but
     * every presence-aware method ignores it.
     */
    public void unsetClientTimeInMs() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, __CLIENTTIMEINMS_ISSET_ID);
    }

    public void unsetClientTimeInMsSyncedTime() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, __CLIENTTIMEINMSSYNCEDTIME_ISSET_ID);
    }

    /**
     * Clearing the reference is the whole unset, because presence of a struct field is its
     * non-null reference.
     */
    public void unsetLControlEvent() {
        this.lControlEvent = null;
    }

    public void unsetLKeyEvent() {
        this.lKeyEvent = null;
    }

    public void unsetUnreliableTransport() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, __UNRELIABLETRANSPORT_ISSET_ID);
    }

    /**
     * No field of this struct is required, so checking consists only of passing validate down to
     * whichever nested structs are present.
     */
    public void validate() throws TException {
        if (this.lKeyEvent != null) {
            this.lKeyEvent.validate();
        }

        if (this.lControlEvent != null) {
            this.lControlEvent.validate();
        }

    }

    public void write(TProtocol protocol) throws TException {
        schemes.get(protocol.getScheme()).getScheme().write(protocol, this);
    }

    /**
     * The tuple encoding writes no field ids or types: a 5-bit presence mask comes first, then
     * only the present values in a fixed order, so the reader and writer must agree on that order
     * and on the bit assignment 0 unreliableTransport, 1 lKeyEvent, 2 lControlEvent, 3
     * clientTimeInMs, 4 clientTimeInMsSyncedTime.
     */
    private static class LInputEventTupleScheme extends TupleScheme<LInputEvent> {
        private LInputEventTupleScheme() {
        }

        /**
         * Fields whose bit is clear are left untouched, so reading into an object that already
         * holds values keeps those values for the absent fields.
         */
        public void read(TProtocol protocol, LInputEvent event) throws TException {
            TTupleProtocol tupleProtocol = (TTupleProtocol) protocol;
            // Example: a mask with bits 1 and 3 set means a key event struct follows, then one
            // 64-bit time, and nothing else.
            BitSet incoming = tupleProtocol.readBitSet(5);
            if (incoming.get(0)) {
                event.unreliableTransport = tupleProtocol.readBool();
                event.setUnreliableTransportIsSet(true);
            }

            if (incoming.get(1)) {
                event.lKeyEvent = new LKeyEvent();
                event.lKeyEvent.read(tupleProtocol);
                // Presence already follows from the non-null reference assigned above, so this
                // call changes nothing.
                event.setLKeyEventIsSet(true);
            }

            if (incoming.get(2)) {
                event.lControlEvent = new LControlEvent();
                event.lControlEvent.read(tupleProtocol);
                event.setLControlEventIsSet(true);
            }

            if (incoming.get(3)) {
                event.clientTimeInMs = tupleProtocol.readI64();
                event.setClientTimeInMsIsSet(true);
            }

            if (incoming.get(4)) {
                event.clientTimeInMsSyncedTime = tupleProtocol.readI64();
                event.setClientTimeInMsSyncedTimeIsSet(true);
            }

        }

        /**
         * The mask is computed from the same presence checks used for the values below, so the
         * bits always agree with what is written.
         */
        public void write(TProtocol protocol, LInputEvent event) throws TException {
            TTupleProtocol tupleProtocol = (TTupleProtocol) protocol;
            BitSet optionals = new BitSet();
            if (event.isSetUnreliableTransport()) {
                optionals.set(0);
            }

            if (event.isSetLKeyEvent()) {
                optionals.set(1);
            }

            if (event.isSetLControlEvent()) {
                optionals.set(2);
            }

            if (event.isSetClientTimeInMs()) {
                optionals.set(3);
            }

            if (event.isSetClientTimeInMsSyncedTime()) {
                optionals.set(4);
            }

            // The mask must come before any value because read needs it to know which values
            // follow.
            tupleProtocol.writeBitSet(optionals, 5);
            if (event.isSetUnreliableTransport()) {
                tupleProtocol.writeBool(event.unreliableTransport);
            }

            if (event.isSetLKeyEvent()) {
                event.lKeyEvent.write(tupleProtocol);
            }

            if (event.isSetLControlEvent()) {
                event.lControlEvent.write(tupleProtocol);
            }

            if (event.isSetClientTimeInMs()) {
                tupleProtocol.writeI64(event.clientTimeInMs);
            }

            if (event.isSetClientTimeInMsSyncedTime()) {
                tupleProtocol.writeI64(event.clientTimeInMsSyncedTime);
            }

        }
    }

    private static class LInputEventTupleSchemeFactory implements SchemeFactory {
        private LInputEventTupleSchemeFactory() {
        }

        public LInputEvent.LInputEventTupleScheme getScheme() {
            return new LInputEvent.LInputEventTupleScheme();
        }
    }

    /**
     * The standard encoding tags every field with its id and type; reading loops until the stop
     * field and skips any unknown id or mismatched type, so data carrying extra or differently
     * typed fields still parses.
     */
    private static class LInputEventStandardScheme extends StandardScheme<LInputEvent> {
        private LInputEventStandardScheme() {
        }

        public void read(TProtocol protocol, LInputEvent event) throws TException {
            protocol.readStructBegin();

            while (true) {
                TField field = protocol.readFieldBegin();
                // Type 0 is the stop marker that ends the struct; validation runs only after all
                // fields have been read.
                if (field.type == 0) {
                    protocol.readStructEnd();
                    event.validate();
                    return;
                }

                // A known id arriving with an unexpected type is skipped instead of failing the
                // read, leaving that field as it was.
                switch (field.id) {
                    case 1:
                        if (field.type == 12) {
                            event.lKeyEvent = new LKeyEvent();
                            event.lKeyEvent.read(protocol);
                            event.setLKeyEventIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == 2) {
                            event.unreliableTransport = protocol.readBool();
                            event.setUnreliableTransportIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 4:
                        if (field.type == 10) {
                            event.clientTimeInMs = protocol.readI64();
                            event.setClientTimeInMsIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 5:
                        if (field.type == 10) {
                            event.clientTimeInMsSyncedTime = protocol.readI64();
                            event.setClientTimeInMsSyncedTimeIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 6:
                        if (field.type == 12) {
                            event.lControlEvent = new LControlEvent();
                            event.lControlEvent.read(protocol);
                            event.setLControlEventIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(protocol, field.type);
                }

                protocol.readFieldEnd();
            }
        }

        /**
         * Validates first, then writes only the present fields in id order 1, 3, 4, 5, 6; unset
         * fields are left out entirely rather than written as defaults.
         */
        public void write(TProtocol protocol, LInputEvent event) throws TException {
            event.validate();
            protocol.writeStructBegin(LInputEvent.STRUCT_DESC);
            if (event.lKeyEvent != null && event.isSetLKeyEvent()) {
                protocol.writeFieldBegin(LInputEvent.L_KEY_EVENT_FIELD_DESC);
                event.lKeyEvent.write(protocol);
                protocol.writeFieldEnd();
            }

            if (event.isSetUnreliableTransport()) {
                protocol.writeFieldBegin(LInputEvent.UNRELIABLE_TRANSPORT_FIELD_DESC);
                protocol.writeBool(event.unreliableTransport);
                protocol.writeFieldEnd();
            }

            if (event.isSetClientTimeInMs()) {
                protocol.writeFieldBegin(LInputEvent.CLIENT_TIME_IN_MS_FIELD_DESC);
                protocol.writeI64(event.clientTimeInMs);
                protocol.writeFieldEnd();
            }

            if (event.isSetClientTimeInMsSyncedTime()) {
                protocol.writeFieldBegin(LInputEvent.CLIENT_TIME_IN_MS_SYNCED_TIME_FIELD_DESC);
                protocol.writeI64(event.clientTimeInMsSyncedTime);
                protocol.writeFieldEnd();
            }

            if (event.lControlEvent != null && event.isSetLControlEvent()) {
                protocol.writeFieldBegin(LInputEvent.L_CONTROL_EVENT_FIELD_DESC);
                event.lControlEvent.write(protocol);
                protocol.writeFieldEnd();
            }

            // The stop field is what ends the reader's loop; without it read would keep consuming
            // the following bytes as fields.
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Hands out a new standard scheme on each call, matching the per-call lookup in read and
     * write.
     */
    private static class LInputEventStandardSchemeFactory implements SchemeFactory {
        private LInputEventStandardSchemeFactory() {
        }

        public LInputEvent.LInputEventStandardScheme getScheme() {
            return new LInputEvent.LInputEventStandardScheme();
        }
    }

    /**
     * Maps each field to its Thrift id and name; declaration order differs from id order and is
     * the order in which the EnumMap holding the metadata iterates.
     */
    public static enum _Fields implements TFieldIdEnum {
        UNRELIABLE_TRANSPORT((short) 3, "unreliableTransport"),
        L_KEY_EVENT((short) 1, "lKeyEvent"),
        L_CONTROL_EVENT((short) 6, "lControlEvent"),
        CLIENT_TIME_IN_MS((short) 4, "clientTimeInMs"),
        CLIENT_TIME_IN_MS_SYNCED_TIME((short) 5, "clientTimeInMsSyncedTime");

        /**
         * Filled from every constant in the static block below, so findByName finds each declared
         * field name and returns null for any other.
         */
        private static final Map<String, _Fields> byName = new HashMap();
        private final short _thriftId;
        private final String _fieldName;

        static {
            Iterator iterator = EnumSet.allOf(LInputEvent._Fields.class).iterator();

            while (iterator.hasNext()) {
                LInputEvent._Fields field = (LInputEvent._Fields) iterator.next();
                byName.put(field.getFieldName(), field);
            }

        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public static LInputEvent._Fields findByName(String name) {
            return byName.get(name);
        }

        /**
         * Id 2 falls through to the default, so it and any other unknown id return null rather
         * than throwing.
         */
        public static LInputEvent._Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return L_KEY_EVENT;
                case 2:
                default:
                    return null;
                case 3:
                    return UNRELIABLE_TRANSPORT;
                case 4:
                    return CLIENT_TIME_IN_MS;
                case 5:
                    return CLIENT_TIME_IN_MS_SYNCED_TIME;
                case 6:
                    return L_CONTROL_EVENT;
            }
        }

        /**
         * Unlike findByThriftId, an unknown id raises IllegalArgumentException naming the id, e.g.
         * "Field 2 doesn't exist!".
         */
        public static LInputEvent._Fields findByThriftIdOrThrow(int fieldId) {
            LInputEvent._Fields field = findByThriftId(fieldId);
            if (field == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return field;
            }
        }

        public String getFieldName() {
            return this._fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }
    }
}
