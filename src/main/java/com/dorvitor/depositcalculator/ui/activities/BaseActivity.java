package com.dorvitor.depositcalculator.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dorvitor.depositcalculator.Const;

import ru.lanbenia.vkladov.R;

/**
 * Base of every screen: owns the shared progress dialog and recreates the screen when the
 * language changes, so its texts and formats follow the new locale.
 */
public class BaseActivity extends AppCompatActivity {

    protected ProgressDialog mProgressDialog;

    private final BroadcastReceiver mLocaleChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recreate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);

        IntentFilter filter = new IntentFilter(Const.Action.LOCALE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLocaleChangedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLocaleChangedReceiver, filter);
        }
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
