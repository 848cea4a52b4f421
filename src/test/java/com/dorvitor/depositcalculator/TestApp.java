package com.dorvitor.depositcalculator;

import com.dorvitor.depositcalculator.data.ApplicationReview;
import com.dorvitor.depositcalculator.data.CalculationCache;
import com.dorvitor.depositcalculator.data.Chest;
import com.dorvitor.depositcalculator.data.Settings;
import com.dorvitor.depositcalculator.utils.FormatUtils;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as the manifest names it. Robolectric keeps static fields between tests, so the stores
 * that refuse a second init, and FileProvider's cache of folders, are cleared before the app sets
 * them up again, and the number formats are built anew.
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
        try {
            // FileProvider keeps the folders of the first test's app in a static cache.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // a language chosen in an earlier test left its formats behind
        FormatUtils.init();
    }
}
