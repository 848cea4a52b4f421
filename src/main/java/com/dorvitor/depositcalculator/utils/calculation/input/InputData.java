/*
 * Collects every parameter of one deposit calculation in a mutable bean: the starting deposit,
 * start and end dates, period and date-moving choices, a fixed rate with two floating-rate lists,
 * capitalization, balance operations, currency and residency. No getter or setter validates
 * anything. The field and instance initializers give each new object non-null enums, its own empty
 * lists, RUB and resident true before the constructor body runs. Setters store the caller's
 * reference directly and getters hand out the internal lists, so changes made through either side
 * are visible to the other.
 */
package com.dorvitor.depositcalculator.utils.calculation.input;

import java.util.Currency;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class InputData {

    /**
     * Every default comes from the field initializers and the block below, so this body has
     * nothing to do.
     */
    public InputData() {

    }

    /**
     * Like the other numeric fields, this is 0 until a setter runs.
     */
    private double mDeposit;

    private PeriodType mPeriodType;

    /**
     * The two dates have no default and stay null until set.
     */
    private Date mDateStart;

    private Date mDateEnd;

    private int mIncrementDays;

    private boolean mMoveDate;

    private float mRateFixed;

    private RateType mRateType;

    /**
     * Starts as an empty LinkedList, but the setter accepts any List in any order, including null.
     * AmountBasedFloatingRate.compareTo lets a caller sort it by amount.
     */
    private List<AmountBasedFloatingRate> mAmountBasedFloatingRate;

    /**
     * Starts as an empty LinkedList that the setter can replace with any list or null.
     * DateBasedFloatingRate.compareTo lets a caller sort it by day number.
     */
    private List<DateBasedFloatingRate> mDateBasedFloatingRate;

    private boolean mCapitalization;

    /**
     * The getter returns this same list, so adding operations through it changes this instance.
     */
    private List<BalanceOperation> mBalanceOperations;

    private double mMinimumBalanceAfterWithdrawal;

    /**
     * Currency.getInstance takes the ISO 4217 code. The initializer block leaves this field alone,
     * so RUB stands until setCurrency runs.
     */
    private Currency mCurrency = Currency.getInstance("RUB");

    /**
     * True unless setResident changes it; every other boolean here starts false.
     */
    private boolean mResident = true;

    /**
     * The initializer block below assigns this field the same value again, because field and
     * instance initializers run in textual order. If only this default changes, the block's later
     * assignment still wins.
     */
    private MoveCalculationDateType mMoveCalculationDateType = MoveCalculationDateType.DO_NOT_MOVE;

    private boolean mProfitFirst;

    {
        // Runs for every instance before the constructor body. Each object gets its own fresh
        // lists, so two InputData objects never share a list unless a setter makes them.
        mPeriodType = PeriodType.WHOLE;
        mRateType = RateType.FIXED;
        mMoveCalculationDateType = MoveCalculationDateType.DO_NOT_MOVE;
        mBalanceOperations = new LinkedList<>();
        mAmountBasedFloatingRate = new LinkedList<>();
        mDateBasedFloatingRate = new LinkedList<>();
    }

    public double getDeposit() {
        return mDeposit;
    }

    public void setDeposit(double mDeposit) {
        this.mDeposit = mDeposit;
    }

    public PeriodType getPeriodType() {
        return mPeriodType;
    }

    public void setPeriodType(PeriodType mPeriodType) {
        this.mPeriodType = mPeriodType;
    }

    public Date getDateStart() {
        return mDateStart;
    }

    public void setDateStart(Date mDateStart) {
        this.mDateStart = mDateStart;
    }

    public Date getDateEnd() {
        return mDateEnd;
    }

    public void setDateEnd(Date mDateEnd) {
        this.mDateEnd = mDateEnd;
    }

    public int getIncrementDays() {
        return mIncrementDays;
    }

    public void setIncrementDays(int mIncrementDays) {
        this.mIncrementDays = mIncrementDays;
    }

    public boolean isMoveDate() {
        return mMoveDate;
    }

    public void setMoveDate(boolean mMoveDate) {
        this.mMoveDate = mMoveDate;
    }

    public MoveCalculationDateType getMoveCalculationDateType() {
        return mMoveCalculationDateType;
    }

    public void setMoveCalculationDateType(MoveCalculationDateType mMoveCalculationDateType) {
        this.mMoveCalculationDateType = mMoveCalculationDateType;
    }

    public float getRateFixed() {
        return mRateFixed;
    }

    public void setRateFixed(float mRateFixed) {
        this.mRateFixed = mRateFixed;
    }

    public RateType getRateType() {
        return mRateType;
    }

    public void setRateType(RateType mRateType) {
        this.mRateType = mRateType;
    }

    public List<AmountBasedFloatingRate> getAmountBasedFloatingRate() {
        return mAmountBasedFloatingRate;
    }

    public void setAmountBasedFloatingRate(List<AmountBasedFloatingRate> mAmountBasedFloatingRate) {
        this.mAmountBasedFloatingRate = mAmountBasedFloatingRate;
    }

    public List<DateBasedFloatingRate> getDateBasedFloatingRate() {
        return mDateBasedFloatingRate;
    }

    public void setDateBasedFloatingRate(List<DateBasedFloatingRate> mDateBasedFloatingRate) {
        this.mDateBasedFloatingRate = mDateBasedFloatingRate;
    }

    public boolean isCapitalization() {
        return mCapitalization;
    }

    public void setCapitalization(boolean mCapitalization) {
        this.mCapitalization = mCapitalization;
    }

    public List<BalanceOperation> getBalanceOperations() {
        return mBalanceOperations;
    }

    public void setBalanceOperations(List<BalanceOperation> mBalanceOperations) {
        this.mBalanceOperations = mBalanceOperations;
    }

    public double getMinimumBalanceAfterWithdrawal() {
        return mMinimumBalanceAfterWithdrawal;
    }

    public void setMinimumBalanceAfterWithdrawal(double mMinimumBalanceAfterWithdrawal) {
        this.mMinimumBalanceAfterWithdrawal = mMinimumBalanceAfterWithdrawal;
    }

    public Currency getCurrency() {
        return mCurrency;
    }

    public void setCurrency(Currency mCurrency) {
        this.mCurrency = mCurrency;
    }

    public boolean isResident() {
        return mResident;
    }

    public void setResident(boolean mResident) {
        this.mResident = mResident;
    }

    public boolean isProfitFirst() {
        return mProfitFirst;
    }

    public void setProfitFirst(boolean mProfitFirst) {
        this.mProfitFirst = mProfitFirst;
    }
}
