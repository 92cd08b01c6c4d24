/*
 * Keeps the driver's current jobs and the vehicle status derived from them, and turns UI actions
 * into outgoing messages through a MessageGenerator. Jobs arrive through addOrUpdate and job
 * status events. The constructor's own receiver drops finished jobs and recomputes the vehicle
 * status from the jobs left, which goes out on the vehicle status bus only when it changes. The
 * generator is supplied by onMainServiceCreated and cleared by onMainServiceDestroyed, so every
 * message method needs it set first. Offered jobs also drive a repeating alert sound on the main
 * thread.
 */
package com.tallemex.tranair.dispatch;

import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.Sounds;
import com.tallemex.tranair.ui.payment.Transaction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Dispatch
{
    private static final String TAG = Dispatch.class.getSimpleName();

    /**
     * Bound to the main looper, so the alert sound and the forced status change run on the main
     * thread whichever thread calls in.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final EventBus<VehicleStatus> mVehicleStatusBus;
    private final EventBus<JobStatusEvent> mJobStatusBus;
    private final EventBus<Driver> mDriverBus;
    private final Sounds mSounds;

    /**
     * Kept in the order jobs were added; setStatusFromJobs depends on this order when several jobs
     * are active.
     */
    private final List<Job> mJobs = new ArrayList<Job>();

    private MessageGenerator mGenerator;

    private boolean mZoneScreenActive = false;
    
    private VehicleStatus mVehicleStatus = VehicleStatus.UNKNOWN;

    public Dispatch(EventBus<MiddlewareState> middlewareStateBus, EventBus<VehicleStatus> vehicleStatusBus, EventBus<JobStatusEvent> jobStatusBus, EventBus<Driver> driverBus, Sounds sounds)
    {
        mVehicleStatusBus = vehicleStatusBus;

        mJobStatusBus = jobStatusBus;
        // Every job status event, including the one add broadcasts for a new job, ends in a
        // recomputation of the vehicle status; REJECTED, CANCELED and COMPLETE jobs are removed
        // first so they no longer count.
        mJobStatusBus.register(new EventReceiver<JobStatusEvent>() {
            public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
                Job job = event.getJob();
                switch (job.getStatus()) {
                    case REJECTED:
                    case CANCELED:
                    case COMPLETE:
                        mJobs.remove(job);
                }
                setStatusFromJobs();
            }
        });

        mDriverBus = driverBus;

        // Starts the generator on each CONNECTED state, which needs onMainServiceCreated to have
        // run already.
        middlewareStateBus.register(new EventReceiver<MiddlewareState>() {
            public void onEvent(EventBus<MiddlewareState> bus, MiddlewareState state) {
                if (state == MiddlewareState.CONNECTED) {
                    mGenerator.start();
                }
            }
        });
        
        mSounds = sounds;
    }

    public void onMainServiceCreated(MessageGenerator generator)
    {
        mGenerator = generator;
    }

    public void onMainServiceDestroyed()
    {
        mGenerator = null;
        // Resetting to UNKNOWN also broadcasts Driver.UNKNOWN through setVehicleStatus.
        setVehicleStatus(VehicleStatus.UNKNOWN);
    }

    /**
     * Linear search by job number; returns null when nothing matches.
     */
    public Job getJob(String number)
    {
        for (Job job: mJobs)
            if (job.getNumber().equals(number))
                return job;
        return null;
    }
    
    public Job getFirstOfferedJob()
    {
        for (Job job: mJobs)
            if (job.getStatus() == JobStatus.OFFERED)
                return job;
        return null;
    }
    
    public boolean hasOfferedJobs()
    {
        return getFirstOfferedJob() != null;
    }

    /**
     * Appends to the caller's collection rather than replacing it, so pass an empty one to get
     * only the active jobs.
     */
    public void getActiveJobs(Collection<Job> out)
    {
        for (Job job: mJobs)
            if (job.getStatus().isActive())
                out.add(job);
    }

    void addOrUpdate(Job newJob)
    {
        // existing job instances are reused since jobs hold state

        Job oldJob = findJob(newJob);
        if (oldJob != null) {
            Log.debug(TAG, "addOrUpdate: update from existing job");
            oldJob.updateFrom(newJob);
        } else {
            Log.debug(TAG, "addOrUpdate: add new job");
            add(newJob);
        }
        
        // Every OFFERED update restarts the alert: the pending repeat is cancelled and the sound
        // plays at once, leaving one repeat chain. Offers arriving 2 s apart play at 0 s and 2 s,
        // then next at 7 s.
        if (newJob.getStatus() == JobStatus.OFFERED) {
            mHandler.removeCallbacks(mJobSoundTask);
            mJobSoundTask.run();
        }
    }

    private Job findJob(Job newJob)
    {
        String newJobNumber = newJob.getNumber();
        for (Job oldJob: mJobs)
            if (newJobNumber.equals(oldJob.getNumber()))
                return oldJob;
        return null;
    }

    private void add(Job job)
    {
        mJobs.add(job);
        // Broadcasting makes the constructor's receiver recompute the vehicle status with the new
        // job included.
        mJobStatusBus.broadcast(new JobStatusEvent(job));
    }

    private final Runnable mJobSoundTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Replays every 5000 ms while any job is OFFERED and stops once none is.
            if (hasOfferedJobs()) {
                mSounds.play(R.raw.job);
                mHandler.postDelayed(mJobSoundTask, 5000);
            }
        }
    };

    public VehicleStatus getVehicleStatus()
    {
        return mVehicleStatus;
    }

    /**
     * Only CLEAR, BUSY and OFF are accepted; any other status throws IllegalArgumentException
     * before a job is touched. The status change itself is posted, so it lands on the main thread
     * after this call returns.
     */
    public void forceStatus(final VehicleStatus status)
    {
        if (status == VehicleStatus.CLEAR || status == VehicleStatus.BUSY || status == VehicleStatus.OFF) {
            for (Job job: mJobs)
                job.setStatus(JobStatus.CANCELED);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setVehicleStatus(status);
                }
            });
        } else {
            throw new IllegalArgumentException();
        }
    }

    private void setVehicleStatus(VehicleStatus status)
    {
        // An unchanged status is ignored, so listeners see each change once.
        if (mVehicleStatus != status) {
            Log.debug(TAG, mVehicleStatus + " -> " + status);
            mVehicleStatus = status;
            mVehicleStatusBus.broadcast(status);
            // Going OFF or UNKNOWN also clears the driver by broadcasting Driver.UNKNOWN.
            if (status == VehicleStatus.OFF || status == VehicleStatus.UNKNOWN) {
                mDriverBus.broadcast(Driver.UNKNOWN);
            }
        }
    }

    /**
     * Scans jobs in list order. ASSIGNED or ACCEPTED, ENROUTE and ARRIVED_ORIGIN set the status
     * and keep scanning, so the last such job wins; LOADED or ARRIVED_DESTINATION sets LOADED and
     * stops the scan. Other statuses are skipped, and with no match the result is CLEAR. Example:
     * [ENROUTE, ASSIGNED] gives ASSIGNED; [ASSIGNED, LOADED, ENROUTE] gives LOADED.
     */
    private void setStatusFromJobs()
    {
        VehicleStatus status = VehicleStatus.CLEAR;
        for (Job job: mJobs) {
            switch (job.getStatus()) {
                case ASSIGNED:
                case ACCEPTED:
                    status = VehicleStatus.ASSIGNED;
                    continue;
                case ENROUTE:
                    status = VehicleStatus.ENROUTE;
                    continue;
                case ARRIVED_ORIGIN:
                    status = VehicleStatus.ARRIVE_ORIGIN;
                    continue;
                case LOADED:
                case ARRIVED_DESTINATION:
                    status = VehicleStatus.LOADED;
                    break;
                default:
                    continue;
            }
            // Reached only from the LOADED case, since every other case continues; it ends the
            // loop.
            break;
        }

        setVehicleStatus(status);
    }

    // ================================================================================
    // Messages
    // ================================================================================

    public void start()
    {
        // Like each message method below, this forwards to the generator and needs
        // onMainServiceCreated to have run.
        mGenerator.start();
    }

    public void logOn(String vehicleNumber)
    {
        // A status mismatch only logs a warning; the message is still sent.
        if (mVehicleStatus != VehicleStatus.OFF)
            Log.warn(TAG, "sending LOGON with vehicle status " + mVehicleStatus);
        mGenerator.logOn(vehicleNumber);
    }

    public void logOff()
    {
        final VehicleStatus vehicleStatus = mVehicleStatus;
        // Only ASSIGNED and LOADED are warned about here; the log off is sent regardless.
        if ((vehicleStatus == VehicleStatus.ASSIGNED) || (vehicleStatus == VehicleStatus.LOADED))
            Log.warn(TAG, "sending LOGOF with vehicle status " + vehicleStatus.name());
        mGenerator.logOff();
    }

    public void toggleBusy()
    {
        // Any other status, such as ASSIGNED or OFF, sends nothing.
        if (mVehicleStatus == VehicleStatus.BUSY) {
            mGenerator.clear();
        } else if (mVehicleStatus == VehicleStatus.CLEAR) {
            mGenerator.busy();
        }
    }

    public void zoneQuery()
    {
        mGenerator.zoneQuery();
    }

    /**
     * Only stored and reported; Dispatch itself never reads it.
     */
    public void setZoneScreenActive(boolean zoneScreenActive)
    {
        this.mZoneScreenActive = zoneScreenActive;
    }

    public boolean isZoneScreenActive()
    {
        return mZoneScreenActive;
    }

    public void gps(Location location, GpsUpdateType type)
    {
        mGenerator.gps(location, type);
    }

    public void meter(String jobNumber, float totalDistance, float totalTime, float distanceFare, float timeFare, float speed, String fareMode)
    {
        mGenerator.meter(jobNumber, totalDistance, totalTime, distanceFare, timeFare, speed, fareMode);
    }

    public void logOnOdometerReading(String reading)
    {
        mGenerator.logOnOdometerReading(reading);
    }

    public void logOffOdometerReading(String reading)
    {
        mGenerator.logOffOdometerReading(reading);
    }

    public void loadTripOdometerReading(String jobNumber, String reading)
    {
        mGenerator.loadTripOdometerReading(jobNumber, reading);
    }

    public void completeTripOdometerReading(String jobNumber, String reading)
    {
        mGenerator.completeTripOdometerReading(jobNumber, reading);
    }

    public void acceptTripOdometerReading(String jobNumber, String reading)
    {
        mGenerator.acceptTripOdometerReading(jobNumber, reading);
    }


    /**
     * The accept message goes out before the odometer reading, which is fetched from App only when
     * asked for.
     */
    public void accept(Job job, boolean askForOdometerReading)
    {
        String jobNumber = job.getNumber();
        mGenerator.accept(jobNumber);
        if (askForOdometerReading) {
            acceptTripOdometerReading(jobNumber, App.getInstance().getOdometerReading());
        }
    }

    public void reject(Job job)
    {
        mGenerator.reject(job.getNumber());
    }

    /**
     * Same order as accept: the load message, then the optional odometer reading.
     */
    public void load(Job job, boolean askForOdometerReading)
    {
        String jobNumber = job.getNumber();
        mGenerator.load(jobNumber);
        if (askForOdometerReading) {
            loadTripOdometerReading(jobNumber, App.getInstance().getOdometerReading());
        }
    }

    public void callout(Job job)
    {
        mGenerator.callOut(job.getNumber());
    }

    public void noShow(Job job)
    {
        mGenerator.noShow(job.getNumber());
    }

    public void payment(Job job, PaymentType paymentType, BigDecimal amount, Transaction transaction)
    {
        mGenerator.payment(job, paymentType, amount, transaction);
    }

    public void distance(Job job)
    {
        mGenerator.distance(job);
    }

    public void complete(Job job, boolean askForOdometerReading)
    {
        String jobNumber = job.getNumber();
        mGenerator.complete(jobNumber);
        if (askForOdometerReading) {
            completeTripOdometerReading(jobNumber, App.getInstance().getOdometerReading());
        }
    }

    public void chat(String message)
    {
        mGenerator.chat(message);
    }

    public void flag(FlagDrop flagDrop )
    {
        mGenerator.flag(flagDrop);
    }

    public void updatePricing(Job job)
    {
        mGenerator.updatePricing(job);
    }

    public void enroute(Job job)
    {
        mGenerator.enroute(job);
    }

    public void arrivedOrigin(Job job)
    {
        mGenerator.arrivedOrigin(job);
    }

    public void arrivedDestination(Job job, Address address)
    {
        mGenerator.arrivedDestination(job, address);
    }

    public void bid(String bidData)
    {
        mGenerator.bid(bidData);
    }

    public void book(String bookData)
    {
        mGenerator.book(bookData);
    }

    public void rate(float rating, String comment)
    {
        mGenerator.rate(rating, comment);
    }
}
