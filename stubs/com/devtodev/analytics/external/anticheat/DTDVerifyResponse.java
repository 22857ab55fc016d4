// Stand-in for devtodev's anti-cheat, which no registry here serves: the answer of a receipt check.
package com.devtodev.analytics.external.anticheat;

public class DTDVerifyResponse {
    public enum ReceiptStatus {
        ReceiptValid,
        ReceiptNotValid,
        ReceiptInternalError,
        ReceiptServerError
    }

    private final ReceiptStatus receiptStatus;

    DTDVerifyResponse(ReceiptStatus receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public ReceiptStatus getReceiptStatus() {
        return receiptStatus;
    }
}
