/*
 * Robolectric tests for the calculator screen's side jobs: amount-based rates coming back from
 * their own activity, a term in days, the balance on a picked date, sharing, extra parameters,
 * bank details and restoring the last deposit. Each test starts the app with AppRule.start and
 * calculates the same one-year deposit of 100000 at 10% through CalculationTest.calculate. Results
 * of started activities are passed back by hand with receiveResult.
 */
package com.dorvitor.depositcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import android.app.AlertDialog;

import com.dorvitor.depositcalculator.data.models.Deposit;
import com.dorvitor.depositcalculator.data.models.DepositDetails;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;
import com.dorvitor.depositcalculator.ui.activities.SetAmountBasedRateActivity;
import com.dorvitor.depositcalculator.ui.activities.SplashActivity;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.calculation.CalendarCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import ru.lanbenia.vkladov.R;

@RunWith(RobolectricTestRunner.class)
public class CalculatorJobsTest {


    @Test
    public void floatingRateByAmountComesBackAndIsUsed() {
        MainActivity main = AppRule.start();
        ((Spinner) main.findViewById(R.id.spinner_rate_type)).setSelection(1);
        AppRule.settle();
        main.findViewById(R.id.btn_set_floating_rate).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SetAmountBasedRateActivity.class.getName(), started.getComponent().getClassName());

        // The captured intent is launched as its own activity, because Robolectric does not start
        // it on its own.
        SetAmountBasedRateActivity rates = AppRule.launch(SetAmountBasedRateActivity.class, started);
        ((EditText) rates.findViewById(R.id.et_amount)).setText("1");
        ((EditText) rates.findViewById(R.id.et_rate)).setText("5");
        // Adding a row finishes the rate activity, and its result intent is then fed back to main.
        rates.findViewById(R.id.btn_add).performClick();
        assertTrue(rates.isFinishing());
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(rates).getResultIntent());
        assertEquals(1, main.getDeposit().getAmountBasedRates().size());

        CalculationTest.calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");
        // The expected 5000 is 100000 × 0.05, so the 5% amount-based rate is applied instead of
        // the 10 typed in the fixed-rate field.
        assertEquals(FormatUtils.formatCurrency(5000.0), AppRule.text(main, R.id.tv_total_profit_before_taxes));

        // a stored empty row is dropped when the saved deposit is calculated again
        Uri saved = Contract.Deposits.buildUriById(main.getDeposit().getId());
        ContentValues stored = new ContentValues();
        try (Cursor c = main.getContentResolver().query(saved, null, null, null, null)) {
            c.moveToFirst();
            String json = c.getString(c.getColumnIndex("rate_amount_based"));
            // Drops the closing bracket and appends an empty object, so "[{...}]" becomes
            // "[{...},{}]".
            stored.put("rate_amount_based", json.substring(0, json.length() - 1) + ",{}]");
        }
        main.getContentResolver().update(saved, stored, null, null);
        // With this preference set, the next start loads the stored deposit instead of a blank
        // form.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean("load_last_deposit_on_app_start", true).commit();
        // Clears the activities the first main started, so they cannot be mistaken for the next
        // start's.
        shadowOf(main).clearNextStartedActivities();
        MainActivity restarted = AppRule.start();
        // The empty row is still there after loading, and calculating is what removes it, leaving
        // the profit at 5000.
        assertEquals(2, restarted.getDeposit().getAmountBasedRates().size());
        restarted.findViewById(R.id.btn_calculate).performClick();
        AppRule.settle();
        assertEquals(1, restarted.getDeposit().getAmountBasedRates().size());
        assertEquals(FormatUtils.formatCurrency(5000.0), AppRule.text(restarted, R.id.tv_total_profit_before_taxes));
    }

    @Test
    public void termInDaysSetsTheCloseDateAndResetBlanksTheForm() {
        MainActivity main = AppRule.start();
        ((EditText) main.findViewById(R.id.et_open_date)).setText(FormatUtils.formatDate(CalendarCalculator.parseDate("2023-01-01")));
        main.findViewById(R.id.setup_term).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_term_days)).setText("90");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.settle();
        assertEquals(FormatUtils.formatDate(CalendarCalculator.parseDate("2023-04-01")), AppRule.text(main, R.id.et_close_date));

        // with no open date the term has nothing to count from
        ((EditText) main.findViewById(R.id.et_open_date)).setText("");
        main.findViewById(R.id.setup_term).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_term_days)).setText("90");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.settle();
        // Without an open date, the open-date field gets an error and the close date keeps its
        // earlier value.
        assertNotNull(((EditText) main.findViewById(R.id.et_open_date)).getError());
        assertEquals(FormatUtils.formatDate(CalendarCalculator.parseDate("2023-04-01")), AppRule.text(main, R.id.et_close_date));

        CalculationTest.calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");
        // Reset clears both the result and the typed fields.
        shadowOf(main).clickMenuItem(R.id.menu_reset);
        assertNull(main.getCalculationResult());
        assertEquals("", AppRule.text(main, R.id.et_amount));
    }

    @Test
    public void balanceOnAChosenDate() {
        MainActivity main = AppRule.start();
        CalculationTest.calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");
        main.findViewById(R.id.tv_balance_label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's months count from zero, so month 0 picks 2 January 2024, the day after the
        // deposit closes at 110000.
        picker.updateDate(2024, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.settle();

        // The label repeats the chosen date in short form and the balance field shows the sum for
        // that day.
        assertTrue(AppRule.text(main, R.id.tv_balance_label).contains(FormatUtils.formatDateShort(CalendarCalculator.parseDate("2024-01-02"))));
        assertEquals(FormatUtils.formatCurrency(110000.0), AppRule.text(main, R.id.tv_balance));
    }

    @Test
    public void shareSendsTheHtmlReportThroughTheFileProvider() throws Exception {
        MainActivity main = AppRule.start();
        ((EditText) main.findViewById(R.id.et_title)).setText("Savings");
        CalculationTest.calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");
        shadowOf(main).clickMenuItem(R.id.menu_share);

        // Share is expected to start an ACTION_SEND intent whose stream URI comes from the app's
        // file provider.
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri report = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ru.lanbenia.vkladov.fileprovider", report.getAuthority());
        // The URI's last segment names the report file written under the Sharing folder of the
        // cache directory; it must hold the title heading and the 10000 profit.
        String html = new String(Files.readAllBytes(new File(main.getCacheDir(), "Sharing/" + report.getLastPathSegment()).toPath()), "UTF-8");
        assertTrue(html.contains("<h1>Savings</h1>"));
        assertTrue(html.contains(FormatUtils.formatCurrency(10000.0)));
    }

    @Test
    public void additionalParametersReachTheNextCalculation() {
        MainActivity main = AppRule.start();
        CalculationTest.calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");
        // Drawer position 3 shows the form holding the resident checkbox; the next calculation
        // must pick it up.
        main.navigate(3);
        AppRule.settle();
        ((CheckBox) main.findViewById(R.id.chk_resident)).setChecked(false);
        main.findViewById(R.id.btn_calculate).performClick();
        AppRule.settle();

        assertTrue(!main.getDeposit().isResident());
        // A non-resident deposit is expected to have no tax in rubles.
        assertEquals(0.0, main.getCalculationResult().getTotal().getTaxInRubles(), 0.001);
    }

    @Test
    public void bankDetailsAreSavedToTheDeposit() {
        MainActivity main = AppRule.start();
        CalculationTest.calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");
        // Drawer position 4 shows the bank-details form.
        main.navigate(4);
        AppRule.settle();
        ((EditText) main.findViewById(R.id.et_title)).setText("Bank");
        ((EditText) main.findViewById(R.id.et_account_number)).setText("40817810000000000001");
        shadowOf(main).clickMenuItem(R.id.menu_save);

        DepositDetails saved;
        try (Cursor c = main.getContentResolver().query(Contract.Deposits.buildUriById(main.getDeposit().getId()), null, null, null, null)) {
            c.moveToFirst();
            // The row is read back through the Deposit model, so the check covers both the save
            // and the column mapping.
            saved = new Deposit(c).getDetails();
        }
        assertEquals("Bank", saved.getTitle());
        assertEquals("40817810000000000001", saved.getAccountNumber());
    }

    @Test
    public void lastDepositIsRestoredAtStart() {
        MainActivity main = AppRule.start();
        CalculationTest.calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean("load_last_deposit_on_app_start", true).commit();

        // The second start runs the splash again; with the preference set, it hands the saved
        // deposit and its result to the new main.
        MainActivity restarted = AppRule.start();
        assertEquals(main.getDeposit().getId(), restarted.getDeposit().getId());
        assertNotNull(restarted.getCalculationResult());
        assertEquals(FormatUtils.formatCurrency(10000.0), AppRule.text(restarted, R.id.tv_total_profit_before_taxes));

        // a splash recreated while it loads still brings the deposit back
        Intent next = AppRule.nextAfter(Robolectric.buildActivity(SplashActivity.class).setup().recreate());
        assertEquals(main.getDeposit().getId(), ((Deposit) next.getParcelableExtra("deposit")).getId());
    }
}
