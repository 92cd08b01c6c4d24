package com.tallemex.tranair.ui.payment;

/**
 * The parsed reply of the OpenEdge app: result code and message, the kind of request it answers,
 * and the card transaction.
 */
public class OpenEdgeResponseObject {
    /**
     * The result code of an approved request.
     */
    public static final String SUCCESS = "0";

    public Transaction transaction;

    /**
     * All fields are null until they are set. Compare the code with SUCCESS using equals, not ==.
     */
    private String mResponseCode;
    private String mResponseMessage;
    private String mProcessType;

    public String getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(String responseCode) {
        mResponseCode = responseCode;
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        mResponseMessage = responseMessage;
    }

    public String getProcessType() {
        return mProcessType;
    }

    public void setProcessType(String processType) {
        mProcessType = processType;
    }
}
