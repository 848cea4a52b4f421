/*
 * Runs background operations keyed by a long id and delivers each outcome to a subscriber on the
 * Android main thread, keeping the outcome so a later subscriber can still collect it. Four static
 * tables share the per-id state: the operation, the current subscriber, a flag-only subscription
 * and the ProcessorResult. performOperation stores the first three and starts a check on the pool.
 * If no result exists yet, StartSubscriber creates one and runs the operation, and
 * ProcessorSubscriber records the outcome and forwards it. resubscribe puts in a new subscriber
 * and either replays a stored outcome or lets the running operation deliver to it, and
 * clearOperation drops all four entries for an id.
 */
package com.dorvitor.depositcalculator.processor;

import com.dorvitor.depositcalculator.processor.operations.Operation;
import com.dorvitor.depositcalculator.processor.operations.OperationId;
import com.dorvitor.depositcalculator.utils.Log;

import java.util.Hashtable;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Processor<Result> {

    private static final String TAG = Log.getNormalizedTag(Processor.class);

    /**
     * The pool size follows the core count: with 4 processors the pool keeps 5 core threads and
     * grows to at most 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Idle threads above the core size end after this many minutes, the unit passed to the
     * executor below.
     */
    private static final int KEEP_ALIVE_TIME = 1;
    /**
     * Holds at most 50 waiting tasks and is shared by every Processor. The executor adds threads
     * beyond the core size only once this queue is full, so with 4 processors, 9 busy threads and
     * 50 queued tasks, a further task is refused by the executor's default rejection policy.
     */
    private static final LinkedBlockingQueue<Runnable> LINKED_BLOCKING_QUEUE = new LinkedBlockingQueue<>(50);
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        final AtomicInteger counter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            // Names threads ProcessorPool-1, ProcessorPool-2 and so on; the atomic counter keeps
            // names distinct when several threads are created at once.
            Thread thread = new Thread(runnable, "ProcessorPool-" + counter.incrementAndGet());
            // Daemon threads do not on their own keep the JVM running.
            thread.setDaemon(true);
            return thread;
        }
    };
    /**
     * Every start and resubscribe check runs on this scheduler, and the operation itself then runs
     * on the same pool thread.
     */
    private static final Scheduler THREAD_POOL_SCHEDULER = Schedulers.from(new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MINUTES, LINKED_BLOCKING_QUEUE,
            THREAD_FACTORY));

    /**
     * All four tables are keyed by operation id and shared by every Processor instance. Hashtable
     * locks each single call, but a sequence of calls is atomic only when wrapped in a lock, as is
     * done on sResults when a run starts.
     */
    private static Hashtable<Long, Observable.OnSubscribe> sOperations;
    private static Hashtable<Long, Subscriber> sSubscribers;
    private static Hashtable<Long, Subscription> sSubscriptions;
    private static Hashtable<Long, ProcessorResult> sResults;

    /**
     * Takes the absolute value of a random long and draws again while sResults already holds an
     * entry for it. A new Random is built for each try.
     */
    public static long getId() {
        long id;

        do {
            id = Math.abs(new Random().nextLong());
        } while (sResults.get(id) != null);

        Log.i(TAG, "New operation id granted: " + String.valueOf(id));
        return id;
    }

    public static void unsubscribe(OperationId operationId) {
        unsubscribe(operationId.getId());
    }

    /**
     * Drops only the listener side. The operation and its result stay, so the operation keeps
     * running and resubscribe can still deliver its outcome. The subscription stays stored,
     * marked unsubscribed, so a callback that still finds the subscriber also finds it.
     */
    public static void unsubscribe(long operationId) {
        Subscription subscription = sSubscriptions.get(operationId);
        sSubscribers.remove(operationId);
        if(subscription != null) {
            Log.d(TAG, "[" + operationId + "] was unsubscribed.");
            subscription.unsubscribe();
        }
    }

    /**
     * Removes every entry for the id, including a finished result, so resubscribe then returns
     * false. A run still in progress keeps going, but its outcome is dropped and it finds no
     * subscriber.
     */
    public static void clearOperation(long operationId){
        sOperations.remove(operationId);
        sSubscribers.remove(operationId);
        sSubscriptions.remove(operationId);
        sResults.remove(operationId);
    }

    /**
     * Inner callbacks read this field when they run. Each chain is started on its own instance
     * bound to one id, so a later id set on this instance does not redirect earlier callbacks.
     */
    private long mOperationId = -1;

    public void performOperation(OperationId operationId, Operation<Result> operation, Subscriber<Result> subscriber) {
        performOperation(operationId.getId(), operation, subscriber);
    }

    public void performOperation(long operationId, Operation<Result> operation, Subscriber<Result> subscriber) {
        // Only -1 is rejected, because it is the unset value of mOperationId; other negative ids
        // pass.
        if(operationId == -1){
            throw new IllegalArgumentException("Operation ID can't be less then 0. Actually, it should be very big.");
        }
        Log.d(TAG, "Performing " + getOperationName() + "[" + operationId + "]");
        // A null subscriber is replaced by one that ignores every event, so the table gets a
        // non-null entry and delivery takes the usual path.
        if (subscriber == null) {
            subscriber = new DummySubscriber();
        }
        // Set first because the put helpers key their entries by mOperationId.
        mOperationId = operationId;
        putOperation(operation);
        putSubscriber(subscriber);
        // A new subscription replaces any earlier one, so an earlier unsubscribe of this id no
        // longer blocks delivery.
        putSubscription(new ProcessorSubscription());
        // The chain runs on a separate instance fixed to this id, as described on mOperationId.
        Processor<Result> bound = new Processor<Result>();
        bound.mOperationId = operationId;
        // StartObservable reads the stored result on a pool thread. When none exists it completes,
        // and StartSubscriber.onCompleted starts the operation; otherwise the stored outcome is
        // replayed.
        Observable
                .create(bound.new StartObservable())
                .subscribeOn(THREAD_POOL_SCHEDULER)
                .subscribe(bound.new StartSubscriber());
    }

    public boolean resubscribe(OperationId operationId, Subscriber<Result> subscriber) {
        return resubscribe(operationId.getId(), subscriber);
    }

    public boolean resubscribe(long operationId, Subscriber<Result> subscriber) {
        // The new subscriber and subscription are stored before the lookup, so they are kept even
        // when false is returned.
        mOperationId = operationId;

        putSubscriber(subscriber);
        putSubscription(new ProcessorSubscription());

        Observable.OnSubscribe observable = sOperations.get(operationId);
        ProcessorResult result = sResults.get(operationId);

        // Both the operation and its result must be present. A result appears only once a run has
        // started, so an id that was stored but not yet started fails here.
        if (observable != null && result != null) {
            Log.d(TAG, "Operation found for [" + operationId + "]. Trying to resubscribe.");
            Processor<Result> bound = new Processor<Result>();
            bound.mOperationId = operationId;
            Observable
                    .create(bound.new SubscribeObservable())
                    .subscribeOn(THREAD_POOL_SCHEDULER)
                    .subscribe(bound.new StartSubscriber());

            return true;
        }
        Log.d(TAG, "No results found for [" + operationId + "]. Resubscription failed.");
        return false;
    }

    /**
     * A cleared operation has no result entry any more; its outcome is then dropped.
     */
    private void setOperationStatusComplete(Result result) {
        ProcessorResult<Result> stored = getResult();
        if (stored != null)
            stored.setResult(result);
    }

    private void setOperationStatusError(Throwable e) {
        ProcessorResult<Result> stored = getResult();
        if (stored != null)
            stored.setError(e);
    }

    /**
     * Each getter and put helper acts on the entry for this instance's current mOperationId.
     */
    private Observable.OnSubscribe<Result> getOperation() {
        return sOperations.get(mOperationId);
    }

    private Subscriber<Result> getSubscriber() {
        return sSubscribers.get(mOperationId);
    }

    private Subscription getSubscription() {
        return sSubscriptions.get(mOperationId);
    }

    private ProcessorResult<Result> getResult() {
        return sResults.get(mOperationId);
    }

    private void putOperation(Operation operation) {
        sOperations.put(mOperationId, operation);
    }

    private void putSubscriber(Subscriber subscriber) {
        sSubscribers.put(mOperationId, subscriber);
    }

    private void putSubscription(Subscription subscription) {
        sSubscriptions.put(mOperationId, subscription);
    }

    private void putResult(ProcessorResult result) {
        sResults.put(mOperationId, result);
    }

    /**
     * Gives an empty name when no operation is stored, as after clearOperation; it is used only in
     * log text.
     */
    private String getOperationName() {
        Observable.OnSubscribe<Result> operation = getOperation();
        return operation != null ? operation.getClass().getSimpleName() : "";
    }

    /**
     * Accepts and ignores every event; it stands in for a null subscriber.
     */
    private class DummySubscriber extends Subscriber<Result> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Result result) {

        }
    }

    /**
     * Holds only an unsubscribed flag and is tied to no Rx chain. The delivery code checks this
     * flag before forwarding an event to the stored subscriber.
     */
    private static class ProcessorSubscription implements Subscription {

        private boolean mUnsubscribed = false;

        @Override
        public void unsubscribe() {
            mUnsubscribed = true;
        }

        @Override
        public boolean isUnsubscribed() {
            return mUnsubscribed;
        }
    }

    private class StartObservable implements Observable.OnSubscribe<Result> {

        private final String TAG = Log.getNormalizedTag(StartObservable.class);

        /**
         * Emits at most one event: the value of a completed result, the error of a failed one,
         * nothing while a run is in progress, and onCompleted only when no result exists. Only
         * that last case lets StartSubscriber start the operation, so a second start of an id
         * already running or finished does not run it again.
         */
        @Override
        public void call(Subscriber<? super Result> observable) {
            ProcessorResult result = getResult();
            if (result != null) {
                if (result.isCompleted()) {
                    Log.d(TAG, getOperationName() + "[" + mOperationId + "] was completed.");
                    observable.onNext((Result) result.getResult());
                } else if (result.isError()) {
                    Log.d(TAG, getOperationName() + "[" + mOperationId + "] was failed.");
                    observable.onError(result.getError());
                }
            } else {
                Log.d(TAG, getOperationName() + "[" + mOperationId + "] was not started yet.");
                observable.onCompleted();
            }
        }
    }

    /**
     * Like StartObservable but never completes, so it never starts a run. While the run is in
     * progress it emits nothing, and the new subscriber gets the outcome later because
     * ProcessorSubscriber reads the subscriber table when the run finishes.
     */
    private class SubscribeObservable implements Observable.OnSubscribe<Result> {

        @Override
        public void call(Subscriber<? super Result> observable) {
            ProcessorResult result = getResult();
            if (result != null) {
                if (result.isCompleted()) {
                    Log.d(TAG, "Resubscribed " + getOperationName() + "[" + mOperationId + "] was completed.");
                    observable.onNext((Result) result.getResult());
                } else if (result.isError()) {
                    Log.d(TAG, "Resubscribed " + getOperationName() + "[" + mOperationId + "] was failed.");
                    observable.onError(result.getError());
                } else {
                    Log.d(TAG, "Resubscribed " + getOperationName() + "[" + mOperationId + "] is in progress.");
                }
            } else {
                // Reached when the result entry disappears, for example through clearOperation,
                // between the check in resubscribe and this call; no event is emitted.
                Log.e(TAG, "Something went wrong. Operation exists, but there is no results for it.");
            }
        }
    }

    /**
     * Receives the outcome of StartObservable or SubscribeObservable on a pool thread and forwards
     * it to the subscriber stored for this id on the Android main thread. Its onCompleted is where
     * a new run begins.
     */
    private class StartSubscriber extends Subscriber<Result> {

        private final String TAG = Log.getNormalizedTag(StartSubscriber.class);

        @Override
        public void onNext(final Result args) {
            final Subscriber subscriber = getSubscriber();
            // The subscriber is read at delivery time, so one set by a later resubscribe is the
            // one that receives the event.
            if ((subscriber != null) && (!getSubscription().isUnsubscribed())) {
                Log.d(TAG, getOperationName() + "[" + mOperationId + "] sending results to subscriber.");
                // A replayed value is followed by onCompleted, so the subscriber sees a finished
                // sequence.
                Observable
                        .create(new Observable.OnSubscribe<Result>() {
                            @Override
                            public void call(Subscriber<? super Result> observer) {
                                observer.onNext(args);
                                observer.onCompleted();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            } else {
                if (subscriber == null) {
                    Log.d(TAG, getOperationName() + "[" + mOperationId + "] has no subscribers alive.");
                }
                // Only logs; the event is dropped when no one is listening.
                if (getSubscription() != null && getSubscription().isUnsubscribed()) {
                    Log.d(TAG, getOperationName() + "[" + mOperationId + "] has no concerned subscribers.");
                }
            }
        }

        @Override
        public void onError(final Throwable e) {
            e.printStackTrace();
            final Subscriber subscriber = getSubscriber();
            if ((subscriber != null) && (!getSubscription().isUnsubscribed())) {
                Log.d(TAG, getOperationName() + "[" + mOperationId + "] sending error to subscriber.");
                Observable
                        .create(new Observable.OnSubscribe<Result>() {
                            @Override
                            public void call(Subscriber<? super Result> observer) {
                                observer.onError(e);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            } else {
                if (subscriber == null) {
                    Log.d(TAG, getOperationName() + "[" + mOperationId + "] has no subscribers alive.");
                }
                if (getSubscription() != null && getSubscription().isUnsubscribed()) {
                    Log.d(TAG, getOperationName() + "[" + mOperationId + "] has no concerned subscribers.");
                }
            }
        }

        @Override
        public void onCompleted() {
            // With no stored operation, as after clearOperation, nothing is started.
            Observable.OnSubscribe observable = getOperation();
            if (observable != null) {
                // An in-progress result is stored before the operation runs, so a concurrent
                // resubscribe sees it as running rather than missing, and a second start of the
                // same id finds it and does not run the operation again.
                ProcessorResult result = new ProcessorResult();
                // The check and the put happen under one lock on sResults, so of two starts for
                // the same id only one stores a result and runs the operation.
                synchronized (sResults) {
                    if (getResult() != null)
                        return;
                    putResult(result);
                }
                Log.d(TAG, "Starting " + getOperationName() + "[" + mOperationId + "] from the begining.");
                // With no subscribeOn, the operation runs synchronously on the current pool
                // thread, and ProcessorSubscriber receives its events there.
                Observable.create(observable).subscribe(new ProcessorSubscriber());
            }
        }
    }

    /**
     * Records each outcome in the id's ProcessorResult before forwarding it, so a later
     * resubscribe can replay it even when no one is listening now.
     */
    private class ProcessorSubscriber extends Subscriber<Result> {

        private final String TAG = Log.getNormalizedTag(ProcessorSubscriber.class);

        @Override
        public void onNext(final Result result) {
            Log.d(TAG, getOperationName() + "[" + mOperationId + "] was successfully finished.");
            setOperationStatusComplete(result);
            final Subscriber subscriber = getSubscriber();
            if ((subscriber != null) && (!getSubscription().isUnsubscribed())) {
                Log.d(TAG, getOperationName() + "[" + mOperationId + "] sending results to subscriber.");
                Observable
                        .create(new Observable.OnSubscribe<Result>() {
                            @Override
                            public void call(Subscriber<? super Result> observer) {
                                // Unlike the replay path, no onCompleted is sent here; the
                                // operation's own completion is forwarded by onCompleted below.
                                observer.onNext(result);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            } else if (subscriber == null) {
                Log.d(TAG, getOperationName() + "[" + mOperationId + "] has no subscribers alive.");
            } else if (getSubscription() == null) {
                Log.d(TAG, getOperationName() + "[" + mOperationId + "] has no subscribers alive.");
            } else if (getSubscription().isUnsubscribed()) {
                Log.d(TAG, getOperationName() + "[" + mOperationId + "] has no concerned subscribers.");
            }
        }

        @Override
        public void onError(final Throwable e) {
            e.printStackTrace();
            Log.d(TAG, getOperationName() + "[" + mOperationId + "] was finished with error.");
            // Stored before delivery, so a later resubscribe receives this error through
            // StartSubscriber.onError.
            setOperationStatusError(e);
            final Subscriber subscriber = getSubscriber();
            if ((subscriber != null) && (!getSubscription().isUnsubscribed())) {
                Log.d(TAG, getOperationName() + "[" + mOperationId + "] sending error to subscriber.");
                Observable
                        .create(new Observable.OnSubscribe<Result>() {
                            @Override
                            public void call(Subscriber<? super Result> observer) {
                                observer.onError(e);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            } else {
                if (subscriber == null) {
                    Log.d(TAG, getOperationName() + "[" + mOperationId + "] has no subscribers alive.");
                }
                if (getSubscription() != null && getSubscription().isUnsubscribed()) {
                    Log.d(TAG, getOperationName() + "[" + mOperationId + "] has no concerned subscribers.");
                }
            }
        }

        /**
         * Forwards completion without changing the stored result. If the operation completes
         * without emitting a value or an error, its result stays in progress, and resubscribe then
         * sees it as still running.
         */
        @Override
        public void onCompleted() {
            Log.d(TAG, getOperationName() + "[" + mOperationId + "] was completed.");
            final Subscriber subscriber = getSubscriber();
            if ((subscriber != null) && (!getSubscription().isUnsubscribed())) {
                Log.d(TAG, getOperationName() + "[" + mOperationId + "] sending finish action to subscriber.");
                Observable
                        .create(new Observable.OnSubscribe<Result>() {
                            @Override
                            public void call(Subscriber<? super Result> observer) {
                                observer.onCompleted();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            } else if (subscriber == null) {
                Log.d(TAG, getOperationName() + "[" + mOperationId + "] has no subscribers alive.");
            } else if (getSubscription() == null) {
                Log.d(TAG, getOperationName() + "[" + mOperationId + "] has no subscribers alive.");
            } else if (getSubscription().isUnsubscribed()) {
                Log.d(TAG, getOperationName() + "[" + mOperationId + "] has no concerned subscribers.");
            }
        }
    }

    static {
        // Created once, when the class loads, before any id can be granted.
        sOperations = new Hashtable<>();
        sSubscribers = new Hashtable<>();
        sSubscriptions = new Hashtable<>();
        sResults = new Hashtable<>();
    }
}
