/*
 * Robolectric tests that start the app through AppRule, fill the calculator form and check both
 * the saved deposit and the shown figures. The static calculate helper is shared with the other
 * test classes, which build their scenarios on the same one-year ruble deposit. The first test
 * also reads a currency rate straight from the database provider.
 */
package com.dorvitor.depositcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorvitor.depositcalculator.data.Chest;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.calculation.CalendarCalculator;
import com.dorvitor.depositcalculator.utils.calculation.providers.DatabaseBankDataProvider;

import java.util.Currency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.lanbenia.vkladov.R;

@RunWith(RobolectricTestRunner.class)
public class CalculationTest {

    /** Fills the calculator form and presses Calculate. */
    static void calculate(MainActivity main, int currency, String amount, String rate, String open, String close) {
        ((Spinner) main.findViewById(R.id.spinner_currency)).setSelection(currency);
        ((EditText) main.findViewById(R.id.et_amount)).setText(amount);
        ((EditText) main.findViewById(R.id.et_rate_fixed)).setText(rate);
        ((EditText) main.findViewById(R.id.et_open_date)).setText(FormatUtils.formatDate(CalendarCalculator.parseDate(open)));
        ((EditText) main.findViewById(R.id.et_close_date)).setText(FormatUtils.formatDate(CalendarCalculator.parseDate(close)));
        ((Spinner) main.findViewById(R.id.spinner_period_type)).setSelection(0);
        ((CheckBox) main.findViewById(R.id.chk_capitalization)).setChecked(false);
        // The spinners, fields and checkbox above are all set on every call, so each caller starts
        // from the same settings; dates pass through parseDate and formatDate so they are typed in
        // the display format.
        main.findViewById(R.id.btn_calculate).performClick();
        // Lets the background calculation post its result before the caller asserts.
        AppRule.settle();
    }


    @Test
    public void calculatesSavesAndShowsTheResult() throws Exception {
        MainActivity main = AppRule.start();
        calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");

        assertNotNull(main.getCalculationResult());
        assertTrue(main.getDeposit().getId() > 0);
        // A successful calculation both stores the deposit and records it as the last calculated
        // one.
        assertEquals(main.getDeposit().getId(), Chest.getLastCalculatedDepositId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_calculation_results).getVisibility());
        // 100000 at 10% from 2023-01-01 to 2024-01-01 without capitalization gives 100000 × 0.10 =
        // 10000 of profit, and 110000 at the end.
        assertEquals(FormatUtils.formatCurrency(10000.0), AppRule.text(main, R.id.tv_total_profit_before_taxes));
        assertEquals(FormatUtils.formatCurrency(110000.0), AppRule.text(main, R.id.tv_end_balance));

        // before the first stored rate the nearest later one is taken
        assertEquals(89.6883f, new DatabaseBankDataProvider(main.getContentResolver())
                .getCurrency(Currency.getInstance("USD"), CalendarCalculator.parseDate("2023-06-01")), 0.0001f);
    }

    @Test
    public void rejectedFieldsShowTheirErrorsAndCalculateNothing() {
        MainActivity main = AppRule.start();
        // An empty amount and a zero rate must each put an error on its field and leave the result
        // null.
        calculate(main, 0, "", "0", "2023-01-01", "2024-01-01");

        assertNull(main.getCalculationResult());
        assertNotNull(((EditText) main.findViewById(R.id.et_amount)).getError());
        assertNotNull(((EditText) main.findViewById(R.id.et_rate_fixed)).getError());
    }
}
