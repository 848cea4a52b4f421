/*
 * Checks a runtime permission for a fragment and, if it is missing, requests it, first showing a
 * rationale dialog when a message is supplied and the platform says a rationale should be shown.
 */
package com.dorvitor.depositcalculator.utils;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ru.lanbenia.vkladov.R;

public class PermissionHelper {

    public static boolean requestPermissionsIfNotGranted(final String permission, final Fragment fragment,
                                                         final int requestCode, @StringRes int requestMessage) {
        boolean isGranted = ContextCompat.checkSelfPermission(fragment.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        if (!isGranted) {
            // A requestMessage of 0 means there is no rationale text, so the request goes out
            // directly.
            if (requestMessage != 0 && fragment.shouldShowRequestPermissionRationale(permission)) {
                new AlertDialog.Builder(fragment.getContext())
                        .setMessage(requestMessage)
                        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The request is made only when the user taps OK; the dialog has
                                // no other button, so closing it some other way sends no request.
                                fragment.requestPermissions(new String[]{permission}, requestCode);
                            }
                        }).show();
            } else {
                // No explanation needed; request the permission
                fragment.requestPermissions(
                        new String[]{permission},
                        requestCode);
            }
        }
        // Reports the state at call time, so it is false even when a request was just started; the
        // outcome arrives later through the fragment's onRequestPermissionsResult with
        // requestCode.
        return isGranted;
    }
}
