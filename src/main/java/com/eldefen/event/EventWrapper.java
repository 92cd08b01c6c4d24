package com.eldefen.event;

import javax.annotation.Nullable;

/**
 * Wraps a possible event, unwrap to get the event In this case, unwrap may actually return
 * {@code null}
 *
 * @param <T> The type of event wrapped
 */
public class EventWrapper<T>
{
    @SuppressWarnings("unchecked")
    private static final EventWrapper<Object> NULL_EVENT = new EventWrapper<>(null);
    @Nullable
    private T mEvent;

    /**
     * Creates a new EventWrapper instance
     *
     * @param event The event to hold. If it is {@code null}, then this EventWrapper holds no event.
     */
    public EventWrapper(@Nullable T event)
    {
        mEvent = event;
    }

    /**
     * Gets the held event
     *
     * @return The held event, or {@code null} if no event is held
     */
    public T unwrap()
    {
        return mEvent;
    }

    /**
     * Gets an EventWrapper that is holding no event
     *
     * @param <T> The type of the wrapper
     * @return a singleton empty event wrapper
     */
    public static <T> EventWrapper<T> nullEvent()
    {
        //This is fine because no matter what, unwrap will always give null
        return (EventWrapper<T>) NULL_EVENT;
    }
}
