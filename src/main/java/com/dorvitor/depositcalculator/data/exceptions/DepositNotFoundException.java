/*
 * Checked exception with no state of its own; its four constructors pass a message, a cause, both
 * or neither straight to Exception.
 */
package com.dorvitor.depositcalculator.data.exceptions;

public class DepositNotFoundException extends Exception {
    public DepositNotFoundException() {
        super();
    }


    public DepositNotFoundException(String detailMessage) {
        super(detailMessage);
    }


    public DepositNotFoundException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }


    public DepositNotFoundException(Throwable throwable) {
        super(throwable);
    }
}
