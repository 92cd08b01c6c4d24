/*
 * Lets the user edit one device's JSON config as text and hands the result back to the caller. The
 * intent must carry a "device" DeviceConfig and a "position" int. On OK the text is parsed, stored
 * in the config and returned with both extras and RESULT_OK; a parse error is shown as a toast and
 * the screen stays open. Helper buttons insert a paired Bluetooth address or a serial tty name at
 * the cursor through the insert dialogs, or restore the device type's default config.
 */
package com.tallemex.tranair.ui.settings;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.devices.DeviceConfig;
import com.tallemex.tranair.devices.SupportedDevices;
import com.tallemex.tranair.devices.SystemUtil;
import com.tallemex.tranair.ui.TranAirActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class EditDeviceActivity extends TranAirActivity {

    private static final String TAG = EditDeviceActivity.class.getSimpleName();

    private EditText mEditText;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device);

        Intent intent = getIntent();

        final DeviceConfig deviceConfig = intent.getExtras().getParcelable("device");
        if (deviceConfig == null) {
            Log.warn(TAG, "started without a device config to edit");
            finish(); // Destroy the activity if there's no device config to edit.
            return;
        }

        TextView deviceNameText = (TextView)findViewById(R.id.device_name_text);
        deviceNameText.setText(SupportedDevices.getDisplayName(deviceConfig.getClassName(), this));

        mEditText = (EditText) findViewById(R.id.options_edit);
        // Focus no longer brings up the soft keyboard, so the keyboard button below is how the
        // user opens it.
        mEditText.setShowSoftInputOnFocus(false);

        // The text is filled only on first creation. After a recreate the EditText restores its
        // own text, so the user's edits are not overwritten by the original config.
        if (savedInstanceState == null) {
            try {
                mEditText.setText(deviceConfig.getConfig().toString(2));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        View cancel = findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDeviceActivity.this.finish();
            }
        });

        View ok = findViewById(R.id.ok_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text in the edit box should be valid JSON.
                try {
                    // Text that is not a JSON object, such as "[1,2]" or a missing closing brace,
                    // throws JSONException and lands in the toast branch below.
                    JSONObject config = new JSONObject(mEditText.getText().toString());
                    deviceConfig.setConfig(config);
                    Intent data = new Intent();
                    // The position is echoed from the launching intent so that SettingsActivity
                    // replaces the entry it opened.
                    data.putExtra("position", getIntent().getExtras().getInt("position"));
                    data.putExtra("device", deviceConfig);
                    setResult(RESULT_OK, data);
                    finish();
                } catch (JSONException e) {
                    Toast toast = Toast.makeText(EditDeviceActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0,0);
                    toast.show();
                }
            }
        });

        View keyboardButton = findViewById(R.id.keyboard_button);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, 0);
            }
        });

        List<BluetoothDevice> pairedDevices = SystemUtil.getPairedBluetoothDevices();
        // Each insert button is disabled when its source is empty, so neither dialog opens with
        // nothing to choose.
        if (pairedDevices.isEmpty()) {
            findViewById(R.id.bluetooth_button).setEnabled(false);
        } else {
            findViewById(R.id.bluetooth_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInsertBluetoothDialog();
                }
            });
        }

        String[] serial = SystemUtil.getSerialTtys();
        if (serial.length == 0) {
            findViewById(R.id.serial_button).setEnabled(false);
        } else {
            findViewById(R.id.serial_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInsertSerialDialog();
                }
            });
        }

        View defaultButton = findViewById(R.id.defaults_button);
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Replaces the whole text, discarding unsaved edits, with this device class's
                    // default config indented by two spaces.
                    mEditText.setText(SupportedDevices.getDefaultConfig(deviceConfig.getClassName(), EditDeviceActivity.this).toString(2));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private void showInsertSerialDialog() {
        new InsertSerialDialog().show(getSupportFragmentManager(), "insertDialog");
    }

    private void showInsertBluetoothDialog() {
        new InsertBluetoothDialog().show(getSupportFragmentManager(), "insertDialog");
    }

    /**
     * Replaces the current selection with toInsert, or inserts at the caret when nothing is
     * selected. Negative selection values are clamped to 0. min and max order the ends, because a
     * backward selection has its end before its start: start 7 and end 3 replace the range from 3
     * to 7.
     */
    void insertText(String toInsert) {
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        mEditText.getText().replace(Math.min(start, end), Math.max(start, end),
                toInsert, 0, toInsert.length());
    }
}
