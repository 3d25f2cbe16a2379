/*
 * Holds the settings of one recording: padding times, channel and rule identifiers, a rule
 * priority, retention values and a free string map. Each field carries a field-number annotation.
 * The five primitive fields record whether they were set in a shared boolean array. That array is
 * written by the setters, the all-fields constructor, clear and the unset methods. The string and
 * map fields count as set when they are non-null. Equality and hashing look only at values and
 * null-ness, while compareTo also orders by the set flags, field by field in id order from 1 to 9.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.HashMap;
import java.util.Map;

public class RecordingMetadata {
    /**
     * Slots in __isset_vector for the five primitive fields. The string and map fields need no
     * slot because null already marks them unset. The array is sized 5 to match indexes 0 to 4.
     */
    private static final int __STARTPADTIME_ISSET_ID = 0;
    private static final int __ENDPADTIME_ISSET_ID = 1;
    private static final int __RULEPRIORITY_ISSET_ID = 2;
    private static final int __KEEPUNTIL_ISSET_ID = 3;
    private static final int __KEEPFOREVER_ISSET_ID = 4;
    /**
     * The id values are field numbers and do not follow declaration order. compareTo and toString
     * walk the fields by id, from 1 (startPadTime) to 9 (extendedInfo).
     */
    @TFieldMetadata(id = 9)
    public Map<String, String> extendedInfo;
    @TFieldMetadata(id = 3)
    public String channelId;
    /**
     * isSetIndex names the same slot that the keepForever set and unset methods write.
     */
    @TFieldMetadata(id = 8, isSetIndex = __KEEPFOREVER_ISSET_ID)
    public boolean keepForever;
    @TFieldMetadata(id = 7, isSetIndex = __KEEPUNTIL_ISSET_ID)
    public long keepUntil;
    @TFieldMetadata(id = 4)
    public String ruleId;
    @TFieldMetadata(id = 6, isSetIndex = __RULEPRIORITY_ISSET_ID)
    public int rulePriority;
    @TFieldMetadata(id = 5)
    public String ruleType;
    /**
     * The literal 0 equals __STARTPADTIME_ISSET_ID, the slot the startPadTime accessors use.
     */
    @TFieldMetadata(id = 1, isSetIndex = 0)
    public long startPadTime;
    @TFieldMetadata(id = 2, isSetIndex = __ENDPADTIME_ISSET_ID)
    public long endPadTime;
    /**
     * One flag per primitive field, indexed by the constants above. A primitive holding 0 or false
     * may have been set that way or never written, and only this array tells the two cases apart.
     */
    private boolean[] __isset_vector;

    /**
     * Starts with every flag false and every reference null, so nothing counts as set until a
     * setter runs.
     */
    public RecordingMetadata() {
        this.__isset_vector = new boolean[5];
    }

    /**
     * Marks all five primitive fields as set, whatever their values. The three strings count as
     * set only if their arguments are non-null, and extendedInfo stays null. this() runs first so
     * the flag array exists before the setXIsSet calls write to it.
     */
    public RecordingMetadata(long startPadTime, long endPadTime, String channelId, String ruleId, String ruleType, int rulePriority, long keepUntil, boolean keepForever) {
        this();
        this.startPadTime = startPadTime;
        setStartPadTimeIsSet(true);
        this.endPadTime = endPadTime;
        setEndPadTimeIsSet(true);
        this.channelId = channelId;
        this.ruleId = ruleId;
        this.ruleType = ruleType;
        this.rulePriority = rulePriority;
        setRulePriorityIsSet(true);
        this.keepUntil = keepUntil;
        setKeepUntilIsSet(true);
        this.keepForever = keepForever;
        setKeepForeverIsSet(true);
    }

    /**
     * Copies the flags into a fresh array rather than sharing other's, so later set or unset calls
     * on one object leave the other untouched. Strings are shared. extendedInfo is rebuilt entry
     * by entry into a new HashMap, so putting into the copy's map does not change the original,
     * and a null map stays null.
     */
    public RecordingMetadata(RecordingMetadata other) {
        this.__isset_vector = new boolean[5];
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        this.startPadTime = other.startPadTime;
        this.endPadTime = other.endPadTime;
        if (other.channelId != null) {
            this.channelId = other.channelId;
        }
        if (other.ruleId != null) {
            this.ruleId = other.ruleId;
        }
        if (other.ruleType != null) {
            this.ruleType = other.ruleType;
        }
        this.rulePriority = other.rulePriority;
        this.keepUntil = other.keepUntil;
        this.keepForever = other.keepForever;
        if (other.extendedInfo != null) {
            Map<String, String> __this__extendedInfo = new HashMap();
            for (Map.Entry<String, String> other_element : other.extendedInfo.entrySet()) {
                __this__extendedInfo.put(other_element.getKey(), other_element.getValue());
            }
            this.extendedInfo = __this__extendedInfo;
        }
    }

    /**
     * Delegates to the copy constructor, so the result has its own flag array and its own map.
     */
    public RecordingMetadata deepCopy() {
        return new RecordingMetadata(this);
    }

    /**
     * Returns the object to the no-argument constructor's state: flags false, primitives zeroed,
     * references null. Zeroing the values matters because equals, hashCode and toString read the
     * numbers whatever the flags say.
     */
    public void clear() {
        setStartPadTimeIsSet(false);
        this.startPadTime = 0;
        setEndPadTimeIsSet(false);
        this.endPadTime = 0;
        this.channelId = null;
        this.ruleId = null;
        this.ruleType = null;
        setRulePriorityIsSet(false);
        this.rulePriority = 0;
        setKeepUntilIsSet(false);
        this.keepUntil = 0;
        setKeepForeverIsSet(false);
        this.keepForever = false;
        this.extendedInfo = null;
    }

    public long getStartPadTime() {
        return this.startPadTime;
    }

    public void setStartPadTime(long startPadTime) {
        this.startPadTime = startPadTime;
        setStartPadTimeIsSet(true);
    }

    /**
     * Only clears the flag; the stored value stays. getStartPadTime, equals and hashCode still see
     * the old value, and only compareTo and isSetStartPadTime notice the change.
     */
    public void unsetStartPadTime() {
        this.__isset_vector[__STARTPADTIME_ISSET_ID] = false;
    }

    public boolean isSetStartPadTime() {
        return this.__isset_vector[__STARTPADTIME_ISSET_ID];
    }

    /**
     * Passing true marks the field set without touching its value, so a never-written 0 then
     * counts as set.
     */
    public void setStartPadTimeIsSet(boolean value) {
        this.__isset_vector[__STARTPADTIME_ISSET_ID] = value;
    }

    public long getEndPadTime() {
        return this.endPadTime;
    }

    public void setEndPadTime(long endPadTime) {
        this.endPadTime = endPadTime;
        setEndPadTimeIsSet(true);
    }

    public void unsetEndPadTime() {
        this.__isset_vector[__ENDPADTIME_ISSET_ID] = false;
    }

    public boolean isSetEndPadTime() {
        return this.__isset_vector[__ENDPADTIME_ISSET_ID];
    }

    public void setEndPadTimeIsSet(boolean value) {
        this.__isset_vector[__ENDPADTIME_ISSET_ID] = value;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void unsetChannelId() {
        this.channelId = null;
    }

    public boolean isSetChannelId() {
        return this.channelId != null;
    }

    /**
     * Passing true has no effect, because a string field becomes set only by assigning a non-null
     * value; false nulls it.
     */
    public void setChannelIdIsSet(boolean value) {
        if (!value) {
            this.channelId = null;
        }
    }

    public String getRuleId() {
        return this.ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void unsetRuleId() {
        this.ruleId = null;
    }

    public boolean isSetRuleId() {
        return this.ruleId != null;
    }

    public void setRuleIdIsSet(boolean value) {
        if (!value) {
            this.ruleId = null;
        }
    }

    public String getRuleType() {
        return this.ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public void unsetRuleType() {
        this.ruleType = null;
    }

    public boolean isSetRuleType() {
        return this.ruleType != null;
    }

    public void setRuleTypeIsSet(boolean value) {
        if (!value) {
            this.ruleType = null;
        }
    }

    public int getRulePriority() {
        return this.rulePriority;
    }

    public void setRulePriority(int rulePriority) {
        this.rulePriority = rulePriority;
        setRulePriorityIsSet(true);
    }

    public void unsetRulePriority() {
        this.__isset_vector[__RULEPRIORITY_ISSET_ID] = false;
    }

    public boolean isSetRulePriority() {
        return this.__isset_vector[__RULEPRIORITY_ISSET_ID];
    }

    public void setRulePriorityIsSet(boolean value) {
        this.__isset_vector[__RULEPRIORITY_ISSET_ID] = value;
    }

    public long getKeepUntil() {
        return this.keepUntil;
    }

    public void setKeepUntil(long keepUntil) {
        this.keepUntil = keepUntil;
        setKeepUntilIsSet(true);
    }

    public void unsetKeepUntil() {
        this.__isset_vector[__KEEPUNTIL_ISSET_ID] = false;
    }

    public boolean isSetKeepUntil() {
        return this.__isset_vector[__KEEPUNTIL_ISSET_ID];
    }

    public void setKeepUntilIsSet(boolean value) {
        this.__isset_vector[__KEEPUNTIL_ISSET_ID] = value;
    }

    public boolean isKeepForever() {
        return this.keepForever;
    }

    public void setKeepForever(boolean keepForever) {
        this.keepForever = keepForever;
        setKeepForeverIsSet(true);
    }

    public void unsetKeepForever() {
        this.__isset_vector[__KEEPFOREVER_ISSET_ID] = false;
    }

    public boolean isSetKeepForever() {
        return this.__isset_vector[__KEEPFOREVER_ISSET_ID];
    }

    public void setKeepForeverIsSet(boolean value) {
        this.__isset_vector[__KEEPFOREVER_ISSET_ID] = value;
    }

    /**
     * Returns 0 both when the map is absent and when it is empty; isSetExtendedInfo tells those
     * two cases apart.
     */
    public int getExtendedInfoSize() {
        return this.extendedInfo == null ? 0 : this.extendedInfo.size();
    }

    /**
     * Creates the map on first use. A repeated key replaces its earlier value, so the size does
     * not grow.
     */
    public void putToExtendedInfo(String key, String val) {
        if (this.extendedInfo == null) {
            this.extendedInfo = new HashMap();
        }
        this.extendedInfo.put(key, val);
    }

    /**
     * Returns the live map, not a copy, so changes made through it change this object.
     */
    public Map<String, String> getExtendedInfo() {
        return this.extendedInfo;
    }

    /**
     * Stores the reference as given, so the caller and this object share one map. Passing null
     * unsets the field.
     */
    public void setExtendedInfo(Map<String, String> extendedInfo) {
        this.extendedInfo = extendedInfo;
    }

    public void unsetExtendedInfo() {
        this.extendedInfo = null;
    }

    public boolean isSetExtendedInfo() {
        return this.extendedInfo != null;
    }

    public void setExtendedInfoIsSet(boolean value) {
        if (!value) {
            this.extendedInfo = null;
        }
    }

    /**
     * Routes any RecordingMetadata, subclasses included, to the typed overload; null and every
     * other type are unequal.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof RecordingMetadata) {
            return equals((RecordingMetadata) that);
        }
        return false;
    }

    /**
     * Primitive fields are compared by value only, so an unset field holding 0 equals a set field
     * holding 0. A nullable field matches only when both sides are null, or both are non-null and
     * equal. For example, channelId null against a non-null id returns false before any
     * String.equals call, so equals is never invoked on null.
     */
    public boolean equals(RecordingMetadata that) {
        if (that == null) {
            return false;
        }
        if (this.startPadTime != that.startPadTime) {
            return false;
        }
        if (this.endPadTime != that.endPadTime) {
            return false;
        }
        boolean this_present_channelId = this.channelId != null;
        boolean that_present_channelId = that.channelId != null;
        if (this_present_channelId || that_present_channelId) {
            if (!this_present_channelId) {
                return false;
            }
            if (!that_present_channelId) {
                return false;
            }
            if (!this.channelId.equals(that.channelId)) {
                return false;
            }
        }
        boolean this_present_ruleId = this.ruleId != null;
        boolean that_present_ruleId = that.ruleId != null;
        if (this_present_ruleId || that_present_ruleId) {
            if (!this_present_ruleId) {
                return false;
            }
            if (!that_present_ruleId) {
                return false;
            }
            if (!this.ruleId.equals(that.ruleId)) {
                return false;
            }
        }
        boolean this_present_ruleType = this.ruleType != null;
        boolean that_present_ruleType = that.ruleType != null;
        if (this_present_ruleType || that_present_ruleType) {
            if (!this_present_ruleType) {
                return false;
            }
            if (!that_present_ruleType) {
                return false;
            }
            if (!this.ruleType.equals(that.ruleType)) {
                return false;
            }
        }
        if (this.rulePriority != that.rulePriority) {
            return false;
        }
        if (this.keepUntil != that.keepUntil) {
            return false;
        }
        if (this.keepForever != that.keepForever) {
            return false;
        }
        boolean this_present_extendedInfo = this.extendedInfo != null;
        boolean that_present_extendedInfo = that.extendedInfo != null;
        if (this_present_extendedInfo || that_present_extendedInfo) {
            if (!this_present_extendedInfo) {
                return false;
            }
            if (!that_present_extendedInfo) {
                return false;
            }
            if (!this.extendedInfo.equals(that.extendedInfo)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirrors equals. Each primitive is preceded by a constant true marker, and each nullable
     * field by its presence flag, with the value appended only when non-null. Set flags are not
     * used here, matching equals.
     */
    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(true);
        hcb.append(this.startPadTime);
        hcb.append(true);
        hcb.append(this.endPadTime);
        boolean present_channelId = this.channelId != null;
        hcb.append(present_channelId);
        if (present_channelId) {
            hcb.append(this.channelId);
        }
        boolean present_ruleId = this.ruleId != null;
        hcb.append(present_ruleId);
        if (present_ruleId) {
            hcb.append(this.ruleId);
        }
        boolean present_ruleType = this.ruleType != null;
        hcb.append(present_ruleType);
        if (present_ruleType) {
            hcb.append(this.ruleType);
        }
        hcb.append(true);
        hcb.append(this.rulePriority);
        hcb.append(true);
        hcb.append(this.keepUntil);
        hcb.append(true);
        hcb.append(this.keepForever);
        boolean present_extendedInfo = this.extendedInfo != null;
        hcb.append(present_extendedInfo);
        if (present_extendedInfo) {
            hcb.append(this.extendedInfo);
        }
        return hcb.toHashCode();
    }

    /**
     * Orders field by field from id 1 to 9. For each field the set flags are compared first, and
     * the values are compared only when this side is set, which after the flag check means both
     * are. The first difference decides. For example, two objects alike in startPadTime but with
     * endPadTime 10 and 20 are ordered by comparing 10 with 20, and no later field is read.
     * Because the flags are read here, two objects that equals treats as equal can compare nonzero
     * when their flags differ. Objects of different classes are ordered by class name, and a null
     * argument throws NullPointerException at getClass.
     */
    public int compareTo(Object other) {
        if (getClass().equals(other.getClass())) {
            RecordingMetadata typedOther = (RecordingMetadata) other;
            int lastComparison = TBaseHelper.compareTo(isSetStartPadTime(), typedOther.isSetStartPadTime());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetStartPadTime()) {
                lastComparison = TBaseHelper.compareTo(this.startPadTime, typedOther.startPadTime);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetEndPadTime(), typedOther.isSetEndPadTime());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetEndPadTime()) {
                lastComparison = TBaseHelper.compareTo(this.endPadTime, typedOther.endPadTime);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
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
            lastComparison = TBaseHelper.compareTo(isSetRuleId(), typedOther.isSetRuleId());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetRuleId()) {
                lastComparison = TBaseHelper.compareTo(this.ruleId, typedOther.ruleId);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetRuleType(), typedOther.isSetRuleType());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetRuleType()) {
                lastComparison = TBaseHelper.compareTo(this.ruleType, typedOther.ruleType);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetRulePriority(), typedOther.isSetRulePriority());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetRulePriority()) {
                lastComparison = TBaseHelper.compareTo(this.rulePriority, typedOther.rulePriority);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetKeepUntil(), typedOther.isSetKeepUntil());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetKeepUntil()) {
                lastComparison = TBaseHelper.compareTo(this.keepUntil, typedOther.keepUntil);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetKeepForever(), typedOther.isSetKeepForever());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetKeepForever()) {
                lastComparison = TBaseHelper.compareTo(this.keepForever, typedOther.keepForever);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(isSetExtendedInfo(), typedOther.isSetExtendedInfo());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetExtendedInfo()) {
                lastComparison = TBaseHelper.compareTo(this.extendedInfo, typedOther.extendedInfo);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        }
        return getClass().getName().compareTo(other.getClass().getName());
    }

    /**
     * Has no checks and never throws, so every combination of set and unset fields passes.
     */
    public void validate() throws TException {
    }

    /**
     * Prints every primitive field by value even when its flag is clear, so an unset field shows
     * as 0 or false.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("RecordingMetadata(");
        sb.append("startPadTime:");
        sb.append(this.startPadTime);
        sb.append(", ");
        sb.append("endPadTime:");
        sb.append(this.endPadTime);
        sb.append(", ");
        sb.append("channelId:");
        if (this.channelId == null) {
            sb.append("null");
        } else {
            sb.append(this.channelId);
        }
        sb.append(", ");
        sb.append("ruleId:");
        if (this.ruleId == null) {
            sb.append("null");
        } else {
            sb.append(this.ruleId);
        }
        sb.append(", ");
        sb.append("ruleType:");
        if (this.ruleType == null) {
            sb.append("null");
        } else {
            sb.append(this.ruleType);
        }
        sb.append(", ");
        sb.append("rulePriority:");
        sb.append(this.rulePriority);
        sb.append(", ");
        sb.append("keepUntil:");
        sb.append(this.keepUntil);
        sb.append(", ");
        sb.append("keepForever:");
        sb.append(this.keepForever);
        // A null extendedInfo drops its whole segment, name included. The string fields, by
        // contrast, print null.
        if (this.extendedInfo != null) {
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
