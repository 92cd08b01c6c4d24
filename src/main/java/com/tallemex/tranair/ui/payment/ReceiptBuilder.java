/*
 * Assembles the JSON body of a receipt request for one job and returns it as a string shaped
 * {"receiptRequest": {...}}. The constructor only stores its inputs. buildReceipt reads the job,
 * the app settings and, when present, the card transaction, and encodeFileToBase64 turns the
 * signature image into a PNG data URI. Any org.json or Jackson failure surfaces as an unchecked
 * RuntimeException, so callers get either a complete body or an exception.
 */
package com.tallemex.tranair.ui.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.PricingItem;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptBuilder {
    private final Context mContext;
    private final AppSettings mSettings;
    /**
     * May be null; buildReceipt then reports only the job subtotal as the payment and attaches no
     * signature.
     */
    private final Transaction mTransaction;
    private final Job mJob;
    private final String mEmailSMS;
    private final ObjectMapper mMapper;
    public ReceiptBuilder(Context context, AppSettings appSettings, Transaction transaction, Job job, String emailSMS, ObjectMapper mapper) {
        mContext = context;
        mSettings = appSettings;
        mTransaction = transaction;
        mJob = job;
        mEmailSMS = emailSMS;
        mMapper = mapper;
    }

    public String buildReceipt() throws RuntimeException {

        JSONObject receipt = new JSONObject(); // Container holding the receipt request
        JSONObject receiptRequest = new JSONObject();

        JSONObject payment = new JSONObject();

        // A 24-hour clock, as the pattern has no AM/PM marker: 14:05 prints as "14:05".
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
        // Formatted in the device's default time zone at the moment buildReceipt runs, so two
        // calls a minute apart give different timestamps.
        String timestamp = formatter.format(new Date());
        String pickup, dropoff;

        try {
            receiptRequest.put("emailSMS", mEmailSMS);
            receiptRequest.put("timestamp", timestamp);
            receiptRequest.put("unitId", mSettings.getUnitId());

            //Get pickup text
            pickup = "Unavailable";
            if (mJob.hasPickup()) {
                // If the first address line is null, "pickup" is left out of the request, because
                // JSONObject.put with a null value removes the key.
                pickup = mJob.getPickup().getAddressLine(0);
            }
            //Get dropoff text, falling back when there is no address
            dropoff = "Unavailable";
            if (mJob.hasDropoff()) {
                String addressLine = mJob.getDropoff().getAddressLine(0);
                dropoff = addressLine != null ? addressLine : "Unavailable";
            }

            receiptRequest.put("pickup", pickup);
            receiptRequest.put("dropoff", dropoff);
            receiptRequest.put("jobNumber", mJob.getNumber());


            // With a transaction, the payment carries the approved amount, the approval code and
            // the card number. Without one, it carries only the job subtotal under the same
            // "total" key.
            if (mTransaction != null) {
                payment.put("total", mTransaction.getApprovedAmount());
                payment.put("authCode", mTransaction.getApprovalCode());
                payment.put("lastFour", mTransaction.getCardNumber());

                receiptRequest.put("payment", payment);
            } else {
                payment.put("total", mJob.getSubtotal());
                receiptRequest.put("payment", payment);
            }

            receiptRequest.put("driverName", mSettings.getDriverName());

            String priceItemsJson;
            try {
                List<PricingItem> priceItems = mJob.getPricingItems();
                // Jackson serialises the list to a JSON string, which is then stored as a string
                // value, so the receiver sees an escaped string such as "[{...}]" rather than a
                // nested array.
                priceItemsJson = mMapper.writeValueAsString(priceItems);
                Log.debug("ReceiptBuilder", priceItemsJson);
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);

            }
            receiptRequest.put("priceItems", priceItemsJson);

            receiptRequest.put("driverNumber", mSettings.getDriverNumber());

            // The signature is attached only when both a transaction and its file path exist;
            // otherwise the "signature" key is absent.
            if(mTransaction != null && mTransaction.getSignatureFilePath() != null) {
                String signatureFilePath = mTransaction.getSignatureFilePath();
                String encodedImage = encodeFileToBase64(signatureFilePath);
                Log.debug("ReceiptBuilder", "encoded string: " + encodedImage);
                receiptRequest.put("signature", "data:image/png;base64," + encodedImage);
            }

            receipt.put("receiptRequest", receiptRequest);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return receipt.toString();
    }

    /**
     * Decodes the file, re-encodes it as PNG and Base64-encodes the bytes. Base64.DEFAULT wraps
     * its output, so the string contains newlines, and PNG is lossless, so the quality value 70
     * does not change the bytes.
     */
    private String encodeFileToBase64(String path) {
        // Load the image as a Bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        // Compress the Bitmap into a ByteArrayOutputStream
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 70, byteArrayOutputStream);

        // Convert the ByteArrayOutputStream to a byte array
        byte[] imageBytes = byteArrayOutputStream.toByteArray();

        // Encode the byte array to a Base64 string
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
}
