package com.eldefen.event;

import javax.annotation.Nonnull;

/**
 * A class responsible for routing events to receivers
 *
 * @param <T> The type of event this router routes
 * @see SimpleEventBus
 * @see StickyEventBus
 */
public interface EventBus<T>
{
    /**
     * Add a receiver so it receives events routed through this router.
     * <p/>
     * How this method behaves if called during the invocation of {@link #broadcast(Object)}
     * depends on the routing implementation:
     * <ul>
     * <li>Immediately after the current event
     * <li>When the broadcast that invoked this method has completed
     * <li>an undefined time after the current broadcast has completed
     * <li>file a bug if your use case falls outside of these
     * </ul>
     * All sane implementations should at the very least move on to the next event.
     *
     * @param receiver The receiver to add to this router
     * @return true if the receiver was added, false if this receiver was already registered
     */
    boolean register(@Nonnull EventReceiver<T> receiver);

    /**
     * Remove a receiver so it no longer receives events routed through this router. The exact
     * point where future events are no longer dispatched to {@code receiver} is not defined, other
     * than that it is at-or-before the beginning of the next {@link #broadcast(Object) broadcast}
     * that happens after after this method returns. In particular, the current event may or may not
     * be delivered to unregistered receivers.
     *
     * @param receiver The receiver to remove from this router
     * @return true if the receiver was removed, false if the receiver was not registered
     */
    boolean unregister(@Nonnull EventReceiver<T> receiver);

    /**
     * Routes a event to all connected receivers
     *
     * @param event The event to route to receivers
     */
    void broadcast(@Nonnull T event);
}
