/*
 * Holds a scheduling outcome with one conflict description object in place of a list of conflict
 * groups, alongside an int result code, an instruction id string and a recording instruction. A
 * one-slot boolean vector keeps the int's presence. Every reference field is present exactly when
 * it is non-null, which is why setXIsSet(true) does nothing for those fields. Copying, ordering,
 * equality, hashing and printing each visit the four fields in annotation id order, checking
 * presence before value.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

@SuppressWarnings({ "all", "unchecked" })
public class ScheduleRecordingResult2  {

  // isSetIndex=0 links this field to __isset_vector[0], so an unset code can be told apart from a
  // stored 0.
  @TFieldMetadata(id=1, isSetIndex=0)
  public int resultCode;
  
  @TFieldMetadata(id=2)
  public String recordingInstructionId;

  // A single nested object that counts as present only when non-null.
  @TFieldMetadata(id=3)
  public ConflictDescription conflictDescription;
  
  @TFieldMetadata(id=4)
  public RecordingInstruction recordingInstruction;

  public ScheduleRecordingResult2() {
  }

  // The parameter named instruction is stored in recordingInstruction. The flag is raised even for
  // a code of 0, and the nested objects are kept by reference, not copied.
  public ScheduleRecordingResult2(
    int resultCode,
    String recordingInstructionId,
    ConflictDescription conflictDescription,
    RecordingInstruction instruction)
  {
    this();
    this.resultCode = resultCode;
    setResultCodeIsSet(true);
    this.recordingInstructionId = recordingInstructionId;
    this.conflictDescription = conflictDescription;
    this.recordingInstruction = instruction;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ScheduleRecordingResult2(ScheduleRecordingResult2 other) {
    // The flag array is copied, not shared, so flag changes on either object stay separate.
    boolean[] __this__isset_vector = new boolean[other.__isset_vector.length];
    System.arraycopy(other.__isset_vector, 0, __this__isset_vector, 0, other.__isset_vector.length);
    __isset_vector = __this__isset_vector;
    this.resultCode = other.resultCode;
    if (other.recordingInstructionId != null) {
      // Strings are immutable, so sharing the reference is enough.
      this.recordingInstructionId = other.recordingInstructionId;
    }
    if (other.conflictDescription != null) {
      // The description and instruction are rebuilt through their own copy constructors, so the
      // copy holds no nested object in common with the source.
      this.conflictDescription = new ConflictDescription(other.conflictDescription);
    }
    if (other.recordingInstruction != null) {
      this.recordingInstruction = new RecordingInstruction(other.recordingInstruction);
    } 
  }

  // Resets the value and the flag together, and nulls every reference field, leaving every isSet
  // method false.
  public void clear() {
    setResultCodeIsSet(false);
    this.resultCode = 0;
    this.recordingInstructionId = null;
    this.conflictDescription = null;
    this.recordingInstruction = null;
  }

  // Types that differ are ordered by class name, and a null other fails at getClass. Otherwise,
  // for each field in id order, presence is compared before value, and the first nonzero result is
  // returned. For example, with equal codes and ids, only the description and then the instruction
  // can decide.
  public int compareTo(Object other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    ScheduleRecordingResult2 typedOther = (ScheduleRecordingResult2)other;

    lastComparison = TBaseHelper.compareTo(__isset_vector[__RESULTCODE_ISSET_ID], typedOther.__isset_vector[__RESULTCODE_ISSET_ID]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    // The flags are equal at this point, so this side's flag alone decides whether the values are
    // compared.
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
    if (recordingInstructionId != null) {
      lastComparison = TBaseHelper.compareTo(this.recordingInstructionId, typedOther.recordingInstructionId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo((conflictDescription != null), (typedOther.conflictDescription != null));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (conflictDescription != null) {
      // Delegates to the nested type's own ordering; both sides are non-null because presence
      // matched.
      lastComparison = this.conflictDescription.compareTo(typedOther.conflictDescription);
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

  public ScheduleRecordingResult2 deepCopy() {
    return new ScheduleRecordingResult2(this);
  }

  public boolean equals(ScheduleRecordingResult2 other) {
    if (other == null) {
      return false;
    }
    // The code is compared by value, whatever its presence flag says. hashCode does the same,
    // which keeps the two consistent.
    if (!(this.resultCode == other.resultCode))
      return false;
    boolean this_present_recordingInstructionId = true && (this.recordingInstructionId != null);
    boolean other_present_recordingInstructionId = true && (other.recordingInstructionId != null);
    if (this_present_recordingInstructionId || other_present_recordingInstructionId) {
      if (!(this_present_recordingInstructionId && other_present_recordingInstructionId))
        return false;
      if (!this.recordingInstructionId.equals(other.recordingInstructionId))
        return false;
    }
    boolean this_present_conflictDescription = true && (this.conflictDescription != null);
    boolean other_present_conflictDescription = true && (other.conflictDescription != null);
    // A description missing on both sides counts as a match; missing on one side only gives false.
    if (this_present_conflictDescription || other_present_conflictDescription) {
      if (!(this_present_conflictDescription && other_present_conflictDescription))
        return false;
      if (!this.conflictDescription.equals(other.conflictDescription))
        return false;
    }
    boolean this_present_recordingInstruction = true && (this.recordingInstruction != null);
    boolean other_present_recordingInstruction = true && (other.recordingInstruction != null);
    if (this_present_recordingInstruction || other_present_recordingInstruction) {
      if (!(this_present_recordingInstruction && other_present_recordingInstruction))
        return false;
      if (!this.recordingInstruction.equals(other.recordingInstruction))
        return false;
    }

    return true;
  }

  // Anything that is not a ScheduleRecordingResult2, null included, gives false.
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof ScheduleRecordingResult2)
      return equals((ScheduleRecordingResult2)that);
    return false;
  }

  public ConflictDescription getConflictDescription() {
    return this.conflictDescription;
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

  // Each reference field adds a presence boolean before its value, matching how equals treats a
  // missing field. resultCode is added regardless of its flag.
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();

    builder.append(true);
    builder.append(resultCode);
    builder.append(recordingInstructionId != null);
    if (recordingInstructionId != null)
      builder.append(recordingInstructionId);
    builder.append(conflictDescription != null);
    if (conflictDescription != null)
      builder.append(conflictDescription);
    builder.append(recordingInstruction != null);
    if (recordingInstruction != null)
      builder.append(recordingInstruction);
    return builder.toHashCode();
  }

  public boolean isSetConflictDescription() {
    return (this.conflictDescription != null);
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

  public void setConflictDescription(ConflictDescription conflictDescription) {
    this.conflictDescription = conflictDescription;
  }

  // Only false does anything, dropping the description. Passing true leaves a null field absent.
  public void setConflictDescriptionIsSet(boolean value) {
    if (value == false) {
      this.conflictDescription = null;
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

  // Raises the flag as well, so a stored 0 still counts as set.
  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
    setResultCodeIsSet(true);
  }

  public void setResultCodeIsSet(boolean value) {
    __isset_vector[__RESULTCODE_ISSET_ID] = value;
  }

  public void validate() throws TException {
  }

  // Prints the stored resultCode even if its flag is unset, and writes null for any absent
  // reference field.
  public String toString() {
    StringBuffer sb = new StringBuffer("ScheduleRecordingResult2(");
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
    sb.append("conflictDescription:");
    if (this.conflictDescription == null) {
      sb.append("null");
    } else {
      sb.append(this.conflictDescription);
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

  public void unsetConflictDescription() {
    this.conflictDescription = null;
  }

  public void unsetRecordingInstruction() {
    this.recordingInstruction = null;
  }

  public void unsetRecordingInstructionId() {
    this.recordingInstructionId = null;
  }

  // Lowers only the flag. resultCode keeps its value, which getResultCode and toString still show.
  public void unsetResultCode() {
    __isset_vector[__RESULTCODE_ISSET_ID] = false;
  }

  // the set of primitive fields whose presence is tracked
  private boolean[] __isset_vector = new boolean[1];
  // The slot that matches isSetIndex=0 on resultCode.
  private static final int __RESULTCODE_ISSET_ID = 0;

}
