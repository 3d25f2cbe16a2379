/*
 * Holds four optional lists that together describe a conflict: conflict groups, recording
 * instructions, recorded programs and ongoing streaming items. Each list is tagged with a Thrift
 * field id. A field counts as set exactly when its list reference is non-null, so each accessor
 * family (get, set, unset, isSet, size, iterator, addTo) reads and writes only that one reference.
 * The copy constructor rebuilds every set list element by element. equals, hashCode, compareTo and
 * toString each walk the four fields in id order and test presence before content.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields are public and may be assigned directly. Presence is derived from null-ness alone, so
 * a direct assignment has the same effect as the matching setter.
 */
public class ConflictDescription {

	/**
	 * The ids 1 to 4 are the Thrift field ids, and the methods below visit the fields in this same
	 * order.
	 */
	@TFieldMetadata(id = 1)
	public List<ConflictGroup> conflictGroups;
	@TFieldMetadata(id = 2)
	public List<RecordingInstruction> recordingInstructions;
	@TFieldMetadata(id = 3)
	public List<RecordedProgram> recordedPrograms;
	@TFieldMetadata(id = 4)
	public List<OngoingStreamingItem> ongoingStreamingItems;

	public ConflictDescription() {
	}

	/**
	 * Stores the four references as given, without copying, so later changes to the caller's lists
	 * show through this object. Passing null for any argument leaves that field unset.
	 */
	public ConflictDescription(
			List<ConflictGroup> conflictGroups,
			List<RecordingInstruction> recordingInstructions,
			List<RecordedProgram> recordedPrograms,
			List<OngoingStreamingItem> ongoingStreamingItems) {
		this();
		this.conflictGroups = conflictGroups;
		this.recordingInstructions = recordingInstructions;
		this.recordedPrograms = recordedPrograms;
		this.ongoingStreamingItems = ongoingStreamingItems;
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public ConflictDescription(ConflictDescription other) {
		// other must be non-null. Each set list is replaced by a new ArrayList whose elements come
		// from the element type's copy constructor, so adding to or removing from either object's
		// lists afterwards leaves the other unchanged. Unset fields stay null. A null element
		// reaching the ConflictGroup copy constructor raises NullPointerException there.
		if (other.isSetConflictGroups()) {
			List<ConflictGroup> __this__conflictGroups = new ArrayList<ConflictGroup>();
			for (ConflictGroup other_element : other.conflictGroups) {
				// ConflictGroup's copy constructor also rebuilds its own item list, so conflict
				// groups are copied two levels deep.
				__this__conflictGroups.add(new ConflictGroup(other_element));
			}
			this.conflictGroups = __this__conflictGroups;
		}
		if (other.isSetRecordingInstructions()) {
			List<RecordingInstruction> __this__recordingInstructions = new ArrayList<RecordingInstruction>();
			for (RecordingInstruction other_element : other.recordingInstructions) {
				__this__recordingInstructions.add(new RecordingInstruction(other_element));
			}
			this.recordingInstructions = __this__recordingInstructions;
		}
		if (other.isSetRecordedPrograms()) {
			List<RecordedProgram> __this__recordedPrograms = new ArrayList<RecordedProgram>();
			for (RecordedProgram other_element : other.recordedPrograms) {
				__this__recordedPrograms.add(new RecordedProgram(other_element));
			}
			this.recordedPrograms = __this__recordedPrograms;
		}
		if (other.isSetOngoingStreamingItems()) {
			List<OngoingStreamingItem> __this__ongoingStreamingItems = new ArrayList<OngoingStreamingItem>();
			for (OngoingStreamingItem other_element : other.ongoingStreamingItems) {
				__this__ongoingStreamingItems.add(new OngoingStreamingItem(other_element));
			}
			this.ongoingStreamingItems = __this__ongoingStreamingItems;
		}
	}

	/**
	 * Delegates to the copy constructor and returns a new object even when every field is unset.
	 */
	public ConflictDescription deepCopy() {
		return new ConflictDescription(this);
	}

	/**
	 * Leaves the object in the same state as the no-argument constructor, with all four fields
	 * unset.
	 */
	public void clear() {
		this.conflictGroups = null;
		this.recordingInstructions = null;
		this.recordedPrograms = null;
		this.ongoingStreamingItems = null;
	}

	/**
	 * Returns the live list or null, not a copy. Mutating the returned list changes this object
	 * and what equals and hashCode see.
	 */
	public java.util.List<ConflictGroup> getConflictGroups() {
		return this.conflictGroups;
	}

	public void setConflictGroups(java.util.List<ConflictGroup> conflictGroups) {
		this.conflictGroups = conflictGroups;
	}

	public void unsetConflictGroups() {
		this.conflictGroups = null;
	}

	/** Returns true if field conflictGroups is set (has been assigned a value) and false otherwise */
	public boolean isSetConflictGroups() {
		return this.conflictGroups != null;
	}

	/**
	 * Only false has an effect. Passing true cannot mark the field set without a list, so that
	 * call does nothing; use the setter or addTo method instead. The other three IsSet setters in
	 * this class behave the same way.
	 */
	public void setConflictGroupsIsSet(boolean value) {
		if (!value) {
			this.conflictGroups = null;
		}
	}

	/**
	 * Returns 0 both when the field is unset and when it holds an empty list; isSetConflictGroups
	 * tells the two apart.
	 */
	public int getConflictGroupsSize() {
		return (this.conflictGroups == null) ? 0 : this.conflictGroups.size();
	}

	/**
	 * Returns null, not an empty iterator, when the field is unset, so callers must check before
	 * looping.
	 */
	public java.util.Iterator<ConflictGroup> getConflictGroupsIterator() {
		return (this.conflictGroups == null) ? null : this.conflictGroups.iterator();
	}

	/**
	 * The first add on an unset field creates a new ArrayList, which marks the field set. Later
	 * adds append to whatever list is held, including one passed in through the setter or
	 * constructor.
	 */
	public void addToConflictGroups(ConflictGroup elem) {
		if (this.conflictGroups == null) {
			this.conflictGroups = new ArrayList<ConflictGroup>();
		}
		this.conflictGroups.add(elem);
	}

	public java.util.List<RecordingInstruction> getRecordingInstructions() {
		return this.recordingInstructions;
	}

	public void setRecordingInstructions(java.util.List<RecordingInstruction> recordingInstructions) {
		this.recordingInstructions = recordingInstructions;
	}

	public void unsetRecordingInstructions() {
		this.recordingInstructions = null;
	}

	/** Returns true if field recordingInstructions is set (has been assigned a value) and false otherwise */
	public boolean isSetRecordingInstructions() {
		return this.recordingInstructions != null;
	}

	public void setRecordingInstructionsIsSet(boolean value) {
		if (!value) {
			this.recordingInstructions = null;
		}
	}

	public int getRecordingInstructionsSize() {
		return (this.recordingInstructions == null) ? 0 : this.recordingInstructions.size();
	}

	public java.util.Iterator<RecordingInstruction> getRecordingInstructionsIterator() {
		return (this.recordingInstructions == null) ? null : this.recordingInstructions.iterator();
	}

	public void addToRecordingInstructions(RecordingInstruction elem) {
		if (this.recordingInstructions == null) {
			this.recordingInstructions = new ArrayList<RecordingInstruction>();
		}
		this.recordingInstructions.add(elem);
	}

	public java.util.List<RecordedProgram> getRecordedPrograms() {
		return this.recordedPrograms;
	}

	public void setRecordedPrograms(java.util.List<RecordedProgram> recordedPrograms) {
		this.recordedPrograms = recordedPrograms;
	}

	public void unsetRecordedPrograms() {
		this.recordedPrograms = null;
	}

	/** Returns true if field recordedPrograms is set (has been assigned a value) and false otherwise */
	public boolean isSetRecordedPrograms() {
		return this.recordedPrograms != null;
	}

	public void setRecordedProgramsIsSet(boolean value) {
		if (!value) {
			this.recordedPrograms = null;
		}
	}

	public int getRecordedProgramsSize() {
		return (this.recordedPrograms == null) ? 0 : this.recordedPrograms.size();
	}

	public java.util.Iterator<RecordedProgram> getRecordedProgramsIterator() {
		return (this.recordedPrograms == null) ? null : this.recordedPrograms.iterator();
	}

	public void addToRecordedPrograms(RecordedProgram elem) {
		if (this.recordedPrograms == null) {
			this.recordedPrograms = new ArrayList<RecordedProgram>();
		}
		this.recordedPrograms.add(elem);
	}

	public java.util.List<OngoingStreamingItem> getOngoingStreamingItems() {
		return this.ongoingStreamingItems;
	}

	public void setOngoingStreamingItems(java.util.List<OngoingStreamingItem> ongoingStreamingItems) {
		this.ongoingStreamingItems = ongoingStreamingItems;
	}

	public void unsetOngoingStreamingItems() {
		this.ongoingStreamingItems = null;
	}

	/** Returns true if field ongoingStreamingItems is set (has been assigned a value) and false otherwise */
	public boolean isSetOngoingStreamingItems() {
		return this.ongoingStreamingItems != null;
	}

	public void setOngoingStreamingItemsIsSet(boolean value) {
		if (!value) {
			this.ongoingStreamingItems = null;
		}
	}

	public int getOngoingStreamingItemsSize() {
		return (this.ongoingStreamingItems == null) ? 0 : this.ongoingStreamingItems.size();
	}

	public java.util.Iterator<OngoingStreamingItem> getOngoingStreamingItemsIterator() {
		return (this.ongoingStreamingItems == null) ? null : this.ongoingStreamingItems.iterator();
	}

	public void addToOngoingStreamingItems(OngoingStreamingItem elem) {
		if (this.ongoingStreamingItems == null) {
			this.ongoingStreamingItems = new ArrayList<OngoingStreamingItem>();
		}
		this.ongoingStreamingItems.add(elem);
	}

	/**
	 * The body is empty: no field is required, so every combination of set and unset fields
	 * passes.
	 */
	public void validate() throws TException {
	}

	/**
	 * Returns false for any object that is not a ConflictDescription; otherwise the typed overload
	 * does the work.
	 */
	public boolean equals(Object _that) {
		if (_that == null)
			return false;
		if (_that instanceof ConflictDescription)
			return this.equals((ConflictDescription)_that);
		return false;
	}

	public boolean equals(ConflictDescription _that) {
		if (_that == null)
			return false;

		// A field set on one side and unset on the other makes the objects unequal, even when the
		// set list is empty, because null and an empty list differ. When both sides are set,
		// List.equals compares the elements in order.
		boolean this_present_conflictGroups = true && isSetConflictGroups();
		boolean that_present_conflictGroups = true && _that.isSetConflictGroups();
		if (this_present_conflictGroups || that_present_conflictGroups) {
			if (!(this_present_conflictGroups && that_present_conflictGroups)) return false;
			if (!this.conflictGroups.equals(_that.conflictGroups)) return false;
		}

		boolean this_present_recordingInstructions = true && isSetRecordingInstructions();
		boolean that_present_recordingInstructions = true && _that.isSetRecordingInstructions();
		if (this_present_recordingInstructions || that_present_recordingInstructions) {
			if (!(this_present_recordingInstructions && that_present_recordingInstructions)) return false;
			if (!this.recordingInstructions.equals(_that.recordingInstructions)) return false;
		}

		boolean this_present_recordedPrograms = true && isSetRecordedPrograms();
		boolean that_present_recordedPrograms = true && _that.isSetRecordedPrograms();
		if (this_present_recordedPrograms || that_present_recordedPrograms) {
			if (!(this_present_recordedPrograms && that_present_recordedPrograms)) return false;
			if (!this.recordedPrograms.equals(_that.recordedPrograms)) return false;
		}

		boolean this_present_ongoingStreamingItems = true && isSetOngoingStreamingItems();
		boolean that_present_ongoingStreamingItems = true && _that.isSetOngoingStreamingItems();
		if (this_present_ongoingStreamingItems || that_present_ongoingStreamingItems) {
			if (!(this_present_ongoingStreamingItems && that_present_ongoingStreamingItems)) return false;
			if (!this.ongoingStreamingItems.equals(_that.ongoingStreamingItems)) return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();

		// The presence flag is mixed in before each value, so the hash follows the same
		// null-versus-set distinction as equals. Equal objects therefore produce equal hashes.
		boolean present_conflictGroups = true && (isSetConflictGroups());
		builder.append(present_conflictGroups);
		if (present_conflictGroups)
			builder.append(conflictGroups);

		boolean present_recordingInstructions = true && (isSetRecordingInstructions());
		builder.append(present_recordingInstructions);
		if (present_recordingInstructions)
			builder.append(recordingInstructions);

		boolean present_recordedPrograms = true && (isSetRecordedPrograms());
		builder.append(present_recordedPrograms);
		if (present_recordedPrograms)
			builder.append(recordedPrograms);

		boolean present_ongoingStreamingItems = true && (isSetOngoingStreamingItems());
		builder.append(present_ongoingStreamingItems);
		if (present_ongoingStreamingItems)
			builder.append(ongoingStreamingItems);

		return builder.toHashCode();
	}

	/**
	 * other must be non-null. An object of another class is ordered by class name alone. Otherwise
	 * each field's presence is compared first, then its lists, and the first nonzero result is
	 * returned.
	 */
	public int compareTo(Object other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;
		ConflictDescription typedOther = (ConflictDescription)other;

		lastComparison = TBaseHelper.compareTo(this.isSetConflictGroups(), typedOther.isSetConflictGroups());
		if (lastComparison != 0) {
			return lastComparison;
		}
		// Reaching this check with the field set means the other side's field is set too, because
		// unequal presence has already returned.
		if (this.isSetConflictGroups()) {
			lastComparison = TBaseHelper.compareTo(this.conflictGroups, typedOther.conflictGroups);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = TBaseHelper.compareTo(this.isSetRecordingInstructions(), typedOther.isSetRecordingInstructions());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (this.isSetRecordingInstructions()) {
			lastComparison = TBaseHelper.compareTo(this.recordingInstructions, typedOther.recordingInstructions);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = TBaseHelper.compareTo(this.isSetRecordedPrograms(), typedOther.isSetRecordedPrograms());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (this.isSetRecordedPrograms()) {
			lastComparison = TBaseHelper.compareTo(this.recordedPrograms, typedOther.recordedPrograms);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = TBaseHelper.compareTo(this.isSetOngoingStreamingItems(), typedOther.isSetOngoingStreamingItems());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (this.isSetOngoingStreamingItems()) {
			lastComparison = TBaseHelper.compareTo(this.ongoingStreamingItems, typedOther.ongoingStreamingItems);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	/**
	 * Unset fields print as the text null, and set lists use their own toString. For example, a
	 * fresh instance prints ConflictDescription(conflictGroups:null, recordingInstructions:null,
	 * recordedPrograms:null, ongoingStreamingItems:null).
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("ConflictDescription(");
		buf.append("conflictGroups:");
		if (this.conflictGroups == null) {
			buf.append("null");
		} else {
			buf.append(this.conflictGroups);
		}
		buf.append(", ");
		buf.append("recordingInstructions:");
		if (this.recordingInstructions == null) {
			buf.append("null");
		} else {
			buf.append(this.recordingInstructions);
		}
		buf.append(", ");
		buf.append("recordedPrograms:");
		if (this.recordedPrograms == null) {
			buf.append("null");
		} else {
			buf.append(this.recordedPrograms);
		}
		buf.append(", ");
		buf.append("ongoingStreamingItems:");
		if (this.ongoingStreamingItems == null) {
			buf.append("null");
		} else {
			buf.append(this.ongoingStreamingItems);
		}
		buf.append(")");
		return buf.toString();
	}

}
