/*
 * Stores app-wide state in a private preferences file named by the caller of init: the last
 * calculated deposit id, whether the database was initialized, and a count of deposit comparisons.
 * It follows the same single-instance pattern as the other stores, so init must run once before
 * any accessor. The nested BuildInfo answers build-type checks with fixed values.
 */
package com.dorvitor.depositcalculator.data;

import android.content.Context;

public class Chest extends SharedPreferencesStorage {

    private static final String LAST_CALCULATED_DEPOSIT_ID = "last_calculated_deposit_id";
    private static final String DATABASE_INITIALIZED = "database_initialized";
    private static final String DEPOSIT_COMPARISON_COUNT = "deposit_comparison_count";

    private static Chest sInstance;

    private Chest(Context context, String name) {
        super(context, name);
    }

    /**
     * A second call throws even with a different file name, so only the first name is ever used.
     */
    public static void init(Context context, String name) {
        if (sInstance != null) {
            throw new IllegalStateException("Init was called already!");
        }
        sInstance = new Chest(context, name);
    }

    private static void checkInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("You must call init(context) first!");
        }
    }

    public static void setLastCalculatedDepositId(long depositId) {
        checkInstance();
        sInstance.putLongInstance(LAST_CALCULATED_DEPOSIT_ID, depositId);
    }

    public static long getLastCalculatedDepositId() {
        checkInstance();
        // Returns 0 until setLastCalculatedDepositId has been called.
        return sInstance.getLongInstance(LAST_CALCULATED_DEPOSIT_ID, 0);
    }

    public static void setDatabaseInitialized(boolean initialized) {
        checkInstance();
        sInstance.putBooleanInstance(DATABASE_INITIALIZED, initialized);
    }

    public static boolean isDatabaseInitialized() {
        checkInstance();
        return sInstance.getBooleanInstance(DATABASE_INITIALIZED, false);
    }

    public static int getDepositComparisonCount() {
        checkInstance();
        return sInstance.getIntInstance(DEPOSIT_COMPARISON_COUNT, 0);
    }

    public static void incrementDepositComparisonCount() {
        checkInstance();
        // Starts from the stored count or 0, so the first call stores 1.
        int count = getDepositComparisonCount();
        sInstance.putIntInstance(DEPOSIT_COMPARISON_COUNT, count + 1);
    }

    /**
     * Class containing all information about current build.
     * Instances of this class usable only for checking of current build state.
     */
    public static class BuildInfo {
        private static final String BUILD_DEBUG = "debug";
        private static final String BUILD_QA = "qa";
        private static final String BUILD_RELEASE = "release";

        /**
         * @return true if this is a debug build
         */
        public static boolean isDebugBuild() {
            // Constant; nothing is checked at runtime.
            return false;
        }

        /**
         * @return true if this is a QA build
         */
        public static boolean isQaBuild() {
            return false;
        }

        /**
         * @return true if this is a release build
         */
        public static boolean isReleaseBuild() {
            // Constant true, the only one of the three checks that reports true.
            return true;
        }
    }
}
