/*
 * Pairs a Deposit with its list of BalanceOperation entries. The SerializedName keys make Gson
 * read and write the pair as a JSON object with "deposit" and "operations" members. The
 * constructor and setters store the given references as they are.
 */
package com.dorvitor.depositcalculator.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DepositFull {

    @SerializedName("deposit")
    private Deposit mDeposit;

    @SerializedName("operations")
    private List<BalanceOperation> mBalanceOperations;

    public DepositFull(Deposit deposit, List<BalanceOperation> balanceOperations) {
        mDeposit = deposit;
        mBalanceOperations = balanceOperations;
    }

    public Deposit getDeposit() {
        return mDeposit;
    }

    public void setDeposit(Deposit deposit) {
        mDeposit = deposit;
    }

    public List<BalanceOperation> getBalanceOperations() {
        return mBalanceOperations;
    }

    public void setBalanceOperations(List<BalanceOperation> balanceOperations) {
        mBalanceOperations = balanceOperations;
    }
}
