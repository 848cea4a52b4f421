/*
 * Drives the deposit calculator through Robolectric to check balance operations, the payment
 * schedule and the tax list as a user reaches them. Each test starts MainActivity through AppRule,
 * runs a calculation with CalculationTest.calculate, then moves between screens by drawer position
 * or by clicking views and menu items. Screens opened for a result are launched by hand from the
 * recorded intent and filled in. Their result intent is then fed back to MainActivity with
 * receiveResult, and AppRule.settle runs before anything is read. Stored operations are counted
 * straight from EntitiesHelper, and totals are read from the calculation result.
 */
package com.dorvitor.depositcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dorvitor.depositcalculator.billing.IAPHelper;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;
import com.dorvitor.depositcalculator.ui.activities.OperationActivity;
import com.dorvitor.depositcalculator.ui.activities.ScheduledPaymentDetailActivity;
import com.dorvitor.depositcalculator.ui.activities.TaxesActivity;
import com.dorvitor.depositcalculator.ui.fragments.OperationsFragment;
import com.dorvitor.depositcalculator.ui.fragments.schedule.ScheduleFragment;
import com.dorvitor.depositcalculator.data.EntitiesHelper;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.calculation.CalendarCalculator;
import com.dorvitor.depositcalculator.utils.calculation.containers.TaxPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ru.lanbenia.vkladov.R;

@RunWith(RobolectricTestRunner.class)
public class OperationsScheduleTest {

    /** Test-only: marks the licence bought, as the store would after a purchase. */
    static void buyLicence(Activity activity) {
        // Sets the private flag on the application's IAPHelper by reflection, so licence-gated
        // screens open without a store. A renamed field raises NoSuchFieldException, which is
        // rethrown as AssertionError so the calling test fails right here.
        try {
            Field bought = IAPHelper.class.getDeclaredField("mLicenseBought");
            bought.setAccessible(true);
            bought.set(((DepositCalculatorApp) activity.getApplication()).getmIapHelper(), true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }


    /** Fills OperationActivity and applies it; returns the activity. */
    private static OperationActivity operation(Intent intent, String date, String amount, boolean withdrawal, boolean monthly) {
        // The ISO date is parsed and reformatted with FormatUtils, so the field holds text in the
        // display format the app itself writes.
        OperationActivity op = AppRule.launch(OperationActivity.class, intent);
        ((EditText) op.findViewById(R.id.et_date)).setText(FormatUtils.formatDate(CalendarCalculator.parseDate(date)));
        ((EditText) op.findViewById(R.id.et_amount)).setText(amount);
        ((RadioButton) op.findViewById(withdrawal ? R.id.rb_withdrawal : R.id.rb_refill)).setChecked(true);
        ((CheckBox) op.findViewById(R.id.chk_recurring)).setChecked(monthly);
        // Position 1 of the recurring period spinner is chosen only together with the recurring
        // box; a one-off operation leaves the spinner untouched.
        if (monthly) {
            ((android.widget.Spinner) op.findViewById(R.id.spinner_recurring_period)).setSelection(1);
        }
        // Applying submits the form. Callers read isFinishing afterwards: it is true when the form
        // was accepted, and false when it was refused, as with an empty amount.
        shadowOf(op).clickMenuItem(R.id.menu_apply);
        return op;
    }

    private static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        // populateItems makes the ListView create its row views; without it getChildAt returns
        // null and the clicks below have no row to pass.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void operationsAreAddedEditedAndDeletedBehindTheLicence() {
        MainActivity main = AppRule.start();
        CalculationTest.calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");
        main.navigate(1);
        AppRule.settle();

        shadowOf(main).clickMenuItem(R.id.menu_add);
        // Before the licence is bought, the add menu item starts no activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());

        buyLicence(main);
        // The third column picks the flags passed to operation: withdrawal makes a one-off
        // withdrawal, and monthly makes a recurring refill.
        for (String[] op : new String[][]{{"2023-03-01", "20000", "withdrawal"}, {"2023-02-01", "1000", "monthly"}}) {
            shadowOf(main).clickMenuItem(R.id.menu_add);
            Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Const.Action.ADD_OPERATION, add.getAction());
            // The add intent carries only the ADD_OPERATION action; resolving it through the
            // package manager checks that the manifest routes that action to OperationActivity.
            assertEquals(OperationActivity.class.getName(),
                    main.getPackageManager().resolveActivity(add, 0).activityInfo.name);
            OperationActivity activity = operation(add, op[0], op[1], op[2].equals("withdrawal"), op[2].equals("monthly"));
            assertTrue(activity.isFinishing());
            // The activity's own result intent is handed back to MainActivity as the answer to the
            // add request, and settle runs before the next add.
            shadowOf(main).receiveResult(add.setComponent(null), Activity.RESULT_OK, shadowOf(activity).getResultIntent());
            AppRule.settle();
        }
        // a withdrawal of 20,000 in March and 1,000 a month from February on
        assertEquals(2, EntitiesHelper.getBalanceOperations(main, main.getDeposit().getId()).size());
        // Only the withdrawal counts here; the recurring refill adds nothing to withdrawals.
        assertEquals(20000.0, main.getCalculationResult().getSummary().getWithdrawals(), 0.01);
        assertNotEquals(110000.0, main.getCalculationResult().getSummary().getDeposit(), 0.01);

        ListView rows = list(main, R.id.table_content);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 0 must be the withdrawal. Editing it to 30,000 leaves withdrawals at 30,000, whereas
        // turning the 1,000 refill into a 30,000 withdrawal would have made them 50,000.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        // Clicking an existing row reuses OperationActivity with the EDIT_OPERATION action instead
        // of ADD_OPERATION.
        assertEquals(Const.Action.EDIT_OPERATION, edit.getAction());
        OperationActivity edited = operation(edit, "2023-03-01", "30000", true, false);
        shadowOf(main).receiveResult(edit.setComponent(null), Activity.RESULT_OK, shadowOf(edited).getResultIntent());
        AppRule.settle();
        assertEquals(30000.0, main.getCalculationResult().getSummary().getWithdrawals(), 0.01);

        // The list is fetched and populated again after the edit so that the row views match the
        // current adapter.
        rows = list(main, R.id.table_content);
        // A long press starts action mode on the fragment instead of opening the editor. Removal
        // is then driven through onActionItemClicked with a fake menu item, and only the dialog's
        // positive button confirms it.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        OperationsFragment fragment = (OperationsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_fragments);
        assertTrue(fragment.isActionModeActivated());
        fragment.onActionItemClicked(null, new RoboMenuItem(R.id.menu_remove));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.settle();
        // One of the two operations is left, so the removal hit exactly one row.
        assertEquals(1, EntitiesHelper.getBalanceOperations(main, main.getDeposit().getId()).size());
    }

    @Test
    public void anOperationWithoutAmountIsNotSaved() {
        MainActivity main = AppRule.start();
        CalculationTest.calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");
        // The intent is built by hand with the deposit extra, so OperationActivity is reached
        // without the licence check of the add menu.
        Intent add = new Intent(Const.Action.ADD_OPERATION).putExtra("deposit", main.getDeposit());
        OperationActivity op = operation(add, "2023-03-01", "", false, false);

        // An empty amount keeps the screen open with an error on the amount field, and nothing is
        // stored for the deposit.
        assertFalse(op.isFinishing());
        assertNotNull(((EditText) op.findViewById(R.id.et_amount)).getError());
        assertEquals(0, EntitiesHelper.getBalanceOperations(main, main.getDeposit().getId()).size());
    }

    @Test
    public void scheduleRowsOpenThePaymentDetail() {
        MainActivity main = AppRule.start();
        // The period type is set on the deposit before calculate, so the calculation below uses
        // it.
        main.getDeposit().setPeriodType(com.dorvitor.depositcalculator.data.models.PeriodType.MONTH);
        CalculationTest.calculate(main, 0, "100000", "12", "2023-01-01", "2024-01-01");
        main.navigate(2);
        AppRule.settle();

        ListView rows = list(main, R.id.table_content);
        // The adapter holds one row more than there are payments, so payment k sits at row k + 1;
        // clicking row 1 therefore opens the payment at index 0.
        assertEquals(main.getCalculationResult().getPayments().size() + 1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getChildAt(1), 1, rows.getAdapter().getItemId(1));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ScheduledPaymentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is launched from the recorded intent, and its interest field must show
        // that payment's profit in deposit currency, formatted as the app formats currency.
        ScheduledPaymentDetailActivity activity = AppRule.launch(ScheduledPaymentDetailActivity.class, detail);
        assertEquals(FormatUtils.formatCurrency(main.getCalculationResult().getPayments().get(0).getProfitInDepositCurrency()),
                AppRule.text(activity, R.id.tv_interest));
    }

    @Test
    public void tappingTheCurrentPaymentJumpsToTheSchedule() {
        MainActivity main = AppRule.start();
        CalculationTest.calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");
        // The current-payment block on the calculator acts as a shortcut: it swaps in
        // ScheduleFragment together with its title.
        main.findViewById(R.id.container_current_payment_amount).performClick();
        AppRule.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_fragments) instanceof ScheduleFragment);
        assertEquals("Payment schedule", main.getSupportActionBar().getTitle().toString());
    }

    private static List<Integer> taxYears(MainActivity main) {
        // Maps each tax payment to its year and sorts ascending with duplicates kept, so the
        // result compares directly with an Arrays.asList of years.
        return main.getCalculationResult().getTaxPayments().stream().map(TaxPayment::getYear_source).sorted().collect(Collectors.toList());
    }

    @Test
    public void taxListOpensWhenThereIsTax() {
        MainActivity main = AppRule.start();
        CalculationTest.calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");
        // With 100,000 at 10% there is no tax, and the taxes button starts nothing.
        main.findViewById(R.id.button_taxes).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The same dates and rate on 20,000,000 produce tax, so the same button now opens the tax
        // list, with one row per tax payment.
        CalculationTest.calculate(main, 0, "20000000", "10", "2023-01-01", "2024-01-01");
        assertTrue(main.getCalculationResult().getTotal().getTaxInRubles() > 0);
        main.findViewById(R.id.button_taxes).performClick();
        Intent taxes = shadowOf(main).getNextStartedActivityForResult().intent;
        TaxesActivity activity = AppRule.launch(TaxesActivity.class, taxes);
        assertEquals(main.getCalculationResult().getTaxPayments().size(), list(activity, R.id.table_taxes_content).getAdapter().getCount());
        // only the years that the deposit runs in
        assertEquals(Arrays.asList(2023, 2024), taxYears(main));

        // monthly payments from 2020 on: the years before 2021 carry no tax
        CalculationTest.calculate(main, 0, "20000000", "10", "2020-07-01", "2021-07-01");
        ((Spinner) main.findViewById(R.id.spinner_period_type)).setSelection(3);
        // The spinner is changed after calculate, and the calculate button is clicked again. The
        // result read below therefore comes from the new period type, not from the calculation
        // just before it.
        main.findViewById(R.id.btn_calculate).performClick();
        AppRule.settle();
        assertEquals(12, main.getCalculationResult().getPayments().size());
        assertEquals(Arrays.asList(2021), taxYears(main));
    }
}
