/*
 * Checked exception that wraps a failure as its cause and carries the Deposit being processed,
 * which callers read back through getDeposit.
 */
package com.dorvitor.depositcalculator.data.exceptions;

import com.dorvitor.depositcalculator.data.models.Deposit;

public class CalculateTotalsException extends Exception {
    private Deposit mDeposit;

    public CalculateTotalsException(Deposit deposit, Exception e) {
        super(e);
        mDeposit = deposit;
    }

    public Deposit getDeposit() {
        return mDeposit;
    }
}
