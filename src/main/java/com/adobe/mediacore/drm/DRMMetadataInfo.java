package com.adobe.mediacore.drm;

/**
 * DRM information that the native player found in a stream, handed on in a DRMMetadataInfoEvent.
 */
public class DRMMetadataInfo {
}
