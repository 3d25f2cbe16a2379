/*
 * Holds one recorded program's record as a bean whose fields carry wire ids through TFieldMetadata
 * annotations, with per-field presence tracking. Reference fields (the three strings and the two
 * metadata objects) count as present when non-null. The nine primitive fields each own a slot in a
 * private boolean vector that setters raise and unset methods lower. The copy constructor, clear,
 * equals, hashCode, compareTo and toString all read that presence state, but not in the same way:
 * equals and hashCode treat most primitives as always present, while compareTo consults every
 * flag.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class RecordedProgram {

  /**
   * Presence flags for the primitive fields, indexed by each annotation's isSetIndex: 0 isWatched,
   * 1 startTime, 2 endTime, 3 isMarkedForDelete, 4 status, 5 transcodeStatus, 6 fileSize, 7
   * transcodedfileSize, 8 isWeakSignalHappenedDuringRecording. The fields are public, so writing
   * one directly leaves its flag untouched; only setters, the flag setters and the eleven-argument
   * constructor mark a primitive as present.
   */
  private boolean __isset_vector[] = new boolean[9];

  /**
   * <p>
   * the version of the record
   */
  @TFieldMetadata(id=1) public String version;

  /**
   * <p>
   * to identify a recorded program
   */
  @TFieldMetadata(id=2) public String id;

  /**
   * <p>
   * whether user has watch it.
   */
  @TFieldMetadata(id=3, isSetIndex=0) public boolean isWatched;

  /**
   * <p>
   * start time of a recording
   */
  @TFieldMetadata(id=4, isSetIndex=1) public long startTime;

  /**
   * <p>
   * end time of a recording
   */
  @TFieldMetadata(id=5, isSetIndex=2) public long endTime;

  /**
   * <p>
   * whether the recording has been marked for delte
   */
  @TFieldMetadata(id=6, isSetIndex=3) public boolean isMarkedForDelete;

  /**
   * <p>
   * recording status
   */
  @TFieldMetadata(id=7, isSetIndex=4) public int status;

  /**
   * <p>
   * transcode status of the recording
   */
  @TFieldMetadata(id=8, isSetIndex=5) public int transcodeStatus;

  /**
   * <p>
   * recording meta data
   */
  @TFieldMetadata(id=9) public RecordingMetadata metadata;

  /**
   * <p>
   * EPG meta data of the program
   */
  @TFieldMetadata(id=10) public EPGMetadata epgMetadata;

  /**
   * <p>
   * actual file size of the recording
   */
  @TFieldMetadata(id=11, isSetIndex=6) public long fileSize;

  /**
   * <p>
   * transcoded file size
   */
  @TFieldMetadata(id=12, isSetIndex=7) public int transcodedfileSize;

  /**
   * <p>
   * UUID of the external file system on which the recording resides
   */
  @TFieldMetadata(id=13) public String externalFileSystemUUID;

  /**
   * <p>
   * whether there is weak signal at the time of the recording
   */
  @TFieldMetadata(id=14, isSetIndex=8) public boolean isWeakSignalHappenedDuringRecording;

  {
    // The instance initializer runs before every constructor body, so primitives start with these
    // defaults while all nine flags stay false. clear() writes the same values back (startTime 3,
    // endTime 4, everything else zero or false), so the two lists must be changed together.
    isWatched = false;
    startTime = 3L;
    endTime = 4L;
    isMarkedForDelete = false;
    status = 0;
    transcodeStatus = 0;
    fileSize = 0L;
    transcodedfileSize = 0;
    isWeakSignalHappenedDuringRecording = false;
  }

  /**
   * Leaves every reference field null and every presence flag false, with primitives at the
   * initializer defaults.
   */
  public RecordedProgram() {}

  /**
   * Takes eleven of the fourteen fields. transcodedfileSize, externalFileSystemUUID and
   * isWeakSignalHappenedDuringRecording keep their defaults and stay absent, so flags 7 and 8
   * remain false after this constructor.
   */
  public RecordedProgram(
    String version,
    String id,
    boolean isWatched,
    long startTime,
    long endTime,
    boolean isMarkedForDelete,
    int status,
    int transcodeStatus,
    RecordingMetadata metadata,
    EPGMetadata epgMetadata,
    long fileSize)
  {
    this();
    this.version = version;
    this.id = id;
    this.isWatched = isWatched;
    // Each primitive assignment is followed by raising its flag, so flags 0 through 6 end true
    // even when the passed value equals the default; status 0, for example, still counts as set.
    __isset_vector[0] = true;
    this.startTime = startTime;
    __isset_vector[1] = true;
    this.endTime = endTime;
    __isset_vector[2] = true;
    this.isMarkedForDelete = isMarkedForDelete;
    __isset_vector[3] = true;
    this.status = status;
    __isset_vector[4] = true;
    this.transcodeStatus = transcodeStatus;
    __isset_vector[5] = true;
    this.metadata = metadata;
    this.epgMetadata = epgMetadata;
    this.fileSize = fileSize;
    __isset_vector[6] = true;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RecordedProgram(RecordedProgram other) {
    // Copies all nine flags first, so the copy reports exactly the source's presence, including
    // primitives that were unset while still holding a value.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    // The guard only skips a null; the String reference itself is shared, which is enough because
    // Java strings are immutable.
    if (other.isSetVersion()) {
      this.version = other.version;
    }
    if (other.isSetId()) {
      this.id = other.id;
    }
    // Primitives are copied regardless of their flags, so an unset primitive still carries its old
    // value into the copy.
    this.isWatched = other.isWatched;
    this.startTime = other.startTime;
    this.endTime = other.endTime;
    this.isMarkedForDelete = other.isMarkedForDelete;
    this.status = other.status;
    this.transcodeStatus = other.transcodeStatus;
    if (other.isSetMetadata()) {
      // Nested metadata objects are rebuilt through their own copy constructors, so replacing or
      // mutating the copy's metadata object does not touch the source's object; how deep that copy
      // goes depends on those classes.
      this.metadata = new RecordingMetadata(other.metadata);
    }
    if (other.isSetEpgMetadata()) {
      this.epgMetadata = new EPGMetadata(other.epgMetadata);
    }
    this.fileSize = other.fileSize;
    this.transcodedfileSize = other.transcodedfileSize;
    if (other.isSetExternalFileSystemUUID()) {
      this.externalFileSystemUUID = other.externalFileSystemUUID;
    }
    this.isWeakSignalHappenedDuringRecording = other.isWeakSignalHappenedDuringRecording;
  }

  /**
   * Equivalent to new RecordedProgram(this), with the same flag and nested-copy behaviour.
   */
  public RecordedProgram deepCopy() {
    return new RecordedProgram(this);
  }

  /**
   * Returns the object to the state a fresh no-arg construction gives: references null, all nine
   * flags false, and primitives back to the initializer defaults.
   */
  public void clear() {
    this.version = null;
    this.id = null;
    this.setIsWatchedIsSet(false);
    this.isWatched = false;
    this.setStartTimeIsSet(false);
    this.startTime = 3L;
    this.setEndTimeIsSet(false);
    this.endTime = 4L;
    this.setIsMarkedForDeleteIsSet(false);
    this.isMarkedForDelete = false;
    this.setStatusIsSet(false);
    this.status = 0;
    this.setTranscodeStatusIsSet(false);
    this.transcodeStatus = 0;
    this.metadata = null;
    this.epgMetadata = null;
    this.setFileSizeIsSet(false);
    this.fileSize = 0L;
    this.setTranscodedfileSizeIsSet(false);
    this.transcodedfileSize = 0;
    this.externalFileSystemUUID = null;
    this.setIsWeakSignalHappenedDuringRecordingIsSet(false);
    this.isWeakSignalHappenedDuringRecording = false;
  }

  /**
   * <p>
   * the version of the record
   */
  public String getVersion() {
    return this.version;
  }

  /**
   * <p>
   * the version of the record
   */
  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * For reference fields, absence is represented only by null, so unsetting and setting null are
   * the same operation.
   */
  public void unsetVersion() {
    this.version = null;
  }

  /** Returns true if field version is set (has been assigned a value) and false otherwise */
  public boolean isSetVersion() {
    // Because presence is nullness, setVersion(null) also makes the field unset.
    return this.version != null;
  }

  /**
   * setVersionIsSet(true) does nothing, because there is no separate flag to raise; only false has
   * an effect, and it discards the string.
   */
  public void setVersionIsSet(boolean value) {
    if (!value) {
      this.version = null;
    }
  }

  /**
   * <p>
   * to identify a recorded program
   */
  public String getId() {
    return this.id;
  }

  /**
   * <p>
   * to identify a recorded program
   */
  public void setId(String id) {
    this.id = id;
  }

  public void unsetId() {
    this.id = null;
  }

  /** Returns true if field id is set (has been assigned a value) and false otherwise */
  public boolean isSetId() {
    return this.id != null;
  }

  public void setIdIsSet(boolean value) {
    if (!value) {
      this.id = null;
    }
  }

  /**
   * <p>
   * whether user has watch it.
   */
  public boolean isIsWatched() {
    return this.isWatched;
  }

  /**
   * <p>
   * whether user has watch it.
   */
  public void setIsWatched(boolean isWatched) {
    // Raising the flag here is what lets compareTo compare this value; assigning the public field
    // directly would not.
    this.isWatched = isWatched;
    __isset_vector[0] = true;
  }

  /**
   * Only lowers flag 0; isWatched keeps its current value, which the getter, toString and equals
   * still see.
   */
  public void unsetIsWatched() {
    __isset_vector[0] = false;
  }

  /** Returns true if field isWatched is set (has been assigned a value) and false otherwise */
  public boolean isSetIsWatched() {
    return __isset_vector[0];
  }

  /**
   * Can raise the flag without changing the value, which marks whatever isWatched holds (false by
   * default) as present.
   */
  public void setIsWatchedIsSet(boolean value) {
    __isset_vector[0] = value;
  }

  /**
   * <p>
   * start time of a recording
   */
  public long getStartTime() {
    return this.startTime;
  }

  /**
   * <p>
   * start time of a recording
   */
  public void setStartTime(long startTime) {
    this.startTime = startTime;
    __isset_vector[1] = true;
  }

  /**
   * Leaves startTime at its last value, for example 3 on a fresh object. equals and hashCode still
   * compare that value, while compareTo now sees the field as absent.
   */
  public void unsetStartTime() {
    __isset_vector[1] = false;
  }

  /** Returns true if field startTime is set (has been assigned a value) and false otherwise */
  public boolean isSetStartTime() {
    return __isset_vector[1];
  }

  public void setStartTimeIsSet(boolean value) {
    __isset_vector[1] = value;
  }

  /**
   * <p>
   * end time of a recording
   */
  public long getEndTime() {
    return this.endTime;
  }

  /**
   * <p>
   * end time of a recording
   */
  public void setEndTime(long endTime) {
    this.endTime = endTime;
    __isset_vector[2] = true;
  }

  public void unsetEndTime() {
    __isset_vector[2] = false;
  }

  /** Returns true if field endTime is set (has been assigned a value) and false otherwise */
  public boolean isSetEndTime() {
    return __isset_vector[2];
  }

  public void setEndTimeIsSet(boolean value) {
    __isset_vector[2] = value;
  }

  /**
   * <p>
   * whether the recording has been marked for delte
   */
  public boolean isIsMarkedForDelete() {
    return this.isMarkedForDelete;
  }

  /**
   * <p>
   * whether the recording has been marked for delte
   */
  public void setIsMarkedForDelete(boolean isMarkedForDelete) {
    this.isMarkedForDelete = isMarkedForDelete;
    __isset_vector[3] = true;
  }

  public void unsetIsMarkedForDelete() {
    __isset_vector[3] = false;
  }

  /** Returns true if field isMarkedForDelete is set (has been assigned a value) and false otherwise */
  public boolean isSetIsMarkedForDelete() {
    return __isset_vector[3];
  }

  public void setIsMarkedForDeleteIsSet(boolean value) {
    __isset_vector[3] = value;
  }

  /**
   * <p>
   * recording status
   */
  public int getStatus() {
    return this.status;
  }

  /**
   * <p>
   * recording status
   */
  public void setStatus(int status) {
    this.status = status;
    __isset_vector[4] = true;
  }

  public void unsetStatus() {
    __isset_vector[4] = false;
  }

  /** Returns true if field status is set (has been assigned a value) and false otherwise */
  public boolean isSetStatus() {
    return __isset_vector[4];
  }

  public void setStatusIsSet(boolean value) {
    __isset_vector[4] = value;
  }

  /**
   * <p>
   * transcode status of the recording
   */
  public int getTranscodeStatus() {
    return this.transcodeStatus;
  }

  /**
   * <p>
   * transcode status of the recording
   */
  public void setTranscodeStatus(int transcodeStatus) {
    this.transcodeStatus = transcodeStatus;
    __isset_vector[5] = true;
  }

  public void unsetTranscodeStatus() {
    __isset_vector[5] = false;
  }

  /** Returns true if field transcodeStatus is set (has been assigned a value) and false otherwise */
  public boolean isSetTranscodeStatus() {
    return __isset_vector[5];
  }

  public void setTranscodeStatusIsSet(boolean value) {
    __isset_vector[5] = value;
  }

  /**
   * <p>
   * recording meta data
   */
  public RecordingMetadata getMetadata() {
    return this.metadata;
  }

  /**
   * <p>
   * recording meta data
   */
  public void setMetadata(RecordingMetadata metadata) {
    // Stores the caller's reference without copying, so later changes the caller makes to that
    // RecordingMetadata show through this record.
    this.metadata = metadata;
  }

  public void unsetMetadata() {
    this.metadata = null;
  }

  /** Returns true if field metadata is set (has been assigned a value) and false otherwise */
  public boolean isSetMetadata() {
    return this.metadata != null;
  }

  /**
   * Like the other reference fields, true is a no-op and false nulls metadata.
   */
  public void setMetadataIsSet(boolean value) {
    if (!value) {
      this.metadata = null;
    }
  }

  /**
   * <p>
   * EPG meta data of the program
   */
  public EPGMetadata getEpgMetadata() {
    return this.epgMetadata;
  }

  /**
   * <p>
   * EPG meta data of the program
   */
  public void setEpgMetadata(EPGMetadata epgMetadata) {
    this.epgMetadata = epgMetadata;
  }

  public void unsetEpgMetadata() {
    this.epgMetadata = null;
  }

  /** Returns true if field epgMetadata is set (has been assigned a value) and false otherwise */
  public boolean isSetEpgMetadata() {
    return this.epgMetadata != null;
  }

  public void setEpgMetadataIsSet(boolean value) {
    if (!value) {
      this.epgMetadata = null;
    }
  }

  /**
   * <p>
   * actual file size of the recording
   */
  public long getFileSize() {
    return this.fileSize;
  }

  /**
   * <p>
   * actual file size of the recording
   */
  public void setFileSize(long fileSize) {
    // Flag 6 is ignored by equals and hashCode, which always compare fileSize, but it is consulted
    // by compareTo.
    this.fileSize = fileSize;
    __isset_vector[6] = true;
  }

  public void unsetFileSize() {
    __isset_vector[6] = false;
  }

  /** Returns true if field fileSize is set (has been assigned a value) and false otherwise */
  public boolean isSetFileSize() {
    return __isset_vector[6];
  }

  public void setFileSizeIsSet(boolean value) {
    __isset_vector[6] = value;
  }

  /**
   * <p>
   * transcoded file size
   */
  public int getTranscodedfileSize() {
    return this.transcodedfileSize;
  }

  /**
   * <p>
   * transcoded file size
   */
  public void setTranscodedfileSize(int transcodedfileSize) {
    // Unlike status or fileSize, flag 7 gates equals, hashCode and toString, so after
    // unsetTranscodedfileSize the value no longer takes part in any of them.
    this.transcodedfileSize = transcodedfileSize;
    __isset_vector[7] = true;
  }

  public void unsetTranscodedfileSize() {
    __isset_vector[7] = false;
  }

  /** Returns true if field transcodedfileSize is set (has been assigned a value) and false otherwise */
  public boolean isSetTranscodedfileSize() {
    return __isset_vector[7];
  }

  public void setTranscodedfileSizeIsSet(boolean value) {
    __isset_vector[7] = value;
  }

  /**
   * <p>
   * UUID of the external file system on which the recording resides
   */
  public String getExternalFileSystemUUID() {
    return this.externalFileSystemUUID;
  }

  /**
   * <p>
   * UUID of the external file system on which the recording resides
   */
  public void setExternalFileSystemUUID(String externalFileSystemUUID) {
    // Storing null here is the same as unsetExternalFileSystemUUID, since presence is nullness.
    this.externalFileSystemUUID = externalFileSystemUUID;
  }

  public void unsetExternalFileSystemUUID() {
    this.externalFileSystemUUID = null;
  }

  /** Returns true if field externalFileSystemUUID is set (has been assigned a value) and false otherwise */
  public boolean isSetExternalFileSystemUUID() {
    return this.externalFileSystemUUID != null;
  }

  public void setExternalFileSystemUUIDIsSet(boolean value) {
    if (!value) {
      this.externalFileSystemUUID = null;
    }
  }

  /**
   * <p>
   * whether there is weak signal at the time of the recording
   */
  public boolean isIsWeakSignalHappenedDuringRecording() {
    return this.isWeakSignalHappenedDuringRecording;
  }

  /**
   * <p>
   * whether there is weak signal at the time of the recording
   */
  public void setIsWeakSignalHappenedDuringRecording(boolean isWeakSignalHappenedDuringRecording) {
    this.isWeakSignalHappenedDuringRecording = isWeakSignalHappenedDuringRecording;
    // Flag 8, like flag 7, decides whether equals, hashCode, compareTo and toString look at this
    // value at all.
    __isset_vector[8] = true;
  }

  public void unsetIsWeakSignalHappenedDuringRecording() {
    __isset_vector[8] = false;
  }

  /** Returns true if field isWeakSignalHappenedDuringRecording is set (has been assigned a value) and false otherwise */
  public boolean isSetIsWeakSignalHappenedDuringRecording() {
    return __isset_vector[8];
  }

  public void setIsWeakSignalHappenedDuringRecordingIsSet(boolean value) {
    __isset_vector[8] = value;
  }

  public void validate() throws TException {
  }

  /**
   * Routes any RecordedProgram to the typed overload; null or any other type yields false.
   */
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof RecordedProgram)
      return this.equals((RecordedProgram)that);
    return false;
  }

  /**
   * Compares field by field and returns false at the first mismatch. Reference fields must both be
   * null, or both be non-null and equal by equals. isWatched, startTime, endTime,
   * isMarkedForDelete, status, transcodeStatus and fileSize are treated as always present, so only
   * their raw values count. transcodedfileSize and isWeakSignalHappenedDuringRecording are
   * compared only when set on both sides, and unset on both sides passes whatever the values are.
   */
  public boolean equals(RecordedProgram that) {
    if (that == null)
      return false;

    boolean this_present_version = true && this.isSetVersion();
    boolean that_present_version = true && that.isSetVersion();
    // Present on one side only fails. Present on neither side passes this field. Present on both
    // sides goes on to compare the values.
    if (this_present_version || that_present_version) {
      if (!(this_present_version && that_present_version))
        return false;
      // Reached only when both versions are non-null, so calling equals on this.version cannot hit
      // a null.
      if (!this.version.equals(that.version))
        return false;
    }

    boolean this_present_id = true && this.isSetId();
    boolean that_present_id = true && that.isSetId();
    if (this_present_id || that_present_id) {
      if (!(this_present_id && that_present_id))
        return false;
      if (!this.id.equals(that.id))
        return false;
    }

    // Both flags are the constant true, so this block reduces to a plain value comparison. A fresh
    // object and one where setIsWatched(false) was called are therefore equal here despite
    // different flags.
    boolean this_present_isWatched = true;
    boolean that_present_isWatched = true;
    if (this_present_isWatched || that_present_isWatched) {
      if (!(this_present_isWatched && that_present_isWatched))
        return false;
      if (this.isWatched != that.isWatched)
        return false;
    }

    boolean this_present_startTime = true;
    boolean that_present_startTime = true;
    if (this_present_startTime || that_present_startTime) {
      if (!(this_present_startTime && that_present_startTime))
        return false;
      if (this.startTime != that.startTime)
        return false;
    }

    boolean this_present_endTime = true;
    boolean that_present_endTime = true;
    if (this_present_endTime || that_present_endTime) {
      if (!(this_present_endTime && that_present_endTime))
        return false;
      if (this.endTime != that.endTime)
        return false;
    }

    boolean this_present_isMarkedForDelete = true;
    boolean that_present_isMarkedForDelete = true;
    if (this_present_isMarkedForDelete || that_present_isMarkedForDelete) {
      if (!(this_present_isMarkedForDelete && that_present_isMarkedForDelete))
        return false;
      if (this.isMarkedForDelete != that.isMarkedForDelete)
        return false;
    }

    boolean this_present_status = true;
    boolean that_present_status = true;
    if (this_present_status || that_present_status) {
      if (!(this_present_status && that_present_status))
        return false;
      if (this.status != that.status)
        return false;
    }

    boolean this_present_transcodeStatus = true;
    boolean that_present_transcodeStatus = true;
    if (this_present_transcodeStatus || that_present_transcodeStatus) {
      if (!(this_present_transcodeStatus && that_present_transcodeStatus))
        return false;
      if (this.transcodeStatus != that.transcodeStatus)
        return false;
    }

    boolean this_present_metadata = true && this.isSetMetadata();
    boolean that_present_metadata = true && that.isSetMetadata();
    if (this_present_metadata || that_present_metadata) {
      if (!(this_present_metadata && that_present_metadata))
        return false;
      if (!this.metadata.equals(that.metadata))
        return false;
    }

    boolean this_present_epgMetadata = true && this.isSetEpgMetadata();
    boolean that_present_epgMetadata = true && that.isSetEpgMetadata();
    if (this_present_epgMetadata || that_present_epgMetadata) {
      if (!(this_present_epgMetadata && that_present_epgMetadata))
        return false;
      if (!this.epgMetadata.equals(that.epgMetadata))
        return false;
    }

    boolean this_present_fileSize = true;
    boolean that_present_fileSize = true;
    if (this_present_fileSize || that_present_fileSize) {
      if (!(this_present_fileSize && that_present_fileSize))
        return false;
      if (this.fileSize != that.fileSize)
        return false;
    }

    // Example: a holds transcodedfileSize 100 but is unset, and b holds 0 and is unset; both are
    // absent, so the block is skipped and no mismatch arises. If a were set and b unset, the
    // method returns false.
    boolean this_present_transcodedfileSize = true && this.isSetTranscodedfileSize();
    boolean that_present_transcodedfileSize = true && that.isSetTranscodedfileSize();
    if (this_present_transcodedfileSize || that_present_transcodedfileSize) {
      if (!(this_present_transcodedfileSize && that_present_transcodedfileSize))
        return false;
      if (this.transcodedfileSize != that.transcodedfileSize)
        return false;
    }

    boolean this_present_externalFileSystemUUID = true && this.isSetExternalFileSystemUUID();
    boolean that_present_externalFileSystemUUID = true && that.isSetExternalFileSystemUUID();
    if (this_present_externalFileSystemUUID || that_present_externalFileSystemUUID) {
      if (!(this_present_externalFileSystemUUID && that_present_externalFileSystemUUID))
        return false;
      if (!this.externalFileSystemUUID.equals(that.externalFileSystemUUID))
        return false;
    }

    boolean this_present_isWeakSignalHappenedDuringRecording = true && this.isSetIsWeakSignalHappenedDuringRecording();
    boolean that_present_isWeakSignalHappenedDuringRecording = true && that.isSetIsWeakSignalHappenedDuringRecording();
    if (this_present_isWeakSignalHappenedDuringRecording || that_present_isWeakSignalHappenedDuringRecording) {
      if (!(this_present_isWeakSignalHappenedDuringRecording && that_present_isWeakSignalHappenedDuringRecording))
        return false;
      if (this.isWeakSignalHappenedDuringRecording != that.isWeakSignalHappenedDuringRecording)
        return false;
    }

    return true;
  }

  /**
   * Appends the same presence-then-value sequence that equals checks, so objects equal under
   * equals produce the same hash. Unset references and the two flag-tracked primitives contribute
   * only a false marker, never their value.
   */
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();

    boolean present_version = true && (isSetVersion());
    builder.append(present_version);
    if (present_version)
      builder.append(this.version);

    boolean present_id = true && (isSetId());
    builder.append(present_id);
    if (present_id)
      builder.append(this.id);

    // The constant true marker mirrors equals treating these primitives as always present, so
    // their value is hashed whatever its flag says.
    builder.append(true);
    builder.append(this.isWatched);

    builder.append(true);
    builder.append(this.startTime);

    builder.append(true);
    builder.append(this.endTime);

    builder.append(true);
    builder.append(this.isMarkedForDelete);

    builder.append(true);
    builder.append(this.status);

    builder.append(true);
    builder.append(this.transcodeStatus);

    boolean present_metadata = true && (isSetMetadata());
    builder.append(present_metadata);
    if (present_metadata)
      builder.append(this.metadata);

    boolean present_epgMetadata = true && (isSetEpgMetadata());
    builder.append(present_epgMetadata);
    if (present_epgMetadata)
      builder.append(this.epgMetadata);

    builder.append(true);
    builder.append(this.fileSize);

    // Hashing transcodedfileSize only when set keeps the hash consistent with equals, which
    // ignores the value when both sides are unset.
    boolean present_transcodedfileSize = true && (isSetTranscodedfileSize());
    builder.append(present_transcodedfileSize);
    if (present_transcodedfileSize)
      builder.append(this.transcodedfileSize);

    boolean present_externalFileSystemUUID = true && (isSetExternalFileSystemUUID());
    builder.append(present_externalFileSystemUUID);
    if (present_externalFileSystemUUID)
      builder.append(this.externalFileSystemUUID);

    boolean present_isWeakSignalHappenedDuringRecording = true && (isSetIsWeakSignalHappenedDuringRecording());
    builder.append(present_isWeakSignalHappenedDuringRecording);
    if (present_isWeakSignalHappenedDuringRecording)
      builder.append(this.isWeakSignalHappenedDuringRecording);

    return builder.toHashCode();
  }

  /**
   * Orders by class name when the classes differ; a null argument throws NullPointerException from
   * getClass. For two RecordedPrograms it walks the fields in id order, comparing presence first
   * and then the value if present, and the first nonzero result wins. Every primitive's flag is
   * consulted here, unlike in equals, so two objects that equals treats as equal may still compare
   * nonzero when, for example, one has status set and the other does not.
   */
  public int compareTo(Object otherObject) {
    if (!getClass().equals(otherObject.getClass())) {
      return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    RecordedProgram other = (RecordedProgram)otherObject;
    int lastComparison = 0;

    // Presence is compared before value, so a set field and an unset one are ordered apart without
    // reading a null.
    lastComparison = TBaseHelper.compareTo(this.isSetVersion(), other.isSetVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.isSetVersion()) {
      lastComparison = TBaseHelper.compareTo(this.version, other.version);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.isSetId(), other.isSetId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.isSetId()) {
      lastComparison = TBaseHelper.compareTo(this.id, other.id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.__isset_vector[0], other.__isset_vector[0]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Only this object's flag is tested because the comparison just above has already returned
    // unless both flags agree.
    if(__isset_vector[0]) {    lastComparison = TBaseHelper.compareTo(this.isWatched, other.isWatched);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.__isset_vector[1], other.__isset_vector[1]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if(__isset_vector[1]) {    lastComparison = TBaseHelper.compareTo(this.startTime, other.startTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.__isset_vector[2], other.__isset_vector[2]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if(__isset_vector[2]) {    lastComparison = TBaseHelper.compareTo(this.endTime, other.endTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.__isset_vector[3], other.__isset_vector[3]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if(__isset_vector[3]) {    lastComparison = TBaseHelper.compareTo(this.isMarkedForDelete, other.isMarkedForDelete);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.__isset_vector[4], other.__isset_vector[4]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if(__isset_vector[4]) {    lastComparison = TBaseHelper.compareTo(this.status, other.status);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.__isset_vector[5], other.__isset_vector[5]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if(__isset_vector[5]) {    lastComparison = TBaseHelper.compareTo(this.transcodeStatus, other.transcodeStatus);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.isSetMetadata(), other.isSetMetadata());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.isSetMetadata()) {
      // Delegates to RecordingMetadata's own ordering; this is reached only when both sides are
      // non-null, since presence matched above.
      lastComparison = this.metadata.compareTo(other.metadata);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.isSetEpgMetadata(), other.isSetEpgMetadata());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.isSetEpgMetadata()) {
      lastComparison = this.epgMetadata.compareTo(other.epgMetadata);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Flag 6 decides ordering here, even though equals always compares fileSize by value.
    lastComparison = TBaseHelper.compareTo(this.__isset_vector[6], other.__isset_vector[6]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if(__isset_vector[6]) {    lastComparison = TBaseHelper.compareTo(this.fileSize, other.fileSize);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.__isset_vector[7], other.__isset_vector[7]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if(__isset_vector[7]) {    lastComparison = TBaseHelper.compareTo(this.transcodedfileSize, other.transcodedfileSize);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.isSetExternalFileSystemUUID(), other.isSetExternalFileSystemUUID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.isSetExternalFileSystemUUID()) {
      lastComparison = TBaseHelper.compareTo(this.externalFileSystemUUID, other.externalFileSystemUUID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.__isset_vector[8], other.__isset_vector[8]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if(__isset_vector[8]) {    lastComparison = TBaseHelper.compareTo(this.isWeakSignalHappenedDuringRecording, other.isWeakSignalHappenedDuringRecording);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Zero means every field matched in presence and, where present, in value.
    return 0;
  }

  @Override
  public String toString() {
    // Builds text such as "RecordedProgram(version:..., id:..., ...)". version through fileSize
    // always print, including the current values of unset primitives and "null" for absent
    // references. The last three fields print only when set, each with its own leading ", "
    // separator.
    StringBuffer sb = new StringBuffer("RecordedProgram(");

    sb.append("version:");
    if (this.version == null) {
      sb.append("null");
    } else {
      sb.append(this.version);
    }
    sb.append(", ");
    sb.append("id:");
    if (this.id == null) {
      sb.append("null");
    } else {
      sb.append(this.id);
    }
    sb.append(", ");
    sb.append("isWatched:");
    sb.append(this.isWatched);
    sb.append(", ");
    sb.append("startTime:");
    sb.append(this.startTime);
    sb.append(", ");
    sb.append("endTime:");
    sb.append(this.endTime);
    sb.append(", ");
    sb.append("isMarkedForDelete:");
    sb.append(this.isMarkedForDelete);
    sb.append(", ");
    sb.append("status:");
    sb.append(this.status);
    sb.append(", ");
    sb.append("transcodeStatus:");
    sb.append(this.transcodeStatus);
    sb.append(", ");
    sb.append("metadata:");
    if (this.metadata == null) {
      sb.append("null");
    } else {
      sb.append(this.metadata);
    }
    sb.append(", ");
    sb.append("epgMetadata:");
    if (this.epgMetadata == null) {
      sb.append("null");
    } else {
      sb.append(this.epgMetadata);
    }
    sb.append(", ");
    sb.append("fileSize:");
    sb.append(this.fileSize);
    // Example: a default object ends with "fileSize:0)" and has no transcodedfileSize entry; after
    // setTranscodedfileSize(5) it ends with ", transcodedfileSize:5)".
    if (isSetTranscodedfileSize()) {
      sb.append(", ");
      sb.append("transcodedfileSize:");
      sb.append(this.transcodedfileSize);
    }
    if (isSetExternalFileSystemUUID()) {
      sb.append(", ");
      sb.append("externalFileSystemUUID:");
      if (this.externalFileSystemUUID == null) {
        sb.append("null");
      } else {
        sb.append(this.externalFileSystemUUID);
      }
    }
    // The flag, not the value, decides printing, so an unset weak-signal field is omitted even
    // when it holds true.
    if (isSetIsWeakSignalHappenedDuringRecording()) {
      sb.append(", ");
      sb.append("isWeakSignalHappenedDuringRecording:");
      sb.append(this.isWeakSignalHappenedDuringRecording);
    }
    sb.append(")");
    return sb.toString();
  }

}
