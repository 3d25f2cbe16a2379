/*
 * Holds one streaming item record in six annotated public fields, whose ids 1 to 6 set the order
 * that compareTo walks. Set state is tracked two ways: the three String fields count as set when
 * non-null, while the boolean, long and int fields each own a slot in __isset_vector. Primitive
 * setters raise their flag, the unset and setXIsSet(false) calls lower it without touching the
 * value, and clear() resets every field and flag together. compareTo checks presence and then
 * value for each field, whereas equals and hashCode compare primitive values directly and ignore
 * their flags.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

public class OngoingStreamingItem {
   
  @TFieldMetadata(id=1) 
  public String sessionId; 
  /**
   * isSetIndex names the slot in __isset_vector that tracks this primitive field, and it must
   * agree with the matching __..._ISSET_ID constant below; fields without it are Strings tracked
   * by nullness.
   */
  @TFieldMetadata(id=2,isSetIndex=0) 
  public boolean isLive; 
  @TFieldMetadata(id=3) 
  public String id; 
  @TFieldMetadata(id=4,isSetIndex=1) 
  public long startTime; 
  @TFieldMetadata(id=5,isSetIndex=2) 
  public int clientType; 
  @TFieldMetadata(id=6) 
  public String clientDisplayName; 

  /**
   * One flag per primitive field, indexed by the three constants below; a primitive cannot be
   * null, so its flag is the only way to tell an assigned 0 or false from a default.
   */
  private boolean[] __isset_vector = new boolean[3];
  private static final int __ISLIVE_ISSET_ID = 0;
  private static final int __STARTTIME_ISSET_ID = 1;
  private static final int __CLIENTTYPE_ISSET_ID = 2;

  public OngoingStreamingItem() {
  }

  /**
   * All three primitive flags are raised, so an item built here reports every primitive as set
   * even when it is passed 0 or false; the String fields count as set only if the arguments are
   * non-null.
   */
  public OngoingStreamingItem(
    String sessionId,
    boolean isLive,
    String id,
    long startTime,
    int clientType,
    String clientDisplayName )
  {
    this();
    this.sessionId = sessionId;
    this.isLive = isLive;
    setIsLiveIsSet(true);
    this.id = id;
    this.startTime = startTime;
    setStartTimeIsSet(true);
    this.clientType = clientType;
    setClientTypeIsSet(true);
    this.clientDisplayName = clientDisplayName;
  }

  public OngoingStreamingItem(OngoingStreamingItem other) {
    // The flags are copied before the fields so the new item reports exactly the same set state;
    // the primitives below are then copied unconditionally, because their flags already say
    // whether they count.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    if (other.isSetSessionId()) {
      // Strings are immutable, so sharing the reference gives the copy its own independent value.
      this.sessionId = other.sessionId;
    }
    this.isLive = other.isLive;
    if (other.isSetId()) {
      this.id = other.id;
    }
    this.startTime = other.startTime;
    this.clientType = other.clientType;
    if (other.isSetClientDisplayName()) {
      this.clientDisplayName = other.clientDisplayName;
    }
  }

  public OngoingStreamingItem deepCopy() {
    return new OngoingStreamingItem(this);
  }

  /**
   * Each primitive flag is lowered as well as its value zeroed, so afterwards every isSet method
   * on this item returns false.
   */
  public void clear() {
    this.sessionId = null;
    setIsLiveIsSet(false);
    this.isLive = false;
    this.id = null;
    setStartTimeIsSet(false);
    this.startTime = 0;
    setClientTypeIsSet(false);
    this.clientType = 0;
    this.clientDisplayName = null;
  }

  public String getSessionId() {
    return this.sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public void unsetSessionId() {
    this.sessionId = null;
  }

  // Returns true if field sessionId is set (has been asigned a value) and false otherwise
  public boolean isSetSessionId() {
    return this.sessionId != null;
  }

  /**
   * Passing true does nothing, since a String field becomes set only when it is given a non-null
   * value; passing false nulls the field.
   */
  public void setSessionIdIsSet(boolean value) {
    if (!value) {
      this.sessionId = null;
    }
  }

  public boolean isIsLive() {
    return this.isLive;
  }

  /**
   * Assigning the value also raises its flag, so isSetIsLive becomes true even when isLive is
   * false.
   */
  public void setIsLive(boolean isLive) {
    this.isLive = isLive;
    setIsLiveIsSet(true);
  }

  /**
   * Lowers only the flag; isLive keeps its old value, which equals, hashCode and toString still
   * use.
   */
  public void unsetIsLive() {
    __isset_vector[__ISLIVE_ISSET_ID] = false;
  }

  // Returns true if field isLive is set (has been asigned a value) and false otherwise
  public boolean isSetIsLive() {
    return __isset_vector[__ISLIVE_ISSET_ID];
  }

  /**
   * Raising the flag without assigning isLive marks the current value, possibly the default false,
   * as set.
   */
  public void setIsLiveIsSet(boolean value) {
    __isset_vector[__ISLIVE_ISSET_ID] = value;
  }

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void unsetId() {
    this.id = null;
  }

  // Returns true if field id is set (has been asigned a value) and false otherwise
  public boolean isSetId() {
    return this.id != null;
  }

  public void setIdIsSet(boolean value) {
    if (!value) {
      this.id = null;
    }
  }

  public long getStartTime() {
    return this.startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
    setStartTimeIsSet(true);
  }

  public void unsetStartTime() {
    __isset_vector[__STARTTIME_ISSET_ID] = false;
  }

  // Returns true if field startTime is set (has been asigned a value) and false otherwise
  public boolean isSetStartTime() {
    return __isset_vector[__STARTTIME_ISSET_ID];
  }

  public void setStartTimeIsSet(boolean value) {
    __isset_vector[__STARTTIME_ISSET_ID] = value;
  }

  public int getClientType() {
    return this.clientType;
  }

  public void setClientType(int clientType) {
    this.clientType = clientType;
    setClientTypeIsSet(true);
  }

  public void unsetClientType() {
    __isset_vector[__CLIENTTYPE_ISSET_ID] = false;
  }

  // Returns true if field clientType is set (has been asigned a value) and false otherwise
  public boolean isSetClientType() {
    return __isset_vector[__CLIENTTYPE_ISSET_ID];
  }

  public void setClientTypeIsSet(boolean value) {
    __isset_vector[__CLIENTTYPE_ISSET_ID] = value;
  }

  public String getClientDisplayName() {
    return this.clientDisplayName;
  }

  public void setClientDisplayName(String clientDisplayName) {
    this.clientDisplayName = clientDisplayName;
  }

  public void unsetClientDisplayName() {
    this.clientDisplayName = null;
  }

  // Returns true if field clientDisplayName is set (has been asigned a value) and false otherwise
  public boolean isSetClientDisplayName() {
    return this.clientDisplayName != null;
  }

  public void setClientDisplayNameIsSet(boolean value) {
    if (!value) {
      this.clientDisplayName = null;
    }
  }

  public void validate() throws TException {
  }

  /**
   * Orders items field by field in id order and returns the first nonzero result; for each field,
   * presence is compared first and the values only when this side is set, which by then means both
   * sides are. otherValue must not be null, because getClass() is called on it first, and an
   * object of another class is ordered by its class name.
   */
  public int compareTo(Object otherValue) {
    if (!getClass().equals(otherValue.getClass()))
    {
      return getClass().getName().compareTo(otherValue.getClass().getName());
    }

    OngoingStreamingItem other = (OngoingStreamingItem)otherValue;
    int lastComparison = 0;

    // Example: if this has sessionId "a" and other has none, presence differs and the method
    // returns here without reaching other.sessionId, which is null.
    lastComparison = TBaseHelper.compareTo(isSetSessionId(), other.isSetSessionId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSessionId()) {
      lastComparison = TBaseHelper.compareTo(this.sessionId, other.sessionId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    lastComparison = TBaseHelper.compareTo(this.__isset_vector[__ISLIVE_ISSET_ID], other.__isset_vector[__ISLIVE_ISSET_ID]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.__isset_vector[__ISLIVE_ISSET_ID]) {
      lastComparison = TBaseHelper.compareTo(this.isLive, other.isLive);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    lastComparison = TBaseHelper.compareTo(isSetId(), other.isSetId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetId()) {
      lastComparison = TBaseHelper.compareTo(this.id, other.id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    lastComparison = TBaseHelper.compareTo(this.__isset_vector[__STARTTIME_ISSET_ID], other.__isset_vector[__STARTTIME_ISSET_ID]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Example: if both have startTime flagged with values 100 and 200, the flags compare equal,
    // the values give a negative result, and the later fields are never examined.
    if (this.__isset_vector[__STARTTIME_ISSET_ID]) {
      lastComparison = TBaseHelper.compareTo(this.startTime, other.startTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    lastComparison = TBaseHelper.compareTo(this.__isset_vector[__CLIENTTYPE_ISSET_ID], other.__isset_vector[__CLIENTTYPE_ISSET_ID]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.__isset_vector[__CLIENTTYPE_ISSET_ID]) {
      lastComparison = TBaseHelper.compareTo(this.clientType, other.clientType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    lastComparison = TBaseHelper.compareTo(isSetClientDisplayName(), other.isSetClientDisplayName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetClientDisplayName()) {
      lastComparison = TBaseHelper.compareTo(this.clientDisplayName, other.clientDisplayName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }


  public boolean equals(Object otherValue) {
    if (otherValue == null)
    {
      return false;
    }
    if (otherValue instanceof OngoingStreamingItem)
      return this.equals((OngoingStreamingItem)otherValue);
    return false;
  }

  /**
   * String fields must be both null or equal. The primitive fields are treated as always present,
   * so only their values count and their set flags play no part, unlike in compareTo.
   */
  public boolean equals(OngoingStreamingItem otherValue) {
    if (otherValue == null)
    {
      return false;
    }

    boolean this_present_sessionId = true && this.isSetSessionId();
    boolean that_present_sessionId = true && otherValue.isSetSessionId();
    if (this_present_sessionId || that_present_sessionId)
    {
      if (!(this_present_sessionId && that_present_sessionId))
        return false;
      if (!this.sessionId.equals(otherValue.sessionId))
        return false;
    }

    // Both presence values are constant true, so this block reduces to comparing the two isLive
    // values.
    boolean this_present_isLive = true;
    boolean that_present_isLive = true;
    if (this_present_isLive || that_present_isLive)
    {
      if (!(this_present_isLive && that_present_isLive))
        return false;
      if (this.isLive != otherValue.isLive)
        return false;
    }

    boolean this_present_id = true && this.isSetId();
    boolean that_present_id = true && otherValue.isSetId();
    if (this_present_id || that_present_id)
    {
      if (!(this_present_id && that_present_id))
        return false;
      if (!this.id.equals(otherValue.id))
        return false;
    }

    boolean this_present_startTime = true;
    boolean that_present_startTime = true;
    if (this_present_startTime || that_present_startTime)
    {
      if (!(this_present_startTime && that_present_startTime))
        return false;
      if (this.startTime != otherValue.startTime)
        return false;
    }

    boolean this_present_clientType = true;
    boolean that_present_clientType = true;
    if (this_present_clientType || that_present_clientType)
    {
      if (!(this_present_clientType && that_present_clientType))
        return false;
      if (this.clientType != otherValue.clientType)
        return false;
    }

    boolean this_present_clientDisplayName = true && this.isSetClientDisplayName();
    boolean that_present_clientDisplayName = true && otherValue.isSetClientDisplayName();
    if (this_present_clientDisplayName || that_present_clientDisplayName)
    {
      if (!(this_present_clientDisplayName && that_present_clientDisplayName))
        return false;
      if (!this.clientDisplayName.equals(otherValue.clientDisplayName))
        return false;
    }

    return true;
  }

  /**
   * Feeds in the same presence-and-value pairs that equals tests, with primitives always counted
   * as present, so two items that are equal here also hash alike.
   */
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();
    boolean present_sessionId = true && (isSetSessionId());
    builder.append(present_sessionId);
    if (present_sessionId)
      builder.append(sessionId);

    boolean present_isLive = true;
    builder.append(present_isLive);
    if (present_isLive)
      builder.append(isLive);

    boolean present_id = true && (isSetId());
    builder.append(present_id);
    if (present_id)
      builder.append(id);

    boolean present_startTime = true;
    builder.append(present_startTime);
    if (present_startTime)
      builder.append(startTime);

    boolean present_clientType = true;
    builder.append(present_clientType);
    if (present_clientType)
      builder.append(clientType);

    boolean present_clientDisplayName = true && (isSetClientDisplayName());
    builder.append(present_clientDisplayName);
    if (present_clientDisplayName)
      builder.append(clientDisplayName);

    return builder.toHashCode();
  }

  /**
   * Prints the primitive values whatever their flags, and writes "null" for unset String fields.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer("OngoingStreamingItem(");
    sb.append("sessionId:");
    if (this.sessionId == null) {
      sb.append("null");
    } else {
      sb.append(this.sessionId);
    }
    sb.append(", ");
    sb.append("isLive:");
    sb.append(this.isLive);
    sb.append(", ");
    sb.append("id:");
    if (this.id == null) {
      sb.append("null");
    } else {
      sb.append(this.id);
    }
    sb.append(", ");
    sb.append("startTime:");
    sb.append(this.startTime);
    sb.append(", ");
    sb.append("clientType:");
    sb.append(this.clientType);
    sb.append(", ");
    sb.append("clientDisplayName:");
    if (this.clientDisplayName == null) {
      sb.append("null");
    } else {
      sb.append(this.clientDisplayName);
    }
    sb.append(")");
    return sb.toString();
  }

}
