/*
 * Restarts the launcher activity after the app is updated, and after device boot only when a
 * stored config has task protection enabled.
 */
package com.tallemex.tranair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallemex.tranair.config.Config;

import javax.inject.Inject;

public class BootReceiver extends BroadcastReceiver {

    @Inject
    AppSettings mSettings;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            launchApp(context);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Injection happens only on the boot path, because it is the only path that reads
            // settings.
            App.getInstance().getInjector().inject(this);
            Config config = mSettings.getConfig();
            if (config != null && config.isTaskProtectionEnabled()) {
                launchApp(context);
            }
        }
    }

    private static void launchApp(Context context) {
        context.startActivity(App.newLauncherIntent(context));
    }

}
