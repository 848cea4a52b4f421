/*
 * Collects the app's shared constants in nested holder classes: intent action strings, intent
 * extra keys, preference keys, billing product ids, and a few numeric limits. The classes hold
 * only static final values, so callers read them as Const.Action.X or Const.Product.X without
 * creating any instance. Billing code uses Product.SKU_LICENSE to query the product and to
 * recognise the licence among returned purchases.
 */
package com.dorvitor.depositcalculator;

public class Const {

    public static final double DOUBLE_ZERO_THRESHOLD = 0.009999999;
    public static final String RUBLE_CODE = "RUB";

    public class Action {
        /**
         * Action strings must match exactly wherever an intent is sent and wherever it is
         * filtered, because Android compares action names as plain strings.
         */
        public static final String EDIT_OPERATION = "ru.lanbenia.vkladov.EDIT_OPERATION";
        public static final String ADD_OPERATION = "ru.lanbenia.vkladov.ADD_OPERATION";
        public static final String SHOW_SCHEDULE = "ru.lanbenia.vkladov.SHOW_SCHEDULE";
        /**
         * The action SettingsChangeListener broadcasts after a language change, so receivers must
         * match this exact string.
         */
        public static final String LOCALE_CHANGED = "ru.lanbenia.vkladov.LOCALE_CHANGED";
        public static final String SHOW_FEATURES_REQUEST ="ru.lanbenia.vkladovREQUEST_FEATURE";
    }

    public class Extra {
        public static final String CALCULATION_RESULT = "calculation_result";
        public static final String DEPOSIT = "deposit";
        public static final String OPERATION = "operation";
        public static final String TAXES = "taxes";
        public static final String FLOATING_RATE = "floating_rate";
        public static final String TOTAL_PROFITS = "total_profits";
    }

    public class ApplicationReview {
        public static final int LAUNCHES_BEFORE_ASK_REVIEW = 10;
    }

    public class Preference {

        public static final String LOAD_DATA_FROM_NET_ON_APP_START = "load_data_from_net_on_app_start";
        public static final String LOAD_LAST_DEPOSIT_ON_APP_START = "load_last_deposit_on_app_start";
        public static final String LANGUAGE = "language";
    }
    public class Product {
        /**
         * android.test.purchased is one of Google Play's static test product ids, which always
         * completes as a purchase in test builds.
         */
        public static final String SKU_TEST_SUCCESS= "android.test.purchased";
        /**
         * IAPHelper asks Play for details of this id only, and uses it to pick the licence out of
         * owned purchases.
         */
        public static final String SKU_LICENSE = "license";
    }
    public class Billing{
        public static final int FREE_DEPOSIT_COMPARISONS = 10;
    }
}
