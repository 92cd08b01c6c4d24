package com.eldefen.event;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * A factory used by {@link SimpleEventBus} to generate thread-safe receiver sets. <strong>Note:
 * </strong> The sets returned must guarantee that they can be iterated over and modified
 * concurrently.
 *
 * @param <T> The type of event receiver stored in this set
 */
public interface ReceiverSetFactory<T>
{
    /**
     * Creates a new set with the elements of {@code base}. The implementers must guarantee that
     * this function protects {@code base} from modifications. If it supplies a subclass of
     * {@code base} or maintains a reference to {@code base}, then it should defensively copy
     * {@code base}.
     *
     * @param base The initial elements set in the returned set
     * @return a new set with the contents of {@code base}
     */
    Set<EventReceiver<T>> newSet(@Nonnull Set<EventReceiver<T>> base);
}
