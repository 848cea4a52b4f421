/*
 * Reads text from app assets or files, copies an asset to a file, and resolves a "databases"
 * directory on external storage, creating directories on the way. Both readers join lines without
 * separators, so "a\nb" comes back as "ab". Directory lookup returns null when external storage
 * isn't mounted or a directory can't be created, so callers of getDatabaseDir must handle null.
 */
package com.dorvitor.depositcalculator.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils {

    private FileUtils() {
    }

    public static String readAsset(Context context, String assetName) throws IOException {
        StringBuilder data = new StringBuilder();
        InputStream stream = context.getAssets().open(assetName);
        // Assets are decoded as UTF-8, while readFile uses the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            data.append(line);
        }
        reader.close();
        return data.toString();
    }

    public static String readFile(Context context, File file) throws IOException {
        FileInputStream stream = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder data = new StringBuilder();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            data.append(line);
        }
        reader.close();
        return data.toString();
    }

    public static File getDatabaseDir() {
        return getInnerStorageDir("databases");
    }

    /**
     * The path is the external storage root, then Android/data, then the fixed package folder,
     * then dirName; each level is created if it is missing.
     */
    private static File getInnerStorageDir(String dirName) {
        if (!isExternalStorageWritable()) {
            // fail.
            return null;
        }
        File storageDir = new File(Environment.getExternalStorageDirectory(),
                                   "Android" + File.separator
                                           + "data" + File.separator
                                           + "ru.lanbenia.vkladov");
        if (!checkDirs(storageDir)) {
            // fail.
            return null;
        }
        // When TextUtils.isEmpty reports dirName as empty, the package folder itself is returned.
        if (!TextUtils.isEmpty(dirName)) {
            storageDir = new File(storageDir, dirName);
            if (!checkDirs(storageDir)) {
                // fail.
                return null;
            }
        }
        return storageDir;
    }

    /**
     * An existing path counts as success; otherwise mkdirs also creates any missing parent
     * folders.
     */
    private static boolean checkDirs(File dir) {
        if (dir.exists()) {
            return true;
        }
        if (dir.mkdirs()) {
            return true;
        } else {
            // We've failed to create the directory already.
            return false;
        }
    }

    public static boolean isExternalStorageWritable() {
        // Only the fully mounted state counts, so read-only mounted storage returns false.
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    public static void copyFileFromAssets(Context context, String assetName, File dest) throws IOException {
        // Both streams are closed even when the copy fails.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1; FileOutputStream truncates dest, so an
            // existing file is overwritten rather than appended to.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }
    }
}
