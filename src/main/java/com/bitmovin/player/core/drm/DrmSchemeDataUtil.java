/*
 * Filters the scheme data of a DrmInitData down to the entries that match a given DRM UUID and
 * carry a non-null payload, and returns them as a list.
 */
package com.bitmovin.player.core.drm;

import com.bitmovin.media3.common.DrmInitData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

public abstract class DrmSchemeDataUtil {

    /**
     * Returns the {@link DrmInitData.SchemeData} entries that match the specified {@code uuid}
     * and carry data.
     */
    public static final List<DrmInitData.SchemeData> getMatchingSchemeData(DrmInitData drmInitData, UUID uuid) {
        return collectMatchingSchemeData(drmInitData, uuid);
    }

    private static final List<DrmInitData.SchemeData> collectMatchingSchemeData(DrmInitData drmInitData, UUID uuid) {
        // First copies every entry, at indices 0 up to schemeDataCount minus one, into a list; a
        // count of zero gives an empty range and so an empty result.
        Iterable iterable = RangesKt.until(0, drmInitData.schemeDataCount);
        ArrayList allSchemeData = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();

        while (iterator.hasNext()) {
            allSchemeData.add(drmInitData.get(((IntIterator) iterator).nextInt()));
        }

        Collection destination = new ArrayList();
        Iterator schemeDataIterator = allSchemeData.iterator();

        while (schemeDataIterator.hasNext()) {
            Object element = schemeDataIterator.next();
            DrmInitData.SchemeData schemeData = (DrmInitData.SchemeData) element;
            // Both checks must pass: an entry that matches the UUID but has null data is dropped,
            // and so is any entry for another scheme.
            if (schemeData.matches(uuid) && schemeData.data != null) {
                destination.add(element);
            }
        }

        // Matching entries keep the order they had in drmInitData.
        return CollectionsKt.toList(destination);
    }

}
