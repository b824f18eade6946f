package com.cybelor.dealer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cybelor.dealer.dialog.ErrorDialogs;
import com.cybelor.dealer.entity.UserInfo;
import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.session.CacheUserPreferences;
import com.cybelor.dealer.session.CommonPreferences;
import com.cybelor.dealer.session.EtcPreferences;
import com.cybelor.dealer.session.HomeInfoPreferences;
import com.cybelor.dealer.session.ProvinceInfoPreferences;
import com.cybelor.dealer.session.UserInfoPreferences;
import com.cybelor.dealer.session.VehiclePreferences;
import com.cybelor.dealer.util.JsonParser;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.UserApi;

import static org.junit.Assert.assertTrue;

/**
 * Starts the stand-in server, points the app at it through its own dealer_config_data.tmp setting
 * in its private files (written before the manifest's Application is created), then creates that
 * Application.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class ServerTestBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServerAndApp() throws Exception {
        // Static state outlives a test's app in the shared sandbox, as it would a process: the
        // session classes keep the first app's SharedPreferences (a login would reach the next
        // test), and a dialog left open keeps ErrorDialogs' "showing" flag set.
        for (Class<?> session : new Class<?>[]{CacheUserPreferences.class, CommonPreferences.class,
                EtcPreferences.class, HomeInfoPreferences.class, ProvinceInfoPreferences.class,
                UserInfoPreferences.class, VehiclePreferences.class}) {
            ReflectionHelpers.setStaticField(session, "prefs", null);
        }
        ReflectionHelpers.setStaticField(ErrorDialogs.class, "showing", false);
        server = new StubServer();
        server.start(0);
        ApiUrls.testBaseUrl = server.baseUrl();
        // The app's private files folder, where Robolectric puts it once the Application is created.
        File config = new File(RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.cybelor.dealer-dataDir").toFile(), "files/dealer_config_data.tmp");
        config.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(config);
        writer.write("server_uri=" + server.baseUrl() + ";\n");
        writer.close();
        app = RuntimeEnvironment.getApplication();
        // The app's crash handlers (Tinker's, then Bugly's) end the process on an exception left on a
        // background thread, which here is the test JVM (e.g. work that an earlier test started and
        // whose server is gone): print it instead.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                System.err.println("Uncaught exception on thread " + thread.getName());
                e.printStackTrace();
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Logs the seed account in as LoginActivity does on success: the server's answer for a new
     * session, parsed and saved through UserManager.
     */
    protected UserInfo loginAs(String userPid) throws Exception {
        JSONObject record = server.store().find("users", "Pid", userPid);
        JSONObject answer = UserApi.userInfo(record, server.store().newSession(userPid));
        UserInfo user = JsonParser.parseObject(UserInfo.class, answer);
        DealerApplicationLike.getUserManager().setUserInfo(user);
        return user;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent waitForNextActivity(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = Shadows.shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Waits for the in-flight requests of the app to be answered and handled. */
    public static void settle() throws Exception {
        final long until = System.currentTimeMillis() + 300;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > until;
            }
        });
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not clickable: " + id, view.performClick());
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
