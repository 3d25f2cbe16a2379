/*
 * Gives the baseLayout property of a CastBarFragment as a mutable property reference that is bound
 * to that fragment and carries the getter's JVM signature.
 */
package tv.belsario.api

import android.widget.FrameLayout
import kotlin.jvm.internal.MutablePropertyReference0Impl

/* Adapted access to a property to use from Reflection */
internal class BaseLayoutProperty (x: CastBarFragment): MutablePropertyReference0Impl(x,
    CastBarFragment::class.java,
    "baseLayout",
    "getBaseLayout()Landroid/widget/FrameLayout;",
    0) {
    override fun get(): Any? {
        return (this.receiver as CastBarFragment).baseLayout
    }
    /**
     * Throws if the value is null or is not a FrameLayout.
     */
    override fun set(value: Any?) {
        (this.receiver as CastBarFragment).baseLayout = value as FrameLayout
    }
}
