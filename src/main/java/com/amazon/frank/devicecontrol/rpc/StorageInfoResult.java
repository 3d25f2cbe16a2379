/*
 * Pairs an integer result code with an optional StorageInfo, so a call can return a status
 * together with the storage description it produced. The code's presence lives in a one-slot
 * boolean array, updated by the constructors, setResultCode, unsetResultCode and clear; the nested
 * StorageInfo counts as present when non-null. compareTo uses the flag and delegates to
 * StorageInfo.compareTo for the nested value. equals and hashCode use the raw code and
 * StorageInfo's own equals and hashCode. deepCopy yields a copy whose StorageInfo and mount list
 * are new objects.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class StorageInfoResult {
    /**
     * Slot in __isset_vector for the result code, matching isSetIndex=0 on the field.
     */
    private static final int __RESULTCODE_ISSET_ID = 0;
    private boolean[] __isset_vector = new boolean[1];
    @TFieldMetadata(id=1, isSetIndex=0) public int resultCode;
    @TFieldMetadata(id=2) public StorageInfo storageInfo;

    public StorageInfoResult() {
    }

    /**
     * Marks the code as set and stores the StorageInfo reference without copying it.
     */
    public StorageInfoResult(int resultCode, StorageInfo storageInfo) {
        this();
        this.resultCode = resultCode;
        setResultCodeIsSet(true);
        this.storageInfo = storageInfo;
    }

    /**
     * Copies the flag values into this object's own array and rebuilds the nested StorageInfo
     * through its copy constructor, so changes to the copy's storage details don't reach the
     * source. The argument must not be null.
     */
    public StorageInfoResult(StorageInfoResult storageInfoResult) {
        boolean[] issetFlags = storageInfoResult.__isset_vector;
        System.arraycopy(issetFlags, 0, this.__isset_vector, 0, issetFlags.length);
        this.resultCode = storageInfoResult.resultCode;
        if (storageInfoResult.storageInfo != null) {
            this.storageInfo = new StorageInfo(storageInfoResult.storageInfo);
        }
    }

    public void clear() {
        setResultCodeIsSet(false);
        this.resultCode = 0;
        this.storageInfo = null;
    }

    /**
     * Orders by class name, code presence, the code value when set, StorageInfo presence, then
     * StorageInfo.compareTo. Example: if both codes are set to 0 and both StorageInfo values are
     * present, the result is whatever StorageInfo.compareTo returns, starting with their versions.
     */
    public int compareTo(Object obj) {
        if (!getClass().equals(obj.getClass())) {
            return getClass().getName().compareTo(obj.getClass().getName());
        }
        StorageInfoResult storageInfoResult = (StorageInfoResult) obj;
        int resultCodeComparison = TBaseHelper.compareTo(this.__isset_vector[__RESULTCODE_ISSET_ID], storageInfoResult.__isset_vector[__RESULTCODE_ISSET_ID]);
        if (resultCodeComparison != 0) {
            return resultCodeComparison;
        }
        // Presence flags already match, so this side's flag stands for both.
        if (this.__isset_vector[__RESULTCODE_ISSET_ID] && (resultCodeComparison = TBaseHelper.compareTo(this.resultCode, storageInfoResult.resultCode)) != 0) {
            return resultCodeComparison;
        }
        int storageInfoComparison = TBaseHelper.compareTo(this.storageInfo != null, storageInfoResult.storageInfo != null);
        if (storageInfoComparison != 0) {
            return storageInfoComparison;
        }
        StorageInfo info = this.storageInfo;
        if (info == null || (storageInfoComparison = info.compareTo(storageInfoResult.storageInfo)) == 0) {
            return 0;
        }
        return storageInfoComparison;
    }

    public StorageInfoResult deepCopy() {
        return new StorageInfoResult(this);
    }

    /**
     * Compares the code without its flag, so an unset code equals an explicit 0. The nested value
     * uses StorageInfo.equals, which compares the version and the mount list.
     */
    public boolean equals(StorageInfoResult storageInfoResult) {
        if (storageInfoResult == null) {
            return false;
        }
        if (this.resultCode != storageInfoResult.resultCode) {
            return false;
        }
        boolean thisHasInfo = this.storageInfo != null;
        boolean thatHasInfo = storageInfoResult.storageInfo != null;
        return (!thisHasInfo && !thatHasInfo) || (thisHasInfo && thatHasInfo && this.storageInfo.equals(storageInfoResult.storageInfo));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof StorageInfoResult)) {
            return false;
        }
        return equals((StorageInfoResult) obj);
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public StorageInfo getStorageInfo() {
        return this.storageInfo;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        // The leading true stands in for the code's presence bit; it is always counted because
        // equals always compares the code.
        hashCodeBuilder.append(true);
        hashCodeBuilder.append(this.resultCode);
        boolean hasInfo = this.storageInfo != null;
        hashCodeBuilder.append(hasInfo);
        if (hasInfo) {
            hashCodeBuilder.append(this.storageInfo);
        }
        return hashCodeBuilder.toHashCode();
    }

    public boolean isSetResultCode() {
        return this.__isset_vector[__RESULTCODE_ISSET_ID];
    }

    public boolean isSetStorageInfo() {
        return this.storageInfo != null;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        setResultCodeIsSet(true);
    }

    /**
     * Called by the constructor, setResultCode and clear to keep the flag in step with the value.
     */
    public void setResultCodeIsSet(boolean value) {
        this.__isset_vector[__RESULTCODE_ISSET_ID] = value;
    }

    public void setStorageInfo(StorageInfo storageInfo) {
        this.storageInfo = storageInfo;
    }

    /**
     * Only false has an effect, dropping the nested StorageInfo.
     */
    public void setStorageInfoIsSet(boolean value) {
        if (!value) {
            this.storageInfo = null;
        }
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("StorageInfoResult(");
        stringBuffer.append("resultCode:");
        // The code is printed even when unset, so it shows 0 after clear.
        stringBuffer.append(this.resultCode);
        stringBuffer.append(", ");
        stringBuffer.append("storageInfo:");
        StorageInfo info = this.storageInfo;
        if (info == null) {
            stringBuffer.append("null");
        } else {
            // The nested StorageInfo renders through its own toString, so the whole storage
            // description, mount list included, appears inline.
            stringBuffer.append(info);
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    public void unsetResultCode() {
        this.__isset_vector[__RESULTCODE_ISSET_ID] = false;
    }

    public void unsetStorageInfo() {
        this.storageInfo = null;
    }

    /**
     * Empty; neither field is required.
     */
    public void validate() throws TException {
    }
}
