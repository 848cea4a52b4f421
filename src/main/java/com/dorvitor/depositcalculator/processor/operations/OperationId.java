package com.dorvitor.depositcalculator.processor.operations;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitor.depositcalculator.processor.Processor;
import com.dorvitor.depositcalculator.utils.Log;

import rx.Subscriber;

/**
 * Acts like a proxy to an actual instance of {@link Operation} which is registered and running in
 * the {@link com.dorvitor.depositcalculator.processor.Processor}
 */
public class OperationId<Result> implements Parcelable {

	private static final String TAG = Log.getNormalizedTag(OperationId.class);

    /**
     * Restores an id through the private Parcel constructor, so id and state survive being saved
     * and restored.
     */
    public static final Creator<OperationId> CREATOR = new Creator<OperationId>() {
        @Override
        public OperationId<?> createFromParcel(Parcel in) {
            return new OperationId<>(in);
        }

        @Override
        public OperationId[] newArray(int size) {
            return new OperationId[size];
        }
    };

    /** current state of this {@link OperationId} after last action perfomed */
    private enum State {
        /** when this {@link OperationId} was just created */
        IDLE,
        /** subscription was done */
        SUBSCRIBED,
        /** unsubscribed from {@link Operation}, {@code mOperationId} is still set */
        UNSUBSCRIBED
    }

    private long mOperationId;
    private State mState;

    public OperationId() {
        // -1 means never registered. resubscribe and unsubscribe check for it before touching the
        // Processor.
        mOperationId = -1;
        mState = State.IDLE;
    }

    /**
     * @return id of registered {@link Operation} and -1 if it was never registered
     */
    public synchronized long getId() {
        return mOperationId;
    }

    public synchronized boolean isSubscribed() {
        return mState == State.SUBSCRIBED;
    }

    public synchronized boolean isPending() {
        return mState == State.UNSUBSCRIBED;
    }

    public synchronized boolean isIdle() {
        return mState == State.IDLE;
    }

    /**
     * Registers action to be performed and subscribes required subscriber
     * NOTE: one should use it only once during the whole OperationId lifespan, for all later use
     * try to use {@link #resubscribe} instead
     * @param action       longrunning action
     * @param subscriber   main subscriber to receive result
     */
    public void subscribe(Operation<Result> action, Subscriber<Result> subscriber) {
        // A second subscribe replaces the id with a fresh one. The earlier operation is not
        // cleared here; only a warning is logged.
        long oldId = mOperationId;
        mOperationId = Processor.getId();
        if (oldId != -1)
            Log.w(TAG, "Changing id from "+oldId+" to new one: "+mOperationId+". Maybe this why nothing is working.");
        Processor<Result> processor = new Processor<Result>();
        processor.performOperation(mOperationId, action, subscriber);
        // State becomes SUBSCRIBED only after performOperation returns, so a throwing call leaves
        // the previous state.
        mState = State.SUBSCRIBED;
    }

    /**
     * Subscribes new subscriber (most probably after device configuration changed)
     * to existing {@link OperationId#mOperationId}
     * @param subscriber   new subscriber to attach to existing operation
     * @return true if there the id of registered operation was available,
     *              and it was successfully found in processor;
     *         false if resubscription makes no sense or something went wrong
     */
    public boolean resubscribe(Subscriber<Result> subscriber) {
        // if mOperationId is invalid, subscription is pointless
        if (mOperationId < 0)
            return false;
        Processor<Result> processor = new Processor<Result>();
        // False when the Processor no longer knows this id. State is then left as it was.
        boolean success = processor.resubscribe(mOperationId, subscriber);
        if (success)
            mState = State.SUBSCRIBED;
        return success;
    }

    /**
     * Unsubscribes subscriber only, preventing it from
     * receiving notifications from corresponding {@link Operation}
     */
    public void unsubscribe() {
        // The id is kept after unsubscribing, so a later resubscribe can attach a new subscriber
        // to the same running operation.
        if (mOperationId != -1) {
            Processor.unsubscribe(mOperationId);
            mState = State.UNSUBSCRIBED;
        }
    }

    /**
     * Unsubscribes the subscriber (if subscribed to corresponding {@link Operation}) and
     * removes corresponding {@link Operation} from running {@link com.dorvitor.depositcalculator.processor.Processor}.
     * This method is best used when {@link OperationId} was used to obtain its result and is no longer needed.
     * New call to {@link #subscribe} may be used after this method is called and is performed as first call.
     */
    public synchronized void clear() {
        // After this the id reads as never registered, so the next subscribe behaves like a first
        // call.
        Processor.clearOperation(mOperationId);
        mOperationId = -1;
        mState = State.IDLE;
    }

    @Override
    public OperationId<Result> clone() {
        // The copy carries the same registered id, so both objects refer to the same operation in
        // the Processor.
        OperationId<Result> operationId = new OperationId<Result>();
        operationId.mOperationId = mOperationId;
        operationId.mState = mState;
        return operationId;
    }

    @Override
    public String toString() {
        return "OperationId: ["+ mOperationId +"]: " + mState.name();
    }

    @Override
    public boolean equals(Object another) {
        if (another == null)
            return false;

        if (this == another)
            return true;

        if (!(another instanceof OperationId))
            return false;

        OperationId anotherAsOperationId = (OperationId) another;
        if (mOperationId != anotherAsOperationId.mOperationId)
            return false;

        // State is part of equality, so one id seen as SUBSCRIBED and as UNSUBSCRIBED compares
        // unequal. hashCode folds in state to match.
        return mState == anotherAsOperationId.mState;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does.
        int result = (int) (mOperationId ^ (mOperationId >>> 32));
        result = 31 * result + mState.hashCode();
        return result;
    }

 // Parcelable implementation

    private OperationId(Parcel in) {
        mOperationId = in.readLong();
        int restoredState = in.readInt();
        // Ordinals are stored, so reordering the State constants changes how saved parcels are
        // read back. -1 stands for a null state.
        mState = restoredState == -1 ? null : State.values()[restoredState];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mOperationId);
        // The write order (long, then int) must match the read order in the Parcel constructor.
        dest.writeInt(mState == null ? -1 : mState.ordinal());
    }
}
