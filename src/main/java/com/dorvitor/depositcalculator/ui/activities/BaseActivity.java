package com.dorvitor.depositcalculator.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.dorvitor.depositcalculator.Const;

import ru.lanbenia.vkladov.R;

/**
 * Base of every screen: owns the shared progress dialog and recreates the screen when the
 * language changes, so its texts and formats follow the new locale.
 */
public class BaseActivity extends AppCompatActivity {

    protected ProgressDialog mProgressDialog;

    /** Set when the language changed while the screen was stopped: it is recreated when it starts. */
    private boolean mRecreateOnStart;

    private final BroadcastReceiver mLocaleChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A stopped screen saved its state when it stopped, and would be rebuilt from that. It
            // is recreated once it is started again, so that its state is saved anew.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                recreate();
            } else {
                onLocaleChangedWhileStopped();
                mRecreateOnStart = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        // The package manager keeps a label in the language it was first read in, so the title is
        // read again from this screen's resources, which follow the chosen language.
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
            setTitle(info.labelRes != 0 ? info.labelRes : info.applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }

        IntentFilter filter = new IntentFilter(Const.Action.LOCALE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLocaleChangedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLocaleChangedReceiver, filter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mRecreateOnStart) {
            mRecreateOnStart = false;
            recreate();
        }
    }

    /**
     * Called while the screen is stopped, before it is recreated in the new language. Views that
     * show text in the old formats are to be rebuilt here, before the screen reads them again.
     */
    protected void onLocaleChangedWhileStopped() {
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mLocaleChangedReceiver);
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    public ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    public void showDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.label_ok, null)
                .show();
    }

    protected boolean finishReturnTrue() {
        finish();
        return true;
    }
}
