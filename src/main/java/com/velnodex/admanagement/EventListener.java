package com.velnodex.admanagement;

/**
 * An {@link EventListener} acts upon {@link Event}s relayed by the {@link EventSource}.
 * <p>
 *     An {@link EventListener} must be registered with an {@link EventSource} <i>before</i> it can receive {@link Event}s.
 *     {@link EventListener EventListeners} will be notified on the notifying thread and in the order the {@link EventListener EventListeners}
 *     are added to the {@link EventSource}. As such {@link EventListener EventListeners} <b>must</b> handle {@link Event} notifications quickly. If an {@link EventListener} is looking to do extensive work it must spawn a separate thread for the task.
 * </p>
 *
 * @see EventSource
 */
public interface EventListener<P>
{
    /**
     * Call to deliver the desired {@link Event} to the {@link EventListener}.
     * @param event the {@link Event} to be received.
     */
    void handle(Event<P> event);
}
