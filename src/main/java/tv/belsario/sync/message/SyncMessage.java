/*
 * Abstract base holding the fields every sync message shares: header, type, namespace, name,
 * parameter and status, each with plain accessors. Subclass constructors overwrite the "?"
 * defaults, and toString turns the current values into a one-line log summary.
 */
package tv.belsario.sync.message;

import tv.belsario.utils.StringUtils;

/**
 * Base class for all SyncMessage's
 */
public abstract class SyncMessage implements ISyncMessage {
    protected SyncMessageHeader mHeader = new SyncMessageHeader();

    protected String mType = "?";

    protected String mNamespace = "?";

    protected String mName = "?";

    /**
     * "NONE" marks an absent parameter, and toString leaves the param part out both for this value
     * and for null.
     */
    protected String mParam = "NONE";

    protected String mStatus;

    public String toString() {
        // Name and type go through StringUtils.subString with widths 8 and 4 and are then
        // left-justified to those widths by %-8s and %-4s, so the columns line up across messages.
        String result = String.format("%s %s",
                mHeader,
                String.format("%-8s %-4s",
                        StringUtils.subString(mName, 8),
                        StringUtils.subString(mType, 4)));

        // Only responses show the status, e.g. "(ok)" after the type; a "video" request whose
        // param is "NONE" prints just the header, name and type.
        if ("rsp".equals(mType)) {
            result = String.format("%s(%s)", result, mStatus);
        }

        if (!"video".equals(mNamespace)) {
            result = String.format("%s ns=%s", result, mNamespace);
        }

        if (mParam != null && !"NONE".equals(mParam)) {
            result = String.format("%s param=%s", result, mParam);
        }

        return result;
    }

    public SyncMessageHeader getHeader() {
        return mHeader;
    }

    public String getName() {
        return mName;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getParam() {
        return mParam;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getType() {
        return mType;
    }

    public void setHeader(SyncMessageHeader header) {
        mHeader = header;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNamespace(String namespace) {
        mNamespace = namespace;
    }

    public void setParam(String param) {
        mParam = param;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setType(String type) {
        mType = type;
    }
}
