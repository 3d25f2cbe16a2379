/*
 * Declares a lookup that returns macros for a requested set and a context.
 */
package com.bitmovin.vastclient.internal.macros

interface VastMacroProvider {
    fun getMacros(macroNames: MutableSet<out Macro>, context: MacroContext): Set<Macro>
}
