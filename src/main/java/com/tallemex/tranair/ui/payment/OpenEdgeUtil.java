/*
 * Helpers for the external payment app. It checks whether the app's package is installed and, if
 * so, launches the app's device setup through an intent that carries an XML request. A static
 * method turns the app's XML reply into a response object.
 */
package com.tallemex.tranair.ui.payment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OpenEdgeUtil {
    private FragmentActivity mActivity;

    public OpenEdgeUtil(FragmentActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Looks the package up and treats NameNotFoundException as not installed.
     */
    public boolean isOpenEdgeAppInstalled() {
        PackageManager pm = mActivity.getPackageManager();
        try {
            pm.getPackageInfo("com.openedgepay.openedgemobile", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds an intent with the payment app's action and an XML request, under the parameterString
     * extra, asking for transaction type PPDEDITSETUP.
     */
    private Intent createSetUpIntent() {
        String xmlRequestBody = "<?xml version='1.0'?>" +
                "<REQUEST> " +
                "<APIVERSION>1.0</APIVERSION> " +
                "<TRANSACTIONTYPE>PPDEDITSETUP</TRANSACTIONTYPE>" +
                "</REQUEST>";
        Intent intent = new Intent();
        intent.setAction("com.openedgepay.edgelinkmobile.action.PROCESS_TRANSACTION");
        intent.putExtra("parameterString", xmlRequestBody);
        return intent;
    }

    /**
     * Pull-parses the reply and records the latest text, then assigns it to a field when a known
     * element closes. For example, <RESULT>0</RESULT> gives START_TAG (text ""), TEXT "0" and
     * END_TAG, so the response code becomes "0". Parse errors are thrown to the caller.
     */
    public static OpenEdgeResponseObject parseXMLResponse(String xmlData, String transactionType) throws XmlPullParserException, IOException {

        OpenEdgeResponseObject responseObject = new OpenEdgeResponseObject();
        responseObject.transaction = new Transaction();
        String tag = "";
        String text = "";
        responseObject.setProcessType(transactionType);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace-aware parsing makes getName return local names, so prefixed tags still match
        // below.
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(xmlData));
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is only meaningful for tag events; only END_TAG uses the tag for matching.
            tag = xpp.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    Log.d("OpenEdgeUtil", "START_TAG: " + tag);
                    // an empty element has no text of its own, not the whitespace before it
                    text = "";
                    break;
                case XmlPullParser.TEXT:
                    text = xpp.getText();
                    Log.d("OpenEdgeUtil", " TEXT: " + text);
                    break;
                case XmlPullParser.END_TAG:
                    // the most recent text is the value of the element being closed
                    if (tag.equalsIgnoreCase("RESULTMSG")) {
                        responseObject.setResponseMessage(text);
                    } else if (tag.equalsIgnoreCase("RESULT")) {
                        responseObject.setResponseCode(text);
                    } else if (tag.equalsIgnoreCase("TRANSACTIONID")) {
                        responseObject.transaction.setTransactionId(text);
                    } else if (tag.equalsIgnoreCase("APPROVALCODE")) {
                        responseObject.transaction.setApprovalCode(text);
                    } else if (tag.equalsIgnoreCase("APPROVEDAMOUNT")) {
                        responseObject.transaction.setApprovedAmount(text);
                    } else if (tag.equalsIgnoreCase("CARDBRAND")) {
                        responseObject.transaction.setCardBrand(text);
                    } else if (tag.equalsIgnoreCase("MASKEDCARDNUMBER")) {
                        responseObject.transaction.setCardNumber(text);
                    } else if (tag.equalsIgnoreCase("CARDHOLDERNAME")) {
                        responseObject.transaction.setCardHolderName(text);
                    } else {
                        Log.d("OpenEdgeUtil", "END_TAG: " + tag);
                    }
                    break;
                case XmlPullParser.START_DOCUMENT:
                    Log.d("OpenEdgeUtil", "START_DOCUMENT: " + tag);
                    break;
            }
            eventType = xpp.next();
        }
        Log.d("OpenEdgeUtil", "responseMessage: ");

        return responseObject;

    }


    public void setUpOpenEdgeDevice() {
        if (isOpenEdgeAppInstalled()) {
            Intent openEdge = createSetUpIntent();
            if (openEdge.resolveActivity(mActivity.getPackageManager()) != null) {
                // Request code 19 identifies this setup result in the activity's onActivityResult.
                // If no activity resolves the intent, nothing is launched.
                mActivity.startActivityForResult(openEdge, 19);
            }
        } else {
            Toast.makeText(mActivity, "open edge app not installed", Toast.LENGTH_LONG).show();
        }
    }

}
