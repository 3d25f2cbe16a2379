package com.adobe.mediacore;

import android.util.Log;

import com.adobe.mediacore.drm.DRMMetadataInfo;

/**
 * The event containing information about DRM.
 */
public class DRMMetadataInfoEvent extends Event {

    private DRMMetadataInfo _drmMetadataInfo;

    /**
     * Creates a new instance of DRMMetadataInfoEvent.
     */
    private DRMMetadataInfoEvent() {
    }

    /**
     * Creates a new instance of DRMMetadataInfoEvent with the specified
     * drmMetadataInfo.
     *
     * @param drmMetadataInfo The drm info.
     */

    protected static DRMMetadataInfoEvent create(DRMMetadataInfo drmMetadataInfo) {
		Log.i("Event", "Inside DRMMetadataInfoEvent");
        DRMMetadataInfoEvent event = new DRMMetadataInfoEvent();
        // Stored as given; null is kept and returned by getDRMMetadataInfo.
        event._drmMetadataInfo = drmMetadataInfo;
        return event;
    }

    /**
     * Returns the drm metadata info.
     *
     * @return The drm metadata info.
     */
    public DRMMetadataInfo getDRMMetadataInfo() {
        return _drmMetadataInfo;
    }
}
