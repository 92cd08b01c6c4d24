package com.eldefen.event;

import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An EventBus which supports Sticky Events
 *
 * @param <T> The type of the held event
 */
public final class StickyEventBus<T> extends AbstractBusWrapper<T>
{
    @Nullable
    private T mStickyEvent;

    /**
     * Creates a StickyEventBus
     *
     * @param executor    The executor tasks are submitted to
     * @param exceptionBus Event bus to send errors and exceptions to
     * @param setFactory     Factory used to construct the set of receivers in the event bus. See
     *                    {@link ReceiverSetFactory} for more information on what kind of factories
     *                    are allowed.
     */
    public StickyEventBus(@Nonnull Executor executor,
                          @Nullable EventBus<Exception> exceptionBus,
                          @Nonnull ReceiverSetFactory<T> setFactory)
    {
        super(new SimpleEventBus<>(executor, exceptionBus, setFactory));
    }

    /**
     * Constructs an event bus using {@link ReceiverSetFactories#hashSetFactory()} for storing
     * event receivers
     *
     * @param executor     The executor tasks are submitted to
     * @param exceptionBus Event bus to send exceptions to
     */
    public StickyEventBus(@Nonnull Executor executor, @Nullable EventBus<Exception> exceptionBus)
    {
        this(executor, exceptionBus, ReceiverSetFactories.<T>hashSetFactory());
    }

    @Override
    public boolean register(@Nonnull final EventReceiver<T> receiver)
    {
        // The sticky event must not change until this method completes
        synchronized (mBus)
        {
            boolean result = mBus.register(receiver);
            if (result && mStickyEvent != null)
            {
                // This cast holds because the only constructors wrap a freshly built
                // SimpleEventBus; dispatch and mExecutor are reachable only on that type.
                final SimpleEventBus<T> bus = (SimpleEventBus<T>) mBus;
                // Capture the sticky event now, under the lock, so a later broadcast or
                // clearSticky cannot change which event this receiver replays.
                final T event = mStickyEvent;

                //Essentially, This just acts like a broadcast, but the only receiver it dispatches
                // to is the newly registered receiver
                bus.mExecutor.execute(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                bus.dispatch(receiver, event);
                            }
                        });
            }

            return result;
        }
    }

    @Override
    public void broadcast(@Nonnull T event)
    {
        synchronized (mBus)
        {
            mBus.broadcast(event);
            // Stored after the broadcast but inside the same lock, so a concurrent register sees
            // either the old sticky event before this broadcast or the new one after it, never
            // neither.
            mStickyEvent = event;
        }
    }

    /**
     * Removes the held sticky event. Future registrations will not receive the held sticky event
     * and will not receive a replayed event
     */
    public void clearSticky()
    {
        synchronized (mBus)
        {
            // Only later registrations are affected; a replay already submitted to the executor
            // still carries the old event.
            mStickyEvent = null;
        }
    }
}
