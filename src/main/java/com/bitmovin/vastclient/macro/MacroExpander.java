package com.bitmovin.vastclient.macro;

import com.bitmovin.vastclient.internal.macros.MacroContext;

import java.util.Set;

/**
 * A null return signals that no expansion is wanted, so callers must handle null as well as the
 * input string.
 */
public interface MacroExpander {

    /**
     * Function type for handing an expander to the [VastParser].
     * Main purpose: make Macro Processing modular.
     *
     * @param input      String to expand macros in.
     * @param context    [MacroContext] returns contextual data for macro processing
     * @param mediaFiles Set of [MediaFile]s on which Macro operations such as (Random, Int, etc.) have to be replaced
     * @return String with macros replaced, null if processing is unwanted.
     */
    public String expandMacros(
        final String input,
        final MacroContext context,
        final Set mediaFiles
    );
}
