/*
 * Checks the holiday, refinancing-rate and currency-rate tables: what the splash seeds, what each
 * screen lists, and what a refresh loads from a local stub server. Each test first runs with no
 * server, expecting an error toast and the seed counts. It then starts the stub, asks for a
 * refresh and waits until the provider row counts reach the loaded figures. Table counts come from
 * the content provider, and list counts from each screen's ListView after populateItems; the stub
 * process is held in mStub and killed after every test.
 */
package com.dorvitor.depositcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.ui.activities.BaseDictionaryActivity;
import com.dorvitor.depositcalculator.ui.activities.CurrencyRatesActivity;
import com.dorvitor.depositcalculator.ui.activities.HolidaysActivity;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;
import com.dorvitor.depositcalculator.ui.activities.RefinancialRatesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import ru.lanbenia.vkladov.R;

@RunWith(RobolectricTestRunner.class)
public class ReferenceTablesTest {

    /**
     * Null until startStub runs, so stopStub skips tests that never start the server.
     */
    private Process mStub;

    /** Starts stubs/rates_server.py on the port that the api.host setting names. */
    private void startStub() throws Exception {
        // stderr is merged into stdout so that only one stream is read. The single readLine blocks
        // until the script prints its first line, so the test waits for that line before asking
        // for a refresh; it returns null if the script exits without printing.
        mStub = new ProcessBuilder("python3", new File("stubs/rates_server.py").getAbsolutePath(), "18089")
                .redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(mStub.getInputStream())).readLine();
    }

    @After
    public void stopStub() throws Exception {
        if (mStub != null) {
            mStub.destroy();
            // Waiting for the process to end keeps the next test's stub from starting while this
            // one still runs.
            mStub.waitFor();
        }
    }

    private static int count(Uri uri) {
        // No projection, selection or sort order is given, so the count is every row the URI
        // returns; try-with-resources closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static ListView rows(BaseDictionaryActivity activity) {
        ListView list = activity.findViewById(R.id.lv_items);
        shadowOf(list).populateItems();
        return list;
    }

    /** Opens a drawer item of MainActivity and returns the screen it starts. */
    private static <T extends BaseDictionaryActivity> T open(MainActivity main, int position, Class<T> type) {
        // The drawer position must start the expected screen, which is then launched from that
        // same intent.
        main.navigate(position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return AppRule.launch(type, intent);
    }

    @Test
    public void currencyRatesShowTheSeedNewestFirstAndLoadNewerRows() throws Exception {
        MainActivity main = AppRule.start();
        CurrencyRatesActivity rates = open(main, 7, CurrencyRatesActivity.class);
        // Without the stub the load fails with a toast, and the 3 seeded rows stay listed; 3 is
        // also what the by-date URI counts for the 12 seeded table rows in StartTest.
        assertEquals("Can't load the currency rates", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(rates).getAdapter().getCount());

        startStub();
        rates.onRefresh();
        // Waits until the provider holds 20 currency rows, after which the list shows 5. The first
        // row's USD rate has its comma turned into a dot, so either decimal separator passes.
        AppRule.waitFor(() -> count(Contract.CurrencyRates.CONTENT_URI) == 20);
        AppRule.settle();
        ListView list = rows(rates);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("80.50", ((TextView) list.getChildAt(0).findViewById(R.id.tv_usd)).getText().toString().replace(',', '.'));
    }

    @Test
    public void holidaysAndRefinancingRatesKeepTheSeedUntilTheServiceAnswers() throws Exception {
        MainActivity main = AppRule.start();
        HolidaysActivity holidays = open(main, 8, HolidaysActivity.class);
        RefinancialRatesActivity cbRates = open(main, 9, RefinancialRatesActivity.class);
        // The seed counts of 16 and 6 stay until a refresh succeeds. After the refresh they become
        // 20 and 8, with a 2026 date in the first holiday row.
        assertEquals(16, rows(holidays).getAdapter().getCount());
        assertEquals(6, rows(cbRates).getAdapter().getCount());

        startStub();
        holidays.onRefresh();
        cbRates.onRefresh();
        AppRule.waitFor(() -> count(Contract.Holidays.CONTENT_URI) == 20 && count(Contract.RefinancialRates.CONTENT_URI) == 8);
        AppRule.settle();
        assertEquals(20, rows(holidays).getAdapter().getCount());
        assertTrue(((TextView) rows(holidays).getChildAt(0).findViewById(R.id.tv_date)).getText().toString().contains("2026"));
        assertEquals(8, rows(cbRates).getAdapter().getCount());
    }

    @Test
    public void splashLoadsTheTablesWhenTheSettingIsOn() throws Exception {
        // The setting is written before start, so the splash itself tries to load. The first start
        // has no server and keeps the 16 seeded holidays; the second, with the stub up, fills all
        // three tables.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean("load_data_from_net_on_app_start", true).commit();
        AppRule.start();
        assertTrue(ShadowToast.showedToast("Can't load the holidays"));
        assertEquals(16, count(Contract.Holidays.CONTENT_URI));

        startStub();
        AppRule.start();
        assertEquals(20, count(Contract.Holidays.CONTENT_URI));
        assertEquals(8, count(Contract.RefinancialRates.CONTENT_URI));
        assertEquals(20, count(Contract.CurrencyRates.CONTENT_URI));
    }
}
