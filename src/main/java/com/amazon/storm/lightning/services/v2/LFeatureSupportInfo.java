/*
 * Carries a list of feature strings plus three primitive values, serverVersion, forceUpgrade and
 * minClientVersion, with field ids 1 to 4 given through TFieldMetadata annotations. Because
 * primitives cannot be null, a three-slot boolean vector records which of them have been set,
 * while the list counts as set when it is non-null. Typed setters store the value and raise its
 * flag, unset methods lower only the flag, and clear resets both. validate requires all four
 * fields to be set.
 */
package com.amazon.storm.lightning.services.v2;

import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;
import com.amazon.whisperplay.thrift.TProtocolException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LFeatureSupportInfo {
   @TFieldMetadata(
      id = 1
   )
   public List<String> featureList;
   /**
    * isSetIndex names the slot of __isset_vector that tracks this field, matching the constant
    * used by its setter.
    */
   @TFieldMetadata(
      id = 2,
      isSetIndex = 0
   )
   public int serverVersion;
   @TFieldMetadata(
      id = 3,
      isSetIndex = 1
   )
   public boolean forceUpgrade;
   @TFieldMetadata(
      id = 4,
      isSetIndex = 2
   )
   public int minClientVersion;
   private static final int __SERVERVERSION_ISSET_ID = 0;
   private static final int __FORCEUPGRADE_ISSET_ID = 1;
   private static final int __MINCLIENTVERSION_ISSET_ID = 2;
   /**
    * One flag per primitive field, indexed by the three constants above; all start false, so a new
    * no-arg instance has no primitive set even though the values read as 0 and false.
    */
   private boolean[] __isset_vector = new boolean[3];

   public LFeatureSupportInfo() {
   }

   /**
    * Marks all three primitives as set; the list reference is stored without copying and counts as
    * set only if non-null.
    */
   public LFeatureSupportInfo(List<String> featureList, int serverVersion, boolean forceUpgrade, int minClientVersion) {
      this();
      this.featureList = featureList;
      this.serverVersion = serverVersion;
      this.__isset_vector[__SERVERVERSION_ISSET_ID] = true;
      this.forceUpgrade = forceUpgrade;
      this.__isset_vector[__FORCEUPGRADE_ISSET_ID] = true;
      this.minClientVersion = minClientVersion;
      this.__isset_vector[__MINCLIENTVERSION_ISSET_ID] = true;
   }

   /**
    * Copies the flags first, then builds a new ArrayList holding the same String references; the
    * primitive values are copied whatever their flags say.
    */
   public LFeatureSupportInfo(LFeatureSupportInfo other) {
      System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
      if (other.isSetFeatureList()) {
         List<String> __this__featureList = new ArrayList<String>();

         for (String other_element : other.featureList) {
            __this__featureList.add(other_element);
         }

         this.featureList = __this__featureList;
      }

      this.serverVersion = other.serverVersion;
      this.forceUpgrade = other.forceUpgrade;
      this.minClientVersion = other.minClientVersion;
   }

   /**
    * Resets each flag and also each value to its default, unlike the unset methods, which leave
    * the old value in place.
    */
   public void clear() {
      this.featureList = null;
      this.setServerVersionIsSet(false);
      this.serverVersion = 0;
      this.setForceUpgradeIsSet(false);
      this.forceUpgrade = false;
      this.setMinClientVersionIsSet(false);
      this.minClientVersion = 0;
   }

   /**
    * Returns 0 when the list is unset, the same as for an empty list.
    */
   public int getFeatureListSize() {
      return this.featureList == null ? 0 : this.featureList.size();
   }

   /**
    * Returns null rather than an empty iterator when the list is unset.
    */
   public Iterator<String> getFeatureListIterator() {
      return this.featureList == null ? null : this.featureList.iterator();
   }

   /**
    * Creates the list on the first add, which also makes the field count as set.
    */
   public void addToFeatureList(String elem) {
      if (this.featureList == null) {
         this.featureList = new ArrayList<String>();
      }

      this.featureList.add(elem);
   }

   public List<String> getFeatureList() {
      return this.featureList;
   }

   public void setFeatureList(List<String> featureList) {
      this.featureList = featureList;
   }

   public void unsetFeatureList() {
      this.featureList = null;
   }

   public boolean isSetFeatureList() {
      return this.featureList != null;
   }

   /**
    * true is a no-op; only a non-null list marks the field as set.
    */
   public void setFeatureListIsSet(boolean value) {
      if (!value) {
         this.featureList = null;
      }

   }

   public int getServerVersion() {
      return this.serverVersion;
   }

   public void setServerVersion(int serverVersion) {
      this.serverVersion = serverVersion;
      this.__isset_vector[__SERVERVERSION_ISSET_ID] = true;
   }

   /**
    * Lowers only the flag; getServerVersion still returns the previous value afterward.
    */
   public void unsetServerVersion() {
      this.__isset_vector[__SERVERVERSION_ISSET_ID] = false;
   }

   public boolean isSetServerVersion() {
      return this.__isset_vector[__SERVERVERSION_ISSET_ID];
   }

   /**
    * Changes only the flag, so passing true can mark a default 0 as set without a setServerVersion
    * call.
    */
   public void setServerVersionIsSet(boolean value) {
      this.__isset_vector[__SERVERVERSION_ISSET_ID] = value;
   }

   public boolean isForceUpgrade() {
      return this.forceUpgrade;
   }

   public void setForceUpgrade(boolean forceUpgrade) {
      this.forceUpgrade = forceUpgrade;
      this.__isset_vector[__FORCEUPGRADE_ISSET_ID] = true;
   }

   public void unsetForceUpgrade() {
      this.__isset_vector[__FORCEUPGRADE_ISSET_ID] = false;
   }

   public boolean isSetForceUpgrade() {
      return this.__isset_vector[__FORCEUPGRADE_ISSET_ID];
   }

   public void setForceUpgradeIsSet(boolean value) {
      this.__isset_vector[__FORCEUPGRADE_ISSET_ID] = value;
   }

   public int getMinClientVersion() {
      return this.minClientVersion;
   }

   public void setMinClientVersion(int minClientVersion) {
      this.minClientVersion = minClientVersion;
      this.__isset_vector[__MINCLIENTVERSION_ISSET_ID] = true;
   }

   public void unsetMinClientVersion() {
      this.__isset_vector[__MINCLIENTVERSION_ISSET_ID] = false;
   }

   public boolean isSetMinClientVersion() {
      return this.__isset_vector[__MINCLIENTVERSION_ISSET_ID];
   }

   public void setMinClientVersionIsSet(boolean value) {
      this.__isset_vector[__MINCLIENTVERSION_ISSET_ID] = value;
   }

   public boolean equals(Object that) {
      if (that == null) {
         return false;
      } else {
         return that instanceof LFeatureSupportInfo ? this.equals((LFeatureSupportInfo)that) : false;
      }
   }

   /**
    * The list is compared with its presence taken into account, but the three primitives are
    * compared by value alone, so an instance whose serverVersion is unset and 0 equals one where
    * it is set to 0.
    */
   public boolean equals(LFeatureSupportInfo that) {
      if (that == null) {
         return false;
      } else {
         boolean this_present_featureList = this.isSetFeatureList();
         boolean that_present_featureList = that.isSetFeatureList();
         if (this_present_featureList || that_present_featureList) {
            if (!this_present_featureList || !that_present_featureList) {
               return false;
            }

            if (!this.featureList.equals(that.featureList)) {
               return false;
            }
         }

         if (this.serverVersion != that.serverVersion) {
            return false;
         } else if (this.forceUpgrade != that.forceUpgrade) {
            return false;
         } else if (this.minClientVersion != that.minClientVersion) {
            return false;
         } else {
            return true;
         }
      }
   }

   public int hashCode() {
      return 0;
   }

   /**
    * Takes Object and casts only after the class check; then compares list presence and contents,
    * and for each primitive its flag first and its value only when this side's flag is set,
    * returning the first non-zero result.
    */
   public int compareTo(Object otherObject) {
      if (!this.getClass().equals(otherObject.getClass())) {
         return this.getClass().getName().compareTo(otherObject.getClass().getName());
      } else {
         LFeatureSupportInfo other = (LFeatureSupportInfo)otherObject;
         int lastComparison = 0;
         lastComparison = TBaseHelper.compareTo(this.featureList != null, other.featureList != null);
         if (lastComparison != 0) {
            return lastComparison;
         } else {
            if (this.featureList != null) {
               lastComparison = TBaseHelper.compareTo(this.featureList, other.featureList);
               if (lastComparison != 0) {
                  return lastComparison;
               }
            }

            lastComparison = TBaseHelper.compareTo(this.__isset_vector[__SERVERVERSION_ISSET_ID], other.__isset_vector[__SERVERVERSION_ISSET_ID]);
            if (lastComparison != 0) {
               return lastComparison;
            } else {
               if (this.__isset_vector[__SERVERVERSION_ISSET_ID]) {
                  lastComparison = TBaseHelper.compareTo(this.serverVersion, other.serverVersion);
                  if (lastComparison != 0) {
                     return lastComparison;
                  }
               }

               lastComparison = TBaseHelper.compareTo(this.__isset_vector[__FORCEUPGRADE_ISSET_ID], other.__isset_vector[__FORCEUPGRADE_ISSET_ID]);
               if (lastComparison != 0) {
                  return lastComparison;
               } else {
                  if (this.__isset_vector[__FORCEUPGRADE_ISSET_ID]) {
                     lastComparison = TBaseHelper.compareTo(this.forceUpgrade, other.forceUpgrade);
                     if (lastComparison != 0) {
                        return lastComparison;
                     }
                  }

                  lastComparison = TBaseHelper.compareTo(this.__isset_vector[__MINCLIENTVERSION_ISSET_ID], other.__isset_vector[__MINCLIENTVERSION_ISSET_ID]);
                  if (lastComparison != 0) {
                     return lastComparison;
                  } else {
                     if (this.__isset_vector[__MINCLIENTVERSION_ISSET_ID]) {
                        lastComparison = TBaseHelper.compareTo(this.minClientVersion, other.minClientVersion);
                        if (lastComparison != 0) {
                           return lastComparison;
                        }
                     }

                     return 0;
                  }
               }
            }
         }
      }
   }

   /**
    * Checks the list, serverVersion, forceUpgrade and minClientVersion in that order and throws
    * for the first unset one; an empty list passes.
    */
   public void validate() throws TException {
      if (this.featureList == null) {
         throw new TProtocolException("Required field 'featureList' is unset! Struct:" + this.toString());
      } else if (!this.__isset_vector[__SERVERVERSION_ISSET_ID]) {
         throw new TProtocolException("Required field 'serverVersion' is unset! Struct:" + this.toString());
      } else if (!this.__isset_vector[__FORCEUPGRADE_ISSET_ID]) {
         throw new TProtocolException("Required field 'forceUpgrade' is unset! Struct:" + this.toString());
      } else if (!this.__isset_vector[__MINCLIENTVERSION_ISSET_ID]) {
         throw new TProtocolException("Required field 'minClientVersion' is unset! Struct:" + this.toString());
      }
   }

   /**
    * Prints the primitive values without looking at their flags, so an unset serverVersion shows
    * its stored value, e.g. 0 after clear().
    */
   public String toString() {
      StringBuffer sb = new StringBuffer("LFeatureSupportInfo(");
      sb.append("featureList:");
      if (this.featureList == null) {
         sb.append("null");
      } else {
         sb.append(this.featureList);
      }

      sb.append(", ");
      sb.append("serverVersion:");
      sb.append(this.serverVersion);
      sb.append(", ");
      sb.append("forceUpgrade:");
      sb.append(this.forceUpgrade);
      sb.append(", ");
      sb.append("minClientVersion:");
      sb.append(this.minClientVersion);
      sb.append(")");
      return sb.toString();
   }
}
