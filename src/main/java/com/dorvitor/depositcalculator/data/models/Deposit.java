/*
 * Holds one deposit and moves it between three forms: a content provider row, JSON through the
 * Gson field names, and an Android Parcel. An instance comes from defaults, from a cursor row or
 * from a parcel, and persist writes it back through getValues as a single insert or update. After
 * a cursor load the two rate tables stay as raw JSON until a getter first parses them, so code
 * should reach them through the getters rather than the fields. The term length and today's day
 * number are derived from the open and close dates by updateProgress, and the parcel carries them
 * as well. validate removes empty rate rows before it checks the amount, rate and period.
 */
package com.dorvitor.depositcalculator.data.models;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorvitor.depositcalculator.Const;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.utils.DateUtils;
import com.dorvitor.depositcalculator.utils.GsonFactory;
import com.dorvitor.depositcalculator.utils.Log;
import com.dorvitor.depositcalculator.utils.TextUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;

public class Deposit implements Parcelable {

    private static final String TAG = Log.getNormalizedTag(Deposit.class);

    @SerializedName("id")
    private long mId;

    @SerializedName("creation_date")
    private Date mCreationDate;

    @SerializedName("name")
    private String mName;

    @SerializedName("open_date")
    private Date mOpenDate;

    @SerializedName("close_date")
    private Date mCloseDate;

    @SerializedName("amount")
    private double mAmount;

    @SerializedName("currency")
    private Currency mCurrency;

    @SerializedName("rate_type")
    private RateType mRateType;

    @SerializedName("rate_fixed")
    private float mRateFixed;

    /**
     * Raw JSON read from the cursor, or null once parsed or replaced by a setter; while it is
     * non-null it takes precedence over the matching list.
     */
    private String mAmountBasedRatesJson;
    private String mDateBasedRatesJson;

    @SerializedName("amount_based_rates")
    private List<AmountBasedRate> mAmountBasedRates;

    @SerializedName("date_based_rates")
    private List<DateBasedRate> mDateBasedRates;

    @SerializedName("period_type")
    private PeriodType mPeriodType;

    @SerializedName("custom_period_days")
    private int mCustomPeriodDays;

    @SerializedName("capitalization")
    private boolean mCapitalization;

    @SerializedName("withdraw_from_profit_first")
    private boolean mWithdrawFromProfitFirst;

    @SerializedName("minimum_balance_after_withdrawal")
    private double mMinimumBalanceAfterWithdrawal;

    @SerializedName("is_resident")
    private boolean mResident;

    @SerializedName("move_calculation_on_holidays")
    private boolean mMoveCalculationOnHolidays;

    @SerializedName("move_calculation_date_type")
    private MoveCalculationDateType mMoveCalculationDateType;

    @SerializedName("last_allowed_refill_date")
    private Date mLastAllowedRefillDate;

    @SerializedName("closed")
    private boolean mClosed;

    @SerializedName("details")
    private DepositDetails mDetails;

    /**
     * Derived by updateProgress and never stored in the database; transient keeps Gson from
     * writing them, but the parcel still carries them.
     */
    private transient int mTodayDayNumber;
    private transient int mTermInDays;

    @SerializedName("can_add")
    private boolean mCan_add;
    @SerializedName("can_minus")
    private boolean mCan_minus;

    /**
     * Defaults: creation and open dates are today with the time cleared, the close date is one
     * year after opening, and the currency is the one used by the default locale's currency
     * format. updateProgress runs last because it needs both dates.
     */
    public Deposit() {
        mName = "";
        mResident = true;
        mDetails = new DepositDetails();
        mCreationDate = new Date();
        DateUtils.clearTime(mCreationDate);
        mPeriodType = PeriodType.WHOLE;
        mRateType = RateType.FIXED;
        mCurrency = NumberFormat.getCurrencyInstance().getCurrency();
        mMoveCalculationDateType = MoveCalculationDateType.DO_NOT_MOVE;
        mAmountBasedRates = new ArrayList<AmountBasedRate>();
        mDateBasedRates = new ArrayList<DateBasedRate>();
        mOpenDate = new Date();
        DateUtils.clearTime(mOpenDate);
        Calendar c = DateUtils.createCalendarFromDate(mOpenDate);
        c.add(Calendar.YEAR, 1);
        mCloseDate = c.getTime();
        updateProgress();
    }

    /**
     * Builds an instance from the current row of a deposits cursor; the cursor must already be
     * positioned on a row and must include every named column. Rate tables are only copied as JSON
     * here and parsed later on demand.
     */
    public Deposit(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndex("_id"));
        mCreationDate = DateUtils.readFromCursor(cursor, "creation_date");
        mName = cursor.getString(cursor.getColumnIndex("name"));
        mAmount = cursor.getDouble(cursor.getColumnIndex("amount"));
        // A null currency column falls back to "RUB"; any other string must be a valid ISO code or
        // Currency.getInstance throws.
        mCurrency = Currency.getInstance(cursor.getString(cursor.getColumnIndex("currency")) == null
                ? "RUB"
                : cursor.getString(cursor.getColumnIndex("currency")));
        mOpenDate = DateUtils.readFromCursor(cursor, "date_open");
        mCloseDate = DateUtils.readFromCursor(cursor, "date_close");
        mRateType = RateType.fromInt(cursor.getInt(cursor.getColumnIndex("rate_type")));
        mRateFixed = cursor.getFloat(cursor.getColumnIndex("rate_fixed"));
        mAmountBasedRates = new ArrayList<AmountBasedRate>();
        mDateBasedRates = new ArrayList<DateBasedRate>();
        mAmountBasedRatesJson = cursor.getString(cursor.getColumnIndex("rate_amount_based"));
        mDateBasedRatesJson = cursor.getString(cursor.getColumnIndex("rate_date_based"));
        mPeriodType = PeriodType.fromInt(cursor.getInt(cursor.getColumnIndex("period_type")));
        mCustomPeriodDays = cursor.getInt(cursor.getColumnIndex("period_custom_days"));
        mCapitalization = cursor.getInt(cursor.getColumnIndex("capitalization")) != 0;
        mWithdrawFromProfitFirst = cursor.getInt(cursor.getColumnIndex("withdraw_from_profit_first")) != 0;
        mMinimumBalanceAfterWithdrawal = cursor.getDouble(cursor.getColumnIndex("minimum_balance_after_withdrawal"));
        mResident = cursor.getInt(cursor.getColumnIndex("resident")) != 0;
        mMoveCalculationOnHolidays = cursor.getInt(cursor.getColumnIndex("move_calculation_on_holidays")) != 0;
        mMoveCalculationDateType =
                MoveCalculationDateType.fromInt(cursor.getInt(cursor.getColumnIndex("move_calculation_on_holidays_type")));
        // A value of zero or less means no refill limit, so the field becomes null.
        long refillDateMillis = cursor.getLong(cursor.getColumnIndex("last_allowed_refill_date"));
        mLastAllowedRefillDate = refillDateMillis > 0 ? new Date(refillDateMillis) : null;
        mClosed = cursor.getInt(cursor.getColumnIndex("is_closed")) != 0;

        mCan_add = cursor.getInt(cursor.getColumnIndex("can_add")) != 0;
        mCan_minus = cursor.getInt(cursor.getColumnIndex("can_minus")) != 0;

        // The details object reads its own columns from the same cursor row.
        mDetails = new DepositDetails(cursor);
        // The derived fields are not stored, so they are recomputed from the loaded dates.
        updateProgress();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any field added to one side
     * must be added at the same position on the other, or every later read is shifted. A date
     * written as -1 comes back as null.
     */
    private Deposit(Parcel in) {
        mAmountBasedRates = new ArrayList<AmountBasedRate>();
        mDateBasedRates = new ArrayList<DateBasedRate>();

        mId = in.readLong();
        long creationDateMillis = in.readLong();
        mCreationDate = creationDateMillis == -1 ? null : new Date(creationDateMillis);
        mName = in.readString();
        mAmount = (Double) in.readValue(Double.class.getClassLoader());
        mCurrency = (Currency) in.readSerializable();
        long openDateMillis = in.readLong();
        mOpenDate = openDateMillis == -1 ? null : new Date(openDateMillis);
        long closeDateMillis = in.readLong();
        mCloseDate = closeDateMillis == -1 ? null : new Date(closeDateMillis);
        mRateType = RateType.fromInt(in.readInt());
        mRateFixed = in.readFloat();
        // Lists are read into the fresh lists created above; the JSON fields stay null, so the
        // getters return these lists unchanged.
        in.readTypedList(mAmountBasedRates, AmountBasedRate.CREATOR);
        in.readTypedList(mDateBasedRates, DateBasedRate.CREATOR);
        mPeriodType = PeriodType.fromInt(in.readInt());
        mCustomPeriodDays = in.readInt();
        mCapitalization = in.readByte() != 0;
        mWithdrawFromProfitFirst = in.readByte() != 0;
        mMinimumBalanceAfterWithdrawal = in.readDouble();
        mResident = in.readByte() != 0;
        mMoveCalculationOnHolidays = in.readByte() != 0;
        mMoveCalculationDateType = MoveCalculationDateType.fromInt(in.readInt());
        long refillDateMillis = in.readLong();
        mLastAllowedRefillDate = refillDateMillis != -1 ? new Date(refillDateMillis) : null;
        mClosed = in.readByte() != 0;
        // Derived values are copied from the parcel as written instead of being recomputed, so
        // they reflect the day they were computed on the sending side.
        mTodayDayNumber = in.readInt();
        mTermInDays = in.readInt();
        mDetails = in.readParcelable(DepositDetails.class.getClassLoader());

        mCan_add = in.readByte() != 0;
        mCan_minus = in.readByte() != 0;
    }

    /**
     * Chooses update if a row with mId already exists, otherwise insert. A title is generated
     * before the values are built so that it is saved with them. Only an insert result carries a
     * uri, so mId changes only on insert. Batch errors are logged and rethrown unchecked, so a
     * failed save reaches the caller as an exception.
     */
    public void persist(Context context) {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        ContentProviderOperation.Builder builder;

        // An existing row with this id decides between update and insert.
        Cursor cursor = resolver.query(Contract.Deposits.buildUriById(mId), null, null, null, null);
        if (cursor.moveToFirst()) {
            builder = ContentProviderOperation.newUpdate(Contract.Deposits.buildUriById(mId));
        } else {
            builder = ContentProviderOperation.newInsert(Contract.Deposits.buildUriById(mId));
        }
        // The lookup cursor is closed before the title query and the batch run.
        cursor.close();

        if (TextUtils.isEmpty(mName)) {
            generateTitle(resolver);
        }
        // The values are taken after the title may have been generated, so a new name is stored
        // with the row.
        buildOperation(builder);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(1);
        ops.add(builder.build());

        try {
            ContentProviderResult[] results = resolver.applyBatch(Contract.CONTENT_AUTHORITY, ops);
            // Only the first result is checked because the batch holds exactly one operation.
            if (results[0].uri != null) {
                mId = Contract.Deposits.getIdFromUri(results[0].uri);
                Log.d(TAG, "inserted record: " + mId);
            }
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Names the deposit as its creation date in day-month-year form, a slash, and one more than
     * the number of other rows with the same creation date. For example, with two other deposits
     * created that day the name ends in "/3". Rows are compared by the formatted date, and the
     * current row is left out of the count by its id so a renamed existing record does not count
     * itself.
     */
    private void generateTitle(ContentResolver resolver) {
        Cursor cursor = resolver.query(
                Contract.Deposits.CONTENT_URI,
                new String[] { "COUNT(*) + 1" },
                "creation_date = ? AND _id != ?",
                new String[] { DateUtils.formatDate(mCreationDate), String.valueOf(mId) },
                null);
        // Stays 1 if the query returns no row.
        int count = 1;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        mName = format.format(mCreationDate) + "/" + count;
    }

    /**
     * Fills a caller's insert or update builder with every column of this deposit, details
     * included.
     */
    public void buildOperation(ContentProviderOperation.Builder builder) {
        builder.withValues(this.getValues());
    }

    /**
     * Writes only the details columns to the row with the current id; the deposit must already
     * have a stored row, since an update on a missing id changes nothing.
     */
    public void persistDetails(Context context) {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        resolver.update(Contract.Deposits.buildUriById(mId), mDetails.getValues(), null, null);
    }

    /**
     * Maps fields to column names and encodings: dates through DateUtils.formatDate, enums through
     * toInt, booleans as 1 or 0, rate lists as JSON. These names must match the ones the cursor
     * constructor reads.
     */
    private ContentValues getValues() {
        Gson gson = GsonFactory.create();

        ContentValues cv = new ContentValues();
        // An id of zero means not yet stored, so _id is left out and the row gets its id from the
        // provider.
        if (mId != 0) {
            cv.put("_id", mId);
        }
        cv.put("creation_date", DateUtils.formatDate(mCreationDate));
        cv.put("name", mName);
        cv.put("amount", mAmount);
        cv.put("currency", mCurrency.getCurrencyCode());
        cv.put("date_open", DateUtils.formatDate(mOpenDate));
        cv.put("date_close", DateUtils.formatDate(mCloseDate));
        cv.put("rate_type", mRateType.toInt());
        cv.put("rate_fixed", mRateFixed);
        // Going through the getters parses any pending JSON first, so the stored JSON reflects the
        // current lists.
        cv.put("rate_amount_based", gson.toJson(getAmountBasedRates()));
        cv.put("rate_date_based", gson.toJson(getDateBasedRates()));
        cv.put("period_type", mPeriodType.toInt());
        cv.put("period_custom_days", mCustomPeriodDays);
        cv.put("capitalization", mCapitalization ? 1 : 0);
        cv.put("withdraw_from_profit_first", mWithdrawFromProfitFirst ? 1 : 0);
        cv.put("minimum_balance_after_withdrawal", mMinimumBalanceAfterWithdrawal);
        cv.put("resident", mResident ? 1 : 0);
        cv.put("move_calculation_on_holidays", mMoveCalculationOnHolidays ? 1 : 0);
        cv.put("move_calculation_on_holidays_type", mMoveCalculationDateType.toInt());
        cv.put("is_closed", mClosed ? 1 : 0);
        // Writes a null column when there is no refill limit, which the cursor constructor also
        // reads back as no limit.
        cv.put("last_allowed_refill_date", mLastAllowedRefillDate != null ? mLastAllowedRefillDate.getTime() : null);

        // Details values are merged in, and any key present in both replaces the one written
        // above; can_add and can_minus are put afterwards, so they win over any detail value with
        // the same key.
        cv.putAll(mDetails.getValues());

        cv.put("can_add", mCan_add ? 1 : 0);
        cv.put("can_minus", mCan_minus ? 1 : 0);
        return cv;
    }

    public Date getmLastAllowedRefillDate() {
        return mLastAllowedRefillDate;
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public Date getCreationDate() {
        return mCreationDate;
    }

    public void setCreationDate(Date mCreationDate) {
        this.mCreationDate = mCreationDate;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        this.mAmount = amount;
    }

    public Currency getCurrency() {
        return mCurrency;
    }

    public void setCurrency(Currency mCurrency) {
        this.mCurrency = mCurrency;
    }

    public Date getOpenDate() {
        return mOpenDate;
    }

    /**
     * Changing either date recomputes the term and today's day number; the other setters leave
     * them untouched.
     */
    public void setOpenDate(Date mOpenDate) {
        this.mOpenDate = mOpenDate;
        updateProgress();
    }

    public Date getCloseDate() {
        return mCloseDate;
    }

    public void setCloseDate(Date mCloseDate) {
        this.mCloseDate = mCloseDate;
        updateProgress();
    }

    public RateType getRateType() {
        return mRateType;
    }

    public void setRateType(RateType mRateType) {
        this.mRateType = mRateType;
    }

    public float getRateFixed() {
        return mRateFixed;
    }

    public void setRateFixed(float mRateFixed) {
        this.mRateFixed = mRateFixed;
    }

    /**
     * On first call after a cursor load, parses the stored JSON into a mutable ArrayList and
     * clears the JSON, so later calls return this same list and changes made to it are kept and
     * saved.
     */
    public List<AmountBasedRate> getAmountBasedRates() {
        if (mAmountBasedRatesJson != null) {
            Gson gson = GsonFactory.create();
            mAmountBasedRates = new ArrayList<AmountBasedRate>(Arrays.asList(gson.fromJson(mAmountBasedRatesJson, AmountBasedRate[].class)));
            mAmountBasedRatesJson = null;
        }
        return mAmountBasedRates;
    }

    /**
     * Clearing the JSON stops a later getter call from replacing the list passed in here with the
     * older stored rates.
     */
    public void setAmountBasedRates(List<AmountBasedRate> mAmountBasedRates) {
        this.mAmountBasedRates = mAmountBasedRates;
        this.mAmountBasedRatesJson = null;
    }

    /**
     * Lazily parses the date-based rates the same way the amount-based getter does, and returns
     * the same list on every later call.
     */
    public List<DateBasedRate> getDateBasedRates() {
        if (mDateBasedRatesJson != null) {
            Gson gson = GsonFactory.create();
            mDateBasedRates = new ArrayList<DateBasedRate>(Arrays.asList(gson.fromJson(mDateBasedRatesJson, DateBasedRate[].class)));
            mDateBasedRatesJson = null;
        }
        return mDateBasedRates;
    }

    public void setDateBasedRates(ArrayList<DateBasedRate> mDateBasedRates) {
        this.mDateBasedRates = mDateBasedRates;
        this.mDateBasedRatesJson = null;
    }

    public PeriodType getPeriodType() {
        return mPeriodType;
    }

    public void setPeriodType(PeriodType mPeriodType) {
        this.mPeriodType = mPeriodType;
    }

    public int getCustomPeriodDays() {
        return mCustomPeriodDays;
    }

    public void setCustomPeriodDays(int mCustomPeriodDays) {
        this.mCustomPeriodDays = mCustomPeriodDays;
    }

    public boolean isCapitalization() {
        return mCapitalization;
    }

    public void setCapitalization(boolean mCapitalization) {
        this.mCapitalization = mCapitalization;
    }

    public boolean isWithdrawFromProfitFirst() {
        return mWithdrawFromProfitFirst;
    }

    public void setWithdrawFromProfitFirst(boolean mWithdrawFromProfitFirst) {
        this.mWithdrawFromProfitFirst = mWithdrawFromProfitFirst;
    }

    public double getMinimumBalanceAfterWithdrawal() {
        return mMinimumBalanceAfterWithdrawal;
    }

    public void setMinimumBalanceAfterWithdrawal(double mMinimumBalanceAfterWithdrawal) {
        this.mMinimumBalanceAfterWithdrawal = mMinimumBalanceAfterWithdrawal;
    }

    public boolean isResident() {
        return mResident;
    }

    public void setResident(boolean mResident) {
        this.mResident = mResident;
    }

    public boolean isMoveCalculationOnHolidays() {
        return mMoveCalculationOnHolidays;
    }

    public void setMoveCalculationOnHolidays(boolean mMoveCalculationOnHolidays) {
        this.mMoveCalculationOnHolidays = mMoveCalculationOnHolidays;
    }

    public MoveCalculationDateType getMoveCalculationDateType() {
        return mMoveCalculationDateType;
    }

    public void setMoveCalculationDateType(MoveCalculationDateType mMoveCalculationDateType) {
        this.mMoveCalculationDateType = mMoveCalculationDateType;
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void setClosed(boolean mClosed) {
        this.mClosed = mClosed;
    }

    public Date getLastAllowedRefillDate() {
        return mLastAllowedRefillDate;
    }

    public void setLastAllowedRefillDate(Date mLastAllowedRefillDate) {
        this.mLastAllowedRefillDate = mLastAllowedRefillDate;
    }

    public DepositDetails getDetails() {
        return mDetails;
    }

    public void setDetails(DepositDetails mDetails) {
        this.mDetails = mDetails;
    }

    /**
     * Zero when either date is missing; otherwise the DateUtils day count from the open date to
     * the close date.
     */
    public int getTermInDays() {
        return mTermInDays;
    }

    /**
     * Day count from the open date to today; zero when the term is zero or a date is missing.
     */
    public int getTodayDayNumber() {
        return mTodayDayNumber;
    }

    public boolean ismCan_add() {
        return mCan_add;
    }

    public boolean ismCan_minus() {
        return mCan_minus;
    }

    public void setmCan_add(boolean mCan_add) {
        this.mCan_add = mCan_add;
    }

    public void setmCan_minus(boolean mCan_minus) {
        this.mCan_minus = mCan_minus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Dates are written as epoch millis with -1 standing for null; the parcel constructor
        // relies on this order and encoding.
        dest.writeLong(mId);
        dest.writeLong(mCreationDate != null ? mCreationDate.getTime() : -1);
        dest.writeString(mName);
        dest.writeValue(mAmount);
        dest.writeSerializable(mCurrency);
        dest.writeLong(mOpenDate != null ? mOpenDate.getTime() : -1);
        dest.writeLong(mCloseDate != null ? mCloseDate.getTime() : -1);
        dest.writeInt(mRateType.toInt());
        dest.writeFloat(mRateFixed);
        // The getters parse any JSON still pending, so the parcel always carries real lists, never
        // raw JSON.
        dest.writeTypedList(getAmountBasedRates());
        dest.writeTypedList(getDateBasedRates());
        dest.writeInt(mPeriodType.toInt());
        dest.writeInt(mCustomPeriodDays);
        dest.writeByte((byte) (mCapitalization ? 1 : 0));
        dest.writeByte((byte) (mWithdrawFromProfitFirst ? 1 : 0));
        dest.writeDouble(mMinimumBalanceAfterWithdrawal);
        dest.writeByte((byte) (mResident ? 1 : 0));
        dest.writeByte((byte) (mMoveCalculationOnHolidays ? 1 : 0));
        dest.writeInt(mMoveCalculationDateType.toInt());
        dest.writeLong(mLastAllowedRefillDate != null ? mLastAllowedRefillDate.getTime() : -1);
        dest.writeByte((byte) (mClosed ? 1 : 0));
        dest.writeInt(mTodayDayNumber);
        dest.writeInt(mTermInDays);
        // Details are written as a nested parcelable, after the derived values and before the two
        // flags, matching the read order.
        dest.writeParcelable(mDetails, flags);
        dest.writeByte((byte) (mCan_add ? 1 : 0));
        dest.writeByte((byte) (mCan_minus ? 1 : 0));
    }

    /**
     * Standard Parcelable factory that Android uses to rebuild deposits, and arrays of them, from
     * a parcel.
     */
    public static final Parcelable.Creator<Deposit> CREATOR = new Parcelable.Creator<Deposit>() {
        @Override
        public Deposit createFromParcel(Parcel in) {
            return new Deposit(in);
        }

        @Override
        public Deposit[] newArray(int size) {
            return new Deposit[size];
        }
    };

    /**
     * Has a side effect: empty rate entries are removed from both lists before the check, even
     * when validation fails. The amount must be at least the zero threshold, the rate must suit
     * its type, and a CUSTOM period needs a positive day count. For example, an AMOUNT_BASED
     * deposit whose only rows are empty loses them all and then fails; a rate type other than
     * these three never passes.
     */
    public boolean validate() {
        boolean amountIsValid = mAmount >= Const.DOUBLE_ZERO_THRESHOLD;
        removeInvalidFloatingRates();
        boolean rateIsValid = (mRateType == RateType.FIXED && mRateFixed >= Const.DOUBLE_ZERO_THRESHOLD)
                || (mRateType == RateType.AMOUNT_BASED && !this.getAmountBasedRates().isEmpty())
                || (mRateType == RateType.DATE_BASED && !this.getDateBasedRates().isEmpty());
        boolean periodIsValid = !(mPeriodType == PeriodType.CUSTOM && mCustomPeriodDays <= 0);
        return amountIsValid && rateIsValid && periodIsValid;
    }

    /**
     * Called after either date changes, so the derived pair always matches the current dates.
     */
    private void updateProgress() {
        if (mOpenDate == null || mCloseDate == null) {
            mTermInDays = 0;
            mTodayDayNumber = 0;
            return;
        }

        mTermInDays = DateUtils.daysBetween(mOpenDate, mCloseDate);

        // A zero-length term forces today's day number to zero as well, without measuring the
        // distance to today.
        if (mTermInDays == 0) {
            mTodayDayNumber = 0;
            return;
        }
        // Measured from the open date, so it can exceed the term after closing or be negative
        // before opening, depending on how DateUtils counts days.
        mTodayDayNumber = DateUtils.daysBetween(this.mOpenDate, DateUtils.getToday());
    }

    /**
     * Drops every rate entry that reports itself empty from both lists, parsing any pending JSON
     * first.
     */
    public void removeInvalidFloatingRates() {
        // Walks backwards so removing an entry never shifts the indices still to be visited; each
        // getter call returns the same list instance once parsed.
        for (int i = this.getAmountBasedRates().size() - 1; i >= 0; i--) {
            if (this.getAmountBasedRates().get(i).isEmpty()) {
                this.getAmountBasedRates().remove(i);
            }
        }

        for (int i = this.getDateBasedRates().size() - 1; i >= 0; i--) {
            if (this.getDateBasedRates().get(i).isEmpty()) {
                this.getDateBasedRates().remove(i);
            }
        }
    }
}
