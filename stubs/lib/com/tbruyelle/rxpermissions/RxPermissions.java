// Stand-in for com.tbruyelle.rxpermissions.RxPermissions (RxPermissions for RxJava 1), which no
// registry serves. Only the members the app calls: the Activity constructor and request.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Asks for runtime permissions and reports through an Observable whether all of them are
 * granted. When they all are already, it emits true at once; otherwise it asks the system through
 * ActivityCompat.requestPermissions and then emits whether they are granted now (the library
 * waits for the dialog's answer in a headless fragment; here the state is read back directly).
 */
public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** The check and the request run when the Observable is subscribed to. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (allGranted(permissions)) {
                    return true;
                }
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return allGranted(permissions);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
