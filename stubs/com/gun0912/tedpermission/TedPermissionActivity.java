// Part of the stand-in for TedPermission (not served here): the transparent activity that asks
// Android for the permissions, shows the denied message when some are refused, and reports the
// result to the listener.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for the permissions given to start, then rechecks each one once the answer comes;
 * if some are refused and a denied message was given, a non-cancelable dialog shows it first, and
 * then the static listener, cleared as it reports, hears either granted or the denied list.
 */
public class TedPermissionActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_DENIED_MESSAGE = "denied_message";
    private static final int REQUEST_PERMISSIONS = 10;

    /** The listener of the request in progress (a listener can't travel in an intent). */
    @Nullable
    private static PermissionListener listener;

    public static void start(String[] permissions, @Nullable CharSequence deniedMessage,
                             @Nullable PermissionListener permissionListener) {
        listener = permissionListener;
        Context context = ActivityThread.currentApplication();
        context.startActivity(new Intent(context, TedPermissionActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_DENIED_MESSAGE, deniedMessage)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS),
                    REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
            if (!TedPermissionUtil.isGranted(permission)) denied.add(permission);
        }
        CharSequence deniedMessage = getIntent().getCharSequenceExtra(EXTRA_DENIED_MESSAGE);
        if (denied.isEmpty() || TextUtils.isEmpty(deniedMessage)) {
            report(denied);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(deniedMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> report(denied))
                    .show();
        }
    }

    private void report(List<String> denied) {
        PermissionListener permissionListener = listener;
        listener = null;
        finish();
        if (permissionListener == null) return;
        if (denied.isEmpty()) permissionListener.onPermissionGranted();
        else permissionListener.onPermissionDenied(denied);
    }
}
