/*
 * Keeps a set of listeners and delivers each event to them in turn on the calling thread. The
 * notify(P) overloads wrap a payload in an Event first, setting this source as the origin unless
 * another source is given.
 */
package com.velnodex.admanagement;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The {@link EventSource} provides event notifications to registered
 * {@link EventListener} objects.
 * <p>
 *     Supports subscribing/unsubscribing {@link EventListener}
 *     objects to receive notification of {@link Event} objects, which are
 *     broadcast using the {@link EventSource#notify(Object)} family of methods.
 * </p>
 */
public class EventSource<P>
{
  /**
   * CopyOnWriteArraySet ignores a listener that is already registered and keeps insertion order.
   * It iterates over a snapshot, so listeners can be added or removed during notify without
   * affecting the delivery in progress.
   */
  private final Collection<EventListener<P>> mListeners = new CopyOnWriteArraySet<>();

  /**
   * Register an {@link EventListener} to receive event notifications from a source.
   * @param listener an {@link EventListener} to be registered to receive {@link Event}.
   * @see EventSource#removeListener(EventListener)
   */
  public void addListener(EventListener<P> listener)
  {
    mListeners.add(listener);
  }

  public boolean hasListeners()
  {
    return !mListeners.isEmpty();
  }

  /**
   * Notify all registered {@link EventListener} of an event.
   * @param event the Event to broadcast.
   */
  public void notify(Event<P> event)
  {
    // A listener that throws stops delivery to the listeners after it, since nothing here catches
    // exceptions.
    for(EventListener<P> listener : mListeners)
    {
      listener.handle(event);
    }
  }

  /**
   * Notify all registered {@link EventListener} of an event.
   * @param event the payload to broadcast contained within an {@link Event} object.
   */
  public void notify(P event)
  {
    // Passes this as the source, so listeners can tell which EventSource raised the event.
    notify(event, this);
  }

  /**
   * Notify all registered {@link EventListener} of an event.
   * @param event the payload to broadcast contained within an {@link Event} object.
   * @param eventSource the source set on the {@link Event} object.
   */
  public void notify(P event, EventSource<P> eventSource)
  {
    notify(new Event<>(event, eventSource));
  }

  public void removeAllListeners()
  {
    mListeners.clear();
  }

  /**
   * Remove a registered {@link EventListener} from this {@link EventSource}.
   * @param listener an {@link EventListener} to be unregistered.
   * @see EventSource#addListener(EventListener)
   */
  public void removeListener(EventListener<P> listener)
  {
    mListeners.remove(listener);
  }
}
