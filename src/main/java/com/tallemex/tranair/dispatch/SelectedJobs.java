/*
 * Holds an immutable set of selected jobs built from varargs, dropping null entries and collapsing
 * duplicates by Job equality. getSingle throws UnsupportedOperationException for more than one
 * job, so check isMultiple first.
 */
package com.tallemex.tranair.dispatch;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SelectedJobs {
    private final Set<Job> mSelected;

    public SelectedJobs(Job ... jobs) {
        final Set<Job> mutableSet = new HashSet<>();
        for (Job job : jobs) {
            if (job != null) {
                mutableSet.add(job);
            }
        }
        mSelected = Collections.unmodifiableSet(mutableSet);
    }

    public boolean isMultiple() {
        return mSelected.size() > 1;
    }

    /**
     * Returns null when no arguments were given or every one was null.
     */
    public Job getSingle() {
        switch (mSelected.size()) {
            case 0:
                return null;
            case 1:
                return mSelected.iterator().next();
            default:
                throw new UnsupportedOperationException();
        }
    }
}
