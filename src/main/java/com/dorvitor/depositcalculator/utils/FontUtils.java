/*
 * Loads five typefaces from assets once and applies them to TextViews, and builds spanned text for
 * action-bar titles and colored labels. init must run before any setter. The typefaces are static
 * fields filled by the private constructor, and the instance field only guards against loading
 * them twice. Each setter throws IllegalStateException if init hasn't run, while getMediumTypeface
 * returns null in that case.
 */
package com.dorvitor.depositcalculator.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import ru.lanbenia.vkladov.R;

public class FontUtils {

    /**
     * Held only to mark that the fonts are loaded; no method reads anything from it.
     */
    private static FontUtils instance;

    private static Typeface light;
    private static Typeface regular;
    private static Typeface medium;
    private static Typeface condensed;
    private static Typeface title;

    private FontUtils(AssetManager assets) {
        light = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf");
        regular = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf");
        medium = Typeface.createFromAsset(assets, "fonts/Roboto-Medium.ttf");
        condensed = Typeface.createFromAsset(assets, "fonts/RobotoCondensed-Regular.ttf");
        title = Typeface.createFromAsset(assets, "fonts/NotoSerif-Bold.ttf");
    }

    public static void init(AssetManager assetManager) {
        // Later calls are ignored even with a different AssetManager, so the first one decides
        // which assets are used.
        if (instance == null) {
            instance = new FontUtils(assetManager);
        }
    }

    public static void setRegularTypeface(TextView textView) {
        if (regular == null) {
            // Each setter checks only its own typeface, but all five are filled together in the
            // constructor, so one check stands for all.
            throw new IllegalStateException("Use init() function first!");
        }
        textView.setTypeface(regular);
    }

    public static void setLightTypeface(TextView textView) {
        if (light == null) {
            throw new IllegalStateException("Use init() function first!");
        }
        textView.setTypeface(light);
    }

    public static void setMediumTypeface(TextView textView) {
        if (medium == null) {
            throw new IllegalStateException("Use init() function first!");
        }
        textView.setTypeface(medium);
    }

    public static void setCondensedTypeface(TextView textView) {
        if (condensed == null) {
            throw new IllegalStateException("Use init() function first!");
        }
        textView.setTypeface(condensed);
    }

    public static void setTitleTypeface(TextView textView) {
        if (title == null) {
            throw new IllegalStateException("Use init() function first!");
        }
        textView.setTypeface(title);
    }

    public static Typeface getMediumTypeface() {
        return medium;
    }

    public static CharSequence getActionBarTitle(Context context, CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        // The span covers the whole text, so the app theme's action-bar title style applies to
        // every character; empty text gets an empty span.
        spannable.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_AppTheme_Widget_ActionBar_Title), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static CharSequence getColoredText(CharSequence text, int color) {
        SpannableString spannable = new SpannableString(text);
        // color is a packed ARGB int, applied from the first character to the last.
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
