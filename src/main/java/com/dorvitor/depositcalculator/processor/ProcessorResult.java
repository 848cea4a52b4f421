/*
 * Holds the outcome of one operation: it starts in progress, and setResult or setError moves it to
 * completed or failed with the matching value.
 */
package com.dorvitor.depositcalculator.processor;

public class ProcessorResult<Result> {

    private State mState;
    private Result mResult;
    private Throwable mError;

    private enum State {
        IN_PROGRESS,
        COMPLETED,
        ERROR
    }

    public ProcessorResult() {
        mState = State.IN_PROGRESS;
        mResult = null;
        mError = null;
    }

    /**
     * Neither setter clears the other field, so after a later setError, getResult still returns
     * the earlier value.
     */
    public void setResult(Result result) {
        mState = State.COMPLETED;
        mResult = result;
    }

    public Result getResult() {
        return mResult;
    }

    public void setError(Throwable e) {
        mState = State.ERROR;
        mError = e;
    }

    public Throwable getError() {
        return mError;
    }

    public boolean isCompleted() {
        return (mState == State.COMPLETED);
    }

    public boolean isError() {
        return (mState == State.ERROR);
    }

    public boolean isInProgress() {
        return (mState == State.IN_PROGRESS);
    }
}
