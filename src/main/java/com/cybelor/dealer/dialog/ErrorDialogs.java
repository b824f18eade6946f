/*
 * Shows at most one error alert at a time, using a static flag that blocks further calls until the
 * alert's result callback clears it. An exception whose error has service code 1 shows its own
 * user message; any other exception, or a null one, shows the generic resource string. When
 * finishOnClose is set, closing the alert also finishes the activity.
 */
package com.cybelor.dealer.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.cybelor.dealer.R;
import com.cybelor.dealer.exception.SAException;

public class ErrorDialogs {
    /**
     * Shared by every activity; it is set before the alert is built and is only cleared by the
     * result callback or by a null dialog.
     */
    private static boolean showing = false;

    public static void show(final Activity activity, SAException ex, final boolean finishOnClose) {
        if (ErrorDialogs.showing) {
            return;
        }

        ErrorDialogs.showing = true;
        String msg;
        if (ex != null && ex.getError().getServiceCode() == 1) {
            msg = ex.getUserMsg();
        } else {
            int code = ex == null ? 0 : ex.getErrcode();
            msg = activity.getResources().getString(R.string.err_msg_unkown);
        }

        Dialog dialog = CustomDialogs.showAlertDialog(activity, 3, "", msg, new CustomDialogs.IntResultListener() {
            @Override
            public void onResult(int result) {
                showing = false;
                if (finishOnClose) {
                    activity.finish();
                }
            }
        });
        // Nothing is shown for a finishing activity, so the next error may show its dialog.
        if (dialog == null) {
            showing = false;
        }
    }
}
