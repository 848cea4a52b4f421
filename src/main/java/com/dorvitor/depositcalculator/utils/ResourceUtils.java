/*
 * Resolves a theme attribute to a style and reads that style's android:background as a Drawable.
 */
package com.dorvitor.depositcalculator.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class ResourceUtils {

    /**
     * @return Drawable from the current's theme attribute
     */
    public static Drawable getDrawableByAttribute(Context context, int attribute) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(attribute, outValue, true);
        @SuppressLint("ResourceType")
        TypedArray ta = context.obtainStyledAttributes(outValue.data, new int[]{android.R.attr.background});
        Drawable drawable = ta.getDrawable(0);
        // The Drawable is read before the TypedArray is recycled.
        ta.recycle();

        return drawable;
    }
}
