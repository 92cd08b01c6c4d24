/*
 * Turns a job JSON object into a Job by reading it as a tree and copying its sections in order:
 * the "info" object through the Info holder, the "locations" array into pickup and dropoff, the
 * "pricing" array into pricing items, then the "meter" and "wait" objects. Pricing has to be
 * loaded before meter and wait, because Job.addMeterInfo and addWaitTimeInfo create a SoftMeter or
 * WaitTime only when a matching pricing item already exists. The two-argument form fills a fresh
 * Job from the factory; the three-argument form fills the Job it is given.
 */
package com.tallemex.tranair.dispatch;

import android.location.Address;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.tallemex.tranair.Log;

import java.io.IOException;
import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

public class JobDeserializer extends JsonDeserializer<Job> {
	private static final String TAG = JobDeserializer.class.getSimpleName();
	/**
	 * Only these two statuses are recognised; any other status string maps to null, which
	 * Job.setStatus rejects with a NullPointerException.
	 */
	private static final Map<String, JobStatus> gStatusMap = new HashMap<String, JobStatus>();
	static {
		gStatusMap.put("assigned", JobStatus.ASSIGNED);
		gStatusMap.put("loaded", JobStatus.LOADED);
	}

	private final JobFactory mFactory;

	public JobDeserializer(JobFactory factory) {
		mFactory = factory;
	}

	@Override
	public Job deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		return deserialize(jp, ctxt, mFactory.createJob());
	}

	@Override
	public Job deserialize(JsonParser jp, DeserializationContext ctxt, Job job) throws IOException {
		ObjectCodec codec = jp.getCodec();
		JsonNode root = codec.readTree(jp);

		// info
		Info info = codec.treeToValue(root.get("info"), Info.class);
		job.setNumber(info.jobNumber);
		job.setStatus(info.status);
		job.setScheduledTime(info.utcTimestamp);
		job.setName(info.name);
		job.setPhone(info.phone);
		job.setEmail(info.email);
		job.setInApp(info.inApp);
		job.setAccount(info.account);

		// pickup and dropoff
		JsonNode locations = root.get("locations");
		// Each location's designation and note come from the Address extras; "Origin" sets pickup,
		// "Destination" sets dropoff, and a repeated designation overwrites the earlier address. A
		// note is copied only when present, so an absent note leaves any earlier note in place.
		for (JsonNode location : locations) {
			Address address = codec.treeToValue(location, Address.class);
			if (address != null) {
				String designation = address.getExtras().getString("designation");
				String note = address.getExtras().getString("note");
				Log.debug(TAG, "Note: " + note);
				if ("Origin".equals(designation)) {
					job.setPickup(address);
					if (note != null) job.setPickUpNotes(note);
				}
				else if ("Destination".equals(designation)) {
					job.setDropoff(address);
					if (note != null) job.setDropOffNotes(note);
				}
				else {
					Log.warn(TAG, "invalid designation: " + designation);
				}
			}
		}


		// pricing
		JsonNode pricing = root.get("pricing");
		// The pricing array is optional; each item goes through Job.add, which creates the Pricing
		// object on the first item.
		if (pricing != null) {
			for (JsonNode item : pricing) {
                PricingItem pricingItem = codec.treeToValue(item, PricingItem.class);
                Log.debug(TAG,"adding "+pricingItem.getName()+" with quant "+pricingItem.getQty().getValue()+" editable "+ pricingItem.isEditable());
				job.add(pricingItem);

			}
		}


		// reconstruct meter
		JsonNode meterInfo = root.get("meter");
		Log.debug(TAG, "meter info: " + meterInfo);

		// addMeterInfo checks if job has soft meter pricing item (has) and whether
		// job already has a meter (hasSoftMeter) and sets up a SoftMeter for the job
		if (job.hasPricing() && meterInfo != null && !meterInfo.isNull()) {
				Meter meter = codec.treeToValue(meterInfo, Meter.class);
				Log.debug(TAG, "meter " + meterInfo);
				job.addMeterInfo(meter);
		}

// check for wait time
		JsonNode waitInfo = root.get("wait");
		Log.debug(TAG, "wait time info: " + waitInfo);

		// addWaitTimeInfo checks if job has a wait pricing item and whether
		// job already has a wait time (hasWaitTime) and sets up a WaitTime for the job
		if (job.hasPricing() && waitInfo != null && !waitInfo.isNull()) {
			Wait wait = codec.treeToValue(waitInfo, Wait.class);
			Log.debug(TAG, "wait " + wait);
			job.addWaitTimeInfo(wait);
		}

		return job;
	}

	/**
	 * Holds the "info" fields; keys other than the named ones are ignored.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static class Info {
		final JobStatus status;
		final String jobNumber;
		final Date utcTimestamp;
		final String name;
		final String phone;
		final String email;
		final boolean inApp;
		final String account;

		@JsonCreator
		private Info(@JsonProperty("status") String status, @JsonProperty("jobNumber") String jobNumber,
				@JsonProperty("UTC_timestamp") long utcTimestamp, @JsonProperty("name") String name,
				@JsonProperty("phone") String phone, @JsonProperty("email") String email,
				@JsonProperty("account") String account, @JsonProperty("in-app") boolean inApp) {
			// Matching ignores case, so "Loaded" and "LOADED" both give JobStatus.LOADED.
			this.status = gStatusMap.get(status.toLowerCase());
			this.jobNumber = jobNumber;
			// The timestamp is milliseconds since the epoch; java.sql.Date extends java.util.Date,
			// so Job.setScheduledTime accepts it.
			this.utcTimestamp = new Date(utcTimestamp);
			this.name = name;
			this.phone = phone;
			this.email = email;
			this.inApp = inApp;
			this.account = account;
			Log.debug(TAG, "in app: " + inApp);
		}
	}
}
