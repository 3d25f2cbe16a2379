package com.valdano.android.adobe.ui.utils;

import com.valdano.android.adobe.Provider;

public interface TvePickerSearchSectionizer {

    /**
     * Returns the section heading under which the given provider is grouped in search results.
     */
    String getSectionTitleForItem(Provider provider);
}
