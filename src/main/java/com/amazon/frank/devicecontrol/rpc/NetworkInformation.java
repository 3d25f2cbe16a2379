/*
 * Holds a device's network description as a Thrift-style struct whose ten fields carry field ids
 * for the serialization layer through TFieldMetadata. Each object field counts as present exactly
 * when it is non-null. The primitive primaryNetworkType instead keeps its presence in a one-slot
 * flag array, so its set, unset and clear paths must update that flag alongside the value.
 * Copying, comparison, equality, hashing and toString all walk the fields in the same order, from
 * version to macAddresses, checking presence before they touch a value. The copy constructor backs
 * deepCopy, and nested SmartConnectInfo and IPAddress values are copied through their own copy
 * constructors.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.HashCodeBuilder;
import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetworkInformation
{
    /**
     * Index into __isset_vector for primaryNetworkType, matching isSetIndex = 0 on that field's
     * metadata, although the methods below index the array with a literal 0.
     */
    private static final int PRIMARY_NETWORK_TYPE_ISSET_ID = 0;

    /**
     * Presence flags for primitive fields, which cannot be null; it has one slot because
     * primaryNetworkType is the only primitive. It starts all false, so a fresh object reports
     * primaryNetworkType unset even though its value is 0.
     */
    private boolean[] __isset_vector = new boolean[1];

    @TFieldMetadata(id = 1)
    public String version;

    /**
     * Because this is an int, a value of 0 cannot by itself tell "sent as 0" from "never set", so
     * isSetPrimaryNetworkType reads the flag instead. Writing this public field directly leaves
     * the flag alone, so setPrimaryNetworkType is the call that marks it set.
     */
    @TFieldMetadata(id = 2, isSetIndex = 0)
    public int primaryNetworkType;

    /**
     * Copied, compared and checked for equality through SmartConnectInfo's own copy constructor,
     * compareTo and equals rather than by reference.
     */
    @TFieldMetadata(id = 3)
    public SmartConnectInfo smartConnectInfo;

    @TFieldMetadata(id = 4)
    public String ssid;

    @TFieldMetadata(id = 5)
    public IPAddress ipv4;

    @TFieldMetadata(id = 6)
    public IPAddress ipv6;

    @TFieldMetadata(id = 7)
    public String gateway;

    @TFieldMetadata(id = 8)
    public String dnsPrimary;

    @TFieldMetadata(id = 9)
    public String dnsSecondary;

    /**
     * Keys and values are both strings; putToMacAddresses creates the map on first use.
     */
    @TFieldMetadata(id = 10)
    public Map<String, String> macAddresses;

    public NetworkInformation()
    {
    }

    /**
     * Copy constructor used by deepCopy; the argument must be non-null or the first read throws
     * NullPointerException. Strings are immutable, so they are shared. Nested structs get new
     * instances through their own copy constructors. macAddresses gets a fresh HashMap, so later
     * puts on either object do not reach the other.
     */
    public NetworkInformation(NetworkInformation networkInformation)
    {
        boolean[] otherIssetFlags = networkInformation.__isset_vector;
        // Copies the presence flag so that an unset primaryNetworkType stays unset in the copy,
        // even though its value is copied as well.
        System.arraycopy(otherIssetFlags, 0, this.__isset_vector, 0, otherIssetFlags.length);
        String otherVersion = networkInformation.version;
        if (otherVersion != null) {
            this.version = otherVersion;
        }
        this.primaryNetworkType = networkInformation.primaryNetworkType;
        if (networkInformation.smartConnectInfo != null) {
            this.smartConnectInfo = new SmartConnectInfo(networkInformation.smartConnectInfo);
        }
        String otherSsid = networkInformation.ssid;
        if (otherSsid != null) {
            this.ssid = otherSsid;
        }
        if (networkInformation.ipv4 != null) {
            this.ipv4 = new IPAddress(networkInformation.ipv4);
        }
        if (networkInformation.ipv6 != null) {
            this.ipv6 = new IPAddress(networkInformation.ipv6);
        }
        String otherGateway = networkInformation.gateway;
        if (otherGateway != null) {
            this.gateway = otherGateway;
        }
        String otherDnsPrimary = networkInformation.dnsPrimary;
        if (otherDnsPrimary != null) {
            this.dnsPrimary = otherDnsPrimary;
        }
        String otherDnsSecondary = networkInformation.dnsSecondary;
        if (otherDnsSecondary != null) {
            this.dnsSecondary = otherDnsSecondary;
        }
        if (networkInformation.macAddresses != null) {
            // Entries are copied one at a time into a new map rather than reusing the source map
            // reference.
            HashMap<String, String> hashMap = new HashMap<>();
            Iterator<Map.Entry<String, String>> it = networkInformation.macAddresses.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> next = it.next();
                hashMap.put(next.getKey(), next.getValue());
            }
            this.macAddresses = hashMap;
        }
    }

    /**
     * Marks primaryNetworkType as set because an int argument is always supplied; version and
     * smartConnectInfo stay unset if null is passed for them.
     */
    public NetworkInformation(String version, int primaryNetworkType, SmartConnectInfo smartConnectInfo)
    {
        this();
        this.version = version;
        this.primaryNetworkType = primaryNetworkType;
        setPrimaryNetworkTypeIsSet(true);
        this.smartConnectInfo = smartConnectInfo;
    }

    /**
     * Returns the object to the state the no-argument constructor leaves: every reference null,
     * the flag false and the int 0.
     */
    public void clear()
    {
        this.version = null;
        // Resets both the flag and the value, unlike unsetPrimaryNetworkType, which leaves the old
        // value in place.
        setPrimaryNetworkTypeIsSet(false);
        this.primaryNetworkType = 0;
        this.smartConnectInfo = null;
        this.ssid = null;
        this.ipv4 = null;
        this.ipv6 = null;
        this.gateway = null;
        this.dnsPrimary = null;
        this.dnsSecondary = null;
        this.macAddresses = null;
    }

    /**
     * Orders two structs field by field in declaration order and returns at the first difference.
     * For each field, presence is compared first and the values only when both have them, so an
     * object with ssid set and one without differ on presence alone. Objects of another class are
     * ordered by class name. A null argument throws NullPointerException at obj.getClass().
     */
    public int compareTo(Object obj)
    {
        int compareTo;
        if (!getClass().equals(obj.getClass())) {
            return getClass().getName().compareTo(obj.getClass().getName());
        }
        NetworkInformation networkInformation = (NetworkInformation) obj;
        boolean isSetVersion = isSetVersion();
        boolean isSetVersion2 = networkInformation.isSetVersion();
        // When neither has a version this step is skipped entirely; when only one has it, the
        // presence comparison decides.
        if (isSetVersion || isSetVersion2) {
            int compareTo2 = TBaseHelper.compareTo(isSetVersion, isSetVersion2);
            if (compareTo2 != 0) {
                return compareTo2;
            }
            // Reaching here with isSetVersion true means the other side also has a version, since
            // a presence mismatch has already returned.
            if (isSetVersion && (compareTo = TBaseHelper.compareTo(this.version, networkInformation.version)) != 0) {
                return compareTo;
            }
        }
        // primaryNetworkType is compared by its flag rather than by nullness, so two objects that
        // both hold 0 still differ here if only one was marked set.
        int compareTo3 = TBaseHelper.compareTo(this.__isset_vector[0], networkInformation.__isset_vector[0]);
        if (compareTo3 != 0) {
            return compareTo3;
        }
        // The values are compared only when the flag is set; two unset fields with different
        // numbers count as equal in ordering.
        if (this.__isset_vector[0] && (compareTo3 = TBaseHelper.compareTo(this.primaryNetworkType, networkInformation.primaryNetworkType)) != 0) {
            return compareTo3;
        }
        int compareTo4 = TBaseHelper.compareTo(isSetSmartConnectInfo(), networkInformation.isSetSmartConnectInfo());
        if (compareTo4 != 0) {
            return compareTo4;
        }
        // Delegates to SmartConnectInfo.compareTo, which never receives null here because presence
        // matched and is true.
        if (isSetSmartConnectInfo() && (compareTo4 = this.smartConnectInfo.compareTo(networkInformation.smartConnectInfo)) != 0) {
            return compareTo4;
        }
        int compareTo5 = TBaseHelper.compareTo(isSetSsid(), networkInformation.isSetSsid());
        if (compareTo5 != 0) {
            return compareTo5;
        }
        if (isSetSsid() && (compareTo5 = TBaseHelper.compareTo(this.ssid, networkInformation.ssid)) != 0) {
            return compareTo5;
        }
        int compareTo6 = TBaseHelper.compareTo(isSetIpv4(), networkInformation.isSetIpv4());
        if (compareTo6 != 0) {
            return compareTo6;
        }
        if (isSetIpv4() && (compareTo6 = this.ipv4.compareTo(networkInformation.ipv4)) != 0) {
            return compareTo6;
        }
        int compareTo7 = TBaseHelper.compareTo(isSetIpv6(), networkInformation.isSetIpv6());
        if (compareTo7 != 0) {
            return compareTo7;
        }
        if (isSetIpv6() && (compareTo7 = this.ipv6.compareTo(networkInformation.ipv6)) != 0) {
            return compareTo7;
        }
        int compareTo8 = TBaseHelper.compareTo(isSetGateway(), networkInformation.isSetGateway());
        if (compareTo8 != 0) {
            return compareTo8;
        }
        if (isSetGateway() && (compareTo8 = TBaseHelper.compareTo(this.gateway, networkInformation.gateway)) != 0) {
            return compareTo8;
        }
        int compareTo9 = TBaseHelper.compareTo(isSetDnsPrimary(), networkInformation.isSetDnsPrimary());
        if (compareTo9 != 0) {
            return compareTo9;
        }
        if (isSetDnsPrimary() && (compareTo9 = TBaseHelper.compareTo(this.dnsPrimary, networkInformation.dnsPrimary)) != 0) {
            return compareTo9;
        }
        int compareTo10 = TBaseHelper.compareTo(isSetDnsSecondary(), networkInformation.isSetDnsSecondary());
        if (compareTo10 != 0) {
            return compareTo10;
        }
        if (isSetDnsSecondary() && (compareTo10 = TBaseHelper.compareTo(this.dnsSecondary, networkInformation.dnsSecondary)) != 0) {
            return compareTo10;
        }
        int compareTo11 = TBaseHelper.compareTo(isSetMacAddresses(), networkInformation.isSetMacAddresses());
        if (compareTo11 != 0) {
            return compareTo11;
        }
        // The last field returns its result directly; reaching the final return 0 means all ten
        // fields matched.
        if (isSetMacAddresses()) {
            return TBaseHelper.compareTo(this.macAddresses, networkInformation.macAddresses);
        }
        return 0;
    }

    /**
     * Independent copy made through the copy constructor; see that constructor for what is shared
     * and what is duplicated.
     */
    public NetworkInformation deepCopy()
    {
        return new NetworkInformation(this);
    }

    /**
     * Field-by-field equality in which both-unset counts as equal and one-set counts as different.
     * For example, two objects with ssid null are equal on that field, while ssid "a" against null
     * returns false. primaryNetworkType is compared by value alone, ignoring its flag, so an unset
     * 0 equals a set 0 here even though compareTo orders them apart.
     */
    public boolean equals(NetworkInformation networkInformation)
    {
        if (networkInformation == null) {
            return false;
        }
        boolean isSetVersion2 = isSetVersion();
        boolean isSetVersion3 = networkInformation.isSetVersion();
        // The short-circuit order matters: this.version.equals is reached only when both versions
        // are non-null, and the same pattern repeats for each reference field below.
        if ((isSetVersion2 || isSetVersion3) && (!isSetVersion2 || !isSetVersion3 || !this.version.equals(networkInformation.version))) {
            return false;
        }
        if (this.primaryNetworkType != networkInformation.primaryNetworkType) {
            return false;
        }
        boolean isSetSmartConnectInfo = isSetSmartConnectInfo();
        boolean isSetSmartConnectInfo2 = networkInformation.isSetSmartConnectInfo();
        if ((isSetSmartConnectInfo || isSetSmartConnectInfo2) && (!isSetSmartConnectInfo || !isSetSmartConnectInfo2 || !this.smartConnectInfo.equals(networkInformation.smartConnectInfo))) {
            return false;
        }
        boolean isSetSsid = isSetSsid();
        boolean isSetSsid2 = networkInformation.isSetSsid();
        if ((isSetSsid || isSetSsid2) && (!isSetSsid || !isSetSsid2 || !this.ssid.equals(networkInformation.ssid))) {
            return false;
        }
        boolean isSetIpv4 = isSetIpv4();
        boolean isSetIpv42 = networkInformation.isSetIpv4();
        if ((isSetIpv4 || isSetIpv42) && (!isSetIpv4 || !isSetIpv42 || !this.ipv4.equals(networkInformation.ipv4))) {
            return false;
        }
        boolean isSetIpv6 = isSetIpv6();
        boolean isSetIpv62 = networkInformation.isSetIpv6();
        if ((isSetIpv6 || isSetIpv62) && (!isSetIpv6 || !isSetIpv62 || !this.ipv6.equals(networkInformation.ipv6))) {
            return false;
        }
        boolean isSetGateway = isSetGateway();
        boolean isSetGateway2 = networkInformation.isSetGateway();
        if ((isSetGateway || isSetGateway2) && (!isSetGateway || !isSetGateway2 || !this.gateway.equals(networkInformation.gateway))) {
            return false;
        }
        boolean isSetDnsPrimary = isSetDnsPrimary();
        boolean isSetDnsPrimary2 = networkInformation.isSetDnsPrimary();
        if ((isSetDnsPrimary || isSetDnsPrimary2) && (!isSetDnsPrimary || !isSetDnsPrimary2 || !this.dnsPrimary.equals(networkInformation.dnsPrimary))) {
            return false;
        }
        boolean isSetDnsSecondary = isSetDnsSecondary();
        boolean isSetDnsSecondary2 = networkInformation.isSetDnsSecondary();
        if ((isSetDnsSecondary || isSetDnsSecondary2) && (!isSetDnsSecondary || !isSetDnsSecondary2 || !this.dnsSecondary.equals(networkInformation.dnsSecondary))) {
            return false;
        }
        boolean isSetMacAddresses = isSetMacAddresses();
        boolean isSetMacAddresses2 = networkInformation.isSetMacAddresses();
        if (isSetMacAddresses || isSetMacAddresses2) {
            // The last field returns its own verdict instead of falling through to true.
            return isSetMacAddresses && isSetMacAddresses2 && this.macAddresses.equals(networkInformation.macAddresses);
        }
        return true;
    }

    /**
     * Sends any NetworkInformation, including subclasses, to the typed overload; every other type
     * is unequal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NetworkInformation) {
            return equals((NetworkInformation) obj);
        }
        return false;
    }

    public String getDnsPrimary()
    {
        return this.dnsPrimary;
    }

    public String getDnsSecondary()
    {
        return this.dnsSecondary;
    }

    public String getGateway()
    {
        return this.gateway;
    }

    public IPAddress getIpv4()
    {
        return this.ipv4;
    }

    public IPAddress getIpv6()
    {
        return this.ipv6;
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in this object.
     */
    public Map<String, String> getMacAddresses()
    {
        return this.macAddresses;
    }

    /**
     * Returns 0 both for an empty map and for no map, so callers that need to tell them apart use
     * isSetMacAddresses.
     */
    public int getMacAddressesSize()
    {
        Map<String, String> map = this.macAddresses;
        if (map == null) {
            return 0;
        }
        return map.size();
    }

    public int getPrimaryNetworkType()
    {
        return this.primaryNetworkType;
    }

    public SmartConnectInfo getSmartConnectInfo()
    {
        return this.smartConnectInfo;
    }

    public String getSsid()
    {
        return this.ssid;
    }

    public String getVersion()
    {
        return this.version;
    }

    /**
     * Mirrors equals: each reference field adds a presence marker and, when present, its value, so
     * equal objects hash alike. primaryNetworkType is always added with a true marker and its
     * value, which matches equals ignoring its flag.
     */
    @Override
    public int hashCode()
    {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        if (isSetVersion()) {
            hashCodeBuilder.append(true).append(this.version);
        } else {
            hashCodeBuilder.append(false);
        }
        hashCodeBuilder.append(true).append(this.primaryNetworkType);
        if (isSetSmartConnectInfo()) {
            hashCodeBuilder.append(true).append(this.smartConnectInfo);
        } else {
            hashCodeBuilder.append(false);
        }
        if (isSetSsid()) {
            hashCodeBuilder.append(true).append(this.ssid);
        } else {
            hashCodeBuilder.append(false);
        }
        if (isSetIpv4()) {
            hashCodeBuilder.append(true).append(this.ipv4);
        } else {
            hashCodeBuilder.append(false);
        }
        if (isSetIpv6()) {
            hashCodeBuilder.append(true).append(this.ipv6);
        } else {
            hashCodeBuilder.append(false);
        }
        if (isSetGateway()) {
            hashCodeBuilder.append(true).append(this.gateway);
        } else {
            hashCodeBuilder.append(false);
        }
        if (isSetDnsPrimary()) {
            hashCodeBuilder.append(true).append(this.dnsPrimary);
        } else {
            hashCodeBuilder.append(false);
        }
        if (isSetDnsSecondary()) {
            hashCodeBuilder.append(true).append(this.dnsSecondary);
        } else {
            hashCodeBuilder.append(false);
        }
        if (isSetMacAddresses()) {
            hashCodeBuilder.append(true).append(this.macAddresses);
        } else {
            hashCodeBuilder.append(false);
        }
        return hashCodeBuilder.toHashCode();
    }

    public boolean isSetDnsPrimary()
    {
        return this.dnsPrimary != null;
    }

    public boolean isSetDnsSecondary()
    {
        return this.dnsSecondary != null;
    }

    public boolean isSetGateway()
    {
        return this.gateway != null;
    }

    public boolean isSetIpv4()
    {
        return this.ipv4 != null;
    }

    public boolean isSetIpv6()
    {
        return this.ipv6 != null;
    }

    public boolean isSetMacAddresses()
    {
        return this.macAddresses != null;
    }

    /**
     * Unlike the other isSet methods, this reads the flag rather than checking for null, so it can
     * be false while primaryNetworkType holds a nonzero value after unsetPrimaryNetworkType.
     */
    public boolean isSetPrimaryNetworkType()
    {
        return this.__isset_vector[0];
    }

    public boolean isSetSmartConnectInfo()
    {
        return this.smartConnectInfo != null;
    }

    public boolean isSetSsid()
    {
        return this.ssid != null;
    }

    public boolean isSetVersion()
    {
        return this.version != null;
    }

    /**
     * Creates the map lazily on the first put, so entries can be added without calling
     * setMacAddresses first. A repeated key replaces the earlier value, as in any HashMap.
     */
    public void putToMacAddresses(String key, String value)
    {
        if (this.macAddresses == null) {
            this.macAddresses = new HashMap<>();
        }
        this.macAddresses.put(key, value);
    }

    public void setDnsPrimary(String dnsPrimary)
    {
        this.dnsPrimary = dnsPrimary;
    }

    /**
     * Presence of a reference field is its nullness, so only false has an effect, clearing the
     * field; true leaves the field as it is, null or not. The other reference-field IsSet setters
     * below follow the same rule.
     */
    public void setDnsPrimaryIsSet(boolean value)
    {
        if (!value) {
            this.dnsPrimary = null;
        }
    }

    public void setDnsSecondary(String dnsSecondary)
    {
        this.dnsSecondary = dnsSecondary;
    }

    public void setDnsSecondaryIsSet(boolean value)
    {
        if (!value) {
            this.dnsSecondary = null;
        }
    }

    public void setGateway(String gateway)
    {
        this.gateway = gateway;
    }

    public void setGatewayIsSet(boolean value)
    {
        if (!value) {
            this.gateway = null;
        }
    }

    public void setIpv4(IPAddress ipv4)
    {
        this.ipv4 = ipv4;
    }

    public void setIpv4IsSet(boolean value)
    {
        if (!value) {
            this.ipv4 = null;
        }
    }

    public void setIpv6(IPAddress ipv6)
    {
        this.ipv6 = ipv6;
    }

    public void setIpv6IsSet(boolean value)
    {
        if (!value) {
            this.ipv6 = null;
        }
    }

    /**
     * Stores the caller's map itself, so later changes to that map are seen here and in
     * getMacAddresses.
     */
    public void setMacAddresses(Map<String, String> map)
    {
        this.macAddresses = map;
    }

    public void setMacAddressesIsSet(boolean value)
    {
        if (!value) {
            this.macAddresses = null;
        }
    }

    /**
     * Setting the value also marks it present, which is what makes isSetPrimaryNetworkType,
     * compareTo and the copy constructor treat it as set.
     */
    public void setPrimaryNetworkType(int primaryNetworkType)
    {
        this.primaryNetworkType = primaryNetworkType;
        setPrimaryNetworkTypeIsSet(true);
    }

    /**
     * Writes only the flag and leaves the int unchanged, so setPrimaryNetworkTypeIsSet(true) on a
     * fresh object marks 0 as a real value.
     */
    public void setPrimaryNetworkTypeIsSet(boolean value)
    {
        this.__isset_vector[0] = value;
    }

    public void setSmartConnectInfo(SmartConnectInfo smartConnectInfo)
    {
        this.smartConnectInfo = smartConnectInfo;
    }

    public void setSmartConnectInfoIsSet(boolean value)
    {
        if (!value) {
            this.smartConnectInfo = null;
        }
    }

    public void setSsid(String ssid)
    {
        this.ssid = ssid;
    }

    public void setSsidIsSet(boolean value)
    {
        if (!value) {
            this.ssid = null;
        }
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public void setVersionIsSet(boolean value)
    {
        if (!value) {
            this.version = null;
        }
    }

    /**
     * version, primaryNetworkType and smartConnectInfo are always printed, the rest only when
     * non-null. For example, a fresh object prints NetworkInformation(version:null,
     * primaryNetworkType:0, smartConnectInfo:null), and after setSsid("home") it gains ",
     * ssid:home" before the closing parenthesis.
     */
    @Override
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer("NetworkInformation(");
        stringBuffer.append("version:");
        String version = this.version;
        if (version == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(version);
        }
        stringBuffer.append(", ");
        stringBuffer.append("primaryNetworkType:");
        // Printed as a plain number whether or not its flag is set.
        stringBuffer.append(this.primaryNetworkType);
        stringBuffer.append(", ");
        stringBuffer.append("smartConnectInfo:");
        SmartConnectInfo smartConnectInfo = this.smartConnectInfo;
        if (smartConnectInfo == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(smartConnectInfo);
        }
        if (isSetSsid()) {
            stringBuffer.append(", ");
            stringBuffer.append("ssid:");
            String ssid = this.ssid;
            if (ssid == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(ssid);
            }
        }
        if (isSetIpv4()) {
            stringBuffer.append(", ");
            stringBuffer.append("ipv4:");
            IPAddress ipv4 = this.ipv4;
            if (ipv4 == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(ipv4);
            }
        }
        if (isSetIpv6()) {
            stringBuffer.append(", ");
            stringBuffer.append("ipv6:");
            IPAddress ipv6 = this.ipv6;
            if (ipv6 == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(ipv6);
            }
        }
        if (isSetGateway()) {
            stringBuffer.append(", ");
            stringBuffer.append("gateway:");
            String gateway = this.gateway;
            if (gateway == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(gateway);
            }
        }
        if (isSetDnsPrimary()) {
            stringBuffer.append(", ");
            stringBuffer.append("dnsPrimary:");
            String dnsPrimary = this.dnsPrimary;
            if (dnsPrimary == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(dnsPrimary);
            }
        }
        if (isSetDnsSecondary()) {
            stringBuffer.append(", ");
            stringBuffer.append("dnsSecondary:");
            String dnsSecondary = this.dnsSecondary;
            if (dnsSecondary == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(dnsSecondary);
            }
        }
        if (isSetMacAddresses()) {
            stringBuffer.append(", ");
            stringBuffer.append("macAddresses:");
            Map<String, String> map = this.macAddresses;
            if (map == null) {
                stringBuffer.append("null");
            } else {
                // Uses the map's own toString, so the format depends on whichever Map
                // implementation was stored.
                stringBuffer.append(map);
            }
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    /**
     * Same effect as setDnsPrimaryIsSet(false); the other reference-field unset methods below
     * likewise just null their field.
     */
    public void unsetDnsPrimary()
    {
        this.dnsPrimary = null;
    }

    public void unsetDnsSecondary()
    {
        this.dnsSecondary = null;
    }

    public void unsetGateway()
    {
        this.gateway = null;
    }

    public void unsetIpv4()
    {
        this.ipv4 = null;
    }

    public void unsetIpv6()
    {
        this.ipv6 = null;
    }

    public void unsetMacAddresses()
    {
        this.macAddresses = null;
    }

    /**
     * Clears only the flag; the old number stays in primaryNetworkType, so equals, hashCode and
     * toString still see it. To reset both, call clear, or call setPrimaryNetworkType(0) followed
     * by this method.
     */
    public void unsetPrimaryNetworkType()
    {
        this.__isset_vector[0] = false;
    }

    public void unsetSmartConnectInfo()
    {
        this.smartConnectInfo = null;
    }

    public void unsetSsid()
    {
        this.ssid = null;
    }

    public void unsetVersion()
    {
        this.version = null;
    }

    /**
     * Performs no checks and never throws, so any mix of set and unset fields passes, including an
     * object with every field unset.
     */
    public void validate() throws TException
    {
    }
}
