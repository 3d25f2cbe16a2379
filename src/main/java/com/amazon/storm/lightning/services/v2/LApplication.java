/*
 * Holds one application entry as a Thrift struct: a position, an id, an image URI and a friendly
 * name, plus optional fields for an asin, a locker string, install and pin flags, two timestamps
 * and a version code and name. Presence is tracked in two ways: a string field counts as set when
 * it is non-null, and each primitive field has a bit in a shared isset byte. Reading and writing
 * go through read and write, which pick either a tagged standard scheme or a positional tuple
 * scheme from the protocol in use. Java serialization is routed through the same path using the
 * compact protocol. Equality, ordering, validation and field-by-enum access all read the same
 * presence rules, so a field's value and its isset state must be changed together.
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
import org.apache.thrift.orig.protocol.TProtocolException;
import org.apache.thrift.orig.protocol.TProtocolUtil;
import org.apache.thrift.orig.protocol.TStruct;
import org.apache.thrift.orig.protocol.TTupleProtocol;
import org.apache.thrift.orig.scheme.IScheme;
import org.apache.thrift.orig.scheme.SchemeFactory;
import org.apache.thrift.orig.scheme.StandardScheme;
import org.apache.thrift.orig.scheme.TupleScheme;
import org.apache.thrift.orig.transport.TIOStreamTransport;

/**
 * The struct is mutable and its fields are public. Code that assigns one of the six primitive
 * fields directly must also set its isset bit, or the writers will omit the value and equals or
 * compareTo will treat it as absent.
 */
public class LApplication implements Serializable, Cloneable, TBase<LApplication, LApplication._Fields> {

    /**
     * Ties each wire field id and name to a constant. Ids 1 to 12 must match the TField
     * descriptors in the static block and the case labels in the standard reader, so renumbering a
     * field means changing all three together.
     */
    public enum _Fields implements TFieldIdEnum {
        POSITION((short) 1, "position"),
        ID((short) 2, "id"),
        IMAGE_URI((short) 3, "imageUri"),
        FRIENDLY_NAME((short) 4, "friendlyName"),
        ASIN((short) 5, "asin"),
        LOCKER_STRING((short) 6, "lockerString"),
        IS_INSTALLED((short) 7, "isInstalled"),
        PINNED((short) 8, "pinned"),
        LAST_UPDATE_TIME((short) 9, "lastUpdateTime"),
        FIRST_INSTALL_TIME((short) 10, "firstInstallTime"),
        VERSION_CODE((short) 11, "versionCode"),
        VERSION_NAME((short) 12, "versionName");

        /**
         * Filled once at class load from every constant and keyed by the wire name such as
         * "imageUri", not by the constant name IMAGE_URI.
         */
        private static final Map<String, _Fields> byName;
        private final String _fieldName;
        private final short _thriftId;

        static {
            byName = new HashMap();
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        /**
         * Returns null rather than throwing for ids outside 1 to 12. This lets fieldForId report a
         * field sent by a peer with a wider schema as unknown instead of failing.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return POSITION;
                case 2:
                    return ID;
                case 3:
                    return IMAGE_URI;
                case 4:
                    return FRIENDLY_NAME;
                case 5:
                    return ASIN;
                case 6:
                    return LOCKER_STRING;
                case 7:
                    return IS_INSTALLED;
                case 8:
                    return PINNED;
                case 9:
                    return LAST_UPDATE_TIME;
                case 10:
                    return FIRST_INSTALL_TIME;
                case 11:
                    return VERSION_CODE;
                case 12:
                    return VERSION_NAME;
                default:
                    return null;
            }
        }

        /**
         * For callers that treat an unknown id as an error. For example, an id of 13 throws
         * IllegalArgumentException with the message "Field 13 doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields != null) {
                return fields;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        /**
         * The lookup is by exact wire name and is case-sensitive: "position" gives POSITION, while
         * "POSITION" gives null.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }

        public String getFieldName() {
            return this._fieldName;
        }
    }

    /**
     * Uses self-describing field headers that carry an id and a type code, so fields may arrive in
     * any order and unknown ids can be stepped over.
     */
    private static class LApplicationStandardScheme extends StandardScheme<LApplication> {
        private LApplicationStandardScheme() {
        }

        /**
         * Loops over field headers until the stop marker. A known field is assigned only when its
         * wire type matches: 8 is i32, 11 is string, 2 is bool and 10 is i64. The struct is not
         * cleared first, so reading into a reused instance keeps any field the stream does not
         * carry; call clear beforehand for a fresh result.
         */
        public void read(TProtocol iprot, LApplication struct) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                // Type 0 is the stop marker that ends the field list of this struct.
                if (schemeField.type == (byte) 0) {
                    break;
                }
                switch (schemeField.id) {
                    case (short) 1:
                        // A known id with the wrong type is consumed and dropped rather than
                        // failing, which keeps the stream aligned for the next header. The field
                        // keeps its earlier value and isset state.
                        if (schemeField.type != (byte) 8) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        // The isset bit is set together with the value. Only this bit lets the
                        // check after the loop tell a received position of 0 from a missing one.
                        struct.position = iprot.readI32();
                        struct.setPositionIsSet(true);
                        break;
                    case (short) 2:
                        if (schemeField.type != (byte) 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        // For string fields the following setIdIsSet(true) has no effect, since a
                        // non-null value already counts as present.
                        struct.id = iprot.readString();
                        struct.setIdIsSet(true);
                        break;
                    case (short) 3:
                        if (schemeField.type != (byte) 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.imageUri = iprot.readString();
                        struct.setImageUriIsSet(true);
                        break;
                    case (short) 4:
                        if (schemeField.type != (byte) 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.friendlyName = iprot.readString();
                        struct.setFriendlyNameIsSet(true);
                        break;
                    case (short) 5:
                        if (schemeField.type != (byte) 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.asin = iprot.readString();
                        struct.setAsinIsSet(true);
                        break;
                    case (short) 6:
                        if (schemeField.type != (byte) 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.lockerString = iprot.readString();
                        struct.setLockerStringIsSet(true);
                        break;
                    case (short) 7:
                        if (schemeField.type != (byte) 2) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.isInstalled = iprot.readBool();
                        struct.setIsInstalledIsSet(true);
                        break;
                    case (short) 8:
                        if (schemeField.type != (byte) 2) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.pinned = iprot.readBool();
                        struct.setPinnedIsSet(true);
                        break;
                    case (short) 9:
                        if (schemeField.type != (byte) 10) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.lastUpdateTime = iprot.readI64();
                        struct.setLastUpdateTimeIsSet(true);
                        break;
                    case (short) 10:
                        if (schemeField.type != (byte) 10) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.firstInstallTime = iprot.readI64();
                        struct.setFirstInstallTimeIsSet(true);
                        break;
                    case (short) 11:
                        if (schemeField.type != (byte) 8) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.versionCode = iprot.readI32();
                        struct.setVersionCodeIsSet(true);
                        break;
                    case (short) 12:
                        if (schemeField.type != (byte) 11) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        }
                        struct.versionName = iprot.readString();
                        struct.setVersionNameIsSet(true);
                        break;
                    // Ids this class does not know are skipped, so data from a peer with extra
                    // fields still decodes.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();

            // check for required fields of primitive type, which can't be checked in the validate method
            if (!struct.isSetPosition()) {
                throw new TProtocolException("Required field 'position' was not found in serialized data! Struct: " + toString());
            }

            // Runs after the position check and after the whole struct has been consumed from the
            // stream. A missing id, imageUri or friendlyName therefore raises TProtocolException
            // without leaving unread bytes of this struct behind.
            struct.validate();
        }

        /**
         * Calls validate first, so a struct that lacks a required string throws before any bytes
         * reach the protocol. Position is written whatever its isset bit says. Optional strings
         * are written only when non-null, and optional primitives only when their bit is on. For
         * example, a versionCode left at 0 without being set is omitted, while setVersionCode(0)
         * makes it appear.
         */
        public void write(TProtocol oprot, LApplication struct) throws TException {
            struct.validate();
            // STRUCT_DESC supplies the struct name, which only some protocols put on the wire.
            oprot.writeStructBegin(LApplication.STRUCT_DESC);
            oprot.writeFieldBegin(LApplication.POSITION_FIELD_DESC);
            oprot.writeI32(struct.position);
            oprot.writeFieldEnd();
            if (struct.id != null) {
                oprot.writeFieldBegin(LApplication.ID_FIELD_DESC);
                oprot.writeString(struct.id);
                oprot.writeFieldEnd();
            }
            if (struct.imageUri != null) {
                oprot.writeFieldBegin(LApplication.IMAGE_URI_FIELD_DESC);
                oprot.writeString(struct.imageUri);
                oprot.writeFieldEnd();
            }
            if (struct.friendlyName != null) {
                oprot.writeFieldBegin(LApplication.FRIENDLY_NAME_FIELD_DESC);
                oprot.writeString(struct.friendlyName);
                oprot.writeFieldEnd();
            }
            // For optional strings, the null test and isSetAsin are the same condition, because
            // isSetAsin is itself a null test.
            if (struct.asin != null && struct.isSetAsin()) {
                oprot.writeFieldBegin(LApplication.ASIN_FIELD_DESC);
                oprot.writeString(struct.asin);
                oprot.writeFieldEnd();
            }
            if (struct.lockerString != null && struct.isSetLockerString()) {
                oprot.writeFieldBegin(LApplication.LOCKER_STRING_FIELD_DESC);
                oprot.writeString(struct.lockerString);
                oprot.writeFieldEnd();
            }
            // Primitive optionals rely solely on their isset bit. A false isInstalled is still
            // written once setIsInstalled(false) has marked it set.
            if (struct.isSetIsInstalled()) {
                oprot.writeFieldBegin(LApplication.IS_INSTALLED_FIELD_DESC);
                oprot.writeBool(struct.isInstalled);
                oprot.writeFieldEnd();
            }
            if (struct.isSetPinned()) {
                oprot.writeFieldBegin(LApplication.PINNED_FIELD_DESC);
                oprot.writeBool(struct.pinned);
                oprot.writeFieldEnd();
            }
            if (struct.isSetLastUpdateTime()) {
                oprot.writeFieldBegin(LApplication.LAST_UPDATE_TIME_FIELD_DESC);
                oprot.writeI64(struct.lastUpdateTime);
                oprot.writeFieldEnd();
            }
            if (struct.isSetFirstInstallTime()) {
                oprot.writeFieldBegin(LApplication.FIRST_INSTALL_TIME_FIELD_DESC);
                oprot.writeI64(struct.firstInstallTime);
                oprot.writeFieldEnd();
            }
            if (struct.isSetVersionCode()) {
                oprot.writeFieldBegin(LApplication.VERSION_CODE_FIELD_DESC);
                oprot.writeI32(struct.versionCode);
                oprot.writeFieldEnd();
            }
            if (struct.versionName != null && struct.isSetVersionName()) {
                oprot.writeFieldBegin(LApplication.VERSION_NAME_FIELD_DESC);
                oprot.writeString(struct.versionName);
                oprot.writeFieldEnd();
            }
            // The stop marker is what ends the reader's loop. Without it, the reader would go on
            // consuming bytes that belong to whatever follows this struct.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Each call returns a new scheme object. The scheme keeps no fields, so this only costs an
     * allocation.
     */
    private static class LApplicationStandardSchemeFactory implements SchemeFactory {
        private LApplicationStandardSchemeFactory() {
        }

        public LApplicationStandardScheme getScheme() {
            return new LApplicationStandardScheme();
        }
    }

    /**
     * Uses a positional format with no field headers. Both peers must agree on the field order and
     * on the layout of the optional bit mask, because unknown or reordered fields cannot be
     * detected or skipped.
     */
    private static class LApplicationTupleScheme extends TupleScheme<LApplication> {
        private LApplicationTupleScheme() {
        }

        /**
         * Writes the four required fields in order, then an 8-bit mask of which optionals are
         * present, then only those optionals in bit order. For example, with asin and pinned set,
         * bits 0 and 3 are on, and the values after the mask are asin then pinned. No validate
         * call is made here before writing.
         */
        public void write(TProtocol prot, LApplication struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            oprot.writeI32(struct.position);
            oprot.writeString(struct.id);
            oprot.writeString(struct.imageUri);
            oprot.writeString(struct.friendlyName);
            // Bit positions follow the _Fields order from ASIN (bit 0) to VERSION_NAME (bit 7).
            // This is a separate numbering from the isset byte.
            BitSet optionals = new BitSet();
            if (struct.isSetAsin()) {
                optionals.set(0);
            }
            if (struct.isSetLockerString()) {
                optionals.set(1);
            }
            if (struct.isSetIsInstalled()) {
                optionals.set(2);
            }
            if (struct.isSetPinned()) {
                optionals.set(3);
            }
            if (struct.isSetLastUpdateTime()) {
                optionals.set(4);
            }
            if (struct.isSetFirstInstallTime()) {
                optionals.set(5);
            }
            if (struct.isSetVersionCode()) {
                optionals.set(6);
            }
            if (struct.isSetVersionName()) {
                optionals.set(7);
            }
            // The width 8 gives one bit per optional field. The reader must use the same width or
            // every later value is misread.
            oprot.writeBitSet(optionals, 8);
            // Values must follow in the same order as the mask bits, because read takes them
            // positionally with no ids to match on.
            if (struct.isSetAsin()) {
                oprot.writeString(struct.asin);
            }
            if (struct.isSetLockerString()) {
                oprot.writeString(struct.lockerString);
            }
            if (struct.isSetIsInstalled()) {
                oprot.writeBool(struct.isInstalled);
            }
            if (struct.isSetPinned()) {
                oprot.writeBool(struct.pinned);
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

        /**
         * Mirrors write: the required fields are read first and marked set, then the 8-bit mask,
         * then each optional whose bit is on. No required-field check or validate call runs here,
         * since the format carries the required fields unconditionally.
         */
        public void read(TProtocol prot, LApplication struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            struct.position = iprot.readI32();
            struct.setPositionIsSet(true);
            struct.id = iprot.readString();
            struct.setIdIsSet(true);
            struct.imageUri = iprot.readString();
            struct.setImageUriIsSet(true);
            struct.friendlyName = iprot.readString();
            struct.setFriendlyNameIsSet(true);
            // Fields whose bit is off are left untouched, so reading into a reused instance keeps
            // their earlier values.
            BitSet incoming = iprot.readBitSet(8);
            if (incoming.get(0)) {
                struct.asin = iprot.readString();
                struct.setAsinIsSet(true);
            }
            if (incoming.get(1)) {
                struct.lockerString = iprot.readString();
                struct.setLockerStringIsSet(true);
            }
            if (incoming.get(2)) {
                struct.isInstalled = iprot.readBool();
                struct.setIsInstalledIsSet(true);
            }
            if (incoming.get(3)) {
                struct.pinned = iprot.readBool();
                struct.setPinnedIsSet(true);
            }
            if (incoming.get(4)) {
                struct.lastUpdateTime = iprot.readI64();
                struct.setLastUpdateTimeIsSet(true);
            }
            if (incoming.get(5)) {
                struct.firstInstallTime = iprot.readI64();
                struct.setFirstInstallTimeIsSet(true);
            }
            if (incoming.get(6)) {
                struct.versionCode = iprot.readI32();
                struct.setVersionCodeIsSet(true);
            }
            if (incoming.get(7)) {
                struct.versionName = iprot.readString();
                struct.setVersionNameIsSet(true);
            }
        }
    }

    private static class LApplicationTupleSchemeFactory implements SchemeFactory {
        private LApplicationTupleSchemeFactory() {
        }

        public LApplicationTupleScheme getScheme() {
            return new LApplicationTupleScheme();
        }
    }

    /**
     * These constants are the bit positions in __isset_bitfield for the six primitive fields. The
     * accessors below use the literal numbers 0 to 5 rather than these names, so any change must
     * update both.
     */
    private static final int __FIRSTINSTALLTIME_ISSET_ID = 4;
    private static final int __ISINSTALLED_ISSET_ID = 1;
    private static final int __LASTUPDATETIME_ISSET_ID = 3;
    private static final int __PINNED_ISSET_ID = 2;
    private static final int __POSITION_ISSET_ID = 0;
    private static final int __VERSIONCODE_ISSET_ID = 5;
    /**
     * Each descriptor holds a field's wire name, type code and id, and is used when writing field
     * headers in the standard scheme. Its type code must match the type the reader accepts for
     * that id.
     */
    private static final TField ASIN_FIELD_DESC;
    private static final TField FIRST_INSTALL_TIME_FIELD_DESC;
    private static final TField FRIENDLY_NAME_FIELD_DESC;
    private static final TField ID_FIELD_DESC;
    private static final TField IMAGE_URI_FIELD_DESC;
    private static final TField IS_INSTALLED_FIELD_DESC;
    private static final TField LAST_UPDATE_TIME_FIELD_DESC;
    private static final TField LOCKER_STRING_FIELD_DESC;
    private static final TField PINNED_FIELD_DESC;
    private static final TField POSITION_FIELD_DESC;
    private static final TStruct STRUCT_DESC;
    private static final TField VERSION_CODE_FIELD_DESC;
    private static final TField VERSION_NAME_FIELD_DESC;
    /**
     * Keyed by scheme class. read and write look up the protocol's getScheme() here to choose the
     * tagged or the positional encoding for each protocol.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes;
    /**
     * In each annotation, isSetIndex names the bit this primitive uses in __isset_bitfield, here
     * bit 5. The string fields carry only an id, because null marks them as unset.
     */
    @TFieldMetadata(isSetIndex = 5, id = 11)
    public int versionCode;
    @TFieldMetadata(isSetIndex = 3, id = 9)
    public long lastUpdateTime;
    @TFieldMetadata(isSetIndex = 1, id = 7)
    public boolean isInstalled;
    @TFieldMetadata(isSetIndex = 2, id = 8)
    public boolean pinned;
    @TFieldMetadata(id = 6)
    public String lockerString;
    @TFieldMetadata(isSetIndex = 0, id = 1)
    public int position;
    @TFieldMetadata(isSetIndex = 4, id = 10)
    public long firstInstallTime;
    /**
     * Holds the presence bits for the primitive fields, which cannot use null: bit 0 is position,
     * 1 isInstalled, 2 pinned, 3 lastUpdateTime, 4 firstInstallTime and 5 versionCode. For
     * example, after setPosition(3) and setPinned(false) on a new instance, the byte is 1 + 4 = 5.
     */
    private byte __isset_bitfield;
    @TFieldMetadata(id = 5)
    public String asin;
    @TFieldMetadata(id = 4)
    public String friendlyName;
    @TFieldMetadata(id = 12)
    public String versionName;
    @TFieldMetadata(id = 3)
    public String imageUri;
    @TFieldMetadata(id = 2)
    public String id;
    /**
     * Names the eight fields that the metadata marks optional, in the same order as the tuple
     * scheme's mask bits.
     */
    private _Fields[] optionals;

    /**
     * A read-only map from each field to its requirement level and value type. At class load it is
     * registered with FieldMetaData under this class.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    static {
        STRUCT_DESC = new TStruct("LApplication");
        POSITION_FIELD_DESC = new TField("position", (byte) 8, (short) 1);
        ID_FIELD_DESC = new TField("id", (byte) 11, (short) 2);
        IMAGE_URI_FIELD_DESC = new TField("imageUri", (byte) 11, (short) 3);
        FRIENDLY_NAME_FIELD_DESC = new TField("friendlyName", (byte) 11, (short) 4);
        ASIN_FIELD_DESC = new TField("asin", (byte) 11, (short) 5);
        LOCKER_STRING_FIELD_DESC = new TField("lockerString", (byte) 11, (short) 6);
        IS_INSTALLED_FIELD_DESC = new TField("isInstalled", (byte) 2, (short) 7);
        PINNED_FIELD_DESC = new TField("pinned", (byte) 2, (short) 8);
        LAST_UPDATE_TIME_FIELD_DESC = new TField("lastUpdateTime", (byte) 10, (short) 9);
        FIRST_INSTALL_TIME_FIELD_DESC = new TField("firstInstallTime", (byte) 10, (short) 10);
        VERSION_CODE_FIELD_DESC = new TField("versionCode", (byte) 8, (short) 11);
        VERSION_NAME_FIELD_DESC = new TField("versionName", (byte) 11, (short) 12);
        schemes = new HashMap();
        schemes.put(StandardScheme.class, new LApplicationStandardSchemeFactory());
        schemes.put(TupleScheme.class, new LApplicationTupleSchemeFactory());
        // An EnumMap keeps entries in constant order, so iterating metaDataMap follows field ids 1
        // to 12.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
        // Requirement 1 marks the four required fields and 2 marks the optional ones. This matches
        // validate, the unconditional position write and the fixed prefix of the tuple format.
        tmpMap.put(_Fields.POSITION, new FieldMetaData("position", (byte) 1, new FieldValueMetaData((byte) 8)));
        tmpMap.put(_Fields.ID, new FieldMetaData("id", (byte) 1, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.IMAGE_URI, new FieldMetaData("imageUri", (byte) 1, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.FRIENDLY_NAME, new FieldMetaData("friendlyName", (byte) 1, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.ASIN, new FieldMetaData("asin", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.LOCKER_STRING, new FieldMetaData("lockerString", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.IS_INSTALLED, new FieldMetaData("isInstalled", (byte) 2, new FieldValueMetaData((byte) 2)));
        tmpMap.put(_Fields.PINNED, new FieldMetaData("pinned", (byte) 2, new FieldValueMetaData((byte) 2)));
        tmpMap.put(_Fields.LAST_UPDATE_TIME, new FieldMetaData("lastUpdateTime", (byte) 2, new FieldValueMetaData((byte) 10)));
        tmpMap.put(_Fields.FIRST_INSTALL_TIME, new FieldMetaData("firstInstallTime", (byte) 2, new FieldValueMetaData((byte) 10)));
        tmpMap.put(_Fields.VERSION_CODE, new FieldMetaData("versionCode", (byte) 2, new FieldValueMetaData((byte) 8)));
        tmpMap.put(_Fields.VERSION_NAME, new FieldMetaData("versionName", (byte) 2, new FieldValueMetaData((byte) 11)));
        // Wrapping the map prevents callers from adding or replacing entries after registration.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(LApplication.class, metaDataMap);
    }

    /**
     * Starts with every isset bit clear and every string null. Such an instance fails validate
     * until id, imageUri and friendlyName are assigned.
     */
    public LApplication() {
        this.__isset_bitfield = (byte) 0;
        this.optionals = new _Fields[]{_Fields.ASIN, _Fields.LOCKER_STRING, _Fields.IS_INSTALLED, _Fields.PINNED, _Fields.LAST_UPDATE_TIME, _Fields.FIRST_INSTALL_TIME, _Fields.VERSION_CODE, _Fields.VERSION_NAME};
    }

    /**
     * Fills all four required fields. Only position needs an explicit isset call, since the
     * strings count as set once non-null. A null argument leaves that field unset, and validate
     * will reject it.
     */
    public LApplication(int position, String id, String imageUri, String friendlyName) {
        this();
        this.position = position;
        setPositionIsSet(true);
        this.id = id;
        this.imageUri = imageUri;
        this.friendlyName = friendlyName;
    }

    /**
     * Copies the whole isset byte along with every primitive, so set and unset states carry over
     * exactly. Strings are shared by reference, which gives an independent copy because strings
     * cannot be changed.
     */
    public LApplication(LApplication other) {
        this.__isset_bitfield = (byte) 0;
        this.optionals = new _Fields[]{_Fields.ASIN, _Fields.LOCKER_STRING, _Fields.IS_INSTALLED, _Fields.PINNED, _Fields.LAST_UPDATE_TIME, _Fields.FIRST_INSTALL_TIME, _Fields.VERSION_CODE, _Fields.VERSION_NAME};
        this.__isset_bitfield = other.__isset_bitfield;
        this.position = other.position;
        if (other.isSetId()) {
            this.id = other.id;
        }
        if (other.isSetImageUri()) {
            this.imageUri = other.imageUri;
        }
        if (other.isSetFriendlyName()) {
            this.friendlyName = other.friendlyName;
        }
        if (other.isSetAsin()) {
            this.asin = other.asin;
        }
        if (other.isSetLockerString()) {
            this.lockerString = other.lockerString;
        }
        this.isInstalled = other.isInstalled;
        this.pinned = other.pinned;
        this.lastUpdateTime = other.lastUpdateTime;
        this.firstInstallTime = other.firstInstallTime;
        this.versionCode = other.versionCode;
        if (other.isSetVersionName()) {
            this.versionName = other.versionName;
        }
    }

    /**
     * The struct has no nested structs or collections, so the copy constructor already produces a
     * full copy.
     */
    public LApplication deepCopy() {
        return new LApplication(this);
    }

    /**
     * Java serialization is replaced by Thrift encoding: the object stream is wrapped as a
     * transport and read with the compact protocol, whose getScheme selects the standard scheme.
     * Clearing the isset byte first means only the fields found in the stream count as set. A
     * TException is rethrown wrapped in an IOException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            this.__isset_bitfield = (byte) 0;
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * The counterpart of readObject. Because the standard scheme calls validate before writing,
     * serializing an instance that lacks a required string fails with an IOException wrapping a
     * TProtocolException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Returns the instance to the state left by the no-argument constructor: every isset bit
     * clear, primitives zeroed and strings null. The same object can then be filled by another
     * read.
     */
    public void clear() {
        setPositionIsSet(false);
        this.position = 0;
        this.id = null;
        this.imageUri = null;
        this.friendlyName = null;
        this.asin = null;
        this.lockerString = null;
        setIsInstalledIsSet(false);
        this.isInstalled = false;
        setPinnedIsSet(false);
        this.pinned = false;
        setLastUpdateTimeIsSet(false);
        this.lastUpdateTime = 0;
        setFirstInstallTimeIsSet(false);
        this.firstInstallTime = 0;
        setVersionCodeIsSet(false);
        this.versionCode = 0;
        this.versionName = null;
    }

    /**
     * Returns the stored number whether or not bit 0 is on. Call isSetPosition to tell an unset 0
     * from a real one.
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * Setters return this so calls can be chained, for example new
     * LApplication().setPosition(1).setId("a").
     */
    public LApplication setPosition(int position) {
        this.position = position;
        setPositionIsSet(true);
        return this;
    }

    /**
     * Clears only bit 0 and leaves the number in place. isSet and compareTo will then report
     * position as absent, but equals still compares its value.
     */
    public void unsetPosition() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
    }

    public boolean isSetPosition() {
        return EncodingUtils.testBit(this.__isset_bitfield, 0);
    }

    /**
     * EncodingUtils.setBit turns bit 0 on or off according to value and returns the new byte. Here
     * that byte replaces the field.
     */
    public void setPositionIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
    }

    public String getId() {
        return this.id;
    }

    /**
     * There is no isset bit for strings: a non-null argument makes the field present, and null
     * makes it absent.
     */
    public LApplication setId(String id) {
        this.id = id;
        return this;
    }

    public void unsetId() {
        this.id = null;
    }

    public boolean isSetId() {
        return this.id != null;
    }

    /**
     * Calling with true does nothing, since presence comes from the value itself. Only false has
     * an effect, which is to null the field.
     */
    public void setIdIsSet(boolean value) {
        if (!value) {
            this.id = null;
        }
    }

    public String getImageUri() {
        return this.imageUri;
    }

    public LApplication setImageUri(String imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public void unsetImageUri() {
        this.imageUri = null;
    }

    public boolean isSetImageUri() {
        return this.imageUri != null;
    }

    public void setImageUriIsSet(boolean value) {
        if (!value) {
            this.imageUri = null;
        }
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public LApplication setFriendlyName(String friendlyName) {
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
        if (!value) {
            this.friendlyName = null;
        }
    }

    public String getAsin() {
        return this.asin;
    }

    /**
     * An optional field, so a null here means the standard writer leaves it out and the tuple mask
     * clears bit 0.
     */
    public LApplication setAsin(String asin) {
        this.asin = asin;
        return this;
    }

    public void unsetAsin() {
        this.asin = null;
    }

    public boolean isSetAsin() {
        return this.asin != null;
    }

    public void setAsinIsSet(boolean value) {
        if (!value) {
            this.asin = null;
        }
    }

    public String getLockerString() {
        return this.lockerString;
    }

    public LApplication setLockerString(String lockerString) {
        this.lockerString = lockerString;
        return this;
    }

    public void unsetLockerString() {
        this.lockerString = null;
    }

    public boolean isSetLockerString() {
        return this.lockerString != null;
    }

    public void setLockerStringIsSet(boolean value) {
        if (!value) {
            this.lockerString = null;
        }
    }

    /**
     * Returns false when the field is unset, which looks the same as an explicit false unless
     * isSetIsInstalled is checked.
     */
    public boolean isIsInstalled() {
        return this.isInstalled;
    }

    /**
     * Also turns on bit 1, so even setIsInstalled(false) causes the field to be written and to
     * take part in equals.
     */
    public LApplication setIsInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
        setIsInstalledIsSet(true);
        return this;
    }

    /**
     * Clears only bit 1 and leaves the boolean value as it was; the writers then omit the field.
     */
    public void unsetIsInstalled() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 1);
    }

    public boolean isSetIsInstalled() {
        return EncodingUtils.testBit(this.__isset_bitfield, 1);
    }

    public void setIsInstalledIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
    }

    public boolean isPinned() {
        return this.pinned;
    }

    /**
     * Uses isset bit 2; the pattern matches setIsInstalled.
     */
    public LApplication setPinned(boolean pinned) {
        this.pinned = pinned;
        setPinnedIsSet(true);
        return this;
    }

    public void unsetPinned() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 2);
    }

    public boolean isSetPinned() {
        return EncodingUtils.testBit(this.__isset_bitfield, 2);
    }

    public void setPinnedIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 2, value);
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    /**
     * The value is carried as an i64 (type 10) with no unit conversion in this class, and its
     * presence is bit 3.
     */
    public LApplication setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        setLastUpdateTimeIsSet(true);
        return this;
    }

    public void unsetLastUpdateTime() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 3);
    }

    public boolean isSetLastUpdateTime() {
        return EncodingUtils.testBit(this.__isset_bitfield, 3);
    }

    public void setLastUpdateTimeIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 3, value);
    }

    public long getFirstInstallTime() {
        return this.firstInstallTime;
    }

    /**
     * Presence for this value is bit 4; like lastUpdateTime it goes on the wire as an i64.
     */
    public LApplication setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
        setFirstInstallTimeIsSet(true);
        return this;
    }

    public void unsetFirstInstallTime() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 4);
    }

    public boolean isSetFirstInstallTime() {
        return EncodingUtils.testBit(this.__isset_bitfield, 4);
    }

    public void setFirstInstallTimeIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 4, value);
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    /**
     * Presence is bit 5. Setting 0 still marks the field present, so it will be written.
     */
    public LApplication setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        setVersionCodeIsSet(true);
        return this;
    }

    public void unsetVersionCode() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 5);
    }

    public boolean isSetVersionCode() {
        return EncodingUtils.testBit(this.__isset_bitfield, 5);
    }

    public void setVersionCodeIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 5, value);
    }

    public String getVersionName() {
        return this.versionName;
    }

    /**
     * An optional string: setting null is the same as unsetVersionName.
     */
    public LApplication setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public void unsetVersionName() {
        this.versionName = null;
    }

    public boolean isSetVersionName() {
        return this.versionName != null;
    }

    public void setVersionNameIsSet(boolean value) {
        if (!value) {
            this.versionName = null;
        }
    }

    /**
     * A generic setter keyed by enum. null unsets the field, and any other value is cast to the
     * field's boxed type. A wrong type, such as a Long for POSITION, throws ClassCastException,
     * and a null field throws NullPointerException from the enum switch.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case POSITION:
                if (value == null) {
                    unsetPosition();
                    return;
                } else {
                    setPosition(((Integer) value).intValue());
                    return;
                }
            case ID:
                if (value == null) {
                    unsetId();
                    return;
                } else {
                    setId((String) value);
                    return;
                }
            case IMAGE_URI:
                if (value == null) {
                    unsetImageUri();
                    return;
                } else {
                    setImageUri((String) value);
                    return;
                }
            case FRIENDLY_NAME:
                if (value == null) {
                    unsetFriendlyName();
                    return;
                } else {
                    setFriendlyName((String) value);
                    return;
                }
            case ASIN:
                if (value == null) {
                    unsetAsin();
                    return;
                } else {
                    setAsin((String) value);
                    return;
                }
            case LOCKER_STRING:
                if (value == null) {
                    unsetLockerString();
                    return;
                } else {
                    setLockerString((String) value);
                    return;
                }
            case IS_INSTALLED:
                if (value == null) {
                    unsetIsInstalled();
                    return;
                } else {
                    setIsInstalled(((Boolean) value).booleanValue());
                    return;
                }
            case PINNED:
                if (value == null) {
                    unsetPinned();
                    return;
                } else {
                    setPinned(((Boolean) value).booleanValue());
                    return;
                }
            case LAST_UPDATE_TIME:
                if (value == null) {
                    unsetLastUpdateTime();
                    return;
                } else {
                    setLastUpdateTime(((Long) value).longValue());
                    return;
                }
            case FIRST_INSTALL_TIME:
                if (value == null) {
                    unsetFirstInstallTime();
                    return;
                } else {
                    setFirstInstallTime(((Long) value).longValue());
                    return;
                }
            case VERSION_CODE:
                if (value == null) {
                    unsetVersionCode();
                    return;
                } else {
                    setVersionCode(((Integer) value).intValue());
                    return;
                }
            case VERSION_NAME:
                if (value == null) {
                    unsetVersionName();
                    return;
                } else {
                    setVersionName((String) value);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Boxes primitives and returns them whether or not they are set, so callers that need presence
     * must ask isSet. A null field throws NullPointerException from the switch.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case POSITION:
                return Integer.valueOf(getPosition());
            case ID:
                return getId();
            case IMAGE_URI:
                return getImageUri();
            case FRIENDLY_NAME:
                return getFriendlyName();
            case ASIN:
                return getAsin();
            case LOCKER_STRING:
                return getLockerString();
            case IS_INSTALLED:
                return Boolean.valueOf(isIsInstalled());
            case PINNED:
                return Boolean.valueOf(isPinned());
            case LAST_UPDATE_TIME:
                return Long.valueOf(getLastUpdateTime());
            case FIRST_INSTALL_TIME:
                return Long.valueOf(getFirstInstallTime());
            case VERSION_CODE:
                return Integer.valueOf(getVersionCode());
            case VERSION_NAME:
                return getVersionName();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * A null field is caught before the switch and reported as IllegalArgumentException instead.
     */
    public boolean isSet(_Fields field) {
        if (field != null) {
            switch (field) {
                case POSITION:
                    return isSetPosition();
                case ID:
                    return isSetId();
                case IMAGE_URI:
                    return isSetImageUri();
                case FRIENDLY_NAME:
                    return isSetFriendlyName();
                case ASIN:
                    return isSetAsin();
                case LOCKER_STRING:
                    return isSetLockerString();
                case IS_INSTALLED:
                    return isSetIsInstalled();
                case PINNED:
                    return isSetPinned();
                case LAST_UPDATE_TIME:
                    return isSetLastUpdateTime();
                case FIRST_INSTALL_TIME:
                    return isSetFirstInstallTime();
                case VERSION_CODE:
                    return isSetVersionCode();
                case VERSION_NAME:
                    return isSetVersionName();
                default:
                    throw new IllegalStateException();
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Only LApplication instances can be equal. null and every other type compare unequal.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof LApplication) {
            return equals((LApplication) that);
        }
        return false;
    }

    /**
     * Compares position by value and ignores its isset bit. Every other field matches when both
     * sides are unset, or both are set with equal values. For example, two instances that differ
     * only in versionCode, unset on one and set to 0 on the other, are unequal.
     */
    public boolean equals(LApplication that) {
        if (that == null) {
            return false;
        }
        if (this.position != that.position) {
            return false;
        }
        boolean this_present_id = isSetId();
        boolean that_present_id = that.isSetId();
        // The test fails if exactly one side has the field, or both have it with different values.
        // The equals call is reached only when both are non-null.
        if ((this_present_id || that_present_id) && (!this_present_id || !that_present_id || !this.id.equals(that.id))) {
            return false;
        }
        boolean this_present_imageUri = isSetImageUri();
        boolean that_present_imageUri = that.isSetImageUri();
        if ((this_present_imageUri || that_present_imageUri) && (!this_present_imageUri || !that_present_imageUri || !this.imageUri.equals(that.imageUri))) {
            return false;
        }
        boolean this_present_friendlyName = isSetFriendlyName();
        boolean that_present_friendlyName = that.isSetFriendlyName();
        if ((this_present_friendlyName || that_present_friendlyName) && (!this_present_friendlyName || !that_present_friendlyName || !this.friendlyName.equals(that.friendlyName))) {
            return false;
        }
        boolean this_present_asin = isSetAsin();
        boolean that_present_asin = that.isSetAsin();
        if ((this_present_asin || that_present_asin) && (!this_present_asin || !that_present_asin || !this.asin.equals(that.asin))) {
            return false;
        }
        boolean this_present_lockerString = isSetLockerString();
        boolean that_present_lockerString = that.isSetLockerString();
        if ((this_present_lockerString || that_present_lockerString) && (!this_present_lockerString || !that_present_lockerString || !this.lockerString.equals(that.lockerString))) {
            return false;
        }
        boolean this_present_isInstalled = isSetIsInstalled();
        boolean that_present_isInstalled = that.isSetIsInstalled();
        if ((this_present_isInstalled || that_present_isInstalled) && (!this_present_isInstalled || !that_present_isInstalled || this.isInstalled != that.isInstalled)) {
            return false;
        }
        boolean this_present_pinned = isSetPinned();
        boolean that_present_pinned = that.isSetPinned();
        if ((this_present_pinned || that_present_pinned) && (!this_present_pinned || !that_present_pinned || this.pinned != that.pinned)) {
            return false;
        }
        boolean this_present_lastUpdateTime = isSetLastUpdateTime();
        boolean that_present_lastUpdateTime = that.isSetLastUpdateTime();
        if ((this_present_lastUpdateTime || that_present_lastUpdateTime) && (!this_present_lastUpdateTime || !that_present_lastUpdateTime || this.lastUpdateTime != that.lastUpdateTime)) {
            return false;
        }
        boolean this_present_firstInstallTime = isSetFirstInstallTime();
        boolean that_present_firstInstallTime = that.isSetFirstInstallTime();
        if ((this_present_firstInstallTime || that_present_firstInstallTime) && (!this_present_firstInstallTime || !that_present_firstInstallTime || this.firstInstallTime != that.firstInstallTime)) {
            return false;
        }
        boolean this_present_versionCode = isSetVersionCode();
        boolean that_present_versionCode = that.isSetVersionCode();
        if ((this_present_versionCode || that_present_versionCode) && (!this_present_versionCode || !that_present_versionCode || this.versionCode != that.versionCode)) {
            return false;
        }
        boolean this_present_versionName = isSetVersionName();
        boolean that_present_versionName = that.isSetVersionName();
        if ((this_present_versionName || that_present_versionName) && (!this_present_versionName || !that_present_versionName || !this.versionName.equals(that.versionName))) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return 0;
    }

    /**
     * Walks the fields in id order. For each field, unset sorts before set, and then the values
     * are compared; the first difference decides the result. Unlike equals, position's isset bit
     * counts here. A null other throws NullPointerException at the getClass call.
     */
    public int compareTo(LApplication other) {
        // Instances of different runtime classes, such as subclasses, are ordered by class name
        // before any field is examined.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        // Boolean comparison puts false before true, so an instance missing position sorts ahead
        // of one that has it. For example, unset against set gives -1.
        int lastComparison = Boolean.valueOf(isSetPosition()).compareTo(Boolean.valueOf(other.isSetPosition()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPosition()) {
            lastComparison = TBaseHelper.compareTo(this.position, other.position);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetId()).compareTo(Boolean.valueOf(other.isSetId()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetId()) {
            lastComparison = TBaseHelper.compareTo(this.id, other.id);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetImageUri()).compareTo(Boolean.valueOf(other.isSetImageUri()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetImageUri()) {
            lastComparison = TBaseHelper.compareTo(this.imageUri, other.imageUri);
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
        lastComparison = Boolean.valueOf(isSetAsin()).compareTo(Boolean.valueOf(other.isSetAsin()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAsin()) {
            lastComparison = TBaseHelper.compareTo(this.asin, other.asin);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetLockerString()).compareTo(Boolean.valueOf(other.isSetLockerString()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetLockerString()) {
            lastComparison = TBaseHelper.compareTo(this.lockerString, other.lockerString);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetIsInstalled()).compareTo(Boolean.valueOf(other.isSetIsInstalled()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetIsInstalled()) {
            lastComparison = TBaseHelper.compareTo(this.isInstalled, other.isInstalled);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetPinned()).compareTo(Boolean.valueOf(other.isSetPinned()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPinned()) {
            lastComparison = TBaseHelper.compareTo(this.pinned, other.pinned);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetLastUpdateTime()).compareTo(Boolean.valueOf(other.isSetLastUpdateTime()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetLastUpdateTime()) {
            lastComparison = TBaseHelper.compareTo(this.lastUpdateTime, other.lastUpdateTime);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetFirstInstallTime()).compareTo(Boolean.valueOf(other.isSetFirstInstallTime()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetFirstInstallTime()) {
            lastComparison = TBaseHelper.compareTo(this.firstInstallTime, other.firstInstallTime);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetVersionCode()).compareTo(Boolean.valueOf(other.isSetVersionCode()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetVersionCode()) {
            lastComparison = TBaseHelper.compareTo(this.versionCode, other.versionCode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetVersionName()).compareTo(Boolean.valueOf(other.isSetVersionName()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetVersionName()) {
            lastComparison = TBaseHelper.compareTo(this.versionName, other.versionName);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Returns null for unknown ids, through findByThriftId.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * The scheme comes from the protocol's scheme class: the tagged reader for standard protocols
     * and the positional one for the tuple protocol. A protocol whose scheme class is not in the
     * map makes get return null and the call throw NullPointerException.
     */
    public void read(TProtocol iprot) throws TException {
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    /**
     * Uses the same lookup as read, so a struct must be written and read with protocols that
     * choose the same scheme.
     */
    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * The four required fields are printed every time, with null shown as "null". Optionals appear
     * only when set. For example, the output might be LApplication(position:2, id:a, imageUri:u,
     * friendlyName:f, pinned:true).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("LApplication(");
        sb.append("position:");
        sb.append(this.position);
        sb.append(", ");
        sb.append("id:");
        if (this.id == null) {
            sb.append("null");
        } else {
            sb.append(this.id);
        }
        sb.append(", ");
        sb.append("imageUri:");
        if (this.imageUri == null) {
            sb.append("null");
        } else {
            sb.append(this.imageUri);
        }
        sb.append(", ");
        sb.append("friendlyName:");
        if (this.friendlyName == null) {
            sb.append("null");
        } else {
            sb.append(this.friendlyName);
        }
        if (isSetAsin()) {
            sb.append(", ");
            sb.append("asin:");
            if (this.asin == null) {
                sb.append("null");
            } else {
                sb.append(this.asin);
            }
        }
        if (isSetLockerString()) {
            sb.append(", ");
            sb.append("lockerString:");
            if (this.lockerString == null) {
                sb.append("null");
            } else {
                sb.append(this.lockerString);
            }
        }
        if (isSetIsInstalled()) {
            sb.append(", ");
            sb.append("isInstalled:");
            sb.append(this.isInstalled);
        }
        if (isSetPinned()) {
            sb.append(", ");
            sb.append("pinned:");
            sb.append(this.pinned);
        }
        if (isSetLastUpdateTime()) {
            sb.append(", ");
            sb.append("lastUpdateTime:");
            sb.append(this.lastUpdateTime);
        }
        if (isSetFirstInstallTime()) {
            sb.append(", ");
            sb.append("firstInstallTime:");
            sb.append(this.firstInstallTime);
        }
        if (isSetVersionCode()) {
            sb.append(", ");
            sb.append("versionCode:");
            sb.append(this.versionCode);
        }
        if (isSetVersionName()) {
            sb.append(", ");
            sb.append("versionName:");
            if (this.versionName == null) {
                sb.append("null");
            } else {
                sb.append(this.versionName);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks only the three required strings, in the order id, imageUri, friendlyName, and reports
     * the first one missing. For example, if both id and imageUri are null, the message names only
     * 'id'. Position is not checked here because it is primitive; the standard reader checks its
     * isset bit instead.
     */
    public void validate() throws TException {
        if (this.id == null) {
            throw new TProtocolException("Required field 'id' was not present! Struct: " + toString());
        } else if (this.imageUri == null) {
            throw new TProtocolException("Required field 'imageUri' was not present! Struct: " + toString());
        } else if (this.friendlyName == null) {
            throw new TProtocolException("Required field 'friendlyName' was not present! Struct: " + toString());
        }
    }
}
