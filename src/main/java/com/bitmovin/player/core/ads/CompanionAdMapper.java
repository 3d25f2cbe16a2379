/*
 * Builds one IMA companion ad slot per CompanionAdContainer, in list order. Each slot comes fresh
 * from the factory, with the container's view, width and height copied in.
 */
package com.bitmovin.player.core.ads;

import com.bitmovin.player.api.advertising.CompanionAdContainer;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;

import java.util.ArrayList;
import java.util.List;

public abstract class CompanionAdMapper {
    public static final List mapCompanionSlots(List containers, ImaDependencyFactory factory) {
        return toCompanionSlots(containers, factory);
    }

    private static final List toCompanionSlots(List containers, ImaDependencyFactory factory) {
        ArrayList slots = new ArrayList();

        // An empty list gives an empty result. Each element must be a CompanionAdContainer, or the
        // cast fails.
        for (Object item : containers) {
            CompanionAdContainer container = (CompanionAdContainer) item;
            CompanionAdSlot slot = factory.createCompanionSlot();
            slot.setContainer(container.getContainer());
            slot.setSize(container.getWidth(), container.getHeight());
            slots.add(slot);
        }

        return slots;
    }
}
