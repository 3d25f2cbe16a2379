package com.velnodex.admanagement;

/**
 * Class representing the lineage for this {@code Advert}
 * and its parent {@code AdvertWrappers(s)} (if present)
 */
public final class AdvertWrapper implements XmlValidation {

    private final String mIdentifier;
    private final String mCreativeIdentifier;
    private final String mAdSystem;
    private AdvertWrapper mChild;

    /**
     * Starts with no child; the lineage chain is linked afterwards through setChild.
     */
    AdvertWrapper(String id, String creativeId, String adSystem) {

        mIdentifier = id;
        mCreativeIdentifier = creativeId;
        mAdSystem = adSystem;
    }

    @Override
    public String toString() {

        final StringBuilder buffer = new StringBuilder();
        {
            buffer.append("Id:")
                    .append(mIdentifier)
                    .append(" CreativeId:")
                    .append(mCreativeIdentifier)
                    .append(" AdSystem:")
                    .append(mAdSystem);

            if (mChild != null) {
                buffer.append("\nChild: ").append(mChild.toString());
            }
        }
        return buffer.toString();
    }

    /**
     * Walks this wrapper and every child, and fails if any of them has an empty identifier. A null
     * identifier throws instead of returning false.
     */
    @Override
    public boolean isValid() {

        AdvertWrapper wrapper = this;

        while (wrapper != null) {

            if (wrapper.mIdentifier.isEmpty()) {
                return false;
            }

            wrapper = wrapper.getLineage();
        }

        return true;
    }

    /**
     * Replaces any existing child, so only one chain below this wrapper is kept.
     */
    void setChild(AdvertWrapper child) {
        mChild = child;
    }

    //region Overridden access to parsed elements

    /**
     * Get the AdSystem associated with this {@code AdvertWrapper}
     *
     * @return the AdSystem
     */
    public String getAdSystem() {
        return mAdSystem;
    }

    /**
     * Get the value of the Creative Identifier property
     *
     * @return The Creative Identifier property value as a String
     */
    public String getCreativeIdentifier() {
        return mCreativeIdentifier;
    }

    /**
     * Get the value of the Identifier property
     *
     * @return The Identifier property value as a String
     */
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * Get the {@code AdvertWrapper} lineage for this {@code Advert}
     *
     * @return The {@code AdvertWrapper} child if present, {@code null} otherwise
     */
    public AdvertWrapper getLineage() {
        return mChild;
    }
    //endregion
}
