/*
 * Robolectric tests of the deposits list, opened as drawer position 5 after AppRule.twoDeposits
 * saves a dollar deposit and a ruble deposit. Helpers populate the ListView, run its action-mode
 * items and count stored rows through the content provider. The tests cover balances and totals,
 * opening and adding deposits, closing and deleting, export and import, and the licensed profit
 * table and graph.
 */
package com.dorvitor.depositcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvitor.depositcalculator.data.EntitiesHelper;
import com.dorvitor.depositcalculator.data.models.BalanceOperation;
import com.dorvitor.depositcalculator.provider.Contract;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;
import com.dorvitor.depositcalculator.ui.activities.ProfitGraphActivity;
import com.dorvitor.depositcalculator.ui.fragments.CalculationFragment;
import com.dorvitor.depositcalculator.ui.fragments.DepositsListFragment;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.calculation.CalendarCalculator;
import com.dorvitor.filedialogs.SaveFileDialog;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import ru.lanbenia.vkladov.R;

@RunWith(RobolectricTestRunner.class)
public class DepositsListTest {

    private static MainActivity twoDepositsInTheList() {
        MainActivity main = AppRule.twoDeposits(5);
        // Totals are computed off the main thread, so the tests wait until they exist before
        // reading rows or sums.
        AppRule.waitFor(() -> main.getTotals() != null);
        return main;
    }

    private static DepositsListFragment fragment(MainActivity main) {
        return (DepositsListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_fragments);
    }

    private static ListView rows(MainActivity main) {
        ListView list = main.findViewById(R.id.lv_items);
        // Robolectric lays out no rows until populateItems, and getChildAt returns null before
        // that.
        shadowOf(list).populateItems();
        return list;
    }

    /** Long-presses the row and runs an action-mode item, confirming its dialog. */
    private static void act(MainActivity main, int row, int item) {
        ListView list = rows(main);
        // Calls the long-click listener directly to enter action mode on that row, then runs the
        // menu item on the fragment.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, list.getAdapter().getItemId(row));
        fragment(main).onActionItemClicked(null, new RoboMenuItem(item));
        // Export opens the save dialog instead of a confirmation, so there is no button to press.
        if (item != R.id.menu_export) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppRule.settle();
    }

    /**
     * A null selection counts every deposit row.
     */
    private static int count(String selection) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Contract.Deposits.CONTENT_URI, null, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void listsTheDepositsWithBalancesAndTotals() {
        MainActivity main = twoDepositsInTheList();
        assertEquals(2, rows(main).getAdapter().getCount());
        // 1000 dollars at 10% for a year gives 1100, formatted in dollars, on row 0.
        String balance = FormatUtils.formatCurrency(1100.0, java.util.Currency.getInstance("USD"));
        // Row balances fill in later than the list itself, hence the wait.
        AppRule.waitFor(() -> balance.equals(((TextView) rows(main).getChildAt(0).findViewById(R.id.tv_deposit_amount)).getText().toString()));

        // USD at its last stored rate, 78.2267, is added to the rubles
        assertEquals(110000 + 1100 * 78.2267, main.getTotals().get("RUB").getCurrentBalance(), 0.5);
        // The dollar total is the same sum divided by the dollar rate.
        assertEquals(main.getTotals().get("RUB").getCurrentBalance() / 78.2267, main.getTotals().get("USD").getCurrentBalance(), 0.01);
        assertEquals(View.VISIBLE, main.findViewById(R.id.promo_view).getVisibility());

        // a last refill date given later shows on the row that showed none
        assertEquals(View.INVISIBLE, rows(main).getChildAt(1).findViewById(R.id.tv_deposit_max_data).getVisibility());
        ContentValues refill = new ContentValues();
        refill.put("last_allowed_refill_date", CalendarCalculator.parseDate("2023-06-01").getTime());
        // Row 1's own id is updated, and after settle the row must show the date it lacked.
        main.getContentResolver().update(Contract.Deposits.buildUriById(rows(main).getAdapter().getItemId(1)), refill, null, null);
        AppRule.settle();
        assertEquals(View.VISIBLE, rows(main).getChildAt(1).findViewById(R.id.tv_deposit_max_data).getVisibility());
    }

    @Test
    public void aTappedDepositOpensInTheCalculatorAndAddStartsABlankOne() {
        MainActivity main = twoDepositsInTheList();
        ListView list = rows(main);
        // Row 1 holds the ruble deposit, which opens in the calculator with its saved result.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        AppRule.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_fragments) instanceof CalculationFragment);
        assertEquals("Rubles", main.getDeposit().getName());
        assertEquals(FormatUtils.formatCurrency(10000.0), ((TextView) main.findViewById(R.id.tv_total_profit_before_taxes)).getText().toString());

        main.navigate(5);
        AppRule.settle();
        shadowOf(main).clickMenuItem(R.id.menu_add);
        AppRule.settle();
        // Add starts an unsaved deposit, with id 0 and no result.
        assertEquals(0, main.getDeposit().getId());
        assertNull(main.getCalculationResult());
    }

    @Test
    public void closeAndDeleteChangeTheListAndTotals() {
        MainActivity main = twoDepositsInTheList();
        // Closing row 0, the dollar deposit, leaves 110000 in rubles as the total.
        act(main, 0, R.id.menu_close);
        assertEquals(1, count("is_closed = 1"));
        AppRule.waitFor(() -> Math.abs(main.getTotals().get("RUB").getCurrentBalance() - 110000) < 0.5);

        // The id is taken before the row is removed, because the adapter no longer holds it
        // afterwards.
        long id = rows(main).getAdapter().getItemId(1);
        act(main, 1, R.id.menu_remove);
        assertEquals(1, count(null));
        // Removing a deposit must also remove its balance operations.
        assertEquals(0, EntitiesHelper.getBalanceOperations(main, id).size());
    }

    @Test
    public void exportedDepositsImportAgainAsNewRows() throws Exception {
        MainActivity main = twoDepositsInTheList();
        BalanceOperation topUp = new BalanceOperation();
        topUp.setDepositId(rows(main).getAdapter().getItemId(0));
        topUp.setDate(CalendarCalculator.parseDate("2023-06-01"));
        topUp.setAmount(500);
        // A 500 top-up on row 0 must survive the export and import round trip.
        topUp.persist(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        act(main, 0, R.id.menu_export);
        SaveFileDialog dialog = (SaveFileDialog) fragment(main).getChildFragmentManager().findFragmentByTag(SaveFileDialog.class.getName());
        ViewGroup form = (ViewGroup) dialog.getView();
        ((EditText) form.getChildAt(1)).setText("mine");
        form.getChildAt(2).performClick();
        AppRule.settle();
        // The typed "mine" gets the extension appended and is saved in the storage root the dialog
        // starts in.
        File exported = new File(android.os.Environment.getExternalStorageDirectory(), "mine.dcj");
        assertTrue(new String(Files.readAllBytes(exported.toPath()), "UTF-8").contains("Dollars"));

        // Both files are copied under the cache's Sharing folder and offered as the result of an
        // ACTION_OPEN_DOCUMENT pick.
        for (String name : new String[]{"mine.txt", "mine.dcj"}) {
            File picked = new File(main.getCacheDir(), "Sharing/" + name);
            picked.getParentFile().mkdirs();
            Files.copy(exported.toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(main).clickMenuItem(R.id.menu_import);
            Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
            shadowOf(main).receiveResult(open, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://ru.lanbenia.vkladov.fileprovider/sharing/" + name)));
            AppRule.settle();
        }
        // The .txt pick is rejected with this toast, while the .dcj pick adds one new row, so the
        // count goes from 2 to 3, two of them named Dollars.
        assertEquals("Choose a .dcj file", ShadowToast.getTextOfLatestToast());
        assertEquals(3, count(null));
        assertEquals(2, count("name = 'Dollars'"));
        long imported = rows(main).getAdapter().getItemId(1);
        // Row 1 is the imported copy, and it carries the 500 top-up.
        assertEquals(500.0, EntitiesHelper.getBalanceOperations(main, imported).get(0).getAmount(), 0.001);
    }

    @Test
    public void profitTableAndGraphAreBehindTheLicence() {
        MainActivity main = twoDepositsInTheList();
        shadowOf(main).clickMenuItem(R.id.menu_graph);
        // Without the licence, the graph item starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        OperationsScheduleTest.buyLicence(main);
        shadowOf(main).clickMenuItem(R.id.menu_graph);
        Intent graph = shadowOf(main).getNextStartedActivityForResult().intent;
        ProfitGraphActivity activity = AppRule.launch(ProfitGraphActivity.class, graph);
        ListView months = activity.findViewById(R.id.table_total_profits);
        shadowOf(months).populateItems();
        assertTrue(months.getAdapter().getCount() > 0);
        View row = months.getChildAt(0);
        ((View) row.findViewById(R.id.tv_month_and_year).getParent()).performClick();
        ViewGroup details = row.findViewById(R.id.detail_table_linear);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(details.getChildCount() > 0);

        ((ViewPager2) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
        AppRule.settle();
        BarChart chart = activity.findViewById(R.id.bar_chart);
        // Page 1 holds the bar chart, which has one bar for each month row in the table.
        assertEquals(months.getAdapter().getCount(), chart.getBarData().getDataSet().getEntries().size());
        // Gives the chart a size and draws it onto a bitmap, so the drawing code also runs.
        chart.layout(0, 0, 600, 400);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
    }
}
