/*
 * Turns ad sources into AdTag values, either for the sources left after an ad item's current
 * source or for one source at a time. Both paths build tags in createAdTag, which uses an explicit
 * tag type when one is given and otherwise derives it from the source type.
 */
package com.bitmovin.player.core.ads;

import com.bitmovin.player.api.advertising.AdSource;
import com.bitmovin.player.api.advertising.AdSourceType;
import com.bitmovin.player.api.advertising.AdTag;
import com.bitmovin.player.api.advertising.AdTagType;
import com.bitmovin.player.core.advertising.AdItemState;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public abstract class AdTagMapper {
    public static final AdTag[] getAdTags(AdItemState adItem) {
        return collectAdTags(adItem);
    }

    /**
     * Takes the last sourceCount - sourceIndex - 1 sources. With a count of 4 and an index of 1,
     * that is the sources at positions 2 and 3. At the last index it gives an empty array. The
     * count must not come out negative, because takeLast rejects it.
     */
    private static final AdTag[] collectAdTags(AdItemState adItem) {
        // Sources after the current source index
        Iterable<AdSource> remainingSources = ArraysKt.takeLast(adItem.getAdItem().getSources(), adItem.getSourceCount() - adItem.getSourceIndex() - 1);
        Collection adTags = new ArrayList(CollectionsKt.collectionSizeOrDefault(remainingSources, 10));

        for (AdSource source : remainingSources) {

            // A null tag type makes each tag's type follow its source type.
            adTags.add(createAdTag(source, null));
        }

        return (AdTag[]) adTags.toArray(new AdTag[0]);
    }

    public static final AdTag toAdTag(AdSource adSource, AdTagType tagType) {
        return createAdTag(adSource, tagType);
    }


    /**
     * Only Bitmovin sources map to Vast, and every other type maps to Unknown.
     */
    private static final AdTagType toAdTagType(AdSourceType sourceType) {
        AdTagType tagType;
        switch (sourceType) {
            case Ima: {
                tagType = AdTagType.Unknown;
                break;
            }
            case Bitmovin: {
                tagType = AdTagType.Vast;
                break;
            }
            case Progressive: {
                tagType = AdTagType.Unknown;
                break;
            }
            case Unknown: {
                tagType = AdTagType.Unknown;
                break;
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
        return tagType;
    }

    private static final AdTag createAdTag(AdSource adSource, AdTagType tagType) {
        return new AdTag(adSource.getTag(), tagType != null ? tagType : toAdTagType(adSource.getType()));
    }
}
