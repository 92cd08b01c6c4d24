package com.eldefen.event;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Common {@link ReceiverSetFactory} implementations.
 */
public class ReceiverSetFactories
{
    /**
     * @return a factory making a new {@link HashSet} copy of the base set each time, so a set
     *         handed out is never modified by the bus while it is iterated
     */
    public static <T> ReceiverSetFactory<T> hashSetFactory()
    {
        // Each call gives an independent copy, so a later add or remove on the base set never
        // reaches a set already handed out.
        return new ReceiverSetFactory<T>()
        {
            @Override
            public Set<EventReceiver<T>> newSet(@Nonnull Set<EventReceiver<T>> base)
            {
                return new HashSet<EventReceiver<T>>(base);
            }
        };
    }
}
