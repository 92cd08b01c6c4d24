/*
 * Sets each of JobButtonsFragment's six injected fields from a supplied value. There is one static
 * method per field, and each writes straight into the instance's package-visible field.
 */
package com.tallemex.tranair.ui.map;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;

/**
 * Every method overwrites its field unconditionally, so a null argument clears the field.
 */
public final class JobButtonsFragment_MembersInjector {
    public static void injectMDispatch(JobButtonsFragment instance,
            Dispatch mDispatch) {
        instance.mDispatch = mDispatch;
    }

    public static void injectMSelectedJobBus(JobButtonsFragment instance,
            EventBus<SelectedJobs> mSelectedJobBus) {
        instance.mSelectedJobBus = mSelectedJobBus;
    }

    public static void injectMAppSettings(JobButtonsFragment instance,
            AppSettings mAppSettings) {
        instance.mAppSettings = mAppSettings;
    }

    public static void injectMJobStatusBus(JobButtonsFragment instance,
            EventBus<JobStatusEvent> mJobStatusBus) {
        instance.mJobStatusBus = mJobStatusBus;
    }

    public static void injectMLocationBus(JobButtonsFragment instance,
            EventBus<EventWrapper<Location>> mLocationBus) {
        instance.mLocationBus = mLocationBus;
    }

    public static void injectMLanguageSettings(JobButtonsFragment instance,
            LanguageSettings mLanguageSettings) {
        instance.mLanguageSettings = mLanguageSettings;
    }
}
