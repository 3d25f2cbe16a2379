/*
 * Base for all creative kinds, holding the identifiers, sequence, ad parameters, universal ad ids
 * and extensions copied from parsed creative data, plus a non-linear flag. Subclasses pass the
 * same data up through this constructor and add their own content. Being abstract, the class
 * leaves validation and the CreativeEventHandler callbacks to its subclasses. Identifiers are
 * normalised to empty strings, so their getters never return null. Extensions, universal ad ids
 * and the non-linear flag can be replaced after construction.
 */
package com.velnodex.admanagement;

import android.text.TextUtils;

import com.velnodex.admanagement.util.CustomStringBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     The Creative class encapsulates the properties common to all creative
 *     types: identifiers, sequence, ad parameters, universal ad ids and
 *     extensions, as well as the associated getter members to access the
 *     relevant data.
 * </p>
 */
public abstract class Creative implements XmlValidation, CreativeEventHandler
{
    private final String mAdvertId;
    private final String mId;
    private final int mSequence;
    private final VASTProperty mAdParameters;
    /**
     * Package-private and not final, so setExtensions and other code in this package can replace
     * it after construction.
     */
    XmlNode mExtensions;
    private       List<VASTProperty> mUniversalAdIds;

    /**
     * Starts false in the constructor; only setNonLinear changes it.
     */
    private boolean mNonLinear;

    /**
     * Constructor
     * <p>
     *     Assigns a default empty String, if an identifier is {@code null} or empty.
     * </p>
     * @param xmlData the fully populated Creative instance built from the VAST XML.
     */
    Creative(AnalyticParser.CreativeData xmlData)
    {
        // TextUtils.isEmpty treats null and "" alike, so both become the shared empty string
        // constant.
        this.mAdvertId = (TextUtils.isEmpty(xmlData.mAdvertId)) ? Constant.EMPTYSTRING : xmlData.mAdvertId;
        this.mId = (!TextUtils.isEmpty(xmlData.mId)) ? xmlData.mId : Constant.EMPTYSTRING;
        // Copied into a new list, so later changes to the parser's list do not reach this
        // creative. The source list must not be null, or ArrayList's copy constructor throws
        // NullPointerException.
        this.mUniversalAdIds = new ArrayList<>(xmlData.mUniversalAdIds);
        this.mSequence = xmlData.mSequence;
        this.mAdParameters = xmlData.mAdParameters;
        this.mExtensions = xmlData.mExtensions;
        this.mNonLinear = false;
    }

    /**
     * Overridden {@code toString} method outputting Creative configuration
     * object data.
     *
     * @return {@link String} representation of the {@link Creative} object
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // %n inserts the platform line separator, while the later sections use a literal newline.
        sb.append(String.format("%n - Id:%s AdId:%s Sequence:%d", this.mId, this.mAdvertId, this.mSequence));
        if (this.mAdParameters != null)
        {
            sb.append("\n - AdParameters:\n");
            sb.append(CustomStringBuilder.toIndentedString(this.mAdParameters));
        }
        // Checked because setUniversalAdIds stores whatever it is given, including null.
        if (this.mUniversalAdIds != null)
        {
            sb.append("\n - UniversalAdIds:");
            for (VASTProperty currItem : this.mUniversalAdIds)
            {
                sb.append("\n").append(CustomStringBuilder.toIndentedString(currItem));
            }
        }
        if (this.mExtensions != null)
        {
            sb.append("\n - CreativeExtensions:\n");
            sb.append(CustomStringBuilder.toIndentedString(this.mExtensions));
        }
        return sb.toString();
    }

    /**
     * @return the advertisement's ad parameters. May be {@code null}
     */
    public VASTProperty getAdParameters()
    {
        return mAdParameters;
    }

    /**
     * @return a {@link String} identifying the parent advert entity. Never {@code null}.
     */
    public String getAdvertIdentifier()
    {
        return mAdvertId;
    }

    /**
     * @return a {@link String} representation uniquely identifying the Creative.
     * Never {@code null}
     */
    public String getCreativeIdentifier()
    {
        return mId;
    }

    /**
     * @return the creative extensions; may be {@code null}
     */
    public XmlNode getExtensions()
    {
        return mExtensions;
    }

    /**
     * @return the advertisement's sequence ID.
     */
    public int getSequence()
    {
        return mSequence;
    }

    /**
     * @return the universal identifiers representative of the creative.
     */
    @SuppressWarnings("JavadocReference")
    public List<VASTProperty> getUniversalAdIds(){ return mUniversalAdIds; }

    /**
     * @return whether the creative is for non-linear display - true indicates the
     * creative is non-linear, false (the default) indicates that the creative is linear
     */
    public boolean isNonLinear() { return mNonLinear; }

    /**
     * @param extension the creative extension object to be assigned to the
     *                  {@link Creative} object.
     */
    @SuppressWarnings("WeakerAccess")
    void setExtensions(XmlNode extension)
    {
        this.mExtensions = extension;
    }

    /**
     * @param isNonLinear whether the creative is non-linear.
     */
    public void setNonLinear(boolean isNonLinear) { this.mNonLinear = isNonLinear; }

    /**
     *  @param adIds the Universal Ad IDs of the Creative.
     */
    @SuppressWarnings("JavadocReference")
    void setUniversalAdIds(List<VASTProperty> adIds)
    {
        // Stores the list as given, without the copy the constructor makes.
        this.mUniversalAdIds = adIds;
    }
}
