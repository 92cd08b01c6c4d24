package com.tallemex.tranair.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.TestConfigs;
import com.tallemex.tranair.devices.Device;
import com.tallemex.tranair.devices.DeviceConfig;
import com.tallemex.tranair.devices.DeviceSettings;
import com.tallemex.tranair.devices.SupportedDevices;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.start.DialogSafetyAgreement;
import com.tallemex.tranair.ui.start.DialogSettingsPassword;
import com.tallemex.tranair.ui.start.StartActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: the settings screen, opened for a missing unit id or with the admin password, takes a
 * valid unit id and edits the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A device type for the registry; its default config has empty bt and tty values, and the edit
     * step fills bt from the Bluetooth picker.
     */
    public static class TestDevice extends Device {
        @Override
        public void disable() {
        }

        @Override
        public String getName(Context context) {
            return "Test reader";
        }

        @Override
        public JSONObject getDefaultConfig(Context context) {
            Map<String, String> config = new LinkedHashMap<>();
            // The LinkedHashMap keeps bt first, so the first empty value in the defaults text is
            // bt's, which the edit step relies on.
            config.put("bt", "");
            config.put("tty", "");
            return new JSONObject(config);
        }
    }

    private Host mHost;
    private AppSettings mSettings;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        // A second view of the same app's stored settings, used to read what the screens saved.
        mSettings = new AppSettings(mHost.app, new ObjectMapper());
        // a reader the user can pick; the code registers none (SupportedDevices)
        devices().put(TestDevice.class.getName(), TestDevice.class);
    }

    @After
    public void tearDown() throws Exception {
        mHost.stop();
        devices().remove(TestDevice.class.getName());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Class<?>> devices() throws Exception {
        // Reads the private static registry by reflection; a change to it outlives the test, which
        // is why tearDown removes the entry.
        Field field = SupportedDevices.class.getDeclaredField("gSupportedDevices");
        field.setAccessible(true);
        return (Map<String, Class<?>>) field.get(null);
    }

    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        // Runs the main looper first, so a dialog fragment that was just shown is attached and can
        // be found by its tag.
        Host.idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void unitIdTakenThenDevicesEditedWithTheAdminPassword() throws Exception {
        shadowOf(mHost.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // With BLUETOOTH_CONNECT granted and one bonded device, the Bluetooth picker has a single
        // entry, and the final assertion expects its address.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
        // The unit's config holds the admin password as a SHA-256 hash, so typing secret is what
        // opens the settings.
        mHost.https.putConfig(Host.UNIT, TestConfigs.tx42("\"adminPassword\":\"" + TestConfigs.sha256("secret") + "\""));

        // no unit id stored: RequireUnitId opens the settings
        StartActivity start = mHost.launch();
        SettingsActivity settings = mHost.startedActivity(SettingsActivity.class).get();
        EditText unitId = settings.findViewById(R.id.unit_id_input);
        assertFalse("no cancel without a valid stored id", settings.findViewById(R.id.cancel_button).isEnabled());
        assertFalse(settings.findViewById(R.id.ok_button).isEnabled());
        // tx042 keeps OK disabled while tx42 enables it, and the check after OK shows it stored as
        // TX42.
        unitId.setText("tx042");
        assertFalse(settings.findViewById(R.id.ok_button).isEnabled());
        unitId.setText("tx42");
        assertTrue(settings.findViewById(R.id.ok_button).isEnabled());
        settings.findViewById(R.id.system_settings_text).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.ok_button).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Host.UNIT, mSettings.getUnitId());

        // back on the start screen: the unit's config, then the settings with the admin password
        mHost.start.pause().resume();
        // The safety agreement only appears once the unit's config has been fetched and saved, so
        // it marks the start screen as ready for the settings button.
        Host.waitFor("config saved", () -> Host.dialog(start, DialogSafetyAgreement.class) != null);
        // The wrong password comes first, then secret; the assertion at the top of the second pass
        // proves the wrong one started nothing.
        for (String password : new String[] {"wrong", "secret"}) {
            assertNull("nothing started", shadowOf(mHost.app).peekNextStartedActivity());
            start.findViewById(R.id.settings_button).performClick();
            ((EditText) shadowOf(dialog(start, DialogSettingsPassword.class.getName())).getView()).setText(password);
            Host.press(Host.dialog(start, DialogSettingsPassword.class), DialogInterface.BUTTON_POSITIVE);
        }
        settings = mHost.startedActivity(SettingsActivity.class).get();
        // Cancel is enabled now because a valid unit id is stored.
        assertTrue(settings.findViewById(R.id.cancel_button).isEnabled());

        // add two, delete the second, edit the first
        ListView list = settings.findViewById(R.id.device_list);
        for (int i = 0; i < 2; i++) {
            settings.findViewById(R.id.add_device_text).performClick();
            AlertDialog add = dialog(settings, "addDeviceDialog");
            // The registry holds only the test device, so it is the dialog's first and only item.
            assertEquals("Test reader", shadowOf(add).getItems()[0].toString());
            shadowOf(add).clickOnItem(0);
        }
        // Deletes the second of the two added rows, which leaves one.
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete_button).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the remaining row starts EditDeviceActivity for a result, and forResult then
        // runs it.
        list.performItemClick(null, 0, 0);
        mHost.forResult(settings, EditDeviceActivity.class, edit -> {
            EditText options = edit.findViewById(R.id.options_edit);
            // An unbalanced brace is invalid JSON, so OK keeps the screen open and shows a toast.
            options.setText("{");
            edit.findViewById(R.id.ok_button).performClick();
            assertFalse("invalid JSON kept", edit.isFinishing());
            assertNotNull(ShadowToast.getTextOfLatestToast());
            edit.findViewById(R.id.defaults_button).performClick();
            // indexOf finds the opening quote of the first empty value, and +1 puts the cursor
            // between the quotes, where the Bluetooth picker inserts the chosen address.
            options.setSelection(options.getText().toString().indexOf("\"\"") + 1);
            edit.findViewById(R.id.bluetooth_button).performClick();
            shadowOf(dialog(edit, "insertDialog")).clickOnItem(0);
            edit.findViewById(R.id.ok_button).performClick();
        });
        // OK on the settings screen saves the device list that DeviceSettings reads below.
        settings.findViewById(R.id.ok_button).performClick();

        List<DeviceConfig> saved = new DeviceSettings(mHost.app).getDevices();
        assertEquals(1, saved.size());
        assertEquals("00:11:22:33:44:55", saved.get(0).getConfig().getString("bt"));
    }
}
