/*
 * Binds each zone entry to a row showing its zone, jobs and cars.
 */
package com.tallemex.tranair.ui.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.dispatch.ZoneInfo;

import java.util.List;

public class ZonesListAdapter extends ArrayAdapter<ZoneInfo> {

    public ZonesListAdapter(Context context, int textViewResourceId, List<ZoneInfo> objects) {
        // The resource id goes to the base class, but getView below always inflates list_item_zone
        // itself.
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Reuses a recycled row when one is given and inflates a new one only when convertView is
        // null.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.list_item_zone, parent, false);
        }
        // Reads the entry at this position from the list passed to the constructor.
        ZoneInfo item = getItem(position);

        // zone
        TextView zone = (TextView) row.findViewById(R.id.zone);
        zone.setText(item.getZone());

        // jobs
        TextView jobs = (TextView) row.findViewById(R.id.jobs);
        jobs.setText(item.getJobs());

        // cars
        TextView cars = (TextView) row.findViewById(R.id.cars);
        cars.setText(item.getCars());

        return row;
    }
}
