/*
 * Keeps review-prompt state in the private "app_review" preferences file: a launch counter, a flag
 * set once the user was redirected to leave a review, and a flag to stop asking. One instance,
 * created by init, holds the file. Every static accessor first calls checkInstance, so init must
 * run exactly once before any other call, and a second init throws.
 */
package com.dorvitor.depositcalculator.data;

import android.content.Context;

public class ApplicationReview extends SharedPreferencesStorage {
    public static final String PREFERENCE_NAME = "app_review";

    public static final String LAUNCHES_COUNT = "launches";
    public static final String REDIRECTED_FOR_REVIEW = "review_given";

    private static final String DONT_ASK_FOR_REVIEW = "dont_ask_for_review";

    private static ApplicationReview sInstance;

    protected ApplicationReview(Context context) {
        super(context, PREFERENCE_NAME);
    }

    public static synchronized void init(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("Init was called already!");
        }
        sInstance = new ApplicationReview(context);
    }

    private static void checkInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
    }

    public static int getAppLaunchesCount() {
        checkInstance();
        return sInstance.getIntInstance(LAUNCHES_COUNT, 0);
    }

    /**
     * Reads the count through the public getter and commits count + 1. With nothing stored the
     * getter yields 0, so the first call stores 1.
     */
    public static void incrementAppLaunchesCount() {
        checkInstance();
        sInstance.putIntInstance(LAUNCHES_COUNT, getAppLaunchesCount() + 1);
    }

    public static void resetAppLaunchesCount() {
        checkInstance();
        sInstance.putIntInstance(LAUNCHES_COUNT, 0);
    }

    public static void setRedirectedForReview() {
        checkInstance();
        sInstance.putBooleanInstance(REDIRECTED_FOR_REVIEW, true);
    }

    public static boolean isRedirectedToForReview() {
        checkInstance();
        return sInstance.getBooleanInstance(REDIRECTED_FOR_REVIEW, false);
    }

    public static void setDontAskForReview() {
        checkInstance();
        sInstance.putBooleanInstance(DONT_ASK_FOR_REVIEW, true);
    }

    /**
     * Stays false until setDontAskForReview stores true; nothing in this class clears it.
     */
    public static boolean dontAskForReview() {
        checkInstance();
        return sInstance.getBooleanInstance(DONT_ASK_FOR_REVIEW, false);
    }
}
