/*
 * Links a React Native container view to code that asks for it by a string reference, and shows
 * cached native views inside those containers by integer ID. Setting a container's viewRef prop
 * stores it weakly in viewMap and hands it to every observer waiting in observerMap. Observers
 * that register after the view is known get it posted to the main thread instead. Each observer
 * delivers once and then removes itself. observerMap is always edited inside viewMap.computeSafe
 * for the same key.
 */
package com.valdano.nexus.react

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.valdano.nexus.ViewManager
import com.valdano.nexus.initializeViewManager
import com.valdano.nexus.util.LogLevel
import com.valdano.nexus.util.WeakCache
import com.valdano.nexus.util.computeSafe
import com.valdano.nexus.util.minimumLogLevel
import com.valdano.nexus.util.tagFor
import java.io.Closeable
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.use

class ReactViewManager(
  private val referenceCache: WeakCache
) : ViewGroupManager<FrameLayout>(), ViewManager
{
  // Weak references keep this map from holding containers alive, so a late observer can receive
  // null from reference.get().
  private val viewMap: ConcurrentHashMap<String, WeakReference<FrameLayout>> = ConcurrentHashMap()
  private val observerMap: ConcurrentHashMap<String, MutableList<ClosingObserver>> = ConcurrentHashMap()
  private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

  init {
    initializeViewManager(this)
  }

  override fun getName(): String {
    return "__NexusView"
  }

  override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
    return NexusContainer(reactContext)
  }

  override fun needsCustomLayoutForChildren(): Boolean = true

  // The returned Closeable lets the caller unregister before any view arrives. Closing after
  // delivery only retries the removal.
  override fun observeViewRef(viewRef: String, consumer: (FrameLayout?) -> Unit): Closeable {
    val observer = ClosingObserver(viewRef, consumer)
    viewMap.computeSafe(viewRef) { _, reference ->
      observerMap.computeSafe(viewRef) { _, list ->
        if (list != null) {
          list.add(observer)
          list
        } else {
          mutableListOf(observer)
        }
      }
      // With no stored view, the observer stays in observerMap until setViewRef delivers to it.
      if (reference != null) {
        mainHandler.post {
          observer.consume(reference.get())
        }
      }
      // Returning the existing reference leaves viewMap unchanged.
      reference
    }

    return observer
  }

  /**
   * Runs [action] only for a non-null [key], falling back to this map when [action] yields null.
   */
  private fun <K, V> Map<K, V>.performNotNull(key: K?, action: Map<K, V>.(K) -> Map<K, V>?): Map<K, V> {
    if (key != null) {
      return action(key) ?: this
    }
    return this
  }

  @ReactProp(name = "viewRef")
  fun setViewRef(view: FrameLayout, viewRef: String?) {
    log(LogLevel.Info) { "Captured React Native view with 'viewRef' property: $viewRef" }
    // Setting the same ref again returns here, so observers are not notified twice for one
    // container.
    if ((view.tag as String?) == viewRef) {
      return
    }

    view.tag = viewRef

    // A null ref clears the tag but leaves any earlier viewMap entry in place.
    if (viewRef == null) {
      return
    }

    // Existing observers get the view synchronously here. Each consume closes its observer, which
    // edits the same observerMap entry, so a copy of the list is iterated.
    viewMap.computeSafe(viewRef) { _, _ ->
      observerMap.computeSafe(viewRef) { _, list ->
        list?.toList()?.forEach { observer ->
          observer.consume(view)
        }
        list
      }
      // This replaces any container previously stored under this ref.
      WeakReference(view)
    }
  }

  @ReactProp(name = "viewID")
  fun setViewID(nexusView: FrameLayout, viewID: Int?) {
    if (viewID == null) return
    log(LogLevel.Debug) { "Setting View to ID $viewID" }
    // A missing key and a cached value that is not a View both give null, and both empty the
    // container.
    val view = referenceCache[viewID] as? View?
    if (view == null) {
      log(LogLevel.Debug) { "View was not in cache!" }
      nexusView.removeAllViews()
      return
    }
    log(LogLevel.Debug) { "Found view in cache" }
    val containsChild = nexusView.childCount != 0
    // Only the first child is compared, because this method leaves at most one child in the
    // container.
    if (containsChild && nexusView.getChildAt(0) == view) {
      log(LogLevel.Debug) { "Already showing this view!" }
      return
    }
    if (containsChild) {
      log(LogLevel.Debug) { "Removing old views." }
      nexusView.removeAllViews()
    }

    log(LogLevel.Debug) { "Adding view. ${view.measuredHeight}x${view.measuredWidth}, p: ${nexusView.height}x${nexusView.width}" }
    nexusView.addView(view)
  }

  /**
   * Logs the message produced by [message] when [level] is at or above the minimum log level.
   */
  private inline fun log(level: LogLevel, message: () -> Any?) {
    if (level >= minimumLogLevel) {
      val msg = message()
      val tag = tagFor(this)
      try {
        if (msg is Throwable) {
          level.exceptionLogger(tag, msg.message ?: "", msg)
        } else if (msg !is Unit && msg != null) {
          level.logger(tag, msg.toString())
        }
        // Warn and higher also log a verbose stack trace to show the caller, except when the
        // message is itself a Throwable.
        if (level >= LogLevel.Warn && msg !is Throwable) {
          Log.v(tag, "Stack trace for prior call", RuntimeException())
        }
      } catch (e: Exception) {
        Log.e(tag, "Failure processing log message", e)
      }
    }
  }

  inner class ClosingObserver(
    private val viewRef: String,
    private val delegate: (FrameLayout?) -> Unit
  ) : Closeable {

    // Delivers the view once, then unregisters this observer.
    fun consume(view: FrameLayout?) = use { delegate.invoke(view) }

    /**
     * Returning null for an emptied or absent list drops the key, so observerMap keeps no empty
     * lists.
     */
    override fun close() {
      observerMap.computeSafe(viewRef) { _, list ->
        if (list != null) {
          list.remove(this)
          if (list.isEmpty()) {
            null
          } else {
            list
          }
        } else {
          null
        }
      }
    }
  }
}
