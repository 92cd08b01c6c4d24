/*
 * Device admin receiver with no overrides, relying entirely on inherited default behaviour.
 */
package com.tallemex.tranair;

import android.app.admin.DeviceAdminReceiver;

@SuppressWarnings("WeakerAccess")
public class DummyAdminReceiver extends DeviceAdminReceiver {

}
