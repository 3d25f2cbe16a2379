/*
 * Holds one recording instruction as a Thrift-style struct of seven numbered fields. Object fields
 * count as present when non-null, while the two primitive fields, isSynced and
 * deletionReasonNumber, record presence in a separate flag array. The constructors, setters, unset
 * methods and clear keep those flags in step with the values. equals, hashCode, compareTo and
 * toString all read the deletionReasonNumber flag to decide whether that number takes part. The
 * copy constructor, which deepCopy calls, gives each copy its own post-action list and its own
 * nested metadata objects, and validate accepts every state.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordingInstruction {

    @TFieldMetadata(id = 1)
    public String version;

    @TFieldMetadata(id = 2)
    public String id;

    /**
     * The annotation's isSetIndex 0 matches __ISSYNCED_ISSET_ID, the slot of __isset_vector that
     * records whether this value was set.
     */
    @TFieldMetadata(id = 3, isSetIndex = 0)
    public boolean isSynced;

    @TFieldMetadata(id = 4)
    public List<PostActionEnum> postActions;

    @TFieldMetadata(id = 5)
    public RecordingMetadata recordingMetadata;

    @TFieldMetadata(id = 6)
    public EPGMetadata epgMetadata;

    /**
     * isSetIndex 1 matches __DELETIONREASONNUMBER_ISSET_ID; while that flag is false, the stored
     * number is left out of equals, hashCode, compareTo and toString.
     */
    @TFieldMetadata(id = 7, isSetIndex = 1)
    public int deletionReasonNumber;

    /**
     * One presence flag per primitive field, because an int or boolean cannot be null to mark
     * absence; both flags start false, so a new instance reports neither primitive as set.
     */
    private boolean[] __isset_vector;
    private static final int __DELETIONREASONNUMBER_ISSET_ID = 1;
    private static final int __ISSYNCED_ISSET_ID = 0;

    public RecordingInstruction() {
        this.__isset_vector = new boolean[2];
    }

    /**
     * The flag array is copied first so that presence carries over. Strings are shared because
     * they are immutable, and the enum list is rebuilt so that later adds on either object do not
     * reach the other. Both metadata objects are copied through their own copy constructors. other
     * must not be null.
     */
    public RecordingInstruction(RecordingInstruction other) {
        this.__isset_vector = new boolean[2];
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        if (other.version != null) {
            this.version = other.version;
        }
        if (other.id != null) {
            this.id = other.id;
        }
        this.isSynced = other.isSynced;
        if (other.postActions != null) {
            List<PostActionEnum> __this__postActions = new ArrayList<>();
            for (PostActionEnum other_element : other.postActions) {
                __this__postActions.add(other_element);
            }
            this.postActions = __this__postActions;
        }
        if (other.recordingMetadata != null) {
            this.recordingMetadata = new RecordingMetadata(other.recordingMetadata);
        }
        if (other.epgMetadata != null) {
            this.epgMetadata = new EPGMetadata(other.epgMetadata);
        }
        this.deletionReasonNumber = other.deletionReasonNumber;
    }

    /**
     * Marks isSynced as set but leaves deletionReasonNumber unset at 0; the list and both metadata
     * arguments are stored by reference, not copied.
     */
    public RecordingInstruction(String version, String id, boolean isSynced, List<PostActionEnum> postActions, RecordingMetadata recordingMetadata, EPGMetadata epgMetadata) {
        this();
        this.version = version;
        this.id = id;
        this.isSynced = isSynced;
        setIsSyncedIsSet(true);
        this.postActions = postActions;
        this.recordingMetadata = recordingMetadata;
        this.epgMetadata = epgMetadata;
    }

    /**
     * Creates the list on first use, so adding to an unset field works; when the list came from
     * the setter or the constructor, the element goes into that caller-held list.
     */
    public void addToPostActions(PostActionEnum elem) {
        if (this.postActions == null) {
            this.postActions = new ArrayList<>();
        }
        this.postActions.add(elem);
    }

    /**
     * Resets both primitives to their defaults along with their flags, so a cleared instance
     * equals a freshly constructed one.
     */
    public void clear() {
        this.version = null;
        this.id = null;
        setIsSyncedIsSet(false);
        this.isSynced = false;
        this.postActions = null;
        this.recordingMetadata = null;
        this.epgMetadata = null;
        setDeletionReasonNumberIsSet(false);
        this.deletionReasonNumber = 0;
    }

    /**
     * Orders field by field in id order, from version to deletionReasonNumber, and returns at the
     * first difference. For each field, presence is compared first and values only when both sides
     * are present, so a set field orders against an unset one without reading any value. Example:
     * two instances with equal version and id, where only the first has isSynced flagged, return
     * at the isSynced presence check, and later fields are never consulted. Objects of another
     * class are ordered by class name, and a null other throws NullPointerException.
     */
    public int compareTo(Object other) {
        if (getClass().equals(other.getClass())) {
            int lastComparison;
            RecordingInstruction recordingInstruction = (RecordingInstruction) other;
            int lastComparison2 = TBaseHelper.compareTo(this.version != null, recordingInstruction.version != null);
            if (lastComparison2 != 0) {
                return lastComparison2;
            }
            if (this.version != null && (lastComparison = TBaseHelper.compareTo(this.version, recordingInstruction.version)) != 0) {
                return lastComparison;
            }
            int lastComparison3 = TBaseHelper.compareTo(this.id != null, recordingInstruction.id != null);
            if (lastComparison3 != 0) {
                return lastComparison3;
            }
            if (this.id != null && (lastComparison = TBaseHelper.compareTo(this.id, recordingInstruction.id)) != 0) {
                return lastComparison;
            }
            int lastComparison4 = TBaseHelper.compareTo(this.__isset_vector[__ISSYNCED_ISSET_ID], recordingInstruction.__isset_vector[__ISSYNCED_ISSET_ID]);
            if (lastComparison4 != 0) {
                return lastComparison4;
            }
            if (this.__isset_vector[__ISSYNCED_ISSET_ID] && (lastComparison = TBaseHelper.compareTo(this.isSynced, recordingInstruction.isSynced)) != 0) {
                return lastComparison;
            }
            int lastComparison5 = TBaseHelper.compareTo(this.postActions != null, recordingInstruction.postActions != null);
            if (lastComparison5 != 0) {
                return lastComparison5;
            }
            if (this.postActions != null && (lastComparison = TBaseHelper.compareTo(this.postActions, recordingInstruction.postActions)) != 0) {
                return lastComparison;
            }
            int lastComparison6 = TBaseHelper.compareTo(this.recordingMetadata != null, recordingInstruction.recordingMetadata != null);
            if (lastComparison6 != 0) {
                return lastComparison6;
            }
            // Nested structs are ordered by their own compareTo.
            if (this.recordingMetadata != null && (lastComparison = this.recordingMetadata.compareTo(recordingInstruction.recordingMetadata)) != 0) {
                return lastComparison;
            }
            int lastComparison7 = TBaseHelper.compareTo(this.epgMetadata != null, recordingInstruction.epgMetadata != null);
            if (lastComparison7 != 0) {
                return lastComparison7;
            }
            if (this.epgMetadata != null && (lastComparison = this.epgMetadata.compareTo(recordingInstruction.epgMetadata)) != 0) {
                return lastComparison;
            }
            int lastComparison8 = TBaseHelper.compareTo(this.__isset_vector[__DELETIONREASONNUMBER_ISSET_ID], recordingInstruction.__isset_vector[__DELETIONREASONNUMBER_ISSET_ID]);
            if (lastComparison8 != 0) {
                return lastComparison8;
            }
            if (this.__isset_vector[__DELETIONREASONNUMBER_ISSET_ID] && (lastComparison = TBaseHelper.compareTo(this.deletionReasonNumber, recordingInstruction.deletionReasonNumber)) != 0) {
                return lastComparison;
            }
            return 0;
        } else {
            return getClass().getName().compareTo(other.getClass().getName());
        }
    }

    public RecordingInstruction deepCopy() {
        return new RecordingInstruction(this);
    }

    /**
     * Two fields match when both are absent, or both are present with equal values; one present
     * and one absent is a mismatch. isSynced is compared by value regardless of its flag, while
     * deletionReasonNumber is compared only when at least one side has its flag set.
     */
    public boolean equals(RecordingInstruction that) {
        if (that == null) {
            return false;
        }
        boolean this_present_version = this.version != null;
        boolean that_present_version = that.version != null;
        if ((this_present_version || that_present_version) && (!this_present_version || !that_present_version || !this.version.equals(that.version))) {
            return false;
        }
        boolean this_present_id = this.id != null;
        boolean that_present_id = that.id != null;
        if ((this_present_id || that_present_id) && (!this_present_id || !that_present_id || !this.id.equals(that.id))) {
            return false;
        }
        if (this.isSynced != that.isSynced) {
            return false;
        }
        boolean this_present_postActions = this.postActions != null;
        boolean that_present_postActions = that.postActions != null;
        if ((this_present_postActions || that_present_postActions) && (!this_present_postActions || !that_present_postActions || !this.postActions.equals(that.postActions))) {
            return false;
        }
        boolean this_present_recordingMetadata = this.recordingMetadata != null;
        boolean that_present_recordingMetadata = that.recordingMetadata != null;
        if ((this_present_recordingMetadata || that_present_recordingMetadata) && (!this_present_recordingMetadata || !that_present_recordingMetadata || !this.recordingMetadata.equals(that.recordingMetadata))) {
            return false;
        }
        boolean this_present_epgMetadata = this.epgMetadata != null;
        boolean that_present_epgMetadata = that.epgMetadata != null;
        if ((this_present_epgMetadata || that_present_epgMetadata) && (!this_present_epgMetadata || !that_present_epgMetadata || !this.epgMetadata.equals(that.epgMetadata))) {
            return false;
        }
        boolean this_present_deletionReasonNumber = this.__isset_vector[__DELETIONREASONNUMBER_ISSET_ID];
        boolean that_present_deletionReasonNumber = that.__isset_vector[__DELETIONREASONNUMBER_ISSET_ID];
        if ((this_present_deletionReasonNumber || that_present_deletionReasonNumber) && (!this_present_deletionReasonNumber || !that_present_deletionReasonNumber || this.deletionReasonNumber != that.deletionReasonNumber)) {
            return false;
        }
        return true;
    }

    /**
     * Routes to the typed overload, which is also what List.equals reaches when lists of
     * instructions are compared; anything that is not a RecordingInstruction gives false.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof RecordingInstruction) {
            return equals((RecordingInstruction) that);
        }
        return false;
    }

    public int getDeletionReasonNumber() {
        return this.deletionReasonNumber;
    }

    public EPGMetadata getEpgMetadata() {
        return this.epgMetadata;
    }

    public String getId() {
        return this.id;
    }

    public List<PostActionEnum> getPostActions() {
        return this.postActions;
    }

    /**
     * Returns null rather than an empty iterator when the list is unset, so callers must check;
     * getPostActionsSize reports 0 for the same case.
     */
    public Iterator<PostActionEnum> getPostActionsIterator() {
        if (this.postActions == null) {
            return null;
        }
        return this.postActions.iterator();
    }

    public int getPostActionsSize() {
        if (this.postActions == null) {
            return 0;
        }
        return this.postActions.size();
    }

    public RecordingMetadata getRecordingMetadata() {
        return this.recordingMetadata;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Mixes a presence flag in before each value, so an absent field and a present one hash
     * differently. isSynced always contributes a constant true and then its value, mirroring
     * equals, which compares it regardless of its flag. deletionReasonNumber contributes only when
     * flagged, so objects that equals treats as equal get the same hash.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_version = this.version != null;
        builder.append(present_version);
        if (present_version) {
            builder.append(this.version);
        }
        boolean present_id = this.id != null;
        builder.append(present_id);
        if (present_id) {
            builder.append(this.id);
        }
        builder.append(true);
        builder.append(this.isSynced);
        boolean present_postActions = this.postActions != null;
        builder.append(present_postActions);
        if (present_postActions) {
            builder.append(this.postActions);
        }
        boolean present_recordingMetadata = this.recordingMetadata != null;
        builder.append(present_recordingMetadata);
        if (present_recordingMetadata) {
            builder.append(this.recordingMetadata);
        }
        boolean present_epgMetadata = this.epgMetadata != null;
        builder.append(present_epgMetadata);
        if (present_epgMetadata) {
            builder.append(this.epgMetadata);
        }
        boolean present_deletionReasonNumber = this.__isset_vector[__DELETIONREASONNUMBER_ISSET_ID];
        builder.append(present_deletionReasonNumber);
        if (present_deletionReasonNumber) {
            builder.append(this.deletionReasonNumber);
        }
        return builder.toHashCode();
    }

    public boolean isIsSynced() {
        return this.isSynced;
    }

    /**
     * Presence for the two primitives comes from the flag array; the object fields below count as
     * set whenever they are non-null.
     */
    public boolean isSetDeletionReasonNumber() {
        return this.__isset_vector[__DELETIONREASONNUMBER_ISSET_ID];
    }

    public boolean isSetEpgMetadata() {
        return this.epgMetadata != null;
    }

    public boolean isSetId() {
        return this.id != null;
    }

    public boolean isSetIsSynced() {
        return this.__isset_vector[__ISSYNCED_ISSET_ID];
    }

    public boolean isSetPostActions() {
        return this.postActions != null;
    }

    public boolean isSetRecordingMetadata() {
        return this.recordingMetadata != null;
    }

    public boolean isSetVersion() {
        return this.version != null;
    }

    /**
     * Assigning a value always marks it present, even when the value is 0.
     */
    public void setDeletionReasonNumber(int deletionReasonNumber) {
        this.deletionReasonNumber = deletionReasonNumber;
        setDeletionReasonNumberIsSet(true);
    }

    public void setDeletionReasonNumberIsSet(boolean value) {
        this.__isset_vector[__DELETIONREASONNUMBER_ISSET_ID] = value;
    }

    public void setEpgMetadata(EPGMetadata epgMetadata) {
        this.epgMetadata = epgMetadata;
    }

    /**
     * Passing true has no effect, because an object field only becomes present by assigning a
     * non-null value; the other object-field IsSet methods behave the same way.
     */
    public void setEpgMetadataIsSet(boolean value) {
        if (!value) {
            this.epgMetadata = null;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdIsSet(boolean value) {
        if (!value) {
            this.id = null;
        }
    }

    public void setIsSynced(boolean isSynced) {
        this.isSynced = isSynced;
        setIsSyncedIsSet(true);
    }

    /**
     * Changes only the flag and leaves the stored boolean as it is.
     */
    public void setIsSyncedIsSet(boolean value) {
        this.__isset_vector[__ISSYNCED_ISSET_ID] = value;
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference are visible
     * to both.
     */
    public void setPostActions(List<PostActionEnum> postActions) {
        this.postActions = postActions;
    }

    public void setPostActionsIsSet(boolean value) {
        if (!value) {
            this.postActions = null;
        }
    }

    public void setRecordingMetadata(RecordingMetadata recordingMetadata) {
        this.recordingMetadata = recordingMetadata;
    }

    public void setRecordingMetadataIsSet(boolean value) {
        if (!value) {
            this.recordingMetadata = null;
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

    /**
     * isSynced is always printed, while deletionReasonNumber appears, with its leading separator,
     * only when its flag is set. Example: an instance with only id set to r1 prints
     * RecordingInstruction(version:null, id:r1, isSynced:false, postActions:null,
     * recordingMetadata:null, epgMetadata:null).
     */
    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer("RecordingInstruction(");
        ret.append("version:");
        if (this.version == null) {
            ret.append("null");
        } else {
            ret.append(this.version);
        }
        ret.append(", ");
        ret.append("id:");
        if (this.id == null) {
            ret.append("null");
        } else {
            ret.append(this.id);
        }
        ret.append(", ");
        ret.append("isSynced:");
        ret.append(this.isSynced);
        ret.append(", ");
        ret.append("postActions:");
        if (this.postActions == null) {
            ret.append("null");
        } else {
            ret.append(this.postActions);
        }
        ret.append(", ");
        ret.append("recordingMetadata:");
        if (this.recordingMetadata == null) {
            ret.append("null");
        } else {
            ret.append(this.recordingMetadata);
        }
        ret.append(", ");
        ret.append("epgMetadata:");
        if (this.epgMetadata == null) {
            ret.append("null");
        } else {
            ret.append(this.epgMetadata);
        }
        if (this.__isset_vector[__DELETIONREASONNUMBER_ISSET_ID]) {
            ret.append(", ");
            ret.append("deletionReasonNumber:");
            ret.append(this.deletionReasonNumber);
        }
        ret.append(")");
        return ret.toString();
    }

    /**
     * Clears only the flag; the old number stays stored but is ignored by equals, hashCode,
     * compareTo and toString until the flag is set again.
     */
    public void unsetDeletionReasonNumber() {
        this.__isset_vector[__DELETIONREASONNUMBER_ISSET_ID] = false;
    }

    public void unsetEpgMetadata() {
        this.epgMetadata = null;
    }

    public void unsetId() {
        this.id = null;
    }

    public void unsetIsSynced() {
        this.__isset_vector[__ISSYNCED_ISSET_ID] = false;
    }

    public void unsetPostActions() {
        this.postActions = null;
    }

    public void unsetRecordingMetadata() {
        this.recordingMetadata = null;
    }

    public void unsetVersion() {
        this.version = null;
    }

    /**
     * Performs no checks, so every combination of set and unset fields passes without an
     * exception.
     */
    public void validate() throws TException {
    }
}
