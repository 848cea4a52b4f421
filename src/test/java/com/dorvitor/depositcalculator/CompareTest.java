/*
 * Robolectric tests of the comparison screen, reached as drawer position 6 after
 * AppRule.twoDeposits saves a ruble deposit and a dollar deposit. Each comparison is counted in
 * storage, and the on-screen counter shows how many of ten free ones are left.
 */
package com.dorvitor.depositcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.dorvitor.depositcalculator.data.Chest;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.lanbenia.vkladov.R;

@RunWith(RobolectricTestRunner.class)
public class CompareTest {



    @Test
    public void comparesTwoDepositsInRubles() {
        MainActivity main = AppRule.twoDeposits(6);
        // The second spinner is expected to start on the other deposit, so Compare works without
        // any choice.
        assertEquals(1, ((Spinner) main.findViewById(R.id.spinner_deposit_2)).getSelectedItemPosition());
        main.findViewById(R.id.btn_compare).performClick();
        AppRule.settle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.container_result).getVisibility());
        assertEquals("Dollars", AppRule.text(main, R.id.deposit_1_name_view));
        assertEquals("Rubles", AppRule.text(main, R.id.deposit_2_name_view));
        assertEquals(1, Chest.getDepositComparisonCount());
        // Ten free comparisons, one used: 10 − 1 = 9 are left.
        assertEquals("Free comparisons left: 9", AppRule.text(main, R.id.tv_free_comparisons_counter));

        ((Spinner) main.findViewById(R.id.spinner_deposit_2)).setSelection(0);
        main.findViewById(R.id.btn_compare).performClick();
        // Picking the same deposit in both spinners shows a toast instead of comparing.
        assertEquals("Choose two different deposits", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEleventhComparisonNeedsTheLicence() {
        MainActivity main = AppRule.twoDeposits(6);
        // Uses up all ten free comparisons; after that the counter is hidden.
        for (int i = 0; i < 10; i++) {
            main.findViewById(R.id.btn_compare).performClick();
            AppRule.settle();
        }
        assertEquals(10, Chest.getDepositComparisonCount());
        assertEquals(View.GONE, main.findViewById(R.id.tv_free_comparisons_counter).getVisibility());

        main.findViewById(R.id.btn_compare).performClick();
        AppRule.settle();
        // The eleventh press neither adds to the count nor leaves a progress dialog showing.
        assertEquals(10, Chest.getDepositComparisonCount());
        assertTrue(!main.getProgressDialog().isShowing());
    }
}
