/*
 * Describes the progress of a system update install as a Thrift-style struct: two optional strings
 * for the update state and an OTA failure, plus an int percentage. Because an int cannot be null,
 * progressPercent's presence is kept in __isset_vector, whose slot 0 matches the isSetIndex on its
 * field metadata, while the string fields count as set when non-null. Constructors, clear, the
 * setters and compareTo keep or read that flag, but equals, hashCode and toString look only at the
 * raw int. Fields are visited in id order: updateState, otaFailure, progressPercent.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class InstallSystemUpdatesStatus {
  /**
   * Slot in __isset_vector for progressPercent, matching the isSetIndex given on that field's
   * metadata.
   */
  private static final int __PROGRESSPERCENT_ISSET_ID = 0;
  private boolean[] __isset_vector = new boolean[1];

  @TFieldMetadata(id = 1)
  public String updateState;

  @TFieldMetadata(id = 2)
  public String otaFailure;

  @TFieldMetadata(id = 3, isSetIndex = 0)
  public int progressPercent;

  public InstallSystemUpdatesStatus() {
  }

  public InstallSystemUpdatesStatus(InstallSystemUpdatesStatus other) {
    // Copies the presence flags first, so the copy reports progressPercent as set or unset exactly
    // like the source, even when the int is 0.
    System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
    if (other.updateState != null) {
      this.updateState = other.updateState;
    }
    if (other.otaFailure != null) {
      this.otaFailure = other.otaFailure;
    }
    this.progressPercent = other.progressPercent;
  }

  public InstallSystemUpdatesStatus(
      String updateState,
      String otaFailure,
      int progressPercent) {
    this();
    this.updateState = updateState;
    this.otaFailure = otaFailure;
    this.progressPercent = progressPercent;
    // Marks the int as set even when 0 is passed, since the caller supplied it explicitly.
    this.__isset_vector[__PROGRESSPERCENT_ISSET_ID] = true;
  }

  public void clear() {
    this.updateState = null;
    this.otaFailure = null;
    // Clears the flag and also zeroes the value, so a cleared instance matches a freshly built
    // one.
    this.setProgressPercentIsSet(false);
    this.progressPercent = 0;
  }

  public int compareTo(Object o) {
    if (!getClass().equals(o.getClass())) {
      return getClass().getName().compareTo(o.getClass().getName());
    }
    int lastComparison = 0;
    InstallSystemUpdatesStatus typedOther = (InstallSystemUpdatesStatus)o;
    lastComparison = TBaseHelper.compareTo(this.updateState != null, typedOther.updateState != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.updateState != null) {
      lastComparison = TBaseHelper.compareTo(this.updateState, typedOther.updateState);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.otaFailure != null, typedOther.otaFailure != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.otaFailure != null) {
      lastComparison = TBaseHelper.compareTo(this.otaFailure, typedOther.otaFailure);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // The flags are compared before the int, so an unset progressPercent orders apart from a set
    // one holding the same value; values are compared only when both are set.
    lastComparison = TBaseHelper.compareTo(this.__isset_vector[__PROGRESSPERCENT_ISSET_ID], typedOther.__isset_vector[__PROGRESSPERCENT_ISSET_ID]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.__isset_vector[__PROGRESSPERCENT_ISSET_ID]) {
      lastComparison = TBaseHelper.compareTo(this.progressPercent, typedOther.progressPercent);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public InstallSystemUpdatesStatus deepCopy() {
        return new InstallSystemUpdatesStatus(this);
  }

  public boolean equals(InstallSystemUpdatesStatus other) {
    if (other == null) {
      return false;
    }
    boolean this_present_updateState = true && (this.updateState != null);
    boolean other_present_updateState = true && (other.updateState != null);
    if (this_present_updateState || other_present_updateState) {
      if (!(this_present_updateState && other_present_updateState)) {
        return false;
      }
      if (!(this.updateState.equals(other.updateState))) {
        return false;
      }
    }
    boolean this_present_otaFailure = true && (this.otaFailure != null);
    boolean other_present_otaFailure = true && (other.otaFailure != null);
    if (this_present_otaFailure || other_present_otaFailure) {
      if (!(this_present_otaFailure && other_present_otaFailure)) {
        return false;
      }
      if (!(this.otaFailure.equals(other.otaFailure))) {
        return false;
      }
    }
    // Both flags are always true, so the branch always runs and progressPercent is compared by raw
    // value whether or not its isset flag is on; two instances holding 0 are equal even if only
    // one was set.
    boolean this_present_progressPercent = true;
    boolean other_present_progressPercent = true;
    if (this_present_progressPercent || other_present_progressPercent) {
      if (!(this_present_progressPercent && other_present_progressPercent)) {
        return false;
      }
      if (!(this.progressPercent == other.progressPercent)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof InstallSystemUpdatesStatus) {
      return this.equals((InstallSystemUpdatesStatus)that);
    }
    return false;
  }

  public String getOtaFailure() {
    return otaFailure;
  }

  public int getProgressPercent() {
    return progressPercent;
  }

  public String getUpdateState() {
    return updateState;
  }

  @Override
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();

    boolean present_updateState = true && (updateState != null);
    builder.append(present_updateState);
    if (present_updateState)
      builder.append(updateState);

    boolean present_otaFailure = true && (otaFailure != null);
    builder.append(present_otaFailure);
    if (present_otaFailure)
      builder.append(otaFailure);

    // Always appends true and then the raw int, keeping the hash in line with equals, which also
    // ignores the isset flag.
    boolean present_progressPercent = true;
    builder.append(present_progressPercent);
    if (present_progressPercent)
      builder.append(progressPercent);

    return builder.toHashCode();
  }

  public boolean isSetOtaFailure() {
    return this.otaFailure != null;
  }

  public boolean isSetProgressPercent() {
    return this.__isset_vector[__PROGRESSPERCENT_ISSET_ID];
  }

  public boolean isSetUpdateState() {
    return this.updateState != null;
  }

  public void setOtaFailure(String otaFailure) {
    this.otaFailure = otaFailure;
  }

  public void setOtaFailureIsSet(boolean value) {
    if (!value) {
      this.otaFailure = null;
    }
  }

  public void setProgressPercent(int progressPercent) {
    this.progressPercent = progressPercent;
    // Setting a value always marks it present; setProgressPercentIsSet or unsetProgressPercent
    // clear the flag.
    this.__isset_vector[__PROGRESSPERCENT_ISSET_ID] = true;
  }

  public void setProgressPercentIsSet(boolean value) {
    // Changes only the flag and keeps the stored int, so turning the flag back on revives the old
    // value: setProgressPercent(40), then false, then true leaves 40 reported as set.
    this.__isset_vector[__PROGRESSPERCENT_ISSET_ID] = value;
  }

  public void setUpdateState(String updateState) {
    this.updateState = updateState;
  }

  public void setUpdateStateIsSet(boolean value) {
    // True is ignored because a String field is set just by being non-null.
    if (!value) {
      this.updateState = null;
    }
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer("InstallSystemUpdatesStatus(");
    sb.append("updateState:");
    if (this.updateState == null) {
      sb.append("null");
    } else {
      sb.append(this.updateState);
    }
    sb.append(", ");
    sb.append("otaFailure:");
    if (this.otaFailure == null) {
      sb.append("null");
    } else {
      sb.append(this.otaFailure);
    }
    sb.append(", ");
    sb.append("progressPercent:");
    // Printed even when the isset flag is off, so an unset field shows its stored value, 0 after
    // clear.
    sb.append(this.progressPercent);
    sb.append(")");
    return sb.toString();
  }

  public void unsetOtaFailure() {
    this.otaFailure = null;
  }

  public void unsetProgressPercent() {
    // Only the flag is cleared; getProgressPercent still returns the old value.
    this.__isset_vector[__PROGRESSPERCENT_ISSET_ID] = false;
  }

  public void unsetUpdateState() {
    this.updateState = null;
  }

  /**
   * Performs no checks; any mix of set and unset fields passes.
   */
  public void validate() throws TException {
  }

}
