// Stand-in for the media engine's stream key (com.bitmovin.media3): names one stream of a manifest for download.
package com.bitmovin.media3.common;

import android.os.Parcel;

/**
 * Unlike media3, this stub implements neither Parcelable nor Comparable, so it has no CREATOR and
 * no compareTo.
 */
public class StreamKey {
    public final int periodIndex;
    public final int groupIndex;
    public final int streamIndex;

    public StreamKey(int periodIndex, int groupIndex, int streamIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.streamIndex = streamIndex;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(periodIndex);
        dest.writeInt(groupIndex);
        dest.writeInt(streamIndex);
    }

    @Override
    public int hashCode() {
        return (periodIndex * 31 + groupIndex) * 31 + streamIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StreamKey)) {
            return false;
        }
        StreamKey other = (StreamKey) obj;
        return periodIndex == other.periodIndex && groupIndex == other.groupIndex && streamIndex == other.streamIndex;
    }
}
