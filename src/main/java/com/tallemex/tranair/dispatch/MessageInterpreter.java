/*
 * Parses each incoming "id|COMMAND|param|..." line, acknowledges it and dispatches on its In
 * constant to a handler. Handlers either read fields by position or scan the fields for JSON. They
 * then update Dispatch (vehicle status and jobs), ChatHistory or the settings, or broadcast on the
 * driver, zone and booking buses. Malformed input is mostly logged and dropped rather than thrown.
 */
package com.tallemex.tranair.dispatch;

import com.eldefen.event.EventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.LogSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives and converts incoming dispatch messages into Java objects.
 */
public class MessageInterpreter {
    private static final String TAG = MessageInterpreter.class.getSimpleName();

    private final Dispatch mDispatch;
    private final ObjectMapper mMapper;
    private final JobFactory mJobFactory;
    private final LogSender mLogSender;
    private final GpsUpdater mGpsUpdater;
    private final ChatHistory mChatHistory;
    private final EventBus<Driver> mDriverBus;
    private final EventBus<List<ZoneInfo>> mZoneInfoBus;
    private final EventBus<String> mBookBus;
    private final AppSettings mSettings;

    public MessageInterpreter(
            Dispatch dispatch,
            ObjectMapper mapper,
            JobFactory jobFactory,
            LogSender logSender,
            GpsUpdater gpsUpdater,
            ChatHistory chatHistory,
            EventBus<Driver> driverBus,
            EventBus<List<ZoneInfo>> zoneInfoBus,
            EventBus<String> bookBus,
            AppSettings settings) {
        mDispatch = dispatch;
        mMapper = mapper;
        mJobFactory = jobFactory;
        mLogSender = logSender;
        mGpsUpdater = gpsUpdater;
        mChatHistory = chatHistory;
        mDriverBus = driverBus;
        mZoneInfoBus = zoneInfoBus;
        mBookBus = bookBus;
        mSettings = settings;
    }

    void interpret(Middleware middleware, String message) {
        // Split message into parts and do some sanity checks.
        String[] parts = message.split("\\|", -1);
        // The -1 limit keeps trailing empty fields, so "7|ZONEA|" splits into "7", "ZONEA" and "",
        // and each field keeps its position for the handlers.
        if (parts.length < 2) {
            Log.warn(TAG, "bogus message: " + message);
            return;
        } else if (parts[0].isEmpty()) {
            Log.warn(TAG, "missing ID: " + message);
            return;
        } else if (parts[1].isEmpty()) {
            Log.warn(TAG, "missing command: " + message);
            return;
        }

        // Send ack for everything but MSGF and MSGN
        if (!"MSGF".equals(parts[1]) && !"MSGN".equals(parts[1])) {
            Log.debug(TAG, "going to send ack");
            // The ack goes out before the command is recognised, so unknown or unhandled commands
            // are acknowledged too; only the id is echoed, e.g. "7|PING" gets "ACK|7".
            String ack = "ACK|" + parts[0];
            middleware.send(ack);
        }

        // Invoke appropriate handler methods based on command.
        In command;
        try {
            // valueOf needs an exact, case-sensitive match; a name with no In constant is logged
            // and dropped after its ack.
            command = In.valueOf(parts[1]);
        } catch (IllegalArgumentException iae) {
            Log.warn(TAG, "no enum constant for command: " + message);
            return;
        }

        switch (command) {
            case START:
                start(message, parts);
                break;
            case STARTM:
                syncJobs(message, parts);
                break;
            case LOGON:
                // If prompting for mileage on login, force vehicle to busy. If this setting
                // isn't enabled, pass through.
                if (mSettings.getConfig().promptMileage()) {
                    mDispatch.forceStatus(VehicleStatus.BUSY);
                    break;
                }
            // LOGON also lands here when mileage prompting is off, so the logon then clears the
            // vehicle just as CLEAR does.
            case CLEAR:
                mDispatch.forceStatus(VehicleStatus.CLEAR);
                break;
            case BUSY:
                mDispatch.forceStatus(VehicleStatus.BUSY);
                break;
            case LOGOF:
                mDispatch.forceStatus(VehicleStatus.OFF);
                break;
            case DUMP:
                mLogSender.send();
                break;
            case JOBOM:
                jobOffer(message, parts);
                break;
            case JOBM:
            case JOBMF:
            case JOBMU:
                jobDetails(message, parts);
                break;
            case DELJM:
                setJobStatus(message, parts, JobStatus.CANCELED);
                break;
            case REJCM:
                setJobStatus(message, parts, JobStatus.REJECTED);
                break;
            case ENRTE:
                setJobStatus(message, parts, JobStatus.ENROUTE);
                break;
            case ORIG:
                setJobStatus(message, parts, JobStatus.ARRIVED_ORIGIN);
                break;
            case LOADM:
                setJobStatus(message, parts, JobStatus.LOADED);
                break;
            case DEST:
                setJobStatus(message, parts, JobStatus.ARRIVED_DESTINATION);
                break;
            case PMNTM:
                setJobInAppPayment(message, parts);
                break;
            case COMPM:
                setJobStatus(message, parts, JobStatus.COMPLETE);
                break;
            case MSG:
            case MSGN:
            case MSGF:
                chatMessage(message, parts);
                break;
            // MSGA is acknowledged above and otherwise ignored.
            case MSGA:
                break;
            case DRIVER:
                Log.debug(TAG, "setting driver");
                setDriver(message, parts);
                break;
            case PING:
                mGpsUpdater.ping();
                break;
            case ZONEA:
                zoneInfo(message, parts);
                break;
            case BOOK:
                bookMessage(message, parts);
                // After a booking update, the zone list is requested again, but only while the
                // zone screen is active.
                if (mDispatch.isZoneScreenActive()) {
                    mDispatch.zoneQuery();
                }
                break;
            // Reached by In constants that have no case here; they have already been acked.
            default:
                Log.warn(TAG, "no switch case for command: " + message);
        }
    }

    /**
     * parts[2] is a status code: a single space means clear, "N" busy and "O" off. An "O" may
     * carry a fourth field, which is stored as incoming chat if it is non-empty. Any other code,
     * including an empty one, is only logged.
     */
    private void start(String message, String[] parts) {
        if (parts.length < 3) {
            Log.warn(TAG, "missing parameter: " + message);
            return;
        }

        String parameter = parts[2];
        switch (parameter) {
            case " ":
                mDispatch.forceStatus(VehicleStatus.CLEAR);
                break;
            case "N":
                mDispatch.forceStatus(VehicleStatus.BUSY);
                break;
            case "O":
                mDispatch.forceStatus(VehicleStatus.OFF);
                if (parts.length > 3 && !parts[3].isEmpty()) {
                    mChatHistory.append(new ChatMessage(parts[3], ChatMessage.Type.IN));
                }
                break;
            default:
                Log.warn(TAG, "no switch case for parameter: " + message);
        }
    }

    /**
     * Scans every field, id and command included, for the first one that starts with '[' and
     * parses as a Job array, then adds or updates its jobs in order. A field that fails to parse
     * is logged and the scan goes on; readValue finishes before any job is added, so a bad array
     * adds none.
     */
    private void syncJobs(String message, String[] parts) {
        for (String parameter : parts) {
            if (!parameter.startsWith("[")) {
                continue;
            }

            try {
                for (Job job : mMapper.readValue(parameter, Job[].class)) {
                    mDispatch.addOrUpdate(job);
                }
                return;
            } catch (IOException ioe) {
                Log.warn(TAG, "error parsing parameter: \"" + parameter + "\"", ioe);
            }
        }

        Log.warn(TAG, "no job array in \"" + message + "\"");
    }

    private void bookMessage(String message, String[] parts) {
        Log.debug(TAG, message);
        if (parts.length < 3 || parts[2].isEmpty()) {
            Log.warn(TAG, "missing parameter: " + message);
            return;
        }

        String bookValue = parts[2];
        // The raw booking text is broadcast unparsed.
        mBookBus.broadcast(bookValue);
    }

    /**
     * A job number the vehicle already holds is ignored, so a repeated offer doesn't reset an
     * existing job's status.
     */
    private void jobOffer(String message, String[] parts) {
        if (parts.length < 3 || parts[2].isEmpty()) {
            Log.warn(TAG, "missing parameter: " + message);
            return;
        }

        String number = parts[2];

        // Only create a new offer if the vehicle doesn't already have the job.
        if (mDispatch.getJob(number) == null) {
            Job job = mJobFactory.createJob();
            job.setNumber(number);

            if (parts.length >= 4 && !parts[3].isEmpty()) {
                String callDescription = parts[3];
                try {
                    JSONObject fullJobOffer = new JSONObject(callDescription);
                    // getString throws on a missing key, which ends in the catch: the offer is
                    // still added, only without a description.
                    String formattedTaxiAirDescription = fullJobOffer.getString
                            ("formattedTextTA");
                    if (!formattedTaxiAirDescription.isEmpty()) {
                        // Each double space becomes one in a single pass, then " ()" is removed:
                        // "12 Main St  ()" becomes "12 Main St ()" and then "12 Main St".
                        String taPrettyDescription = formattedTaxiAirDescription.replace("  ", " ").replace(" ()", "");
                        job.setDescription(taPrettyDescription);
                    }
                } catch (JSONException je) {
                    Log.warn(TAG, "bogus job offer", je);
                }
            }
            job.setStatus(JobStatus.OFFERED);
            mDispatch.addOrUpdate(job);
        }
    }

    /**
     * Same scan as syncJobs, but for the first field starting with '{' that parses as one Job.
     * Runtime errors from parsing are caught too, so a bad object leads to trying later fields.
     */
    private void jobDetails(String message, String[] parts) {
        for (String parameter : parts) {
            if (!parameter.startsWith("{")) {
                continue;
            }

            try {
                Job job = mMapper.readValue(parameter, Job.class);

                //detect flag trip. if flag and prompt mileage then request odometer reading
                if (job.isFlagTrip() && mSettings.getConfig().promptMileage()) {
                    // The odometer request needs both a flag trip and the mileage-prompt setting,
                    // and is made with the app's current reading before the job is added.
                    mDispatch.loadTripOdometerReading(job.getNumber(), App.getInstance().getOdometerReading());
                }

                mDispatch.addOrUpdate(job);
                return;
            } catch (IOException | RuntimeException e) {
                // JobDeserializer throws unchecked on a missing section or an unknown status.
                Log.warn(TAG, "error parsing job: " + parameter, e);
            }
        }

        Log.warn(TAG, "no job in \"" + message + "\"");
    }

    /**
     * Only changes jobs the vehicle already holds; an unknown number is logged with the command
     * name and no job is created.
     */
    private void setJobStatus(String message, String[] parts, JobStatus status) {
        if (parts.length < 3 || parts[2].isEmpty()) {
            Log.warn(TAG, "missing parameter: " + message);
            return;
        }

        String jobNumber = parts[2];
        Job job = mDispatch.getJob(jobNumber);
        if (job != null) {
            job.setStatus(status);
        } else {
            Log.warn(TAG, parts[1] + ": vehicle doesn't have job " + jobNumber);
        }
    }

    /**
     * Marks a held job as paid in app; nothing else about the job changes.
     */
    private void setJobInAppPayment(String message, String[] parts) {
        if (parts.length < 3) {
            Log.warn(TAG, "missing parameter: " + message);
            return;
        }

        String jobNumber = parts[2];
        Job job = mDispatch.getJob(jobNumber);
        if (job != null) {
            job.setInApp(true);
        } else {
            Log.warn(TAG, parts[1] + ": vehicle doesn't have job " + jobNumber);
        }
    }

    /**
     * MSG, MSGN and MSGF all end here, and the text is stored as incoming.
     */
    private void chatMessage(String message, String[] parts) {
        if (parts.length < 3 || parts[2].isEmpty()) {
            Log.warn(TAG, "missing parameter: " + message);
            return;
        }

        mChatHistory.append(new ChatMessage(parts[2], ChatMessage.Type.IN));
    }

    /**
     * Listeners get the parsed driver on success, and Driver.UNKNOWN when the field is missing,
     * empty or not valid driver JSON.
     */
    private void setDriver(String message, String[] parts) {
        if (parts.length < 3 || parts[2].isEmpty()) {
            Log.warn(TAG, "missing parameter: " + message);
            mDriverBus.broadcast(Driver.UNKNOWN);
            return;
        }

        try {
            Log.debug(TAG, parts[2]);
            Driver driver = mMapper.readValue(parts[2], Driver.class);
            // Name and number are saved to settings before the broadcast, so listeners that read
            // settings see the new driver.
            mSettings.setDriverName(driver.getName());
            mSettings.setDriverNumber(driver.getNumber());
            Log.debug(TAG, "driver name from settings: " + mSettings.getDriverName() + " driver number: " + mSettings.getDriverNumber());
            mDriverBus.broadcast(driver);
        } catch (IOException ioe) {
            Log.warn(TAG, "error parsing driver: " + parts[2], ioe);
            mDriverBus.broadcast(Driver.UNKNOWN);
        }
    }

    /**
     * Entries are separated by '^' and each entry has three comma-separated values. Shorter
     * entries, such as the one an empty payload or a trailing '^' produces, are skipped.
     */
    private void zoneInfo(String message, String[] parts) {
        // Example: 3|ZONEA|37.812777,-122.363431,1600079^37.821723,-122.362138,1599915^37.823251,-122.365667,1599908^37.818340,-122.362509,1599651^37.793909,-122.362413,797099^37.778923,-122.341976,786723|
        if (parts.length < 3) {
            Log.warn(TAG, "missing parameter: " + message);
            return;
        }

        List<ZoneInfo> zoneInfoList = new ArrayList<>();
        String[] zoneStrings = parts[2].split("\\^", -1);
        for (String zoneString : zoneStrings) {
            Log.debug(TAG, "subfield: " + zoneString);
            // An entry with more than three values keeps only the first three, passed to ZoneInfo
            // as raw strings.
            String[] subfields = zoneString.split(",", -1);
            if (subfields.length < 3) {
                continue;
            }
            ZoneInfo zoneInfo = new ZoneInfo(subfields[0], subfields[1], subfields[2]);
            zoneInfoList.add(zoneInfo);
        }

        // The list is broadcast even when empty, wrapped read-only so listeners can't change it.
        mZoneInfoBus.broadcast(Collections.unmodifiableList(zoneInfoList));
    }
}
