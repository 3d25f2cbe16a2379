package com.valdano.nexus.react

import android.annotation.SuppressLint
import android.content.Context
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
internal class NexusContainer(context: Context) : FrameLayout(context) {
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        // The new child is sized and placed at once, not on the next layout pass.
        layoutChild(child, params)
    }

    private fun layoutChild(child: View, params: ViewGroup.LayoutParams) {
        measureChild(
            child,
            View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY),
        )

        val (l, t, r, b) =
            if (params is ViewGroup.MarginLayoutParams) arrayOf(
                params.leftMargin, params.topMargin,
                params.rightMargin, params.bottomMargin,
            ) else arrayOf(0, 0, 0, 0)

        // Child coordinates are relative to this container, so its size minus margins gives the
        // right and bottom edges.
        child.layout(l, t, right - left - r, bottom - top - b)
    }

    /**
     * We have to keep marking the children as needing layout. Once a frame at most.
     * This matches the frame rate, so it has to be fast.
     */
    private val remeasureOnFrame = object : Choreographer.FrameCallback {
        // Re-posts itself each frame while attached, so this runs once per frame at most.
        override fun doFrame(frameTimeNanos: Long) {
            // Make sure we're attached.
            if (!isAttachedToWindow) return

            Choreographer.getInstance().postFrameCallback(this)
            // Check whether this container is dirty at the moment.
            if (!isDirty) return

            // Remeasure all my dirty children.
            for (i in 0 until childCount) {
                with(getChildAt(i)) {
                    // Only dirty children are remeasured, filling the container exactly.
                    if (isDirty) {
                        measure(
                            View.MeasureSpec.makeMeasureSpec(this@NexusContainer.measuredWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(this@NexusContainer.measuredHeight, View.MeasureSpec.EXACTLY)
                        )

                        layout(0, 0, measuredWidth, measuredHeight)
                    }
                }
            }

            // Lets global layout listeners react to the manual layout done above.
            viewTreeObserver.dispatchOnGlobalLayout()
        }
    }

    /**
     * We hack the choreographer by adding a frame callback.
     */
    override fun onAttachedToWindow(){
        super.onAttachedToWindow()
        // Each attach starts the per-frame loop that keeps children laid out.
        Choreographer.getInstance().postFrameCallback(remeasureOnFrame)
    }
}
