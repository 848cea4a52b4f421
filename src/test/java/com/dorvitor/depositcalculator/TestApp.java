package com.dorvitor.depositcalculator;

import com.dorvitor.depositcalculator.data.ApplicationReview;
import com.dorvitor.depositcalculator.data.CalculationCache;
import com.dorvitor.depositcalculator.data.Chest;
import com.dorvitor.depositcalculator.data.Settings;

import java.lang.reflect.Field;

/**
 * The app as the manifest names it. Robolectric keeps static fields between tests, so the stores
 * that refuse a second init are cleared before the app sets them up again.
 */
public class TestApp extends DepositCalculatorApp {

    @Override
    public void onCreate() {
        for (Class<?> store : new Class<?>[]{Chest.class, CalculationCache.class, Settings.class, ApplicationReview.class}) {
            try {
                Field field = store.getDeclaredField("sInstance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
