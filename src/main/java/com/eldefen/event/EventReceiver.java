package com.eldefen.event;

import javax.annotation.Nonnull;

/**
 * A class responsible for receiving events from a {@link EventBus}
 *
 * @param <T> The type of event this receiver can receive
 */
public interface EventReceiver<T>
{
    /**
     * Called by a {@link EventBus} when receiving an event
     *
     * @param bus   The bus which sent the event
     * @param event The event sent by the bus
     */
    void onEvent(@Nonnull EventBus<T> bus, @Nonnull T event);
}
