/*
 * Edits the unit ID and the list of configured devices, and writes both to persistent settings
 * only when OK is pressed. The device list is loaded from DeviceSettings or restored from saved
 * state, then shown through DeviceListAdapter. AddDeviceDialog extends it via addDevice, and
 * EditDeviceActivity returns an edited entry that replaces the one at the returned position. OK is
 * enabled only while the typed unit ID is valid.
 */
package com.tallemex.tranair.ui.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.devices.DeviceConfig;
import com.tallemex.tranair.devices.DeviceSettings;
import com.tallemex.tranair.devices.SupportedDevices;
import com.tallemex.tranair.ui.TextWatcherAdapter;
import com.tallemex.tranair.ui.TranAirActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class SettingsActivity extends TranAirActivity {

    @Inject AppSettings mAppSettings;
    @Inject DeviceSettings mDeviceSettings;

    private EditText mUnitIdInput;
    private List<DeviceConfig> mDeviceList;
    private ArrayAdapter<DeviceConfig> mDeviceListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        App.getInstance().getInjector().inject(this);

        // After a recreate, the in-memory list, including unsaved edits, is restored instead of
        // reloaded. The null check below covers a first start and a bundle without the key.
        if (savedInstanceState != null) {
            mDeviceList = (List<DeviceConfig>)savedInstanceState.getSerializable("deviceList");
        }
        if (mDeviceList == null) {
            mDeviceList = mDeviceSettings.getDevices();
        }

        // The adapter wraps mDeviceList itself, so adds, deletes and edits all land in the list
        // that save() persists.
        mDeviceListAdapter = new DeviceListAdapter(this, R.layout.list_item_device_config, mDeviceList);

        ListView deviceListView = (ListView)findViewById(R.id.device_list);
        deviceListView.setEmptyView(findViewById(R.id.empty_list));
        deviceListView.setAdapter(mDeviceListAdapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SettingsActivity.this, EditDeviceActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("device", mDeviceListAdapter.getItem(position));
                // Request code 1 is the value onActivityResult matches on.
                startActivityForResult(intent, 1);
            }
        });

        final Button okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save();
                SettingsActivity.this.finish();
            }
        });

        final Button cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });

        // Cancel is enabled only when the stored unit ID is already valid, so the screen cannot be
        // cancelled until a valid unit ID has been saved.
        cancelButton.setEnabled(Config.isValidUnitId(mAppSettings.getUnitId()));

        mUnitIdInput = (EditText) findViewById(R.id.unit_id_input);
        mUnitIdInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The input is uppercased with a fixed locale before the check, as save() does, so
                // "ab12" is judged as "AB12".
                boolean valid = Config.isValidUnitId(editable.toString().toUpperCase(Locale.US));
                okButton.setEnabled(valid);
                mUnitIdInput.setTextColor(valid ? Color.BLACK : Color.RED);
            }
        });
        // Setting the text after the watcher is attached runs afterTextChanged once, which sets
        // the OK button and the text colour for the stored value.
        mUnitIdInput.setText(mAppSettings.getUnitId());

        findViewById(R.id.system_settings_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        findViewById(R.id.add_device_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDeviceDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The returned config replaces the entry at its original position. An edit that
                // does not end with RESULT_OK leaves the list unchanged.
                DeviceConfig deviceConfig = data.getExtras().getParcelable("device");
                int position = data.getExtras().getInt("position");
                mDeviceList.set(position, deviceConfig);
                mDeviceListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable needs a Serializable value, so a list type that is not one is first
        // copied into an ArrayList.
        if (mDeviceList instanceof Serializable) {
            outState.putSerializable("deviceList", (Serializable)mDeviceList);
        } else {
            // The implementation of the deviceList did not support serialization, force it.
            outState.putSerializable("deviceList", new ArrayList<>(mDeviceList));
        }
    }

    private void save() {
        mAppSettings.setUnitId(mUnitIdInput.getText().toString().toUpperCase(Locale.US));
        mDeviceSettings.setDevices(mDeviceList);
    }

    private void showAddDeviceDialog() {
        new AddDeviceDialog().show(getSupportFragmentManager(), "addDeviceDialog");
    }

    void addDevice(String className) {
        // A new device starts from its class's default config. ArrayAdapter.add appends it to
        // mDeviceList and refreshes the view.
        DeviceConfig deviceConfig = new DeviceConfig(className, SupportedDevices.getDefaultConfig(className, this));
        mDeviceListAdapter.add(deviceConfig);
    }
}
