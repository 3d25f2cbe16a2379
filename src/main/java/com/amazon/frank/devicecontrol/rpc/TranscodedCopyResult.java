/*
 * Carries a result code and a file path as a Thrift-style record. resultCode has an issetVector
 * flag, which the full constructor and setResultCode raise and which clear,
 * setResultCodeIsSet(false) and unsetResultCode drop. The path counts as set when non-null.
 * compareTo uses the flag, whereas equals and hashCode compare resultCode by value only, so a set
 * code and an unset code of the same value are equal yet still ordered apart.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;

public class TranscodedCopyResult {

    @com.amazon.whisperplay.thrift.TFieldMetadata(id=1, isSetIndex=0)
    public int resultCode;
    @com.amazon.whisperplay.thrift.TFieldMetadata(id=2)
    public String filepath;

    
    private static final int RESULT_CODE_ISSET_ID = 0;
	// Tracks whether the primitive fields have been set
	private boolean[] issetVector = new boolean[1];
	

	public TranscodedCopyResult() {
	}

	/**
	 * Marks resultCode as set even for 0. A null filepath stays unset.
	 */
	public TranscodedCopyResult(int resultCode, String filepath) {
		this();
		this.resultCode = resultCode;
		issetVector[RESULT_CODE_ISSET_ID] = true;
		this.filepath = filepath;
	}

	/**
	 * Copies the flag and the code. The path String is immutable, so sharing its reference keeps
	 * the copy independent.
	 */
	public TranscodedCopyResult(TranscodedCopyResult other) {
		System.arraycopy(other.issetVector, 0, issetVector, 0, other.issetVector.length);
		resultCode = other.resultCode;
		if (other.filepath != null) {
			filepath = other.filepath;
		}
	}

	/**
	 * Returns to the no-arg state: flag false, code 0 and path null.
	 */
	public void clear() {
		setResultCodeIsSet(false);
		resultCode = 0;
		filepath = null;
	}

	/**
	 * Orders instances of different classes by class name. Otherwise it compares the resultCode
	 * flag and value, then path presence and contents. For example, two instances with set codes
	 * of 0 and paths "a" and "b" reach the path step and are ordered by those strings.
	 */
	public int compareTo(Object obj) {
		if (!getClass().equals(obj.getClass())) {
			return getClass().getName().compareTo(obj.getClass().getName());
		}

		int lastComparison = 0;
		TranscodedCopyResult typedOther = (TranscodedCopyResult) obj;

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
		lastComparison = TBaseHelper.compareTo(filepath != null, typedOther.filepath != null);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (filepath != null) {
			lastComparison = TBaseHelper.compareTo(filepath, typedOther.filepath);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	public TranscodedCopyResult deepCopy() {
		return new TranscodedCopyResult(this);
	}

	public boolean equals(TranscodedCopyResult other) {
		if (other == null) {
			return false;
		}
		// Constant presence means the codes are always compared by value, with the flag ignored.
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
		boolean this_present_filepath = filepath != null;
		boolean other_present_filepath = other.filepath != null;
		if (this_present_filepath || other_present_filepath) {
			if (!(this_present_filepath && other_present_filepath)) {
				return false;
			}
			if (!filepath.equals(other.filepath)) {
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
		if (that instanceof TranscodedCopyResult) {
			return this.equals((TranscodedCopyResult) that);
		}
		return false;
	}

	public String getFilepath() {
		return filepath;
	}

	public int getResultCode() {
		return resultCode;
	}

	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();

		// The fixed true keeps the hash in line with equals, which ignores the flag.
		boolean present_resultCode = true;
		builder.append(present_resultCode);
		if (present_resultCode) {
			builder.append(resultCode);
		}
		boolean present_filepath = filepath != null;
		builder.append(present_filepath);
		if (present_filepath) {
			builder.append(filepath);
		}
		return builder.toHashCode();
	}

	public boolean isSetFilepath() {
		return filepath != null;
	}

	public boolean isSetResultCode() {
		return issetVector[0];
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	/**
	 * Only false has an effect, clearing the path; true leaves a null path unset.
	 */
	public void setFilepathIsSet(boolean set) {
		if (!set) {
			filepath = null;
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
		StringBuffer sb = new StringBuffer("TranscodedCopyResult(");
		sb.append("resultCode:");
		sb.append(resultCode);
		sb.append(", ");
		sb.append("filepath:");
		if (filepath == null) {
			sb.append("null");
		} else {
			sb.append(filepath);
		}
		sb.append(")");
		return sb.toString();
	}

	public void unsetFilepath() {
		filepath = null;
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
