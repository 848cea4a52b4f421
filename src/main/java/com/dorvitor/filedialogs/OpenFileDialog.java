/*
 * Any tapped file is handed straight to selectFile, which closes the dialog.
 */
package com.dorvitor.filedialogs;

import java.io.File;

/**
 * Picks an existing file.
 */
public class OpenFileDialog extends FileDialog {

    public OpenFileDialog() {
    }

    @Override
    protected void onFileClicked(File file) {
        selectFile(file);
    }
}
