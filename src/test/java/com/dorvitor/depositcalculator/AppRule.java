package com.dorvitor.depositcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvitor.depositcalculator.data.Chest;
import com.dorvitor.depositcalculator.ui.activities.MainActivity;
import com.dorvitor.depositcalculator.ui.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ru.lanbenia.vkladov.R;
import java.util.concurrent.Callable;

/**
 * Starts the app the way the launcher does and waits for the work it hands to background threads.
 */
public final class AppRule {

    /** the controller of the MainActivity that start() opened; it follows recreations */
    static ActivityController<MainActivity> sMain;

    private AppRule() {
    }

    /** Runs the main looper until the condition holds; background operations post their results there. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Gives background tasks time to post their results and runs them; waits out a progress dialog. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the splash's delayed work until it starts the next screen, and returns that intent. */
    static Intent nextAfter(ActivityController<SplashActivity> splash) {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next[0] = shadowOf(splash.get()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Launches SplashActivity, lets it seed the database and returns the MainActivity it opens. */
    public static MainActivity start() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextAfter(splash);
        // the splash finishes itself once MainActivity is on its way
        splash.pause().stop().destroy();
        sMain = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        return sMain.get();
    }

    public static <T extends AppCompatActivity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Saves a deposit in rubles and one in dollars through the calculator, then opens the drawer item. */
    public static MainActivity twoDeposits(int drawerPosition) {
        MainActivity main = start();
        ((EditText) main.findViewById(R.id.et_title)).setText("Rubles");
        CalculationTest.calculate(main, 0, "100000", "10", "2023-01-01", "2024-01-01");
        shadowOf(main).clickMenuItem(R.id.menu_reset);
        ((EditText) main.findViewById(R.id.et_title)).setText("Dollars");
        CalculationTest.calculate(main, 1, "1000", "10", "2023-01-01", "2024-01-01");
        main.navigate(drawerPosition);
        settle();
        return main;
    }

    public static boolean seeded() {
        return Chest.isDatabaseInitialized();
    }
}
