/*
 * Two threads each register 2000 receivers on one bus at the same time. A single broadcast must
 * then reach all 2 × 2000 = 4000, so any registration lost to the race lowers the count.
 */
package com.eldefen.event;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Receivers registered from two threads at once are all kept.
 */
public class SimpleEventBusTest {

    @Test
    public void registersFromTwoThreadsAreAllKept() throws Exception {
        SimpleEventBus<String> bus = new SimpleEventBus<>(Runnable::run, null);
        AtomicInteger received = new AtomicInteger();
        Runnable register = () -> {
            for (int i = 0; i < 2000; i++) {
                bus.register((b, event) -> received.incrementAndGet());
            }
        };
        Thread other = new Thread(register);
        other.start();
        // Runs on the test thread while the other thread is looping, so the two sets of
        // registrations overlap.
        register.run();
        other.join();
        bus.broadcast("event");
        assertEquals(4000, received.get());
    }
}
