/*
 * Carries a version string and an optional string-to-string map as a struct with field ids 1 and
 * 2. Both fields are objects, so null doubles as unset and there is no separate presence array;
 * every isSet, unset and setXIsSet method works by testing or writing null. equals, hashCode and
 * compareTo walk the fields in id order, checking presence before value. deepCopy relies on the
 * copy constructor, which gives the copy its own HashMap.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.HashMap;
import java.util.Map;

public class SmartConnectInfo {
    @TFieldMetadata(id=1) public String version;
    @TFieldMetadata(id=2) public Map<String,String> keyValuePairs;

    public SmartConnectInfo() {
    }

    /**
     * Builds a new HashMap rather than sharing the source map, so puts on the copy don't reach the
     * original. Keys and values are Strings and are reused as they are. The source must not be
     * null.
     */
    public SmartConnectInfo(SmartConnectInfo smartConnectInfo) {
        String otherVersion = smartConnectInfo.version;
        if (otherVersion != null) {
            this.version = otherVersion;
        }
        if (smartConnectInfo.keyValuePairs != null) {
            HashMap<String,String> hashMap = new HashMap<>();
            for (Map.Entry<String,String> entry : smartConnectInfo.keyValuePairs.entrySet()) {
                hashMap.put(entry.getKey(), entry.getValue());
            }
            this.keyValuePairs = hashMap;
        }
    }

    /**
     * Stores the given map reference itself, so later putToKeyValuePairs calls change the caller's
     * map, and the caller's own changes show here.
     */
    public SmartConnectInfo(String version, Map<String,String> map) {
        this();
        this.version = version;
        this.keyValuePairs = map;
    }

    public void clear() {
        this.version = null;
        this.keyValuePairs = null;
    }

    /**
     * Orders by class name when the types differ, then for each field by presence before content.
     * When the versions match, or both are null, the maps decide; two objects with null maps tie
     * at 0.
     */
    public int compareTo(Object obj) {
        int mapComparison;
        if (!getClass().equals(obj.getClass())) {
            return getClass().getName().compareTo(obj.getClass().getName());
        }
        SmartConnectInfo smartConnectInfo = (SmartConnectInfo) obj;
        int versionComparison = TBaseHelper.compareTo(this.version != null, smartConnectInfo.version != null);
        if (versionComparison != 0) {
            return versionComparison;
        }
        String thisVersion = this.version;
        // Presence already matched, so a non-null version here means both are non-null and the
        // strings themselves are compared.
        if (thisVersion != null && (versionComparison = TBaseHelper.compareTo(thisVersion, smartConnectInfo.version)) != 0) {
            return versionComparison;
        }
        int mapSetComparison = TBaseHelper.compareTo(this.keyValuePairs != null, smartConnectInfo.keyValuePairs != null);
        if (mapSetComparison != 0) {
            return mapSetComparison;
        }
        Map<String,String> map = this.keyValuePairs;
        // How the two maps are ordered is left to TBaseHelper.compareTo; this method only passes
        // on a non-zero result.
        if (map == null || (mapComparison = TBaseHelper.compareTo(map, smartConnectInfo.keyValuePairs)) == 0) {
            return 0;
        }
        return mapComparison;
    }

    public SmartConnectInfo deepCopy() {
        return new SmartConnectInfo(this);
    }

    /**
     * A field matches when both sides are null, or both are non-null and equal. The map test uses
     * Map.equals, so only the key-value pairs matter, not entry order or map class.
     */
    public boolean equals(SmartConnectInfo smartConnectInfo) {
        if (smartConnectInfo == null) {
            return false;
        }
        boolean thisHasVersion = this.version != null;
        boolean thatHasVersion = smartConnectInfo.version != null;
        if ((thisHasVersion || thatHasVersion) && !(thisHasVersion && thatHasVersion && this.version.equals(smartConnectInfo.version))) {
            return false;
        }
        boolean thisHasPairs = this.keyValuePairs != null;
        boolean thatHasPairs = smartConnectInfo.keyValuePairs != null;
        return (!thisHasPairs && !thatHasPairs) || (thisHasPairs && thatHasPairs && this.keyValuePairs.equals(smartConnectInfo.keyValuePairs));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SmartConnectInfo)) {
            return false;
        }
        return equals((SmartConnectInfo) obj);
    }

    public Map<String,String> getKeyValuePairs() {
        return this.keyValuePairs;
    }

    /**
     * Returns 0 for an absent map, so size alone can't tell an unset map from an empty one.
     */
    public int getKeyValuePairsSize() {
        Map<String,String> map = this.keyValuePairs;
        if (map == null) {
            return 0;
        }
        return map.size();
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Appends a presence bit before each field's value, so a null field and a present one
     * contribute differently, in line with equals treating them as unequal.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        boolean hasVersion = this.version != null;
        hashCodeBuilder.append(hasVersion);
        if (hasVersion) {
            hashCodeBuilder.append(this.version);
        }
        boolean hasPairs = this.keyValuePairs != null;
        hashCodeBuilder.append(hasPairs);
        if (hasPairs) {
            hashCodeBuilder.append(this.keyValuePairs);
        }
        return hashCodeBuilder.toHashCode();
    }

    public boolean isSetKeyValuePairs() {
        return this.keyValuePairs != null;
    }

    public boolean isSetVersion() {
        return this.version != null;
    }

    /**
     * Creates a HashMap on first use, so callers can add entries without setting a map first. A
     * duplicate key replaces the earlier value, as Map.put does.
     */
    public void putToKeyValuePairs(String key, String value) {
        if (this.keyValuePairs == null) {
            this.keyValuePairs = new HashMap<>();
        }
        this.keyValuePairs.put(key, value);
    }

    public void setKeyValuePairs(Map<String,String> map) {
        this.keyValuePairs = map;
    }

    /**
     * Passing true does nothing; only false clears the map.
     */
    public void setKeyValuePairsIsSet(boolean value) {
        if (!value) {
            this.keyValuePairs = null;
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Same rule as setKeyValuePairsIsSet: true has no effect, false drops the version.
     */
    public void setVersionIsSet(boolean value) {
        if (!value) {
            this.version = null;
        }
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("SmartConnectInfo(");
        stringBuffer.append("version:");
        String thisVersion = this.version;
        if (thisVersion == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(thisVersion);
        }
        stringBuffer.append(", ");
        stringBuffer.append("keyValuePairs:");
        Map<String,String> map = this.keyValuePairs;
        if (map == null) {
            stringBuffer.append("null");
        } else {
            // The map's own toString supplies the entry text, so entries appear in the map's
            // iteration order.
            stringBuffer.append(map);
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    public void unsetKeyValuePairs() {
        this.keyValuePairs = null;
    }

    public void unsetVersion() {
        this.version = null;
    }

    /**
     * Empty, so a struct with both fields null still passes.
     */
    public void validate() throws TException {
    }
}
