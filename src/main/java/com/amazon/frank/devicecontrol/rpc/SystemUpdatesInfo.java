/*
 * Holds one record of system update details for an RPC struct: thirteen fields, each tagged with a
 * numeric id, five of which are ActionStatus values placed beside the data they go with. Object
 * fields count as unset when they are null. The five primitive fields keep their presence in a
 * boolean vector instead; their typed setters mark it, and the unset and IsSet methods clear it.
 * compareTo, equals, hashCode and toString walk the fields in id order, and deepCopy goes through
 * the copy constructor. No call order is required, and every method reads or writes only the
 * fields of this instance and, where one is passed, of the other instance.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SystemUpdatesInfo {
    /**
     * Slots in __isset_vector for the primitive fields. The indices do not follow declaration
     * order (lastOSInstallationMillis is slot 0, shouldForceInstall slot 4), so each must keep
     * matching the isSetIndex in its field's annotation.
     */
    private static final int __LASTCHECKEDMILLIS_ISSET_ID = 1;
    private static final int __LASTOSINSTALLATIONMILLIS_ISSET_ID = 0;
    private static final int __MANIFESTID_ISSET_ID = 3;
    private static final int __SHOULDFORCEINSTALL_ISSET_ID = 4;
    private static final int __UPDATEEXISTS_ISSET_ID = 2;
    /**
     * Presence flags for the five primitive fields, which cannot be null: one slot per constant
     * above, so the length must grow if a primitive field is added. All slots start false.
     */
    private boolean[] __isset_vector = new boolean[5];
    /**
     * Status field for id 1. It is not null after the no-argument constructor, so
     * isSetRoBuildVersionNameStatus reports true unless it is unset explicitly.
     */
    @TFieldMetadata(
            id= 1
    )
    public ActionStatus roBuildVersionNameStatus;
    @TFieldMetadata(
            id= 2
    )
    public String roBuildVersionName;
    @TFieldMetadata(
            id= 3
    )
    public ActionStatus lastOSInstallationMillisStatus;
    /**
     * The isSetIndex 0 here must match __LASTOSINSTALLATIONMILLIS_ISSET_ID, because
     * isSetLastOSInstallationMillis and compareTo read presence from that slot.
     */
    @TFieldMetadata(
            id= 4,
            isSetIndex= 0
    )
    public long lastOSInstallationMillis;
    @TFieldMetadata(
            id= 5
    )
    public ActionStatus lastCheckedMillisStatus;
    @TFieldMetadata(
            id= 6,
            isSetIndex= 1
    )
    public long lastCheckedMillis;
    @TFieldMetadata(
            id= 7
    )
    public ActionStatus checkedForUpdatesStatus;
    /**
     * updateExists, manifestId and shouldForceInstall have no status field of their own. Their
     * presence is tracked only through slots 2, 3 and 4.
     */
    @TFieldMetadata(
            id= 8,
            isSetIndex= 2
    )
    public boolean updateExists;
    @TFieldMetadata(
            id= 9,
            isSetIndex= 3
    )
    public long manifestId;
    @TFieldMetadata(
            id= 10,
            isSetIndex= 4
    )
    public boolean shouldForceInstall;
    @TFieldMetadata(
            id= 11
    )
    public String packageVersionFriendlyName;
    @TFieldMetadata(
            id= 12
    )
    public ActionStatus getReasonsNotToInstallStatus;
    /**
     * Null means unset. An empty list is set, so isSetReasonsNotToInstall returns true for it.
     */
    @TFieldMetadata(
            id= 13
    )
    public List<String> reasonsNotToInstall;
    
    /**
     * Sets all five statuses to DID_NOT_ATTEMPT. The strings and the list stay null, and every
     * isset slot stays false. So a fresh instance reports its statuses as set and its data fields
     * as unset.
     */
    public SystemUpdatesInfo() {
        this.roBuildVersionNameStatus = ActionStatus.DID_NOT_ATTEMPT;
        this.lastOSInstallationMillisStatus = ActionStatus.DID_NOT_ATTEMPT;
        this.lastCheckedMillisStatus = ActionStatus.DID_NOT_ATTEMPT;
        this.checkedForUpdatesStatus = ActionStatus.DID_NOT_ATTEMPT;
        this.getReasonsNotToInstallStatus = ActionStatus.DID_NOT_ATTEMPT;
    }

    /**
     * Runs the default constructor first and then overwrites every field, so a null status
     * argument replaces the DID_NOT_ATTEMPT default with null. All five primitive slots are marked
     * set even for 0 or false values: passing manifestId 0 still makes isSetManifestId return
     * true. The list is stored by reference, so later changes to the caller's list show up here.
     */
    public SystemUpdatesInfo(ActionStatus roBuildVersionNameStatus, String roBuildVersionName, ActionStatus lastOSInstallationMillisStatus, long lastOSInstallationMillis, ActionStatus lastCheckedMillisStatus, long lastCheckedMillis, ActionStatus checkedForUpdatesStatus, boolean updateExists, long manifestId, boolean shouldForceInstall, String packageVersionFriendlyName, ActionStatus getReasonsNotToInstallStatus, List<String> reasonsNotToInstall) {
        this();
        this.roBuildVersionNameStatus = roBuildVersionNameStatus;
        this.roBuildVersionName = roBuildVersionName;
        this.lastOSInstallationMillisStatus = lastOSInstallationMillisStatus;
        this.lastOSInstallationMillis = lastOSInstallationMillis;
        this.__isset_vector[__LASTOSINSTALLATIONMILLIS_ISSET_ID] = true;
        this.lastCheckedMillisStatus = lastCheckedMillisStatus;
        this.lastCheckedMillis = lastCheckedMillis;
        this.__isset_vector[__LASTCHECKEDMILLIS_ISSET_ID] = true;
        this.checkedForUpdatesStatus = checkedForUpdatesStatus;
        this.updateExists = updateExists;
        this.__isset_vector[__UPDATEEXISTS_ISSET_ID] = true;
        this.manifestId = manifestId;
        this.__isset_vector[__MANIFESTID_ISSET_ID] = true;
        this.shouldForceInstall = shouldForceInstall;
        this.__isset_vector[__SHOULDFORCEINSTALL_ISSET_ID] = true;
        this.packageVersionFriendlyName = packageVersionFriendlyName;
        this.getReasonsNotToInstallStatus = getReasonsNotToInstallStatus;
        this.reasonsNotToInstall = reasonsNotToInstall;
    }

    /**
     * Does not call the default constructor, so a status that is null in other stays null here
     * instead of becoming DID_NOT_ATTEMPT. other must not be null, since its vector is read at
     * once.
     */
    public SystemUpdatesInfo(SystemUpdatesInfo other) {
        // Copies the presence flags so that unset primitives stay unset in the copy; the primitive
        // values themselves are copied below whatever their flags.
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        if (other.roBuildVersionNameStatus != null) {
            this.roBuildVersionNameStatus = other.roBuildVersionNameStatus;
        }
        if (other.roBuildVersionName != null) {
            this.roBuildVersionName = other.roBuildVersionName;
        }
        if (other.lastOSInstallationMillisStatus != null) {
            this.lastOSInstallationMillisStatus = other.lastOSInstallationMillisStatus;
        }
        this.lastOSInstallationMillis = other.lastOSInstallationMillis;
        if (other.lastCheckedMillisStatus != null) {
            this.lastCheckedMillisStatus = other.lastCheckedMillisStatus;
        }
        this.lastCheckedMillis = other.lastCheckedMillis;
        if (other.checkedForUpdatesStatus != null) {
            this.checkedForUpdatesStatus = other.checkedForUpdatesStatus;
        }
        this.updateExists = other.updateExists;
        this.manifestId = other.manifestId;
        this.shouldForceInstall = other.shouldForceInstall;
        if (other.packageVersionFriendlyName != null) {
            this.packageVersionFriendlyName = other.packageVersionFriendlyName;
        }
        if (other.getReasonsNotToInstallStatus != null) {
            this.getReasonsNotToInstallStatus = other.getReasonsNotToInstallStatus;
        }
        // Builds a new list so that adding to or removing from the copy's list leaves the source
        // untouched. The String elements themselves are shared, which is harmless because String
        // is immutable.
        if (other.reasonsNotToInstall != null) {
            List<String> __this__reasonsNotToInstall = new ArrayList<>();
            for (String other_element : other.reasonsNotToInstall) {
                __this__reasonsNotToInstall.add(other_element);
            }
            this.reasonsNotToInstall = __this__reasonsNotToInstall;
        }
    }
    
    /**
     * Creates the list on first use, so this works after construction, clear or
     * unsetReasonsNotToInstall. Null and duplicate elements are appended as given. If the list
     * came in through the constructor or setReasonsNotToInstall, the caller's list is the one that
     * grows.
     */
    public void addToReasonsNotToInstall(String elem) {
        if (this.reasonsNotToInstall == null) {
            this.reasonsNotToInstall = new ArrayList<>();
        }
        this.reasonsNotToInstall.add(elem);
    }
    
    /**
     * Resets every field to the state of a fresh instance: statuses go back to DID_NOT_ATTEMPT
     * rather than null, the strings and list to null, and each primitive to its zero value with
     * its slot cleared.
     */
    public void clear() {
        this.roBuildVersionNameStatus = ActionStatus.DID_NOT_ATTEMPT;
        this.roBuildVersionName = null;
        this.lastOSInstallationMillisStatus = ActionStatus.DID_NOT_ATTEMPT;
        this.setLastOSInstallationMillisIsSet(false);
        this.lastOSInstallationMillis = 0L;
        this.lastCheckedMillisStatus = ActionStatus.DID_NOT_ATTEMPT;
        this.setLastCheckedMillisIsSet(false);
        this.lastCheckedMillis = 0L;
        this.checkedForUpdatesStatus = ActionStatus.DID_NOT_ATTEMPT;
        this.setUpdateExistsIsSet(false);
        this.updateExists = false;
        this.setManifestIdIsSet(false);
        this.manifestId = 0L;
        this.setShouldForceInstallIsSet(false);
        this.shouldForceInstall = false;
        this.packageVersionFriendlyName = null;
        this.getReasonsNotToInstallStatus = ActionStatus.DID_NOT_ATTEMPT;
        this.reasonsNotToInstall = null;
    }
    
    /**
     * Orders field by field in id order, and the first difference decides. For each field,
     * presence is compared first and the values only when both have it. Presence means non-null
     * for objects and the isset slot for primitives. For example, two instances equal up to
     * manifestId, where only one has manifestId set, are ordered at the manifestId step no matter
     * what values follow. other must not be null.
     */
    public int compareTo(Object other) {
        // Instances of different classes are ordered by class name so that the cast below only
        // runs on a matching class.
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        }
        SystemUpdatesInfo o = (SystemUpdatesInfo) other;
        int lastComparison = TBaseHelper.compareTo(this.roBuildVersionNameStatus != null, o.roBuildVersionNameStatus != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        // The value comparison runs only when this side is present; the presence check above has
        // already made sure that the other side matches.
        if (this.roBuildVersionNameStatus != null && (lastComparison = TBaseHelper.compareTo(this.roBuildVersionNameStatus, o.roBuildVersionNameStatus)) != 0) {
            return lastComparison;
        }
        int lastComparison2 = TBaseHelper.compareTo(this.roBuildVersionName != null, o.roBuildVersionName != null);
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (this.roBuildVersionName != null && (lastComparison2 = TBaseHelper.compareTo(this.roBuildVersionName, o.roBuildVersionName)) != 0) {
            return lastComparison2;
        }
        int lastComparison3 = TBaseHelper.compareTo(this.lastOSInstallationMillisStatus != null, o.lastOSInstallationMillisStatus != null);
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        if (this.lastOSInstallationMillisStatus != null && (lastComparison3 = TBaseHelper.compareTo(this.lastOSInstallationMillisStatus, o.lastOSInstallationMillisStatus)) != 0) {
            return lastComparison3;
        }
        // For primitives the isset slot stands in for null, so an unset value of 5 and a set value
        // of 5 are not equal here.
        int lastComparison4 = TBaseHelper.compareTo(this.__isset_vector[__LASTOSINSTALLATIONMILLIS_ISSET_ID], o.__isset_vector[__LASTOSINSTALLATIONMILLIS_ISSET_ID]);
        if (lastComparison4 != 0) {
            return lastComparison4;
        }
        // When both slots are false, the stored numbers are not compared at all, so leftover
        // values in unset fields do not affect ordering.
        if (this.__isset_vector[__LASTOSINSTALLATIONMILLIS_ISSET_ID] && (lastComparison4 = TBaseHelper.compareTo(this.lastOSInstallationMillis, o.lastOSInstallationMillis)) != 0) {
            return lastComparison4;
        }
        int lastComparison5 = TBaseHelper.compareTo(this.lastCheckedMillisStatus != null, o.lastCheckedMillisStatus != null);
        if (lastComparison5 != 0) {
            return lastComparison5;
        }
        if (this.lastCheckedMillisStatus != null && (lastComparison5 = TBaseHelper.compareTo(this.lastCheckedMillisStatus, o.lastCheckedMillisStatus)) != 0) {
            return lastComparison5;
        }
        int lastComparison6 = TBaseHelper.compareTo(this.__isset_vector[__LASTCHECKEDMILLIS_ISSET_ID], o.__isset_vector[__LASTCHECKEDMILLIS_ISSET_ID]);
        if (lastComparison6 != 0) {
            return lastComparison6;
        }
        if (this.__isset_vector[__LASTCHECKEDMILLIS_ISSET_ID] && (lastComparison6 = TBaseHelper.compareTo(this.lastCheckedMillis, o.lastCheckedMillis)) != 0) {
            return lastComparison6;
        }
        int lastComparison7 = TBaseHelper.compareTo(this.checkedForUpdatesStatus != null, o.checkedForUpdatesStatus != null);
        if (lastComparison7 != 0) {
            return lastComparison7;
        }
        if (this.checkedForUpdatesStatus != null && (lastComparison7 = TBaseHelper.compareTo(this.checkedForUpdatesStatus, o.checkedForUpdatesStatus)) != 0) {
            return lastComparison7;
        }
        int lastComparison8 = TBaseHelper.compareTo(this.__isset_vector[__UPDATEEXISTS_ISSET_ID], o.__isset_vector[__UPDATEEXISTS_ISSET_ID]);
        if (lastComparison8 != 0) {
            return lastComparison8;
        }
        if (this.__isset_vector[__UPDATEEXISTS_ISSET_ID] && (lastComparison8 = TBaseHelper.compareTo(this.updateExists, o.updateExists)) != 0) {
            return lastComparison8;
        }
        int lastComparison9 = TBaseHelper.compareTo(this.__isset_vector[__MANIFESTID_ISSET_ID], o.__isset_vector[__MANIFESTID_ISSET_ID]);
        if (lastComparison9 != 0) {
            return lastComparison9;
        }
        if (this.__isset_vector[__MANIFESTID_ISSET_ID] && (lastComparison9 = TBaseHelper.compareTo(this.manifestId, o.manifestId)) != 0) {
            return lastComparison9;
        }
        int lastComparison10 = TBaseHelper.compareTo(this.__isset_vector[__SHOULDFORCEINSTALL_ISSET_ID], o.__isset_vector[__SHOULDFORCEINSTALL_ISSET_ID]);
        if (lastComparison10 != 0) {
            return lastComparison10;
        }
        if (this.__isset_vector[__SHOULDFORCEINSTALL_ISSET_ID] && (lastComparison10 = TBaseHelper.compareTo(this.shouldForceInstall, o.shouldForceInstall)) != 0) {
            return lastComparison10;
        }
        int lastComparison11 = TBaseHelper.compareTo(this.packageVersionFriendlyName != null, o.packageVersionFriendlyName != null);
        if (lastComparison11 != 0) {
            return lastComparison11;
        }
        if (this.packageVersionFriendlyName != null && (lastComparison11 = TBaseHelper.compareTo(this.packageVersionFriendlyName, o.packageVersionFriendlyName)) != 0) {
            return lastComparison11;
        }
        int lastComparison12 = TBaseHelper.compareTo(this.getReasonsNotToInstallStatus != null, o.getReasonsNotToInstallStatus != null);
        if (lastComparison12 != 0) {
            return lastComparison12;
        }
        if (this.getReasonsNotToInstallStatus != null && (lastComparison12 = TBaseHelper.compareTo(this.getReasonsNotToInstallStatus, o.getReasonsNotToInstallStatus)) != 0) {
            return lastComparison12;
        }
        int lastComparison13 = TBaseHelper.compareTo(this.reasonsNotToInstall != null, o.reasonsNotToInstall != null);
        if (lastComparison13 != 0) {
            return lastComparison13;
        }
        // TBaseHelper compares the lists themselves, so two non-null lists with the same strings
        // in the same order compare as 0.
        if (this.reasonsNotToInstall != null && (lastComparison13 = TBaseHelper.compareTo(this.reasonsNotToInstall, o.reasonsNotToInstall)) != 0) {
            return lastComparison13;
        }
        // Reached only when every field has the same presence and, where present, the same value.
        return 0;
    }
    
    /**
     * The copy has its own list and isset vector, so it can be changed without touching this
     * instance. The strings and enum values are shared.
     */
    public SystemUpdatesInfo deepCopy() {
        return new SystemUpdatesInfo(this);
    }
    
    /**
     * Object fields are equal when both are null, or when both are non-null and equals holds. The
     * primitive fields are compared by value directly and their isset slots are not checked here,
     * unlike compareTo.
     */
    public boolean equals(SystemUpdatesInfo other) {
        if (other == null) {
            return false;
        }
        boolean this_present_roBuildVersionNameStatus = this.roBuildVersionNameStatus != null;
        boolean other_present_roBuildVersionNameStatus = other.roBuildVersionNameStatus != null;
        // Fails if exactly one side is null, or if both are present and differ. Two nulls pass.
        if ((this_present_roBuildVersionNameStatus || other_present_roBuildVersionNameStatus) && !(this_present_roBuildVersionNameStatus && other_present_roBuildVersionNameStatus && this.roBuildVersionNameStatus.equals(other.roBuildVersionNameStatus))) {
            return false;
        }
        boolean this_present_roBuildVersionName = this.roBuildVersionName != null;
        boolean other_present_roBuildVersionName = other.roBuildVersionName != null;
        if ((this_present_roBuildVersionName || other_present_roBuildVersionName) && !(this_present_roBuildVersionName && other_present_roBuildVersionName && this.roBuildVersionName.equals(other.roBuildVersionName))) {
            return false;
        }
        boolean this_present_lastOSInstallationMillisStatus = this.lastOSInstallationMillisStatus != null;
        boolean other_present_lastOSInstallationMillisStatus = other.lastOSInstallationMillisStatus != null;
        if ((this_present_lastOSInstallationMillisStatus || other_present_lastOSInstallationMillisStatus) && !(this_present_lastOSInstallationMillisStatus && other_present_lastOSInstallationMillisStatus && this.lastOSInstallationMillisStatus.equals(other.lastOSInstallationMillisStatus))) {
            return false;
        }
        // Compared even when unset, so instances that differ only in this field's isset slot are
        // still equal here.
        if (this.lastOSInstallationMillis != other.lastOSInstallationMillis) {
            return false;
        }
        boolean this_present_lastCheckedMillisStatus = this.lastCheckedMillisStatus != null;
        boolean other_present_lastCheckedMillisStatus = other.lastCheckedMillisStatus != null;
        if ((this_present_lastCheckedMillisStatus || other_present_lastCheckedMillisStatus) && !(this_present_lastCheckedMillisStatus && other_present_lastCheckedMillisStatus && this.lastCheckedMillisStatus.equals(other.lastCheckedMillisStatus))) {
            return false;
        }
        if (this.lastCheckedMillis != other.lastCheckedMillis) {
            return false;
        }
        boolean this_present_checkedForUpdatesStatus = this.checkedForUpdatesStatus != null;
        boolean other_present_checkedForUpdatesStatus = other.checkedForUpdatesStatus != null;
        if ((this_present_checkedForUpdatesStatus || other_present_checkedForUpdatesStatus) && !(this_present_checkedForUpdatesStatus && other_present_checkedForUpdatesStatus && this.checkedForUpdatesStatus.equals(other.checkedForUpdatesStatus))) {
            return false;
        }
        if (this.updateExists != other.updateExists) {
            return false;
        }
        if (this.manifestId != other.manifestId) {
            return false;
        }
        if (this.shouldForceInstall != other.shouldForceInstall) {
            return false;
        }
        boolean this_present_packageVersionFriendlyName = this.packageVersionFriendlyName != null;
        boolean other_present_packageVersionFriendlyName = other.packageVersionFriendlyName != null;
        if ((this_present_packageVersionFriendlyName || other_present_packageVersionFriendlyName) && !(this_present_packageVersionFriendlyName && other_present_packageVersionFriendlyName && this.packageVersionFriendlyName.equals(other.packageVersionFriendlyName))) {
            return false;
        }
        boolean this_present_getReasonsNotToInstallStatus = this.getReasonsNotToInstallStatus != null;
        boolean other_present_getReasonsNotToInstallStatus = other.getReasonsNotToInstallStatus != null;
        if ((this_present_getReasonsNotToInstallStatus || other_present_getReasonsNotToInstallStatus) && !(this_present_getReasonsNotToInstallStatus && other_present_getReasonsNotToInstallStatus && this.getReasonsNotToInstallStatus.equals(other.getReasonsNotToInstallStatus))) {
            return false;
        }
        boolean this_present_reasonsNotToInstall = this.reasonsNotToInstall != null;
        boolean other_present_reasonsNotToInstall = other.reasonsNotToInstall != null;
        // The last field is folded into the return value: true when both lists are null or when
        // both are non-null and equal element by element, false otherwise.
        return (!(this_present_reasonsNotToInstall || other_present_reasonsNotToInstall) || (this_present_reasonsNotToInstall && other_present_reasonsNotToInstall && this.reasonsNotToInstall.equals(other.reasonsNotToInstall)));
    }

    /**
     * Sends any SystemUpdatesInfo to the typed overload. null and objects of other types give
     * false.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof SystemUpdatesInfo) {
            return this.equals((SystemUpdatesInfo) other);
        }
        return false;
    }
    
    public ActionStatus getCheckedForUpdatesStatus() {
        return this.checkedForUpdatesStatus;
    }
    
    public ActionStatus getGetReasonsNotToInstallStatus() {
        return this.getReasonsNotToInstallStatus;
    }
    
    public long getLastCheckedMillis() {
        return this.lastCheckedMillis;
    }
    
    public ActionStatus getLastCheckedMillisStatus() {
        return this.lastCheckedMillisStatus;
    }
    
    public long getLastOSInstallationMillis() {
        return this.lastOSInstallationMillis;
    }
    
    public ActionStatus getLastOSInstallationMillisStatus() {
        return this.lastOSInstallationMillisStatus;
    }
    
    public long getManifestId() {
        return this.manifestId;
    }
    
    public String getPackageVersionFriendlyName() {
        return this.packageVersionFriendlyName;
    }
    
    /**
     * Returns the stored list itself, not a copy, so changes made through it change this instance.
     */
    public List<String> getReasonsNotToInstall() {
        return this.reasonsNotToInstall;
    }
    
    /**
     * Returns null rather than an empty iterator when the list is unset, so callers must check for
     * null before iterating.
     */
    public Iterator<String> getReasonsNotToInstallIterator() {
        if (this.reasonsNotToInstall == null) {
            return null;
        }
        return this.reasonsNotToInstall.iterator();
    }
    
    /**
     * Treats an unset list as size 0, so this cannot tell a null list from an empty one;
     * isSetReasonsNotToInstall can.
     */
    public int getReasonsNotToInstallSize() {
        if (this.reasonsNotToInstall == null) {
            return 0;
        }
        return this.reasonsNotToInstall.size();
    }
    
    public String getRoBuildVersionName() {
        return this.roBuildVersionName;
    }
    
    public ActionStatus getRoBuildVersionNameStatus() {
        return this.roBuildVersionNameStatus;
    }
    
    /**
     * Follows the same field order as equals. Each object field adds a presence flag and then its
     * value only if present. Statuses add getValue() instead of the enum reference. Each primitive
     * adds a constant true and its value, so its isset slot never affects the hash. Objects that
     * equals finds equal therefore hash alike.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_roBuildVersionNameStatus = this.roBuildVersionNameStatus != null;
        builder.append(present_roBuildVersionNameStatus);
        if (present_roBuildVersionNameStatus) {
            builder.append(this.roBuildVersionNameStatus.getValue());
        }
        boolean present_roBuildVersionName = this.roBuildVersionName != null;
        builder.append(present_roBuildVersionName);
        if (present_roBuildVersionName) {
            builder.append(this.roBuildVersionName);
        }
        boolean present_lastOSInstallationMillisStatus = this.lastOSInstallationMillisStatus != null;
        builder.append(present_lastOSInstallationMillisStatus);
        if (present_lastOSInstallationMillisStatus) {
            builder.append(this.lastOSInstallationMillisStatus.getValue());
        }
        // A constant true takes the place of a presence flag for the primitive, because primitives
        // are always hashed by value.
        builder.append(true);
        builder.append(this.lastOSInstallationMillis);
        boolean present_lastCheckedMillisStatus = this.lastCheckedMillisStatus != null;
        builder.append(present_lastCheckedMillisStatus);
        if (present_lastCheckedMillisStatus) {
            builder.append(this.lastCheckedMillisStatus.getValue());
        }
        builder.append(true);
        builder.append(this.lastCheckedMillis);
        boolean present_checkedForUpdatesStatus = this.checkedForUpdatesStatus != null;
        builder.append(present_checkedForUpdatesStatus);
        if (present_checkedForUpdatesStatus) {
            builder.append(this.checkedForUpdatesStatus.getValue());
        }
        builder.append(true);
        builder.append(this.updateExists);
        builder.append(true);
        builder.append(this.manifestId);
        builder.append(true);
        builder.append(this.shouldForceInstall);
        boolean present_packageVersionFriendlyName = this.packageVersionFriendlyName != null;
        builder.append(present_packageVersionFriendlyName);
        if (present_packageVersionFriendlyName) {
            builder.append(this.packageVersionFriendlyName);
        }
        boolean present_getReasonsNotToInstallStatus = this.getReasonsNotToInstallStatus != null;
        builder.append(present_getReasonsNotToInstallStatus);
        if (present_getReasonsNotToInstallStatus) {
            builder.append(this.getReasonsNotToInstallStatus.getValue());
        }
        boolean present_reasonsNotToInstall = this.reasonsNotToInstall != null;
        builder.append(present_reasonsNotToInstall);
        if (present_reasonsNotToInstall) {
            // The list is appended as a whole, so its element order affects the hash just as it
            // does in equals.
            builder.append(this.reasonsNotToInstall);
        }
        return builder.toHashCode();
    }
    
    /**
     * For object fields, being set simply means the field is not null.
     */
    public boolean isSetCheckedForUpdatesStatus() {
        return this.checkedForUpdatesStatus != null;
    }
    
    public boolean isSetGetReasonsNotToInstallStatus() {
        return this.getReasonsNotToInstallStatus != null;
    }
    
    /**
     * For primitive fields, presence comes from the isset slot, not from the value, so a set value
     * of 0 still counts as set.
     */
    public boolean isSetLastCheckedMillis() {
        return this.__isset_vector[__LASTCHECKEDMILLIS_ISSET_ID];
    }
    
    public boolean isSetLastCheckedMillisStatus() {
        return this.lastCheckedMillisStatus != null;
    }
    
    public boolean isSetLastOSInstallationMillis() {
        return this.__isset_vector[__LASTOSINSTALLATIONMILLIS_ISSET_ID];
    }
    
    public boolean isSetLastOSInstallationMillisStatus() {
        return this.lastOSInstallationMillisStatus != null;
    }
    
    public boolean isSetManifestId() {
        return this.__isset_vector[__MANIFESTID_ISSET_ID];
    }
    
    public boolean isSetPackageVersionFriendlyName() {
        return this.packageVersionFriendlyName != null;
    }
    
    public boolean isSetReasonsNotToInstall() {
        return this.reasonsNotToInstall != null;
    }
    
    public boolean isSetRoBuildVersionName() {
        return this.roBuildVersionName != null;
    }
    
    public boolean isSetRoBuildVersionNameStatus() {
        return this.roBuildVersionNameStatus != null;
    }
    
    public boolean isSetShouldForceInstall() {
        return this.__isset_vector[__SHOULDFORCEINSTALL_ISSET_ID];
    }
    
    public boolean isSetUpdateExists() {
        return this.__isset_vector[__UPDATEEXISTS_ISSET_ID];
    }
    
    /**
     * Returns the stored value even when unset; check isSetShouldForceInstall to tell an unset
     * false from a set false.
     */
    public boolean isShouldForceInstall() {
        return this.shouldForceInstall;
    }
    
    public boolean isUpdateExists() {
        return this.updateExists;
    }
    
    public void setCheckedForUpdatesStatus(ActionStatus checkedForUpdatesStatus) {
        this.checkedForUpdatesStatus = checkedForUpdatesStatus;
    }
    
    /**
     * Only false has an effect, nulling the field. true changes nothing, because an object field
     * becomes set only by assigning a value to it.
     */
    public void setCheckedForUpdatesStatusIsSet(boolean value) {
        if (!value) {
            this.checkedForUpdatesStatus = null;
        }
    }
    
    public void setGetReasonsNotToInstallStatus(ActionStatus getReasonsNotToInstallStatus) {
        this.getReasonsNotToInstallStatus = getReasonsNotToInstallStatus;
    }
    
    public void setGetReasonsNotToInstallStatusIsSet(boolean value) {
        if (!value) {
            this.getReasonsNotToInstallStatus = null;
        }
    }
    
    /**
     * Assigning through this setter also marks the field set, which compareTo depends on. Writing
     * the public field directly skips that.
     */
    public void setLastCheckedMillis(long lastCheckedMillis) {
        this.lastCheckedMillis = lastCheckedMillis;
        this.__isset_vector[__LASTCHECKEDMILLIS_ISSET_ID] = true;
    }
    
    /**
     * Moves only the flag; the stored number is kept, so setting the flag back to true brings the
     * old value back.
     */
    public void setLastCheckedMillisIsSet(boolean value) {
        this.__isset_vector[__LASTCHECKEDMILLIS_ISSET_ID] = value;
    }
    
    public void setLastCheckedMillisStatus(ActionStatus lastCheckedMillisStatus) {
        this.lastCheckedMillisStatus = lastCheckedMillisStatus;
    }
    
    public void setLastCheckedMillisStatusIsSet(boolean value) {
        if (!value) {
            this.lastCheckedMillisStatus = null;
        }
    }
    
    public void setLastOSInstallationMillis(long lastOSInstallationMillis) {
        this.lastOSInstallationMillis = lastOSInstallationMillis;
        this.__isset_vector[__LASTOSINSTALLATIONMILLIS_ISSET_ID] = true;
    }
    
    public void setLastOSInstallationMillisIsSet(boolean value) {
        this.__isset_vector[__LASTOSINSTALLATIONMILLIS_ISSET_ID] = value;
    }
    
    public void setLastOSInstallationMillisStatus(ActionStatus lastOSInstallationMillisStatus) {
        this.lastOSInstallationMillisStatus = lastOSInstallationMillisStatus;
    }
    
    public void setLastOSInstallationMillisStatusIsSet(boolean value) {
        if (!value) {
            this.lastOSInstallationMillisStatus = null;
        }
    }
    
    public void setManifestId(long manifestId) {
        this.manifestId = manifestId;
        this.__isset_vector[__MANIFESTID_ISSET_ID] = true;
    }
    
    public void setManifestIdIsSet(boolean value) {
        this.__isset_vector[__MANIFESTID_ISSET_ID] = value;
    }
    
    public void setPackageVersionFriendlyName(String packageVersionFriendlyName) {
        this.packageVersionFriendlyName = packageVersionFriendlyName;
    }
    
    public void setPackageVersionFriendlyNameIsSet(boolean value) {
        if (!value) {
            this.packageVersionFriendlyName = null;
        }
    }
    
    /**
     * Keeps the caller's list reference rather than copying it. Passing null unsets the field.
     */
    public void setReasonsNotToInstall(List<String> reasonsNotToInstall) {
        this.reasonsNotToInstall = reasonsNotToInstall;
    }
    
    public void setReasonsNotToInstallIsSet(boolean value) {
        if (!value) {
            this.reasonsNotToInstall = null;
        }
    }
    
    public void setRoBuildVersionName(String roBuildVersionName) {
        this.roBuildVersionName = roBuildVersionName;
    }
    
    public void setRoBuildVersionNameIsSet(boolean value) {
        if (!value) {
            this.roBuildVersionName = null;
        }
    }
    
    public void setRoBuildVersionNameStatus(ActionStatus roBuildVersionNameStatus) {
        this.roBuildVersionNameStatus = roBuildVersionNameStatus;
    }
    
    public void setRoBuildVersionNameStatusIsSet(boolean value) {
        if (!value) {
            this.roBuildVersionNameStatus = null;
        }
    }
    
    /**
     * Marks slot 4 along with the value, so setShouldForceInstall(false) leaves the field set.
     */
    public void setShouldForceInstall(boolean shouldForceInstall) {
        this.shouldForceInstall = shouldForceInstall;
        this.__isset_vector[__SHOULDFORCEINSTALL_ISSET_ID] = true;
    }
    
    public void setShouldForceInstallIsSet(boolean value) {
        this.__isset_vector[__SHOULDFORCEINSTALL_ISSET_ID] = value;
    }
    
    public void setUpdateExists(boolean updateExists) {
        this.updateExists = updateExists;
        this.__isset_vector[__UPDATEEXISTS_ISSET_ID] = true;
    }
    
    public void setUpdateExistsIsSet(boolean value) {
        this.__isset_vector[__UPDATEEXISTS_ISSET_ID] = value;
    }
    
    /**
     * Writes every field in id order as name:value. Null objects print as null, and primitives
     * print their stored value even when unset, so the output does not show isset state.
     */
    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer("SystemUpdatesInfo(");
        ret.append("roBuildVersionNameStatus:");
        if (this.roBuildVersionNameStatus == null) {
            ret.append("null");
        } else {
            ret.append(this.roBuildVersionNameStatus);
        }
        ret.append(", ");
        ret.append("roBuildVersionName:");
        if (this.roBuildVersionName == null) {
            ret.append("null");
        } else {
            ret.append(this.roBuildVersionName);
        }
        ret.append(", ");
        ret.append("lastOSInstallationMillisStatus:");
        if (this.lastOSInstallationMillisStatus == null) {
            ret.append("null");
        } else {
            ret.append(this.lastOSInstallationMillisStatus);
        }
        ret.append(", ");
        ret.append("lastOSInstallationMillis:");
        ret.append(this.lastOSInstallationMillis);
        ret.append(", ");
        ret.append("lastCheckedMillisStatus:");
        if (this.lastCheckedMillisStatus == null) {
            ret.append("null");
        } else {
            ret.append(this.lastCheckedMillisStatus);
        }
        ret.append(", ");
        ret.append("lastCheckedMillis:");
        ret.append(this.lastCheckedMillis);
        ret.append(", ");
        ret.append("checkedForUpdatesStatus:");
        if (this.checkedForUpdatesStatus == null) {
            ret.append("null");
        } else {
            ret.append(this.checkedForUpdatesStatus);
        }
        ret.append(", ");
        ret.append("updateExists:");
        ret.append(this.updateExists);
        ret.append(", ");
        ret.append("manifestId:");
        ret.append(this.manifestId);
        ret.append(", ");
        ret.append("shouldForceInstall:");
        ret.append(this.shouldForceInstall);
        ret.append(", ");
        ret.append("packageVersionFriendlyName:");
        if (this.packageVersionFriendlyName == null) {
            ret.append("null");
        } else {
            ret.append(this.packageVersionFriendlyName);
        }
        ret.append(", ");
        ret.append("getReasonsNotToInstallStatus:");
        if (this.getReasonsNotToInstallStatus == null) {
            ret.append("null");
        } else {
            ret.append(this.getReasonsNotToInstallStatus);
        }
        ret.append(", ");
        ret.append("reasonsNotToInstall:");
        if (this.reasonsNotToInstall == null) {
            ret.append("null");
        } else {
            // The list uses its own toString, giving its elements in brackets.
            ret.append(this.reasonsNotToInstall);
        }
        ret.append(")");
        return ret.toString();
    }
    
    public void unsetCheckedForUpdatesStatus() {
        this.checkedForUpdatesStatus = null;
    }
    
    public void unsetGetReasonsNotToInstallStatus() {
        this.getReasonsNotToInstallStatus = null;
    }
    
    /**
     * Clears only the flag. The last value stays in the field and is still used by equals,
     * hashCode and toString.
     */
    public void unsetLastCheckedMillis() {
        this.__isset_vector[__LASTCHECKEDMILLIS_ISSET_ID] = false;
    }
    
    public void unsetLastCheckedMillisStatus() {
        this.lastCheckedMillisStatus = null;
    }
    
    public void unsetLastOSInstallationMillis() {
        this.__isset_vector[__LASTOSINSTALLATIONMILLIS_ISSET_ID] = false;
    }
    
    public void unsetLastOSInstallationMillisStatus() {
        this.lastOSInstallationMillisStatus = null;
    }
    
    public void unsetManifestId() {
        this.__isset_vector[__MANIFESTID_ISSET_ID] = false;
    }
    
    public void unsetPackageVersionFriendlyName() {
        this.packageVersionFriendlyName = null;
    }
    
    /**
     * Drops the list reference; a later addToReasonsNotToInstall starts a new empty list.
     */
    public void unsetReasonsNotToInstall() {
        this.reasonsNotToInstall = null;
    }
    
    public void unsetRoBuildVersionName() {
        this.roBuildVersionName = null;
    }
    
    public void unsetRoBuildVersionNameStatus() {
        this.roBuildVersionNameStatus = null;
    }
    
    public void unsetShouldForceInstall() {
        this.__isset_vector[__SHOULDFORCEINSTALL_ISSET_ID] = false;
    }
    
    public void unsetUpdateExists() {
        this.__isset_vector[__UPDATEEXISTS_ISSET_ID] = false;
    }
    
    /**
     * Checks nothing: the body is empty, so any mix of set and unset fields passes and no
     * TException is thrown.
     */
    public void validate() throws TException {
    }
}
