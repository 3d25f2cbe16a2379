/*
 * Holds two lists of LShortcut structs, addList and removeList, as a Thrift struct that can be
 * written and read through either a field-tagged standard scheme or a positional tuple scheme.
 * read and write look up a factory in the static schemes map by the protocol's scheme class, and
 * the scheme it builds fills or drains the two public list fields directly. A list counts as set
 * exactly when it is non-null, so null is the unset marker in equals, compareTo, validate and the
 * copy constructor. Java serialization goes through the same Thrift code using the compact
 * protocol.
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

import org.apache.thrift.orig.TBaseHelper;
import org.apache.thrift.orig.meta_data.FieldMetaData;
import org.apache.thrift.orig.meta_data.ListMetaData;
import org.apache.thrift.orig.meta_data.StructMetaData;
import org.apache.thrift.orig.protocol.TCompactProtocol;
import org.apache.thrift.orig.protocol.TProtocolException;
import org.apache.thrift.orig.protocol.TTupleProtocol;
import org.apache.thrift.orig.scheme.IScheme;
import org.apache.thrift.orig.scheme.SchemeFactory;
import org.apache.thrift.orig.scheme.StandardScheme;
import org.apache.thrift.orig.scheme.TupleScheme;
import org.apache.thrift.orig.transport.TIOStreamTransport;

@SuppressWarnings({ "unused", "serial", "rawtypes", "unchecked", "cast" })
public class LFavoritesChange implements Serializable, Cloneable, org.apache.thrift.orig.TBase<LFavoritesChange, LFavoritesChange._Fields> {

	// Descriptors used by the standard scheme when writing; the ids 1 and 2 must match the cases
	// in the standard reader and in _Fields.findByThriftId.
	private static final org.apache.thrift.orig.protocol.TStruct STRUCT_DESC = new org.apache.thrift.orig.protocol.TStruct("LFavoritesChange");
private static final org.apache.thrift.orig.protocol.TField ADD_LIST_FIELD_DESC = new org.apache.thrift.orig.protocol.TField("addList", org.apache.thrift.orig.protocol.TType.LIST, (short)1);
private static final org.apache.thrift.orig.protocol.TField REMOVE_LIST_FIELD_DESC = new org.apache.thrift.orig.protocol.TField("removeList", org.apache.thrift.orig.protocol.TType.LIST, (short)2);
// Keyed by the scheme class a protocol reports from getScheme(); read and write use it to pick the
// standard or tuple implementation, so only these two scheme classes have an entry.
private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
static {
schemes.put(StandardScheme.class, new LFavoritesChangeStandardSchemeFactory());
schemes.put(TupleScheme.class, new LFavoritesChangeTupleSchemeFactory());
}
// Public so the scheme classes can assign and read it directly; null means unset.
public List<LShortcut> addList;
public List<LShortcut> removeList;
// Both fields are marked REQUIRED; the map is made unmodifiable and registered for
// LFavoritesChange once, when the class loads.
public static final Map<_Fields, FieldMetaData> metaDataMap;
static {
Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
tmpMap.put(_Fields.ADD_LIST, new FieldMetaData("addList", org.apache.thrift.orig.TFieldRequirementType.REQUIRED,
new ListMetaData(org.apache.thrift.orig.protocol.TType.LIST,
new StructMetaData(org.apache.thrift.orig.protocol.TType.STRUCT, LShortcut.class))));
tmpMap.put(_Fields.REMOVE_LIST, new FieldMetaData("removeList", org.apache.thrift.orig.TFieldRequirementType.REQUIRED,
new ListMetaData(org.apache.thrift.orig.protocol.TType.LIST,
new StructMetaData(org.apache.thrift.orig.protocol.TType.STRUCT, LShortcut.class))));
metaDataMap = Collections.unmodifiableMap(tmpMap);
FieldMetaData.addStructMetaDataMap(LFavoritesChange.class, metaDataMap);
}

public LFavoritesChange() {
}

// Stores the given list references as they are, without copying, so later changes to the caller's
// lists show through in this struct.
public LFavoritesChange(
List<LShortcut> addList,
List<LShortcut> removeList)
{
this();
this.addList = addList;
this.removeList = removeList;
}




// Deep copy: each LShortcut is rebuilt through its own copy constructor into a new ArrayList, and
// a list that is unset in other stays null here.
public LFavoritesChange(LFavoritesChange other) {
if (other.isSetAddList()) {
List<LShortcut> __this__addList = new ArrayList<LShortcut>();
for (LShortcut other_element : other.addList) {
__this__addList.add(new LShortcut(other_element));
}
this.addList = __this__addList;
}
if (other.isSetRemoveList()) {
List<LShortcut> __this__removeList = new ArrayList<LShortcut>();
for (LShortcut other_element : other.removeList) {
__this__removeList.add(new LShortcut(other_element));
}
this.removeList = __this__removeList;
}
}

public LFavoritesChange deepCopy() {
return new LFavoritesChange(this);
}

public void clear() {
this.addList = null;
this.removeList = null;
}

// Returns 0 for an unset list, so the size alone cannot tell an unset list from an empty one.
public int getAddListSize() {
return (this.addList == null) ? 0 : this.addList.size();
}

// Returns null, not an empty iterator, when the list is unset, so callers must check before
// iterating.
public Iterator<LShortcut> getAddListIterator() {
return (this.addList == null) ? null : this.addList.iterator();
}

// Creates the list on the first add, which also makes the field count as set.
public void addToAddList(LShortcut elem) {
if (this.addList == null) {
this.addList = new ArrayList<LShortcut>();
}
this.addList.add(elem);
}

public List<LShortcut> getAddList() {
return this.addList;
}

// Returns this so calls can be chained; the reference is stored without copying.
public LFavoritesChange setAddList(List<LShortcut> addList) {
this.addList = addList;
return this;
}

public void unsetAddList() {
this.addList = null;
}

public boolean isSetAddList() {
return this.addList != null;
}

// Passing true does nothing, since a list is set only by holding a non-null reference; false drops
// the list.
public void setAddListIsSet(boolean value) {
if (!value) {
this.addList = null;
}
}

public int getRemoveListSize() {
return (this.removeList == null) ? 0 : this.removeList.size();
}

public Iterator<LShortcut> getRemoveListIterator() {
return (this.removeList == null) ? null : this.removeList.iterator();
}

public void addToRemoveList(LShortcut elem) {
if (this.removeList == null) {
this.removeList = new ArrayList<LShortcut>();
}
this.removeList.add(elem);
}

public List<LShortcut> getRemoveList() {
return this.removeList;
}

public LFavoritesChange setRemoveList(List<LShortcut> removeList) {
this.removeList = removeList;
return this;
}

public void unsetRemoveList() {
this.removeList = null;
}

public boolean isSetRemoveList() {
return this.removeList != null;
}

public void setRemoveListIsSet(boolean value) {
if (!value) {
this.removeList = null;
}
}

// A null value unsets the field; any other value is cast unchecked to List<LShortcut>, so a list
// of another element type is only noticed when its elements are used.
public void setFieldValue(_Fields field, Object value) {
switch (field) {
case ADD_LIST:
if (value == null) {
unsetAddList();
} else {
setAddList((List<LShortcut>)value);
}
break;

case REMOVE_LIST:
if (value == null) {
unsetRemoveList();
} else {
setRemoveList((List<LShortcut>)value);
}
break;

}
}

// Returns null for an unset field; the throw after the switch is reached only by a _Fields
// constant the switch does not handle.
public Object getFieldValue(_Fields field) {
switch (field) {
case ADD_LIST:
return getAddList();

case REMOVE_LIST:
return getRemoveList();

}
throw new IllegalStateException();
}

public boolean isSet(_Fields field) {
if (field == null) {
throw new IllegalArgumentException();
}

switch (field) {
case ADD_LIST:
return isSetAddList();
case REMOVE_LIST:
return isSetRemoveList();
}
throw new IllegalStateException();
}

public boolean equals(Object that) {
if (that == null)
return false;
if (that instanceof LFavoritesChange)
return this.equals((LFavoritesChange)that);
return false;
}

// Equal when each list is either unset on both sides or set on both and equal under List.equals,
// which compares elements pairwise in order.
public boolean equals(LFavoritesChange that) {
if (that == null)
return false;

boolean this_present_addList = true && this.isSetAddList();
boolean that_present_addList = true && that.isSetAddList();
if (this_present_addList || that_present_addList) {
if (!(this_present_addList && that_present_addList))
return false;
if (!this.addList.equals(that.addList))
return false;
}

boolean this_present_removeList = true && this.isSetRemoveList();
boolean that_present_removeList = true && that.isSetRemoveList();
if (this_present_removeList || that_present_removeList) {
if (!(this_present_removeList && that_present_removeList))
return false;
if (!this.removeList.equals(that.removeList))
return false;
}

return true;
}

public int hashCode() {
return 0;
}

// Orders by class name when the classes differ, then field by field: presence is compared first,
// and two set lists are compared with TBaseHelper.compareTo; the first non-zero result is
// returned.
public int compareTo(LFavoritesChange other) {
if (!getClass().equals(other.getClass())) {
return getClass().getName().compareTo(other.getClass().getName());
}

int lastComparison = 0;

lastComparison = Boolean.valueOf(isSetAddList()).compareTo(other.isSetAddList());
if (lastComparison != 0) {
return lastComparison;
}
if (isSetAddList()) {
lastComparison = TBaseHelper.compareTo(this.addList, other.addList);
if (lastComparison != 0) {
return lastComparison;
}
}
lastComparison = Boolean.valueOf(isSetRemoveList()).compareTo(other.isSetRemoveList());
if (lastComparison != 0) {
return lastComparison;
}
if (isSetRemoveList()) {
lastComparison = TBaseHelper.compareTo(this.removeList, other.removeList);
if (lastComparison != 0) {
return lastComparison;
}
}
return 0;
}

// Returns null for any id other than 1 or 2.
public _Fields fieldForId(int fieldId) {
return _Fields.findByThriftId(fieldId);
}

// The protocol's scheme class decides whether the standard or tuple reader runs.
public void read(org.apache.thrift.orig.protocol.TProtocol iprot) throws org.apache.thrift.orig.TException {
schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
}

public void write(org.apache.thrift.orig.protocol.TProtocol oprot) throws org.apache.thrift.orig.TException {
schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
}

// Prints "null" for an unset list and the list's own toString otherwise, e.g.
// LFavoritesChange(addList:[], removeList:null).
public String toString() {
StringBuilder sb = new StringBuilder("LFavoritesChange(");

sb.append("addList:");
if (this.addList == null) {
sb.append("null");
} else {
sb.append(this.addList);
}
sb.append(", ");
sb.append("removeList:");
if (this.removeList == null) {
sb.append("null");
} else {
sb.append(this.removeList);
}
sb.append(")");
return sb.toString();
}

// An empty list passes; only a null list fails.
public void validate() throws org.apache.thrift.orig.TException {
if (addList == null) {
throw new TProtocolException("Required field 'addList' was not present! Struct: " + toString());
}
if (removeList == null) {
throw new TProtocolException("Required field 'removeList' was not present! Struct: " + toString());
}
}

// Java serialization writes the struct with the compact protocol over the object stream and wraps
// any TException in an IOException; write calls validate, so an instance with a null list cannot
// be serialized.
private void writeObject(ObjectOutputStream out) throws IOException {
try {
write(new TCompactProtocol(new TIOStreamTransport(out)));
} catch (org.apache.thrift.orig.TException te) {
throw new IOException(te);
}
}

// Reads the same compact encoding back into this instance, again turning a TException, such as a
// missing required list, into an IOException.
private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
try {
read(new TCompactProtocol(new TIOStreamTransport(in)));
} catch (org.apache.thrift.orig.TException te) {
throw new IOException(te);
}
}

private static class LFavoritesChangeStandardSchemeFactory implements SchemeFactory {
public LFavoritesChangeStandardScheme getScheme() {
return new LFavoritesChangeStandardScheme();
}
}

private static class LFavoritesChangeStandardScheme extends StandardScheme<LFavoritesChange> {

/**
 * Reads fields until the STOP marker; ids 1 and 2 are taken only when their type is LIST, while a
 * mismatched type or any other id is skipped, so input with extra fields still reads. After the
 * loop validate rejects input lacking either list.
 */
public void read(org.apache.thrift.orig.protocol.TProtocol iprot, LFavoritesChange struct) throws org.apache.thrift.orig.TException {
org.apache.thrift.orig.protocol.TField schemeField;
iprot.readStructBegin();
while (true)
{
schemeField = iprot.readFieldBegin();
if (schemeField.type == org.apache.thrift.orig.protocol.TType.STOP) { 
break;
}
switch (schemeField.id) {
case 1: 
if (schemeField.type == org.apache.thrift.orig.protocol.TType.LIST) {
{
org.apache.thrift.orig.protocol.TList list = iprot.readListBegin();
// Presizes with the count from the list header; each element is then read in order as a whole
// LShortcut struct.
struct.addList = new ArrayList<LShortcut>(list.size);
for (int i = 0; i < list.size; ++i)
{
LShortcut elem; 
elem = new LShortcut();
elem.read(iprot);
struct.addList.add(elem);
}
iprot.readListEnd();
}
struct.setAddListIsSet(true);
} else { 
org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
}
break;
case 2: 
if (schemeField.type == org.apache.thrift.orig.protocol.TType.LIST) {
{
org.apache.thrift.orig.protocol.TList list = iprot.readListBegin();
struct.removeList = new ArrayList<LShortcut>(list.size);
for (int i = 0; i < list.size; ++i)
{
LShortcut elem; 
elem = new LShortcut();
elem.read(iprot);
struct.removeList.add(elem);
}
iprot.readListEnd();
}
struct.setRemoveListIsSet(true);
} else { 
org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
}
break;
default:
org.apache.thrift.orig.protocol.TProtocolUtil.skip(iprot, schemeField.type);
}
iprot.readFieldEnd();
}
iprot.readStructEnd();
struct.validate();
}

/**
 * Validation comes first, so a null list aborts with TProtocolException before anything is
 * written; the null checks below then always pass.
 */
public void write(org.apache.thrift.orig.protocol.TProtocol oprot, LFavoritesChange struct) throws org.apache.thrift.orig.TException {
struct.validate();

oprot.writeStructBegin(STRUCT_DESC);
if (struct.addList != null) {
oprot.writeFieldBegin(ADD_LIST_FIELD_DESC);
{
// The header records element type STRUCT and the size, which the reader uses as its loop count.
oprot.writeListBegin(new org.apache.thrift.orig.protocol.TList(org.apache.thrift.orig.protocol.TType.STRUCT, struct.addList.size()));
for (LShortcut elem : struct.addList)
{
elem.write(oprot);
}
oprot.writeListEnd();
}
oprot.writeFieldEnd();
}
if (struct.removeList != null) {
oprot.writeFieldBegin(REMOVE_LIST_FIELD_DESC);
{
oprot.writeListBegin(new org.apache.thrift.orig.protocol.TList(org.apache.thrift.orig.protocol.TType.STRUCT, struct.removeList.size()));
for (LShortcut elem : struct.removeList)
{
elem.write(oprot);
}
oprot.writeListEnd();
}
oprot.writeFieldEnd();
}
// The STOP marker is what ends the field loop in the standard reader.
oprot.writeFieldStop();
oprot.writeStructEnd();
}

}

private static class LFavoritesChangeTupleSchemeFactory implements SchemeFactory {
public LFavoritesChangeTupleScheme getScheme() {
return new LFavoritesChangeTupleScheme();
}
}

private static class LFavoritesChangeTupleScheme extends TupleScheme<LFavoritesChange> {

/**
 * Tuple encoding writes no field ids or types: just each list's size as an i32 followed by its
 * elements, addList first, so the reader must consume them in exactly this order. The cast
 * requires a TTupleProtocol.
 */
public void write(org.apache.thrift.orig.protocol.TProtocol prot, LFavoritesChange struct) throws org.apache.thrift.orig.TException {
TTupleProtocol oprot = (TTupleProtocol) prot;
{
oprot.writeI32(struct.addList.size());
for (LShortcut elem : struct.addList)
{
elem.write(oprot);
}
}
{
oprot.writeI32(struct.removeList.size());
for (LShortcut elem : struct.removeList)
{
elem.write(oprot);
}
}
}

/**
 * Reads the two counts and their elements in the same fixed order the tuple writer uses; both
 * lists always end up set, possibly empty.
 */
public void read(org.apache.thrift.orig.protocol.TProtocol prot, LFavoritesChange struct) throws org.apache.thrift.orig.TException {
TTupleProtocol iprot = (TTupleProtocol) prot;
{
org.apache.thrift.orig.protocol.TList list = new org.apache.thrift.orig.protocol.TList(org.apache.thrift.orig.protocol.TType.STRUCT, iprot.readI32());
struct.addList = new ArrayList<LShortcut>(list.size);
for (int i = 0; i < list.size; ++i)
{
LShortcut elem; 
elem = new LShortcut();
elem.read(iprot);
struct.addList.add(elem);
}
}
struct.setAddListIsSet(true);
{
org.apache.thrift.orig.protocol.TList list = new org.apache.thrift.orig.protocol.TList(org.apache.thrift.orig.protocol.TType.STRUCT, iprot.readI32());
struct.removeList = new ArrayList<LShortcut>(list.size);
for (int i = 0; i < list.size; ++i)
{
LShortcut elem; 
elem = new LShortcut();
elem.read(iprot);
struct.removeList.add(elem);
}
}
struct.setRemoveListIsSet(true);
}
}

// Links each field's Thrift id to its name; ids 1 and 2 are the ones written on the wire by the
// standard scheme.
public enum _Fields implements org.apache.thrift.orig.TFieldIdEnum {
	
ADD_LIST((short)1, "addList"),
REMOVE_LIST((short)2, "removeList");

/**
 * Filled once from every constant when the enum loads, keyed by the field name.
 */
private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

static {
for (_Fields field : EnumSet.allOf(_Fields.class)) {
byName.put(field.getFieldName(), field);
}
}

public static _Fields findByThriftId(int fieldId) {
switch(fieldId) {
case 1: // ADD_LIST
return ADD_LIST;
case 2: // REMOVE_LIST
return REMOVE_LIST;
default:
return null;
}
}

/**
 * Like findByThriftId but throws for an unknown id, e.g. 3 gives "Field 3 doesn't exist!".
 */
public static _Fields findByThriftIdOrThrow(int fieldId) {
_Fields fields = findByThriftId(fieldId);
if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
return fields;
}

/**
 * Exact, case-sensitive lookup; an unknown name returns null.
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
}
