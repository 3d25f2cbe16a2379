package com.velnodex.admanagement;

import com.velnodex.admanagement.util.CustomStringBuilder;
import com.velnodex.admanagement.util.YoLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An <tt>AdVerification</tt> instance represents a verification vendor,
 * corresponding resources and parameters. These should be made available to
 * a suitable verification agent within the host application so that it can
 * appropriately measure and report Ad viewership metrics.
 *
 */
public final class AdVerification implements XmlValidation, VerificationEventHandler {
    /**
     * Basic constructor to assemble object data
     */
    AdVerification(AnalyticParser.AdvertData adData)
    {
        mVendor = adData.mVerificationVendor;
        mResources = adData.mVerificationResources;
        mVerificationEvents = adData.mVerificationEvents;
        mParameters = adData.mVerificationParameters;
        mEventSourceDelegate = new EventSource<>();
        mBroker = null;
    }

    /**
     * Provides access to the resources of the verification
     * @see VASTProperty
     * @return a List of {@link VASTProperty} objects
     */
    public List<VASTProperty> getResources()
    {
        // Throws if mResources is null. isValid treats a null list as invalid.
        return Collections.unmodifiableList(mResources);
    }

    @Override
    public String toString()
    {
        StringBuilder report = new StringBuilder();
        // Generate list of verification events
        if (mVerificationEvents.size() > 0) {
            report.append("\n - Verification events:");
            for (Map.Entry<String, TrackingReport> entry : mVerificationEvents.entrySet()) {
                final String iStr = CustomStringBuilder.toIndentedString("\n " + entry.toString());
                report.append (iStr);
            }
        }
        // Generate the complete report
        StringBuilder buffer = new StringBuilder();
        buffer.append("\n--- Ad Verification:");
        buffer.append("\n - Vendor:").append(mVendor);
        buffer.append("\n - Resources:");
        for (VASTProperty resource : mResources) {
            buffer.append("\n").append(CustomStringBuilder.toIndentedString(resource));
        }
        buffer.append(report);
        buffer.append("\n - VerificationParameters:").append(mParameters);
        return buffer.toString();
    }

    void postParse(AnalyticBroker broker, EventListener<Integer> verificationEvents)
    {
        // Listeners must be added here before onVerificationEvent can fire, since it returns early
        // when none are registered.
        mEventSourceDelegate.addListener(verificationEvents);
        mBroker = broker;
    }

    Map<String, TrackingReport> getVerificationEvents()
    {
        return Collections.unmodifiableMap(mVerificationEvents);
    }

    /**
     * Method to determine validity of this object model.
     * @return true if the object model is valid else return false.
     */
    @Override
    public boolean isValid()
    {
        // Valid only with a vendor and at least one resource. Events and parameters may be absent.
        return mVendor != null && mResources != null
                && !mResources.isEmpty();
    }

    @Override
    public void onVerificationEvent(String eventType, int factor)
    {
        // Ensure we have a broker for this event type.
        if (mBroker == null)
        {
            YoLog.w(Constant.getLogTag(), "Warning : AnalyticBroker is null - can't signal VerificationEvent");
            return;
        }

        // Ensure we have a listener for this event type.
        if (!mEventSourceDelegate.hasListeners())
        {
            YoLog.w(Constant.getLogTag(), "Warning : No event listeners - can't signal VerificationEvent");
            return;
        }

        // Have required broker and listener.

        // Retrieve a tracking event report.
        TrackingReport trackingReport = mVerificationEvents.get(eventType);

        // Fire the Verification event.
        if (trackingReport != null) {
            // Notify listeners of a positive factor
            if (factor > 0) {
                mEventSourceDelegate.notify(factor);
            }
            mBroker.fireTrackingReport(trackingReport);
        }
    }

    /**
     * Provides access to the unique parameters of the verification
     *
     * @return the verification parameters as a String
     */
    public String getParameters()
    {
        return mParameters;
    }

    /**
     * Returns vendor id.
     *
     * @return vendor id as a String
     */
    public String getVendor() { return mVendor; }

    private AnalyticBroker mBroker;
    private final EventSource<Integer> mEventSourceDelegate;
    private final String mVendor;
    private final List<VASTProperty> mResources;
    private final Map<String, TrackingReport> mVerificationEvents;
    private final String mParameters;
}
