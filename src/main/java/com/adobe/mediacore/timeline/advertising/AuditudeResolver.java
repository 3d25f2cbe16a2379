package com.adobe.mediacore.timeline.advertising;

/**
 * Resolves opportunities with the Auditude ad server named in the item's AuditudeSettings; the
 * requests are made by the native player.
 */
public class AuditudeResolver extends ContentResolver {
}
