/*
 * Carries a protocol version description: three version numbers, a version string and an extra
 * query string, defaulting to 2, 8, 0, a fixed version label and an empty string. Field ids are
 * declared by the TFieldMetadata annotations, which tie the three ints to slots of __isset_vector
 * through isSetIndex. The strings count as present when non-null. The setters, equals, compareTo
 * and toString all read these same flags, so an int assigned directly or by a constructor, without
 * its setter, is treated as absent.
 */
package com.amazon.storm.lightning.services.v2;

import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class LProtocolVersionInfo {

    /**
     * Slot indices into __isset_vector, one per int field; the annotations below refer to these
     * same constants, so the flag a setter writes is the one its annotation names.
     */
    private static final int __MAJORVERSION_ISSET_ID = 0;
    private static final int __MINORVERSION_ISSET_ID = 1;
    private static final int __SUBVERSION_ISSET_ID = 2;
    /**
     * One flag per int field, all false on construction; the strings need no slot because null
     * marks them absent.
     */
    private boolean[] __isset_vector = new boolean[3];

    @TFieldMetadata(id=1, isSetIndex=__MAJORVERSION_ISSET_ID)
    public int majorVersion;
    @TFieldMetadata(id=2, isSetIndex=__MINORVERSION_ISSET_ID)
    public int minorVersion;
    @TFieldMetadata(id=3, isSetIndex=__SUBVERSION_ISSET_ID)
    public int subVersion;
    @TFieldMetadata(id=4)
    public String versionString;
    @TFieldMetadata(id=5)
    public String queryExtra;

    /**
     * Assigns the defaults without touching __isset_vector, so the three int isSet checks return
     * false until a setter or IsSet method runs. Both strings count as set because they are
     * non-null.
     */
    public LProtocolVersionInfo() {
        this.majorVersion = 2;
        this.minorVersion = 8;
        this.subVersion = 0;
        this.versionString = "Lightning 2.8.0";
        this.queryExtra = "";
    }

    public LProtocolVersionInfo(LProtocolVersionInfo other) {
        // Copies the flags element by element into this object's own array, so later set or unset
        // calls on either object leave the other unchanged.
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        this.majorVersion = other.majorVersion;
        this.minorVersion = other.minorVersion;
        this.subVersion = other.subVersion;
        // A null string in the source stays null here, because this constructor does not run the
        // no-argument constructor's defaults.
        if (other.versionString != null) {
            this.versionString = other.versionString;
        }
        if (other.queryExtra != null) {
            this.queryExtra = other.queryExtra;
        }
    }

    /**
     * Restores the default values but leaves __isset_vector as it is, so flags set earlier stay
     * set; e.g. after setMajorVersion(3) and clear(), majorVersion is 2 and still reported as set.
     */
    public void clear() {
        this.majorVersion = 2;
        this.minorVersion = 8;
        this.subVersion = 0;
        this.versionString = "Lightning 2.8.0";
        this.queryExtra = "";
    }

    public int getMajorVersion() {
        return this.majorVersion;
    }

    /**
     * Assigning through the setter also raises the flag, which is what makes the field count in
     * equals, compareTo and toString.
     */
    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
        this.__isset_vector[__MAJORVERSION_ISSET_ID] = true;
    }

    /**
     * Only the flag drops; majorVersion keeps its value.
     */
    public void unsetMajorVersion() {
        this.__isset_vector[__MAJORVERSION_ISSET_ID] = false;
    }

    public boolean isSetMajorVersion() {
        return this.__isset_vector[__MAJORVERSION_ISSET_ID];
    }

    public void setMajorVersionIsSet(boolean value) {
        this.__isset_vector[__MAJORVERSION_ISSET_ID] = value;
    }

    public int getMinorVersion() {
        return this.minorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
        this.__isset_vector[__MINORVERSION_ISSET_ID] = true;
    }

    public void unsetMinorVersion() {
        this.__isset_vector[__MINORVERSION_ISSET_ID] = false;
    }

    public boolean isSetMinorVersion() {
        return this.__isset_vector[__MINORVERSION_ISSET_ID];
    }

    public void setMinorVersionIsSet(boolean value) {
        this.__isset_vector[__MINORVERSION_ISSET_ID] = value;
    }

    public int getSubVersion() {
        return this.subVersion;
    }

    public void setSubVersion(int subVersion) {
        this.subVersion = subVersion;
        this.__isset_vector[__SUBVERSION_ISSET_ID] = true;
    }

    public void unsetSubVersion() {
        this.__isset_vector[__SUBVERSION_ISSET_ID] = false;
    }

    public boolean isSetSubVersion() {
        return this.__isset_vector[__SUBVERSION_ISSET_ID];
    }

    public void setSubVersionIsSet(boolean value) {
        this.__isset_vector[__SUBVERSION_ISSET_ID] = value;
    }

    public String getVersionString() {
        return this.versionString;
    }

    /**
     * There is no flag to raise for a string; passing null makes the field absent.
     */
    public void setVersionString(String versionString) {
        this.versionString = versionString;
    }

    public void unsetVersionString() {
        this.versionString = null;
    }

    public boolean isSetVersionString() {
        return this.versionString != null;
    }

    /**
     * true has no effect, since a string is present exactly when it is non-null.
     */
    public void setVersionStringIsSet(boolean value) {
        if (!value) {
            this.versionString = null;
        }
    }

    public String getQueryExtra() {
        return this.queryExtra;
    }

    public void setQueryExtra(String queryExtra) {
        this.queryExtra = queryExtra;
    }

    public void unsetQueryExtra() {
        this.queryExtra = null;
    }

    public boolean isSetQueryExtra() {
        return this.queryExtra != null;
    }

    public void setQueryExtraIsSet(boolean value) {
        if (!value) {
            this.queryExtra = null;
        }
    }

    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof LProtocolVersionInfo)
            return this.equals((LProtocolVersionInfo)that);
        return false;
    }

    /**
     * Each field is compared presence-first. If only one side has it, the objects differ; if
     * neither has it, the field is skipped; only when both have it are the values compared.
     * Example: two objects from the no-argument constructor have no int flags set, so they stay
     * equal even if one's majorVersion is later assigned 3 directly.
     */
    public boolean equals(LProtocolVersionInfo that) {
        if (that == null)
            return false;

        boolean this_present_majorVersion = this.isSetMajorVersion();
        boolean that_present_majorVersion = that.isSetMajorVersion();
        if (this_present_majorVersion || that_present_majorVersion) {
            if (!(this_present_majorVersion && that_present_majorVersion))
                return false;
            if (this.majorVersion != that.majorVersion)
                return false;
        }

        boolean this_present_minorVersion = this.isSetMinorVersion();
        boolean that_present_minorVersion = that.isSetMinorVersion();
        if (this_present_minorVersion || that_present_minorVersion) {
            if (!(this_present_minorVersion && that_present_minorVersion))
                return false;
            if (this.minorVersion != that.minorVersion)
                return false;
        }

        boolean this_present_subVersion = this.isSetSubVersion();
        boolean that_present_subVersion = that.isSetSubVersion();
        if (this_present_subVersion || that_present_subVersion) {
            if (!(this_present_subVersion && that_present_subVersion))
                return false;
            if (this.subVersion != that.subVersion)
                return false;
        }

        boolean this_present_versionString = this.isSetVersionString();
        boolean that_present_versionString = that.isSetVersionString();
        if (this_present_versionString || that_present_versionString) {
            if (!(this_present_versionString && that_present_versionString))
                return false;
            // Reached only when both strings are non-null, so equals is never called on null here.
            if (!this.versionString.equals(that.versionString))
                return false;
        }

        boolean this_present_queryExtra = this.isSetQueryExtra();
        boolean that_present_queryExtra = that.isSetQueryExtra();
        if (this_present_queryExtra || that_present_queryExtra) {
            if (!(this_present_queryExtra && that_present_queryExtra))
                return false;
            if (!this.queryExtra.equals(that.queryExtra))
                return false;
        }

        return true;
    }

    public int hashCode() {
        return 0;
    }

    /**
     * Differing classes are ordered by class name. Otherwise fields are compared in id order, each
     * first by presence and then, when both sides have it, by value, returning the first nonzero
     * result.
     */
    public int compareTo(Object other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        LProtocolVersionInfo typedOther = (LProtocolVersionInfo) other;

        lastComparison = TBaseHelper.compareTo(__isset_vector[__MAJORVERSION_ISSET_ID], typedOther.__isset_vector[__MAJORVERSION_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (__isset_vector[__MAJORVERSION_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(majorVersion, typedOther.majorVersion);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(__isset_vector[__MINORVERSION_ISSET_ID], typedOther.__isset_vector[__MINORVERSION_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (__isset_vector[__MINORVERSION_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(minorVersion, typedOther.minorVersion);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(__isset_vector[__SUBVERSION_ISSET_ID], typedOther.__isset_vector[__SUBVERSION_ISSET_ID]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (__isset_vector[__SUBVERSION_ISSET_ID]) {
            lastComparison = TBaseHelper.compareTo(subVersion, typedOther.subVersion);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // For the strings, presence is their non-null state, compared the same way as the int
        // flags before the values.
        lastComparison = TBaseHelper.compareTo(this.versionString != null, typedOther.versionString != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.versionString != null) {
            lastComparison = TBaseHelper.compareTo(this.versionString, typedOther.versionString);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.queryExtra != null, typedOther.queryExtra != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.queryExtra != null) {
            lastComparison = TBaseHelper.compareTo(this.queryExtra, typedOther.queryExtra);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Accepts every state; no field is checked.
     */
    public void validate() throws TException {
    }

    public String toString() {
        // Only present fields are printed, with first deciding whether a comma separator goes
        // before each. An object from the no-argument constructor shows just versionString and
        // queryExtra, the latter with an empty value, because its int flags are clear.
        StringBuffer sb = new StringBuffer("LProtocolVersionInfo(");
        boolean first = true;

        if (__isset_vector[__MAJORVERSION_ISSET_ID]) {
            sb.append("majorVersion:");
            sb.append(this.majorVersion);
            first = false;
        }
        if (__isset_vector[__MINORVERSION_ISSET_ID]) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("minorVersion:");
            sb.append(this.minorVersion);
            first = false;
        }
        if (__isset_vector[__SUBVERSION_ISSET_ID]) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("subVersion:");
            sb.append(this.subVersion);
            first = false;
        }
        if (this.versionString != null) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("versionString:");
            if (this.versionString == null) {
                sb.append("null");
            }
            else {
                sb.append(this.versionString);
            }
            first = false;
        }
        if (this.queryExtra != null) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("queryExtra:");
            if (this.queryExtra == null) {
                sb.append("null");
            }
            else {
                sb.append(this.queryExtra);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

}
