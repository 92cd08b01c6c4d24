/*
 * Shows a job's pricing lines and their total, makes the driver enter any invalid or tapped price
 * value on a numeric input screen, and then runs payment, optional passenger rating, job
 * completion and an emailed receipt. A price edit launches the input activity, and the returned
 * number is written back into the job's item before onResume rebuilds the list. A card payment is
 * sent to an external payment app as an XML request, and its result arrives in onActivityResult,
 * where an approval stores the transaction later used for the receipt. The dialogs call back
 * through the listener methods, so payment, completion and receipt follow the order of those
 * callbacks.
 */
package com.tallemex.tranair.ui.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.async.AsyncHandle;
import com.tallemex.async.CallbackAdapter;
import com.tallemex.http.HttpClient;
import com.tallemex.http.HttpResponse;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobUpdateEvent;
import com.tallemex.tranair.dispatch.PaymentType;
import com.tallemex.tranair.dispatch.PricingItem;
import com.tallemex.tranair.ui.ChatFragment;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.tranair.ui.JobOfferFragment;
import com.tallemex.tranair.ui.RatingDialog;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.input.DecimalInputActivity;

import java.io.IOException;
import java.math.BigDecimal;

import javax.inject.Inject;

import org.xmlpull.v1.XmlPullParserException;

public class PaymentActivity extends TranAirActivity implements PaymentTypeDialog.PaymentTypeDialogListener,
        RatingDialog.RatingDialogListener, DialogReceipt.DialogReceiptListener {
    private static final String TAG = PaymentActivity.class.getSimpleName();
    /**
     * Request code that marks results coming back from the numeric price input screen.
     */
    private static final int REQUEST_INPUT_PRICE = 42;
    /**
     * Item types that tapping in the list never opens for editing, even when editable, compared
     * ignoring case.
     */
    private static String METER= "meter";
    private static String WAIT= "wait";
    /**
     * These fields are filled by the injector call in onCreate, so nothing may use them before
     * that call.
     */
    @Inject Dispatch mDispatch;
    @Inject EventBus<JobUpdateEvent> mJobUpdateBus;
    @Inject AppSettings mAppSettings;
    @Inject ObjectMapper mMapper;
    @Inject HttpClient mClient;
    /**
     * Job looked up from the intent extra; onCreate finishes the activity when the lookup returns
     * null, so the handlers below assume it is present.
     */
    private Job mJob;
    /**
     * Set when a payment type is chosen and read by onCloseReceipt to decide whether a receipt
     * must still be posted.
     */
    private PaymentType mPaymentType;
    private TextView mTotalText;
    private ListView mListView;
    private ArrayAdapter<PricingItem> mListAdapter;
    /**
     * Approved card transaction, set only on approval and passed to the receipt builder; stays
     * null for the other payment types.
     */
    private Transaction mTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Fragments are added only on first creation, because on re-creation the framework
        // restores them from saved state.
        if (savedInstanceState == null) {
            Fragments.getOrAdd(this, JobOfferFragment.class);
            Fragments.getOrAdd(this, ChatFragment.class);
        }

        mListView = (ListView) findViewById(R.id.pricing_list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PricingItem item = mListAdapter.getItem(position);
                // The adapter is created in onResume, so mListAdapter is set before any tap can
                // arrive.
                if (item.isEditable() && !item.getType().equalsIgnoreCase(METER) && !item.getType().equalsIgnoreCase(WAIT)) {
                    editItem(item);
                }
            }
        });
        mTotalText = (TextView) findViewById(R.id.total_text);

        // Must run before the mDispatch lookup on the next lines, which needs the injected field.
        App.getInstance().getInjector().inject(this);
        final String jobNumber = getIntent().getStringExtra("com.tallemex.tranair.EXTRA_JOB_NUMBER");
        mJob = mDispatch.getJob(jobNumber);
        // Returning here skips wiring the confirm button for a job that no longer exists.
        if (mJob == null) {
            Log.warn(TAG, String.format("job %s was removed", jobNumber));
            finish();
            return;
        }

        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only pricing that was changed locally is pushed back to dispatch.
                if (mJob.hasModifiedPricingItems()) {
                    mDispatch.updatePricing(mJob);
                }

                Log.debug(TAG, "should rate passenger?: " + mAppSettings.getConfig().shouldRatePassenger());
                Log.debug(TAG, "job is in app: " + mJob.isInApp());
                Log.debug(TAG, "has soft meter: " + mJob.hasSoftMeter());

                // A running soft meter is stopped first so the distance request sees its final
                // state; both branches then request distance and send the meter to dispatch.
                if( mJob.hasSoftMeter() ) {
                    if (!mJob.isSoftMeterEnabled()) {
                        mDispatch.distance(mJob);
                    } else {
                        mJob.disableSoftMeter();
                        mDispatch.distance(mJob);
                    }
                    mJob.sendSoftMeterToDispatch();
                }

                // In-app jobs are charged as credit with no card transaction and skip the payment
                // type dialog; when rating is on, completion waits for onRatingSelected.
                if (mJob.isInApp()) {
                    if (mAppSettings.getConfig().shouldRatePassenger()) {
                        mDispatch.payment(mJob, PaymentType.CREDIT, mJob.getSubtotal(), null);
                        RatingDialog.show(PaymentActivity.this, mJob.getNumber());
                    } else {
                        mDispatch.payment(mJob, PaymentType.CREDIT, mJob.getSubtotal(), null);
                        mDispatch.complete(mJob, mAppSettings.getConfig().promptMileage());
                        finish();
                    }
                } else {
                    // The dialog answers through onPaymentTypeSelected.
                    PaymentTypeDialog.show(PaymentActivity.this, mJob.getNumber(), mAppSettings.getConfig().shouldRatePassenger());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the activity is resumed and is removed again in
        // onPause.
        mJobUpdateBus.register(mJobUpdateReceiver);
        Log.debug(TAG, "onResume");

        String directory = Environment.getExternalStorageDirectory().toString();
        Log.debug(TAG, "directory: " + directory );

        // onResume also runs after each return from the input screen, because onActivityResult is
        // delivered before it, so invalid items are prompted for one after another.
        editInvalidItems();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mJobUpdateBus.unregister(mJobUpdateReceiver);
    }

    /**
     * Any job update re-checks the pricing, which may open the input screen for a newly invalid
     * item.
     */
    private final EventReceiver<JobUpdateEvent> mJobUpdateReceiver = new EventReceiver<JobUpdateEvent>() {

        @Override
        public void onEvent(EventBus<JobUpdateEvent> bus, JobUpdateEvent event) {
            editInvalidItems();
        }
    };

    /**
     * With two invalid items, the first opens the input screen; on return the second opens; only
     * once none remain are the list and total refreshed.
     */
    private void editInvalidItems() {
        PricingItem invalidItem = mJob.getFirstInvalidPricingItem();
        if( invalidItem != null ) {
            editItem(invalidItem);
        } else {
            setListAdapter();
            updateTotal();
        }

    }

    /**
     * Back is ignored, so the screen is left only through the confirm and dialog paths.
     */
    @Override
    public void onBackPressed() {}

    private void setListAdapter() {
        // Rebuilt on each call so edited values and subtotals appear.
        mListAdapter = new PricingListAdapter(this, R.layout.list_item_pricing, mJob.getPricingItems());
        mListView.setAdapter(mListAdapter);
    }

    private void updateTotal() {
        // Sums every item's subtotal, e.g. 12.50 and 3.00 give 15.50; with no items the text is 0.
        BigDecimal total = BigDecimal.ZERO;
        for (PricingItem item : mJob.getPricingItems()) {
            total = total.add(item.getSubtotal());
        }
        mTotalText.setText(total.toPlainString());
    }

    /**
     * A valid item opens its editable value and an invalid one its first invalid value; when that
     * value is null no screen is opened.
     */
    private void editItem(PricingItem item) {
        PricingItem.Value value;
        if (item.isValid()) {
            value = item.getEditableValue();
        } else {
            value = item.getFirstInvalidValue();
        }
        if (value != null) {
            Intent intent = new Intent(this, DecimalInputActivity.class);
            intent.putExtra("com.tallemex.tranair.EXTRA_ITEM_ID", item.getId());
            intent.putExtra("com.tallemex.tranair.EXTRA_HINT", getInputHint(item));
            intent.putExtra("com.tallemex.tranair.EXTRA_MIN_VALUE", value.getMin());
            intent.putExtra("com.tallemex.tranair.EXTRA_MAX_VALUE", value.getMax());
            intent.putExtra("com.tallemex.tranair.EXTRA_DECIMAL_PLACES", value.getDecimalPlaces());
            // A valid current value is prefilled; otherwise the input screen is told to require an
            // entry.
            if(value.isValid()) {
                intent.putExtra("com.tallemex.tranair.EXTRA_VALUE", value.getValue());
            } else {
                intent.putExtra("com.tallemex.tranair.EXTRA_FORCE_INPUT", true);
            }
            startActivityForResult(intent, REQUEST_INPUT_PRICE);
        }
    }

    /**
     * The unit placeholder is replaced first, then the name, so a template holding both yields
     * e.g. Toll (km) for name Toll and unit km.
     */
    private String getInputHint(PricingItem item) {
        String hint;
        if (item.hasUnit()) {
            hint = getString(R.string.hint_pricing_name_unit).replace("{UNIT}", item.getUnit());
        } else {
            hint = getString(R.string.hint_pricing_name);
        }
        return hint.replace("{NAME}", item.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must equal the request code used when launching the payment app in
        // processCreditCardTransaction.
        final int PROCESS_CREDIT_CARD_TRANSACTION = 23;

        Log.debug(TAG, "Request code: "+requestCode );
        Log.debug(TAG, "Result code: "+resultCode );

        switch (requestCode) {
            case REQUEST_INPUT_PRICE: {
                // A cancelled input leaves the value unchanged, and onResume prompts again if the
                // item is still invalid.
                if (resultCode == RESULT_OK) {
                    String id = data.getStringExtra("com.tallemex.tranair.EXTRA_ITEM_ID");
                    PricingItem item = mJob.getPricingItem(id);
                    if (item == null) {
                        Log.warn(TAG, String.format("pricing item %s was removed from job %s", id, mJob.getNumber()));
                    } else {
                        // Uses the same selection rule as editItem so the number is stored in the
                        // value that was prompted for.
                        PricingItem.Value value;
                        if (item.isValid()) {
                            value = item.getEditableValue();
                        } else {
                            value = item.getFirstInvalidValue();
                        }
                        // The returned text is parsed as a BigDecimal, whose scale follows the
                        // text, so 4.50 stays 4.50.
                        value.setValue(new BigDecimal(data.getStringExtra("com.tallemex.tranair.EXTRA_INPUT")));
                    }
                }
                break;
            }
            case PROCESS_CREDIT_CARD_TRANSACTION: {
                String message = "";
                boolean accepted = false;
                OpenEdgeResponseObject responseObject = new OpenEdgeResponseObject();

                // With no result data or no extras, no result dialog is shown.
                Bundle bundle = data != null ? data.getExtras() : null;

                if(bundle != null) {
                    for(String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                        if(value != null) {
                            // The response XML is accepted only when its code equals SUCCESS
                            // ignoring case; a parse exception leaves accepted false and the
                            // default response object.
                            if( key.equalsIgnoreCase("response") ) {
                                try {
                                    responseObject = OpenEdgeUtil.parseXMLResponse(value.toString(), "Process");
                                    message = responseObject.getResponseMessage();
                                    if (responseObject.getResponseCode().equalsIgnoreCase(OpenEdgeResponseObject.SUCCESS)) {
                                        accepted = true;
                                    }
                                } catch (XmlPullParserException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if( key.equalsIgnoreCase("ClientResponseDescription") ) {
                                // Both keys write the message, so whichever of them the bundle
                                // yields last supplies the dialog title.
                                message = value.toString();
                            }
                            Log.debug(TAG, "key: " + key + " value: " + value.toString());
                        }
                    }

                    // The result dialog is shown once, after every extra has been read.
                    displayCreditCardTransactionResult(message, accepted, responseObject);

                }

                break;
            }

            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void displayCreditCardTransactionResult(String title, boolean accepted, final OpenEdgeResponseObject responseObject) {

        // A missing message falls back to the title Result.
        if( title == null ) title = "Result";
        String message;

        if(accepted) {
            // Kept in a field because the receipt is built later, in onSendReceipt.
            mTransaction = responseObject.transaction;

            // When the config requires a signature, the transaction points to a file under the
            // external storage root; otherwise its path is null.
            if (mAppSettings.getConfig().getSignatureRequired()) {
                String directory = Environment.getExternalStorageDirectory().toString();
                mTransaction.setSignatureFilePath(directory+"/EdgeLinkMobile/signature.png");
            } else {
                mTransaction.setSignatureFilePath(null);
            }

            message = "transaction was approved \n\n Code:" + mTransaction.getApprovalCode();
        } else {
            message = "An error occurred";
        }

        // The dialog cannot be cancelled and its only button acts only on approval; after a
        // decline the pricing screen stays open so confirm can be pressed again.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(accepted) {
                            if( mAppSettings.getConfig().shouldRatePassenger() ) {
                                payAndDisplayRating(PaymentType.CREDIT, responseObject.transaction);
                            } else {
                                complete(PaymentType.CREDIT, responseObject.transaction );
                            }
                        }
                    }
                })
        .setCancelable( false )
        .show();
    }

    @Override
    public void onPaymentTypeSelected(PaymentType paymentType) {
        Log.debug(TAG, "payment type callback received: " + paymentType);

        // Stored for onCloseReceipt.
        mPaymentType = paymentType;

        if( paymentType == PaymentType.CREDIT ) {
            // With driver 7, unit 12 and job 345 this gives DRV#7, VEH#12, JOB#345.
            String orderId = "DRV#" + mAppSettings.getDriverNumber() + ", VEH#" + mAppSettings.getUnitId() + ", JOB#" + mJob.getNumber();
            String amount = mJob.getSubtotal().toString();

            String xWebTerminalId = mAppSettings.getConfig().getPaymentTerminalId();
            String xWebAuthKey = mAppSettings.getConfig().getPaymentAuthKey();
            String xWebId = mAppSettings.getConfig().getPaymentExtended();
            Boolean promptSignature = mAppSettings.getConfig().getSignatureRequired();

            processCreditCardTransaction(orderId, amount, xWebTerminalId, xWebAuthKey, xWebId, promptSignature );
        } else {

            // Non-card types go straight to rating or completion with no transaction.
            if (mAppSettings.getConfig().shouldRatePassenger()) {
                payAndDisplayRating(paymentType, null);
            } else {
                complete(paymentType, null);
            }
        }
    }

    /**
     * Pays, completes the job, then shows the receipt dialog; the activity is finished from the
     * receipt callbacks.
     */
    private void complete(PaymentType paymentType, Transaction transaction) {
        mDispatch.payment(mJob, paymentType, mJob.getSubtotal(), transaction);
        mDispatch.complete(mJob, mAppSettings.getConfig().promptMileage());
        DialogReceipt.show(PaymentActivity.this, mJob.getNumber());
    }

    /**
     * Records only the payment; the job is completed later in onRatingSelected.
     */
    private void payAndDisplayRating(PaymentType paymentType, Transaction transaction) {
        mDispatch.payment(mJob, paymentType, mJob.getSubtotal(), transaction);
        RatingDialog.show(PaymentActivity.this, mJob.getNumber());
    }

    @Override
    public void onRatingSelected() {
        Log.debug(TAG, "rating callback received");

        // Completes the job after rating, passing the config's mileage prompt flag.
        mDispatch.complete(mJob, mAppSettings.getConfig().promptMileage());
        DialogReceipt.show(PaymentActivity.this, mJob.getNumber());
    }


    /**
     * Looks the package up by name; NameNotFoundException means it is absent and gives false.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void processCreditCardTransaction(String orderId, String amount, String xWebTerminalId, String xWebAuthKey, String xWebId, Boolean promptSignature) {

        final int PROCESS_CREDIT_CARD_TRANSACTION = 23;
        final String openEdgePackage = "com.openedgepay.openedgemobile";

        if (isPackageInstalled(openEdgePackage, this)) {
            String signaturePrompt;
            // The payment app request takes the flag as the text TRUE or FALSE.
            if( promptSignature ) {
                signaturePrompt = "TRUE";
            } else {
                signaturePrompt = "FALSE";
            }

            // Credit sale request for the job subtotal with the tip fixed at 0.00, terminal
            // credentials from the config and each lock setting set to TRUE.
            String xmlRequestData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <REQUEST>\n" +
                    "<TRANSACTIONTYPE>CREDITSALE</TRANSACTIONTYPE>" +
                    "<ORDERID>"+orderId+"</ORDERID> <AMOUNT>"+amount+"</AMOUNT>\n" +
                    "<TIP>0.00</TIP>" +
                    "<PROMPTSIGNATURE>"+signaturePrompt+"</PROMPTSIGNATURE>" +
                    "<XWEBID>"+xWebId+"</XWEBID>" +
                    "<XWEBTERMINALID>"+xWebTerminalId+"</XWEBTERMINALID>" +
                    "<XWEBAUTHKEY>"+xWebAuthKey+"</XWEBAUTHKEY>\n" +
                    "<APIVERSION>1.0</APIVERSION>" +
                    "<SETTINGS>\n" +
                    "<MODE>PROD</MODE> " +
                    "<LOCKINVOICENUMBER>TRUE</LOCKINVOICENUMBER> " +
                    "<LOCKAMOUNT>TRUE</LOCKAMOUNT> " +
                    "<LOCKBILLINGPOSTALCODE>TRUE</LOCKBILLINGPOSTALCODE> " +
                    "<LOCKBILLINGADDRESS>TRUE</LOCKBILLINGADDRESS>\n" +
                    "   </SETTINGS>\n" +
                    "</REQUEST>";

            Log.debug(TAG, "order id: " + orderId);

            Intent xmlTransactionIntent = new Intent();

            xmlTransactionIntent.setAction("com.openedgepay.edgelinkmobile.action.PROCESS_TRANSACTION");
            // Setting the package limits the action to that app, and the request is sent only when
            // an activity resolves for it.
            xmlTransactionIntent.setPackage(openEdgePackage);

            if (xmlTransactionIntent.resolveActivity(getPackageManager()) != null) {
                xmlTransactionIntent.putExtra("parameterString", xmlRequestData);
                this.startActivityForResult(xmlTransactionIntent, PROCESS_CREDIT_CARD_TRANSACTION);
            }
        } else {
            // Without the payment app no request is made and only this message is shown.
            Toast.makeText(this, "open edge app not installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSendReceipt(String email) {
        try {
            // mTransaction is null unless a card payment was approved; the email is the text none
            // when called from onCloseReceipt.
            ReceiptBuilder builder = new ReceiptBuilder(this, mAppSettings, mTransaction, mJob, email, mMapper);
            String message= builder.buildReceipt();
            Log.debug(TAG, "receipt details: "+ message );
            sendReceipt(message, email);

            Toast.makeText(this,"Sending receipt...", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException ex) {
            // A RuntimeException while building or sending shows this message and leaves the
            // activity open.
            Toast.makeText(this,"Error sending receipt.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCloseReceipt(){
        // For card payments a receipt is always posted, and the activity finishes when the post
        // succeeds or when the error dialog is cancelled; other types finish at once.
        if( mPaymentType == PaymentType.CREDIT ) {
            onSendReceipt("none");
        } else {
            finish();
        }
    }


    /**
     * Handle of the pending receipt post; while it is non-null, further sendReceipt calls start
     * nothing.
     */
    private AsyncHandle<HttpResponse> mSendReceiptAsync;
    void sendReceipt(String message, final String email) {
        if (mSendReceiptAsync == null) {
            String endpoint = "https://receipts.example/endpoint.php";
            mSendReceiptAsync = mClient.post(this, endpoint, message, new CallbackAdapter<HttpResponse>() {

                @Override
                public void onFinished(AsyncHandle<HttpResponse> handle) {
                    // Cleared first so that a Resend from the error dialog can start a new post.
                    mSendReceiptAsync = null;
                    if (handle.getState() == AsyncHandle.State.SUCCESS) {
                        String body = handle.getResult().getBody();
                        Log.debug(TAG, body);
                        Toast.makeText(PaymentActivity.this, "Receipt sent to "+email, Toast.LENGTH_SHORT).show();
                        // Success finishes the activity, ending the payment flow.
                        finish();
                    } else {

                        // On failure or cancellation the driver is offered a retry.
                        showReceiptErrorDialog("Error", "There was an error sending receipt. Would you like to try again?", email);
                        if (handle.getError() != null) {
                            Log.debug(TAG, "error sending receipt", handle.getError());
                        }

                        Log.debug(TAG, "error sending receipt" + handle.getState());

                    }

                }
            });
        }
    }

    /**
     * Resend rebuilds and posts the receipt through onSendReceipt; Cancel finishes the activity
     * without a receipt.
     */
    public void showReceiptErrorDialog(String title, CharSequence message, final String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null)
            builder.setTitle(title);

        builder.setMessage(message);
        builder.setPositiveButton("Resend", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                onSendReceipt(email);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                finish();
            }
        });

        builder.show();
    }

}
