package com.tallemex.tranair.ui.payment;

/**
 * A card sale approved by the OpenEdge app. Jackson writes it, through its getters, as the last
 * field of the EPMTM payment message; ReceiptBuilder reads the amount, code and card number.
 */
public class Transaction {
    /**
     * Each field stays null until it is set. Renaming a getter renames the property that Jackson
     * writes.
     */
    private String mTransactionId;
    private String mApprovalCode;
    private String mApprovedAmount;
    private String mCardBrand;
    private String mCardNumber;
    private String mCardHolderName;
    private String mSignatureFilePath;

    public String getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }

    public String getApprovalCode() {
        return mApprovalCode;
    }

    public void setApprovalCode(String approvalCode) {
        mApprovalCode = approvalCode;
    }

    /**
     * Kept as the text the OpenEdge app sent, not parsed into a number.
     */
    public String getApprovedAmount() {
        return mApprovedAmount;
    }

    public void setApprovedAmount(String approvedAmount) {
        mApprovedAmount = approvedAmount;
    }

    public String getCardBrand() {
        return mCardBrand;
    }

    public void setCardBrand(String cardBrand) {
        mCardBrand = cardBrand;
    }

    /**
     * The masked card number as the OpenEdge app reports it.
     */
    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(String cardNumber) {
        mCardNumber = cardNumber;
    }

    public String getCardHolderName() {
        return mCardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        mCardHolderName = cardHolderName;
    }

    /**
     * Path of the PNG the OpenEdge app saved the signature to, or null when none was asked for.
     */
    public String getSignatureFilePath() {
        return mSignatureFilePath;
    }

    public void setSignatureFilePath(String signatureFilePath) {
        mSignatureFilePath = signatureFilePath;
    }
}
