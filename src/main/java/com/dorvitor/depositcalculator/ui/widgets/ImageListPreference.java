/*
 * List preference whose dialog rows show text, an image and a check mark. The constructor takes
 * the entries and resolves one drawable id per entry from a string array of file paths named by a
 * styled attribute. When the dialog is built, rows are made from entries, images and the stored
 * value, with the language code as the default, and bound through a SimpleAdapter. After a
 * positive close, the summary becomes the chosen entry.
 */
package com.dorvitor.depositcalculator.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.SimpleAdapter;

import androidx.media.R;

import com.dorvitor.depositcalculator.data.Settings;
import com.dorvitor.depositcalculator.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ListPreference with images
 */
public class ImageListPreference extends ListPreference {

    private static final String TAG = Log.getNormalizedTag(ImageListPreference.class);


    private CharSequence[] mTexts;
    private int[] mImageResourceIds;

    private static final String KEY_TEXT = "text";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_CHECKED = "checked";
    private static final String[] from = {KEY_TEXT, KEY_CHECKED, KEY_IMAGE};
    /**
     * Pairs with from by position: text goes to R.id.text (from the androidx.media R imported
     * above), checked goes to the appcompat checkbox, and image goes to the app's image view.
     */
    private static final int[] to = {R.id.text, androidx.appcompat.R.id.checkbox, ru.lanbenia.vkladov.R.id.image};


    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTexts = getEntries();

        TypedArray a = context.obtainStyledAttributes(attrs, ru.lanbenia.vkladov.R.styleable.ImageListPreference);

        int count = a.getIndexCount();
        // Uses getIndexCount() minus 1 as the attribute index, which is index 0 when exactly one
        // attribute is set; a missing attribute yields -1, which getStringArray rejects with a
        // NotFoundException.
        int imageDrawablesId = a.getResourceId(count - 1, -1);
        String[] imagePaths = context.getResources().getStringArray(imageDrawablesId);

        mImageResourceIds = new int[imagePaths.length];
        for (int i = 0; i < imagePaths.length; i += 1) {
            String fullName = imagePaths[i];
            // Keeps the text between the last slash and the last dot, so res/drawable/flag.png
            // becomes flag; getIdentifier returns 0 when no drawable has that name.
            String name = fullName.substring(fullName.lastIndexOf('/') + 1, imagePaths[i].lastIndexOf('.'));
            mImageResourceIds[i] = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        a.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        SharedPreferences sp = getSharedPreferences();
        // findIndexOfValue returns -1 when the stored or default value is not among the entry
        // values, and then no row is marked checked.
        int checkedIndex = findIndexOfValue(sp.getString(getKey(), Settings.getLanguageCode()));
        ArrayList<Map<String, Object>> data = getData(checkedIndex);

        SimpleAdapter adapter = new SimpleAdapter(getContext(), data,
                ru.lanbenia.vkladov.R.layout.list_item_image_text_check, from, to);

        builder.setAdapter(adapter, null);
        // Clicks go to the preference itself as the dialog listener; the superclass setup runs
        // after the custom adapter is installed.
        builder.setSingleChoiceItems(adapter, 0, this);

        super.onPrepareDialogBuilder(builder);
    }

    private ArrayList<Map<String, Object>> getData(int checkedIndex) {
        // Assumes mImageResourceIds is at least as long as mTexts, since image i is read for every
        // entry i.
        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>(mTexts.length);
        Map<String, Object> language;

        for (int i = 0; i < mTexts.length; i += 1) {
            language = new HashMap<String, Object>();
            language.put(KEY_TEXT, mTexts[i]);
            language.put(KEY_IMAGE, mImageResourceIds[i]);
            language.put(KEY_CHECKED, i == checkedIndex);
            data.add(language);
        }

        return data;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // The summary changes only when a choice is confirmed; cancelling leaves it as it was.
            setSummary(getEntry());
        }
    }
}
