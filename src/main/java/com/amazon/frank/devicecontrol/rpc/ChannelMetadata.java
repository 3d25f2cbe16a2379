/*
 * Holds one channel's identifying and signal data as a record whose fields carry numeric ids for
 * the thrift layer: three strings, four numbers and an optional string-to-string map. Reference
 * fields count as present when they are non-null. The four numeric fields keep their presence in a
 * four-slot boolean vector, because zero is a legal value for them. Setters, unsetters and clear
 * keep each value and its flag in step, and the copy constructor carries both over. equals,
 * hashCode, compareTo and toString walk the fields in declared order; compareTo checks presence
 * for every field, while the others test presence only for reference fields.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.HashMap;
import java.util.Map;

/**
 * ChannelMetadata: metadata about a channel
 * 
 */
public class ChannelMetadata  {
    
    /**
     * Unique identifier for the channel
     */
    @TFieldMetadata(id=1)
    public String channelId;

    /**
     * Text identifying channel
     */
    @TFieldMetadata(id=2)
    public String callSign;

    /**
     * unique id of the TS in the network
     */
    @TFieldMetadata(id=3)
    public String tsid;

    /**
     * major number
     */
    @TFieldMetadata(id=4, isSetIndex = 0)
    public int majorNumber;

    /**
     * minor number
     */
    @TFieldMetadata(id=5, isSetIndex = 1)
    public int minorNumber;

    /**
     * signal strength
     */
    @TFieldMetadata(id=6, isSetIndex = 2)
    public int signalStrength;

    /**
     * signal to noise ratio
     */
    @TFieldMetadata(id=7, isSetIndex = 3)
    public double signalToNoiseRatio;

    /**
     * extension: additional information about the channel.
     */
    @TFieldMetadata(id=8)
    public Map<String,String> extendedInfo;

    /**
     * Leaves every string and the map null and all four presence flags false, because a new
     * boolean array starts all false; every isSet method therefore returns false.
     */
    public ChannelMetadata() {
    }

    /**
     * Marks the four numeric fields as present even when a passed value is zero, so new
     * ChannelMetadata(null, null, null, 0, 0, 0, 0.0) reports isSetMajorNumber() as true;
     * extendedInfo is not a parameter and stays null.
     */
    public ChannelMetadata(
    	String channelId, 
    	String callSign, 
    	String tsid, 
    	int majorNumber, 
    	int minorNumber, 
    	int signalStrength, 
    	double signalToNoiseRatio) 
    {
        this();
        this.channelId = channelId;
        this.callSign = callSign;
        this.tsid = tsid;
        this.majorNumber = majorNumber;
        this.__isset_vector[__MAJORNUMBER_ISSET_ID] = true;
        this.minorNumber = minorNumber;
        this.__isset_vector[__MINORNUMBER_ISSET_ID] = true;
        this.signalStrength = signalStrength;
        this.__isset_vector[__SIGNALSTRENGTH_ISSET_ID] = true;
        this.signalToNoiseRatio = signalToNoiseRatio;
        this.__isset_vector[__SIGNALTONOISERATIO_ISSET_ID] = true;
    }


    public void validate() throws TException {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public ChannelMetadata(ChannelMetadata other) {
      this();
      // Copies all four presence flags as they stand, so a field left unset in the source is still
      // unset in the copy even though its numeric value is copied below.
      java.lang.System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
      if (other.channelId != null) {
        this.channelId = other.channelId;
      }
      if (other.callSign != null) {
        this.callSign = other.callSign;
      }
      if (other.tsid != null) {
        this.tsid = other.tsid;
      }
      // Numeric values are copied whatever their flags say; whether a value counts as present
      // depends only on the flags copied above.
      this.majorNumber = other.majorNumber;
      this.minorNumber = other.minorNumber;
      this.signalStrength = other.signalStrength;
      this.signalToNoiseRatio = other.signalToNoiseRatio;
      if (other.extendedInfo != null) {
        // A fresh HashMap means later puts or removes on either object's map leave the other
        // unchanged; keys and values are the same immutable String references.
        java.util.Map<String,String> __this__extendedInfo = new java.util.HashMap<String,String>();
        for (java.util.Map.Entry<String, String> other_element : other.extendedInfo.entrySet()) {

          String other_element_key = other_element.getKey();
          String other_element_value = other_element.getValue();

          String __this__extendedInfo_copy_key = other_element_key;

          String __this__extendedInfo_copy_value = other_element_value;

          __this__extendedInfo.put(__this__extendedInfo_copy_key, __this__extendedInfo_copy_value);
        }
        this.extendedInfo = __this__extendedInfo;
      }
    }

    /**
     * Delegates to the copy constructor, so the result has the same values and flags and its own
     * map.
     */
    public ChannelMetadata deepCopy() {
      return new ChannelMetadata(this);
    }

    /**
     * Returns the object to the default-constructed state: strings and map null, flags false, and
     * the numeric values zeroed so stale numbers do not show through getters or toString.
     */
    public void clear() {
      this.channelId = null;
      this.callSign = null;
      this.tsid = null;
      setMajorNumberIsSet(false);
      this.majorNumber = 0;
      setMinorNumberIsSet(false);
      this.minorNumber = 0;
      setSignalStrengthIsSet(false);
      this.signalStrength = 0;
      setSignalToNoiseRatioIsSet(false);
      this.signalToNoiseRatio = 0.0;
      this.extendedInfo = null;
    }

    /**
     * Unique identifier for the channel
     */
    public String getChannelId() {
      return this.channelId;
    }

    /**
     * Unique identifier for the channel
     */
    public void setChannelId(String channelId) {
      this.channelId = channelId;
    }

    /**
     * Null is the only marker of absence for this field, so this is equivalent to
     * setChannelId(null).
     */
    public void unsetChannelId() {
      this.channelId = null;
    }

    /** Returns true if field channelId is set (has been assigned a value) and false otherwise */
    public boolean isSetChannelId() {
      return this.channelId != null;
    }

    /**
     * Passing true does nothing, since presence follows from a non-null value; only false has an
     * effect, clearing the field.
     */
    public void setChannelIdIsSet(boolean value) {
      if (!value) {
        this.channelId = null;
      }
    }

    /**
     * Text identifying channel
     */
    public String getCallSign() {
      return this.callSign;
    }

    /**
     * Text identifying channel
     */
    public void setCallSign(String callSign) {
      this.callSign = callSign;
    }

    public void unsetCallSign() {
      this.callSign = null;
    }

    /** Returns true if field callSign is set (has been assigned a value) and false otherwise */
    public boolean isSetCallSign() {
      return this.callSign != null;
    }

    /**
     * As with the other string fields, only false has an effect, nulling callSign; true cannot
     * create a value.
     */
    public void setCallSignIsSet(boolean value) {
      if (!value) {
        this.callSign = null;
      }
    }

    /**
     * unique id of the TS in the network
     */
    public String getTsid() {
      return this.tsid;
    }

    /**
     * unique id of the TS in the network
     */
    public void setTsid(String tsid) {
      this.tsid = tsid;
    }

    public void unsetTsid() {
      this.tsid = null;
    }

    /** Returns true if field tsid is set (has been assigned a value) and false otherwise */
    public boolean isSetTsid() {
      return this.tsid != null;
    }

    /**
     * Only false has an effect; it nulls tsid, which isSetTsid then reports as absent.
     */
    public void setTsidIsSet(boolean value) {
      if (!value) {
        this.tsid = null;
      }
    }

    /**
     * major number
     */
    public int getMajorNumber() {
      return this.majorNumber;
    }

    /**
     * major number
     */
    public void setMajorNumber(int majorNumber) {
      // Sets the presence flag along with the value, so setMajorNumber(0) still makes
      // isSetMajorNumber() true and sets this apart from a field never assigned.
      this.majorNumber = majorNumber;
      setMajorNumberIsSet(true);
    }

    /**
     * Clears only the flag; getMajorNumber keeps returning the old value, which equals, hashCode
     * and toString still use.
     */
    public void unsetMajorNumber() {
      this.__isset_vector[__MAJORNUMBER_ISSET_ID] = false;
    }

    /** Returns true if field majorNumber is set (has been assigned a value) and false otherwise */
    public boolean isSetMajorNumber() {
      return this.__isset_vector[__MAJORNUMBER_ISSET_ID];
    }

    /**
     * Changes only the flag, not the value; clear relies on this and zeroes the number itself.
     */
    public void setMajorNumberIsSet(boolean value) {
      this.__isset_vector[__MAJORNUMBER_ISSET_ID] = value;
    }

    /**
     * minor number
     */
    public int getMinorNumber() {
      return this.minorNumber;
    }

    /**
     * minor number
     */
    public void setMinorNumber(int minorNumber) {
      // Like setMajorNumber, this records presence in slot 1 even for a zero value.
      this.minorNumber = minorNumber;
      setMinorNumberIsSet(true);
    }

    public void unsetMinorNumber() {
      this.__isset_vector[__MINORNUMBER_ISSET_ID] = false;
    }

    /** Returns true if field minorNumber is set (has been assigned a value) and false otherwise */
    public boolean isSetMinorNumber() {
      return this.__isset_vector[__MINORNUMBER_ISSET_ID];
    }

    public void setMinorNumberIsSet(boolean value) {
      this.__isset_vector[__MINORNUMBER_ISSET_ID] = value;
    }

    /**
     * signal strength
     */
    public int getSignalStrength() {
      return this.signalStrength;
    }

    /**
     * signal strength
     */
    public void setSignalStrength(int signalStrength) {
      // Records the value and sets slot 2 of the presence vector.
      this.signalStrength = signalStrength;
      setSignalStrengthIsSet(true);
    }

    public void unsetSignalStrength() {
      this.__isset_vector[__SIGNALSTRENGTH_ISSET_ID] = false;
    }

    /** Returns true if field signalStrength is set (has been assigned a value) and false otherwise */
    public boolean isSetSignalStrength() {
      return this.__isset_vector[__SIGNALSTRENGTH_ISSET_ID];
    }

    public void setSignalStrengthIsSet(boolean value) {
      this.__isset_vector[__SIGNALSTRENGTH_ISSET_ID] = value;
    }

    /**
     * signal to noise ratio
     */
    public double getSignalToNoiseRatio() {
      return this.signalToNoiseRatio;
    }

    /**
     * signal to noise ratio
     */
    public void setSignalToNoiseRatio(double signalToNoiseRatio) {
      // Records the value and sets slot 3 of the presence vector, so 0.0 counts as an explicitly
      // set ratio.
      this.signalToNoiseRatio = signalToNoiseRatio;
      setSignalToNoiseRatioIsSet(true);
    }

    /**
     * Clears the flag but keeps the stored double, as with the other numeric unsetters.
     */
    public void unsetSignalToNoiseRatio() {
      this.__isset_vector[__SIGNALTONOISERATIO_ISSET_ID] = false;
    }

    /** Returns true if field signalToNoiseRatio is set (has been assigned a value) and false otherwise */
    public boolean isSetSignalToNoiseRatio() {
      return this.__isset_vector[__SIGNALTONOISERATIO_ISSET_ID];
    }

    public void setSignalToNoiseRatioIsSet(boolean value) {
      this.__isset_vector[__SIGNALTONOISERATIO_ISSET_ID] = value;
    }

    public int getExtendedInfoSize() {
      // Treats an absent map as empty, so callers need no null check; after one putToExtendedInfo
      // on a fresh object this goes from 0 to 1.
      return (this.extendedInfo == null) ? 0 : this.extendedInfo.size();
    }

    public void putToExtendedInfo(String key, String val) {
      // Creates the map lazily on the first put, which also makes isSetExtendedInfo() turn true.
      if (this.extendedInfo == null) {
        this.extendedInfo = new HashMap<String,String>();
      }
      this.extendedInfo.put(key, val);
    }

    /**
     * extension: additional information about the channel.
     */
    public Map<String,String> getExtendedInfo() {
      // Returns the stored map itself, so changes made through it show up in this object and in
      // its equals and hashCode.
      return this.extendedInfo;
    }

    /**
     * extension: additional information about the channel.
     */
    public void setExtendedInfo(Map<String,String> extendedInfo) {
      // Stores the caller's map reference as is; passing null makes the field absent.
      this.extendedInfo = extendedInfo;
    }

    public void unsetExtendedInfo() {
      this.extendedInfo = null;
    }

    /** Returns true if field extendedInfo is set (has been assigned a value) and false otherwise */
    public boolean isSetExtendedInfo() {
      return this.extendedInfo != null;
    }

    public void setExtendedInfoIsSet(boolean value) {
      if (!value) {
        this.extendedInfo = null;
      }
    }

    /**
     * Slot indices into the presence vector; they match the isSetIndex values 0 to 3 on the
     * numeric fields.
     */
    private static final int __MAJORNUMBER_ISSET_ID = 0;
    private static final int __MINORNUMBER_ISSET_ID = 1;
    private static final int __SIGNALSTRENGTH_ISSET_ID = 2;
    private static final int __SIGNALTONOISERATIO_ISSET_ID = 3;
    /**
     * One flag per numeric field, indexed by the constants above; reference fields need no slot
     * because null marks their absence.
     */
    private boolean[] __isset_vector = new boolean[4];

    @Override
    public boolean equals(Object that) {
      if (that == null)
        return false;
      // Routes instances of this class, subclasses included, to the typed overload; anything else,
      // and null, is unequal.
      if (that instanceof ChannelMetadata)
        return this.equals((ChannelMetadata)that);
      return false;
    }

    public boolean equals(ChannelMetadata that) {
      if (that == null)
        return false;

      // A string field matches when it is absent on both sides or present on both with equal text;
      // if it is present on only one side the objects are unequal.
      boolean this_present_channelId = true && this.isSetChannelId();
      boolean that_present_channelId = true && that.isSetChannelId();
      if (this_present_channelId || that_present_channelId) {
        if (!(this_present_channelId && that_present_channelId))
          return false;
        if (!this.channelId.equals(that.channelId))
          return false;
      }

      boolean this_present_callSign = true && this.isSetCallSign();
      boolean that_present_callSign = true && that.isSetCallSign();
      if (this_present_callSign || that_present_callSign) {
        if (!(this_present_callSign && that_present_callSign))
          return false;
        if (!this.callSign.equals(that.callSign))
          return false;
      }

      boolean this_present_tsid = true && this.isSetTsid();
      boolean that_present_tsid = true && that.isSetTsid();
      if (this_present_tsid || that_present_tsid) {
        if (!(this_present_tsid && that_present_tsid))
          return false;
        if (!this.tsid.equals(that.tsid))
          return false;
      }

      // The numeric fields are treated as always present here, so only their raw values are
      // compared and the presence flags are not consulted.
      boolean this_present_majorNumber = true;
      boolean that_present_majorNumber = true;
      if (this_present_majorNumber || that_present_majorNumber) {
        if (!(this_present_majorNumber && that_present_majorNumber))
          return false;
        if (this.majorNumber != that.majorNumber)
          return false;
      }

      boolean this_present_minorNumber = true;
      boolean that_present_minorNumber = true;
      if (this_present_minorNumber || that_present_minorNumber) {
        if (!(this_present_minorNumber && that_present_minorNumber))
          return false;
        if (this.minorNumber != that.minorNumber)
          return false;
      }

      boolean this_present_signalStrength = true;
      boolean that_present_signalStrength = true;
      if (this_present_signalStrength || that_present_signalStrength) {
        if (!(this_present_signalStrength && that_present_signalStrength))
          return false;
        if (this.signalStrength != that.signalStrength)
          return false;
      }

      boolean this_present_signalToNoiseRatio = true;
      boolean that_present_signalToNoiseRatio = true;
      if (this_present_signalToNoiseRatio || that_present_signalToNoiseRatio) {
        if (!(this_present_signalToNoiseRatio && that_present_signalToNoiseRatio))
          return false;
        // Uses primitive !=, so two NaN ratios compare unequal and 0.0 equals -0.0.
        if (this.signalToNoiseRatio != that.signalToNoiseRatio)
          return false;
      }

      boolean this_present_extendedInfo = true && this.isSetExtendedInfo();
      boolean that_present_extendedInfo = true && that.isSetExtendedInfo();
      if (this_present_extendedInfo || that_present_extendedInfo) {
        if (!(this_present_extendedInfo && that_present_extendedInfo))
          return false;
        // Map equality is by content, so two maps holding the same entries in different insertion
        // order are equal.
        if (!this.extendedInfo.equals(that.extendedInfo))
          return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
     HashCodeBuilder builder = new HashCodeBuilder();

      // Appends the presence flag before the value, so an absent string and a present one add
      // different input even before the value is added.
      boolean present_channelId = true && (isSetChannelId());
      builder.append(present_channelId);
      if (present_channelId)
        builder.append(channelId);

      boolean present_callSign = true && (isSetCallSign());
      builder.append(present_callSign);
      if (present_callSign)
        builder.append(callSign);

      boolean present_tsid = true && (isSetTsid());
      builder.append(present_tsid);
      if (present_tsid)
        builder.append(tsid);

      // Numeric fields always contribute true and their current value, mirroring equals, which
      // compares them regardless of flags.
      boolean present_majorNumber = true;
      builder.append(present_majorNumber);
      if (present_majorNumber)
        builder.append(majorNumber);

      boolean present_minorNumber = true;
      builder.append(present_minorNumber);
      if (present_minorNumber)
        builder.append(minorNumber);

      boolean present_signalStrength = true;
      builder.append(present_signalStrength);
      if (present_signalStrength)
        builder.append(signalStrength);

      boolean present_signalToNoiseRatio = true;
      builder.append(present_signalToNoiseRatio);
      if (present_signalToNoiseRatio)
        builder.append(signalToNoiseRatio);

      boolean present_extendedInfo = true && (isSetExtendedInfo());
      builder.append(present_extendedInfo);
      if (present_extendedInfo)
        builder.append(extendedInfo);

      return builder.toHashCode();
    }

    public int compareTo(Object other) {
      // Objects of different classes are ordered by class name; a null argument throws
      // NullPointerException from getClass.
      if (!getClass().equals(other.getClass())) {
        return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;
      ChannelMetadata typedOther = (ChannelMetadata)other;

      // For each field in declared order, presence is compared first and the value only if this
      // side has it; the first nonzero result decides, so a difference in channelId outranks any
      // difference in later fields.
      lastComparison = TBaseHelper.compareTo(isSetChannelId(), typedOther.isSetChannelId());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetChannelId()) {
        lastComparison = TBaseHelper.compareTo(this.channelId, typedOther.channelId);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(isSetCallSign(), typedOther.isSetCallSign());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetCallSign()) {
        lastComparison = TBaseHelper.compareTo(this.callSign, typedOther.callSign);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(isSetTsid(), typedOther.isSetTsid());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetTsid()) {
        lastComparison = TBaseHelper.compareTo(this.tsid, typedOther.tsid);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      // Unlike equals, numeric fields are compared here through their flags, so two objects whose
      // values differ only in an unset field compare as 0.
      lastComparison = TBaseHelper.compareTo(isSetMajorNumber(), typedOther.isSetMajorNumber());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetMajorNumber()) {
        lastComparison = TBaseHelper.compareTo(this.majorNumber, typedOther.majorNumber);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(isSetMinorNumber(), typedOther.isSetMinorNumber());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetMinorNumber()) {
        lastComparison = TBaseHelper.compareTo(this.minorNumber, typedOther.minorNumber);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(isSetSignalStrength(), typedOther.isSetSignalStrength());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetSignalStrength()) {
        lastComparison = TBaseHelper.compareTo(this.signalStrength, typedOther.signalStrength);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(isSetSignalToNoiseRatio(), typedOther.isSetSignalToNoiseRatio());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetSignalToNoiseRatio()) {
        lastComparison = TBaseHelper.compareTo(this.signalToNoiseRatio, typedOther.signalToNoiseRatio);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(isSetExtendedInfo(), typedOther.isSetExtendedInfo());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetExtendedInfo()) {
        // The map comparison is delegated to the helper and is reached only when both maps are
        // present, since differing presence already returned above.
        lastComparison = TBaseHelper.compareTo(this.extendedInfo, typedOther.extendedInfo);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      return 0;
    }

    @Override
    public String toString() {
      // StringBuffer builds the text; every field but extendedInfo always appears, so a fresh
      // object prints as ChannelMetadata(channelId:null, callSign:null, tsid:null, majorNumber:0,
      // minorNumber:0, signalStrength:0, signalToNoiseRatio:0.0).
      StringBuffer sb = new StringBuffer("ChannelMetadata(");
      sb.append("channelId:");
      if (this.channelId == null) {
        sb.append("null");
      } else {
        sb.append(this.channelId);
      }
      sb.append(", ");
      sb.append("callSign:");
      if (this.callSign == null) {
        sb.append("null");
      } else {
        sb.append(this.callSign);
      }
      sb.append(", ");
      sb.append("tsid:");
      if (this.tsid == null) {
        sb.append("null");
      } else {
        sb.append(this.tsid);
      }
      sb.append(", ");
      sb.append("majorNumber:");
      // Numeric values print even when their flag is unset, so an unset field shows its stored
      // number, which is 0 after clear.
      sb.append(this.majorNumber);
      sb.append(", ");
      sb.append("minorNumber:");
      sb.append(this.minorNumber);
      sb.append(", ");
      sb.append("signalStrength:");
      sb.append(this.signalStrength);
      sb.append(", ");
      sb.append("signalToNoiseRatio:");
      sb.append(this.signalToNoiseRatio);
      // The map entry is added only when the map is present, with its text taken from the map's
      // own toString.
      if (isSetExtendedInfo()) {
        sb.append(", ");
        sb.append("extendedInfo:");
        if (this.extendedInfo == null) {
          sb.append("null");
        } else {
          sb.append(this.extendedInfo);
        }
      }
      sb.append(")");
      return sb.toString();
    }

}
