package com.dorvitor.depositcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;
import com.dorvitor.depositcalculator.ui.fragments.CalculationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        assertTrue(AppRule.seeded());
        assertEquals(16, count(Contract.Holidays.CONTENT_URI));
        assertEquals(6, count(Contract.RefinancialRates.CONTENT_URI));
        assertEquals(12, count(Contract.CurrencyRates.CONTENT_URI));
        assertEquals(3, count(Contract.CurrencyRates.ALL_BY_DATE));
        assertEquals("Calculator", main.getSupportActionBar().getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(ru.lanbenia.vkladov.R.id.container_fragments) instanceof CalculationFragment);
    }
}
