/*
 * Thrift struct holding one required list of LShortcut values, with the read, write, copy, compare
 * and field-lookup methods that Thrift struct code uses. Serialization goes through the static
 * schemes map: read and write look up the factory for the protocol's scheme class and hand the
 * struct to a new standard (field-tagged) or tuple (bare count then elements) scheme object.
 * Presence of the list is its nullness, so clear, unsetShortcuts and setShortcutsIsSet(false) all
 * mean null, and validate rejects a null list. Java serialization is routed through the same
 * Thrift path using the compact protocol.
 */
package com.amazon.storm.lightning.services.v2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.orig.TBase;
import org.apache.thrift.orig.TBaseHelper;
import org.apache.thrift.orig.TException;
import org.apache.thrift.orig.TFieldIdEnum;
import org.apache.thrift.orig.meta_data.FieldMetaData;
import org.apache.thrift.orig.meta_data.ListMetaData;
import org.apache.thrift.orig.meta_data.StructMetaData;
import org.apache.thrift.orig.protocol.TCompactProtocol;
import org.apache.thrift.orig.protocol.TField;
import org.apache.thrift.orig.protocol.TList;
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

public class LShortcutList
        implements Serializable, Cloneable, TBase<LShortcutList, LShortcutList._Fields> {

    /**
     * Maps each struct field to its Thrift id and name; the only constant is SHORTCUTS with id 1.
     */
    public enum _Fields implements TFieldIdEnum {
        SHORTCUTS((short) 1, "shortcuts");

        /**
         * Name-to-field index filled once by the static block below, so findByName("shortcuts")
         * returns SHORTCUTS and any other string, null included, returns null.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final String _fieldName;
        private final short _thriftId;

        private _Fields(short thriftId, String fieldName) {
            _thriftId = thriftId;
            _fieldName = fieldName;
        }

        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        /**
         * Unknown ids return null rather than throwing, and fieldForId passes that null on; for
         * example 1 gives SHORTCUTS and 2 gives null.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1: {
                    return SHORTCUTS;
                }
                default:
                    return null;
            }
        }

        /**
         * Throwing variant for callers that treat an unknown id as an error; for id 7 the message
         * reads "Field 7 doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields != null) {
                return fields;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        @Override
        public String getFieldName() {
            return _fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return _thriftId;
        }
    }

    /**
     * Keyed by the scheme class that TProtocol.getScheme() reports, so read and write support only
     * the standard and tuple schemes registered in the static block.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<>();

    /**
     * Read-only field metadata, also published under this class to FieldMetaData's shared registry
     * in the static block.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Type byte 15 is the Thrift list type and 1 the field id; the standard scheme writes this
     * header before the list.
     */
    private static final TField SHORTCUTS_FIELD_DESC =
            new TField("shortcuts", (byte) 15, (short) 1);

    private static final TStruct STRUCT_DESC = new TStruct("LShortcutList");
    /**
     * Null means the field is unset; every presence check in this class tests this reference, as
     * there is no separate flag.
     */
    public List<LShortcut> shortcuts;

    static {
        schemes.put(StandardScheme.class, new LShortcutListStandardSchemeFactory());
        schemes.put(TupleScheme.class, new LShortcutListTupleSchemeFactory());
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
        // Requirement byte 1 marks the field required, which validate enforces; the value is
        // described as a list (15) of structs (12) of type LShortcut.
        tmpMap.put(_Fields.SHORTCUTS,
                new FieldMetaData("shortcuts", (byte) 1,
                        new ListMetaData((byte) 15,
                                new StructMetaData((byte) 12, LShortcut.class))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(LShortcutList.class, metaDataMap);
    }

    public LShortcutList() {
    }

    /**
     * Deep copy: each element goes through the LShortcut copy constructor into a new ArrayList, so
     * the two objects share neither the list nor its element objects; a null list in other leaves
     * this one unset.
     */
    public LShortcutList(LShortcutList other) {
        if (other.isSetShortcuts()) {
            List<LShortcut> __this__shortcuts = new ArrayList<>();
            for (LShortcut otherElement : other.shortcuts) {
                __this__shortcuts.add(new LShortcut(otherElement));
            }
            this.shortcuts = __this__shortcuts;
        }
    }

    /**
     * Keeps the given list reference with no copy, so later changes made through the caller's list
     * show up here; passing null leaves the field unset.
     */
    public LShortcutList(List<LShortcut> shortcuts) {
        this();
        this.shortcuts = shortcuts;
    }

    /**
     * Java deserialization reads the whole state with the Thrift compact protocol instead of
     * default field serialization; the read ends in validate, and any TException is rethrown
     * wrapped in an IOException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            TCompactProtocol protocol = new TCompactProtocol(new TIOStreamTransport(in));
            read(protocol);
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Mirror of readObject; since the standard write validates first, serializing an instance
     * whose list is null fails with an IOException wrapping the TProtocolException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            TCompactProtocol protocol = new TCompactProtocol(
                    new TIOStreamTransport(out));
            write(protocol);
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Creates an ArrayList on first use, so adding to an unset instance makes the field set with
     * one element.
     */
    public void addToShortcuts(LShortcut element) {
        if (this.shortcuts == null) {
            this.shortcuts = new ArrayList<>();
        }
        this.shortcuts.add(element);
    }

    @Override
    public void clear() {
        this.shortcuts = null;
    }

    /**
     * Orders by class name when classes differ, then by presence with an absent list before a
     * present one (false sorts before true), then by the lists through TBaseHelper.compareTo; two
     * instances that both lack the list compare as 0.
     */
    @Override
    public int compareTo(LShortcutList other) {
        int lastComparison;
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        lastComparison = Boolean.valueOf(isSetShortcuts()).compareTo(Boolean.valueOf(other.isSetShortcuts()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetShortcuts() && (lastComparison = TBaseHelper.compareTo(this.shortcuts, other.shortcuts)) != 0) {
            return lastComparison;
        }
        return 0;
    }


    public LShortcutList deepCopy() {
        return new LShortcutList(this);
    }

    /**
     * Two instances with no list are equal; if exactly one has a list they differ; otherwise the
     * result is List.equals, which compares elements in order with their own equals.
     */
    public boolean equals(LShortcutList that) {
        if (that == null) {
            return false;
        }
        boolean this_present_shortcuts = isSetShortcuts();
        boolean that_present_shortcuts = that.isSetShortcuts();
        if (this_present_shortcuts || that_present_shortcuts) {
            if (!this_present_shortcuts || !that_present_shortcuts || !this.shortcuts.equals(that.shortcuts)) {
                return false;
            }
            return true;
        }
        return true;
    }


    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof LShortcutList) {
            return equals((LShortcutList) that);
        }
        return false;
    }

    @Override
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }


    /**
     * Returns the live list, or null when unset; the default branch throws because SHORTCUTS is
     * the only constant.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case SHORTCUTS:
                return getShortcuts();
            default:
                throw new IllegalStateException();
        }
    }

    public List<LShortcut> getShortcuts() {
        return this.shortcuts;
    }

    /**
     * Null when the list is unset, unlike getShortcutsSize, which reports 0 in that case.
     */
    public Iterator<LShortcut> getShortcutsIterator() {
        return this.shortcuts == null ? null : this.shortcuts.iterator();
    }

    public int getShortcutsSize() {
        return this.shortcuts == null ? 0 : this.shortcuts.size();
    }

    /**
     * Every instance hashes to 0, which stays consistent with equals whatever the list holds.
     */
    public int hashCode() {

        return 0;
    }

    /**
     * A null argument throws IllegalArgumentException before the switch is reached.
     */
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case SHORTCUTS:
                return isSetShortcuts();
            default:
                throw new IllegalStateException();
        }
    }

    public boolean isSetShortcuts() {
        return this.shortcuts != null;
    }

    public void read(TProtocol iprot) throws TException {
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    /**
     * A null value unsets the field; any other value is stored by reference after a cast to List,
     * so a value that is not a List throws ClassCastException.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case SHORTCUTS:
                if (value == null) {
                    unsetShortcuts();
                    return;
                } else {
                    setShortcuts((List) value);
                    return;
                }
            default:
                return;
        }
    }

    public LShortcutList setShortcuts(List<LShortcut> shortcuts) {
        this.shortcuts = shortcuts;
        return this;
    }

    /**
     * Only false has an effect, nulling the list; true does nothing because presence is the list
     * reference itself, which is why the scheme readers call it after assigning the list.
     */
    public void setShortcutsIsSet(boolean value) {
        if (!value) {
            this.shortcuts = null;
        }
    }

    public java.lang.String toString() {
        StringBuilder sb = new StringBuilder("LShortcutList(");
        sb.append("shortcuts:");
        if (this.shortcuts == null) {
            sb.append("null");
        } else {
            sb.append(this.shortcuts);
        }
        sb.append(")");
        return sb.toString();
    }

    public void unsetShortcuts() {
        this.shortcuts = null;
    }

    /**
     * Throws TProtocolException carrying the struct's toString when the list is null; an empty
     * list passes.
     */
    public void validate() throws TException {
        if (this.shortcuts == null) {
            throw new TProtocolException(
                    "Required field 'shortcuts' was not present! Struct: " + toString());
        }
    }


    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * Tagged format: fields are read until a stop header, so unknown field ids, or field 1 sent
     * with a type other than list, are skipped, and validate runs once the struct end is read.
     */
    private static class LShortcutListStandardScheme extends StandardScheme<LShortcutList> {

        @Override
        public void read(TProtocol iprot, LShortcutList struct) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                // Type 0 is the Thrift stop marker that ends the field sequence.
                if (schemeField.type == 0) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type == 15) {
                            TList list = iprot.readListBegin();
                            // Capacity comes from the declared element count; each element then
                            // reads itself from the same protocol, in order.
                            struct.shortcuts = new ArrayList<>(list.size);
                            for (int i = 0; i < list.size; i++) {
                                LShortcut element = new LShortcut();
                                element.read(iprot);
                                struct.shortcuts.add(element);
                            }
                            iprot.readListEnd();
                            struct.setShortcutsIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
        }


        /**
         * Validates before writing anything, so a null list throws and produces no output.
         */
        public void write(TProtocol oprot, LShortcutList struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(LShortcutList.STRUCT_DESC);
            if (struct.shortcuts != null) {
                oprot.writeFieldBegin(LShortcutList.SHORTCUTS_FIELD_DESC);
                // Element type 12 is the Thrift struct type; the count is the list's current size.
                oprot.writeListBegin(new TList((byte) 12, struct.shortcuts.size()));
                for (LShortcut shortcut : struct.shortcuts) {
                    shortcut.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            // The stop header is what the reader's loop waits for to end the struct.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Registered for StandardScheme; each getScheme call returns a new scheme object.
     */
    private static class LShortcutListStandardSchemeFactory implements SchemeFactory {
        private LShortcutListStandardSchemeFactory() {
        }


        public LShortcutListStandardScheme getScheme() {
            return new LShortcutListStandardScheme();
        }
    }

    /**
     * Positional format with no field headers: a 32-bit element count followed by each element, so
     * both sides must use the same layout; read here does not call validate.
     */
    private static class LShortcutListTupleScheme extends TupleScheme<LShortcutList> {
        private LShortcutListTupleScheme() {
        }


        public void read(TProtocol prot, LShortcutList struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // The list header is rebuilt locally from the count alone, with 12 as the struct
            // element type.
            TList list = new TList((byte) 12, iprot.readI32());
            struct.shortcuts = new ArrayList<>(list.size);
            for (int i = 0; i < list.size; i++) {
                LShortcut element = new LShortcut();
                element.read(iprot);
                struct.shortcuts.add(element);
            }
            struct.setShortcutsIsSet(true);
        }


        /**
         * The list must be non-null here, since the count is taken directly from it and no
         * presence marker is written.
         */
        public void write(TProtocol prot, LShortcutList struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            oprot.writeI32(struct.shortcuts.size());
            for (LShortcut shortcut : struct.shortcuts) {
                shortcut.write(oprot);
            }
        }
    }

    /**
     * Registered for TupleScheme; returns a new tuple scheme object per call.
     */
    private static class LShortcutListTupleSchemeFactory implements SchemeFactory {
        private LShortcutListTupleSchemeFactory() {
        }


        public LShortcutListTupleScheme getScheme() {
            return new LShortcutListTupleScheme();
        }
    }
}
