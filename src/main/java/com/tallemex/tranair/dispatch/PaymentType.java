/*
 * name() becomes the payment-type field of the EPMTM message.
 */
package com.tallemex.tranair.dispatch;

public enum PaymentType {
    CASH, CREDIT, ACCOUNT
}
