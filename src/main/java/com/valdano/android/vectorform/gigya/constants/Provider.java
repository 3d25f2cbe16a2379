package com.valdano.android.vectorform.gigya.constants;

public enum Provider
{
    FACEBOOK("facebook", "Facebook"),

    GOOGLE_PLUS("googleplus", "Google+"),

    SITE("site", "Site"),

    TWITTER("twitter", "Twitter"),

    UNKNOWN("unknown", "unknown");

    private Provider( String value, String label )
    {
        // The value is the lowercase lookup key used by create; the label is for display.
        m_value = value;
        m_label = label;
    }

    /**
     * Get label of this provider
     * @return The provider's label
     */
    public String label( )
    {
        return m_label;
    }

    /**
     * Get value of this provider
     * @return The provider's value
     */
    public String value( )
    {
        return m_value;
    }

    /**
     * Create a provider using its value
     * @param value The provider's value
     * @return The provider with matching value
     */
    public static Provider create( String value )
    {
        // Matching lowercases the argument, so "Facebook" and "FACEBOOK" both map to FACEBOOK. A
        // null value throws NullPointerException here; an unmatched value falls through to
        // UNKNOWN.
        for ( Provider provider : values() )
        {
            if ( provider.value().equals( value.toLowerCase() ) )
            {
                return provider;
            }
        }

        return Provider.UNKNOWN;
    }

    protected String m_label;
    protected String m_value;
}
