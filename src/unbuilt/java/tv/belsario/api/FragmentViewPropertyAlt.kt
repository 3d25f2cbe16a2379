/*
 * Gives the fragmentView property of a CastBarFragment as a mutable property reference that is
 * bound to that fragment and carries the getter's JVM signature.
 */
package tv.belsario.api

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0Impl

/* Adapted access to a property to use from Reflection */
internal class FragmentViewPropertyAlt (x: CastBarFragment): MutablePropertyReference0Impl(x,
    CastBarFragment::class.java,
    "fragmentView",
    "getFragmentView()Landroid/view/View;",
    0) {
    override fun get(): Any? {
        return (this.receiver as CastBarFragment).fragmentView
    }
    /**
     * Throws if the value is null or is not a View.
     */
    override fun set(value: Any?) {
        (this.receiver as CastBarFragment).fragmentView = value as View
    }
}
