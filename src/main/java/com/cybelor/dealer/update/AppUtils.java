/*
 * Shows an update prompt from a VersionInfo and reads the installed version code. A static flag,
 * written under a lock, keeps only one prompt or download cycle active at a time. Cancel clears
 * the flag, while OK starts ApkDownloadTask and leaves the flag set until that task calls reset.
 * getVersionCode returns the installed versionCode, or 1 when the lookup fails.
 */
package com.cybelor.dealer.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cybelor.dealer.R;
import com.cybelor.dealer.entity.VersionInfo;

public class AppUtils {

    private static Object lock = new Object();
    private static boolean showing = false;

    public static boolean show(final Context context, final VersionInfo versionInfo) {
        // Returns false without showing anything when a prompt or download is already active or
        // when no update is flagged.
        if (AppUtils.showing || !versionInfo.mIsUpdate) {
            return false;
        }

        synchronized (lock) {
            showing = true;
        }

        final AlertDialog dialog = (new AlertDialog.Builder(context)).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // If the dialog can't be shown, the flag is cleared so a later call can try again.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            reset();
            return false;
        }

        // The custom layout is set on the window after show(), and the views are looked up from
        // that window.
        Window window = dialog.getWindow();

        window.setContentView(R.layout.custom_dialog_updateversion);

        TextView txtTitle = (TextView) window.findViewById(R.id.dialog_title);
        TextView txtMsg = (TextView) window.findViewById(R.id.custom_dlg_msg);
        txtMsg.setText(versionInfo.mContent);

        txtMsg.setMovementMethod(new ScrollingMovementMethod());

        Button btnCancel = (Button) window.findViewById(R.id.custom_dlg_btn_cancel);
        Button btnOK = (Button) window.findViewById(R.id.custom_dlg_btn_ok);

        // For a forced update the dialog is not cancelable and cancel is hidden, so OK is the only
        // way out.
        if (versionInfo.mForceUpdate) {
            btnCancel.setVisibility(View.GONE);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (lock) {
                    showing = false;
                }

                dialog.cancel();
            }
        });

        // The flag is not cleared here; ApkDownloadTask.handleResult resets it when the download
        // ends, either way.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApkDownloadTask apkDownloadTask = new ApkDownloadTask();
                apkDownloadTask.setContext(context);
                apkDownloadTask.execute(versionInfo.mBundlePath);

                dialog.cancel();
            }
        });

        return true;
    }

    public static void reset() {
        synchronized (lock) {
            showing = false;
        }
    }

    public static int getVersionCode(Context ctx) {

        // Returned unchanged if the package lookup throws NameNotFoundException.
        int versionCode = 1;
        try {
            // ---get the package info---
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            versionCode = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Log.v("TC_UpdateVersion", e.getMessage());
        }

        return versionCode;
    }
}
