/*
 * Static setter that places AppSettings into a BootReceiver's injected field.
 */
package com.tallemex.tranair;

public final class BootReceiver_MembersInjector {

    public static void injectMSettings(BootReceiver instance, AppSettings mSettings) {
        instance.mSettings = mSettings;
    }
}
