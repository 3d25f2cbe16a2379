/*
 * Only types, no parsing logic: an enum of segmentation types and a public-field holder for the
 * airing id and the two flags a blackout decision reads.
 */
package com.valdano.android.utils;

/**
 * The fields of an SCTE-35 segmentation signal that the regional blackout check acts on.
 */
public class SCTE35Parser {

    /** The segmentation type of the signal. */
    public enum SegmentationType { PROGRAM_NOT_INDICATED, PROGRAM_START, PROGRAM_END, PROGRAM_OVERLAP_START }

    public static class scte35Data {
        public SegmentationType segmentationUPIDtype;
        public String airingId;
        public int regionalBlackoutFlag;
        public int webDeliveryAllowedFlag;
    }
}
