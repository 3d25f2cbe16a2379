/*
 * Carries a result code and an optional ConflictDescription as a Thrift-style record. resultCode
 * has an issetVector flag, and the description counts as set when non-null. Copying builds a new
 * ConflictDescription through its copy constructor. Ordering and equality hand the description to
 * its own compareTo and equals. compareTo looks at the resultCode flag, but equals and hashCode do
 * not.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;

public class TryToResolveConflictResult {

    @com.amazon.whisperplay.thrift.TFieldMetadata(id=1, isSetIndex=0)
    public int resultCode;
    @com.amazon.whisperplay.thrift.TFieldMetadata(id=2)
    public ConflictDescription conflictResolution;
    
    private static final int RESULT_CODE_ISSET_ID = 0;
	// Tracks whether the primitive fields have been set
	private boolean[] issetVector = new boolean[1];
	

	public TryToResolveConflictResult() {
	}

	/**
	 * Stores the given description by reference; only the copy constructor makes a new one.
	 */
	public TryToResolveConflictResult(int resultCode,
			ConflictDescription conflictResolution) {
		this();
		this.resultCode = resultCode;
		issetVector[RESULT_CODE_ISSET_ID] = true;
		this.conflictResolution = conflictResolution;
	}

	/**
	 * Wraps the other instance's description in a new ConflictDescription, so the copy does not
	 * share that object. A null description stays null.
	 */
	public TryToResolveConflictResult(TryToResolveConflictResult other) {
		System.arraycopy(other.issetVector, 0, issetVector, 0, other.issetVector.length);
		resultCode = other.resultCode;
		if (other.conflictResolution != null) {
			conflictResolution = new ConflictDescription(other.conflictResolution);
		}
	}

	/**
	 * Returns to the no-arg state: flag false, code 0 and description null.
	 */
	public void clear() {
		setResultCodeIsSet(false);
		resultCode = 0;
		conflictResolution = null;
	}

	/**
	 * Orders instances of different classes by class name. Otherwise it compares the resultCode
	 * flag and value, then description presence. It calls the description's compareTo only when
	 * both descriptions are present, so that call never receives null from here.
	 */
	public int compareTo(Object obj) {
		if (!getClass().equals(obj.getClass())) {
			return getClass().getName().compareTo(obj.getClass().getName());
		}

		int lastComparison = 0;
		TryToResolveConflictResult typedOther = (TryToResolveConflictResult) obj;

		lastComparison = TBaseHelper.compareTo(issetVector[0], typedOther.issetVector[0]);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (issetVector[0]) {
			lastComparison = TBaseHelper.compareTo(resultCode, typedOther.resultCode);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = TBaseHelper.compareTo(conflictResolution != null,
				typedOther.conflictResolution != null);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (conflictResolution != null) {
			lastComparison = conflictResolution.compareTo(typedOther.conflictResolution);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	public TryToResolveConflictResult deepCopy() {
		return new TryToResolveConflictResult(this);
	}

	public boolean equals(TryToResolveConflictResult other) {
		if (other == null) {
			return false;
		}
		// Both presence values are constant, so the codes are always compared by value, with the
		// flag ignored.
		boolean this_present_resultCode = true;
		boolean other_present_resultCode = true;
		if (this_present_resultCode || other_present_resultCode) {
			if (!(this_present_resultCode && other_present_resultCode)) {
				return false;
			}
			if (resultCode != other.resultCode) {
				return false;
			}
		}
		boolean this_present_conflictResolution = conflictResolution != null;
		boolean other_present_conflictResolution = other.conflictResolution != null;
		if (this_present_conflictResolution || other_present_conflictResolution) {
			if (!(this_present_conflictResolution && other_present_conflictResolution)) {
				return false;
			}
			// Reached only when both descriptions are non-null, so ConflictDescription.equals
			// always gets a non-null argument here.
			if (!conflictResolution.equals(other.conflictResolution)) {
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
		if (that instanceof TryToResolveConflictResult) {
			return this.equals((TryToResolveConflictResult) that);
		}
		return false;
	}

	public ConflictDescription getConflictResolution() {
		return conflictResolution;
	}

	public int getResultCode() {
		return resultCode;
	}

	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();

		// The fixed true presence matches equals, so the flag does not change the hash.
		boolean present_resultCode = true;
		builder.append(present_resultCode);
		if (present_resultCode) {
			builder.append(resultCode);
		}
		boolean present_conflictResolution = conflictResolution != null;
		builder.append(present_conflictResolution);
		if (present_conflictResolution) {
			builder.append(conflictResolution);
		}
		return builder.toHashCode();
	}

	public boolean isSetConflictResolution() {
		return conflictResolution != null;
	}

	public boolean isSetResultCode() {
		return issetVector[0];
	}

	public void setConflictResolution(ConflictDescription conflictResolution) {
		this.conflictResolution = conflictResolution;
	}

	/**
	 * Only false has an effect, clearing the description; true leaves a null description unset.
	 */
	public void setConflictResolutionIsSet(boolean set) {
		if (!set) {
			conflictResolution = null;
		}
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
		issetVector[0] = true;
	}

	public void setResultCodeIsSet(boolean set) {
		issetVector[0] = set;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("TryToResolveConflictResult(");
		sb.append("resultCode:");
		sb.append(resultCode);
		sb.append(", ");
		sb.append("conflictResolution:");
		if (conflictResolution == null) {
			sb.append("null");
		} else {
			sb.append(conflictResolution);
		}
		sb.append(")");
		return sb.toString();
	}

	public void unsetConflictResolution() {
		conflictResolution = null;
	}

	/**
	 * Drops the flag but keeps the stored code, which getResultCode and toString still return.
	 */
	public void unsetResultCode() {
		issetVector[0] = false;
	}

	public void validate() throws TException {
	}
}
