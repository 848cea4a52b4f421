/*
 * Lets a model object supply its row values and insert URI.
 */
package com.dorvitor.depositcalculator.provider;

import android.content.ContentValues;
import android.net.Uri;

public interface Persistable {

    public ContentValues getContentValues();

    public Uri getInsertUri();
}
