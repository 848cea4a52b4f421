/*
 * Starts the app through AppRule and prints to standard output the action bar title, the visible
 * text of the window's view tree, and the row count of each of the three reference tables. It
 * asserts nothing, so it fails only if startup or a query throws.
 */
package com.dorvitor.depositcalculator;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the app from SplashActivity and prints what MainActivity
 * then shows. Not part of the test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = AppRule.start();
        System.out.println("== " + main.getSupportActionBar().getTitle());
        print(main.getWindow().getDecorView());
        // These are the same provider queries as the tests' count helpers, labelled with the last
        // path segment of each URI.
        for (Uri uri : new Uri[]{Contract.Holidays.CONTENT_URI, Contract.RefinancialRates.CONTENT_URI, Contract.CurrencyRates.CONTENT_URI}) {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
                System.out.println("rows in " + uri.getLastPathSegment() + ": " + c.getCount());
            }
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with all its children, so hidden groups
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text takes priority over the hint, and a hint is printed in brackets only when the text
        // is empty. Children follow in child order, depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
