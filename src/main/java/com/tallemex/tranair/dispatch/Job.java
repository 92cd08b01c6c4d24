package com.tallemex.tranair.dispatch;

import android.location.Address;

import com.eldefen.event.EventBus;
import com.google.android.gms.maps.model.LatLng;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.devices.drivers.SoftMeter;
import com.tallemex.tranair.devices.drivers.SoftMeterFactory;
import com.tallemex.tranair.devices.drivers.WaitTime;
import com.tallemex.tranair.devices.drivers.WaitTimeFactory;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A dispatch job with its client details, status, pricing and optional soft meter and wait timer.
 * Status changes go to the status bus; updateFrom results go to the details bus.
 */
public class Job {
	private static final String TAG = Job.class.getSimpleName();
	/**
	 * Shared and unsynchronized across all jobs, so ids are unique only while jobs are created
	 * from one thread at a time.
	 */
	private static long gListViewIdCounter = 1;

	private final EventBus<JobStatusEvent> mStatusBus;
	private final EventBus<JobUpdateEvent> mDetailsBus;

	// client provided data
	private String mNumber;
	private String mDescription;
	private JobStatus mStatus;
	private String mName;
	private String mPhone;
	private String mEmail;
	private String mAccount;
	private boolean mInApp;
	private Date mScheduledTime;
	private Address mPickup;
	private Address mDropoff;
	private String mPickUpNotes;
	private String mDropOffNotes;
	private Pricing mPricing;
	private Meter mMeterInfo;
	private SoftMeter mSoftMeter;
	private Wait mWaitInfo;
	private WaitTime mWaitTime;
	private SoftMeterFactory mSoftMeterFactory;
	private WaitTimeFactory mWaitTimeFactory;
	private final String METER_PRICING_TYPE="meter";
	private final String WAIT_TIME_PRICING_TYPE="wait";




	private final long mListViewId;


	/**
	 * Both buses are required; the factories may be null, but createSoftMeter or createWaitTime
	 * would then throw.
	 */
	Job(EventBus<JobStatusEvent> statusBus, EventBus<JobUpdateEvent> updateBus, SoftMeterFactory softMeterFactory,
		WaitTimeFactory waitTimeFactory) {
		if (statusBus == null || updateBus == null) {
			throw new NullPointerException();
		}

		mListViewId = gListViewIdCounter++;
		mStatusBus = statusBus;
		mDetailsBus = updateBus;
		mSoftMeterFactory = softMeterFactory;
		mWaitTimeFactory = waitTimeFactory;
	}

	public long getListViewId() {
		return mListViewId;
	}

	public String getNumber() {
		return mNumber;
	}

	void setNumber(String number) {
		mNumber = number;
	}

	public String getDescription() {
		return mDescription;
	}

	void setDescription(String description) {
		mDescription = description;
	}

	public JobStatus getStatus() {
		return mStatus;
	}

	/**
	 * The first status is stored without broadcasting. A later change is broadcast even if
	 * JobStatus lists no transition for it (it is only logged). Setting the same status again
	 * broadcasts nothing but still re-applies meter and wait-time state.
	 */
	void setStatus(JobStatus status) {
		Log.debug(TAG, "job status set to: " + status);
		if (status == null) {
			throw new NullPointerException();
		}

		if (mStatus == null) {
			mStatus = status;
		}
		else if (mStatus != status) {
			if (!mStatus.hasTransition(status)) {
				Log.warn(TAG, "bogus status change: " + mStatus + " -> " + status);
			}

			mStatus = status;
			mStatusBus.broadcast(new JobStatusEvent(this));
		}

		if (mSoftMeter != null) {
			setSoftMeterStatus();
		}
		if (mWaitTime != null) {
			setWaitTimeStatus();
		}
	}

	public String getName() {
		return mName;
	}

	void setName(String name) {
		mName = name;
	}

	/**
	 * An account counts only when it is non-empty and does not start with CASH, Flag Trip or
	 * NexTaxi; a match elsewhere in the string, such as "X CASH", still counts.
	 */
	public boolean hasAccount() {
		return (mAccount != null) && !mAccount.isEmpty() && mAccount.indexOf("CASH") != 0
				&& mAccount.indexOf("Flag Trip") != 0 && mAccount.indexOf("NexTaxi") != 0;
	}

	public boolean hasPhone() {
		return (mPhone != null && !mPhone.isEmpty());
	}

	public String getPhone() {
		return mPhone;
	}

	void setPhone(String phone) {
		mPhone = phone;
	}

	public String getAccountNumber() {
		return mAccount;
	}

	void setAccount(String account) {
		mAccount = account;
	}

	public String getEmail() {
		return mEmail;
	}

	void setEmail(String email) {
		mEmail = email;
	}

	public Date getScheduledTime() {
		return mScheduledTime;
	}

	void setScheduledTime(Date date) {
		mScheduledTime = date;
	}

	public boolean isInApp() {
		return mInApp;
	}

	public void setInApp(boolean inApp) {
		mInApp = inApp;
	}

	public boolean hasPickup() {
		return mPickup != null;
	}

	public Address getPickup() {
		return AddressUtil.copy(mPickup);
	}

	/**
	 * Throws NullPointerException when there is no pickup; check hasPickup first.
	 */
	public LatLng getPickupLatLng() {
		return new LatLng(mPickup.getLatitude(),mPickup.getLongitude());
	}

	void setPickup(Address address) {
		mPickup = address;
	}

	public boolean hasDropoff() {
		return mDropoff != null;
	}

	public Address getDropoff() {
		return AddressUtil.copy(mDropoff);
	}

	public LatLng getDropoffLatLng() {
		if (mDropoff!=null) {
			return new LatLng(mDropoff.getLatitude(), mDropoff.getLongitude());
		}
		else {
			return null;
		}
	}

	public void setDropoff(Address address) {
		mDropoff = address;
	}

	public String getPickUpNotes() { return mPickUpNotes; }
	public void   setPickUpNotes(String notes) { mPickUpNotes = notes; }

	public String getDropOffNotes() { return mDropOffNotes; }
	public void   setDropOffNotes(String notes) { mDropOffNotes = notes; }

	public boolean isFlagTrip() {
		return (mName != null) && mName.toUpperCase(Locale.US).startsWith("FLAG TRIP");
	}

	/**
	 * Copies another parse of the same job number into this instance, which stays the one other
	 * parts of the app hold. Throws if this job has no number yet.
	 */
	void updateFrom(Job job) {
		Log.debug(TAG, "updateFrom");
		if (!mNumber.equals(job.mNumber)) {
			throw new IllegalArgumentException("wrong job number");
		}

		setNumber(job.getNumber());
		// Status goes in before pricing and meter, so the meter hooks in setStatus still act on
		// this job's old pricing and meter here.
		setStatus(job.getStatus());
		setName(job.getName());
		setPhone(job.getPhone());
		setInApp(job.isInApp());
		setEmail(job.getEmail());
		setAccount(job.getAccountNumber());
		setScheduledTime(job.getScheduledTime());
		setPickup(job.getPickup());
		setDropoff(job.getDropoff());
		setDropOffNotes(job.getDropOffNotes());
		setPickUpNotes(job.getPickUpNotes());
		mPricing = job.mPricing;
		// This job's meter keeps its accumulated state; the incoming job's meter is stopped so two
		// meters never run for one job, and only its fare parameters are taken.
		if (job.hasSoftMeter()) {
            // If existing meter, we want to preserve it even if job is updating
			job.disableSoftMeter(); // Turn off updated job's meter
			mMeterInfo = job.mMeterInfo;

			if (!hasSoftMeter()) {
				// If we don't have a meter for some reason, create one.
				createSoftMeter();
			} else {
				mSoftMeter.setFareParams(mMeterInfo);
				if (getStatus() == JobStatus.LOADED) {
					// Trigger the meter fare calculation on updates
					mSoftMeter.calculateFare(false);
				}
			}
        }
		// Like the meter, this job's WaitTime keeps the time already counted; the incoming one is
		// stopped and only its parameters are taken.
		if (job.hasWaitTime()) {
            // If existing wait time, we want to preserve it even if job is updating
			job.disableWaitTime(); // Turn off updated job's time
			mWaitInfo = job.mWaitInfo;
			if (!hasWaitTime()) {
				createWaitTime();
			} else {
				mWaitTime.setFareParams(mWaitInfo);
			}
		}

		mDetailsBus.broadcast(new JobUpdateEvent(this));
	}
	/**
	 * Throws NullPointerException if status is unset. Only LOADED starts the meter; on arrival or
	 * completion the final forced fare is written into the meter pricing item.
	 */
	public void setSoftMeterStatus() {
		switch (mStatus) {
			case LOADED:
				enableSoftMeter();
				break;
			case REJECTED:
			case CANCELED:
				disableSoftMeter();
				break;
			case COMPLETE:
			case ARRIVED_DESTINATION:
				disableSoftMeter();
				updateMeterItemWithFare(this.calculateSoftMeterFare(true));
                break;
		}
	}

	/**
	 * On arrival or completion the wait quantity is written into the wait pricing item; the wait
	 * fare is passed but not stored.
	 */
	public void setWaitTimeStatus() {
		switch (mStatus) {
			case LOADED:
				enableWaitTime();
				break;
			case REJECTED:
			case CANCELED:
				disableWaitTime();
				break;
			case ARRIVED_DESTINATION:
			case COMPLETE:
				disableWaitTime();
				updateWaitTimeItemWithFare(mWaitTime.calculateWaitTimeFare(),mWaitTime.calculateWaitTimeUnits());
				break;
		}
	}
	public void disableSoftMeter() {
		if (mSoftMeter != null) {
			mSoftMeter.disable();
		}
	}

	public void enableSoftMeter() {
		if (mSoftMeter != null) {
			Log.debug(TAG, "enableSoftMeter");
			mSoftMeter.enable();
		}
	}

	public void enableWaitTime() {
		if (mWaitTime != null) {
			Log.debug(TAG,"enableWaitTime");
			mWaitTime.enable();
		}
	}

	public void disableWaitTime() {
		if (mWaitTime != null) {
			mWaitTime.disable();

		}
	}

	public void pauseWaitTime() {
		if (mWaitTime != null) {
			mWaitTime.pause();
		}
	}

	public void restartWaitTime() {
		if ((mWaitTime != null) && (!mWaitTime.getIsRunning() )) {
			mWaitTime.start();
		}
	}

	public float getSoftMeterDistance() {
		if (mSoftMeter != null) {
			return mSoftMeter.getMeterDistance();
		}
		return 0f;
	}

	/***
	 * Determine if the job has a pricing item of type "meter" by looking at the pricing items.
	 * @return true if job pricing has a "meter" type item.
	 */
	private boolean hasMeterPricingItem() {
		// Throws NullPointerException when there is no pricing; the caller must add pricing first.
		Log.debug(TAG, "has pricing item? " + mPricing.hasType(METER_PRICING_TYPE));
		return mPricing.hasType(METER_PRICING_TYPE);
	}

	/***
	 * Determine if the job has a pricing item of type "wait" by looking at the pricing items.
	 * @return true if job pricing has a "wait" type item.
	 */
	private boolean hasWaitTimePricingItem() {
		Log.debug(TAG, "has pricing type of wait? " + mPricing.hasType(WAIT_TIME_PRICING_TYPE));

		return mPricing.hasType(WAIT_TIME_PRICING_TYPE);
	}

	/***
	 * Add a single pricing item to the existing job pricing.
	 * @param item
	 */
	void add(PricingItem item) {
		// Pricing is created lazily on the first item, so a job with no items keeps null pricing
		// and hasPricing returns false.
		if (mPricing == null) {
			mPricing = new Pricing();
		}
		mPricing.add(item);
	}


	/**
	 * Add meter info directly to the job.
	 *
	 * @param meterInfo
	 */
	void addMeterInfo(Meter meterInfo) {
		Log.debug(TAG, "addMeterInfo " + meterInfo);
		mMeterInfo = meterInfo;
		// A soft meter is made only when pricing has a meter item and none exists yet, so repeated
		// meter info does not replace a running meter.
		if (hasMeterPricingItem() && !hasSoftMeter()) {
			// New job has meter info
			createSoftMeter();
		}

	}

	void addWaitTimeInfo(Wait waitInfo) {
		Log.debug(TAG, "addWaitTimeInfo " + waitInfo);
		mWaitInfo = waitInfo;
		if (hasWaitTimePricingItem() && !hasWaitTime()) {
			Log.debug(TAG, "has wait time " + waitInfo);
			createWaitTime();

		}
	}

	void createWaitTime() {
		Log.debug(TAG, "create: creatWaitTime" +getStatus());
		mWaitTime = mWaitTimeFactory.createWaitTime(getNumber(), mWaitInfo);


		// if job is already started, enable the wait time
		if (getStatus() == JobStatus.LOADED) {
			Log.debug(TAG, "enableWaitTime: status" + getStatus());
			enableWaitTime();
		}

	}


	void createSoftMeter() {
		Log.debug(TAG, "create: softMeter" + getStatus());
		mSoftMeter = mSoftMeterFactory.createMeter(getNumber());
		// Fare parameters must be set before enabling, since a job already LOADED starts the meter
		// right away.
		mSoftMeter.setFareParams(mMeterInfo);

		// if job is already started, enable the meter
		if (getStatus() == JobStatus.LOADED) {
			Log.debug(TAG, "enableSoftMeter: status" + getStatus());
			enableSoftMeter();
		}
	}

	public boolean hasSoftMeter() {
		return mSoftMeter != null;
	}

	public boolean hasWaitTime() {
		return mWaitTime != null;
	}

	/**
	 * Throws NullPointerException without a soft meter; check hasSoftMeter first.
	 */
	public boolean isSoftMeterEnabled() {
		return mSoftMeter.isEnabled();
	}

	public boolean isWaitTimeRunning() {
		return mWaitTime.getIsRunning();
	}

	public BigDecimal calculateSoftMeterFare(boolean force) {
		return mSoftMeter.calculateFare(force);
	}

	public void sendSoftMeterToDispatch() {
		mSoftMeter.sendMeterToDispatch(0f,"");
	}

	// Update the meter pricing item with the given fare.


	public void updateMeterItemWithFare(BigDecimal totalFare) {
		// Throws NullPointerException if there is no meter item in the pricing.
		PricingItem meterItem = mPricing.getItemByType(METER_PRICING_TYPE);

		// Find the first invalid value and update, or update the editable one
		// if all are valid.
		PricingItem.Value value = meterItem.isValid() ? meterItem.getEditableValue() : meterItem.getFirstInvalidValue();

		value.setValue(totalFare);
	}

	public void updateWaitTimeItemWithFare(BigDecimal fare, float waitUnits) {
		// For example, a wait of 2.5 becomes a quantity of 2.5; the float is converted through its
		// string form.
		BigDecimal waitValue = new BigDecimal(Float.toString(waitUnits));
		PricingItem waitItem = mPricing.getItemByType(WAIT_TIME_PRICING_TYPE);
		waitItem.getQty().setValue(waitValue);
	}

	public boolean hasPricing() {
		return mPricing != null;
	}

	public PricingItem getFirstInvalidPricingItem() {
		return mPricing == null ? null : mPricing.getFirstInvalidItem();
	}

	public boolean hasModifiedPricingItems() {
		return mPricing != null && mPricing.hasModifiedItems();
	}

	List<PricingItem> getModifiedPricingItems() {
		return mPricing == null ? Collections.<PricingItem> emptyList() : mPricing.getModifiedItems();
	}

	public List<PricingItem> getPricingItems() {
		return mPricing == null ? Collections.<PricingItem> emptyList() : mPricing.getItems();
	}

	public PricingItem getPricingItem(String id) {
		return mPricing == null ? null : mPricing.getItem(id);
	}

	@Override
	public String toString() {
		return "Job " + mNumber + " - " + mStatus + " [" + super.toString() + "]";
	}

	/**
	 * Sum of item subtotals; zero when there is no pricing or no items.
	 */
	public BigDecimal getSubtotal() {
		if (mPricing == null) {
			return BigDecimal.ZERO;
		}
		else {
			BigDecimal total = BigDecimal.ZERO;
			for (PricingItem item : mPricing.getItems()) {
				total = total.add(item.getSubtotal());
			}
			return total;
		}
	}
}
