/*
 * Runs app startup as Tinker's delegate. On attach it installs multidex and Tinker and publishes
 * the Application through PatchContext. On create, in the main process only, it sets up storage,
 * map, browser, push and crash SDKs, tracks the foreground activity, and asks the server whether a
 * hot patch applies. The patch path goes from checkPatch to downloadPatch on an IO thread, then to
 * Tinker installation on the main thread, or to cleanPatch when the server offers none. Static
 * helpers give other code a lazily made UserManager and a push registration id cached in memory
 * and preferences.
 */
package com.cybelor.dealer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.cybelor.dealer.entity.PatchInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.manager.CurrentActivityHolder;
import com.cybelor.dealer.manager.UserManager;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpUtils;
import com.cybelor.dealer.patch.PatchContext;
import com.cybelor.dealer.patch.PatchLogger;
import com.cybelor.dealer.patch.TinkerManager;
import com.cybelor.dealer.session.UserInfoPreferences;
import com.cybelor.dealer.update.FileDownloader;
import com.cybelor.dealer.util.JsonParser;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DealerApplicationLike extends DefaultApplicationLike {

    private static final String TAG = "DealerApplication";

    /**
     * Set in onCreate for the main process. If onCreate skipped setup, getUserManager builds one
     * from PatchContext.context on first use.
     */
    private static UserManager mUserManager;

    /**
     * In-memory copy of the push registration id; getRegId reloads it from preferences when it is
     * null or empty.
     */
    private static String mRegId;

    /**
     * Shared by all download attempts and never reset. With MAX_RETRY_CNT 2, one failed first try
     * leads to at most two more, so three attempts in all per process.
     */
    private int retryCnt = 0;
    private static final int MAX_RETRY_CNT = 2;

    //tinkerFlags，每个flag代表支持什么类型的补丁包
//    tinkerLoadVerifyFlag，表示对补丁包进行严格校验
    public DealerApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    //与Application里的onBaseContextAttached是一样，因为这里是ApplicationLike和Application接合的地方
    @TargetApi(14)
    @Override
    public void onBaseContextAttached(Context base) {
        Log.i(TAG, "onBaseContextAttached");
        super.onBaseContextAttached(base);
        // support 分包
        MultiDex.install(base);
        // PatchContext must be filled here, before onCreate, because getUserManager, setRegId and
        // getRegId read PatchContext.context.
        PatchContext.application = getApplication();
        PatchContext.context = getApplication();
        // TinkerManager needs this ApplicationLike and its own init before installTinker. The log
        // implementation is set before install so install-time messages go to PatchLogger.
        TinkerManager.setTinkerApplicationLike(this);
        TinkerManager.initFromApplication();
        TinkerManager.setDebugEnabled(true);
        TinkerInstaller.setLogIml(new PatchLogger());
        TinkerManager.installTinker(this);
        Tinker.with(getApplication());

    }

    /**
     * Forwards to the real Application, since an ApplicationLike cannot register lifecycle
     * callbacks itself.
     */
    @TargetApi(14)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //在主进程完成Application所有初始化操作
        if (!shouldInit()) {
            // Other processes of the app stop here, so none of the SDK, storage or patch setup
            // below runs in them.
            return;
        }
        mUserManager = new UserManager(getApplication());
        // AppStorage.init applies any configured base URL to ApiUrls before checkPatch posts its
        // request further down.
        AppStorage.init(getApplication());
        ZXingLibrary.initDisplayOpinion(getApplication());
        //百度地图
        try {
            SDKInitializer.initialize(getApplication());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        try {
            // The installed versionCode becomes the prefix of the patch file name. If the package
            // lookup fails, no patch check is made.
            PackageInfo curPackInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            checkPatch(curPackInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        QbSdk.initX5Environment(getApplication(), null);
        String appId = "YOUR_MIPUSH_APP_ID";
        String appKey = "YOUR_MIPUSH_APP_KEY";
        MiPushClient.registerPush(getApplication(), appId, appKey);
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(getApplication(), newLogger);
        CrashReport.initCrashReport(getApplication(), "YOUR_BUGLY_APP_ID", false);
        // Both creation and resume record the activity, so CurrentActivityHolder holds the last
        // one created or resumed. HttpUtils uses it to show loading dialogs and error toasts.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity arg0) {

            }

            @Override
            public void onActivityStarted(Activity arg0) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {

            }

            @Override
            public void onActivityResumed(Activity arg0) {
                CurrentActivityHolder.getInstance().setActivity(arg0);

            }

            @Override
            public void onActivityPaused(Activity arg0) {

            }

            @Override
            public void onActivityDestroyed(Activity arg0) {

            }

            @Override
            public void onActivityCreated(Activity arg0, Bundle arg1) {
                CurrentActivityHolder.getInstance().setActivity(arg0);

            }
        });

    }

    /**
     * Looks for this pid among the running processes and compares its name with the package name,
     * which is the main process's name. If the pid is not listed, it returns false and onCreate
     * skips setup.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplication().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lazily builds the manager from PatchContext.context, which is set in onBaseContextAttached,
     * so calls must come after attach.
     */
    public static UserManager getUserManager() {
        if (mUserManager == null) {
            mUserManager = new UserManager(PatchContext.context);
        }
        return mUserManager;
    }

    /**
     * Stores the id both in the static cache and in preferences; preferences are first initialised
     * with PatchContext.context.
     */
    public static void setRegId(String regId) {
        mRegId = regId;
        UserInfoPreferences.init(PatchContext.context);
        UserInfoPreferences.saveRegCode(regId);
    }

    /**
     * After a restart the cache is empty, so the id saved by an earlier run is read back from
     * preferences.
     */
    public static String getRegId() {
        if (TextUtils.isEmpty(mRegId)) {
            UserInfoPreferences.init(PatchContext.context);
            mRegId = UserInfoPreferences.getRegCode();
        }
        return mRegId;
    }

    /**
     * Posts VersionNumber 0 to the function-check URL without a loading dialog. A null PatchInfo,
     * mIsUpdate false or an empty download path removes any installed patch; otherwise the patch
     * is downloaded. Network errors and server exceptions are ignored here, so the current patch
     * stays as it is.
     */
    private void checkPatch(final PackageInfo packageInfo) {
        JSONObject object = new JSONObject();
        try {
            object.put("VersionNumber", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils(false);
        http.postJson(ApiUrls.functionCheckUrl, object, new HttpUtils.ResultCallback() {
            @Override
            public void onException(SAException exception) {

            }

            @Override
            public void showError(String errMsg) {
            }

            @Override
            public void onSuccess(Object obj) {
                PatchInfo patchInfo = JsonParser.parse(PatchInfo.class, (JSONObject) obj);
                Log.i(TAG, String.valueOf(patchInfo));

                if (patchInfo == null || !patchInfo.mIsUpdate || TextUtils.isEmpty(patchInfo.mDownloadPath)) {
                    Log.i(TAG, "Clean patch");
                    Tinker.with(getApplication()).cleanPatch();
                    return;
                }
                // Example: versionCode 12 and patch version 3 give the file name 12_3.patch, which
                // ties each patch file to the installed app version.
                String patchName = packageInfo.versionCode + "_" + patchInfo.mVersionNumber + ".patch";
                downloadPatch(patchName, patchInfo.mDownloadPath);
            }
        });
    }

    /**
     * The download runs on an IO thread and its result is handled on the main thread. An empty
     * result counts as failure and starts another download while retries remain; a non-empty path
     * is handed to Tinker.
     */
    private void downloadPatch(final String patchName, final String downloadPath) {
        Observable.just(downloadPath)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String url) {
                        return downloadFile(url);
                    }
                    public String downloadFile(String url) {
                        // Uses the captured patchName and downloadPath. The returned string is
                        // taken as the saved file's path, and an empty one is read as failure
                        // below.
                        return FileDownloader.downloadPatch(patchName, downloadPath);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        onPatchDownloaded(path);
                    }

                    public void onPatchDownloaded(String path) {
                        if (TextUtils.isEmpty(path)) {
                            Log.e(TAG, "Download patch failed!");
                            if (retryCnt < MAX_RETRY_CNT) {
                                downloadPatch(patchName, downloadPath);
                                retryCnt++;
                            }
                            return;
                        }
                        TinkerInstaller.onReceiveUpgradePatch(getApplication(), path);
                    }
                });

    }


}
