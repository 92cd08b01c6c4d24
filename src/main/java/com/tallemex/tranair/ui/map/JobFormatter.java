/*
 * Renders a job as multi-line plain text: a header, then the pickup address and optional pickup
 * note, then the optional dropoff address and optional dropoff note. Blank lines separate the
 * blocks. The header is either a flag-trip label or the pickup time, name, phone and account
 * number.
 */
package com.tallemex.tranair.ui.map;

import android.content.Context;
import android.location.Address;
import android.telephony.PhoneNumberUtils;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.dispatch.Job;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JobFormatter {
    /**
     * Six fixed decimals with at least one integer digit, so 45.5 prints as "45.500000".
     */
    private static final NumberFormat latLngFormatter = new DecimalFormat("#0.000000");
    private final Context mContext;

    public JobFormatter(Context context) {
        mContext = context;
    }

    public String format(Job job) {
        StringBuilder builder = new StringBuilder();
        appendJobInfo(job, builder);
        builder.append("\n\n");
        builder.append(mContext.getString(R.string.pickup));
        builder.append('\n');
        appendAddress(job.getPickup(), builder);
        if (job.getPickUpNotes() != null) {
            builder.append("\n\n");
            builder.append("NOTE: " + job.getPickUpNotes());
        }
        if (job.hasDropoff()) {
            builder.append("\n\n");
            builder.append(mContext.getString(R.string.dropoff));
            builder.append('\n');
            appendAddress(job.getDropoff(), builder);
        }
        // This is checked separately from hasDropoff, so a dropoff note appears even when there is
        // no dropoff address.
        if (job.getDropOffNotes() != null) {
            builder.append("\n\n");
            builder.append("NOTE: " + job.getDropOffNotes());
        }
        return builder.toString();
    }

    private void appendJobInfo(Job job, StringBuilder builder) {
        if (job.isFlagTrip()) {
            builder.append(mContext.getString(R.string.flag_trip));
        } else {
            Date scheduledDate = job.getScheduledTime();
            // "kk" counts hours from 1 to 24, so a time of 00:15 prints as "24:15".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("kk:mm");
            builder.append("P/U @" + simpleDateFormat.format(scheduledDate)+ "\n");

            String title = job.getName();
            // Everything from the first "- (" on is dropped, so "A - (B)" becomes "A".
            int cabIndex = title.indexOf("- (");
            if (cabIndex != -1) {
                builder.append(title.substring(0, cabIndex).trim());
            } else {
                builder.append(title);
            }
            builder.append('\n');
            if (job.hasPhone()) {
                builder.append(PhoneNumberUtils.formatNumber(job.getPhone()));
            }

            if (job.getAccountNumber() != null) {
                builder.append("\n" + job.getAccountNumber());
            }
        }
    }

    private void appendAddress(Address address, StringBuilder builder) {
        // With no address lines, the {LAT} and {LNG} placeholders of the lat_lng string are filled
        // with the formatted coordinates.
        if (address.getMaxAddressLineIndex() < 0) {
            String lat = latLngFormatter.format(address.getLatitude());
            String lng = latLngFormatter.format(address.getLongitude());
            builder.append(mContext.getString(R.string.lat_lng)
                    .replace("{LAT}", lat)
                    .replace("{LNG}", lng));
        } else {
            builder.append(address.getAddressLine(0));
            for (int i = 1; i <= address.getMaxAddressLineIndex(); ++i) {
                builder.append('\n');
                builder.append(address.getAddressLine(i));
            }
        }
    }
}
