/*
 * Holds an image request made of a URI string plus an integer width and height, and converts it to
 * and from Thrift protocols. A byte bitfield tracks whether width and height were assigned, while
 * the URI counts as set whenever it is non-null; setters, unsetters, compareTo, the copy
 * constructor and both schemes follow that rule. Reading and writing pick a scheme factory by the
 * protocol's scheme class: the standard scheme tags each field with its id and accepts fields in
 * any order, while the tuple scheme writes the three values back to back. Java serialization goes
 * through the same path using a compact protocol.
 */
package com.amazon.storm.lightning.services.v2;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.orig.protocol.TTupleProtocol;

@SuppressWarnings({ "all", "unchecked" })
public class LImageRequest implements Serializable, Cloneable,
		org.apache.thrift.orig.TBase<LImageRequest, LImageRequest._Fields> {
	// Field metadata keyed by _Fields, filled once in the static block below and wrapped
	// read-only, so callers can inspect it but not change it.
	public static final Map<_Fields, org.apache.thrift.orig.meta_data.FieldMetaData> metaDataMap;
	private static final org.apache.thrift.orig.protocol.TStruct STRUCT_DESC = new org.apache.thrift.orig.protocol.TStruct(
			"LImageRequest");
	// Each descriptor pairs a name with its wire type and the id the standard scheme writes; ids 1
	// to 3 must stay in step with _Fields and findByThriftId.
	private static final org.apache.thrift.orig.protocol.TField URI_FIELD_DESC = new org.apache.thrift.orig.protocol.TField(
			"URI", org.apache.thrift.orig.protocol.TType.STRING, (short) 1);
	private static final org.apache.thrift.orig.protocol.TField WIDTH_FIELD_DESC = new org.apache.thrift.orig.protocol.TField(
			"width", org.apache.thrift.orig.protocol.TType.I32, (short) 2);
	private static final org.apache.thrift.orig.protocol.TField HEIGHT_FIELD_DESC = new org.apache.thrift.orig.protocol.TField(
			"height", org.apache.thrift.orig.protocol.TType.I32, (short) 3);

	// Maps a protocol's scheme class to the factory that builds the matching reader and writer;
	// read and write choose an entry by calling getScheme on the protocol.
	private static final Map<Class<? extends org.apache.thrift.orig.scheme.IScheme>, org.apache.thrift.orig.scheme.SchemeFactory> schemes = new HashMap<Class<? extends org.apache.thrift.orig.scheme.IScheme>, org.apache.thrift.orig.scheme.SchemeFactory>();

	static {
		schemes.put(
				org.apache.thrift.orig.scheme.StandardScheme.class,
				new LImageRequestStandardSchemeFactory());
		schemes.put(org.apache.thrift.orig.scheme.TupleScheme.class,
				new LImageRequestTupleSchemeFactory());
	}

	// Bit positions inside __isset_bitfield; the isSet, unset and IsSet methods pass the literals
	// 0 and 1 directly, so these constants must keep those values.
	private static final int __WIDTH_ISSET_ID = 0;
	private static final int __HEIGHT_ISSET_ID = 1;
	// With both flags set the value is 3 (binary 11); unsetWidth clears bit 0 and leaves 2. The
	// URI has no bit because null already marks it absent.
	private byte __isset_bitfield = 0;
	public String URI;
	public int width;
	public int height;

	static {
		Map<_Fields, org.apache.thrift.orig.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.orig.meta_data.FieldMetaData>(
				_Fields.class);
		// Every field is marked REQUIRED here, but the checks themselves are made in the standard
		// scheme reader and in validate.
		tmpMap.put(_Fields.URI,
				new org.apache.thrift.orig.meta_data.FieldMetaData("URI",
						org.apache.thrift.orig.TFieldRequirementType.REQUIRED,
						new org.apache.thrift.orig.meta_data.FieldValueMetaData(
								org.apache.thrift.orig.protocol.TType.STRING)));
		tmpMap.put(_Fields.WIDTH,
				new org.apache.thrift.orig.meta_data.FieldMetaData("width",
						org.apache.thrift.orig.TFieldRequirementType.REQUIRED,
						new org.apache.thrift.orig.meta_data.FieldValueMetaData(
								org.apache.thrift.orig.protocol.TType.I32)));
		tmpMap.put(_Fields.HEIGHT,
				new org.apache.thrift.orig.meta_data.FieldMetaData("height",
						org.apache.thrift.orig.TFieldRequirementType.REQUIRED,
						new org.apache.thrift.orig.meta_data.FieldValueMetaData(
								org.apache.thrift.orig.protocol.TType.I32)));
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		// Registers the map under this class so generic Thrift code can look it up.
		org.apache.thrift.orig.meta_data.FieldMetaData
				.addStructMetaDataMap(LImageRequest.class, metaDataMap);
	}

	public LImageRequest() {
	}

	// Marks width and height as set so isSet, compareTo and the standard reader's checks treat
	// them as present even when their value is 0.
	public LImageRequest(String URI, int width, int height) {
		this();
		this.URI = URI;
		this.width = width;
		setWidthIsSet(true);
		this.height = height;
		setHeightIsSet(true);
	}

	public LImageRequest(LImageRequest other) {
		// Copying the whole bitfield keeps the same set flags; Java strings are immutable, so
		// sharing the URI reference is enough for a deep copy.
		__isset_bitfield = other.__isset_bitfield;
		if (other.isSetURI()) {
			this.URI = other.URI;
		}
		this.width = other.width;
		this.height = other.height;
	}

	// Replaces default Java field serialization: the state is decoded from the stream with the
	// compact protocol, and protocol errors are rethrown as IOException.
	private void readObject(java.io.ObjectInputStream in)
			throws java.io.IOException, ClassNotFoundException {
		try {
			// Starts from cleared flags so only fields present in the stream end up marked set.
			__isset_bitfield = 0;
			read(new org.apache.thrift.orig.protocol.TCompactProtocol(
					new org.apache.thrift.orig.transport.TIOStreamTransport(in)));
		} catch (org.apache.thrift.orig.TException te) {
			throw new java.io.IOException(te);
		}
	}

	// Mirrors readObject; because write validates first, a null URI surfaces here as an
	// IOException wrapping the protocol error.
	private void writeObject(java.io.ObjectOutputStream out)
			throws java.io.IOException {
		try {
			write(new org.apache.thrift.orig.protocol.TCompactProtocol(
					new org.apache.thrift.orig.transport.TIOStreamTransport(out)));
		} catch (org.apache.thrift.orig.TException te) {
			throw new java.io.IOException(te);
		}
	}

	// Returns the object to the no-arg state: null URI, both flags off and zero values.
	public void clear() {
		this.URI = null;
		setWidthIsSet(false);
		this.width = 0;
		setHeightIsSet(false);
		this.height = 0;
	}

	// Compares field by field in id order, first by whether each is set and then by value,
	// returning at the first difference. Since false sorts before true, a request with a URI sorts
	// after one without: Boolean.valueOf(true).compareTo(false) gives 1. Values are compared only
	// when both sides have the field set.
	public int compareTo(LImageRequest other) {
		// Objects of different runtime classes are ordered by class name so the result stays
		// consistent.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		lastComparison = Boolean.valueOf(isSetURI()).compareTo(
				other.isSetURI());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetURI()) {
			lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(
					this.URI, other.URI);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetWidth()).compareTo(
				other.isSetWidth());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetWidth()) {
			lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(
					this.width, other.width);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetHeight()).compareTo(
				other.isSetHeight());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetHeight()) {
			lastComparison = org.apache.thrift.orig.TBaseHelper.compareTo(
					this.height, other.height);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	public LImageRequest deepCopy() {
		return new LImageRequest(this);
	}

	// The URI must be absent on both sides or present and equal; width and height are compared by
	// value alone, ignoring their set flags, so an unset width of 0 equals a set width of 0.
	public boolean equals(LImageRequest that) {
		if (that == null) {
			return false;
		}

		boolean this_present_URI = isSetURI();
		boolean that_present_URI = that.isSetURI();
		if (this_present_URI || that_present_URI) {
			if (!(this_present_URI && that_present_URI)) {
				return false;
			}
			// Both URIs are non-null here, since isSetURI is just a null check.
			if (!this.URI.equals(that.URI)) {
				return false;
			}
		}

		if (this.width != that.width) {
			return false;
		}

		if (this.height != that.height) {
			return false;
		}

		return true;
	}

	// Any non-LImageRequest argument, including null, is unequal.
	public boolean equals(Object that) {
		if (that == null) {
			return false;
		}
		if (that instanceof LImageRequest) {
			return equals((LImageRequest) that);
		}
		return false;
	}

	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	// Ints are boxed to Integer so all three fields fit the Object return type.
	public Object getFieldValue(_Fields field) {
		switch (field) {
		case URI:
			return getURI();

		case WIDTH:
			return Integer.valueOf(getWidth());

		case HEIGHT:
			return Integer.valueOf(getHeight());
		}
		throw new IllegalStateException();
	}

	public int getHeight() {
		return this.height;
	}

	public String getURI() {
		return this.URI;
	}

	public int getWidth() {
		return this.width;
	}

	public int hashCode() {
		return 0;
	}

	// A null field is rejected before the switch.
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}
		switch (field) {
		case URI:
			return isSetURI();
		case WIDTH:
			return isSetWidth();
		case HEIGHT:
			return isSetHeight();
		}
		throw new IllegalStateException();
	}

	public boolean isSetHeight() {
		return org.apache.thrift.orig.EncodingUtils.testBit(
				this.__isset_bitfield, 1);
	}

	public boolean isSetURI() {
		return this.URI != null;
	}

	public boolean isSetWidth() {
		return org.apache.thrift.orig.EncodingUtils.testBit(
				this.__isset_bitfield, 0);
	}

	// Asks the factory registered for the protocol's scheme class for a fresh scheme and lets it
	// fill this object.
	public void read(org.apache.thrift.orig.protocol.TProtocol iprot)
			throws org.apache.thrift.orig.TException {
		schemes.get(iprot
				.getScheme()).getScheme().read(iprot, this);
	}

	// A null value unsets the field; otherwise the value must be a String for URI or an Integer
	// for width and height, or the cast throws ClassCastException.
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case URI:
			if (value == null) {
				unsetURI();
			} else {
				setURI((String) value);
			}
			break;

		case WIDTH:
			if (value == null) {
				unsetWidth();
			} else {
				setWidth(((Integer) value).intValue());
			}
			break;

		case HEIGHT:
			if (value == null) {
				unsetHeight();
			} else {
				setHeight(((Integer) value).intValue());
			}
			break;
		}
	}

	// Setters update the value and its flag together and return this so calls can be chained.
	public LImageRequest setHeight(int height) {
		this.height = height;
		setHeightIsSet(true);
		return this;
	}

	public void setHeightIsSet(boolean value) {
		this.__isset_bitfield = org.apache.thrift.orig.EncodingUtils.setBit(
				this.__isset_bitfield, 1, value);
	}

	// No flag to update because presence is the non-null value; passing null has the same effect
	// as unsetURI.
	public LImageRequest setURI(String URI) {
		this.URI = URI;
		return this;
	}

	// Only false has an effect, clearing the URI; true changes nothing because a non-null URI
	// already counts as set.
	public void setURIIsSet(boolean value) {
		if (!value) {
			this.URI = null;
		}
	}

	public LImageRequest setWidth(int width) {
		this.width = width;
		setWidthIsSet(true);
		return this;
	}

	public void setWidthIsSet(boolean value) {
		this.__isset_bitfield = org.apache.thrift.orig.EncodingUtils.setBit(
				this.__isset_bitfield, 0, value);
	}

	// Prints width and height whatever their set flags, so an unset width shows as 0.
	public String toString() {
		StringBuilder sb = new StringBuilder("LImageRequest(");
		sb.append("URI:");
		if (this.URI == null)
			sb.append("null");
		else {
			sb.append(this.URI);
		}
		sb.append(", ");
		sb.append("width:");
		sb.append(this.width);
		sb.append(", ");
		sb.append("height:");
		sb.append(this.height);
		sb.append(")");
		return sb.toString();
	}

	public void unsetHeight() {
		this.__isset_bitfield = org.apache.thrift.orig.EncodingUtils.clearBit(
				this.__isset_bitfield, 1);
	}

	public void unsetURI() {
		this.URI = null;
	}

	public void unsetWidth() {
		this.__isset_bitfield = org.apache.thrift.orig.EncodingUtils.clearBit(
				this.__isset_bitfield, 0);
	}

	// Checks only the URI; presence of width and height is checked by the standard scheme reader.
	public void validate() throws org.apache.thrift.orig.TException {
		if (this.URI == null)
			throw new org.apache.thrift.orig.protocol.TProtocolException(
					"Required field 'URI' was not present! Struct: "
							+ toString());
	}

	public void write(org.apache.thrift.orig.protocol.TProtocol oprot)
			throws org.apache.thrift.orig.TException {
		schemes.get(oprot
				.getScheme()).getScheme().write(oprot, this);
	}

	public static enum _Fields implements
			org.apache.thrift.orig.TFieldIdEnum {
		URI((short) 1, "URI"), WIDTH((short) 2, "width"), HEIGHT((short) 3,
				"height");

		/**
		 * Keyed by the wire names "URI", "width" and "height", so findByName needs those exact
		 * spellings and returns null for anything else.
		 */
		private static final Map<String, _Fields> byName = new HashMap();

		static {
			for (_Fields field : EnumSet.allOf(_Fields.class))
				byName.put(field.getFieldName(), field);
		}

		private final short _thriftId;

		private final String _fieldName;

		private _Fields(short thriftId, String fieldName) {
			this._thriftId = thriftId;
			this._fieldName = fieldName;
		}

		public static _Fields findByName(String name) {
			return byName.get(name);
		}

		/**
		 * Unknown ids return null instead of throwing, so callers can decide how to treat them.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
			case 1:
				return URI;
			case 2:
				return WIDTH;
			case 3:
				return HEIGHT;
			}
			return null;
		}

		/**
		 * For an id such as 4 this throws with the message "Field 4 doesn't exist!".
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId) {
			_Fields fields = findByThriftId(fieldId);
			if (fields == null) {
				throw new IllegalArgumentException("Field " + fieldId
						+ " doesn't exist!");
			}
			return fields;
		}

		public String getFieldName() {
			return this._fieldName;
		}

		public short getThriftFieldId() {
			return this._thriftId;
		}
	}

	// Reads and writes fields tagged with id and type, so the reader can match fields by id and
	// skip ones it does not recognise.
	private static class LImageRequestStandardScheme extends
			org.apache.thrift.orig.scheme.StandardScheme<LImageRequest> {
		public void read(org.apache.thrift.orig.protocol.TProtocol iprot,
				LImageRequest struct) throws org.apache.thrift.orig.TException {
			iprot.readStructBegin();
			// Loops until readFieldBegin returns a field whose type is 0; fields may come in any
			// order, and an id seen twice keeps the last value.
			while (true) {
				org.apache.thrift.orig.protocol.TField schemeField = iprot
						.readFieldBegin();
				if (schemeField.type == 0) {
					break;
				}
				switch (schemeField.id) {
				case 1:
					// The value is read only when the wire type matches the expected code; on a
					// mismatch it is skipped and the field stays unset, which the checks after the
					// loop then reject.
					if (schemeField.type == 11) {
						struct.URI = iprot.readString();
						struct.setURIIsSet(true);
					} else {
						org.apache.thrift.orig.protocol.TProtocolUtil.skip(
								iprot, schemeField.type);
					}
					break;
				case 2:
					if (schemeField.type == 8) {
						struct.width = iprot.readI32();
						struct.setWidthIsSet(true);
					} else {
						org.apache.thrift.orig.protocol.TProtocolUtil.skip(
								iprot, schemeField.type);
					}
					break;
				case 3:
					if (schemeField.type == 8) {
						struct.height = iprot.readI32();
						struct.setHeightIsSet(true);
					} else {
						org.apache.thrift.orig.protocol.TProtocolUtil.skip(
								iprot, schemeField.type);
					}
					break;
				// Unknown ids are skipped so data carrying extra fields can still be read.
				default:
					org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot,
							schemeField.type);
				}

				iprot.readFieldEnd();
			}
			iprot.readStructEnd();

			// Runs after the whole struct is consumed, because fields may arrive in any order.
			if (!struct.isSetWidth())
				throw new org.apache.thrift.orig.protocol.TProtocolException(
						"Required field 'width' was not found in serialized data! Struct: "
								+ toString());
			if (!struct.isSetHeight())
				throw new org.apache.thrift.orig.protocol.TProtocolException(
						"Required field 'height' was not found in serialized data! Struct: "
								+ toString());
			struct.validate();
		}

		public void write(org.apache.thrift.orig.protocol.TProtocol oprot,
				LImageRequest struct) throws org.apache.thrift.orig.TException {
			// Validating first makes a missing URI fail before any bytes reach the protocol.
			struct.validate();

			oprot.writeStructBegin(LImageRequest.STRUCT_DESC);
			// Once validate has passed, this check always writes the URI; width and height are
			// written whatever their flags.
			if (struct.URI != null) {
				oprot.writeFieldBegin(LImageRequest.URI_FIELD_DESC);
				oprot.writeString(struct.URI);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldBegin(LImageRequest.WIDTH_FIELD_DESC);
			oprot.writeI32(struct.width);
			oprot.writeFieldEnd();
			oprot.writeFieldBegin(LImageRequest.HEIGHT_FIELD_DESC);
			oprot.writeI32(struct.height);
			oprot.writeFieldEnd();
			// The stop marker ends the field list so the reader's loop can finish.
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}
	}

	// Each call returns a new scheme instance.
	private static class LImageRequestStandardSchemeFactory implements
			org.apache.thrift.orig.scheme.SchemeFactory {
		public LImageRequest.LImageRequestStandardScheme getScheme() {
			return new LImageRequest.LImageRequestStandardScheme();
		}
	}

	// Writes URI, width and height in that fixed order with no ids or type tags, so the reader
	// must take them in the same order, and it marks all three as set.
	private static class LImageRequestTupleScheme extends
			org.apache.thrift.orig.scheme.TupleScheme<LImageRequest> {
		public void read(org.apache.thrift.orig.protocol.TProtocol prot,
				LImageRequest struct) throws org.apache.thrift.orig.TException {
			// The protocol must be a TTupleProtocol, or this cast throws ClassCastException.
			TTupleProtocol iprot = (TTupleProtocol) prot;
			struct.URI = iprot.readString();
			struct.setURIIsSet(true);
			struct.width = iprot.readI32();
			struct.setWidthIsSet(true);
			struct.height = iprot.readI32();
			struct.setHeightIsSet(true);
		}

		public void write(org.apache.thrift.orig.protocol.TProtocol prot,
				LImageRequest struct) throws org.apache.thrift.orig.TException {
			TTupleProtocol oprot = (TTupleProtocol) prot;
			oprot.writeString(struct.URI);
			oprot.writeI32(struct.width);
			oprot.writeI32(struct.height);
		}
	}

	// Registered under TupleScheme in the static block, so tuple protocols reach the scheme above.
	private static class LImageRequestTupleSchemeFactory implements
			org.apache.thrift.orig.scheme.SchemeFactory {
		public LImageRequest.LImageRequestTupleScheme getScheme() {
			return new LImageRequest.LImageRequestTupleScheme();
		}
	}
}
