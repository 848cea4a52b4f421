/*
 * Checks startup seeding, the database upgrade from version 2, and that one Processor keeps each
 * operation's result with its own subscriber. Provider counts are read straight through the
 * content resolver. The upgrade test builds an old-schema file by hand before DatabaseHelper opens
 * it. The Processor test holds its first operation on a latch so that both operations are in
 * flight together.
 */
package com.dorvitor.depositcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.dorvitor.depositcalculator.processor.Processor;
import com.dorvitor.depositcalculator.processor.operations.impl.BaseOperation;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.provider.DatabaseHelper;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;
import com.dorvitor.depositcalculator.ui.fragments.CalculationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static int count(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void splashSeedsTheDatabaseAndOpensTheCalculator() {
        MainActivity main = AppRule.start();

        // After the splash, the seeded tables hold 16, 6 and 12 rows, and the currency table's
        // by-date URI gives 3; the calculator opens on CalculationFragment.
        assertTrue(AppRule.seeded());
        assertEquals(16, count(Contract.Holidays.CONTENT_URI));
        assertEquals(6, count(Contract.RefinancialRates.CONTENT_URI));
        assertEquals(12, count(Contract.CurrencyRates.CONTENT_URI));
        assertEquals(3, count(Contract.CurrencyRates.ALL_BY_DATE));
        assertEquals("Calculator", main.getSupportActionBar().getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(ru.lanbenia.vkladov.R.id.container_fragments) instanceof CalculationFragment);
    }

    @Test
    public void aDatabaseOfVersion2GetsTheColumnsOfTheLaterVersions() {
        Context app = RuntimeEnvironment.getApplication();
        // A file is created at the helper's path with the current schema, then the four later
        // columns are dropped and the version set to 2, so opening it through DatabaseHelper must
        // run the upgrade. The query throws if any of the four columns is still missing.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
        new DatabaseHelper(app).onCreate(old);
        for (String drop : new String[]{"deposits DROP COLUMN can_add", "deposits DROP COLUMN can_minus",
                "operations DROP COLUMN recurring_period", "operations DROP COLUMN end_recurring_date"}) {
            old.execSQL("ALTER TABLE " + drop);
        }
        old.setVersion(2);
        // The file is closed so that the helper opens it afresh and reads version 2.
        old.close();

        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "SELECT can_add, can_minus FROM deposits UNION ALL SELECT recurring_period, end_recurring_date FROM operations", null)) {
            assertEquals(0, c.getCount());
        }
    }

    private static <T> Subscriber<T> into(List<T> results) {
        // Collects every onNext value while completion and errors are ignored, so a failed
        // operation shows only as a list that never fills.
        return new Subscriber<T>() {
            @Override
            public void onNext(T result) {
                results.add(result);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        };
    }

    @Test
    public void oneProcessorDeliversEachOperationToItsOwnSubscriber() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CountDownLatch release = new CountDownLatch(1);
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        Processor<String> processor = new Processor<>();
        processor.performOperation(Processor.getId(), new BaseOperation<String>(app) {
            @Override
            protected void perform() throws Throwable {
                // The first operation blocks until both are submitted, so the two are in flight at
                // once and the second may finish first.
                release.await();
                sendResult("first");
            }
        }, into(first));
        processor.performOperation(Processor.getId(), new BaseOperation<String>(app) {
            @Override
            protected void perform() {
                sendResult("second");
            }
        }, into(second));
        // Released only after the second operation is submitted.
        release.countDown();

        AppRule.waitFor(() -> first.size() + second.size() >= 2);
        AppRule.settle();
        // Each list must hold only its own operation's value, whichever operation finished first.
        assertEquals(List.of("first"), first);
        assertEquals(List.of("second"), second);
    }
}
