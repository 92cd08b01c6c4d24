/*
 * Checks the whole JobStatus transition table and the set of active statuses exhaustively. For a
 * predicate, all collects every enum constant that passes it, so each assertion compares one exact
 * set instead of a few sample pairs.
 */
package com.tallemex.tranair.dispatch;

import static com.tallemex.tranair.dispatch.JobStatus.*;
import static org.junit.Assert.assertEquals;

import java.util.EnumSet;
import java.util.function.Predicate;

import org.junit.Test;

/**
 * The job status table: the trip's way forward, cancelling before arrival at the destination, the
 * final statuses, and the statuses that count as active (listed on the map screen).
 */
public class JobStatusTest {

    /**
     * Scans values(); an EnumSet makes the comparison independent of order.
     */
    private static EnumSet<JobStatus> all(Predicate<JobStatus> test) {
        EnumSet<JobStatus> set = EnumSet.noneOf(JobStatus.class);
        for (JobStatus status : values()) {
            if (test.test(status)) {
                set.add(status);
            }
        }
        return set;
    }

    @Test
    public void transitionsAndActiveStatuses() {
        assertEquals(EnumSet.of(ACCEPTED, REJECTED, CANCELED), all(OFFERED::hasTransition));
        assertEquals(EnumSet.of(ASSIGNED, CANCELED), all(ACCEPTED::hasTransition));
        // An assigned job may go straight to ARRIVED_ORIGIN, skipping ENROUTE.
        assertEquals(EnumSet.of(ENROUTE, ARRIVED_ORIGIN, CANCELED), all(ASSIGNED::hasTransition));
        assertEquals(EnumSet.of(ARRIVED_ORIGIN, CANCELED), all(ENROUTE::hasTransition));
        assertEquals(EnumSet.of(LOADED, CANCELED), all(ARRIVED_ORIGIN::hasTransition));
        assertEquals(EnumSet.of(ARRIVED_DESTINATION, COMPLETE, CANCELED), all(LOADED::hasTransition));
        // From ARRIVED_DESTINATION on, cancelling is no longer allowed.
        assertEquals(EnumSet.of(COMPLETE), all(ARRIVED_DESTINATION::hasTransition));
        // Final statuses, PAYMENT included, allow no move at all.
        for (JobStatus last : EnumSet.of(REJECTED, COMPLETE, CANCELED, PAYMENT)) {
            assertEquals(EnumSet.noneOf(JobStatus.class), all(last::hasTransition));
        }
        // OFFERED, ACCEPTED, REJECTED, COMPLETE and CANCELED are not active.
        assertEquals(EnumSet.of(ASSIGNED, ENROUTE, ARRIVED_ORIGIN, LOADED, ARRIVED_DESTINATION, PAYMENT),
                all(JobStatus::isActive));
    }
}
