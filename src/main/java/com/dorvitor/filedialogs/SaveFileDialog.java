package com.dorvitor.filedialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;

import ru.lanbenia.vkladov.R;

/**
 * Takes the name of a file in the shown folder; the extension is added when the name lacks it.
 * Tapping a listed file takes its name.
 */
public class SaveFileDialog extends FileDialog {

    private EditText mNameText;

    public SaveFileDialog() {
    }

    @Override
    protected void addControls(LinearLayout root) {
        mNameText = new EditText(getContext());
        mNameText.setHint(R.string.dialog_hint_file_name);
        root.addView(mNameText);
        Button saveButton = new Button(getContext());
        saveButton.setText(R.string.label_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mNameText.getText().toString().trim();
                if (name.isEmpty()) {
                    mNameText.setError(getString(R.string.error_empty_field));
                    return;
                }
                selectFile(new File(mCurrentDir, name.endsWith(mExtension) ? name : name + mExtension));
            }
        });
        root.addView(saveButton);
    }

    @Override
    protected void onFileClicked(File file) {
        mNameText.setText(file.getName());
    }
}
