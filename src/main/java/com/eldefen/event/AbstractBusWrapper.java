package com.eldefen.event;

import javax.annotation.Nonnull;

/**
 * An {@link EventBus} which wraps an {@link EventBus} and delegates to it
 *
 * @param <T> The type of event
 */
public abstract class AbstractBusWrapper<T> implements EventBus<T>
{
    @Nonnull
    protected final EventBus<T> mBus;

    /**
     * Creates a wrapper around {@code bus}
     *
     * @param bus The bus this class will wrap
     */
    AbstractBusWrapper(@Nonnull EventBus<T> bus)
    {
        // Checked eagerly so a null bus fails at construction rather than on the first delegated
        // call.
        if (bus == null)
            throw new NullPointerException();

        mBus = bus;
    }

    @Override
    public boolean unregister(@Nonnull EventReceiver<T> receiver)
    {
        // Subclasses that lock around register and broadcast leave unregister unsynchronized.
        return mBus.unregister(receiver);
    }
}
