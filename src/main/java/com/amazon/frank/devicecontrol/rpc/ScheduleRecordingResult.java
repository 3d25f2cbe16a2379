/*
 * Holds the outcome of scheduling a recording as a plain struct with four public fields: an int
 * result code, an instruction id string, a list of conflict groups and a recording instruction. A
 * one-slot boolean vector tracks whether the int is present. Each reference field counts as
 * present exactly when it is non-null, so the isSet, unset and setXIsSet methods use two different
 * kinds of state. The copy constructor and deepCopy rebuild the nested structures. compareTo,
 * equals, hashCode and toString all visit the fields in the same annotation id order.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "all", "unchecked" })
public class ScheduleRecordingResult  {

  // isSetIndex=0 ties this field to __isset_vector[0]. A default of 0 cannot by itself tell an
  // unset code from a real 0, so presence is recorded in that vector instead.
  @TFieldMetadata(id=1, isSetIndex=0)
  public int resultCode;
  
  // Present only when non-null; no separate flag exists for reference fields.
  @TFieldMetadata(id=2)
  public String recordingInstructionId;

  @TFieldMetadata(id=3)
  public List<ScheduleRecordingConflictGroup> conflictGroups;
  
  @TFieldMetadata(id=4)
  public RecordingInstruction recordingInstruction;


  public ScheduleRecordingResult() {
  }

  // Marks resultCode as set even when the value passed is 0, while the no-arg constructor leaves
  // the flag false. The list and the instruction are stored by reference, not copied.
  public ScheduleRecordingResult(
    int resultCode,
    String recordingInstructionId,
    List<ScheduleRecordingConflictGroup> conflictGroups,
    RecordingInstruction recordingInstruction)
  {
    this();
    this.resultCode = resultCode;
    setResultCodeIsSet(true);
    this.recordingInstructionId = recordingInstructionId;
    this.conflictGroups = conflictGroups;
    this.recordingInstruction = recordingInstruction;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ScheduleRecordingResult(ScheduleRecordingResult other) {
    // A fresh array is needed so that later setResultCodeIsSet calls on the copy cannot flip the
    // source's flag through a shared array.
    boolean[] __this__isset_vector = new boolean[other.__isset_vector.length];
    System.arraycopy(other.__isset_vector, 0, __this__isset_vector, 0, other.__isset_vector.length);
    __isset_vector = __this__isset_vector;
    this.resultCode = other.resultCode;
    if (other.recordingInstructionId != null) {
      // Strings are immutable, so sharing the reference is enough.
      this.recordingInstructionId = other.recordingInstructionId;
    }
    if (other.conflictGroups != null) {
      // Each group is rebuilt through its own copy constructor into a new list, in the source's
      // order, so the copy owns its list.
      List<ScheduleRecordingConflictGroup> __this__conflictGroups = new ArrayList<ScheduleRecordingConflictGroup>();
      for (ScheduleRecordingConflictGroup element0 : other.conflictGroups)
      {
        ScheduleRecordingConflictGroup temp0 = new ScheduleRecordingConflictGroup(element0);
        __this__conflictGroups.add(temp0);
      }
      this.conflictGroups = __this__conflictGroups;
    }
    if (other.recordingInstruction != null) {
      this.recordingInstruction = new RecordingInstruction(other.recordingInstruction);
    } 
  }
 
  // Creates the list on the first add, so isSetConflictGroups is true after this call even if the
  // field was null before it.
  public void addToConflictGroups(ScheduleRecordingConflictGroup elem)
  {
    if (this.conflictGroups == null) {
      this.conflictGroups = new ArrayList<ScheduleRecordingConflictGroup>();
    }
    this.conflictGroups.add(elem);
  }

  // Zeroes the code and clears its flag together, so isSetResultCode turns false and every
  // reference field reads as absent.
  public void clear() {
    setResultCodeIsSet(false);
    this.resultCode = 0;
    this.recordingInstructionId = null;
    this.conflictGroups = null;
    this.recordingInstruction = null;
  }

  // When the types differ, the class names decide the order. other must be non-null, since
  // getClass is called on it. Within this type, each field is compared in id order, first by
  // presence and then by value when present, and the first nonzero result is returned. For
  // example, with both codes set to 3 and 7, it returns the int comparison of 3 with 7 and never
  // looks at later fields.
  public int compareTo(Object other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    ScheduleRecordingResult typedOther = (ScheduleRecordingResult)other;

    lastComparison = TBaseHelper.compareTo(__isset_vector[__RESULTCODE_ISSET_ID], typedOther.__isset_vector[__RESULTCODE_ISSET_ID]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Reaching here means both flags are equal, so checking this side alone is enough.
    if (__isset_vector[__RESULTCODE_ISSET_ID]) {
      lastComparison = TBaseHelper.compareTo(this.resultCode, typedOther.resultCode);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo((recordingInstructionId != null), (typedOther.recordingInstructionId != null));
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Presence matched above, so both ids are non-null here.
    if (recordingInstructionId != null) {
      lastComparison = TBaseHelper.compareTo(this.recordingInstructionId, typedOther.recordingInstructionId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo((conflictGroups != null), (typedOther.conflictGroups != null));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (conflictGroups != null) {
      // The lists are compared through TBaseHelper, while the instruction below uses its own
      // compareTo.
      lastComparison = TBaseHelper.compareTo(this.conflictGroups, typedOther.conflictGroups);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo((recordingInstruction != null), (typedOther.recordingInstruction != null));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (recordingInstruction != null) {
      lastComparison = this.recordingInstruction.compareTo(typedOther.recordingInstruction);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public ScheduleRecordingResult deepCopy() {
    return new ScheduleRecordingResult(this);
  }

  public boolean equals(ScheduleRecordingResult other) {
    if (other == null) {
      return false;
    }
    // resultCode is compared by value alone, and its presence flag plays no part. hashCode
    // likewise ignores the flag, so the two agree.
    if (!(this.resultCode == other.resultCode)) {
      return false;
    }
    boolean this_present_recordingInstructionId = true && (this.recordingInstructionId != null);
    boolean other_present_recordingInstructionId = true && (other.recordingInstructionId != null);
    // A field absent on both sides counts as equal; a field absent on only one side makes the
    // objects unequal.
    if (this_present_recordingInstructionId || other_present_recordingInstructionId) {
      if (!(this_present_recordingInstructionId && other_present_recordingInstructionId)) {
        return false;
      }
      if (!this.recordingInstructionId.equals(other.recordingInstructionId)) {
        return false;
      }
    }
    boolean this_present_conflictGroups = true && (this.conflictGroups != null);
    boolean other_present_conflictGroups = true && (other.conflictGroups != null);
    if (this_present_conflictGroups || other_present_conflictGroups) {
      if (!(this_present_conflictGroups && other_present_conflictGroups)) {
        return false;
      }
      // List equality compares the groups element by element, in order.
      if (!this.conflictGroups.equals(other.conflictGroups)) {
        return false;
      }
    }
    boolean this_present_recordingInstruction = true && (this.recordingInstruction != null);
    boolean other_present_recordingInstruction = true && (other.recordingInstruction != null);
    if (this_present_recordingInstruction || other_present_recordingInstruction) {
      if (!(this_present_recordingInstruction && other_present_recordingInstruction)) {
        return false;
      }
      if (!this.recordingInstruction.equals(other.recordingInstruction)) {
        return false;
      }
    }
    return true;
  }

  // null and unrelated types give false; any ScheduleRecordingResult, including a subclass, goes
  // to the typed overload.
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof ScheduleRecordingResult) {
      return equals((ScheduleRecordingResult)that);
    }
    return false;
  }
  
  public List<ScheduleRecordingConflictGroup> getConflictGroups() {
    return this.conflictGroups;
  }

  // Returns null rather than an empty iterator when there is no list, whereas
  // getConflictGroupsSize reports 0 in that case.
  public java.util.Iterator<ScheduleRecordingConflictGroup> getConflictGroupsIterator() {
    return (this.conflictGroups == null) ? null : this.conflictGroups.iterator();
  }

  public int getConflictGroupsSize() {
    return (this.conflictGroups == null) ? 0 : this.conflictGroups.size();
  }

  public RecordingInstruction getRecordingInstruction() {
    return this.recordingInstruction;
  }

  public String getRecordingInstructionId() {
    return this.recordingInstructionId;
  }

  public int getResultCode() {
    return this.resultCode;
  }

  // Mirrors equals. Each reference field adds a presence boolean before its value, so a null field
  // and a present one contribute differently. resultCode is added whether or not its flag is set.
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();

    builder.append(true);
    builder.append(resultCode);
    builder.append(recordingInstructionId != null);
    if (recordingInstructionId != null)
    {
      builder.append(recordingInstructionId);
    }
    builder.append(conflictGroups != null);
    if (conflictGroups != null)
    {
      builder.append(conflictGroups);
    }
    builder.append(recordingInstruction != null);
    if (recordingInstruction != null)
    {
      builder.append(recordingInstruction);
    }

    return builder.toHashCode();
  }

  public boolean isSetConflictGroups() {
    return (this.conflictGroups != null);
  }

  public boolean isSetRecordingInstruction() {
    return (this.recordingInstruction != null);
  }

  public boolean isSetRecordingInstructionId() {
    return (this.recordingInstructionId != null);
  }

  public boolean isSetResultCode() {
    return __isset_vector[__RESULTCODE_ISSET_ID];
  }

  public void setConflictGroups(List<ScheduleRecordingConflictGroup> conflictGroups) {
    this.conflictGroups = conflictGroups;
  }

  // Only false has an effect, nulling the list. true cannot mark it present, because presence here
  // simply means non-null.
  public void setConflictGroupsIsSet(boolean value) {
    if (value == false) {
      this.conflictGroups = null;
    }
  }

  public void setRecordingInstruction(RecordingInstruction recordingInstruction) {
    this.recordingInstruction = recordingInstruction;
  }

  public void setRecordingInstructionId(String recordingInstructionId) {
    this.recordingInstructionId = recordingInstructionId;
  }

  public void setRecordingInstructionIdIsSet(boolean value) {
    if (value == false) {
      this.recordingInstructionId = null;
    }
  }

  public void setRecordingInstructionIsSet(boolean value) {
    if (value == false) {
      this.recordingInstruction = null;
    }
  }

  // Setting the value always raises the flag, so isSetResultCode is true afterwards even for 0.
  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
    setResultCodeIsSet(true);
  }

  public void setResultCodeIsSet(boolean value) {
    __isset_vector[__RESULTCODE_ISSET_ID] = value;
  }

  public void validate() throws TException {
  }

  // Prints resultCode even when its flag is unset, showing the stored value, which is 0 after
  // clear or the no-arg constructor.
  public String toString() {
    StringBuffer sb = new StringBuffer("ScheduleRecordingResult(");
    sb.append("resultCode:");
    sb.append(resultCode);
    sb.append(", ");
    sb.append("recordingInstructionId:");
    if (this.recordingInstructionId == null) {
      sb.append("null");
    } else {
      sb.append(this.recordingInstructionId);
    }
    sb.append(", ");
    sb.append("conflictGroups:");
    if (this.conflictGroups == null) {
      sb.append("null");
    } else {
      sb.append(this.conflictGroups);
    }
    sb.append(", ");
    sb.append("recordingInstruction:");
    if (this.recordingInstruction == null) {
      sb.append("null");
    } else {
      sb.append(this.recordingInstruction);
    }
    sb.append(")");
    return sb.toString();
  }

  public void unsetConflictGroups() {
    this.conflictGroups = null;
  }

  public void unsetRecordingInstruction() {
    this.recordingInstruction = null;
  }

  public void unsetRecordingInstructionId() {
    this.recordingInstructionId = null;
  }

  // Clears only the flag. The stored int stays, and getResultCode still returns it.
  public void unsetResultCode() {
    __isset_vector[__RESULTCODE_ISSET_ID] = false;
  }

  // the set of primitive fields whose presence is tracked
  private boolean[] __isset_vector = new boolean[1];
  // The vector slot that matches isSetIndex=0 on resultCode.
  private static final int __RESULTCODE_ISSET_ID = 0;

}
