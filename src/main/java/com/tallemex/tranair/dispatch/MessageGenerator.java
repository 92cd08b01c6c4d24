/*
 * Turns driver actions into outgoing dispatch messages and passes each one to the middleware
 * through send. send numbers each message with the shared counter and joins its fields with '|'.
 * Public methods shape their own parameters first: coordinates as hemisphere text, meter readings
 * as one text field, distance in tenths, and flags, pricing, addresses and transactions as JSON.
 * Some methods also change local state after sending, by appending chat to history or setting a
 * job's status. A serialization failure aborts the message with a RuntimeException, except in
 * payment, which sends an empty JSON field instead.
 */
package com.tallemex.tranair.dispatch;

import android.location.Address;
import android.location.Location;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.ui.payment.Transaction;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Builds and transmits outgoing dispatch messages.
 */
public class MessageGenerator {
    private static final String TAG = MessageGenerator.class.getSimpleName();

    /**
     * Prints up to six decimals and drops trailing zeros; callers pass absolute values because the
     * hemisphere letter carries the sign.
     */
    private static final DecimalFormat gLatLngFormat = new DecimalFormat("#.######");

    /**
     * Every message from this generator draws its id from this one counter.
     */
    private final MessageCounter mCounter = new MessageCounter();
    private final Middleware mMiddleware;
    private final ObjectMapper mMapper;
    private final ChatHistory mChatHistory;

    public MessageGenerator(Middleware middleware, ObjectMapper mapper, ChatHistory chatHistory) {
        mMiddleware = middleware;
        mMapper = mapper;
        mChatHistory = chatHistory;
    }

    /**
     * Every outgoing message is "id|COMMAND|param|...", where id comes from the counter and
     * command is the enum constant's name. A '|' within a parameter is sent as '/', so it cannot
     * shift the fields the receiver sees.
     */
    private void send(Out command, String... parameters) {
        StringBuilder sb = new StringBuilder();
        sb.append(mCounter.nextId());
        sb.append('|');
        sb.append(command.name());
        for (String parameter : parameters) {
            sb.append('|');
            // A null parameter throws NullPointerException before anything is sent; an empty one
            // still adds its separator.
            sb.append(parameter.replace('|', '/'));
        }
        String message = sb.toString();
        Log.d(TAG, "message: " + message);
        mMiddleware.send(message);
    }

    void start() {
        send(Out.START);
    }

    /**
     * Example: latitude -33.8688, longitude 151.2093, speed 12.6 and bearing 90.2 give "S
     * 33.8688,E 151.2093,13,90," plus the update code; a zero coordinate counts as N or E.
     */
    void gps(Location location, GpsUpdateType updateType) {
        StringBuilder sb = new StringBuilder();
        sb.append(location.getLatitude() >= 0.0 ? "N " : "S ");
        sb.append(gLatLngFormat.format(Math.abs(location.getLatitude())));
        sb.append(',');
        sb.append(location.getLongitude() >= 0.0 ? "E " : "W ");
        sb.append(gLatLngFormat.format(Math.abs(location.getLongitude())));
        sb.append(',');
        sb.append(Math.round(location.getSpeed()));
        sb.append(',');
        sb.append(Math.round(location.getBearing()));
        sb.append(',');
        sb.append(updateType.code());
        send(Out.GPS, sb.toString());
    }

    void meter(String jobNum, float totalDistance, float totalTime, float distanceFare, float timeFare, float speed, String fareMode) {
        // Two decimals by scaling, rounding and dividing back: 3.456 becomes 345.6, then 346, then
        // 3.46.
        totalDistance = Math.round(totalDistance * 100) / 100f;
        int roundedTotalTime = Math.round(totalTime);
        distanceFare = Math.round(distanceFare * 100) / 100f;
        int roundedTimeFare = Math.round(timeFare);
        int roundedSpeed = Math.round(speed);

        // All readings travel as one text parameter of space-separated "key: value" pairs after
        // the job number.
        String message = "";
        message += "totalDistance: " + totalDistance;
        message += " totalTime: " + roundedTotalTime;
        message += " distanceFare: " + distanceFare;
        message += " timeFare: " + roundedTimeFare;
        message += " gpsSpeed: " + roundedSpeed;
        message += " fareMode: " + fareMode;

        send(Out.METER, jobNum, message);
    }

    void logOn(String value) {
        send(Out.LOGON, value);
    }

    void logOff() {
        send(Out.LOGOF);
    }

    void accept(String jobId) {
        send(Out.ACPTM, jobId);
    }

    void logOnOdometerReading(String value) {
        send(Out.DMILE, value);
    }

    void logOffOdometerReading(String value) {
        send(Out.SMILE, value);
    }

    public void loadTripOdometerReading(String jobId, String value) {
        send(Out.BMILM, jobId, value);
    }

    public void completeTripOdometerReading(String jobId, String value) {
        send(Out.EMILM, jobId, value);
    }

    public void acceptTripOdometerReading(String jobId, String value) {
        send(Out.AMILM, jobId, value);
    }

    void reject(String jobId) {
        send(Out.REJCM, jobId);
    }

    void load(String jobId) {
        send(Out.LOADM, jobId);
    }

    void callOut(String jobId) {
        send(Out.CALLM, jobId);
    }

    void noShow(String jobId) {
        send(Out.NOSHM, jobId);
    }

    void complete(String jobId) {
        send(Out.COMPM, jobId, "0^0^0^0^CASH^0000");
    }

    void clear() {
        send(Out.CLEAR);
    }

    void busy() {
        send(Out.BUSY);
    }

    void chat(String value) {
        send(Out.MSG, value);
        // History stores the text as given, while the sent copy has any '|' turned into '/'.
        mChatHistory.append(new ChatMessage(value, ChatMessage.Type.OUT));
    }

    void zoneQuery() {
        send(Out.ZONEA);
    }

    void flag(FlagDrop flagDrop) {
        try {
            String serializedFlag = mMapper.writeValueAsString(flagDrop);
            send(Out.FLAGM, serializedFlag);
        } catch (JsonProcessingException jpe) {
            throw new RuntimeException(jpe);
        }
    }

    void updatePricing(Job job) {
        try {
            // Only the items the job reports as modified go out, as a JSON array after the job
            // number.
            List<PricingItem> pricingItems = job.getModifiedPricingItems();
            String serializedPricing = mMapper.writeValueAsString(pricingItems);
            send(Out.PRICE, job.getNumber(), serializedPricing);
        } catch (JsonProcessingException jpe) {
            throw new RuntimeException(jpe);
        }
    }

    void distance(Job job) {
        // Float.toString keeps the short decimal form: 2.4f widened to a double is slightly above
        // 2.4 and would round up to 2.5, but "2.4" stays 2.4, which is then sent as "24".
        BigDecimal roundedDistance = new BigDecimal(Float.toString(job.getSoftMeterDistance())).setScale(1,
                BigDecimal.ROUND_UP);
        Log.d(TAG, "rounded distance: " + roundedDistance);
        String distanceString = String.valueOf(roundedDistance).replace(".", "");
        Log.d(TAG, "distance: " + distanceString);
        send(Out.MDIST, job.getNumber(), distanceString);
    }

    void enroute(Job job) {
        // The status changes only after the message is handed to the middleware.
        send(Out.ENRTE, job.getNumber());
        job.setStatus(JobStatus.ENROUTE);
    }

    void arrivedOrigin(Job job) {
        send(Out.ORIG, job.getNumber());
        job.setStatus(JobStatus.ARRIVED_ORIGIN);
    }

    void arrivedDestination(Job job, Address address) {
        String addressJson;

        try {
            // A null address sends an empty field; the message and the status change still happen.
            addressJson = (address != null ? mMapper.writeValueAsString(address) : "");
        } catch (JsonProcessingException jpe) {
            throw new RuntimeException(jpe);
        }

        send(Out.DEST, job.getNumber(), addressJson);
        job.setStatus(JobStatus.ARRIVED_DESTINATION);
    }

    void bid(String bid) {
        send(Out.BID, bid);
    }

    void book(String bookData) {
        send(Out.BOOK, bookData);
    }

    void payment(Job job, PaymentType type, BigDecimal amount, Transaction transaction) {
        // Serialize transaction
        String json = "";
        // Without a transaction, or if serialization fails, json stays empty and the message still
        // goes out with an empty last field.
        if (transaction != null) {
            try {
                json = mMapper.writeValueAsString(transaction);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "json : " + json);

        send(Out.EPMTM, job.getNumber(), type.name(), amount.toString(), json);
    }

    void rate(float rating, String comment) {
        // The comment precedes the rating on the wire, e.g. "id|PRATE|Great|4.5".
        send(Out.PRATE, comment, Float.toString(rating));
    }
}
