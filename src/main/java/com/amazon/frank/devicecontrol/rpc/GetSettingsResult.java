/*
 * Holds an int resultCode and an optional map of string settings as a message object with field
 * ids 1 and 2. A one-slot boolean array records whether resultCode was assigned, and the map
 * counts as present only when it is non-null. Constructors and setters raise the flag,
 * unsetResultCode and clear lower it, and compareTo alone consults it. The copy constructor builds
 * a fresh HashMap, so a deepCopy result never shares its map with the source.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.HashMap;
import java.util.Map;

public class GetSettingsResult {
    private static final int __RESULTCODE_ISSET_ID = 0;

    /**
     * Slot 0 is resultCode's assigned flag. It starts false for the no-arg constructor even though
     * the int reads 0.
     */
    private boolean[] __isset_vector = new boolean[1];
    @TFieldMetadata(id=1, isSetIndex = 0)
    public int resultCode;
    @TFieldMetadata(id=2)
    public Map<String, String> settings;

    public GetSettingsResult() {
    }

    public GetSettingsResult(int resultCode, Map<String, String> settings)
    {
        this();
        this.resultCode = resultCode;
        // Marks the code as assigned even for 0.
        setResultCodeIsSet(true);
        // The caller's map is kept by reference, so later edits through that reference show up
        // here.
        this.settings = settings;
    }

    public GetSettingsResult(GetSettingsResult other) {
        // Copies the flag before the values. A null other throws NullPointerException.
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        this.resultCode = other.resultCode;
        if (other.settings != null) {
            // Builds a new HashMap holding the same key and value strings. Sharing the strings is
            // harmless because they are immutable, and a null source map stays null. For example,
            // a source with {"a"="1"} yields a separate map that also holds "a"="1", so
            // putToSettings on the copy leaves the source unchanged.
            Map<String, String> __this__settings = new HashMap<String, String>();
            for (Map.Entry<String, String> other_element : other.settings.entrySet()) {
                String other_element_key = other_element.getKey();
                String other_element_value = other_element.getValue();
                String __this__settings_copy_key = other_element_key;
                String __this__settings_copy_value = other_element_value;
                __this__settings.put(__this__settings_copy_key, __this__settings_copy_value);
            }
            this.settings = __this__settings;
        }
    }

    public GetSettingsResult deepCopy() {
        return new GetSettingsResult(this);
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int rArg_resultCode) {
        this.resultCode = rArg_resultCode;
        setResultCodeIsSet(true);
    }

    public void unsetResultCode() {
        // Lowers the flag but keeps the stored int.
        __isset_vector[__RESULTCODE_ISSET_ID] = false;
    }

    /**
        * Returns true if field resultCode is set (has been assigned a value) and false otherwise
        */
    public boolean isSetResultCode() {
        return __isset_vector[__RESULTCODE_ISSET_ID];
    }

    public void setResultCodeIsSet(boolean value) {
        __isset_vector[__RESULTCODE_ISSET_ID] = value;
    }

    public int getSettingsSize() {
        // A null map reports size 0, the same as an empty map, though only the empty map counts as
        // set.
        return (this.settings == null) ? 0 : this.settings.size();
    }

    public void putToSettings(String key, String val) {
        // Creates a HashMap on the first put. A repeated key replaces the earlier value rather
        // than adding an entry.
        if (this.settings == null) {
            this.settings = new HashMap<String, String>();
        }
        this.settings.put(key, val);
    }

    public Map<String, String> getSettings() {
        return this.settings;
    }

    public void setSettings(Map<String, String> rArg_settings) {
        this.settings = rArg_settings;
    }

    public void unsetSettings() {
        this.settings = null;
    }

    /**
        * Returns true if field settings is set (has been assigned a value) and false otherwise
        */
    public boolean isSetSettings() {
        return (this.settings != null);
    }

    public void setSettingsIsSet(boolean value) {
        // Only false acts, by nulling the map. Passing true does not create one.
        if (!value) {
            this.settings = null;
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof GetSettingsResult)
            return this.equals((GetSettingsResult)that);
        return false;
    }

    public boolean equals(GetSettingsResult that) {
        if (that == null)
            return false;

        // resultCode is always treated as present, so equality compares the ints without regard to
        // the assigned flag.
        boolean this_present_resultCode = true;
        boolean that_present_resultCode = true;
        if (this_present_resultCode || that_present_resultCode) {
            if (!(this_present_resultCode && that_present_resultCode))
                return false;
            if (this.resultCode != that.resultCode)
                return false;
        }

        boolean this_present_settings = (this.settings != null);
        boolean that_present_settings = (that.settings != null);
        // Both maps null is equal and one null is unequal. Otherwise Map.equals compares entries
        // regardless of insertion order.
        if (this_present_settings || that_present_settings) {
            if (!(this_present_settings && that_present_settings))
                return false;
            if (!this.settings.equals(that.settings))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_resultCode = true;
        // A presence flag precedes each value. Code 1 with a null map feeds true, 1, false.
        builder.append(present_resultCode);
        if (present_resultCode)
            builder.append(resultCode);

        boolean present_settings = (this.settings != null);
        builder.append(present_settings);
        if (present_settings)
            builder.append(settings);

        return builder.toHashCode();
    }

    public int compareTo(Object other) {
        // Mismatched classes are ordered by class name. A null other throws NullPointerException.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        GetSettingsResult typedOther = (GetSettingsResult)other;

        // Presence is checked before value for each field in id order. An unassigned code sorts
        // before an assigned one, and with both assigned, codes 2 and 9 return a negative result
        // before the maps are compared.
        lastComparison = TBaseHelper.compareTo(__isset_vector[__RESULTCODE_ISSET_ID], typedOther.__isset_vector[__RESULTCODE_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (__isset_vector[__RESULTCODE_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(this.resultCode, typedOther.resultCode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo((this.settings != null), (typedOther.settings != null));
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Reached only when both maps are non-null, since differing presence has already returned.
        if (this.settings != null) {
            lastComparison = TBaseHelper.compareTo(this.settings, typedOther.settings);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public void clear() {
        // Zeroes the code, lowers its flag and drops the map, matching a fresh instance.
        setResultCodeIsSet(false);
        this.resultCode = 0;
        this.settings = null;
    }

    /**
     * No field is required, so validation accepts any state.
     */
    public void validate() throws TException {
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("GetSettingsResult(resultCode:");
        // Prints the int whether or not its flag is set.
        sb.append(this.resultCode);
        sb.append(", ");
        sb.append("settings:");
        if (this.settings == null) {
            sb.append("null");
        } else {
            sb.append(this.settings);
        }
        sb.append(")");
        return sb.toString();
    }

}
