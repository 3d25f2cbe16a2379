/*
 * Carries a result code and a list of server certificate strings as a Thrift-style record.
 * resultCode has an issetVector flag, raised by the full constructor and setResultCode, while the
 * list counts as present when non-null. The copy constructor rebuilds the list,
 * addToServerCertificates creates it on first use, and the size and iterator helpers handle a null
 * list. compareTo uses the flag, but equals and hashCode compare resultCode by value only.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StreamingCertificatesResult {

    @com.amazon.whisperplay.thrift.TFieldMetadata(id=1, isSetIndex=0)
    public int resultCode;
    @com.amazon.whisperplay.thrift.TFieldMetadata(id=2)
    public List<String> serverCertificates;
    
    /**
     * Index of resultCode's flag, matching isSetIndex=0. Most methods below index issetVector with
     * the literal 0 instead.
     */
    private static final int RESULT_CODE_ISSET_ID = 0;
	// Tracks whether the primitive fields have been set
	private boolean[] issetVector = new boolean[1];
	

	public StreamingCertificatesResult() {
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show here.
	 * setServerCertificates does the same.
	 */
	public StreamingCertificatesResult(int resultCode,
			List<String> serverCertificates) {
		this();
		this.resultCode = resultCode;
		issetVector[RESULT_CODE_ISSET_ID] = true;
		this.serverCertificates = serverCertificates;
	}

	/**
	 * Builds a new ArrayList holding the same String references, so later adds or removals on
	 * either list leave the other alone. A null list stays null.
	 */
	public StreamingCertificatesResult(StreamingCertificatesResult other) {
		System.arraycopy(other.issetVector, 0, issetVector, 0, other.issetVector.length);
		resultCode = other.resultCode;
		if (other.serverCertificates != null) {
			List<String> __this__serverCertificates = new ArrayList<String>();
			for (String other_element : other.serverCertificates) {
				__this__serverCertificates.add(other_element);
			}
			serverCertificates = __this__serverCertificates;
		}
	}

	/**
	 * Creates an empty ArrayList on the first add, so adding to a fresh instance gives a
	 * one-element list instead of failing on null.
	 */
	public void addToServerCertificates(String elem) {
		if (serverCertificates == null) {
			serverCertificates = new ArrayList<String>();
		}
		serverCertificates.add(elem);
	}

	public void clear() {
		setResultCodeIsSet(false);
		resultCode = 0;
		serverCertificates = null;
	}

	/**
	 * Orders instances of different classes by class name. Otherwise it compares resultCode's flag
	 * and value, then list presence and contents, and returns the first nonzero result. A set code
	 * 0 and an unset code 0 already differ at the flag step.
	 */
	public int compareTo(Object obj) {
		if (!getClass().equals(obj.getClass())) {
			return getClass().getName().compareTo(obj.getClass().getName());
		}

		int lastComparison = 0;
		StreamingCertificatesResult typedOther = (StreamingCertificatesResult) obj;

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
		lastComparison = TBaseHelper.compareTo(serverCertificates != null,
				typedOther.serverCertificates != null);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (serverCertificates != null) {
			lastComparison = TBaseHelper.compareTo(serverCertificates,
					typedOther.serverCertificates);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	public StreamingCertificatesResult deepCopy() {
		return new StreamingCertificatesResult(this);
	}

	public boolean equals(StreamingCertificatesResult other) {
		if (other == null) {
			return false;
		}
		// Both presence values are the constant true, so this branch always runs and the codes are
		// compared by value, with the flags ignored.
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
		boolean this_present_serverCertificates = serverCertificates != null;
		boolean other_present_serverCertificates = other.serverCertificates != null;
		if (this_present_serverCertificates || other_present_serverCertificates) {
			if (!(this_present_serverCertificates && other_present_serverCertificates)) {
				return false;
			}
			// List equals compares size and elements in order, so the same certificates in a
			// different order are not equal.
			if (!serverCertificates.equals(other.serverCertificates)) {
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
		if (that instanceof StreamingCertificatesResult) {
			return this.equals((StreamingCertificatesResult) that);
		}
		return false;
	}

	public int getResultCode() {
		return resultCode;
	}

	public List<String> getServerCertificates() {
		return serverCertificates;
	}

	/**
	 * Returns null rather than an empty iterator when there is no list, while
	 * getServerCertificatesSize returns 0 in that case. Callers that loop on the iterator must
	 * check for null.
	 */
	public Iterator<String> getServerCertificatesIterator() {
		if (serverCertificates == null) {
			return null;
		}
		return serverCertificates.iterator();
	}

	public int getServerCertificatesSize() {
		if (serverCertificates == null) {
			return 0;
		}
		return serverCertificates.size();
	}

	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();

		// Presence is fixed at true to match equals, so the flag never changes the hash.
		boolean present_resultCode = true;
		builder.append(present_resultCode);
		if (present_resultCode) {
			builder.append(resultCode);
		}
		boolean present_serverCertificates = serverCertificates != null;
		builder.append(present_serverCertificates);
		if (present_serverCertificates) {
			builder.append(serverCertificates);
		}
		return builder.toHashCode();
	}

	public boolean isSetResultCode() {
		return issetVector[0];
	}

	public boolean isSetServerCertificates() {
		return serverCertificates != null;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
		issetVector[0] = true;
	}

	public void setResultCodeIsSet(boolean set) {
		issetVector[0] = set;
	}

	public void setServerCertificates(List<String> serverCertificates) {
		this.serverCertificates = serverCertificates;
	}

	/**
	 * Passing true does nothing; only assigning a non-null list makes it set.
	 */
	public void setServerCertificatesIsSet(boolean set) {
		if (!set) {
			serverCertificates = null;
		}
	}

	/**
	 * Prints resultCode even when its flag is unset. The list prints through its own toString.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("StreamingCertificatesResult(");
		sb.append("resultCode:");
		sb.append(resultCode);
		sb.append(", ");
		sb.append("serverCertificates:");
		if (serverCertificates == null) {
			sb.append("null");
		} else {
			sb.append(serverCertificates);
		}
		sb.append(")");
		return sb.toString();
	}

	public void unsetResultCode() {
		issetVector[0] = false;
	}

	public void unsetServerCertificates() {
		serverCertificates = null;
	}

	public void validate() throws TException {
	}
}
