/*
 * Covers settings, language switching, the support and new-features entries, the review prompt,
 * the licence screen and the ad banner. Screens reached from the drawer are launched by hand from
 * the intent MainActivity records, and settings are read back through the Settings class.
 * chooseLanguage plays the lifecycle of opening Settings over the calculator and coming back:
 * MainActivity stops, Settings changes a value, and on return AppRule.sMain holds a new
 * MainActivity. The licence is set only through OperationsScheduleTest.buyLicence.
 */
package com.dorvitor.depositcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvitor.depositcalculator.data.ApplicationReview;
import com.dorvitor.depositcalculator.data.Settings;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;
import com.dorvitor.depositcalculator.ui.activities.RateApplicationActivity;
import com.dorvitor.depositcalculator.ui.activities.RequestFeatureActivity;
import com.dorvitor.depositcalculator.ui.activities.SettingsActivity;
import com.dorvitor.depositcalculator.utils.FormatUtils;
import com.dorvitor.depositcalculator.utils.calculation.CalendarCalculator;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ru.lanbenia.vkladov.BuildConfig;
import ru.lanbenia.vkladov.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndMoreTest {

    private static SettingsActivity settings(MainActivity main) {
        // Drawer position 10 must start SettingsActivity, which is then launched from that intent.
        main.navigate(10);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return AppRule.launch(SettingsActivity.class, intent);
    }

    private static PreferenceFragment preferences(SettingsActivity activity) {
        // PreferenceFragment is the framework class, so it is found through getFragmentManager and
        // not the support fragment manager.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    @Test
    public void aChangedSettingIsReadBackAtTheNextStart() {
        MainActivity main = AppRule.start();
        // The setting is off by default. The switch is flipped on the settings screen, and a fresh
        // start must read it as on.
        assertFalse(Settings.isLoadLastCalculatedDeposit());
        ((SwitchPreference) preferences(settings(main)).findPreference("load_last_deposit_on_app_start")).setChecked(true);

        AppRule.start();
        assertTrue(Settings.isLoadLastCalculatedDeposit());
    }

    /** Opens Settings over the stopped calculator, chooses the language there and goes back. */
    private static MainActivity chooseLanguage(MainActivity main, String code) {
        main.navigate(10);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // MainActivity is paused and stopped through the controller that AppRule keeps, as happens
        // while Settings covers it, so the restart and resume below follow a real return.
        AppRule.sMain.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        // what the language dialog does with the chosen row
        ((ListPreference) preferences(settings.get()).findPreference("language")).setValue(code);
        AppRule.settle();
        // Up navigation must be handled. Settings is then torn down and MainActivity restarted,
        // and sMain.get() is returned because after the language change the controller holds a
        // different instance from the one passed in.
        assertTrue(settings.get().onSupportNavigateUp());
        settings.pause().stop().destroy();
        AppRule.sMain.restart().resume();
        AppRule.settle();
        return AppRule.sMain.get();
    }

    @Test
    public void choosingALanguageChangesTheFormatsOnTheOpenScreens() {
        MainActivity main = AppRule.start();
        CalculationTest.calculate(main, 0, "150000", "9.5", "2025-02-10", "2025-08-10");
        // 7,066.44 equals 150,000 × 0.095 × 181 / 365 for the 181 days between the open and close
        // dates, written with English digit grouping.
        assertEquals("7,066.44", AppRule.text(main, R.id.tv_total_profit_before_taxes));

        MainActivity russian = chooseLanguage(main, "ru");
        // The language change gives a new calculator activity, not the one that was open before.
        assertNotSame(main, russian);
        assertEquals("ru", Settings.getLanguageCode());
        assertEquals("Калькулятор вкладов", russian.getSupportActionBar().getTitle().toString());
        assertEquals("Рассчитать", AppRule.text(russian, R.id.btn_calculate));
        // The dates, amount and profit entered before are shown again in the formats FormatUtils
        // now produces. The profit text must differ from the English one, and recalculating must
        // give the same text.
        assertEquals(FormatUtils.formatDate(CalendarCalculator.parseDate("2025-02-10")), AppRule.text(russian, R.id.et_open_date));
        assertEquals(FormatUtils.formatDate(CalendarCalculator.parseDate("2025-08-10")), AppRule.text(russian, R.id.et_close_date));
        assertEquals(FormatUtils.formatCurrency(150000.0), AppRule.text(russian, R.id.et_amount));
        String profit = FormatUtils.formatCurrency(7066.44);
        assertNotEquals("7,066.44", profit);
        assertEquals(profit, AppRule.text(russian, R.id.tv_total_profit_before_taxes));
        russian.findViewById(R.id.btn_calculate).performClick();
        AppRule.settle();
        assertEquals(profit, AppRule.text(russian, R.id.tv_total_profit_before_taxes));

        MainActivity english = chooseLanguage(russian, "en");
        // Switching back restores the English title, button text and number format on yet another
        // instance.
        assertEquals("Deposit calculator", english.getSupportActionBar().getTitle().toString());
        assertEquals("Calculate", AppRule.text(english, R.id.btn_calculate));
        assertEquals("7,066.44", AppRule.text(english, R.id.tv_total_profit_before_taxes));
    }

    @Test
    public void supportAndNewFeaturesOpenTheirPages() {
        MainActivity main = AppRule.start();
        // Position 11 fires a plain VIEW intent at BuildConfig's support address. Position 12
        // stays inside MainActivity and loads the new-features page into a WebView.
        main.navigate(11);
        Intent support = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals(BuildConfig.SUPPORT_URL, support.getDataString());

        main.navigate(12);
        AppRule.settle();
        assertEquals("New features", main.getSupportActionBar().getTitle().toString());
        WebView page = main.findViewById(R.id.webview_vote);
        assertEquals("https://app-feedback.example/new_features_depositcalc/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theReviewPromptOpensOnTheTenthLaunchAndNotAfterNo() {
        // Starts one to nine open nothing, and the tenth start opens the rating screen.
        for (int i = 1; i < 10; i++) {
            MainActivity main = AppRule.start();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        MainActivity tenth = AppRule.start();
        Intent prompt = shadowOf(tenth).getNextStartedActivity();
        assertEquals(RateApplicationActivity.class.getName(), prompt.getComponent().getClassName());

        RateApplicationActivity rate = AppRule.launch(RateApplicationActivity.class, prompt);
        // Yes sends a VIEW intent for the app's store page.
        rate.findViewById(R.id.btn_yes).performClick();
        assertEquals("market://details?id=ru.lanbenia.vkladov", shadowOf(rate).getNextStartedActivity().getDataString());
        // a device with no store app: the prompt just closes
        shadowOf(rate.getApplication()).checkActivities(true);
        rate = AppRule.launch(RateApplicationActivity.class, prompt);
        rate.findViewById(R.id.btn_yes).performClick();
        assertTrue(rate.isFinishing());
        shadowOf(rate.getApplication()).checkActivities(false);

        // The launch count is raised eleven more times before No is tapped, and the start after
        // that must still open nothing.
        ApplicationReview.incrementAppLaunchesCount();
        for (int i = 0; i < 10; i++) {
            ApplicationReview.incrementAppLaunchesCount();
        }
        rate = AppRule.launch(RateApplicationActivity.class, prompt);
        rate.findViewById(R.id.btn_no).performClick();
        assertTrue(rate.isFinishing());
        assertNull(shadowOf(AppRule.start()).getNextStartedActivity());
    }

    @Test
    public void theLicenceScreenShowsTheFeatureAndStaysUnpaid() {
        MainActivity main = AppRule.start();
        // The feature name passed to launch is shown on the licence screen. With no store the
        // screen toasts that it is unavailable, and Buy leaves the licence unbought.
        RequestFeatureActivity.launch(main, main.getString(R.string.feature_compare));
        RequestFeatureActivity licence = AppRule.launch(RequestFeatureActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Comparing deposits", ((TextView) licence.findViewById(R.id.you_are_try_function)).getText().toString());
        assertEquals("The store is unavailable", ShadowToast.getTextOfLatestToast());

        licence.findViewById(R.id.buy_button).performClick();
        AppRule.settle();
        assertFalse(((DepositCalculatorApp) main.getApplication()).getmIapHelper().isLicenseBought());
    }

    @Test
    public void theBannerIsSetUpUnlessTheLicenceIsBought() {
        MainActivity main = AppRule.start();
        // A banner click logs an ADS_PRESSED event under the analytics tag. The log is cleared
        // before buying so that only later events count; after buying and moving to drawer
        // position 5, the same click logs no such event.
        main.findViewById(R.id.banner_ad_view).performClick();
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").stream().anyMatch(l -> l.msg.startsWith("ADS_PRESSED")));

        ShadowLog.clear();
        OperationsScheduleTest.buyLicence(main);
        main.navigate(5);
        AppRule.settle();
        main.findViewById(R.id.banner_ad_view).performClick();
        assertFalse(ShadowLog.getLogsForTag("AppMetrica").stream().anyMatch(l -> l.msg.startsWith("ADS_PRESSED")));
    }
}
