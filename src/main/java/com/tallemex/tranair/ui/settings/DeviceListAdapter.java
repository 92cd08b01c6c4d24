/*
 * Renders each configured device as a row with its display name, its config JSON and a delete icon
 * that removes the entry. The adapter keeps the same list it hands to ArrayAdapter. Removing from
 * mDevices therefore changes what the list view shows once notifyDataSetChanged runs, and the
 * owner sees the change in the list it passed in.
 */
package com.tallemex.tranair.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.devices.DeviceConfig;
import com.tallemex.tranair.devices.SupportedDevices;

import java.util.List;

public class DeviceListAdapter extends ArrayAdapter<DeviceConfig> {
    final List<DeviceConfig> mDevices;

    public DeviceListAdapter(Context context, int resource, List<DeviceConfig> devices) {
        super(context, resource, devices);
        mDevices = devices;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout row;
        // Recycled rows are reused as they are. Every text field and the delete listener are
        // overwritten below, so nothing carries over from the row's previous item.
        if (convertView != null) {
            row = (RelativeLayout)convertView;
        } else {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = (RelativeLayout)inflater.inflate(R.layout.list_item_device_config, parent, false);
        }

        DeviceConfig device = getItem(position);

        final TextView deviceNameText = (TextView)row.findViewById(R.id.device_name_text);
        deviceNameText.setText(SupportedDevices.getDisplayName(device.getClassName(), getContext()));

        final TextView deviceOptionsText = (TextView)row.findViewById(R.id.device_options);
        deviceOptionsText.setText(device.getConfig().toString());

        ImageView deleteButton = (ImageView)row.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, and each bind installs a new
                // listener, so it matches the row currently shown.
                mDevices.remove(position);
                notifyDataSetChanged();
            }
        });

        return row;
    }

}
