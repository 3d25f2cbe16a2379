/*
 * Holds an encrypted connection payload and its initialization vector as two required byte arrays,
 * annotated with field ids 1 and 2. Set-ness is just non-null, and the class offers copying,
 * content-based equality, ordering, a text form and a required-field check.
 */
package com.amazon.storm.lightning.services.v2;

import com.amazon.whisperplay.thrift.TBaseHelper;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;
import com.amazon.whisperplay.thrift.TProtocolException;

public class LEncryptedInputConnection {
    /**
     * Wire id 2, declared ahead of initVector but numbered after it.
     */
    @TFieldMetadata(id = 2)
    public byte[] connection;
    @TFieldMetadata(id = 1)
    public byte[] initVector;

    public LEncryptedInputConnection() {
    }

    /**
     * Stores both arrays by reference, with no copy.
     */
    public LEncryptedInputConnection(byte[] initVector, byte[] connection) {
        this();
        this.initVector = initVector;
        this.connection = connection;
    }

    /**
     * Gives each set array a fresh copy via arraycopy, so later writes to the other object's
     * arrays do not reach this one; null arrays stay null.
     */
    public LEncryptedInputConnection(LEncryptedInputConnection other) {
        if (other.initVector != null) {
            this.initVector = new byte[other.initVector.length];
            System.arraycopy(other.initVector, 0, this.initVector, 0, other.initVector.length);
        }
        if (other.connection != null) {
            this.connection = new byte[other.connection.length];
            System.arraycopy(other.connection, 0, this.connection, 0, other.connection.length);
        }
    }

    public LEncryptedInputConnection deepCopy() {
        return new LEncryptedInputConnection(this);
    }

    public void clear() {
        this.initVector = null;
        this.connection = null;
    }

    /**
     * Returns the stored array itself, not a copy, so writes to it change this object.
     */
    public byte[] getInitVector() {
        return this.initVector;
    }

    public void setInitVector(byte[] initVector) {
        this.initVector = initVector;
    }

    public void unsetInitVector() {
        this.initVector = null;
    }

    public boolean isSetInitVector() {
        return this.initVector != null;
    }

    /**
     * Only false has an effect; true cannot mark a field set without a value.
     */
    public void setInitVectorIsSet(boolean value) {
        if (!value) {
            this.initVector = null;
        }
    }

    public byte[] getConnection() {
        return this.connection;
    }

    public void setConnection(byte[] connection) {
        this.connection = connection;
    }

    public void unsetConnection() {
        this.connection = null;
    }

    public boolean isSetConnection() {
        return this.connection != null;
    }

    public void setConnectionIsSet(boolean value) {
        if (!value) {
            this.connection = null;
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof LEncryptedInputConnection) {
            return equals((LEncryptedInputConnection) that);
        }
        return false;
    }

    /**
     * Set arrays are compared by content through TBaseHelper.compareTo returning 0, not by
     * reference, so two distinct arrays holding the same bytes are equal.
     */
    public boolean equals(LEncryptedInputConnection that) {
        if (that == null) {
            return false;
        }
        boolean this_present_initVector = isSetInitVector();
        boolean that_present_initVector = that.isSetInitVector();
        if ((this_present_initVector || that_present_initVector) && (!this_present_initVector || !that_present_initVector || TBaseHelper.compareTo(this.initVector, that.initVector) != 0)) {
            return false;
        }
        boolean this_present_connection = isSetConnection();
        boolean that_present_connection = that.isSetConnection();
        if (this_present_connection || that_present_connection) {
            return this_present_connection && that_present_connection && TBaseHelper.compareTo(this.connection, that.connection) == 0;
        } else {
            return true;
        }
    }

    public int hashCode() {
        return 0;
    }

    /**
     * Objects of different classes order by class name. Otherwise, within each field, unset comes
     * before set, initVector decides first, and connection breaks ties by TBaseHelper's byte-wise
     * comparison.
     */
    public int compareTo(Object o) {
        if (!getClass().equals(o.getClass())) {
            return getClass().getName().compareTo(o.getClass().getName());
        }
        LEncryptedInputConnection other = (LEncryptedInputConnection) o;
        int lastComparison = TBaseHelper.compareTo(isSetInitVector(), other.isSetInitVector());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetInitVector()) {
            lastComparison = TBaseHelper.compareTo(this.initVector, other.initVector);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(isSetConnection(), other.isSetConnection());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetConnection()) {
            return TBaseHelper.compareTo(this.connection, other.connection);
        }
        return 0;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("LEncryptedInputConnection(");
        sb.append("initVector:");
        if (this.initVector == null) {
            sb.append("null");
        } else {
            TBaseHelper.toString(this.initVector, sb);
        }
        sb.append(", ");
        sb.append("connection:");
        if (this.connection == null) {
            sb.append("null");
        } else {
            TBaseHelper.toString(this.connection, sb);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks initVector first, so the message names connection only when initVector is present.
     */
    public void validate() throws TException {
        if (this.initVector == null) {
            throw new TProtocolException("Required field 'initVector' is unset! Struct:" + toString());
        } else if (this.connection == null) {
            throw new TProtocolException("Required field 'connection' is unset! Struct:" + toString());
        }
    }
}
