/*
 * Wraps a payload of type P with an optional EventSource. The one-argument constructor leaves the
 * source null, so getSource returns null for such events.
 */
package com.velnodex.admanagement;

/**
 * An event carrying a payload and, optionally, the {@link EventSource} that raised it.
 * <p>
 *     Events are delivered to the {@link EventListener} objects registered
 *     with an {@link EventSource}.
 * </p>
 */
public class Event<P>
{
  private final P mPayload;
  private EventSource<P> mSource;

  public Event(P payload)
  {
    this.mPayload = payload;
  }

  public Event(P payload, EventSource<P> source)
  {
    this.mPayload = payload;
    this.mSource = source;
  }

  public P getPayload()
  {
    return mPayload;
  }

  public EventSource<P> getSource()
  {
    return mSource;
  }
}
