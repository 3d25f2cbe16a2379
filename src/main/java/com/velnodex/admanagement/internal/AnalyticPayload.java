/*
 * Holds one parsed analytics response, and it never changes after it is built. Its identity is its
 * raw document: equals and hashCode use only that, so two polls that return the same text compare
 * equal, even if their parsed fields differ.
 */
package com.velnodex.admanagement.internal;

import com.velnodex.admanagement.AdBreak;

import java.util.Date;
import java.util.List;

/**
 * One analytics (VMAP) response: its linear, non-linear and display ad breaks, the DVR window as
 * program date-times, and the early-return position (0 when none). Two payloads are equal when
 * their documents are, so a repeated poll response can be recognised.
 */
public final class AnalyticPayload {

    private final List<AdBreak> mLinearAdBreaks;
    private final List<AdBreak> mNonLinearAdBreaks;
    private final List<AdBreak> mDisplayAdBreaks;
    private final Date mPdtStart;
    private final Date mPdtEnd;
    private final Date mPdtInitial;
    /**
     * The early-return position, 0 when there is none.
     */
    private final long mEarlyReturn;
    /**
     * The raw response text, the only field used in equality.
     */
    private final String mDocument;

    public AnalyticPayload(List<AdBreak> linearAdBreaks, List<AdBreak> nonLinearAdBreaks, List<AdBreak> displayAdBreaks,
                           Date pdtStart, Date pdtEnd, Date pdtInitial, long earlyReturn, String document) {
        mLinearAdBreaks = linearAdBreaks;
        mNonLinearAdBreaks = nonLinearAdBreaks;
        mDisplayAdBreaks = displayAdBreaks;
        mPdtStart = pdtStart;
        mPdtEnd = pdtEnd;
        mPdtInitial = pdtInitial;
        mEarlyReturn = earlyReturn;
        mDocument = document;
    }

    public List<AdBreak> getLinearAdBreaks() {
        return mLinearAdBreaks;
    }

    public List<AdBreak> getNonLinearAdBreaks() {
        return mNonLinearAdBreaks;
    }

    public List<AdBreak> getDisplayAdBreaks() {
        return mDisplayAdBreaks;
    }

    public Date getPdtStart() {
        return mPdtStart;
    }

    public Date getPdtEnd() {
        return mPdtEnd;
    }

    public Date getPdtInitial() {
        return mPdtInitial;
    }

    public long getEarlyReturn() {
        return mEarlyReturn;
    }

    public boolean hasAdBreaks() {
        // True if any of the three lists holds a break; all three lists must be non-null.
        return !(mLinearAdBreaks.isEmpty() && mNonLinearAdBreaks.isEmpty() && mDisplayAdBreaks.isEmpty());
    }

    @Override
    public boolean equals(Object other) {
        // Compares only the documents and ignores the parsed breaks and dates, in keeping with
        // hashCode.
        return other instanceof AnalyticPayload && mDocument.equals(((AnalyticPayload) other).mDocument);
    }

    @Override
    public int hashCode() {
        return mDocument.hashCode();
    }

    /**
     * @param verbose true to list every ad break as well
     */
    public String toString(boolean verbose) {
        final StringBuilder sb = new StringBuilder("\n--- Analytic payload ---")
                .append("\n pdtStart:").append(mPdtStart).append(" pdtEnd:").append(mPdtEnd)
                .append(" pdtInitial:").append(mPdtInitial).append(" earlyReturn:").append(mEarlyReturn);
        // The header always gives the dates and early return; only verbose output adds the breaks:
        // linear, then non-linear, then display.
        if (verbose) {
            for (AdBreak adBreak : mLinearAdBreaks) sb.append(adBreak);
            for (AdBreak adBreak : mNonLinearAdBreaks) sb.append(adBreak);
            for (AdBreak adBreak : mDisplayAdBreaks) sb.append(adBreak);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toString(false);
    }
}
