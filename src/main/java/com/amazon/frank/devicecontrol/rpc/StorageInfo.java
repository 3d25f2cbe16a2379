/*
 * Describes storage as a version string plus a list of StorageMountInfo entries, shaped as a
 * struct with field ids 1 and 2. Null marks a field as unset, and each presence query or unset
 * call is a null test or assignment. Entries can be appended one at a time through
 * addToStorageMountInfo, which creates the list on demand, or supplied whole by constructor or
 * setter. The copy constructor, reached through deepCopy, rebuilds the list with a new
 * StorageMountInfo per entry; StorageInfoResult uses it to copy its nested value.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StorageInfo {
    @TFieldMetadata(id=1) public String version;
    @TFieldMetadata(id=2) public List<StorageMountInfo> storageMountInfo;

    public StorageInfo() {
    }

    /**
     * Fills a fresh ArrayList with one new StorageMountInfo per source entry, built through that
     * class's copy constructor, so adding to or removing from either list leaves the other
     * unchanged. The loop walks the source in order, so entry order is kept. The source must not
     * be null.
     */
    public StorageInfo(StorageInfo storageInfo) {
        String otherVersion = storageInfo.version;
        if (otherVersion != null) {
            this.version = otherVersion;
        }
        if (storageInfo.storageMountInfo != null) {
            ArrayList<StorageMountInfo> arrayList = new ArrayList<>();
            for (StorageMountInfo mountInfo : storageInfo.storageMountInfo) {
                arrayList.add(new StorageMountInfo(mountInfo));
            }
            this.storageMountInfo = arrayList;
        }
    }

    /**
     * Keeps the caller's list reference without copying it, so both sides see later additions.
     */
    public StorageInfo(String version, List<StorageMountInfo> list) {
        this();
        this.version = version;
        this.storageMountInfo = list;
    }

    /**
     * Creates the list on first use so the first add works on an unset field. After the
     * list-taking constructor or setStorageMountInfo, entries go into the caller's list, which
     * must support add.
     */
    public void addToStorageMountInfo(StorageMountInfo mountInfo) {
        if (this.storageMountInfo == null) {
            this.storageMountInfo = new ArrayList<>();
        }
        this.storageMountInfo.add(mountInfo);
    }

    public void clear() {
        this.version = null;
        this.storageMountInfo = null;
    }

    /**
     * Orders by class name for different types, then version presence and value, then list
     * presence and contents. Example: differing versions decide the result from the two strings
     * without looking at the lists; equal versions hand the decision to TBaseHelper.compareTo on
     * the two lists.
     */
    public int compareTo(Object obj) {
        int listComparison;
        if (!getClass().equals(obj.getClass())) {
            return getClass().getName().compareTo(obj.getClass().getName());
        }
        StorageInfo storageInfo = (StorageInfo) obj;
        int versionComparison = TBaseHelper.compareTo(this.version != null, storageInfo.version != null);
        if (versionComparison != 0) {
            return versionComparison;
        }
        String thisVersion = this.version;
        if (thisVersion != null && (versionComparison = TBaseHelper.compareTo(thisVersion, storageInfo.version)) != 0) {
            return versionComparison;
        }
        int listSetComparison = TBaseHelper.compareTo(this.storageMountInfo != null, storageInfo.storageMountInfo != null);
        if (listSetComparison != 0) {
            return listSetComparison;
        }
        List<StorageMountInfo> list = this.storageMountInfo;
        // At this point both lists are null or both are present; null means a tie.
        if (list == null || (listComparison = TBaseHelper.compareTo(list, storageInfo.storageMountInfo)) == 0) {
            return 0;
        }
        return listComparison;
    }

    public StorageInfo deepCopy() {
        return new StorageInfo(this);
    }

    /**
     * List equality uses List.equals, which needs the same length and pairwise equal entries in
     * the same order, so reordering the mounts makes two objects unequal.
     */
    public boolean equals(StorageInfo storageInfo) {
        if (storageInfo == null) {
            return false;
        }
        boolean thisHasVersion = this.version != null;
        boolean thatHasVersion = storageInfo.version != null;
        if ((thisHasVersion || thatHasVersion) && !(thisHasVersion && thatHasVersion && this.version.equals(storageInfo.version))) {
            return false;
        }
        boolean thisHasMounts = this.storageMountInfo != null;
        boolean thatHasMounts = storageInfo.storageMountInfo != null;
        return (!thisHasMounts && !thatHasMounts) || (thisHasMounts && thatHasMounts && this.storageMountInfo.equals(storageInfo.storageMountInfo));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof StorageInfo)) {
            return false;
        }
        return equals((StorageInfo) obj);
    }

    public List<StorageMountInfo> getStorageMountInfo() {
        return this.storageMountInfo;
    }

    /**
     * Unlike getStorageMountInfoSize, which reports 0, this returns null for an unset list, so
     * callers must check before iterating.
     */
    public Iterator<StorageMountInfo> getStorageMountInfoIterator() {
        List<StorageMountInfo> list = this.storageMountInfo;
        if (list == null) {
            return null;
        }
        return list.iterator();
    }

    public int getStorageMountInfoSize() {
        List<StorageMountInfo> list = this.storageMountInfo;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Hashes a presence bit and then the value for each field, in the same order equals compares
     * them.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        boolean hasVersion = this.version != null;
        hashCodeBuilder.append(hasVersion);
        if (hasVersion) {
            hashCodeBuilder.append(this.version);
        }
        boolean hasMounts = this.storageMountInfo != null;
        hashCodeBuilder.append(hasMounts);
        if (hasMounts) {
            hashCodeBuilder.append(this.storageMountInfo);
        }
        return hashCodeBuilder.toHashCode();
    }

    public boolean isSetStorageMountInfo() {
        return this.storageMountInfo != null;
    }

    public boolean isSetVersion() {
        return this.version != null;
    }

    public void setStorageMountInfo(List<StorageMountInfo> list) {
        this.storageMountInfo = list;
    }

    /**
     * true leaves the list untouched; false drops it.
     */
    public void setStorageMountInfoIsSet(boolean value) {
        if (!value) {
            this.storageMountInfo = null;
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionIsSet(boolean value) {
        if (!value) {
            this.version = null;
        }
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("StorageInfo(");
        stringBuffer.append("version:");
        String thisVersion = this.version;
        if (thisVersion == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(thisVersion);
        }
        stringBuffer.append(", ");
        stringBuffer.append("storageMountInfo:");
        List<StorageMountInfo> list = this.storageMountInfo;
        if (list == null) {
            stringBuffer.append("null");
        } else {
            // The list's toString renders the entries by calling toString on each
            // StorageMountInfo.
            stringBuffer.append(list);
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    public void unsetStorageMountInfo() {
        this.storageMountInfo = null;
    }

    public void unsetVersion() {
        this.version = null;
    }

    /**
     * No required fields are enforced, so this never throws.
     */
    public void validate() throws TException {
    }
}
