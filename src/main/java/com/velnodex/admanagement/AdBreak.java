package com.velnodex.admanagement;

import com.velnodex.admanagement.util.YoLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 Instances of the <tt>{@link AdBreak}</tt> class are used to store data extracted from advertising break in the
 manifest.
 <p>
 Given the timeline for a VOD manifest contains AdBreaks, each containing a list of Adverts, it is important that
 the data encapsulated here is used during media playback to:
 </p>
 <ul>
 <li><b>Signal tracking events for the Ad breaks themselves</b></li>
 <li><b>Signal tracking events for each advert in turn</b></li>
 <li><b>Indicate to the player the nature/content and duration of the adverts</b></li>
 <li><b>Allow the player to apply Ad decisioning/business logic pertaining to each individual Ad</b></li>
 </ul>
 <p>
 The duration should be used to affect logic for resource allocation/de/allocation/caching to ensure that assets
 required are available to a player when the advert(s) is/are ready to play out.
 </p>
 */
public final class AdBreak implements XmlValidation, AdBreakEventHandler
{
    /**
     * An enumeration defining the set of break types
     */
    public enum BreakType
    {
        /**
         * A linear AdBreak is one that is part of the video stream. @see AdvertType.LINEAR
         */
        LINEAR,
        /**
         * A non linear AdBreak is collection of non linear adverts and is not part of the video stream.
         */
        NONLINEAR,

        /**
         * A non linear AdBreak is not part of the video stream.  It may contain a non-linear advert in
         * addition to non-advert (communication) content.
         */
        DISPLAY;

        /**
         * Returns the string value related to this AdType instance.
         *
         * @return the advert type
         */
        public String getValue()
        {
            return name().toLowerCase(Locale.ROOT);
        }
    }


    private final long mStartMillis;
    private int mDuration;
    /**
     * The order of this list sets the advert start times: each advert starts where the previous
     * one ends.
     */
    private ArrayList<Advert> mAdverts = new ArrayList<Advert>();
    private Map<String, TrackingReport> mTrackingMap;
    private final BreakType mBreakType;
    private String mPosition;
    private final String mIdentifier;
    private final XmlNode mExtensions;
    private String mAdTagURI;
    private AnalyticBroker mBroker;




    /**
     * Reference constructor used internally.
     * @param startMillis in milliseconds
     * @param duration of this <tt>AdBreak</tt>
     * @param position such as "midroll"
     * @param trackingMap to a map of tracking reports
     * @param breakType a {@link BreakType} type
     * @param identifier for this advert break
     * @param extensions - associated <tt>XmlNode</tt> object, may be null for none.
     */
    AdBreak(long startMillis, int duration, String position, Map<String, TrackingReport> trackingMap,
            BreakType breakType, String identifier, XmlNode extensions)
    {
        mStartMillis = startMillis;
        mDuration = duration;

        // Ensure that TrackingEvents map never null.
        if (trackingMap == null)
        {
            trackingMap = Collections.emptyMap();
        }

        mTrackingMap = trackingMap;  // for TrackingEvents

        // Ensure that break.type is always set.
        if (breakType == null)
            breakType = BreakType.LINEAR;

        mBreakType = breakType;
        // Normalised after the break type default, so inference uses LINEAR when no type was
        // given.
        mPosition = normalisePosition(position, startMillis, breakType);
        mIdentifier = identifier;
        mExtensions = extensions;
    }

    /**
     * Reference constructor used internally.
     * @param startMillis for the <tt>AdBreak</tt> within the parent <tt>VideoData</tt>
     * @param duration of this <tt>AdBreak</tt>
     * @param position such as "midroll"
     * @param trackingMap to a map of tracking reports
     * @param breakType a {@link BreakType} type
     * @param identifier for this advert break
     * @param extensions - associated <tt>XmlNode</tt> object, may be null for none.
     * @param ref a String containing the link to the VAST tag
     */
    AdBreak(long startMillis, int duration, String position, Map<String, TrackingReport> trackingMap,
            BreakType breakType, String identifier, XmlNode extensions, String ref) {
        this(startMillis, duration, position, trackingMap, breakType, identifier, extensions);

        // A non-null tag URI marks this break as a placeholder until merge clears it.
        mAdTagURI = ref;
    }

    /**
     * Returns all adverts associated with this {@link AdBreak} as an unmodifiable List. It is not possible to add,
     * set or remove {@link Advert} instances from the List.
     *
     * @return an unmodifiable List containing all adverts
     */
    public List<Advert> getAdverts()
    {
        return Collections.unmodifiableList(mAdverts);
    }

    /**
     * Returns the {@link BreakType} of this {@link AdBreak}
     *
     * @return the break type
     */
    public BreakType getAdBreakType()
    {
        return mBreakType;
    }

    /**
     * Returns the VAST tag URI for this {@link AdBreak}, or null if it is not a placeholder
     *
     * @return advertising break tag URI
     */
    public String getAdTagURI() {
        return mAdTagURI;
    }

    /**
     * Returns the predefined ad duration for this {@link AdBreak}
     *
     * @return duration of this advertising break
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * Returns any extensions defined for the advertising {@link AdBreak}
     *
     * @return advertising break extensions
     */
    public XmlNode getExtensions()
    {
        return mExtensions;
    }

    /**
     * Returns the unique identifier of the {@link AdBreak}.
     *
     * @return the {@link AdBreak} identifier.
     */
    public String getIdentifier()
    {
        return mIdentifier;
    }

    /**
     * Returns position for this {@link AdBreak}. The position will be one of the following strings: preroll,
     * midroll, postroll or unknown.
     *
     * @return string literal representing the position of this ad break
     */
    public String getPosition()
    {
        return mPosition;
    }

    /**
     * <p>Returns start position for this {@link AdBreak}.</p>
     * <p>
     * Note start may be <b>-1</b> if the position of the AdBreak has not been determined by the manifest or the
     * decision response metadata. This would be the case for an AdBreak of type <tt>NON-LINEAR</tt>.
     * </p>
     *
     * @return time offset with respect to start of parent fragment.
     */
    public long getStart()
    {
        return mStartMillis;
    }

    /**
     * Each adbreak has a tracking event map associated with it.  When fired any associated event
     * will be removed from the map.
     *
     * @return Map of tracking events.
     */
    Map<String, TrackingReport> getTrackingMap() {
        return mTrackingMap;
    }

    /**
     * Indicates whether this AdBreak is a placeholder. An AdBreak is a placeholder if it contains a URI reference to a
     * Vast tag (tag URL).  URI can be retrieved by calling getAdTagURI().
     *
     * @return true if this AdBreak is a placeholder false otherwise
     */
    public boolean isPlaceholder()
    {
        return (mAdTagURI != null);
    }

    /**
     * Indicates whether this advert break is active. An AdBreak is in an active state if any one of its associated
     * adverts are active.
     * @return true if this Ad Break is active else returns false.
     */
    public boolean isActive()
    {
        // True as soon as one advert is active. An empty break is never active.
        boolean isActive = false;

        for (Advert advert : mAdverts)
        {
            if (advert.isActive())
            {
                isActive = true;
                break;
            }
        }

        return isActive;
    }

    /**
     * Set the adbreak to inactive, this will then prevent any subsequent association
     * with underlying video stream
     */
    public void setInactive()
    {
        // Non-linear breaks are left untouched. Only linear breaks deactivate their adverts and
        // drop their tracking events.
        if(!isNonLinear())
        {
            for(Advert advert : mAdverts)
            {
                advert.setInactive();
            }
            // Set tracking event map to empty to prevent re-use
            mTrackingMap.clear();
        }
        return;
    }

    /**
     * Calculates the number of remaining milli-seconds of this Ad Break for the given playback time. This method
     * returns the number of milliseconds left in the overall Ad Break.
     * This should not be confused with {@link Advert#getRemainingTime()}. If the playback time does not lie within
     * the time span of the whole AdBreak this method will return <code>0 </code> .
     *
     * @param playbackTime  the current playback time
     * @return  milliseconds left for this AdBreak
     */
    public long getRemainingTime(long playbackTime)
    {
        long remaining = 0;

        if(!mAdverts.isEmpty())
        {
            // Measured from the first advert's start, not from mStartMillis. Example: first advert
            // at 10000 ms, duration 30000, playback at 25000 gives 15000 ms left.
            remaining = mAdverts.get(0).getStart() + getDuration() - playbackTime;

            // if this is the first notification, then remaining could be bigger than total
            remaining = Math.min(remaining, this.getDuration());
        }

        // After the break ends, the value would be negative, so it is clamped to 0.
        return Math.max(0, remaining);
    }

    /**
     * Method to determine whether Ad Break is Non Linear
     * @return true if the AdBreak is NonLinear, that is it contains one or more NonLinear Ads.
     */
    public boolean isNonLinear()
    {
        // Both NONLINEAR and DISPLAY count as non-linear.
        return ( mBreakType != BreakType.LINEAR );
    }


    /**
     * Provides a String representation of the values associated with this object.
     *
     * @return representation as String
     */
    @Override
    public String toString()
    {
        return String.format("%n--- AdBreak ---%n breakType:%s start:%d milliseconds, duration:%d, position:%s%n" +
                        " Number of adverts:%d", mBreakType.getValue(), mStartMillis, mDuration,
                mPosition, mAdverts.size());
    }


    /**
     * Package protected methods for use within the Object Model.
     */

    /**
     * Truncates all nested adverts at timecode specified.
     *
     * @param adjustedTime - adjusted <tt>AdBreak</tt> final timecode in milliseconds
     * @return boolean  - true if an advert was found at the timecode and the break was truncated.
     */
    boolean adjustForEarlyReturn(long adjustedTime) {
        // Only an advert whose span holds adjustedTime, start inclusive and end exclusive,
        // triggers truncation.
        Advert advert = this.getAdvert(adjustedTime);

        if (advert != null) {
            // Clip remainder of parent AdBreak
            int index = mAdverts.indexOf(advert);
            // Every advert after the one hit is dropped.
            mAdverts.subList(index + 1, mAdverts.size()).clear();

            // An advert starting exactly at the adjusted time would have zero duration.
            if (advert.getStart() == adjustedTime) {
                // Just delete it
                mAdverts.remove(index);
            } else {
                // Clip Advert if required
                advert.adjustForEarlyReturn(adjustedTime);
            }

            // update duration.
            mDuration = (int) (adjustedTime - mStartMillis);

            return true;
        }

        return false;
    }

    /**
     * Method to find an advert instance from its identifier in this adbreak
     * @param identifier to search for
     * @return advert instance or null if not found
     */
    Advert getAdvertFromIdentifier(String identifier)
    {
        Advert target = null;

        for(Advert advert : mAdverts)
        {
            // Throws if an advert's media identifier is null.
            if(advert.getMediaIdentifier().equals(identifier))
            {
                target = advert;
                break;
            }
        }

        return target;
    }

    /**
     * A convenience method to retrieve the advert currently active given an access time.
     * @param accessTime a time in milliseconds
     * @return an advert instance matching the query parameters, or null if not found.
     */
    Advert getAdvert(long accessTime)
    {
        for (Advert advert : mAdverts) {
            // The end is exclusive, so an advert ending exactly at accessTime is not returned.
            if (advert.getStart() <= accessTime && accessTime < advert.getEnd()) {
                return advert;
            }
        }
        return null;
    }

    /**
     * Finds advert containing specified creative.
     * @param creative Specified creative
     * @return Advert matched
     */
    Advert getAdvertForCreative(Creative creative) {
        for(Advert ad : mAdverts) {
            if (ad.containsCreative(creative)) return ad;
        }
        return null;
    }

    /**
     * Method to find and optionally only remove a tracking event from those stored
     * @param eventKey is the key with which the IF_TrackingEvent is stored
     * @param eventOnce signifies that an event should be removed upon retrieval.
     * @return an {@link TrackingReport} reference
     */
    TrackingReport getTrackingReport(String eventKey, boolean eventOnce)
    {
        TrackingReport eventObject = mTrackingMap.get(eventKey);

        if (eventObject != null) {
            if (eventOnce) {
                // One-shot events are consumed here so they fire only once.
                mTrackingMap.remove(eventKey);
            }
        }
        return eventObject;
    }

    /**
     * Called internally at the end of manifest parsing when the objects mode is fully formed.
     * @param broker - an injected {@link AnalyticBroker}.
     */
    void postParse(AnalyticBroker broker)
    {
        mBroker = broker;
        // Start offset used to calculate an advert end...
        long advertStart = this.mStartMillis;
        for (Advert advert:mAdverts) {
            advert.setStart(advertStart);
            // Set start used for the next advert in the AdBreak
            advertStart += advert.getDuration();
            // Proceed with each adverts post parse
            advert.postParse(broker);
        }
    }

    /**
     * Adds adverts to the AdBreak and sets their consecutive start times.
     * @param adverts
     *       A valid list of adverts that have been parsed from the response to a Vast request
     */
    void setAdverts(List<Advert> adverts)
    {
        // New adverts are appended, then every advert's start, not only the new ones, is
        // recomputed from the break start.
        mAdverts.addAll(adverts);
        long advertStart = this.mStartMillis;
        for (Advert advert:mAdverts) {
            advert.setStart(advertStart);
            // Set start used for the next advert in the AdBreak
            advertStart += advert.getDuration();
        }
    }

    /**
     * Marks inactive all adverts ending before the given time, stopping at the first one that does not.
     * @param end is the time in milliseconds from which these adverts should be set inactive
     * @return true if all adverts were marked as inactive else returns false.
     */
    boolean setAdvertsInactivePriorTo(long end)
    {
        for(Advert advert : mAdverts)
        {
            // Stops at the first advert that has not ended, so later adverts keep their state even
            // if they have ended.
            if(advert.getEnd() < end)
            {
                advert.setInactive();
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns an AdBreak Type from its string representation. Default is Linear if the string is not recognised.
     *
     * @param type string to check
     * @return AdBreakType that represents the incoming string
     */
    static BreakType getBreakTypeFromString(String type)
    {
        BreakType breakType = BreakType.LINEAR;

        // Case-insensitive. Null or unrecognised text gives LINEAR.
        if ("nonlinear".equalsIgnoreCase(type))
            breakType =  BreakType.NONLINEAR;
        else if ("display".equalsIgnoreCase(type))
            breakType = BreakType.DISPLAY;

        return breakType;
    }

    /**
     * Merges new Ad Break into this Ad Break.
     *
     * @param newAdBreak new Ad Break to merge with.
     */
    void merge(AdBreak newAdBreak) {

        // Assume that we always have a valid list of adverts and that these replace existing ones.
        mAdverts = new ArrayList<Advert>(newAdBreak.getAdverts());
        mDuration = newAdBreak.getDuration();
        // Update position ('description').
        mPosition = newAdBreak.getPosition();

        // If place holder (tracking map is null or empty), populate it with new values ...
        if (mTrackingMap == null || mTrackingMap.isEmpty()) {
            mTrackingMap = newAdBreak.getTrackingMap();
        }

        // ...and clear the URI reference
        mAdTagURI = null;
    }

    /**
     * Normalises an AdBreak's position attribute. If the position is not one of 'preroll', 'midroll' or
     * 'postroll' (case-insensitive) we will try to infer the position from the start time and given {@link BreakType}.
     *
     * @param position declared position.
     *
     * @param startMillis start time for ad break.
     *
     * @param type associated {@link BreakType}
     *
     * @return string normalised position.
     */
    static String normalisePosition(String position, long startMillis, BreakType type)
    {
        // Assume that we have a known position and attempt to normalise that.
        if ("preroll".equalsIgnoreCase(position)
                || "midroll".equalsIgnoreCase(position)
                || "postroll".equalsIgnoreCase(position)) {

            // Convert position to lower case.
            position = position.toLowerCase();
        }

        // Still don't have a known position ...
        else {

            // ... so, try to infer position from start and type.
            if (startMillis == 0)
                position = "preroll";
            else if (type == BreakType.LINEAR)
                position = "midroll";
            else
                position = "unknown";
        }

        return position;
    }

    /**
     * Method that declares whether this object model is valid
     * @return true if it is valid else return false.
     */
    @Override
    public boolean isValid()
    {
        boolean isValid = true;

        // Per-type validation - start time must be present for LINEAR Ad Breaks.
        if (mBreakType == BreakType.LINEAR && mStartMillis == -1)
        {
            isValid = false;
            YoLog.e(Constant.getLogTag(), "Linear AdBreak is invalid - start position is unknown");
        }
        // Per-instance validation - there is some content to play out.
        else if (mAdverts.isEmpty() && mTrackingMap.isEmpty() && !isPlaceholder())
        {
            isValid = false;
        }

        return isValid;
    }

    /**
     * AdBreakEventHandler Interface Implementation.
     **/

    /**
     * Signals a tracking event that is normally stored within an {@link AdBreak}.
     */
    @Override
    public void onNonLinearTrackingEvent(String key)
    {

        // Ensure we have a broker for this event type.
        if (mBroker == null)
        {
            YoLog.w(Constant.getLogTag(), "Warning : AnalyticBroker is null - can't fire NonLinearTrackingEvent");
            return;
        }

        // Ensure that the Break type is NonLinear
        if (!isNonLinear())
        {
            YoLog.w(Constant.getLogTag(), "Warning : AdBreak is not nonlinear - can't fire NonLinearTrackingEvent");
            return;
        }

        // Have required broker and AdBreak type.

        // Retrieve a tracking event report.
        TrackingReport trackingReport = getTrackingReport(key, false);

        // Fire the NonLinearTrackingEvent.
        if (trackingReport != null) {
            mBroker.fireTrackingReport(trackingReport);
        }
    }

}
