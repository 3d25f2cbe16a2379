/*
 * Puts a player container's activity into fullscreen and takes it back out. Entering saves the
 * requested orientation, may hide every view beside the container's ancestor chain, applies the
 * orientation and rotation options and sets the window fullscreen. Exiting reverses each of these
 * steps. Both calls return false and do nothing once the activity or container has been
 * garbage-collected. Entering overwrites the saved orientation, so enter and exit should
 * alternate.
 */
package com.valdano.top.player.helpers.fullscreen

import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
import android.view.View
import android.view.ViewGroup
import com.valdano.top.player.PlayerFullscreenHandler
import com.valdano.top.player.utils.setFullscreen
import com.valdano.top.player.utils.setOffFullscreen
import java.lang.ref.WeakReference

class DefaultFullscreenHandler(
  activity : Activity,
  container: ViewGroup,
  private val hideOnFullscreen : Boolean = false,
  private val orientation : Orientation = Orientation.PREFER_LANDSCAPE,
  private val rotation : Rotation = Rotation.LOCK,
) : PlayerFullscreenHandler {

  private val containerRef  = WeakReference(container)
  private val activityRef = WeakReference(activity)

  /**
   * The value -1 equals SCREEN_ORIENTATION_UNSPECIFIED, so an exit with no earlier enter restores
   * the unspecified orientation.
   */
  private var orientationBeforeFS = -1

  override fun onFullscreenRequested(): Boolean {
    val activity = activityRef.get() ?: return false
    val container = containerRef.get() ?: return false

    orientationBeforeFS = activity.requestedOrientation

    if(hideOnFullscreen) {
      traverseViewsUp(container, true)
    }

    when(orientation) {
      Orientation.PREFER_LANDSCAPE -> {
        if(activity.requestedOrientation != SCREEN_ORIENTATION_USER_LANDSCAPE) {
          activity.requestedOrientation = SCREEN_ORIENTATION_USER_LANDSCAPE
        }
      }
      Orientation.NO_CHANGE -> {}
    }

    // This step runs after the orientation step, so PREFER_LANDSCAPE combined with ALLOW ends at
    // SCREEN_ORIENTATION_USER, not landscape.
    when(rotation) {
      Rotation.LOCK -> {}
      Rotation.ALLOW -> {
        if(activity.requestedOrientation != SCREEN_ORIENTATION_USER) {
          activity.requestedOrientation = SCREEN_ORIENTATION_USER
        }
      }
    }

    val window = activity.window
    window.setFullscreen()

    return true
  }

  override fun onFullscreenExitRequested(): Boolean {
    val activity = activityRef.get() ?: return false
    val container = containerRef.get() ?: return false

    if(hideOnFullscreen) {
      traverseViewsUp(container, false)
    }
    activity.requestedOrientation = orientationBeforeFS

    val window = activity.window
    window.setOffFullscreen()

    return true
  }

  // Hides or shows every sibling of the view and of each of its ancestors.
  private fun traverseViewsUp(view : ViewGroup, hide : Boolean) {
    val parent = view.parent
    if(parent is ViewGroup) {
      for (pos in 0 until parent.childCount) {
        val child = parent.getChildAt(pos)
        if(child == view) {
          continue
        }
        // Each change is posted to the child's own queue, so visibility updates run later on the
        // UI thread, after this method has returned.
        child.post {
          child.visibility = when(hide) {
            true -> View.GONE
            false -> View.VISIBLE
          }
        }
      }
      // Recursion stops once a parent is not a ViewGroup, which happens at the root of the view
      // hierarchy.
      traverseViewsUp(parent, hide)
    }
  }

}
