package com.cybelor.dealer.users;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.design.widget.NavigationView;

import com.cybelor.dealer.AppStorage;
import com.cybelor.dealer.DealerApplication;
import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.R;
import com.cybelor.dealer.manager.CurrentActivityHolder;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.page.LoginActivity;
import com.cybelor.dealer.page.home.HomeActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.tinker.Tinker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What runs at the start: update check, patch check, the SDKs, the current-activity holder. */
public class UpdateTest extends UsersTestSupport {

    /**
     * A newer version in the store makes the login screen show its Content in the update dialog.
     * Confirming downloads the file and starts the package installer on it.
     */
    @Test
    public void newerVersionDownloadedAndHandedToTheInstaller() throws Exception {
        server.store().add("versions", new JSONObject().put("VersionNumber", 2).put("VersionString", "1.1")
                .put("Content", "新增借用产品").put("ForceUpdate", false).put("File", "apk/dealer-1.1.apk"));
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        assertEquals("新增借用产品", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_btn_ok).performClick();

        // The test waits for the installer intent and then expects the whole file on disk, so the
        // download must end before that intent is sent.
        Intent install = waitForNextActivity(login);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Dealer.apk");
        // Only sizes are compared. The expected file is the one under the server's web folder,
        // resolved against the working directory.
        assertEquals(new File("stubs/server/web/apk/dealer-1.1.apk").length(), apk.length());
    }

    @Test
    public void sameVersionSaysNoUpdateWhenAsked() throws Exception {
        // No version is added here, unlike the test above, so the drawer's update item ends in the
        // no-update toast rather than a dialog.
        loginAs("U0001");
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_update));
        waitUntil(() -> app.getString(R.string.main_no_update).equals(lastToast()));
    }

    /** DealerApplicationLike.checkPatch, as the start runs it. */
    private void checkPatch() throws Exception {
        // checkPatch is private, so it is reached by reflection on a directly built instance and
        // given the app's own package info.
        DealerApplicationLike like = new DealerApplicationLike(app, 7, true, 0, 0, new Intent());
        Method checkPatch = DealerApplicationLike.class.getDeclaredMethod("checkPatch", PackageInfo.class);
        checkPatch.setAccessible(true);
        checkPatch.invoke(like, app.getPackageManager().getPackageInfo(app.getPackageName(), 0));
    }

    @Test
    public void patchDownloadedAndHandedToTinker() throws Exception {
        // The patch entry's AppVersionNumber and VersionNumber are both 1.
        server.store().add("patches", new JSONObject().put("AppVersionNumber", 1).put("VersionNumber", 1)
                .put("File", "patch/dealer-1-p1.patch"));
        checkPatch();
        File patch = new File(AppStorage.patchDir, "1_1.patch");
        // peek leaves the intent queued, so the getNextStartedService call below still returns it.
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TinkerPatchService.class.getName(), service.getComponent().getClassName());
        assertEquals(new File("stubs/server/web/patch/dealer-1-p1.patch").length(), patch.length());
    }

    @Test
    public void noPatchCleansTinkersPatch() throws Exception {
        // A stale entry is planted in Tinker's patch directory. With no patch in the store, the
        // wait expects the whole directory to go, not just that entry.
        File dir = Tinker.with(app).getPatchDirectory();
        new File(dir, "patch-old").mkdirs();
        checkPatch();
        waitUntil(() -> !dir.exists());
    }

    @Test
    public void startRunsItsPartsAndKeepsTheCurrentActivity() throws Exception {
        // These checks run on the app as Robolectric started it. Each part of the start is seen
        // through its effect or its log line: the server URL, Tinker, X5, crash reporting,
        // MultiDex and push.
        assertTrue(app instanceof DealerApplication);
        assertEquals(server.baseUrl(), ApiUrls.baseUrl);
        assertTrue(Tinker.with(app).isTinkerInstalled());
        assertTrue(QbSdk.getIsInitX5Environment());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "MultiDex".equals(l.tag) && l.msg.equals("install done")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("registerPush " + app.getPackageName())));
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The holder tracks the latest started activity: first the login screen, then the Home
        // once that starts.
        assertSame(login, CurrentActivityHolder.getInstance().getActivity());
        loginAs("U0001");
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        assertSame(home, CurrentActivityHolder.getInstance().getActivity());
    }
}
