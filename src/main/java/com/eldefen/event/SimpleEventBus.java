package com.eldefen.event;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A simple event bus supporting standard event dispatch without stickiness
 *
 * @param <T> The type of the held event
 *
 */
public class SimpleEventBus<T> implements EventBus<T>
{
    @Nonnull
    private volatile Set<EventReceiver<T>> mReceivers = Collections.emptySet();
    @Nonnull
    final Executor mExecutor;
    @Nullable
    private final EventBus<Exception> mExceptionBus;
    @Nonnull
    private final ReceiverSetFactory<T> mReceiverSetFactory;

    /**
     * Constructs an EventBus
     *
     * @param executor           The executor tasks are submitted to
     * @param exceptionBus       Event bus to send exceptions to. Can be {@code null}.
     * @param receiverSetFactory Factory used to construct the set of receivers of this bus.
     *                           The sets must be safe to iterate over modify concurrently.
     */
    public SimpleEventBus(
            @Nonnull Executor executor,
            @Nullable EventBus<Exception> exceptionBus,
            @Nonnull ReceiverSetFactory<T> receiverSetFactory)
    {
        if (executor == null || receiverSetFactory == null)
            throw new NullPointerException();

        mExecutor = executor;
        mExceptionBus = exceptionBus;
        mReceiverSetFactory = receiverSetFactory;
    }

    /**
     * Constructs an event bus using {@link ReceiverSetFactories#hashSetFactory()} for storing
     * event receivers
     *
     * @param executor     The executor tasks are submitted to
     * @param exceptionBus Event bus to send exceptions to
     */
    public SimpleEventBus(@Nonnull Executor executor, @Nullable EventBus<Exception> exceptionBus)
    {
        this(executor, exceptionBus, ReceiverSetFactories.<T>hashSetFactory());
    }

    @Override
    public synchronized boolean register(@Nonnull EventReceiver<T> receiver)
    {
        if (receiver == null)
            throw new NullPointerException();

        //Already registered, nothing to add
        if (mReceivers.contains(receiver))
            return false;

        // Copy-on-write: build a fresh set from the current one and publish it with a single
        // volatile write, so a broadcast already iterating its snapshot never sees the change.
        // Registers and unregisters hold the bus's lock, so none of them is lost.
        Set<EventReceiver<T>> receivers = mReceiverSetFactory.newSet(mReceivers);
        receivers.add(receiver);
        mReceivers = receivers;

        return true;
    }

    @Override
    public synchronized boolean unregister(@Nonnull EventReceiver<T> receiver)
    {
        if (receiver == null)
            throw new NullPointerException();

        // When the receiver is absent no copy is made and false is returned, matching the EventBus
        // contract for unregistered receivers.
        if (mReceivers.contains(receiver))
        {
            Set<EventReceiver<T>> receivers = mReceiverSetFactory.newSet(mReceivers);
            receivers.remove(receiver);
            mReceivers = receivers;

            return true;
        }

        return false;
    }

    @Override
    public void broadcast(@Nonnull final T event)
    {
        if (event == null)
            throw new NullPointerException();

        // Read the volatile field once; the runnable iterates this snapshot, so receivers
        // registered afterwards do not get this event.
        final Set<EventReceiver<T>> receivers = mReceivers;

        //Don't waste the resourcs to execute a dispatch that will do nothing
        if (!receivers.isEmpty())
        {
            //If a receiver is registered during dispatch then it
            //shouldn't affect the dispatch concurrently occurring
            mExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    //No need to check receivers unregistered. We are taking a snapshot of
                    //the set when dispatched.
                    for (EventReceiver<T> receiver : receivers)
                    {
                        dispatch(receiver, event);
                    }
                }
            });
        }
    }

    //package private so StickyEventBus can dispatch to a single receiver
    void dispatch(@Nonnull EventReceiver<T> receiver, @Nonnull T event)
    {
        //If we aren't registered then don't dispatch. This stops
        //dispatch from occurring if we are unregistered during current
        //broadcast
        if (mReceivers.contains(receiver))
        {
            try
            {
                receiver.onEvent(this, event);
            } catch (RuntimeException e)
            {
                //Only allow them to get one exception
                unregister(receiver);
                // Only RuntimeException is caught; an Error thrown by a receiver propagates into
                // the executor and stops this dispatch loop.
                report(e);
            }
        }
    }

    /**
     * Broadcasts an exception on the exception bus, if one was given. Exceptions thrown by
     * receivers during dispatch are reported here.
     *
     * @param exception An exception that occurred either in this event broadcaster or in
     *                  dispatch for an event
     */
    public void report(@Nonnull Exception exception)
    {
        // With no exception bus the exception is dropped silently, though the faulting receiver
        // has still been unregistered.
        if (mExceptionBus != null)
            mExceptionBus.broadcast(exception);
    }
}
