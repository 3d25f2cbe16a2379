/*
 * Holds one storage mount's node id, mount point, total space and free space as a Thrift-style
 * record whose fields carry TFieldMetadata ids. The two strings count as present when non-null,
 * while the two longs use issetVector flags, so a long can hold 0 and still be unset. Setters, the
 * full constructor and the copy constructor keep those flags in step with the values, and clear
 * and the unset methods drop them. compareTo walks the fields in id order and lets the flags
 * decide, whereas equals and hashCode look only at string presence and the long values.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;

public class StorageMountInfo {

    @com.amazon.whisperplay.thrift.TFieldMetadata(id=1)
    public String storageNodeId;
    @com.amazon.whisperplay.thrift.TFieldMetadata(id=2)
    public String mountPoint;
    @com.amazon.whisperplay.thrift.TFieldMetadata(id=3, isSetIndex=0)
    public long totalSpace;
    @com.amazon.whisperplay.thrift.TFieldMetadata(id=4, isSetIndex=1)
    public long freeSpace;
    
    /**
     * These indexes match isSetIndex in the annotations. The methods below index issetVector with
     * the literals 0 and 1, so all three places must change together.
     */
    private static final int TOTAL_SPACE_ISSET_ID = 0;
    private static final int FREE_SPACE_ISSET_ID = 1;
	// Tracks whether the primitive fields have been set
	private boolean[] issetVector = new boolean[2];

	
	public StorageMountInfo() {
	}

	/**
	 * Copies the flags first, then the fields. The strings are immutable, so sharing their
	 * references still gives an independent copy.
	 */
	public StorageMountInfo(StorageMountInfo other) {
		System.arraycopy(other.issetVector, 0, issetVector, 0, other.issetVector.length);
		if (other.storageNodeId != null) {
			storageNodeId = other.storageNodeId;
		}
		if (other.mountPoint != null) {
			mountPoint = other.mountPoint;
		}
		totalSpace = other.totalSpace;
		freeSpace = other.freeSpace;
	}

	/**
	 * Marks both longs as set even when 0 is passed, unlike the no-arg constructor, which leaves
	 * both flags false.
	 */
	public StorageMountInfo(String storageNodeId, String mountPoint,
			long totalSpace, long freeSpace) {
		this();
		this.storageNodeId = storageNodeId;
		this.mountPoint = mountPoint;
		this.totalSpace = totalSpace;
		issetVector[0] = true;
		this.freeSpace = freeSpace;
		issetVector[1] = true;
	}

	/**
	 * Resets every field to the state of a fresh no-arg instance: both strings null, both longs 0
	 * and both flags false.
	 */
	public void clear() {
		storageNodeId = null;
		mountPoint = null;
		setTotalSpaceIsSet(false);
		totalSpace = 0;
		setFreeSpaceIsSet(false);
		freeSpace = 0;
	}

	/**
	 * Orders instances of different classes by class name. Otherwise it compares field by field in
	 * id order, first by presence and then by value, and returns the first nonzero result. For
	 * example, with equal strings and both totalSpace flags set, totals of 100 and 200 decide the
	 * result and freeSpace is never read.
	 */
	public int compareTo(Object obj) {
		if (!getClass().equals(obj.getClass())) {
			return getClass().getName().compareTo(obj.getClass().getName());
		}

		int lastComparison = 0;
		StorageMountInfo typedOther = (StorageMountInfo) obj;

		lastComparison = TBaseHelper.compareTo(storageNodeId != null, typedOther.storageNodeId != null);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (storageNodeId != null) {
			lastComparison = TBaseHelper.compareTo(storageNodeId, typedOther.storageNodeId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = TBaseHelper.compareTo(mountPoint != null, typedOther.mountPoint != null);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (mountPoint != null) {
			lastComparison = TBaseHelper.compareTo(mountPoint, typedOther.mountPoint);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// For the longs, presence means the isset flag, not the value. A no-arg instance and one
		// after setTotalSpace(0) both hold 0 but differ at this step.
		lastComparison = TBaseHelper.compareTo(issetVector[0], typedOther.issetVector[0]);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (issetVector[0]) {
			lastComparison = TBaseHelper.compareTo(totalSpace, typedOther.totalSpace);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = TBaseHelper.compareTo(issetVector[1], typedOther.issetVector[1]);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (issetVector[1]) {
			lastComparison = TBaseHelper.compareTo(freeSpace, typedOther.freeSpace);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	public StorageMountInfo deepCopy() {
		return new StorageMountInfo(this);
	}

	/**
	 * The strings must be both null or equal. The longs are compared by value alone, so the isset
	 * flags play no part, and the two instances from the compareTo example count as equal here.
	 */
	public boolean equals(StorageMountInfo other) {
		if (other == null) {
			return false;
		}
		boolean this_present_storageNodeId = storageNodeId != null;
		boolean other_present_storageNodeId = other.storageNodeId != null;
		if (this_present_storageNodeId || other_present_storageNodeId) {
			if (!(this_present_storageNodeId && other_present_storageNodeId)) {
				return false;
			}
			if (!storageNodeId.equals(other.storageNodeId)) {
				return false;
			}
		}
		boolean this_present_mountPoint = mountPoint != null;
		boolean other_present_mountPoint = other.mountPoint != null;
		if (this_present_mountPoint || other_present_mountPoint) {
			if (!(this_present_mountPoint && other_present_mountPoint)) {
				return false;
			}
			if (!mountPoint.equals(other.mountPoint)) {
				return false;
			}
		}
		if (totalSpace != other.totalSpace) {
			return false;
		}
		if (freeSpace != other.freeSpace) {
			return false;
		}
		return true;
	}

	/**
	 * Accepts only StorageMountInfo instances and hands them to the typed overload. Null or any
	 * other type gives false.
	 */
	@Override
	public boolean equals(Object that) {
		if (that == null) {
			return false;
		}
		if (that instanceof StorageMountInfo) {
			return this.equals((StorageMountInfo) that);
		}
		return false;
	}

	public long getFreeSpace() {
		return freeSpace;
	}

	public String getMountPoint() {
		return mountPoint;
	}

	public String getStorageNodeId() {
		return storageNodeId;
	}

	public long getTotalSpace() {
		return totalSpace;
	}

	/**
	 * Mirrors equals: the constant true stands in for the longs' presence, so the flags never
	 * change the hash and equal objects keep equal hashes.
	 */
	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();

		boolean present_storageNodeId = storageNodeId != null;
		builder.append(present_storageNodeId);
		if (present_storageNodeId) {
			builder.append(storageNodeId);
		}
		boolean present_mountPoint = mountPoint != null;
		builder.append(present_mountPoint);
		if (present_mountPoint) {
			builder.append(mountPoint);
		}
		builder.append(true);
		builder.append(totalSpace);
		builder.append(true);
		builder.append(freeSpace);

		return builder.toHashCode();
	}

	public boolean isSetFreeSpace() {
		return issetVector[1];
	}

	public boolean isSetMountPoint() {
		return mountPoint != null;
	}

	public boolean isSetStorageNodeId() {
		return storageNodeId != null;
	}

	public boolean isSetTotalSpace() {
		return issetVector[0];
	}

	/**
	 * Each long setter raises its flag. setFreeSpaceIsSet and unsetFreeSpace change only the flag
	 * and leave the stored value as it is.
	 */
	public void setFreeSpace(long freeSpace) {
		this.freeSpace = freeSpace;
		issetVector[1] = true;
	}

	public void setFreeSpaceIsSet(boolean set) {
		issetVector[1] = set;
	}

	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}

	/**
	 * Passing true does nothing, because a string counts as set only once a non-null value is
	 * assigned.
	 */
	public void setMountPointIsSet(boolean set) {
		if (!set) {
			mountPoint = null;
		}
	}

	public void setStorageNodeId(String storageNodeId) {
		this.storageNodeId = storageNodeId;
	}

	public void setStorageNodeIdIsSet(boolean set) {
		if (!set) {
			storageNodeId = null;
		}
	}

	public void setTotalSpace(long totalSpace) {
		this.totalSpace = totalSpace;
		issetVector[0] = true;
	}

	public void setTotalSpaceIsSet(boolean set) {
		issetVector[0] = set;
	}

	/**
	 * Prints all four fields whatever their flags, so an unset long shows its stored value.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("StorageMountInfo(");
		sb.append("storageNodeId:");
		if (storageNodeId == null) {
			sb.append("null");
		} else {
			sb.append(storageNodeId);
		}
		sb.append(", ");
		sb.append("mountPoint:");
		if (mountPoint == null) {
			sb.append("null");
		} else {
			sb.append(mountPoint);
		}
		sb.append(", ");
		sb.append("totalSpace:");
		sb.append(totalSpace);
		sb.append(", ");
		sb.append("freeSpace:");
		sb.append(freeSpace);
		sb.append(")");
		return sb.toString();
	}

	public void unsetFreeSpace() {
		issetVector[1] = false;
	}

	public void unsetMountPoint() {
		mountPoint = null;
	}

	public void unsetStorageNodeId() {
		storageNodeId = null;
	}

	public void unsetTotalSpace() {
		issetVector[0] = false;
	}

	public void validate() throws TException {
	}
}
