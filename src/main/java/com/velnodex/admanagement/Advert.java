package com.velnodex.admanagement;

import android.text.TextUtils;

import com.velnodex.admanagement.util.ConversionUtils;
import com.velnodex.admanagement.util.CustomStringBuilder;
import com.velnodex.admanagement.util.YoLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

// Model class representing Advert

public final class Advert implements XmlValidation, AdvertEventHandler {

    /**
     * Maps each viewability event to the key it is stored under in the viewable-impressions map;
     * filled once in the static block and only read afterwards.
     */
    private static final Map<AdvertEventHandler.ViewableEvent, String> mViewableEventMap = new EnumMap<>(AdvertEventHandler.ViewableEvent.class);

    private final HashMap<String, String> mMacroSubstitutions = new HashMap<>();
    private final List<VASTProperty> mProperties;
    private final Map<Integer, String> mTrackingSchedule = new TreeMap<>();
    private final String mIdentifier;
    private final String mMediaIdentifier;
    private final int mSequence;
    private final String mAdType;
    private final AdvertWrapper mWrapper;
    private final CompanionAds mCompanionAds;
    private final List<AdVerification> mAdVerifications;
    private final XmlNode mExtensions;
    private final TrackingReport mErrors;
    private final boolean mNonLinear;
    private final boolean mFiller;
    private final Map<String, TrackingReport> mViewableImpressions;
    private final LinearCreative mLinearCreative;
    private final NonLinearAds mNonLinearAds;
    private TrackingReport mImpressions;
    private AnalyticBroker mBroker;
    private long mStartMillis;
    private boolean mActive;
    private boolean mEarlyReturn;

    static {
        mViewableEventMap.put(AdvertEventHandler.ViewableEvent.VIEWABLE, "Viewable");
        mViewableEventMap.put(AdvertEventHandler.ViewableEvent.NOT_VIEWABLE, "NotViewable");
        mViewableEventMap.put(AdvertEventHandler.ViewableEvent.VIEW_UNDETERMINED, "ViewUndetermined");
    }

    /**
     * Copies parsed data into the model, replacing null collections and ad nodes with empty ones
     * so later calls need no null checks. The linear creative is not defaulted and can stay null.
     */
    Advert(AnalyticParser.AdvertData data) {

        if (data.mId == null) {

            mIdentifier = "";
            mMediaIdentifier = "";

        } else {

            // The raw id must hold exactly one "_YO_" separator: "abc_YO_123" gives identifier
            // "abc" and media identifier "123". Any other shape leaves both empty, and isValid
            // then rejects a linear advert.
            final String[] ids = data.mId.split("_YO_");

            if (ids.length != 2) {
                mIdentifier = "";
                mMediaIdentifier = "";
            } else {
                mIdentifier = ids[0];
                mMediaIdentifier = ids[1];
            }
        }

        mProperties = (null == data.mProperties) ? Collections.emptyList() : data.mProperties;

        mLinearCreative = data.mLinearCreative;
        mNonLinearAds = (data.mNonLinearAds != null) ? data.mNonLinearAds : new NonLinearAds();
        mCompanionAds = (data.mCompanionAds != null) ? data.mCompanionAds : new CompanionAds();

        mImpressions = data.mImpressions;

        mErrors = data.mErrors;
        mViewableImpressions = (null == data.mViewableImpressions) ? Collections.emptyMap() : data.mViewableImpressions;
        mAdVerifications = (null == data.mAdVerifications) ? Collections.emptyList() : data.mAdVerifications;

        mSequence = data.mSequence;
        mAdType = data.mAdType;
        mNonLinear = data.mNonLinear;
        mFiller = data.mFiller;

        // A wrapper chain that fails isValid is dropped, so getLineage returns either null or a
        // chain whose identifiers are all non-empty.
        if (data.mTopLevelWrapper == null || !data.mTopLevelWrapper.isValid()) {
            mWrapper = null;
        } else {
            mWrapper = data.mTopLevelWrapper;
        }

        mExtensions = data.mExtensions;

        mBroker = null;
        mActive = false;
        mEarlyReturn = false;
    }

    /**
     * Get the duration of this {@code Advert}
     *
     * @return Duration (ms)
     */
    public long getDuration() {

        // Always zero for Non Linear
        if (mNonLinear) {
            return 0;
        }

        // Duration for a linear media asset comes from the LinearCreative
        return mLinearCreative.getDuration();
    }

    /**
     * Get a {@code List} of the {@code NonLinearCreative}(s) that may be associated with this {@code Advert}
     *
     * @param type The {@code ResourceType} by which to filter the returned list
     * @return The {@code List} of {@code NonLinearCreative}(s)
     */
    public List<NonLinearCreative> getNonLinearCreatives(Resource.ResourceType type) {
        return mNonLinearAds.getNonLinearCreatives(type);
    }

    /**
     * Utility function for retrieving a {@code List} of {@code CompanionCreative}(s),
     * associated with this {@code Advert}
     * If no appropriate {@code CompanionCreative}(s) are present an empty {@code List}
     * is returned.
     *
     * @param type {@code ResourceType} indicating the desired type of {@code Resource}
     * @return {@code List} of {@code CompanionCreative}
     */
    public List<CompanionCreative> getCompanionAds(Resource.ResourceType type) {
        return mCompanionAds.getCompanions(type);
    }

    /**
     * Get the required attribute for the {@code CompanionAds} node associated
     * with this {@code Advert}
     * Returns null, if no {@code CompanionAds}
     * node was present
     *
     * @return The required attribute as a {@code String}
     */
    public String getCompanionRequired() {
        return mCompanionAds.getRequired();
    }

    /**
     * Get a value indicating how long before a {@code UserDrivenAction} can be effected
     *
     * @return The duration in milliseconds
     */
    public long getSkipOffset() {
        return mLinearCreative.getSkipOffset();
    }

    /**
     * Get the {@code InteractiveCreative} associated with this {@code Advert}
     *
     * @return The {@code InteractiveCreative}
     */
    public InteractiveCreative getInteractiveCreative() {
        return mLinearCreative.getInteractiveCreative();
    }

    /**
     * Get a {@code List} of {@code IndustryIcon}(s) associated with this {@code Advert}.
     *
     * @return the {@code List} of {@code IndustryIcon}(s)
     */
    public List<IndustryIcon> getIndustryIcons() {
        return mLinearCreative.getIndustryIcons();
    }

    /**
     * Add a macro key and its value to the macro substitutions map.
     * The value will be used to replace the macro key in tracking URLs.
     *
     * @param key   - the macro key
     * @param value - the macro value
     **/
    @SuppressWarnings("unused")
    public void addMacroSubstitution(String key, String value) {
        mMacroSubstitutions.put(key, value);
    }

    /**
     * Remove a macro from the macro substitution map.
     *
     * @param macro - the macro to remove
     **/
    @SuppressWarnings("unused")
    public void removeMacroSubstitution(String macro) {
        mMacroSubstitutions.remove(macro);
    }

    /**
     * Returns an unmodifiable Map representation of the macro substitutions
     *
     * @return The macro substitutions
     */
    @SuppressWarnings("unused")
    public Map<String, String> getMacroSubstitutions() {
        return Collections.unmodifiableMap(mMacroSubstitutions);
    }

    /**
     * Get the asset URL of the {@code LinearCreative} associated
     * with this {@code Advert}
     * Returns an empty {@code String}, if there is no {@code LinearCreative}
     * or it has no asset
     *
     * @return the asset URL of the {@code LinearCreative} associated
     * with this {@code Advert}
     */
    public String getAssetUrl() {
        return mLinearCreative != null && mLinearCreative.getAssetUri() != null
                ? mLinearCreative.getAssetUri() : "";
    }

    /**
     * Get the {@code List} of {@code AdVerification} for this {@code Advert}
     *
     * @return the {@code List} of {@code AdVerification}(s)
     */
    @SuppressWarnings("unused")
    public List<AdVerification> getAdVerifications() {
        return Collections.unmodifiableList(mAdVerifications);
    }

    /**
     * Returns an unmodifiable {@code List} containing the {@code VASTProperty}
     * instances associated with this {@code Advert}
     *
     * @return The {@code VASTProperty} instances
     */
    public List<VASTProperty> getProperties() {
        return Collections.unmodifiableList(mProperties);
    }

    /**
     * Returns the {@code VASTProperty} instance with the given name associated
     * with this {@code Advert}
     *
     * @param name The name of the property
     * @return The {@code VASTProperty} instance, or null if none matches
     */
    public VASTProperty getProperty(String name) {
        for (VASTProperty property : mProperties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    /**
     * Get the remaining time for the {@code Advert}
     * The input parameter represents the current time in ms and must be a time during the lifecycle of the {@code Advert}
     * (determined by its start time and duration)
     *
     * @param time The current time (ms)
     * @return The remaining duration (ms) of the {@code Advert}
     */
    public long getRemainingTime(long time) {
        // Clamped to the range 0 to duration. For start 10000, duration 30000 and time 25000 it
        // gives 15000; a time before the start still gives only 30000, and a time after the end
        // gives 0.
        return Math.max(0, Math.min((getStart() + getDuration()) - time, getDuration()));
    }

    @Override
    public String toString() {

        if (isFiller()) {

            return "\n--- Advert ---" +
                    "\n - Filler duration:" + getDuration() +
                    "\n";
        }

        final StringBuilder impressions = new StringBuilder("\n* Impression(s):");

        if (mImpressions != null) {
            for (String url : mImpressions.getTrackingUrls()) {
                impressions.append(CustomStringBuilder.toIndentedString("\n - " + url));
            }
        } else {
            impressions.append("NONE");
        }

        final StringBuilder viewableImpressions = new StringBuilder("\n* Viewable Impression(s):").append(buildMapString(mViewableImpressions));

        final StringBuilder adVerifications = new StringBuilder("\n* Ad Verification(s):").append(CustomStringBuilder.toIndentedString(mAdVerifications));

        final StringBuilder errorsString = new StringBuilder("\n* Error(s):");
        if (mErrors != null) {
            for (String url : mErrors.getTrackingUrls()) {
                errorsString.append(CustomStringBuilder.toIndentedString("\n - " + url));
            }
        } else {
            errorsString.append("NONE");
        }

        final StringBuilder advert = new StringBuilder("\n--- Advert ---");

        advert.append("\n ID:")
                .append(mMediaIdentifier)
                .append("(")
                .append(mIdentifier)
                .append(") duration:")
                .append(getDuration())
                .append(" sequence:")
                .append(mSequence)
                .append(" adtype:")
                .append(mAdType)
                .append(" isActive:")
                .append(isActive());

        for (VASTProperty property : mProperties) {
            advert.append("\n").append(CustomStringBuilder.toIndentedString(property));
        }

        if (mExtensions != null) {
            advert.append("\n * Extensions:\n");
            advert.append(CustomStringBuilder.toIndentedString(getExtensions()));
        }

        if (mWrapper != null) {
            advert.append("\n * Lineage -\n");
            advert.append(CustomStringBuilder.toIndentedString(mWrapper));
        }
        advert.append(CustomStringBuilder.toIndentedString(impressions));
        advert.append(CustomStringBuilder.toIndentedString(viewableImpressions));
        advert.append(CustomStringBuilder.toIndentedString(adVerifications));
        advert.append(CustomStringBuilder.toIndentedString(errorsString));

        if (!mNonLinear) {
            advert.append(CustomStringBuilder.toIndentedString(mLinearCreative));
        }
        advert.append(CustomStringBuilder.toIndentedString(mNonLinearAds)).append(CustomStringBuilder.toIndentedString(mCompanionAds));

        return advert.toString();
    }

    //region Package-level

    void adjustForEarlyReturn(long mediaTime) {

        final long truncatedDuration = mediaTime - getStart();

        mLinearCreative.setDuration(truncatedDuration);

        final Iterator<Map.Entry<Integer, String>> iter = mTrackingSchedule.entrySet().iterator();

        while (iter.hasNext()) {

            final Map.Entry<Integer, String> entry = iter.next();

            if (entry.getKey() > truncatedDuration) {
                iter.remove();
            }
        }

        mEarlyReturn = true;
    }

    long getEnd() {
        // Unlike getDuration, this reads the linear creative without checking mNonLinear, so it
        // needs a linear creative to be present.
        return mStartMillis + mLinearCreative.getDuration();
    }

    /**
     * Returns a new TrackingReport built from the stored one, so the caller's report stays valid
     * after clear drops the stored one. Once cleared, later calls return null and the impressions
     * cannot be taken again.
     */
    TrackingReport getImpressions(boolean clear) {

        if (mImpressions == null) {
            return null;
        }

        final TrackingReport impressions = new TrackingReport(mImpressions);

        if (clear) {
            mImpressions = null;
        }

        return impressions;
    }

    /**
     * Linear creatives are matched by identity; the other kinds are delegated to their own
     * containers. An unknown creative type gives false.
     */
    boolean containsCreative(Creative creative) {

        if (creative instanceof LinearCreative) {

            return mLinearCreative == creative;

        } else if (creative instanceof NonLinearCreative) {

            return mNonLinearAds.containsCreative(creative);

        } else if (creative instanceof CompanionCreative) {

            return mCompanionAds.containsCreative(creative);
        }

        return false;
    }

    boolean containsIcon(IndustryIcon icon) {
        return mLinearCreative.getIndustryIcons().contains(icon);
    }

    Map<String, TrackingReport> getViewableImpressions() {
        return Collections.unmodifiableMap(mViewableImpressions);
    }

    Map<Integer, String> getTrackingSchedule() {
        return Collections.unmodifiableMap(mTrackingSchedule);
    }

    TrackingReport getTrackingReportLinear(String key) {
        return mLinearCreative.getTrackingReport(key);
    }

    TrackingReport getTrackingReportNonLinear(String key) {
        return mNonLinearAds.getTrackingReport(key);
    }

    List<TrackingReport> getTrackingReports(String event) {

        final List<TrackingReport> trackingReports = new ArrayList<>();

        final TrackingReport linearReport = (mLinearCreative != null) ? mLinearCreative.getTrackingReport(event) : null;
        final TrackingReport nonLinearReport = mNonLinearAds.getTrackingReport(event);

        if (null != linearReport) {
            trackingReports.add(linearReport);
        }
        if (null != nonLinearReport) {
            trackingReports.add(nonLinearReport);
        }

        return Collections.unmodifiableList(trackingReports);
    }

    /**
     * Must run once the broker is known. Every event here relies on mBroker, and the schedule
     * depends on the duration, so the duration must be final before this call. The advert becomes
     * active only at the end.
     */
    void postParse(AnalyticBroker broker) {

        mBroker = broker;

        for (AdVerification verification : mAdVerifications) {
            // Each verification event stores its payload under the REASON macro, for use when
            // tracking URLs are expanded.
            verification.postParse(mBroker, event -> addMacroSubstitution("REASON", String.valueOf(event.getPayload())));
        }

        if (!mNonLinear) {

            // Standard quartile events are placed at fixed fractions of the duration. "loaded" and
            // "start" both land on 0, so the collision step in addTrackingScheduleEntry moves
            // "start" to 1 ms.
            addTrackingScheduleEntry("loaded", 0.0);
            addTrackingScheduleEntry("start", 0.0);
            addTrackingScheduleEntry("firstQuartile", 0.25);
            addTrackingScheduleEntry("midpoint", 0.5);
            addTrackingScheduleEntry("thirdQuartile", 0.75);
            addTrackingScheduleEntry("complete", 1.0);

            for (Map.Entry<String, TrackingReport> entry : mLinearCreative.getTrackingMap().entrySet()) {

                // Progress events whose offset cannot be parsed give a negative proportion and are
                // left out of the schedule.
                if (entry.getKey().contains("progress")) {

                    final double progress = getProportion(entry);

                    if (progress >= 0) {
                        addTrackingScheduleEntry(entry.getKey(), progress);
                    }
                }
            }
        }

        mNonLinearAds.postParse();

        if (mLinearCreative != null) {
            mLinearCreative.initialiseInteractiveCreative(mNonLinearAds.getNonLinearCreatives());
        }

        // Assumes a non-null broker; a null broker here throws before mActive is set.
        prefetchResources(broker.getSessionProperties());

        mActive = true;
    }

    void removeFromTrackingSchedule(int millis) {
        mTrackingSchedule.remove(millis);
    }

    void removeTrackingSchedule() {
        mTrackingSchedule.clear();
    }
    //endregion

    //region Private

    private static String buildMapString(Map<String, TrackingReport> map) {

        final StringBuilder builder = new StringBuilder();

        if (map.size() > 0) {

            final Set<Map.Entry<String, TrackingReport>> set = map.entrySet();

            for (Map.Entry<String, TrackingReport> entry : set) {
                builder.append(CustomStringBuilder.toIndentedString("\n " + entry.toString()));
            }

        } else {
            builder.append("NONE");
        }

        return builder.toString();
    }

    /**
     * Turns a key such as "progress-00:00:05" or "progress-25%" into a fraction of the duration.
     * "progress-25%" gives 0.25, and a 5000 ms offset in a 20000 ms advert also gives 0.25. A key
     * that is not exactly two parts around "-" gives -1.
     */
    private double getProportion(Map.Entry<String, TrackingReport> entry) {

        final String[] tokens = entry.getKey().split("-");
        double progress = -1.0;

        if (tokens.length != 2) {
            YoLog.w(Constant.getLogTag(), "Badly formed progress event in VAST/VMAP:" + entry.getKey());
            return progress;
        }

        if (!tokens[1].contains("%")) {

            final double duration = (double) getDuration();
            final long offset = ConversionUtils.timeStringtoMillis(tokens[1]);

            // A zero duration makes this infinity or NaN; the caller's check for a non-negative
            // value lets infinity through.
            progress = (double) offset / duration;

        } else {

            // Removes the trailing '%' before parsing. If the number cannot be parsed, progress
            // stays at -1 and the warning below is logged.
            final int last = tokens[1].length() - 1;
            final Double percentage = ConversionUtils.toDouble(tokens[1].substring(0, last));

            if (null != percentage) {
                progress = percentage / 100.0;
            }

            if (progress < 0.0) {
                YoLog.w(Constant.getLogTag(), "Badly formed percentage string in VAST/VMAP:" + tokens[1]);
            }
        }

        return progress;
    }

    private void addTrackingScheduleEntry(String eventType, double position) {

        // The offset is truncated to whole milliseconds. The map is ordered by key, and each key
        // holds only one event, so a collision moves the new event forward 1 ms at a time until a
        // free slot is found.
        int millis = (int) (position * getDuration());

        while (mTrackingSchedule.containsKey(millis)) {
            millis++;
        }

        mTrackingSchedule.put(millis, eventType);
    }

    private void prefetchResources(Session.SessionProperties properties) {

        if (properties.getPrefetchResources()) {

            mNonLinearAds.prefetchResources(properties.getResourceTimeout());
            mCompanionAds.prefetchResources(properties.getResourceTimeout());
        }
    }

    //endregion

    // region Overridden access to model data members

    @Override
    public boolean isValid() {

        // A non-linear advert is valid only when it has no linear creative. A linear one needs
        // both a media identifier and a linear creative.
        if (mNonLinear) {
            return mLinearCreative == null;
        }

        return !TextUtils.isEmpty(mMediaIdentifier) && mLinearCreative != null;
    }

    @Override
    public void onViewableEvent(AdvertEventHandler.ViewableEvent event) {

        if (mBroker == null) {
            YoLog.w(Constant.getLogTag(), "Warning : AnalyticBroker is null - can't fire ViewableEvent");
            return;
        }

        // An event with no matching viewable-impression report is silently ignored.
        final String key = mViewableEventMap.get(event);
        final TrackingReport trackingReport = mViewableImpressions.get(key);

        if (trackingReport == null) {
            return;
        }

        mBroker.fireTrackingReport(trackingReport);
    }

    @Override
    public void onErrorEvent(int code) {

        if (mBroker == null) {
            YoLog.w(Constant.getLogTag(), "Warning : AnalyticBroker is null - can't signal ErrorEvent");
            return;
        }

        if (mErrors == null) {
            return;
        }

        // Only positive codes set the ERRORCODE macro; otherwise any earlier value stays in the
        // map and is reused.
        if (code > 0) {
            addMacroSubstitution("ERRORCODE", Integer.toString(code));
        }

        mBroker.fireTrackingReport(mErrors);
    }

    @Override
    public void onImpressionEvent() {

        if (mBroker == null) {
            YoLog.w(Constant.getLogTag(), "Warning : AnalyticBroker is null - can't signal ImpressionEvent");
            return;
        }

        // Impressions are fired here only for non-linear adverts. The report is read without
        // clearing, so repeated calls fire it again.
        if (!mNonLinear) {
            YoLog.w(Constant.getLogTag(), "Warning : Advert is not nonlinear - can't signal ImpressionEvent");
            return;
        }

        TrackingReport impressions = getImpressions(false);

        if (impressions == null) {
            return;
        }

        mBroker.fireTrackingReport(impressions);
    }

    /**
     * Get the value of the AdType property
     *
     * @return The AdType property value as a String
     */
    public String getAdType() {
        return mAdType;
    }

    /**
     * Get the {@code CompanionAds} associated with this {@code Advert}
     *
     * @return the {@code CompanionAds}
     */
    CompanionAds getCompanionAds() {
        return mCompanionAds;
    }

    /**
     * Get the value of the Extensions element
     *
     * @return the Extensions element
     */
    public XmlNode getExtensions() {
        return mExtensions;
    }

    /**
     * Get the value of the Id property
     *
     * @return The Id property value as a String
     */
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * Get the {@code Lineage} for this Advert
     *
     * @return the {@code Lineage}
     */
    public AdvertWrapper getLineage() {
        return mWrapper;
    }

    /**
     * Get the {@code LinearCreative} associated with this {@code Advert}
     *
     * @return the {@code LinearCreative}
     */
    public LinearCreative getLinearCreative() {
        return mLinearCreative;
    }

    /**
     * Get the value of the Media Identifier property
     *
     * @return The Media Identifier property value as a String
     */
    public String getMediaIdentifier() {
        return mMediaIdentifier;
    }

    /**
     * Returns the {@code NonLinearAds} node for the {@code Advert}
     *
     * @return The {@code NonLinearAds} associated with the {@code Advert}
     */
    NonLinearAds getNonLinearAds() {
        return mNonLinearAds;
    }

    /**
     * Get the value of the Sequence property
     *
     * @return The Sequence property value
     */
    public int getSequence() {
        return mSequence;
    }

    /**
     * Returns the start time for this particular {@code Advert}
     * within the {@code AdBreak}
     *
     * @return The start time in ms
     */
    public long getStart() {
        return mStartMillis;
    }

    /**
     * Indicates whether the {@code Advert} is active or not.
     * An {@code Advert} becomes active once parsing has completed
     * and inactive when explicitly set so.
     *
     * @return The active state of the {@code Advert}
     */
    @SuppressWarnings("unused")
    public boolean isActive() {
        return mActive;
    }

    /**
     * Get the value of the filler property
     *
     * @return The filler property value as a Boolean
     */
    public boolean isFiller() {
        return mFiller;
    }

    /**
     * Determine whether the {@code Advert} is non linear.
     *
     * @return {@code true} if the {@code Advert} is non linear,
     * {@code false} otherwise
     */
    public boolean isNonLinear() {
        return mNonLinear;
    }

    /**
     * Returns whether playback of {@code Advert} ended early
     *
     * @return whether playback of {@code Advert} ended early
     */
    boolean isTruncated() {
        return mEarlyReturn;
    }

    void setInactive() {
        mActive = false;
    }
    //endregion

    void setStart(long startTime) {
        mStartMillis = startTime;
    }

}
