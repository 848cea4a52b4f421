/*
 * Lets the user walk the folder tree from the external storage root and pick a file whose name
 * ends with the extension given in the arguments. onCreate reads the extension and the start
 * folder. onCreateView then builds a vertical layout of path text, subclass controls and list, and
 * fills the list through showDir. Tapping a folder calls showDir again, while tapping a file goes
 * to the subclass's onFileClicked, which may call selectFile to hand the file to the parent
 * fragment or activity and close the dialog.
 */
package com.dorvitor.filedialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorvitor.depositcalculator.utils.FormatUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ru.lanbenia.vkladov.R;

/**
 * Browses folders from the external storage root and lists the files with the extension given in
 * the "extension" argument. Subclasses say what a chosen file means; the chosen File goes to the
 * parent fragment, or else the activity, as an {@link OnFileSelectedListener}.
 */
public abstract class FileDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Implemented by whichever host should receive the chosen file; selectFile checks the parent
     * fragment first, then the activity.
     */
    public interface OnFileSelectedListener {
        void onFileSelected(FileDialog dialog, File file);
    }

    protected String mExtension;
    /**
     * The folder now listed; the adapter compares rows with its parent to pick the ".." row, so
     * showDir sets it before refilling.
     */
    protected File mCurrentDir;
    private TextView mPathText;
    private ArrayAdapter<File> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per creation; SaveFileDialog also appends this extension to typed names that
        // lack it.
        mExtension = getArguments() == null ? "" : getArguments().getString("extension", "");
        mCurrentDir = Environment.getExternalStorageDirectory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mPathText = new TextView(getContext());
        // The path text goes in first and the list last, so subclass controls sit between them as
        // children 1, 2 and so on.
        root.addView(mPathText);
        addControls(root);
        ListView listView = new ListView(getContext());
        mAdapter = new FileAdapter(getContext());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        root.addView(listView);
        // mPathText and mAdapter must already exist here, because showDir writes to both.
        showDir(mCurrentDir);
        return root;
    }

    /**
     * Adds the dialog's own controls above the file list.
     */
    protected void addControls(LinearLayout root) {
    }

    protected void showDir(File dir) {
        mCurrentDir = dir;
        mPathText.setText(dir.getAbsolutePath());
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() || file.getName().endsWith(mExtension);
            }
        });
        List<File> items = new ArrayList<>();
        // The parent is added first so it is the top row; at the file-system root getParentFile is
        // null and no such row appears.
        if (dir.getParentFile() != null) {
            items.add(dir.getParentFile());
        }
        // listFiles returns null when the folder can't be read, leaving only the parent row;
        // sorting compares whole paths, so folders and files are mixed in name order.
        if (files != null) {
            Arrays.sort(files);
            items.addAll(Arrays.asList(files));
        }
        mAdapter.clear();
        mAdapter.addAll(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = mAdapter.getItem(position);
        if (file.isDirectory()) {
            showDir(file);
        } else {
            onFileClicked(file);
        }
    }

    protected abstract void onFileClicked(File file);

    protected void selectFile(File file) {
        // If neither host implements the listener, the file goes nowhere but the dialog still
        // closes.
        Object listener = getParentFragment() != null ? getParentFragment() : getActivity();
        if (listener instanceof OnFileSelectedListener) {
            ((OnFileSelectedListener) listener).onFileSelected(this, file);
        }
        dismiss();
    }

    private class FileAdapter extends ArrayAdapter<File> {

        FileAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_file, parent, false);
            }
            File file = getItem(position);
            // True only for the parent entry showDir put on top; folders get an empty date field
            // and files their last-modified date.
            boolean up = file.equals(mCurrentDir.getParentFile());
            ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(up ? ".." : file.getName());
            ((TextView) convertView.findViewById(R.id.tv_file_modified)).setText(
                    file.isDirectory() ? "" : FormatUtils.formatDate(new Date(file.lastModified())));
            return convertView;
        }
    }
}
